/*
 * Handles consent to the app's location prompt by checking which system location providers are
 * allowed. When both GPS and network are on, it grants the stored WebView request and remembers
 * the grant in geoAllowed. Otherwise it clears the flag and asks whether to open location
 * settings.
 */
package kr.co.obdetix.m.compN;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final MainChromeClient owner;
    LocationSettingsClickListener(MainChromeClient owner){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        String gps = Settings.Secure.getString(owner.activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.d("gps", "gps:" + gps);
        Log.d("gps", "aaaa" + (gps != null && (!gps.matches(".*gps.*") || !gps.matches(".*network.*"))));

        // 설정값이 없으면 MainActivity.onResume 과 같이 허용한다
        if (gps == null || gps.matches(".*gps.*" ) && gps.matches(".*network.*" ) ) {
            // Because && binds tighter than ||, a null setting grants at once. A setting of
            // "gps,network" also grants, while "network" alone shows the dialog.
            owner.activity.geoCallback.invoke(owner.activity.geoOrigin, true, false);
            owner.activity.geoAllowed = true;
        }else{
            owner.activity.geoAllowed = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            builder.setMessage("위치설정이 꺼져있습니다.\n위치설정으로 이동하시겠습니까?");
            builder.setPositiveButton("확인", new OpenLocationSettingsClickListener(this));

            builder.setNegativeButton("취소", new DenyLocationClickListener(this));
            builder.create().show();
        }
    }
}
