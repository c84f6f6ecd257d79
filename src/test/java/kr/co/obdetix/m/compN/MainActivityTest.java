/*
 * Robolectric tests for the main web screen: the bottom buttons and the Back key, the JavaScript
 * bridge's calls, and the geolocation prompt. The static helpers start, web and idle are shared
 * with the other test classes. Location tests record every answer given to the
 * GeolocationPermissions callback in geoAnswers, so an empty list means the prompt is still
 * waiting.
 */
package kr.co.obdetix.m.compN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import kr.co.obdetix.m.compN.activity.CustomActivityBookMark;
import kr.co.obdetix.m.compN.share.AndroidWebBridge;
import web.external.support.ExternalAppHandler;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<Boolean> geoAnswers = new ArrayList<>();
    private final GeolocationPermissions.Callback geoCallback = (origin, allow, retain) -> geoAnswers.add(allow);

    static MainActivity start(Intent intent) {
        // setup() drives create, start and resume, so the web view has loaded its first url when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Shadow of the activity's webView, used to read loaded urls, history, call counters and
     * registered JavaScript interfaces.
     */
    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    static void idle() {
        // Runs queued main-looper work; bridge calls need it before their javascript: url or toast
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsAndBackKey() {
        // A URL extra replaces the start page, and mixed content is never allowed.
        MainActivity activity = start(new Intent().putExtra("URL", "http://localhost:18089/seoul/"));
        String root = activity.getString(R.string.url_root);
        assertEquals("http://localhost:18089/seoul/", web(activity).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());

        // Home loads url_root plus the stored preferences_location suffix: with "jeju/" stored,
        // root + "jeju/".
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preferences_location", "jeju/").commit();
        activity.findViewById(R.id.menu_home).performClick();
        assertEquals(root + "jeju/", web(activity).getLastLoadedUrl());

        web(activity).pushEntryToHistory(root + "jeju/");
        web(activity).pushEntryToHistory(root + "busan/");
        // With history ending on busan/, Back goes back once (count 1) to jeju/, which is the
        // stored root.
        activity.findViewById(R.id.menu_back).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        // at the stored root Back only tells the user
        activity.findViewById(R.id.menu_back).performClick();
        assertEquals(activity.getString(R.string.main_toast_menu_back), ShadowToast.getTextOfLatestToast());
        assertEquals(1, web(activity).getGoBackInvocations());
        // an active external-app flow is ended instead
        web(activity).pushEntryToHistory(root + "busan/");
        ((ExternalAppHandler) web(activity).getJavascriptInterface("externalApp")).start();
        activity.findViewById(R.id.menu_back).performClick();
        assertFalse(activity.externalHandler.isActive());

        // Reload calls the web view's reload exactly once.
        activity.findViewById(R.id.menu_reload).performClick();
        assertEquals(1, web(activity).getReloadInvocations());

        // Favorite opens the bookmark list with the current root url; a RESULT_OK result carrying
        // a url loads that page.
        activity.findViewById(R.id.menu_favorite).performClick();
        Intent bookmarks = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomActivityBookMark.class.getName(), bookmarks.getComponent().getClassName());
        assertEquals(root + "jeju/", bookmarks.getStringExtra("url"));
        shadowOf(activity).receiveResult(bookmarks, Activity.RESULT_OK, new Intent().putExtra("url", root + "seoul/"));
        assertEquals(root + "seoul/", web(activity).getLastLoadedUrl());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two Back presses with no time between: the first only arms, the second finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeCalls() {
        MainActivity activity = start(new Intent().putExtra("UDID", "udid-1"));
        AndroidWebBridge bridge = (AndroidWebBridge) web(activity).getJavascriptInterface("android");

        // Results return to the page as javascript: urls calling device_webbridge functions: the
        // version goes into span version_info, the id into input usrudid.
        bridge.baseAppVersion();
        idle();
        assertEquals("javascript:device_webbridge_setSpan('version_info', '1.0');", web(activity).getLastLoadedUrl());
        bridge.baseUDIDGetter();
        idle();
        assertEquals("javascript:device_webbridge_setInput('usrudid', 'udid-1');", web(activity).getLastLoadedUrl());

        // The app code falls back to the preferences_appcode string resource until a value is
        // stored under that key; it is returned directly, with no idle needed.
        assertEquals(activity.getString(R.string.preferences_appcode), bridge.baseAppCodeGetter());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preferences_appcode", "A7").commit();
        assertEquals("A7", bridge.baseAppCodeGetter());

        // The unsupported-location notice arrives as a toast after idle().
        bridge.notSupportLocation();
        idle();
        assertEquals(activity.getString(R.string.common_location_unsupported), ShadowToast.getTextOfLatestToast());
    }

    private MainActivity promptWithProviders(String providers) {
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED, providers);
        MainActivity activity = start(new Intent());
        activity.webView.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost", geoCallback);
        return activity;
    }

    @Test
    public void locationAllowedWhenProvidersAreOn() {
        MainActivity activity = promptWithProviders("gps,network");
        // No answer is given until the user confirms the dialog.
        assertEquals(List.of(), geoAnswers);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(true), geoAnswers);
        // geoAllowed keeps the grant, so the next prompt is answered true with no dialog.
        assertTrue(activity.geoAllowed);
        // once allowed, the next prompt is granted at once
        activity.webView.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost", geoCallback);
        assertEquals(List.of(true, true), geoAnswers);
    }

    @Test
    public void locationOffOpensSettingsOrDenies() {
        // With only gps on, confirming leads to a second dialog that offers the location settings.
        // Its positive button opens them and sets locationPending; onResume clears it and, since
        // the providers still read only gps, answers false.
        MainActivity activity = promptWithProviders("gps");
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog settings = TestSupport.waitForDialog();
        TestSupport.click(settings, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.locationPending);
        activity.onResume();
        assertFalse(activity.locationPending);
        assertEquals(List.of(false), geoAnswers);

        // The settings dialog's negative button also answers false and starts no activity.
        TestSupport.click(settings, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(false, false), geoAnswers);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void locationAllowedWhenTheProviderSettingIsUnset() {
        // The prompt is raised while only gps is on, then the setting is removed; the check
        // happens at confirmation, where an unset value counts as allowed.
        promptWithProviders("gps");
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED, null);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(true), geoAnswers);
    }

    @Test
    public void locationCancelDenies() {
        MainActivity activity = promptWithProviders("gps,network");
        // Cancelling answers false and does not keep any grant.
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(false), geoAnswers);
        assertFalse(activity.geoAllowed);
    }
}
