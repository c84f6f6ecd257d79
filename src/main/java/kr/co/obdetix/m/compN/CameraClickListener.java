/*
 * Dialog button listener that starts image capture through MainActivity.captureImage for the
 * activity it holds, ignoring which dialog or button was clicked.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class CameraClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    CameraClickListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.captureImage(activity);
    }
}
