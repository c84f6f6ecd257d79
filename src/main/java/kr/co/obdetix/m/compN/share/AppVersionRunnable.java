package kr.co.obdetix.m.compN.share;

class AppVersionRunnable implements Runnable {
	final AndroidWebBridge bridge;

	AppVersionRunnable(AndroidWebBridge This){
		bridge = This;
	}

	@Override
	public void run() {
		bridge.handler.sendEmptyMessage(0);
	}
}
