package kr.co.obdetix.m.compN.share;

class UdidRunnable implements Runnable {
	final AndroidWebBridge bridge;

	UdidRunnable(AndroidWebBridge This){
		bridge = This;
	}

	@Override
	public void run() {
		bridge.handler.sendEmptyMessage(1);
	}
}
