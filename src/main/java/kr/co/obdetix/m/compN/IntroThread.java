/*
 * Runs the intro's startup check off the UI thread. After about half a second it dismisses the
 * progress dialog, then it starts the activity's version check thread if mobile data or Wi-Fi is
 * connected or connecting. Otherwise it posts message 9 so IntroHandler can offer network
 * settings.
 */
package kr.co.obdetix.m.compN;

import android.net.ConnectivityManager;

class IntroThread extends Thread {
	final IntroActivity activity;

	IntroThread(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean connected = false;

		try {
			Thread.sleep(250);

			if (this.activity.progressDialog.isShowing()) {
				this.activity.progressDialog.dismiss();
			}

			Thread.sleep(250);
		} catch (InterruptedException e) {
			System.out.println("오류발생");
		}

		try {
			connected = this.activity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting() || this.activity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			if ( connected ) {
				this.activity.versionCheckThread.start();
			} else {
				this.activity.handler.sendEmptyMessage(9);
			}
		} catch ( Exception e ) {
			// getNetworkInfo can return null, for example on a device without a mobile radio, so
			// this path falls back to checking Wi-Fi alone.
			connected = this.activity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			if ( connected ) {
				this.activity.versionCheckThread.start();
			} else {
				this.activity.handler.sendEmptyMessage(9);
			}
		}
	}
}
