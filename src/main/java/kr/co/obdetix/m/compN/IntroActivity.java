/*
 * Splash screen that first makes sure a device id exists in private preferences, then shows a
 * blocking progress dialog and starts IntroThread with this activity. The id is generated and
 * written only when none is stored, so every later launch reuses the same value. IntroHandler and
 * VersionCheckThread are built here, before the thread starts. Back must be pressed twice to quit:
 * the first press arms exitPending and schedules message 10 on the handler two seconds later.
 */
package kr.co.obdetix.m.compN;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.UUID;

import kr.co.obdetix.m.compN.transfer.VersionCheckThread;

public class IntroActivity extends Activity {
	ProgressDialog progressDialog;
	ConnectivityManager connectivityManager;
	IntroHandler handler;
	VersionCheckThread versionCheckThread;
	/**
	 * Armed by the first Back press; a second press while it is still true finishes the activity.
	 */
	boolean exitPending = false;
	String udid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// UDID 가 없으면 만들어 저장한다 (ANDROID_ID, 없으면 임의의 값)
		SharedPreferences prefs = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		this.udid = prefs.getString("openudid", null);
		if ( this.udid == null ) {
			this.udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if ( this.udid == null ) {
				this.udid = UUID.randomUUID().toString();
			}
			// commit() writes synchronously, so the id is already on disk before the progress
			// dialog and IntroThread start.
			prefs.edit().putString("openudid", this.udid).commit();
		}

		this.progressDialog = ProgressDialog.show(this, getString(R.string.app_name),
				getString(R.string.common_loading_message), true);
		this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		this.handler = new IntroHandler(this);
		this.versionCheckThread = new VersionCheckThread(this, this.handler);

		new IntroThread(this).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if ( this.exitPending == false ) {
				this.exitPending = true;

				Toast.makeText(this, getString(R.string.common_exit), Toast.LENGTH_SHORT).show();

				this.handler.sendEmptyMessageDelayed( 10, 2000 );
			} else {
				finish();
			}
		}

		// 키 이벤트는 소비하지 않음
		return false;
	}
}
