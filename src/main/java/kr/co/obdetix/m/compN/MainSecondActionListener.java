package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class MainSecondActionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    MainSecondActionListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.captureImage(activity);
    }
}
