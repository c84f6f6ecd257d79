/*
 * Dialog button listener that opens the image picker through MainActivity.pickImage for the
 * activity it was built with, whichever button fired it.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class AlbumClickListener implements DialogInterface.OnClickListener {
        final MainActivity activity;
        AlbumClickListener(MainActivity activity){ this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int which) { MainActivity.pickImage(activity); }
    }
