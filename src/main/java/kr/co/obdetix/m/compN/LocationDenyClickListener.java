/*
 * Answers the pending WebView geolocation request with a denial that is not retained. It also
 * clears the activity's geoAllowed flag, so later requests prompt again.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class LocationDenyClickListener implements  DialogInterface.OnClickListener{
    final MainChromeClient owner;
    LocationDenyClickListener(MainChromeClient owner){
        this.owner=owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.geoCallback.invoke(owner.activity.geoOrigin, false, false);
        owner.activity.geoAllowed = false;
    }
}
