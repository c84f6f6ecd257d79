/*
 * Confirms a location preference. It maps the key to an index into the preferences_urls array and
 * saves that relative path under preferences_location in the default shared preferences. It then
 * returns the url root plus the path as the url extra and closes the preference screen.
 */
package kr.co.obdetix.m.compN.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import kr.co.obdetix.m.compN.R;

class LocationClickListener implements DialogInterface.OnClickListener {


  final CustomActivityPreference activity;
  final Preference preference;
  
  LocationClickListener(
      CustomActivityPreference activity,
      Preference preference) {    
    this.activity = activity;
    this.preference = preference;
  }

  public void onClick(DialogInterface dialog, int which) {
    // Seoul maps to 0, Jeju to 1 and Busan to 2; any other key also falls back to 0.
    int resId = 
          preference.getKey().equals("preference_location_seoul") ? 0 :
          preference.getKey().equals("preference_location_jeju") ? 1 :
          preference.getKey().equals("preference_location_busan") ? 2 : 0;
          
    // 경로를 지정한다. 
    String urlPath[] = activity.getResources().getStringArray(R.array.preferences_urls);
    
    // 경로를 선호도에 반영한다. 
    PreferenceManager.getDefaultSharedPreferences(activity)
        .edit()
        .putString("preferences_location",urlPath[resId])
        .commit();
    
    // 선호도에 따른 결과를 해당 액티비티를 호출한 곳으로 전달한다. 
    Intent intent = new Intent();
    // The extra carries the full url, while the stored preference keeps only the relative part.
    intent.putExtra("url",activity.getString(R.string.url_root) + urlPath[resId]);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
