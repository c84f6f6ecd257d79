/*
 * Turns numbered messages into intro screen actions on the thread whose looper the handler is
 * bound to. Code 9 offers network settings or exit, 11 announces a newer version with a link to
 * the market, 12 moves on to MainActivity, and 10 clears the activity's exitPending flag. Codes 11
 * and 12 first interrupt the version check thread if it is still running. The dialogs are not
 * cancelable, so the user must press one of their buttons.
 */
package kr.co.obdetix.m.compN;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class IntroHandler extends Handler {
	final IntroActivity activity;

	IntroHandler(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AlertDialog.Builder builder;

		switch ( msg.what ) {
			// No network: "설정" opens the wireless settings and finishes, while "종료" only finishes.
			case 9: {
				builder = new AlertDialog.Builder(this.activity);
				builder.setIcon(R.drawable.notification_icon)
						.setTitle(this.activity.getString(R.string.app_name))
						.setMessage(
								this.activity
										.getText(R.string.common_network_available))
						.setCancelable(false)
						.setPositiveButton("설정", new SettingsClickListener(this))
						.setNegativeButton("종료", new ExitClickListener(this));
				builder.show();
				break;
			}
			case 11: {
				// interrupt only requests a stop; the dialog below does not wait for the thread to
				// end.
				if ( this.activity.versionCheckThread != null && this.activity.versionCheckThread.isAlive() ) {
					this.activity.versionCheckThread.interrupt();
				}

				builder = new AlertDialog.Builder(this.activity);
				builder.setIcon(R.drawable.notification_icon)
						.setTitle(this.activity.getString(R.string.app_name))
						.setMessage(this.activity.getText(R.string.intro_version_available))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new MarketClickListener(this))
						.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
				builder.show();
				break;
			}
			case 12: {
				if ( this.activity.versionCheckThread != null && this.activity.versionCheckThread.isAlive() ) {
					this.activity.versionCheckThread.interrupt();
				}

				// Passes the intro's udid on as the UDID extra, which MainActivity reads in
				// onCreate.
				Intent intent = new Intent(this.activity, MainActivity.class);
				intent.putExtra("UDID", this.activity.udid);
				this.activity.startActivity(intent);
				// Finishing the intro keeps back navigation from returning to it.
				this.activity.finish();
				break;
			}

			case 10: {
				this.activity.exitPending = false;
				break;
			}
		}
	}
}
