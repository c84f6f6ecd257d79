/*
 * Dialog button listener that finishes the intro activity, used as the exit choice of the
 * no-network dialog.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final IntroHandler handler;

    ExitClickListener(IntroHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.activity.finish();
    }
}
