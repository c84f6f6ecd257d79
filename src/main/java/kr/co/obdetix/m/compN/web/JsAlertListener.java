/*
 * Confirms the pending alert result when the dialog's only button is pressed, letting the page's
 * script continue.
 */
package kr.co.obdetix.m.compN.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertListener implements DialogInterface.OnClickListener {
	final JsResult result;
	JsAlertListener(JsDialogChromeClient client, JsResult result){
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
