/*
 * Replaces the page's alert and confirm boxes with app-styled dialogs and mirrors load progress
 * into CommonWebViewClient's shared progress dialog.
 */
package kr.co.obdetix.m.compN.web;

import android.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kr.co.obdetix.m.compN.R;

public class JsDialogChromeClient extends WebChromeClient {
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {

		// Returning true means the app owns the result; the dialog cannot be cancelled, so one of
		// its buttons always confirms or cancels and ends the script's wait.
		new AlertDialog.Builder(view.getContext())
				.setIcon(R.drawable.notification_icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new JsAlertListener(this, result)).setCancelable(false)
				.show();

		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		new AlertDialog.Builder(view.getContext())
				.setIcon(R.drawable.notification_icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new JsConfirmListener(this, result))
				.setNegativeButton(android.R.string.cancel,
						new JsCancelListener(this, result))
				.setCancelable(false).show();

		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// False leaves prompt() to the WebView's default handling.
		return false;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Needs a CommonWebViewClient built first, since progressDialog starts null; at 40 the
		// text becomes the loading string, a space, and 40%.
		CommonWebViewClient.progressDialog.setMessage(view.getContext()
				.getString(R.string.common_loading_message)
				+ " "
				+ String.valueOf(newProgress) + "%");
	}
}
