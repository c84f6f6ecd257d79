package kr.co.obdetix.m.compN;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class UrlOverrideClient extends WebViewClient {
    final MainChromeClient owner;
    UrlOverrideClient( MainChromeClient owner){
        super();
        this.owner = owner;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.e("asdd",owner.tag+"   - shouldOverrideUrlLoading() !!");
        Log.e("asdd",owner.tag+"       - url ->"+url);
        Log.e("asdd",owner.tag+"       - view ->"+view);

        if(url.startsWith("intent://")){

            Log.e("asdd",owner.tag+"       - 예외처리 : intent:// ->"+url);

            return true;

        }else if(url.startsWith("intent://")){

            Log.e("asdd",owner.tag+"   - KCB 본인인증(intent) ->"+url);
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                String packageName = intent.getPackage();

                if (packageName != null) {

                    PackageManager pm = owner.activity.getPackageManager();
                    pm.getLaunchIntentForPackage(packageName);

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));

                    Log.e("플레이스토어",packageName);
                    view.getContext().startActivity(intent);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            return true;

        }else if(url.startsWith("http://")){

            Log.e("asdd",owner.tag+"       - 예외처리 : http:// 새창 ->"+url);

            // The http page opens in an app that handles ACTION_VIEW for it, and the popup itself
            // does not navigate.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(i);

            return true;

        }else if(url.startsWith("market://")){

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(i);


            return true;

        }else{

            Log.e("asdd",owner.tag+"       - 예외처리없음 : in view load ->"+url);

        }

        return false;
    }
}
