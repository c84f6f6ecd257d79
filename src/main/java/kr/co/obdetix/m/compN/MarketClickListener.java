/*
 * Dialog button listener for the new-version notice. It opens this app's market page and finishes
 * the intro.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketClickListener implements DialogInterface.OnClickListener {
    final IntroHandler handler;

    MarketClickListener(IntroHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StringBuilder uri = new StringBuilder();
        uri.append("market://details?id=");
        uri.append(this.handler.activity.getPackageName());

        this.handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(uri.toString())));

        // Finishes right after starting the market, so the outdated version does not continue to
        // the main screen.
        this.handler.activity.finish();
    }
}
