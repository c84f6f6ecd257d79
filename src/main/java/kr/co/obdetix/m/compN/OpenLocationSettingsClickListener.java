/*
 * Dialog listener that sends the user to the system location settings. It reaches the activity
 * through the settingsListener's owner, and marks locationPending before leaving so the pending
 * location request is not lost.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenLocationSettingsClickListener implements DialogInterface.OnClickListener {
	final LocationSettingsClickListener settingsListener;

	OpenLocationSettingsClickListener(LocationSettingsClickListener settingsListener) {
		this.settingsListener = settingsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 위치설정 화면에서 돌아오면 onResume 이 다시 확인한다
		this.settingsListener.owner.activity.locationPending = true;
		this.settingsListener.owner.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
