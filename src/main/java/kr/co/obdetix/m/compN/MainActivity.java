/*
 * Hosts the app's web view and links it to native features. onCreate sets up the view,
 * MainWebViewClient, MainChromeClient and a JavaScript bridge named android that receives
 * messageHandler. MainHandler then sends bridge requests back to the static helpers here, which
 * push the version or UDID into the page, pick or capture a photo, or play or download files. The
 * photo flows share imageUri and imageFile: a helper removes the old temp file and starts an
 * activity, and onActivityResult copies, crops or saves the result. onResume turns the system
 * location providers into an answer for the stored geolocation callback.
 */
package kr.co.obdetix.m.compN;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Random;

import web.external.support.ExternalAppHandler;
import kr.co.obdetix.m.compN.activity.CustomActivityBookMark;
import kr.co.obdetix.m.compN.activity.PlayerActivity;
import kr.co.obdetix.m.compN.share.AndroidWebBridge;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener {
    WebView webView;
    /**
     * Comes from the UDID intent extra and is written into the page by sendUdid.
     */
    private String udid;

    //1. getLocation
    boolean geoAllowed;
    boolean locationPending;
    /**
     * Callback and origin of the latest web geolocation request. onResume, MainWebViewClient and
     * DenyLocationClickListener each answer it.
     */
    GeolocationPermissions.Callback geoCallback;
    String geoOrigin;

    //2. getImage
    Uri imageUri;
    private File imageFile;
    /**
     * Set by MainHandler message 11 before the camera or album dialog is shown.
     */
    String menuCode;

    ExternalAppHandler externalHandler;
    /**
     * True for two seconds after the first back press. A second back press within that time
     * finishes the activity.
     */
    boolean exitPending = false;
    private boolean debugEnabled;
    public  WebView childWebView = null;

    /**
     * Calls the page function device_webbridge_setSpan through a javascript: URL. For versionName
     * 1.2 it loads javascript:device_webbridge_setSpan('version_info', '1.2');. If the package
     * lookup fails, it only logs and sends nothing.
     */
    static void sendVersionInfo(MainActivity activity) {
        // webview 에 앱 버전정보 전송
        try {
            String deviceInfoStr = "javascript:device_webbridge_setSpan('version_info', '" +
                    activity.getPackageManager().getPackageInfo(
                            activity.getPackageName(), 0).versionName + "');";
            activity.webView.loadUrl(deviceInfoStr);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("에러발생");
        }
    }
    /**
     * String concatenation turns a missing udid into the text null, so the page then receives
     * 'null'.
     */
    static void sendUdid(MainActivity activity) {
        // webview 에 udid 전송
        String udidInfoStr = "javascript:device_webbridge_setInput('usrudid', '" + activity.udid+ "');";
        activity.webView.loadUrl(udidInfoStr);
    }
    /**
     * Removes any earlier temp image first, then opens the image picker with request code 1, which
     * onActivityResult copies into tmp.
     */
    static void pickImage(MainActivity activity) {
        // 1. 사진 첨부( 1. 앨범 )
        if(activity.isSdCardMounted()) {
            activity.deleteCapturedImage();

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            activity.startActivityForResult(intent, 1);
        } else {
            Toast.makeText(activity, activity.getString(R.string.common_sdcard_fail), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Needs writable external storage. It creates an empty file at tmp/<random><millis>.jpg and
     * asks the camera to write into it, with request code 0.
     */
    static void captureImage(MainActivity activity) {
        //   2. 사진 첨부( 2. 카메라 )
        if(activity.isSdCardMounted()) {
            activity.deleteCapturedImage();

            // Seeded with the current time. nextInt()*20 is int arithmetic, so it can be negative
            // or wrap; nextInt 7 at millis 1000 gives the name 1401000.jpg.
            Random r = new Random(System.currentTimeMillis());

            activity.imageUri = Uri.fromFile(
                    new File(Environment.getExternalStorageDirectory(), activity.ensureStorageFile("tmp", String.valueOf( r.nextInt() * 20) +
                            String.valueOf(System.currentTimeMillis()) + ".jpg")));

            //Uri Path 로 넘겨달라.
            activity.imageFile = new File(activity.imageUri.getPath());
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity, activity.getString(R.string.common_sdcard_fail), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * extra[0] is the URL and extra[1] the file name, so the array needs at least two entries. The
     * media check looks at the lowercase suffix only, so Clip.MP4 goes to PlayerActivity and
     * report.pdf is downloaded.
     */
    static void playOrDownload(MainActivity activity, String extra[]) {
        // 1. 스트리밍(다운로드) 관련
        //   - 동영상(mp4) | 음성(mp3) | wav
        if(activity.isSdCardMounted()) {
            if (extra[1].toLowerCase().endsWith("mp4") || extra[1].toLowerCase().endsWith("mp3")
                    || extra[1].toLowerCase().endsWith("wav")) {
                //작업스레드 큐 동영상 재생액티비티 실행
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("url", extra[0]);
                intent.putExtra("filename", extra[1]);
                activity.startActivity(intent);
            } else {
                //작업스레드 큐 파일 다운로드
                new FileDownloadTask(activity, null).execute(extra);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.common_sdcard_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always downloads, whatever the file type, as long as storage is mounted.
     */
    static void downloadFile(MainActivity activity, String extra[]) {
        //   2. 스트리밍(다운로드) 관련
        if(activity.isSdCardMounted()) {
            //작업스레드 큐 파일 다운로드
            new FileDownloadTask(activity, null).execute(extra);
        } else {
            Toast.makeText(activity, activity.getString(R.string.common_sdcard_fail), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-OK result is ignored, so a cancelled capture leaves its empty temp file until
        // the next deleteCapturedImage.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                // 앨범에서 이미지를 선택했을때
                Uri imageFileUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Looks up the DATA column of the picked content URI to get a file path on disk.
                Cursor cursor = this.managedQuery(imageFileUri, proj, null, null, null);

                // 기존이미지를 복사하여 사용
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                // 복사될 파일 이름
                String originalImagePath = cursor.getString(column_index);
                String randomPart = String.valueOf(new Random(System.currentTimeMillis()).nextInt() * 20);
                String time = String.valueOf(System.currentTimeMillis());
                String fileName = randomPart + time + ".jpg";

                // 사진경로 만들기
                this.imageUri = Uri.fromFile(new File(originalImagePath));
                this.imageFile = new File(imageUri.getPath());
                // Creates the empty target tmp/<random><millis>.jpg before the channels open it.
                String  storageFile = ensureStorageFile("tmp", fileName);
                File resultFile = new File(Environment.getExternalStorageDirectory(), storageFile);

                FileInputStream is = null;
                FileOutputStream os = null;
                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    is = new FileInputStream(imageFile);
                    os = new FileOutputStream(resultFile);
                    inputChannel = is.getChannel();
                    outputChannel = os.getChannel();
                } catch (FileNotFoundException e1) {
                    System.out.println("에러발생");
                    // 복사할 수 없으면 연 스트림을 닫고 첨부를 멈춘다 (원본은 지우지 않는다)
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        System.out.println("에러발생");
                    }
                    resultFile.delete();
                    this.imageUri = null;
                    this.imageFile = null;
                    return;
                }

                try {
                    // Copies the whole file in one transferTo call. A failure is only logged and
                    // the steps below still run.
                    inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                } catch (IOException e1) {
                    System.out.println("에러발생");
                }

                try {
                    outputChannel.close();
                    inputChannel.close();
                    os.close();
                    is.close();
                } catch (IOException e) {
                    System.out.println("에러발생");
                }

                this.imageFile = new File(Environment.getExternalStorageDirectory(), storageFile);
                this.imageUri = Uri.fromFile(imageFile);
            }
            // 앨범 이미지 복사 후에도 카메라 촬영과 같이 크롭 여부를 묻는다
            case 0: {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.notification_icon)
                        .setTitle(getString(R.string.app_name))
                        .setMessage(getText(R.string.main_adialog_crop_message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new CropClickListener(this))
                        .setNegativeButton(android.R.string.no, new StartUploadClickListener(this))
                        .show();

                break;
            }
            // Writes the bitmap from the data extra as JPEG at quality 100 over imageUri, then
            // starts FileInfoTask on that file.
            case 2: {
                // 반환된 비트맵을 저장
                OutputStream outStream = null;
                try {
                    // 비트맵을 저장
                    outStream = getContentResolver().openOutputStream(imageUri);
                    Bitmap bm = data.getExtras().getParcelable("data");
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    System.out.println("에러발생");
                } finally {
                    try {
                        if (outStream != null) {
                            outStream.close();
                        }
                    } catch (IOException e) {
                        System.out.println("예외발생");
                    }
                }

                new FileInfoTask(this, null).execute();

                break;
            }
            case 3: {
                throw new NullPointerException();
            }
            // Result of the bookmark screen started from menu_favorite with request code 10.
            case 10: {
                // 즐겨찾기에서 선택한 주소 로딩
                String url = data.getStringExtra("url");
                webView.loadUrl(url);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Pan mode moves the window so a focused input stays visible without resizing the web
        // view.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //init 1
        this.webView = findViewById(R.id.webView1);

        //init 2
        this.externalHandler = new ExternalAppHandler();
        this.externalHandler.attach(this.webView);

        //init 2.1 : 스크롤바 안생김
        this.webView.setVerticalScrollBarEnabled(false);

        //init 3
        this.webView.getSettings().setSavePassword(false);

        //init 4
        this.webView.getSettings().setUseWideViewPort(true);


        // 자바스크립트 사용
        this.webView.getSettings().setJavaScriptEnabled(true);

        // 위치 사용
        this.webView.getSettings().setGeolocationEnabled(true);

        // Keeps the web view's geolocation permission data in the app's private files directory.
        this.webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());

        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(true);

        // window.open() 활성화
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSupportMultipleWindows(true);      //멀티 윈도우
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);

        //userAgent 처리 -
        String userAgent = this.webView.getSettings().getUserAgentString();
        // The marker is appended with no separator, so the agent ends in ...KRA_aOS.
        webView.getSettings().setUserAgentString(userAgent + "KRA_aOS");

        //webViewClient 처리
        this.webView.setWebViewClient(new MainWebViewClient(this, this));

        // 원격 디버깅은 디버그 빌드에서만
        this.debugEnabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if ( this.debugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            WebView.setWebContentsDebuggingEnabled( true );
        }

        // Mixed Contents 차단( Lollipop 이후 버전만 처리 )
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            this.webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
        }

        this.webView.setWebChromeClient(new MainChromeClient(this));
        // 자바스크립트 브릿지 등록
        this.webView.addJavascriptInterface(new AndroidWebBridge(messageHandler, this), "android");

        // 웹뷰 주소 로딩
        webView.loadUrl(getString(R.string.url_root));

        findViewById(R.id.menu_home).setOnClickListener(this);
        findViewById(R.id.menu_back).setOnClickListener(this);
        findViewById(R.id.menu_reload).setOnClickListener(this);
        findViewById(R.id.menu_favorite).setOnClickListener(this);

        // 인텐트로 전달된 UDID

        try {
            // Read after the root URL starts loading. sendUdid reads the field only when its
            // message arrives.
            udid = getIntent().getStringExtra("UDID");

            // 인텐트로 전달된 URL
            if (getIntent().getStringExtra("URL") != null) {
                // An incoming URL extra cancels the root page load and replaces it.
                webView.stopLoading();
                webView.loadUrl(getIntent().getStringExtra("URL"));
            }
        } catch (NullPointerException e) {
            System.out.println("에러발생");
        }
    }

    /**
     * Creates <external>/dir if it is missing, then an empty file in it, and returns the relative
     * path. ("tmp", "a.jpg") returns tmp/a.jpg. The path is returned even when file creation
     * failed.
     */
    public String ensureStorageFile(String dir, String filename) {
        File root = Environment.getExternalStorageDirectory();
        File dirFile = new File(root, dir);
        if (!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }

        String filePath = dir + "/" + filename;
        File realFile = new File(root, filePath);

        if (! realFile.exists()) {
            try {
                realFile.createNewFile();
            } catch (IOException e) {
                System.out.println("에러발생");
            }
        }

        return filePath;
    }

    /**
     * Whether or not a file existed, both image fields end up null. A null imageUri throws inside
     * the try and is only logged.
     */
    final void deleteCapturedImage() {
        // 임시 이미지 파일을 삭제한다.
        try {
            this.imageFile = new File(imageUri.getPath());
            if (this.imageFile.exists()) {
                this.imageFile.delete();
            }
        } catch (NullPointerException e) {
            System.out.println("에러발생");
        } finally {
            imageUri = null;
            imageFile = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The home URL is url_root plus the saved preferences_location, which is empty if
            // never saved.
            case R.id.menu_home:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                webView.loadUrl(getString(R.string.url_root) + prefs.getString("preferences_location", ""));
                Toast.makeText(this, getString(R.string.main_toast_menu_home), Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_back:
                // 최초 들어온 url 과 같으면 back 못함
                SharedPreferences savedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

                String rootUrl = getString(R.string.url_root) + savedPrefs.getString("preferences_location", "");
                String currentUrl = webView.getOriginalUrl();

                // 기본 URL 로 비교
                if(rootUrl.equals(currentUrl)){
                    Toast.makeText(this, getString(R.string.main_toast_menu_back), Toast.LENGTH_SHORT).show();
                } else if(this.externalHandler.isActive()) {
                    this.externalHandler.close();
                } else {
                    webView.goBack();
                }
                break;
            case R.id.menu_reload:
                this.webView.reload();
                Toast.makeText(this, getString(R.string.main_toast_menu_reload), Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_favorite:
                Intent intent = new Intent(this, CustomActivityBookMark.class);
                intent.putExtra("name", webView.getTitle());
                intent.putExtra("url", webView.getOriginalUrl());
                startActivityForResult(intent, 10);
                break;
        }
        // Every menu button drops the pending temp image, so a photo flow in progress loses its
        // file.
        deleteCapturedImage();
    }

    /**
     * Order: session cookies are removed and the web view destroyed before super, and the cache is
     * cleared last.
     */
    @Override
    public void onDestroy() {
        // Session Cookie 제거
        CookieManager.getInstance().removeSessionCookie();

        // WebView 제거
        this.webView.destroy();

        // 부모 함수 호출
        super.onDestroy();

        // cache 제거
        clearCacheDir(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_HOME ) {
            super.onKeyDown(keyCode, event);
        }

        // A first back press sets exitPending and schedules message 10 two seconds later to clear
        // it. A second press before then finishes the activity.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if ( this.exitPending == false ) {
                this.exitPending = true;

                Toast.makeText(this, getString(R.string.common_exit), Toast.LENGTH_SHORT).show();

                this.messageHandler.sendEmptyMessageDelayed( 10, 2000 );
            } else {
                finish();
            }
        }

        // 키 이벤트는 소비하지 않음
        return false;
    }

    /**
     * Created on the UI thread, so its messages run there, where web view calls must be made.
     */
    private Handler messageHandler = new MainHandler(this);

    @Override
    public void onPause() {
        // Webview cookie value 저장
        CookieSyncManager.getInstance().stopSync();

        super.onPause();
    }

    @Override
    public void onResume() {
        // Holds a comma-separated provider list such as gps,network. Both names must appear: gps
        // alone denies the request, and a null value grants it.
        String gpsStat = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        // 사용자의 gps 허용에 대한 On/Off 체크
        if ( gpsStat != null ) {
            if ( gpsStat.matches(".*gps.*") == false || gpsStat.matches(".*network.*") == false ) {
                // gps 또는 network off 인 경우 콜백을 이용한 불가 처리 (LocationSettingsClickListener 와 같은 기준)
                if ( this.geoCallback != null ) {
                    this.geoCallback.invoke(this.geoOrigin, false, false);
                }

                this.geoAllowed = false;
            }
        } else {
            // 설정값이 없는 경우 콜백을 이용한 허용 처리
            if ( this.geoCallback != null ) {
                this.geoCallback.invoke(this.geoOrigin, true, false);
            }

            this.geoAllowed = true;
        }

        if ( locationPending == true ) {
            locationPending = false;
        }

        super.onResume();
        // CookieSyncManager needs createInstance from onStart before getInstance is called here
        // and in onPause.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onStart() {
        super.onStart();
        CookieSyncManager.createInstance(MainActivity.this);
    }




    // 어플 전체 Cache 지우기
    public void clearCacheDir(File dir) {

        if( dir == null ) {
            dir = getCacheDir();
        }

        if( dir == null ) {
            return;
        }

        File[] files = dir.listFiles();

        try {

            for( int i = 0; i < files.length; i++ ) {
                if( files[i].isDirectory() ) {
                    clearCacheDir(files[i]);
                } else {
                    files[i].delete();
                }
            }

        } catch(Exception e) {
            System.out.println("에러발생");
        }
    }

    /**
     * Only MEDIA_MOUNTED counts. Read-only storage returns false, because the callers write files.
     */
    public boolean isSdCardMounted() {
        // 저장공간 체크
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
