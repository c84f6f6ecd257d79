package kr.co.obdetix.m.compN.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelListener implements DialogInterface.OnClickListener {
	final JsResult result;
	JsCancelListener(JsDialogChromeClient This, JsResult res){
		result = res;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
