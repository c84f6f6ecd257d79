/*
 * Dialog button listener for the no-network notice. It opens the system wireless settings and
 * finishes the intro.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final IntroHandler handler;

    SettingsClickListener(IntroHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        this.handler.activity.startActivity(intent);
        // The intro finishes instead of waiting, so the network check only runs again when the app
        // is relaunched.
        this.handler.activity.finish();
    }
}
