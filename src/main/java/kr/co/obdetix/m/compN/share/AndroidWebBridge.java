/*
 * Exposes methods to JavaScript in a WebView and passes most of them to the supplied Handler. Each
 * call posts a small Runnable that later runs on the handler's thread. The Runnable either sends a
 * message whose what code names the request (0 version, 1 UDID, 2 and 3 downloads, 11 media
 * choice) or shows a toast. Only the app code is answered directly, as a return value.
 */
package kr.co.obdetix.m.compN.share;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import kr.co.obdetix.m.compN.MainActivity;
import kr.co.obdetix.m.compN.R;

public class AndroidWebBridge {
	Handler handler;
	MainActivity activity;

	public AndroidWebBridge(Handler handler, MainActivity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	
	/* @desc UDID 가져오기 */
	@JavascriptInterface
	public void baseUDIDGetter(){
		// JavaScript interface calls arrive off the main thread, so the work is posted to the
		// handler rather than done here.
		handler.post(new UdidRunnable(this));
	}

	/* @desc AppCode 가져오기 */
	@JavascriptInterface
	public String baseAppCodeGetter(){
		String def = activity.getResources().getString(R.string.preferences_appcode);
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("preferences_appcode", def);
	}

	/* @desc 현재 버전 가져오기 */
	@JavascriptInterface
	public void baseAppVersion(){
		handler.post(new AppVersionRunnable(this));
	}

	/* @desc 다운로드 함수 */
	@JavascriptInterface
	public void baseDownload(String uri, String fileName){
		String[] args = {uri, fileName};

		handler.post(new DownloadRunnable(this, args));
	}

	@JavascriptInterface
	public void notSupportLocation(){
		handler.post(new NotSupportLocationRunnable(this));
	}

	@JavascriptInterface
	public void formChoosingMediaConfirm(String menuCode){
		handler.post(new ChoosingMediaRunnable(this, menuCode));
	}

	/* @desc 다운로드 함수 */
	@JavascriptInterface
	public void onlyDownload(String uri, String fileName){
		String[] args = {uri, fileName};

		handler.post(new OnlyDownloadRunnable(this, args));
	}

}
