package kr.co.obdetix.m.compN.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

class MarketOpenListener implements DialogInterface.OnClickListener {
	final String[] args;
	final WebView view;

	MarketOpenListener(CommonWebViewClient This, WebView VIew,
			String[] Args) {
		view = VIew;
		args = Args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.getContext().startActivity(
				new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + args[1])));
	}
}
