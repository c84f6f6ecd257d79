/*
 * Web view client for MainActivity. While the external app handler is active it intercepts every
 * navigation: it launches apps for app schemes or sends the user to the market, and never loads
 * the page itself. Otherwise it defers to CommonWebViewClient. On each navigation it also grants
 * geolocation again when the activity allows it, and load errors are passed to the external
 * handler.
 */
package kr.co.obdetix.m.compN;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import java.net.URISyntaxException;

import kr.co.obdetix.m.compN.web.CommonWebViewClient;

class MainWebViewClient extends CommonWebViewClient {

    final MainActivity activity;

    // 페이지 시작 시 별도 처리 없음
    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Grants the stored origin again on every navigation while geoAllowed is true, with retain
        // false.
        if ( this.activity.geoAllowed == true && this.activity.geoCallback != null ) {
            this.activity.geoCallback.invoke(activity.geoOrigin, true, false);
        }

        // Returning true below stops the web view from loading. URLs that match no scheme here are
        // dropped while the handler is active.
        if (this.activity.externalHandler.isActive() == true) {
            // 외부 앱 호출 스킴 처리
            if (url != null) {
                if (url.startsWith("kakaotalk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    this.activity.startActivity(intent);
                } else if (url.startsWith("intent:") || url.startsWith("vguardend:") || url.startsWith("ispmobile:")
                        || url.startsWith("kftc-bankpay:")) {
                    try {
                        // Parses intent: URLs and the listed payment and security schemes into an
                        // Intent.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector stops the URL from naming an
                        // explicit target, so only browsable activities can receive it.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // A missing app sends the user to its market page. Any exception,
                        // including one from a URL without a package, is ignored.
                        if (this.activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            this.activity.startActivity(intent);
                        } else {
                            // 설치되지 않은 앱은 마켓으로 이동
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            this.activity.startActivity(marketIntent);
                        }
                    } catch (Exception e) {
                        // 호출 실패는 무시
                    }
                } else if (url.startsWith("market:")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            this.activity.startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                        // 잘못된 주소는 무시
                    }
                }
            }

            return true;
        } else {
            // Without an active external handler, loading follows CommonWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    MainWebViewClient(MainActivity activity, Context context) {
        super(context);

        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        Toast.makeText(view.getContext(), "Error : " + description, Toast.LENGTH_SHORT).show();

        try {
            // The error codes here are the negative WebViewClient ERROR_ constants, so in practice
            // handleError runs and super is reached only for a code of 200.
            if (errorCode != 200) {
                this.activity.externalHandler.handleError(this.activity);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        } catch (Exception e) {
            return;
        }
    }
}
