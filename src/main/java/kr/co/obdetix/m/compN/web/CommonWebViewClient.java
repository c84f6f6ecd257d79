package kr.co.obdetix.m.compN.web;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import kr.co.obdetix.m.compN.R;

public class CommonWebViewClient extends WebViewClient {
	private String	tag			= " CommonWebViewClient ";
	/**
	 * Static and replaced by every constructor call, so the client built last owns the dialog that
	 * JsDialogChromeClient updates; until one is built the field is null.
	 */
	protected static ProgressDialog progressDialog = null;
	
	public CommonWebViewClient(Context context) {
		progressDialog = new ProgressDialog(context);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		Log.e("asdd", tag + "shouldOverrideUrlLoading()");
		Log.e("asdd", tag + "   - url ->" + url);

		Context context = view.getContext();
		Intent intent;

		// -----------
		// 전화 및 메일 처리. 별도 액션을 취하지 않고 바로 처리 한다.
		// -----------
		if ((true == url.startsWith("tel:")) || (true == url.startsWith("mailto:"))) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			return true;
		}

		// -----------
		// 마켓일경우 처리 루틴
		// -----------
		if (true == url.startsWith("market://")) {
			
			final String[] args = url.split("=");
			try {
				// The app's own package is never relaunched; any other package is opened by its
				// launch intent, and the catch expects a missing app to surface as a
				// NullPointerException.
				if (!args[1].equals(view.getContext().getPackageName())) {
					view.getContext().startActivity(
							view.getContext().getPackageManager()
									.getLaunchIntentForPackage(args[1]));
				}
			} catch (NullPointerException e) {
				new AlertDialog.Builder(view.getContext())
						.setIcon(R.drawable.notification_icon)
						.setTitle(view.getContext().getString(R.string.app_name))
						.setMessage(
								view.getContext().getText(
										R.string.common_install_required))
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes,
								new MarketOpenListener(this, view, args))
						.setNegativeButton(android.R.string.no, null).show();
			}
			// Goes back in both outcomes so the WebView does not stay on the market link, which
			// returning true marks as handled.
			view.goBack();
			return true;
		}

		// -----------
		// 호스트가 없는 주소(about:, javascript: 등)는 웹뷰에서 그대로 연다
		// -----------
		if (Uri.parse(url).getHost() == null) {
			// Returning false lets the WebView load it itself; this check also keeps the getHost()
			// calls below from running on null.
			return false;
		}

		// -----------
		// 허용 URL 외부 브라우저 처리
		// ---------
		if (true == Uri.parse(url).getHost().equals("www.racing.example")
				|| Uri.parse(url).getHost().indexOf("www.baromarket.co.kr") >= 0
				|| Uri.parse(url).getHost().indexOf("map.naver.com") >= 0
				|| Uri.parse(url).getHost().indexOf("www.horse-portal.example") >= 0
				|| Uri.parse(url).getHost().indexOf("map.kakao.com") >= 0
				|| Uri.parse(url).getHost().indexOf("blog.naver.com") >= 0
				|| Uri.parse(url).getHost().indexOf("www.facebook.com") >= 0

				|| Uri.parse(url).getHost().indexOf("racing.player.example") >= 0
				|| Uri.parse(url).getHost().indexOf("company.racing.example") >= 0

				|| Uri.parse(url).getHost().indexOf("ccc.racing.example") >= 0
				|| Uri.parse(url).getHost().indexOf("comp2.intra.racing.example") >= 0
				|| Uri.parse(url).getHost().indexOf("www.racing.example") >= 0

				|| Uri.parse(url).getPath().equals("/comp/view/appDown/raceApp.do")
				|| Uri.parse(url).getPath().equals("/comp/view/appDown/mycardApp.do")
				|| Uri.parse(url).getPath().equals("/comp/view/appDown/mycardApp2.do")
				|| Uri.parse(url).getPath().equals("/comp/view/appDown/mycardApp3.do")
				|| Uri.parse(url).getPath().equals("/comp/view/appDown/epurchaseApp.do")
				|| Uri.parse(url).getPath().equals("/comp/view/appDown/letsrunPostApp.do")

				|| Uri.parse(url).getPath().equals("/comp/view/appDown.do")) {
			
			// Hosts after the first are matched as substrings, so any host containing a listed
			// name qualifies; the path tests match on any host.
			Log.e("asdd", tag + "   - 허용 URL 새창 ->" + url);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		
		// -----------
		// 다운로드 URL 외부 브라우저 처리
		// -----------
		else if (Uri.parse(url).getHost().indexOf("files-dn.racing.example") >= 0) {
			Log.e("asdd", tag + "   - 허용 URL(files-dn.racing.example) 새창 ->" + url);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}

		// -----------
		// 외부 URL 외부 브라우저 처리
		// -----------
		else {
			if (true == url.startsWith("external://")) {
				Log.e("asdd", tag + "   - external:// 새창 ->" + url);
				String[] arr = url.split("://");

				String useUrl = "";
				if (arr.length == 3) {
					useUrl = arr[1];
					useUrl += "://";
					useUrl += arr[2];

					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(useUrl));
					view.getContext().startActivity(intent);

				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.racing.example"));
					view.getContext().startActivity(intent);
				}

				return true;

			} else if (false == url.startsWith("http://")) {
				Log.e("asdd", tag + "   - view.loadUrl() ->" + url);
				view.loadUrl(url);
				return true;
			} else {
				Log.e("asdd", tag + "   - http:// 새창 ->" + url);
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}

		}

		context.startActivity(intent);
		return true;

	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		// Always resends, so a form post is repeated without asking the user.
		resend.sendToTarget();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Flushes cookies to storage after each page finishes loading.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(view.getContext(), "Error : " + description, Toast.LENGTH_SHORT).show();
	}
}
