/*
 * Dialog button listener that refuses a pending web geolocation request for the owning activity
 * and records that location is not allowed.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class DenyLocationClickListener implements DialogInterface.OnClickListener {
	final LocationSettingsClickListener settingsListener;

	DenyLocationClickListener(LocationSettingsClickListener settingsListener) {
		this.settingsListener = settingsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Denies the stored origin with retain set to false, so the refusal is not remembered;
		// geoCallback must already be set.
		this.settingsListener.owner.activity.geoCallback.invoke(this.settingsListener.owner.activity.geoOrigin, false, false);

		this.settingsListener.owner.activity.geoAllowed = false;
	}
}
