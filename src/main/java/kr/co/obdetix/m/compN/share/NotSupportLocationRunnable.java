/*
 * Shows a short location-unsupported toast on the bridge's activity, run from the handler rather
 * than the JavaScript calling thread.
 */
package kr.co.obdetix.m.compN.share;

import android.widget.Toast;

import kr.co.obdetix.m.compN.R;

class NotSupportLocationRunnable implements Runnable {
	final AndroidWebBridge bridge;

	NotSupportLocationRunnable(AndroidWebBridge bridge){
		this.bridge = bridge;
	}

	@Override
	public void run() {
		Toast.makeText(bridge.activity, bridge.activity.getString(R.string.common_location_unsupported), Toast.LENGTH_SHORT).show();
	}
}
