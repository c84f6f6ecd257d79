/*
 * Cancels the pending result on the negative button, so the page's confirm() returns false and its
 * script resumes.
 */
package kr.co.obdetix.m.compN.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelListener implements DialogInterface.OnClickListener {
	final JsResult result;
	JsCancelListener(JsDialogChromeClient client, JsResult result){
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
