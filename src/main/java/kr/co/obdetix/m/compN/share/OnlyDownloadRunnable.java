/*
 * Works like the download runnable but uses message code 3, so the handler can tell onlyDownload
 * calls apart from baseDownload ones.
 */
package kr.co.obdetix.m.compN.share;

import android.os.Message;

class OnlyDownloadRunnable implements Runnable {
	final AndroidWebBridge bridge;
	final String[] args;

	OnlyDownloadRunnable(AndroidWebBridge bridge, String[] args){
		this.bridge = bridge;
		this.args = args;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = args;
		bridge.handler.sendMessage(msg);
	}
}
