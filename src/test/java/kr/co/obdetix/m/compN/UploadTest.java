package kr.co.obdetix.m.compN;

import static kr.co.obdetix.m.compN.MainActivityTest.start;
import static kr.co.obdetix.m.compN.MainActivityTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.obdetix.m.compN.share.AndroidWebBridge;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    private MainActivity activity;
    /**
     * Static because Robolectric builds Media itself, and Media reads the current test's file from
     * here; setUp sets it before the provider is registered.
     */
    private static File picked;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picked = new File(Files.createTempDirectory("album").toFile(), "album.jpg");
        // Robolectric has no MediaStore: the album's query answers the picked file, the scan of a
        // camera's file:// output (made for apps that target below 30) answers a content uri
        Robolectric.setupContentProvider(Media.class, "media");
        activity = start(new Intent());
    }

    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri or selection, answers one row holding the picked
            // file's path; the projection must have exactly one column, or addRow throws
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {picked.getPath()});
            return cursor;
        }
        public Bundle call(String method, String arg, Bundle extras) {
            // Any call, whatever its method or arguments, answers the same content uri under
            // EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Intent choose(int button) {
        ((AndroidWebBridge) web(activity).getJavascriptInterface("android")).formChoosingMediaConfirm("photo");
        TestSupport.click(TestSupport.waitForDialog(), button);
        // Null when the click started nothing, which noSdCardOnlyTellsTheUser relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page's fileInfoSetter call, once the upload has answered; the uploaded file is checked against it. */
    private String[] pageGetsFileInfo() throws Exception {
        TestSupport.waitFor(() -> web(activity).getLastLoadedUrl().startsWith("javascript:device_webbridge_fileInfoSetter("));
        // For example javascript:device_webbridge_fileInfoSetter('/upload/photo/', '17_a.jpg',
        // 'a.jpg', '812', '30', '20', 'image/jpeg'); loses everything through the last (' and the
        // closing '); and splits into seven values: path, stored name, original name, size, width,
        // height and type.
        String[] values = web(activity).getLastLoadedUrl().replaceAll(".*\\('|'\\);$", "").split("', '");
        assertEquals("/upload/photo/", values[0]);
        assertEquals(String.valueOf(new File(backend.root, values[0] + values[1]).length()), values[3]);
        assertEquals("image/jpeg", values[6]);
        return values;
    }

    @Test
    public void albumImageIsCopiedAndUploadedUncropped() throws Exception {
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", picked);

        Intent pick = choose(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned uri only has to reach Media, which answers the picked file's path for any
        // uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        File copy = new File(activity.imageUri.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "tmp"), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));

        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_NEGATIVE);
        String[] values = pageGetsFileInfo();
        assertEquals(copy.getName(), values[2]);
        // Same size as the picked file, so the copy went up unchanged rather than re-encoded.
        assertEquals(String.valueOf(picked.length()), values[3]);
        assertEquals("30", values[4]);
        assertEquals("20", values[5]);
    }

    @Test
    public void cameraImageIsCroppedAndUploaded() throws Exception {
        Intent capture = choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(activity.imageUri, crop.getData());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "tmp"), new File(crop.getData().getPath()).getParentFile());
        // The crop comes back as a 40 by 24 bitmap in the data extra, and the uploaded width and
        // height must come from it.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888)));

        String[] values = pageGetsFileInfo();
        assertEquals("40", values[4]);
        assertEquals("24", values[5]);
    }

    @Test
    public void failedUploadOrUnreadableAlbumImageAttachesNothing() throws Exception {
        Intent capture = choose(AlertDialog.BUTTON_POSITIVE);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        backend.after();
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_NEGATIVE);
        String failed = activity.getString(R.string.main_toast_attachfile_failed);
        // Polled, since the toast appears only once the upload has failed.
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(web(activity).getLastLoadedUrl().startsWith("javascript:device_webbridge_fileInfoSetter("));

        // the picked file can't be read: no crop question, and the attach stops
        Intent pick = choose(AlertDialog.BUTTON_NEUTRAL);
        // picked was never written in this test, only its folder created, so Media points at a
        // file that doesn't exist.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNull(TestSupport.shownDialog());
        assertNull(activity.imageUri);
    }

    @Test
    public void noSdCardOnlyTellsTheUser() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(choose(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(activity.getString(R.string.common_sdcard_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(backend.root, "upload").list() == null);
    }
}
