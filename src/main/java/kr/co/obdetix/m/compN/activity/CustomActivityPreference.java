/*
 * Shows the three location preferences from the preferences resource. A click on any of them asks
 * for confirmation in a dialog that back cannot dismiss. Confirming hands the clicked preference
 * to LocationClickListener, which stores the choice and returns its url to the caller.
 */
package kr.co.obdetix.m.compN.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import kr.co.obdetix.m.compN.R;

public class CustomActivityPreference extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 선호도 관련 사용자 인터페이스 view 정보를 읽어한다. 
        addPreferencesFromResource(R.layout.preferences);

        // 각각의 선호도 항목에 대해서 콜백을 설정한다.
        findPreference("preference_location_seoul").setOnPreferenceClickListener(this);
        findPreference("preference_location_jeju").setOnPreferenceClickListener(this);
        findPreference("preference_location_busan").setOnPreferenceClickListener(this);
    }

    public boolean onPreferenceClick(Preference preference) {
      
      // 선호도 항목에 대한 결정을 받기 위해 다이얼로그를 화면에 보여준다. 
      new AlertDialog.Builder(this)
        .setIcon(R.drawable.notification_icon)
        .setTitle(getString(R.string.preferences_title))
        .setMessage(getText(R.string.preferences_summary))
        .setPositiveButton(android.R.string.ok,
            new LocationClickListener(this,preference))
        .setNegativeButton(android.R.string.cancel, null)
        .setCancelable(false)
        .show();
      
      // Returning false lets the framework continue its default click handling for the preference.
      return false;
    }
}
