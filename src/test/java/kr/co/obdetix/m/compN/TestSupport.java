package kr.co.obdetix.m.compN;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** Starts the backend stand-in on the port that url_root names, and waits on background work. */
public final class TestSupport {
    private TestSupport() {
    }

    public static BackendServer startBackend(File root) throws IOException {
        // url_root must name an explicit port: getPort gives -1 otherwise, and binding to -1
        // fails.
        Uri rootUrl = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_root));
        return new BackendServer(rootUrl.getPort(), root,
                RuntimeEnvironment.getApplication().getString(R.string.url_file));
    }

    /** The backend stand-in serving a fresh folder, for one test. */
    public static class Backend extends ExternalResource {
        File root;
        private BackendServer server;

        @Override
        protected void before() throws IOException {
            root = Files.createTempDirectory("www").toFile();
            server = startBackend(root);
        }

        @Override
        protected void after() {
            // UploadTest also calls this mid-test to take the server away; the rule's own later
            // call is then harmless, since closing a closed ServerSocket does nothing.
            server.stop();
        }

        File write(String path, byte[] data) throws IOException {
            return TestSupport.write(root, path, data);
        }
    }

    public static File write(File root, String path, byte[] data) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** The alert dialog showing, if any, other than a progress dialog. */
    public static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, hence isShowing; ProgressDialog extends
        // AlertDialog and is left out so a busy indicator never counts as a question.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    public static AlertDialog waitForDialog() {
        waitFor(() -> shownDialog() != null);
        return shownDialog();
    }

    /** Clicks a dialog button and runs what the click posts. */
    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs everything due on the main looper at once, such as the dismissal and whatever the
        // click handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper in small steps while background threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real time,
        // so about 6 s pass before it fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again so that a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
