/*
 * Robolectric tests of the home screen. Each test registers a fake home app and three launcher
 * apps in the shadow package manager, then opens MainActivity. It checks the app list in the
 * fmBatterySaveMain fragment, the search filter, the per-row lock switches, the navigation drawer,
 * and the shortcut and auto-start offers that come only once. setUp runs StartFlow.start and makes
 * paused AsyncTasks run inline before any activity is built, so loading done during setup ends
 * within it and the following main-looper idle. LockServiceTest reuses app and installApps.
 */
package com.selleno.applock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.selleno.applock.MainActivity;
import com.selleno.applock.R;
import com.selleno.applock.SharedPreference;
import com.selleno.applock.StartFlow;
import com.selleno.applock.allmain.MainActivity3;
import com.selleno.applock.lo.patterntheme.PthemeActivity;
import com.selleno.applock.lo.pintheme.PinthemeActivity;
import com.selleno.applock.lockServic;
import com.selleno.applock.masteer.fragment.fmBatterySaveMain;
import com.selleno.applock.rec.NewAppAddReceiver;
import com.selleno.applock.util.AppInfo;
import com.selleno.applock.wa.WallpapeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a launcher (or home) activity of packageName, labelled label. */
    static void addApp(String category, String packageName, String label) {
        // Each entry is keyed by an ACTION_MAIN intent carrying only the given category, so one
        // package can be added once as home and once as launcher. The activity name is derived, so
        // com.example.zeta gets com.example.zeta.Main.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(category), info);
    }

    /** The home screen and launcher apps every test of the home and the lock service has. */
    static void installApps() {
        // com.example.home is registered both as home and as launcher, so the first test can check
        // that it stays out of the list even though the launcher query returns it. Zeta is added
        // before Alpha, so the expected order Alpha, Zeta cannot come from insertion order alone.
        addApp(Intent.CATEGORY_HOME, "com.example.home", "Home");
        addApp(Intent.CATEGORY_LAUNCHER, "com.example.home", "Home");
        addApp(Intent.CATEGORY_LAUNCHER, "com.example.zeta", "Zeta");
        addApp(Intent.CATEGORY_LAUNCHER, "com.example.alpha", "Alpha");
    }

    @Before
    public void setUp() {
        StartFlow.start();
        // With Runnable::run as executor, every paused AsyncTask runs on the calling thread, so
        // its results are in place before the assertions read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installApps();
    }

    static MainActivity open() {
        // setup() drives the activity through create, start, resume and visible. The later idle
        // runs work posted to the main looper, such as fragment transactions, so home(activity)
        // can find the fragment.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static fmBatterySaveMain home(MainActivity activity) {
        // Reads whatever fragment sits in R.id.frame_container; the cast throws ClassCastException
        // if another fragment is shown there.
        return (fmBatterySaveMain) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    /** The activities started since the last call, oldest first (Robolectric hands out the newest first). */
    static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity pops the newest intent and returns null once the queue is empty,
        // so inserting at index 0 rebuilds launch order. For example, starting A then B pops as B,
        // A and ends up as [A, B]. The queue is drained, so the next call sees only later starts.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        return started;
    }

    @Test
    public void listsLauncherAppsSortedWithoutItselfOrTheHomeAppAndStartsTheLockService() {
        MainActivity activity = open();
        // Of the three launcher entries only Alpha and Zeta remain, in name order, so the home
        // package is dropped. The adapter must hold the same two rows as the fragment's list.
        assertEquals(Arrays.asList("Alpha", "Zeta"), names(home(activity).list));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerViewAppLockList)).getAdapter().getItemCount());

        boolean lockServiceStarted = false;
        Intent service;
        // Every started service is drained and checked, since other services may be started around
        // the lock service; the |= keeps the flag true once any match is seen.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            lockServiceStarted |= service.getComponent().getClassName().equals(lockServic.class.getName());
        }
        assertTrue(lockServiceStarted);
    }

    @Test
    public void searchFiltersByNameAndAnEmptyQueryShowsAllAgain() {
        MainActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // "ZE" keeps Zeta and drops Alpha, so matching ignores case. Filtering happens on the text
        // change, without a submit.
        search.setQuery("ZE", false);
        assertEquals(Arrays.asList("Zeta"), names(home(activity).list));
        // Clearing the query must restore the full list in sorted order, not keep the last filter.
        search.setQuery("", false);
        assertEquals(Arrays.asList("Alpha", "Zeta"), names(home(activity).list));
    }

    @Test
    public void rowSwitchLocksAndUnlocksInTheStoreAutoLockWrites() {
        // An app auto-locked on install shows as locked: both meet in one store.
        new NewAppAddReceiver().onReceive(app(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.zeta")));
        // The receiver runs before the activity opens, so Zeta is already stored as locked when
        // the rows are bound.
        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerViewAppLockList);
        // A RecyclerView creates no children until it is measured and laid out. The fixed 1080 by
        // 1920 pass makes child 0 the Alpha row and child 1 the Zeta row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        SwitchCompat alpha = list.getChildAt(0).findViewById(R.id.lockSwitch);
        SwitchCompat zeta = list.getChildAt(1).findViewById(R.id.lockSwitch);
        assertFalse(alpha.isChecked());
        assertTrue(zeta.isChecked());

        // Checking Alpha adds it to the store the receiver wrote, giving both packages. The stored
        // order is not part of the contract, hence sorted().
        alpha.performClick();
        assertEquals(Arrays.asList("com.example.alpha", "com.example.zeta"),
                sorted(new SharedPreference().getLocked(app())));
        alpha.performClick();
        zeta.performClick();
        // Unchecking both empties the store, and getLocked then returns null rather than an empty
        // list.
        assertNull(new SharedPreference().getLocked(app()));
    }

    static List<String> sorted(List<String> list) {
        // Sorts a copy, so the list getLocked returned is left as it was.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Test
    public void drawerOpensThemesWallpaperRateAndShareAndBackGoesToMainActivity3() {
        MainActivity activity = open();
        // Drains the starts made while opening, so the indexes below count only the drawer
        // actions.
        startedActivities();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        for (int id : new int[]{R.id.layoutTheme, R.id.pinlock, R.id.wall, R.id.rate, R.id.share}) {
            // Each menu item's action runs in array order, so started.get(0) to get(4) line up
            // with theme, pin theme, wallpaper, rate and share.
            nav.getMenu().performIdentifierAction(id, 0);
        }
        List<Intent> started = startedActivities();
        assertEquals(PthemeActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(PinthemeActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(WallpapeActivity.class.getName(), started.get(2).getComponent().getClassName());
        assertEquals("market://details?id=com.selleno.applock", started.get(3).getDataString());
        // The share start is a chooser whose wrapped intent sits in EXTRA_INTENT; only its action
        // and the end of its text are checked.
        Intent share = started.get(4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.selleno.applock"));

        // Back from the home screen starts MainActivity3 and also finishes this activity.
        activity.onBackPressed();
        assertEquals(MainActivity3.class.getName(), startedActivities().get(0).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortcutsAndTheAutoStartScreenAreOfferedOnce() {
        // Setting the manufacturer and registering its auto-start activity lets the first open
        // resolve and launch that component.
        ShadowBuild.setManufacturer("OnePlus");
        ComponentName autoStart = new ComponentName("com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(autoStart);

        open();
        // The first open sends four install-shortcut broadcasts and opens the auto-start screen.
        // The second open runs in the same test with the same stored state, and it sends none and
        // skips the screen, which shows that each is offered only once.
        assertEquals(4, shortcutBroadcasts());
        assertTrue(startedActivities().stream().anyMatch(i -> autoStart.equals(i.getComponent())));

        open();
        assertEquals(0, shortcutBroadcasts());
        assertFalse(startedActivities().stream().anyMatch(i -> autoStart.equals(i.getComponent())));
    }

    static int shortcutBroadcasts() {
        int count = 0;
        // Counts only the install-shortcut action, then clears the record, so each call sees only
        // broadcasts sent since the previous call.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        shadowOf(app()).clearBroadcastIntents();
        return count;
    }
}
