/*
 * Answers any transaction, whatever its code or flags, by echoing the caller's first int and then
 * writing the stored openudid string.
 */
package kr.co.obdetix.m.compN.udid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;

class UdidBinder extends Binder {
	final OpenUDID_service service;
		
	UdidBinder(OpenUDID_service service) {
		this.service = service;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		SharedPreferences preferences = service.getSharedPreferences(
				"openudid_prefs", Context.MODE_PRIVATE);

		reply.writeInt(data.readInt());
		// Preferences are read on every call, so the latest stored value is returned, or null if
		// none has been stored.
		reply.writeString(preferences.getString("openudid", null));
		return true;
	}
}
