/*
 * Tests CleanActivity's junk scan and delete, and the message CleanResultActivity then shows.
 * AsyncTasks run inline, so idling the main looper finishes both the scan and the clean. Junk
 * files and look-alike files are written under external storage. The test then checks that the
 * shown size counts only the junk, that only the junk is deleted, and that the clean's time stamp
 * and the hand-off to the result screen follow.
 */
package com.selleno.applock.masteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.selleno.applock.R;
import com.selleno.applock.masteer.Utilsb.Utils;
import com.selleno.applock.masteer.activity.CleanActivity;
import com.selleno.applock.masteer.activity.CleanResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {

    @Before
    public void setUp() {
        // Every AsyncTask's background work now runs directly on the calling thread, so a looper
        // idle is enough to finish it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates the parent directories, then writes size zero bytes. The file is returned so the
     * test can later check that it exists.
     */
    private static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cleansJunkOnlyAndShowsTheSizeFreed() throws IOException {
        // The junk sizes add up to 100 + 200 + 300 + 400 = 1000 bytes, and that total is the size
        // the screen must report. The .LOG extension checks that the match ignores case.
        File[] junk = {write("Android/data/com.example.free/cache/c.bin", 100),
                write("DCIM/.thumbnails/t.jpg", 200), write("Download/a.tmp", 300), write("Download/b.LOG", 400)};
        // These files sit close to junk but must survive: cache.bin is under files/ rather than
        // cache/, the .txt sits beside the .tmp, and the top-level cache folder is not under
        // Android/data.
        File[] kept = {write("Android/data/com.example.free/files/cache.bin", 500),
                write("Download/keep.txt", 600), write("cache/x.bin", 700)};
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.junk_found, Formatter.formatFileSize(activity, 1000)),
                text(activity, R.id.tvJunkSize));
        // Before any clean, the clean interval allows one. After the click, the clean's time is
        // stamped, so the same check turns false.
        assertTrue(Utils.checkShouldDoing(activity, Utils.TYPE_CLEAN));

        activity.findViewById(R.id.btnClean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (File file : junk) {
            assertFalse(file.getPath(), file.exists());
        }
        for (File file : kept) {
            assertTrue(file.getPath(), file.exists());
        }
        assertFalse(Utils.checkShouldDoing(activity, Utils.TYPE_CLEAN));
        // The clean activity finishes and starts the result screen. Building the result screen
        // from that intent shows the freed size, the same 1000 bytes.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        CleanResultActivity shown = Robolectric.buildActivity(CleanResultActivity.class, result).setup().get();
        assertEquals(shown.getString(R.string.clean_result, Formatter.formatFileSize(shown, 1000)),
                text(shown, R.id.tvCleanResult));
    }

    @Test
    public void resultAloneSaysCleanedRecently() {
        // With no extras in the intent, the result screen falls back to the "cleaned recently"
        // text.
        CleanResultActivity shown = Robolectric.buildActivity(CleanResultActivity.class).setup().get();
        assertEquals(shown.getString(R.string.clean_recently), text(shown, R.id.tvCleanResult));
    }
}
