/*
 * Tests the battery saver screen against a faked phone: a sticky battery broadcast at 50 percent
 * and discharging, a starting brightness of 200, a two-minute screen timeout, and one extra
 * installed package. With write-settings access, optimizing lowers brightness and timeout to the
 * screen's own constants. Unless the kill-app preference is off, it also kills background apps.
 * Without access, it changes nothing, opens the write-settings page and finishes.
 */
package com.selleno.applock.masteer;

import static com.selleno.applock.masteer.Phone.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.selleno.applock.R;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.activity.BatterySaverActivity;
import com.selleno.applock.masteer.activity.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // AsyncTask work runs inline; optimize still idles the main looper to deliver what that
        // work posts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Phone.install("com.example.free", 0, true);
        resolver = context().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The broadcast is sticky, so the activity receives this battery state as soon as it
        // registers for ACTION_BATTERY_CHANGED.
        context().sendStickyBroadcast(battery);
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this process's uid, which decides whether the screen may
     * change system settings.
     */
    private static void allowWriteSettings(int mode) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context().getPackageName(), mode);
    }

    private BatterySaverActivity optimize() {
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        activity.findViewById(R.id.btnSaverOptimize).performClick();
        // Idles the main looper so that work posted by the click has run before the caller makes
        // its assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String backgroundKilled() {
        // Returns the package the shadow ActivityManager last saw passed to
        // killBackgroundProcesses, or null if there was none.
        return shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void withAccessShowsTimeLeftAndLowersScreenUse() throws Exception {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        BatterySaverActivity activity = optimize();
        assertEquals("Battery 50%", ((TextView) activity.findViewById(R.id.tvBatteryLevel)).getText().toString());
        // Level 50 of scale 100 reads as 50 percent, and for that state the time-left text shows
        // 10 hours.
        assertEquals("Time left: 10h 0m", ((TextView) activity.findViewById(R.id.tvTimeLeft)).getText().toString());
        assertEquals(BatterySaverActivity.LOW_BRIGHTNESS, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(BatterySaverActivity.SHORT_TIMEOUT, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("com.example.free", backgroundKilled());
    }

    @Test
    public void killAppSwitchOffLeavesAppsRunning() {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Turning the kill-app preference off keeps the screen changes but skips killing apps.
        SharePreferenceUtils.getInstance(context()).setKillApp(false);
        optimize();
        assertEquals(BatterySaverActivity.LOW_BRIGHTNESS, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertNull(backgroundKilled());
    }

    @Test
    public void withoutAccessAsksForItAndChangesNothing() {
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        BatterySaverActivity activity = optimize();
        // Brightness keeps its starting value of 200, which shows nothing was written without
        // access.
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionGuideClosesOnTouch() {
        PermissionActivity guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        guide.findViewById(R.id.lrPermission).performClick();
        assertTrue(guide.isFinishing());
    }
}
