/*
 * Polls for an app update. Each pass downloads an XML document from a URL built from two string
 * resources, compares each start tag's text with the installed versionCode, and posts message 11
 * or 12 to the handler. Passes repeat every 500 ms until the thread is interrupted or any
 * exception breaks the loop.
 */
package kr.co.obdetix.m.compN.transfer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kr.co.obdetix.m.compN.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionCheckThread extends Thread {

    // 설정값
    private Context context = null;
    private Handler handler = null;

    public VersionCheckThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {

        // 변수 선언
        URL url = null;
        XmlPullParserFactory factory = null;
        XmlPullParser parser = null;
        InputStream is = null;
        String version;
        // An interrupt that arrives during the sleep throws InterruptedException, which the catch
        // below handles, so either path stops the thread.
        while (true) {
            // 종료메소드
            if (isInterrupted()) {
                return;
            }
            // 업데이트 XML URL 로 서버 버전 체크
            try {
                // URL 설정
                url = new URL(context.getString(R.string.url_root2) + context.getString(R.string.url_app_version));

                // parser 초기화
                factory = XmlPullParserFactory.newInstance();
                parser = factory.newPullParser();

                // is 세팅
                is = url.openStream();

                parser.setInput(is, null);

                // 버전 찾기
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        // Text that is not a number makes parseInt below throw
                        // NumberFormatException, which ends polling.
                        version = parser.nextText();
                        PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                        // With installed versionCode 5, server text "7" sends 11, and "5" or "3"
                        // sends 12.
                        if (pinfo.versionCode < Integer.parseInt(version)) {
                            handler.sendEmptyMessage(11);
                        } else {
                            handler.sendEmptyMessage(12);
                        }
                    }
                }
                is.close();
                // already closed, so the finally block must not close it again
                is = null;
                Thread.sleep(500);
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("오류발생");
                break;
            }
            finally {
                // The stream is still set here only when an exception skipped the close above.
                if(is != null)
                {
                    try{
                        is.close();
                    }catch (IOException e)
                    {
                        System.out.println("오류발생");
                    }
                }
            }
        }
    }
}
