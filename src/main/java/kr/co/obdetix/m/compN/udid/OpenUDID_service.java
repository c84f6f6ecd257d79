/*
 * Bound service whose every bind returns a new UdidBinder over this service's preferences.
 */
package kr.co.obdetix.m.compN.udid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenUDID_service extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new UdidBinder(this);
	}
}
