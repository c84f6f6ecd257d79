// Stand-in for web.external.support.ExternalAppHandler, the outside library that runs the page's
// external-app (payment app) flow; it can't be had here. Only the members the app calls.
package web.external.support;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class ExternalAppHandler {
    private WebView webView;
    private volatile boolean active = false;

    // 페이지가 window.externalApp.start() / end() 로 외부 앱 흐름을 시작하고 끝낸다
    public void attach(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, "externalApp");
    }

    @JavascriptInterface
    public void start() {
        this.active = true;
    }

    @JavascriptInterface
    public void end() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

    // 흐름을 끝내고 웹뷰를 이전 페이지로 돌린다
    public void close() {
        this.active = false;
        this.webView.goBack();
    }

    public void handleError(Activity activity) {
        if (this.active) {
            close();
        }
    }
}
