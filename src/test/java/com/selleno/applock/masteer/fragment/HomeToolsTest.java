/*
 * Starts MainActivity the way the app starts and checks where each home button leads. setUp
 * registers a home launcher, allows the usage-stats app-op and overlays, builds the activity and
 * idles. click() clears the started-activity queue, clicks, idles, and returns the last intent
 * started. The tests also cover the start of BatteryService, the clean button's choice based on
 * the last clean time, and the battery saver's choice based on the write-settings app-op.
 */
package com.selleno.applock.masteer.fragment;

import static com.selleno.applock.masteer.Phone.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.selleno.applock.MainActivity;
import com.selleno.applock.R;
import com.selleno.applock.StartFlow;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.Utilsb.Utils;
import com.selleno.applock.masteer.activity.AppManagerActivity;
import com.selleno.applock.masteer.activity.BatterySaverActivity;
import com.selleno.applock.masteer.activity.BoostActivity;
import com.selleno.applock.masteer.activity.CleanActivity;
import com.selleno.applock.masteer.activity.CleanResultActivity;
import com.selleno.applock.masteer.activity.CoolActivity;
import com.selleno.applock.masteer.service.BatteryService;
import com.selleno.applock.vault.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

/** The home screen's tool, vault and file manager buttons, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {

    /**
     * The controller is kept so that click() can read the live activity through get() each time.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        StartFlow.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A ResolveInfo for ACTION_MAIN with CATEGORY_HOME, so that queries for the phone's
        // launcher find a package.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = launcher.activityInfo.name = "com.example.home";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        launcher.activityInfo.applicationInfo.packageName = "com.example.home";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        // The usage-stats op and overlay permission are set before MainActivity is built, so both
        // already hold during its start-up.
        setAppOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the mode for this app's own uid and package, which is the pair AppOpsManager is asked
     * about for the app itself.
     */
    private static void setAppOp(String op, int mode) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(op, Process.myUid(), context().getPackageName(), mode);
    }

    /** Clicks a view of the home screen and returns the activity it started last. */
    private Intent click(int id) {
        // Each getNextStartedActivity call removes one entry, so this empty loop drains the queue.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
        home.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        // If one click starts several activities, only the last is returned; if it starts none,
        // the result is null.
        for (Intent next; (next = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static String screen(Intent intent) {
        // Intents for system screens, such as ACTION_MANAGE_WRITE_SETTINGS, have an action but no
        // component, so the action is returned for them.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void startsTheBatteryServiceAndOpensTheTools() {
        boolean serviceStarted = false;
        // Every started service is drained and checked, so BatteryService counts no matter where
        // it sits in the queue.
        for (Intent next; (next = shadowOf(home.get()).getNextStartedService()) != null; ) {
            serviceStarted |= BatteryService.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(serviceStarted);
        assertEquals(BoostActivity.class.getName(), screen(click(R.id.lrBoost)));
        assertEquals(CoolActivity.class.getName(), screen(click(R.id.lrCool)));
        assertEquals(AppManagerActivity.class.getName(), screen(click(R.id.lrManager)));
        assertEquals(HomeActivity.class.getName(), screen(click(R.id.vault)));
        assertEquals(com.selleno.applock.filemanager.MainActivity.class.getName(), screen(click(R.id.filemanag)));
    }

    @Test
    public void cleanOpensTheResultAloneWhenCleanedRecently() {
        assertEquals(CleanActivity.class.getName(), screen(click(R.id.lrClean)));
        // Stamping the clean time as now makes the same button skip the scan and go straight to
        // the result screen.
        SharePreferenceUtils.getInstance(context()).setTime(Utils.TYPE_CLEAN, System.currentTimeMillis());
        assertEquals(CleanResultActivity.class.getName(), screen(click(R.id.lrClean)));
    }

    @Test
    public void batterySaverOpensOnceWriteSettingsIsAllowed() {
        // MODE_ERRORED denies write-settings, so the button opens the system settings screen
        // instead of the battery saver.
        setAppOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen(click(R.id.btnOptimize)));
        setAppOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED);
        assertEquals(BatterySaverActivity.class.getName(), screen(click(R.id.btnOptimize)));
    }
}
