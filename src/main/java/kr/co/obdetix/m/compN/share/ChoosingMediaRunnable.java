/*
 * Sends message code 11 to the bridge's handler, with the page's menuCode string as the message
 * object, unchanged and possibly null.
 */
package kr.co.obdetix.m.compN.share;

import android.os.Message;

class ChoosingMediaRunnable implements Runnable {
	final AndroidWebBridge bridge;
	final String menuCode;

	ChoosingMediaRunnable(AndroidWebBridge bridge, String menuCode){
		this.bridge = bridge;
		this.menuCode = menuCode;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 11;
		msg.obj = menuCode;
		bridge.handler.sendMessage(msg);
	}
}
