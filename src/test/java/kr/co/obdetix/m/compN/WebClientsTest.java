/*
 * Drives the WebViewClient and WebChromeClient that MainActivity installs, calling their callbacks
 * directly as a WebView would. It checks which urls leave for other apps and which stay, how the
 * page's external-app flow changes routing and ends on a load error, that popups become child
 * views of the main WebView, and that JS alert and confirm answers reach the page's JsResult.
 */
package kr.co.obdetix.m.compN;

import static kr.co.obdetix.m.compN.MainActivityTest.start;
import static kr.co.obdetix.m.compN.MainActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import web.external.support.ExternalAppHandler;

@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {
    /**
     * JUnit makes a new instance for each test, so every test starts its own activity and takes
     * that activity's client.
     */
    private MainActivity activity = start(new Intent());
    private WebViewClient client = web(activity).getWebViewClient();

    private String openedOutside(String url) {
        // true means the client handled the url and the WebView must not load it; the started
        // intent is then read, so a url that starts nothing fails here.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void linkRouting() {
        assertEquals("tel:0212345678", openedOutside("tel:0212345678"));
        assertEquals("https://map.naver.com/p", openedOutside("https://map.naver.com/p"));
        assertEquals("https://shop.example/a", openedOutside("external://https://shop.example/a"));
        assertEquals("http://other.example/", openedOutside("http://other.example/"));

        // an app that isn't installed: the store dialog
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=com.absent.app"));
        // Its positive button starts an intent for the same market url.
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.absent.app", shadowOf(activity).getNextStartedActivity().getDataString());

        // loaded once, by the client itself
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://secure.example/page"));
        assertEquals("https://secure.example/page", web(activity).getLastLoadedUrl());
        // no host: the WebView loads it
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "about:blank"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paymentSchemesAndErrorsDuringAnExternalAppFlow() {
        ((ExternalAppHandler) web(activity).getJavascriptInterface("externalApp")).start();
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", openedOutside(
                "intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://secure.example/page"));
        // During the flow the https url is claimed, but no app is started for it.
        assertNull(shadowOf(activity).getNextStartedActivity());

        client.onReceivedError(activity.webView, WebViewClient.ERROR_CONNECT, "refused", "https://secure.example/");
        assertEquals("Error : refused", ShadowToast.getTextOfLatestToast());
        // A load error shows its description in a toast and ends the external-app flow.
        assertFalse(activity.externalHandler.isActive());
    }

    @Test
    public void popupWindowOpensAndCloses() {
        // onCreateWindow must put the new WebView into this transport, which rides in the message
        // as its obj.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(web(activity).getWebChromeClient().onCreateWindow(activity.webView, false, true, message));

        assertEquals(1, activity.webView.getChildCount());
        assertSame(activity.childWebView, transport.getWebView());
        // The popup gets a UrlOverrideClient, so its own links are routed as well.
        assertTrue(shadowOf(activity.childWebView).getWebViewClient() instanceof UrlOverrideClient);

        web(activity).getWebChromeClient().onCloseWindow(activity.childWebView);
        assertEquals(0, activity.webView.getChildCount());
    }

    @Test
    public void alertAndConfirmAnswerThePage() {
        JsResult alert = new JsResult(result -> { });
        assertTrue(web(activity).getWebChromeClient().onJsAlert(activity.webView, "u", "안내", alert));
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        // The alert's only button confirms the result.
        assertTrue(alert.getResult());

        JsResult ok = new JsResult(result -> { });
        web(activity).getWebChromeClient().onJsConfirm(activity.webView, "u", "확인?", ok);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ok.getResult());
        JsResult no = new JsResult(result -> { });
        web(activity).getWebChromeClient().onJsConfirm(activity.webView, "u", "확인?", no);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The negative button cancels the confirm, as the shadow's wasCancelled shows.
        assertTrue(shadowOf(no).wasCancelled());
    }
}
