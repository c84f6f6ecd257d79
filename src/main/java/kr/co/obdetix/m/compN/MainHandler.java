/*
 * Runs page and activity requests on MainActivity's UI thread. The handler is given to the
 * JavaScript bridge, and onKeyDown posts code 10 after two seconds.
 */
package kr.co.obdetix.m.compN;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes: 0 version, 1 UDID, 2 play or download, 3 download, 10 reset the exit flag, 11
		// photo source choice. For codes 2 and 3, msg.obj must be a String[] holding the URL and
		// file name.
		switch ( msg.what ) {
			case 0: {
				MainActivity.sendVersionInfo(this.activity);
				break;
			}
			case 1: {
				MainActivity.sendUdid(this.activity);
				break;
			}
			case 2: {
				MainActivity.playOrDownload(this.activity, (String[]) msg.obj);
				break; // streamingDown
			}
			case 3: {
				MainActivity.downloadFile(this.activity, (String[]) msg.obj);
				break;
			}
			case 10: {
				this.activity.exitPending = false;
				break;
			}
			case 11: {
				// Without a menu code the request is dropped. Cancel only closes the dialog.
				if (msg.obj != null) {

					this.activity.menuCode = (String) msg.obj;

					new AlertDialog.Builder(this.activity)
							.setIcon(R.drawable.notification_icon)
							.setTitle(this.activity.getString(R.string.app_name))
							.setMessage(
									this.activity
											.getText(R.string.main_adialog_photo_message))
							.setCancelable(false)
							.setPositiveButton("카메라", new CameraClickListener(activity))
							.setNeutralButton("앨범",	new AlbumClickListener(activity))
							.setNegativeButton(android.R.string.cancel, null)
							.show();
				}
				break;
			}
		}
	}
}
