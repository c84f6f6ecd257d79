/*
 * Handles WebView popups and geolocation prompts for the activity's main WebView. onCreateWindow
 * builds a child WebView, adds it over the main one and passes it back through the transport
 * message so the opener's content loads into it; onCloseWindow removes it again. The child uses
 * this same client and a UrlOverrideClient, so popups opened from popups, and their geolocation
 * prompts, come back here. The geolocation origin and callback are stored on the activity so the
 * dialog listeners can answer the request later.
 */
package kr.co.obdetix.m.compN;

import android.app.AlertDialog;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import kr.co.obdetix.m.compN.web.JsDialogChromeClient;

class MainChromeClient extends JsDialogChromeClient {
        final MainActivity activity;
        String tag = " MainActivity ";
        MainChromeClient(MainActivity activity){
            super();
            this.activity = activity;
        }
        @Override
        public void onCloseWindow(WebView window)
        {
            Log.e("asdd",tag+"Popup! onCloseWindow() window = "+ window);
            activity.webView.removeView(window);

        }



        @Override
        public boolean onCreateWindow(WebView view,
                                      boolean isDialog,
                                      boolean isUserGesture,
                                      Message resultMsg)
        {
            Log.e("asd56d",tag+"Popup! onCreateWindow()");

            Log.e("asdd",tag+"   - view = "+ view);
            Log.e("asdd",tag+"   - isDialog = "+ resultMsg);
            Log.e("asdd",tag+"   - isUserGesture = "+ resultMsg);
            Log.e("asdd",tag+"   - resultMsg = "+ resultMsg);

            // create the new WebView.
            view.removeAllViews();

            // The opener's child views, such as an earlier popup, were just cleared. The field is
            // overwritten for each popup, so it holds only the newest one.
            activity.childWebView = new WebView(activity);

            WebSettings settings = activity.childWebView.getSettings();

            // Javascript가 동작하도록 설저ㅇ한다.
            settings.setJavaScriptEnabled(true);
            /// JavaScript로 새로운 창을 열도록 설정을 한다.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            activity.childWebView.setVerticalScrollBarEnabled(false);	//스크롤바 출력여부

            // WebView의 설정을 담당하는 WebSettings 사용 (화면배율)
            activity.childWebView.getSettings().setUseWideViewPort(true);
            activity.childWebView.getSettings().setLoadWithOverviewMode(true);
            activity.childWebView.getSettings().setBuiltInZoomControls(true);
            activity.childWebView.getSettings().setSupportZoom(true);
            // 다중 윈도우를 사용할 수 있도록 한다.
            activity.childWebView.getSettings().setSupportMultipleWindows(true);

            activity.childWebView.setWebChromeClient(this);
            activity.childWebView.setWebViewClient(new UrlOverrideClient(this)); //신규팝업

            activity.childWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));


            // The popup is a child view of the main WebView, so onCloseWindow removes it from
            // there.
            activity.webView.addView(activity.childWebView);

            // 등록하고
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            // The WebView loads the popup's content into the child only after the transport
            // carries it and the message is sent. Returning true confirms that a window was
            // created.
            transport.setWebView(activity.childWebView);
            // 전송한다.
            resultMsg.sendToTarget();
            Log.e("asdd",tag+"   - childWebView.getUrl() = "+ activity.childWebView.getUrl());

            return true;
        }

        // 위치기반정보 사용여부 확인하는 부분
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            activity.geoOrigin = origin;
            activity.geoCallback = callback;

            // Once geoAllowed is set, the request is granted at once without a dialog. The false
            // argument keeps WebView from retaining the grant, so each request comes back here.
            if(activity.geoAllowed){
                activity.geoCallback.invoke(activity.geoOrigin, true, false);
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("위치기반 서비스를 이용하기 위해 샘플앱의 위치정보 접근을 허용 하시겠습니까?");
                builder.setPositiveButton("확인", new LocationSettingsClickListener(this));
                builder.setNegativeButton("취소", new LocationDenyClickListener(this));
                builder.create().show();
            }
        }

    }
