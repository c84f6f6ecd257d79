/*
 * Dialog listener that starts a new FileInfoTask for the activity, with null as its second
 * argument, each time the button is pressed.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class StartUploadClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    StartUploadClickListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        new FileInfoTask(activity, null).execute();
    }
}
