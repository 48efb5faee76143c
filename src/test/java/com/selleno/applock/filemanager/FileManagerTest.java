/*
 * Tests the filemanager MainActivity after StartFlow.start(). setUp grants storage permissions,
 * registers StatFs numbers for the listed storage root, and writes a small Docs tree whose names,
 * sizes and dates each give a different order. Helpers open the screen, lay out lists so
 * RecyclerView creates rows, click rows by their shown name, pick items from the overflow popup
 * and read the adapter's full item list. Every click is followed by idle(), which runs the looper
 * 400 ms ahead and delivers the AsyncTask results, whose background work runs inline.
 */
package com.selleno.applock.filemanager;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selleno.applock.R;
import com.selleno.applock.FakeMediaStore;
import com.selleno.applock.StartFlow;
import com.selleno.applock.filemanager.adapters.FileAdapter;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.masteer.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file manager after the real start-up: permission gate, storages, folders, shortcuts, search, sort, new folder, back. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private Application app;
    private File root;
    /**
     * Set by open() or built directly by the permission tests.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StartFlow.start();
        // Background work of the list and search tasks runs at once; results arrive when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Granted for every test; the permission tests deny them again before opening.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // the storage the app lists (Robolectric's Environment.getExternalStorageDirectory is another dir)
        root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        // 100 blocks in total, 40 free and 40 available, so the screen shows 60 of 100 blocks as
        // used.
        ShadowStatFs.registerStats(root, 100, 40, 40);
        // name, size and date orders all differ
        file("Docs/notes.txt", 30, 2000);
        file("Docs/b.log", 20, 1000);
        file("Docs/c.md", 10, 3000);
        file("Docs/Sub/Notebook.md", 1, 1000);
    }

    /**
     * Writes size zero bytes, creating parent folders as needed, then sets the modification time
     * to date in milliseconds.
     */
    private File file(String path, int size, long date) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(date);
        return f;
    }

    private void idle() {
        // past the 300 ms tap guards
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void open() {
        // setup() resumes the screen; with permissions granted the main layout is shown.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private List<String> names() {
        // Reads the adapter's items rather than visible rows, so no layout is needed.
        ArrayList<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.listView);
        for (FileItem item : ((FileAdapter) list.getAdapter()).getAllFiles()) names.add(item.getName());
        return names;
    }

    private static void layout(View v) {
        // RecyclerView creates child rows only after measure and layout; 1000 by 4000 px leaves
        // room for every row these tests list.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 4000);
    }

    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.listView);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the text shown in tv_name.
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + names());
    }

    private void clickRow(String name) {
        row(name).performClick();
        idle();
    }

    private void openDocs() {
        ((ViewGroup) activity.findViewById(R.id.container_storage_devices)).getChildAt(0).performClick();
        idle();
        clickRow("Docs");
    }

    private void menu(int titleRes) {
        activity.findViewById(R.id.btn_more).performClick();
        idle();
        // The overflow menu opens as a popup window, so it is searched among the window manager's
        // views rather than in the activity's tree.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        String title = activity.getString(titleRes);
        for (View v : wm.getViews()) {
            ListView lv = find(v, ListView.class);
            if (lv == null) continue;
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (lv.getAdapter().getItem(i).toString().equals(title)) {
                    // Clicks item i with no view; position and id are both i.
                    lv.performItemClick(null, i, i);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first view of the type, the starting view included.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void grantedOpensScreenWithStorageUsedOfTotal() {
        open();
        ViewGroup storages = activity.findViewById(R.id.container_storage_devices);
        assertEquals(1, storages.getChildCount());
        View row = storages.getChildAt(0);
        assertEquals(activity.getString(R.string.internal_storage), ((TextView) row.findViewById(R.id.tv_storage)).getText());
        // Used is 100 - 40 = 60 blocks, at 4096 bytes each.
        assertEquals(Formatter.formatFileSize(activity, 60 * 4096) + " / " + Formatter.formatFileSize(activity, 100 * 4096),
                ((TextView) row.findViewById(R.id.tv_capacity_storage)).getText().toString());
    }

    @Test
    public void deniedForGoodLeadsToSettingsThenRecheckOpensScreen() {
        // Denied, with no rationale by default, so the screen asks at once.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request uses code 77, and the main layout is absent until access is granted.
        assertEquals(77, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.findViewById(R.id.layout_main));
        // Clears earlier starts so the settings intent is the next one.
        shadowOf(activity).clearNextStartedActivities();

        // A denial with no rationale to show counts as final: a toast appears, and a dialog offers
        // the app's settings page.
        activity.onRequestPermissionsResult(77, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.grantfailed), ShadowToast.getTextOfLatestToast());
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Returning from settings checks the permissions again whatever the result code, and the
        // main layout appears.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertNotNull(activity.findViewById(R.id.layout_main));
    }

    @Test
    public void rationaleAsksAgainAfterDenialAndCancelLeaves() {
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        PackageManager pm = app.getPackageManager();
        // With rationale flags true, a rationale dialog comes before the request.
        shadowOf(pm).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        shadowOf(pm).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(77, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(77, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second denial shows a new dialog; its negative button finishes the activity.
        assertTrue(again != rationale && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foldersOpenBreadcrumbGoesUpAndFileOpensByMimeType() throws Exception {
        open();
        openDocs();
        // Folders come before files, and files sort by name, so Sub precedes b.log.
        assertEquals(Arrays.asList("Sub", "b.log", "c.md", "notes.txt"), names());
        clickRow("Sub");
        assertEquals(Arrays.asList("Notebook.md"), names());

        ViewGroup path = activity.findViewById(R.id.buttons_path);
        View docsButton = null;
        for (int i = 0; i < path.getChildCount(); i++) {
            View v = path.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("Docs")) docsButton = v;
        }
        // The breadcrumb button labelled Docs goes back up from Sub.
        docsButton.performClick();
        idle();
        assertEquals(Arrays.asList("Sub", "b.log", "c.md", "notes.txt"), names());

        // the type icon gets room inside its padding at the default density, so Glide draws it
        ImageView icon = row("notes.txt").findViewById(R.id.iv_icon);
        Phone.waitUntil(() -> icon.getDrawable() != null);

        clickRow("notes.txt");
        // The view intent is read from the application's started list.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The mime type comes from the .txt extension.
        assertEquals("text/plain", view.getType());
        assertEquals(Uri.fromFile(new File(root, "Docs/notes.txt")), view.getData());
    }

    private void media(String path, String mime, int mediaType) throws Exception {
        // Writes a 5-byte file and records it in FakeMediaStore with the given mime and media
        // type.
        FakeMediaStore.add(file(path, 5, 1000), mime, mediaType, 12288);
    }

    @Test
    public void eachShortcutListsItsKindWithCountAndDownloadsListsTheFolder() throws Exception {
        // A fresh, empty table before any media rows are added and before the screen queries.
        FakeMediaStore.install();
        media("Pictures/a.jpg", "image/jpeg", 1);
        media("Pictures/b.png", "image/png", 1);
        media("Music/c.mp3", "audio/mpeg", 2);
        media("Movies/d.mp4", "video/mp4", 3);
        media("Apps/e.apk", "application/vnd.android.package-archive", 0);
        // Not in the media table: the Downloads shortcut lists the folder itself.
        file("Download/f.pdf", 5, 1000);
        open();
        String[][] expected = {{"a.jpg", "b.png"}, {"c.mp3"}, {"d.mp4"}, {"e.apk"}, {"f.pdf"}};
        // Shortcut positions 0 to 4 match the rows of expected: images, audio, video, apps and
        // downloads.
        for (int type = 0; type < 5; type++) {
            RecyclerView shortcuts = activity.findViewById(R.id.rv_shorcuts);
            layout(shortcuts);
            shortcuts.getChildAt(type).performClick();
            idle();
            assertEquals(Arrays.asList(expected[type]), names());
            // One item reads "(1 item)" and any other count "(n items)".
            assertEquals("(" + expected[type].length + (expected[type].length == 1 ? " item)" : " items)"),
                    text(R.id.tv_describe_shortcut));
            // Back returns to the main screen before the next shortcut.
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void searchFindsNamesBelowFolderIgnoringCaseEmptyQueryDoesNothingAndBackReturns() {
        open();
        openDocs();
        activity.findViewById(R.id.btn_search).performClick();
        idle();
        EditText input = activity.findViewById(R.id.ed_input_search);
        // A blank query changes nothing: the shortcut label stays hidden and Docs' 4 entries
        // remain.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_label_shortcut).getVisibility());
        assertEquals(4, names().size());

        input.setText("NOTE");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The match ignores case and reaches subfolders: Notebook.md in Sub and notes.txt in Docs.
        assertEquals(Arrays.asList("Notebook.md", "notes.txt"), names());
        assertEquals("Search Result: NOTE", text(R.id.tv_name_shortcut));
        assertEquals("(2 items)", text(R.id.tv_describe_shortcut));

        // a folder opened from the results, then back on the search bar: the folder searched in
        input.setText("SUB");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        clickRow("Sub");
        assertEquals(Arrays.asList("Notebook.md"), names());
        activity.findViewById(R.id.btn_back_search).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_main).getVisibility());
        assertEquals(Arrays.asList("Sub", "b.log", "c.md", "notes.txt"), names());
    }

    @Test
    public void eachSortOrderKeepsFoldersFirstAndIsKept() {
        open();
        openDocs();
        int[] items = {R.string.sort_name_a_z, R.string.sort_name_z_a, R.string.sort_size_asc,
                R.string.sort_size_des, R.string.sort_date_asc, R.string.sort_date_des};
        // Traced from setUp: by name b.log, c.md, notes.txt; by size c.md (10), b.log (20),
        // notes.txt (30); by date b.log (1000), notes.txt (2000), c.md (3000). Each pair of rows
        // reverses one of these.
        String[][] orders = {{"b.log", "c.md", "notes.txt"}, {"notes.txt", "c.md", "b.log"},
                {"c.md", "b.log", "notes.txt"}, {"notes.txt", "b.log", "c.md"},
                {"b.log", "notes.txt", "c.md"}, {"c.md", "notes.txt", "b.log"}};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            // Sub stays first in every order; the message names the sort that failed.
            assertEquals(activity.getString(items[i]), "Sub", names().get(0));
            assertEquals(Arrays.asList(orders[i]), names().subList(1, 4));
        }
        // kept: another visit of the folder keeps the last order
        activity.onBackPressed();
        idle();
        openDocs();
        // Reopening Docs keeps the last choice, date descending.
        assertEquals(Arrays.asList("Sub", "c.md", "notes.txt", "b.log"), names());
    }

    @Test
    public void pullToRefreshReloadsTheFolder() throws Exception {
        open();
        openDocs();
        file("Docs/a.txt", 1, 1000);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // SwipeRefreshLayout gives no public way to fire onRefresh, so its listener is read by
        // reflection and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertEquals(Arrays.asList("Sub", "a.txt", "b.log", "c.md", "notes.txt"), names());
        // The spinner is stopped once the reload is done.
        assertFalse(swipe.isRefreshing());
    }

    private void newFolder(String name) {
        menu(R.string.new_folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by type.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newFolderIsCreatedAndListedButEmptyOrDuplicateIsRefused() {
        open();
        openDocs();
        // The name is trimmed, so " Fresh " creates Fresh.
        newFolder(" Fresh ");
        assertTrue(new File(root, "Docs/Fresh").isDirectory());
        assertEquals("\"Fresh\" " + activity.getString(R.string.is_created), ShadowToast.getTextOfLatestToast());
        assertTrue(names().contains("Fresh"));

        // notes.txt already exists in Docs as a file, so the name is refused.
        newFolder("notes.txt");
        assertEquals(activity.getString(R.string.folder_exists), ShadowToast.getTextOfLatestToast());
        newFolder("  ");
        assertEquals(activity.getString(R.string.folder_name_empty), ShadowToast.getTextOfLatestToast());
        // Docs holds Sub, b.log, c.md, notes.txt and Fresh, so 5 entries: neither refused name
        // added anything.
        assertEquals(5, new File(root, "Docs").list().length);
    }

    @Test
    public void backFromFolderShowsMainAndBackFromMainLeaves() {
        open();
        openDocs();
        // The first back leaves the folder for the main view; the second back finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_main).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
