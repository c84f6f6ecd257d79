/*
 * Robolectric tests for the splash screen's three outcomes. A served version equal to the app's
 * opens MainActivity, a higher one offers the store page, and no network offers the wireless
 * settings. The first case also follows the stored device id from IntroActivity's preferences into
 * the UDID extra, the page bridge and the exported OpenUDID service's binder. The Backend rule
 * serves the version as app/version.xml.
 */
package kr.co.obdetix.m.compN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import kr.co.obdetix.m.compN.share.AndroidWebBridge;
import kr.co.obdetix.m.compN.udid.OpenUDID_service;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    private IntroActivity launchWithServerVersion(int version) throws Exception {
        // The version file is written before the activity is built, since setup() starts
        // IntroThread at once.
        backend.write("app/version.xml", ("<version>" + version + "</version>").getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void sameVersionOpensMainAndItsUdidReachesPageAndOtherApps() throws Exception {
        // Server version 1 counts as current: the splash starts MainActivity and finishes itself.
        IntroActivity activity = launchWithServerVersion(1);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        String stored = activity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null);
        assertNotNull(stored);
        // The extra carries exactly the id stored in openudid_prefs.
        assertEquals(stored, started.getStringExtra("UDID"));
        assertTrue(activity.isFinishing());

        // the page asks for it through the bridge
        MainActivity main = MainActivityTest.start(started);
        ((AndroidWebBridge) MainActivityTest.web(main).getJavascriptInterface("android")).baseUDIDGetter();
        MainActivityTest.idle();
        assertEquals("javascript:device_webbridge_setInput('usrudid', '" + stored + "');",
                MainActivityTest.web(main).getLastLoadedUrl());

        // and other apps through the service
        Intent bind = new Intent("org.OpenUDID.GETUDID").setPackage(activity.getPackageName());
        ResolveInfo found = activity.getPackageManager().resolveService(bind, 0);
        assertEquals(OpenUDID_service.class.getName(), found.serviceInfo.name);
        assertTrue(found.serviceInfo.exported);
        IBinder binder = Robolectric.buildService(OpenUDID_service.class, bind).create().get().onBind(bind);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The request holds one int; transaction code 1 must answer with that int echoed (42 here)
        // followed by the stored id.
        data.writeInt(42);
        // setDataPosition(0) rewinds the parcel so the binder reads what was just written; the
        // reply is rewound the same way before it is read.
        data.setDataPosition(0);
        assertTrue(binder.transact(1, data, reply, 0));
        reply.setDataPosition(0);
        assertEquals(42, reply.readInt());
        assertEquals(stored, reply.readString());
    }

    @Test
    public void higherVersionOffersTheStorePage() throws Exception {
        IntroActivity activity = launchWithServerVersion(2);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page is opened for this package's own id.
        assertEquals("market://details?id=kr.co.obdetix.m.compN", market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkOffersWirelessSettingsAndBackTwiceQuits() {
        // Both mobile and Wi-Fi report DISCONNECTED, so the splash sees no network and shows the
        // settings dialog.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AlertDialog dialog = TestSupport.waitForDialog();

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back shows the exit toast. After 2100 ms, past the 2000 ms delay of message
        // 10, the second press only arms again, and the third, with no time between, finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.common_exit), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());

        // The dialog's buttons read settings and quit.
        assertEquals("설정", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("종료", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        TestSupport.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // In this path the version check thread is not left running.
        assertFalse(activity.versionCheckThread.isAlive());
    }
}
