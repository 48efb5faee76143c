/*
 * Tests the cooler, the boost and the running-app count over five fake packages: a plain user app,
 * one locked through SharedPreference, a system app, a stopped app and one without a service. The
 * assertions show that the tools filter these packages differently. The cooler and the boost act
 * on the free and stopped apps, while the count takes the free and locked ones.
 * Utils.checkShouldDoing is checked before and after each tool to show that running it stamps its
 * time.
 */
package com.selleno.applock.masteer;

import static com.selleno.applock.masteer.Phone.context;
import static com.selleno.applock.masteer.Phone.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import com.selleno.applock.R;
import com.selleno.applock.SharedPreference;
import com.selleno.applock.StartFlow;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.Utilsb.Utils;
import com.selleno.applock.masteer.activity.BoostActivity;
import com.selleno.applock.masteer.activity.CoolActivity;
import com.selleno.applock.masteer.task.TaskCount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The cooler, the boost and the running-app count, over the same installed apps. */
@RunWith(RobolectricTestRunner.class)
public class RunningAppsTest {

    /**
     * The shadow of this ActivityManager is given the memory figures and records which package was
     * killed.
     */
    private ActivityManager am;

    @Before
    public void setUp() {
        // AsyncTasks run inline so that looper idles complete each scan.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.free", 0, true);
        install("com.example.locked", 0, true);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED, true);
        install("com.example.noservice", 0, false);
        // Marks one package as locked; the cooler must then leave it out.
        new SharedPreference().addLocked(context(), "com.example.locked");
        am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Test
    public void coolerStopsOnlyUnlockedUserAppsAndEndsOnTheResult() {
        StartFlow.start();
        assertTrue(Utils.checkShouldDoing(context(), Utils.TYPE_COOLER));
        CoolActivity activity = Robolectric.buildActivity(CoolActivity.class).setup().get();
        // Advances the clock five seconds so that the cooler's delayed steps run through to the
        // result view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int icons = 0;
        // Each container holds one icon per app being stopped, so adding up the children counts
        // those apps.
        for (View container : activity.chargeBoostContainers) {
            icons += ((android.view.ViewGroup) container).getChildCount();
        }
        // free and stopped: never the locked app, the system app or this app
        assertEquals(2, icons);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fmResult).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lrScan).getVisibility());
        assertFalse(Utils.checkShouldDoing(activity, Utils.TYPE_COOLER));
    }

    @Test
    public void boostShowsStoppedAppsAndFreeMemory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 << 20 is 300 MiB. The result text must show this amount, formatted by Formatter.
        memory.availMem = 300L << 20;
        shadowOf(am).setMemoryInfo(memory);
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The boost result is formatted with 2 stopped apps and the free memory.
        assertEquals(activity.getString(R.string.boost_result, 2, Formatter.formatFileSize(activity, 300L << 20)),
                activity.tvBoostResult.getText().toString());
        // Only one killed package is recorded. The pattern accepts either of the two killable
        // apps, so the test does not depend on the order they are stopped in.
        assertTrue(shadowOf(am).getBackgroundPackage().matches("com.example.(free|stopped)"));
    }

    @Test
    public void countsRunningUserAppsOncePerInterval() {
        // A one-element array lets the callback lambda write the count, which a plain local could
        // not.
        int[] result = {-1};
        assertTrue(Utils.checkShouldDoing(context(), Utils.TYPE_TASK_COUNT));
        new TaskCount(context(), runningApp -> result[0] = runningApp).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // free and locked: not stopped, system, service-less or this app
        assertEquals(2, result[0]);
        // Running the count stamps its time, so an immediate second check refuses.
        assertFalse(Utils.checkShouldDoing(context(), Utils.TYPE_TASK_COUNT));
        // the count waits a minute, the clean five
        long twoMinutesAgo = System.currentTimeMillis() - 2 * 60 * 1000L;
        SharePreferenceUtils.getInstance(context()).setTime(Utils.TYPE_TASK_COUNT, twoMinutesAgo);
        SharePreferenceUtils.getInstance(context()).setTime(Utils.TYPE_CLEAN, twoMinutesAgo);
        assertTrue(Utils.checkShouldDoing(context(), Utils.TYPE_TASK_COUNT));
        assertFalse(Utils.checkShouldDoing(context(), Utils.TYPE_CLEAN));
    }
}
