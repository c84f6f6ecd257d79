package kr.co.obdetix.m.compN.share;

import android.os.Message;

class OnlyDownloadRunnable implements Runnable {
	final AndroidWebBridge bridge;
	final String[] args;

	OnlyDownloadRunnable(AndroidWebBridge This, String[] Args){
		bridge = This;
		args = Args;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = args;
		bridge.handler.sendMessage(msg);
	}
}
