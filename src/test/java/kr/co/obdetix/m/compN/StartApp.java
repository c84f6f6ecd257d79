package kr.co.obdetix.m.compN;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The README's start command, not a test (surefire runs it only when named): starts the manifest's
 * launcher activity with the backend stand-in serving stubs/backend/www, follows the activities it
 * starts and prints the one in front and the url that its WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Only an intent that names a component can be launched: the class is loaded by name and
        // must extend Activity, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible, so its views,
        // webView1 among them, exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.startBackend(new File("stubs/backend/www"));
        try {
            String app = RuntimeEnvironment.getApplication().getPackageName();
            Activity launcher = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app));
            System.out.println("launcher: " + launcher.getClass().getName());
            // the launcher hands on, or asks, once its version check is answered
            TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null || TestSupport.shownDialog() != null);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // An intent with no component, or nothing started at all, leaves the launcher in
            // front.
            Activity front = next != null && next.getComponent() != null ? launch(next) : launcher;
            System.out.println("in front: " + front.getClass().getName());
            if (TestSupport.shownDialog() != null) {
                System.out.println("dialog: " + shadowOf(TestSupport.shownDialog()).getMessage());
            }
            WebView web = front.findViewById(R.id.webView1);
            if (web != null) {
                System.out.println("loaded: " + shadowOf(web).getLastLoadedUrl());
            }
        } finally {
            server.stop();
        }
    }
}
