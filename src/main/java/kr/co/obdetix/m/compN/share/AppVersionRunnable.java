/*
 * Runs on the bridge's handler thread and sends an empty message with what code 0.
 */
package kr.co.obdetix.m.compN.share;

class AppVersionRunnable implements Runnable {
	final AndroidWebBridge bridge;

	AppVersionRunnable(AndroidWebBridge bridge){
		this.bridge = bridge;
	}

	@Override
	public void run() {
		bridge.handler.sendEmptyMessage(0);
	}
}
