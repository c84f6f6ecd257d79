/*
 * On the install dialog's yes button, opens the store details page for the package in args[1], the
 * same name the launch attempt used.
 */
package kr.co.obdetix.m.compN.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

class MarketOpenListener implements DialogInterface.OnClickListener {
	final String[] args;
	final WebView view;

	MarketOpenListener(CommonWebViewClient client, WebView view,
			String[] args) {
		this.view = view;
		this.args = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.getContext().startActivity(
				new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + args[1])));
	}
}
