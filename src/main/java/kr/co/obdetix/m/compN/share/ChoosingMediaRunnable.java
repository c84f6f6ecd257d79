package kr.co.obdetix.m.compN.share;

import android.os.Message;

class ChoosingMediaRunnable implements Runnable {
	final AndroidWebBridge bridge;
	final String text;

	ChoosingMediaRunnable(AndroidWebBridge bridge, String orgSiteName){
		this.bridge = bridge;
		text = orgSiteName;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 11;
		msg.obj = text;
		bridge.handler.sendMessage(msg);
	}
}
