/*
 * Sends message code 2 to the bridge's handler, with a two-element array of uri then fileName,
 * taken from baseDownload, as its object.
 */
package kr.co.obdetix.m.compN.share;

import android.os.Message;

class DownloadRunnable implements Runnable {
	final AndroidWebBridge bridge;
	final String[] args;

	DownloadRunnable(AndroidWebBridge bridge, String[] args){
		this.bridge = bridge;
		this.args = args;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = args;
		bridge.handler.sendMessage(msg);
	}
}
