/*
 * Sends an empty message with what code 1 to the bridge's handler.
 */
package kr.co.obdetix.m.compN.share;

class UdidRunnable implements Runnable {
	final AndroidWebBridge bridge;

	UdidRunnable(AndroidWebBridge bridge){
		this.bridge = bridge;
	}

	@Override
	public void run() {
		bridge.handler.sendEmptyMessage(1);
	}
}
