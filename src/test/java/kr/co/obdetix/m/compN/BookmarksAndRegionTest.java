/*
 * Robolectric tests for the bookmark list and the region preference screen. The bookmark test
 * walks one list through add, edit, delete, a full stop-and-restart, and a pick that returns the
 * chosen address as the activity result. Its helpers type into the name/address dialog, read a
 * column from the adapter's cursor rows, and send a context-menu choice for the first row. The
 * region test picks a region, checks that it is stored under preferences_location and returned as
 * a url, and then checks that the main screen's Home button loads the root followed by that
 * region.
 */
package kr.co.obdetix.m.compN;

import static kr.co.obdetix.m.compN.MainActivityTest.start;
import static kr.co.obdetix.m.compN.MainActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import kr.co.obdetix.m.compN.activity.CustomActivityBookMark;
import kr.co.obdetix.m.compN.activity.CustomActivityPreference;

@RunWith(RobolectricTestRunner.class)
public class BookmarksAndRegionTest {
    /**
     * Types into the open bookmark dialog and confirms with its positive button, so the entry is
     * saved before the caller asserts.
     */
    private static void fill(AlertDialog dialog, String name, String address) {
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_address)).setText(address);
        TestSupport.click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * The adapter's items are cursor rows, so a value is read by column name rather than by
     * position in the row.
     */
    private static String row(CustomActivityBookMark activity, int position, String column) {
        android.database.Cursor row = (android.database.Cursor) activity.getListAdapter().getItem(position);
        return row.getString(row.getColumnIndex(column));
    }

    /**
     * Always points at the first row's id, whatever itemId names; the anonymous RoboMenuItem
     * returns that row info from getMenuInfo.
     */
    private static void longPress(CustomActivityBookMark activity, int itemId) {
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0,
                activity.getListAdapter().getItemId(0));
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    @Test
    public void bookmarksAddEditDeleteAndPick() {
        // Starting with name and url extras opens the add dialog already filled with them, so
        // confirming it creates the first entry.
        ActivityController<CustomActivityBookMark> controller = Robolectric.buildActivity(CustomActivityBookMark.class,
                new Intent().putExtra("name", "홈").putExtra("url", "http://localhost:18089/")).setup();
        CustomActivityBookMark activity = controller.get();
        AlertDialog add = TestSupport.waitForDialog();
        assertEquals("홈", ((EditText) add.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("http://localhost:18089/", ((EditText) add.findViewById(R.id.edit_address)).getText().toString());
        TestSupport.click(add, AlertDialog.BUTTON_POSITIVE);
        ListAdapter list = activity.getListAdapter();
        assertEquals(1, list.getCount());

        // Context item 1 opens the edit dialog for row 0; the new name and address then replace
        // the old ones in the same row.
        longPress(activity, 1);
        fill(TestSupport.waitForDialog(), "제주", "http://localhost:18089/jeju/");
        assertEquals("제주", row(activity, 0, "name"));
        assertEquals("http://localhost:18089/jeju/", row(activity, 0, "address"));

        // Options item 0 adds a second entry (count 2); context item 2 on row 0 then deletes the
        // edited entry, leaving only the new one as row 0.
        shadowOf(activity).clickMenuItem(0);
        fill(TestSupport.waitForDialog(), "부산", "http://localhost:18089/busan/");
        assertEquals(2, list.getCount());
        longPress(activity, 2);
        assertEquals(1, list.getCount());
        assertEquals("부산", row(activity, 0, "name"));

        // leaving and coming back: the earlier list's cursor is closed, the new one shows the same
        android.database.Cursor shown = ((CursorAdapter) list).getCursor();
        controller.pause().stop().restart().start().resume();
        assertTrue(shown.isClosed());
        assertEquals("부산", row(activity, 0, "name"));

        // Clicking the row asks for confirmation; accepting it sets RESULT_OK with the row's
        // address as the url extra and finishes the list.
        shadowOf(activity.getListView()).performItemClick(0);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://localhost:18089/busan/", shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void regionChoiceIsStoredAndUsedByHome() {
        // ACTION_APPLICATION_PREFERENCES limited to this package must resolve to
        // CustomActivityPreference, so the system's app-settings entry opens this screen.
        Intent open = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage("kr.co.obdetix.m.compN");
        assertEquals(CustomActivityPreference.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        CustomActivityPreference preferences = Robolectric.buildActivity(CustomActivityPreference.class, open).setup().get();
        Preference jeju = preferences.findPreference("preference_location_jeju");
        // The preference's own click listener is called directly, which opens the confirmation
        // dialog for that region.
        jeju.getOnPreferenceClickListener().onPreferenceClick(jeju);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);

        String root = preferences.getString(R.string.url_root);
        // The stored value is only a path suffix joined to url_root: with root R and the jeju
        // choice, the expected url is R + "jeju/".
        assertEquals("jeju/", PreferenceManager.getDefaultSharedPreferences(preferences).getString("preferences_location", null));
        assertEquals(root + "jeju/", shadowOf(preferences).getResultIntent().getStringExtra("url"));
        assertTrue(preferences.isFinishing());

        // A fresh MainActivity without a URL extra reads the same default preferences, so Home
        // loads the region page.
        MainActivity main = start(new Intent());
        main.findViewById(R.id.menu_home).performClick();
        assertEquals(root + "jeju/", web(main).getLastLoadedUrl());
    }
}
