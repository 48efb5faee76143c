/*
 * Tests the vault. Home tiles open the image, audio, video and file lists, and each list's add
 * button opens an Add picker. A picker shows only its own kind of media from FakeMediaStore.
 * Hiding removes the originals from storage, finishes the picker and stores a count in the default
 * SharedPreferences. A list screen shows the hidden files, and unhiding puts a file back at its
 * original path. Helpers idle the main looper because clicks and list layout are processed through
 * it.
 */
package com.selleno.applock.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selleno.applock.R;
import com.selleno.applock.FakeMediaStore;
import com.selleno.applock.StartFlow;
import com.selleno.applock.vault.audios.AudiosActivity;
import com.selleno.applock.vault.audios.add.AddAudiosActivity;
import com.selleno.applock.vault.files.FilesActivity;
import com.selleno.applock.vault.files.add.AddFilesActivity;
import com.selleno.applock.vault.image.ImagesActivity;
import com.selleno.applock.vault.image.add.AddImagesActivity;
import com.selleno.applock.vault.video.VideoActivity;
import com.selleno.applock.vault.video.VideoPlayActivity;
import com.selleno.applock.vault.video.add.AddVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * The application context, used to read the count preferences and to find the vault directory.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartFlow.start();
        FakeMediaStore.install();
    }

    /**
     * Writes 2048 bytes, which the video list shows as "2.00 KB", then registers the file with
     * FakeMediaStore under the given mime and media type.
     */
    File addMedia(String path, String mime, int mediaType) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        FakeMediaStore.add(file, mime, mediaType, 0);
        return file;
    }

    /** Idles after each click: ButterKnife's debouncing turns clicks back on through the looper. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so adapter changes posted to the looper are applied before the list is read.
     */
    static RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Only laid-out rows have a holder. list() idles first so that the layout has happened.
     */
    static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns -1 when the key was never written. hidingWithNothingSelectedDoesNothing relies on
     * this to show that no count was stored.
     */
    int count(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(key, -1);
    }

    @Test
    public void homeOpensEachKind() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        int[] tiles = {R.id.image, R.id.audios, R.id.videos, R.id.files};
        Class<?>[] screens = {ImagesActivity.class, AudiosActivity.class, VideoActivity.class, FilesActivity.class};
        // Each tile opens its own list screen. That screen, built from the intent it was given,
        // must start a picker from a class whose name contains ".Add".
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            click(screen, R.id.fab_add);
            assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().contains(".Add"));
        }
    }

    @Test
    public void hideTwoVideosThenUnhideOne() throws Exception {
        // Two videos and one image. The video picker must list only the two videos.
        File a = addMedia("Movies/a.mp4", "video/mp4", 3);
        File b = addMedia("Movies/b.mp4", "video/mp4", 3);
        addMedia("Pictures/c.jpg", "image/jpeg", 1);
        AddVideoActivity add = Robolectric.setupActivity(AddVideoActivity.class);
        assertEquals(2, list(add).getAdapter().getItemCount());
        // Selecting all is what makes the hide button visible.
        click(add, R.id.chk_select_all);
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_hide).getVisibility());
        click(add, R.id.btn_hide);
        // Both originals are gone, the picker has finished, and the video count stored is 2.
        assertFalse(a.exists() || b.exists());
        assertTrue(add.isFinishing());
        assertEquals(2, count("constant_video_count"));

        VideoActivity videos = Robolectric.setupActivity(VideoActivity.class);
        assertEquals(2, list(videos).getAdapter().getItemCount());
        TextView title = row(videos, 0).findViewById(R.id.txt_title);
        // The row order is not fixed, so either name is accepted. The title read here later
        // decides which file should come back.
        assertTrue(title.getText().toString().matches("[ab]\\.mp4"));
        assertEquals("2.00 KB", ((TextView) row(videos, 0).findViewById(R.id.txt_size)).getText().toString());
        // Edit mode turns a row click into a selection instead of playback. Selecting row 0 and
        // unhiding then restores just that video.
        click(videos, R.id.btn_edit);
        row(videos, 0).performClick();
        click(videos, R.id.btn_unhide);
        File back = title.getText().toString().equals("a.mp4") ? a : b;
        assertTrue(back.isFile());
        // Only the selected video returns; the other stays hidden, and the list shrinks to one
        // row.
        assertFalse((back == a ? b : a).exists());
        assertEquals(1, list(videos).getAdapter().getItemCount());
    }

    @Test
    public void selectAllAndDeselectDriveTheButtons() throws Exception {
        // Files are created straight inside the vault directory, bypassing the picker, so the list
        // starts with two hidden videos.
        File vault = VideoActivity.getVaultDir(app, "video");
        for (String name : new String[]{"/x/a.mp4", "/x/b.mp4"}) {
            File hidden = new File(vault, name);
            hidden.getParentFile().mkdirs();
            hidden.createNewFile();
        }
        VideoActivity videos = Robolectric.setupActivity(VideoActivity.class);
        CheckBox all = videos.findViewById(R.id.chk_select_all);
        View unhide = videos.findViewById(R.id.btn_unhide);
        assertEquals(View.GONE, unhide.getVisibility());
        // Select-all checks the box and shows unhide. Deselecting one row unchecks the box but
        // keeps unhide while any row stays selected. Deselecting the last row hides unhide.
        click(videos, R.id.chk_select_all);
        assertTrue(all.isChecked());
        assertEquals(View.VISIBLE, unhide.getVisibility());
        row(videos, 0).performClick();
        assertFalse(all.isChecked());
        assertEquals(View.VISIBLE, unhide.getVisibility());
        row(videos, 1).performClick();
        assertFalse(all.isChecked());
        assertEquals(View.GONE, unhide.getVisibility());
    }

    @Test
    public void playHiddenVideo() throws Exception {
        // The file is stored under the vault directory at the same relative path it had before
        // being hidden.
        File hidden = new File(VideoActivity.getVaultDir(app, "video"), "/Movies/a.mp4");
        hidden.getParentFile().mkdirs();
        hidden.createNewFile();
        VideoActivity videos = Robolectric.setupActivity(VideoActivity.class);
        // Outside edit mode a row click plays the video. The player gets the hidden file's own
        // path in the "video_file" extra and titles its action bar "Video".
        row(videos, 0).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(hidden.getPath(), play.getStringExtra("video_file"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals("Video", player.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void hideAndUnhideAudiosImagesAndFiles() throws Exception {
        // Each row gives the relative path, the mime type, the media type and the preference key
        // for that kind's hidden count.
        String[][] kinds = {{"Music/s.mp3", "audio/mpeg", "2", "constant_audio_count"},
                {"Pictures/p.png", "image/png", "1", "constant_image_count"},
                {"Documents/d.pdf", "application/pdf", "0", "constant_files_count"}};
        Class<?>[] pickers = {AddAudiosActivity.class, AddImagesActivity.class, AddFilesActivity.class};
        Class<?>[] lists = {AudiosActivity.class, ImagesActivity.class, FilesActivity.class};
        for (int i = 0; i < kinds.length; i++) {
            File file = addMedia(kinds[i][0], kinds[i][1], Integer.parseInt(kinds[i][2]));
            Activity add = Robolectric.setupActivity(pickers[i].asSubclass(Activity.class));
            // Only this kind is listed: the earlier kinds' files are back on storage too.
            assertEquals(1, list(add).getAdapter().getItemCount());
            click(add, R.id.chk_select_all);
            click(add, R.id.btn_hide);
            // Hiding removes the original and stores a count of 1 for this kind.
            assertFalse(file.exists());
            assertEquals(1, count(kinds[i][3]));

            Activity hidden = Robolectric.setupActivity(lists[i].asSubclass(Activity.class));
            // Unlike the video list, clicking a row here outside edit mode starts no activity.
            row(hidden, 0).performClick();
            assertNull(shadowOf(hidden).getNextStartedActivity());
            click(hidden, R.id.chk_select_all);
            click(hidden, R.id.btn_unhide);
            // Unhiding puts the file back at its original path and empties the list.
            assertTrue(file.isFile());
            assertEquals(0, list(hidden).getAdapter().getItemCount());
        }
    }

    @Test
    public void hidingWithNothingSelectedDoesNothing() throws Exception {
        File a = addMedia("Movies/a.mp4", "video/mp4", 3);
        AddVideoActivity add = Robolectric.setupActivity(AddVideoActivity.class);
        // With nothing selected, hide keeps the file and the picker open, and writes no count, so
        // the default of -1 is read.
        click(add, R.id.btn_hide);
        assertTrue(a.isFile());
        assertFalse(add.isFinishing());
        assertEquals(-1, count("constant_video_count"));
    }
}
