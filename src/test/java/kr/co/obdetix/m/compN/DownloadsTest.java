/*
 * Robolectric tests for downloads started from the page bridge and from the custom media player. A
 * TestSupport.Backend rule serves the files each test writes. Bridge downloads land in the public
 * Downloads folder; player saves land in download/ under external storage, named clip_ plus the
 * file name in these cases. The cases cover a known type offered for opening, an unknown type
 * saved with no offer, a name that climbs out of the folder, a missing file, media routed to
 * PlayerActivity, and a cancel halfway through a large response, which must leave no file behind.
 */
package kr.co.obdetix.m.compN;

import static kr.co.obdetix.m.compN.MainActivityTest.idle;
import static kr.co.obdetix.m.compN.MainActivityTest.start;
import static kr.co.obdetix.m.compN.MainActivityTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.VideoView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import kr.co.obdetix.m.compN.activity.CustomActivityPlayer;
import kr.co.obdetix.m.compN.activity.PlayerActivity;
import kr.co.obdetix.m.compN.share.AndroidWebBridge;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    private String url;
    private MainActivity activity;
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    @Before
    public void setUp() throws Exception {
        // The storage state is set before the activity is built, so every test starts with mounted
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = start(new Intent());
        url = activity.getString(R.string.url_root);
    }

    /** A short 8 kHz mono 8-bit WAV tone. */
    static byte[] wav() {
        // A 44-byte header plus 1600 samples; at 8000 samples per second and one byte per sample
        // that is 0.2 s. The RIFF size is 36 + 1600 (the file minus its first 8 bytes), then a
        // 16-byte fmt chunk: PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1, 8
        // bits.
        ByteBuffer b = ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 1600).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(1600);
        for (int i = 0; i < 1600; i++) {
            // Unsigned 8-bit samples are centred on 128 with amplitude 60, so every value stays
            // within 68..188.
            b.put((byte) (128 + 60 * Math.sin(i / 3.0)));
        }
        return b.array();
    }

    /**
     * The page bridge is the JavaScript interface registered on the web view under the name
     * "android".
     */
    private AndroidWebBridge bridge() {
        return (AndroidWebBridge) web(activity).getJavascriptInterface("android");
    }

    /** The task's last word (a toast about Wi-Fi may come first). */
    private void waitForToast(int text) {
        String expected = activity.getString(text);
        // A prefix match lets the toast carry trailing text such as a path; String.valueOf turns a
        // missing toast into "null", so the wait simply keeps polling.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(expected));
    }

    /**
     * Downloads from a server of its own that sends a first kilobyte, cancels there, then lets the
     * server send 32 MB more: the download takes no more and keeps no file.
     */
    private void cancelMidway(Consumer<String> download, File saved) throws Exception {
        // Port 0 takes any free port, the backlog of 2 covers the two connections, and binding to
        // loopback keeps the server local.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            CountDownLatch release = new CountDownLatch(1);
            // the task asks for the size on one connection and reads the content on another
            CompletableFuture<Boolean> tookAll = CompletableFuture.supplyAsync(() -> {
                // Both replies announce 1024 + (32 << 20) = 1024 + 33554432 = 33555456 bytes, so
                // the size request sees the full length.
                byte[] head = ("HTTP/1.0 200 OK\r\nContent-Length: " + (1024 + (32 << 20)) + "\r\n\r\n").getBytes();
                try (Socket size = server.accept()) {
                    size.getOutputStream().write(head);
                    try (Socket content = server.accept()) {
                        OutputStream out = content.getOutputStream();
                        out.write(head);
                        out.write(new byte[1024]);
                        // The server stops after the first kilobyte until the test has cancelled,
                        // then tries to push 32 MB more. The future yields true only if that whole
                        // write succeeds, and the assertion expects it to fail because the client
                        // has already dropped the connection.
                        release.await(20, TimeUnit.SECONDS);
                        out.write(new byte[32 << 20]);
                        return true;
                    }
                } catch (IOException | InterruptedException e) {
                    return false;
                }
            });
            download.accept("http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/clip/big.wav");
            // Waiting until the first bytes reach the file makes the cancel land in the middle of
            // the download.
            TestSupport.waitFor(() -> saved.length() > 0);
            // The latest dialog is the progress one; cancelling it stops the task, and idle() runs
            // the queued main-looper work before the server is released.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            idle();
            release.countDown();
            assertFalse(tookAll.get(20, TimeUnit.SECONDS));
            assertFalse(saved.exists());
        }
    }

    @Test
    public void knownTypeIsSavedAndOfferedToOpen() throws Exception {
        byte[] data = {1, 2, 3, 4, 5};
        backend.write("files/photo.jpg", data);
        // A .jpg name through onlyDownload leads, once the file is saved, to a dialog whose
        // positive button opens it.
        bridge().onlyDownload(url + "files/photo.jpg", "photo.jpg");
        idle();
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);

        File saved = new File(downloads, "photo.jpg");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(saved), open.getData());
        assertEquals("image/*", open.getType());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(saved.getPath()));
    }

    @Test
    public void unknownTypeIsOnlySavedAndFailuresSaveNothing() throws Exception {
        backend.write("files/notes.txt", new byte[] {9, 8});
        // A .txt name through baseDownload is saved and announced by a toast only.
        bridge().baseDownload(url + "files/notes.txt", "notes.txt");
        idle();
        waitForToast(R.string.filedownloader_toast_saved);
        assertArrayEquals(new byte[] {9, 8}, Files.readAllBytes(new File(downloads, "notes.txt").toPath()));
        // no offer to open it: the only dialog is the progress one
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        ShadowToast.reset();
        // A name with a parent-directory step must fail: the failure toast shows and nothing
        // appears beside the Downloads folder.
        bridge().onlyDownload(url + "files/notes.txt", "../escaped.txt");
        idle();
        waitForToast(R.string.filedownloader_toast_failed);
        assertFalse(new File(downloads.getParentFile(), "escaped.txt").exists());

        // the server has no such file: no offer to open it, and nothing kept
        ShadowToast.reset();
        bridge().onlyDownload(url + "files/missing.jpg", "missing.jpg");
        idle();
        waitForToast(R.string.filedownloader_toast_failed);
        assertNull(TestSupport.shownDialog());
        assertFalse(new File(downloads, "missing.jpg").exists());
    }

    @Test
    public void cancellingStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        // Same cancel check through the bridge's onlyDownload, aimed at the test's own socket
        // server.
        cancelMidway(u -> bridge().onlyDownload(u, "big.wav"), new File(downloads, "big.wav"));
    }

    @Test
    public void mediaNamesPlayInPlayerActivityToTheirEnd() throws Exception {
        backend.write("media/tone.wav", wav());
        // A media name sent through baseDownload starts PlayerActivity; the started intent is then
        // used to build that activity.
        bridge().baseDownload(url + "media/tone.wav", "tone.wav");
        idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());

        // setup() runs create, start and resume, so the player plays the 0.2 s tone until
        // STATE_ENDED; stop() must release it, leaving the view with no player and the player
        // idle.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        PlayerView view = controller.get().findViewById(R.id.pv);
        Player player = view.getPlayer();
        TestSupport.waitFor(() -> player.getPlaybackState() == Player.STATE_ENDED);
        controller.stop();
        assertNull(view.getPlayer());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void customPlayerPlaysAndSaves() throws Exception {
        backend.write("media/clip/tone.wav", wav());
        // The player is given url and filename extras; the VideoView must be set to that url and
        // already started.
        CustomActivityPlayer player = Robolectric.buildActivity(CustomActivityPlayer.class, new Intent()
                .putExtra("url", url + "media/clip/tone.wav").putExtra("filename", "tone.wav")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player));
        assertEquals(url + "media/clip/tone.wav", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        shadowOf(player).clickMenuItem(0);
        TestSupport.click(TestSupport.waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        // The player saves as clip_tone.wav under download/ of external storage, not in the public
        // Downloads folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "download/clip_tone.wav");
        assertArrayEquals(wav(), Files.readAllBytes(saved.toPath()));
        Intent open = shadowOf(player).getNextStartedActivity();
        assertEquals(Uri.fromFile(saved), open.getData());
        assertEquals("audio/*", open.getType());
    }

    /**
     * Opens the player on a url and starts its save through menu item 0; as a method reference it
     * fits cancelMidway's Consumer<String>, and the returned player is ignored there.
     */
    private CustomActivityPlayer savingPlayer(String from) {
        CustomActivityPlayer player = Robolectric.buildActivity(CustomActivityPlayer.class, new Intent()
                .putExtra("url", from).putExtra("filename", "big.wav")).setup().get();
        shadowOf(player).clickMenuItem(0);
        return player;
    }

    @Test
    public void customPlayerSaveFailuresAndCancelKeepNothing() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with no listener, so the first
        // save fails to connect.
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        // no server at all, then a server without the file
        for (String from : new String[] {"http://localhost:" + closedPort + "/clip/big.wav", url + "clip/big.wav"}) {
            ShadowToast.reset();
            savingPlayer(from);
            waitForToast(R.string.filedownloader_toast_failed);
            // Failed saves offer no open dialog and keep no file.
            assertNull(TestSupport.shownDialog());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "download/clip_big.wav").exists());
        }

        cancelMidway(this::savingPlayer, new File(Environment.getExternalStorageDirectory(), "download/clip_big.wav"));
    }
}
