package kr.co.obdetix.m.compN.share;

class NotSupportLocationRunnable implements Runnable {
	final AndroidWebBridge bridge;

	NotSupportLocationRunnable(AndroidWebBridge This){
		bridge = This;
	}

	@Override
	public void run() {
	}
}
