/*
 * Robolectric tests of the lock service lockServic. They run it as FrontService, so each test
 * picks the foreground package by setting a static field. The service's timer thread polls that
 * package. The helpers move a package to the front, then sleep and idle the main looper until a
 * lock overlay shows in the shadow window manager, or until the service records the package under
 * "oldlok". setUp locks com.example.alpha, stores PIN 1234 and puts the home package in front;
 * tearDown cancels the timer so it cannot run into the next test. The tests cover PIN and pattern
 * unlock, home-key and fingerprint unlock, screen-lock mode, system packages, auto-lock, and the
 * alarms and receivers that restart the service.
 */
package com.selleno.applock.home;

import static com.selleno.applock.home.HomeTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selleno.applock.FingerprintHandler;
import com.selleno.applock.LauncherActivity;
import com.selleno.applock.R;
import com.selleno.applock.ScreenOnService;
import com.selleno.applock.SharedPreference;
import com.selleno.applock.lo.PinWithFingerprint;
import com.selleno.applock.lo.view.InsertPatternActivityTest;
import com.selleno.applock.lo.view.LockPatternView;
import com.selleno.applock.lockServic;
import com.selleno.applock.rec.BootReciver;
import com.selleno.applock.rec.RepeaterReceiver;
import com.selleno.applock.rec.ScreenOnOffReciever;
import com.selleno.applock.rec.ServiceRestartedReciver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    static final String LOCKED = "com.example.alpha";
    static final String HOME = "com.example.home";

    /**
     * The lock service with the app in front set by the test. Robolectric's usage-events store is
     * not safe to change while the service's timer thread reads it, so the events themselves are
     * tested once, in foregroundAppIsTheLastOneMovedToTheForeground.
     */
    public static class FrontService extends lockServic {
        /**
         * volatile because the test thread writes it while the timer thread reads it through
         * currentActivty; setUp sets it before every test.
         */
        static volatile String front = "";

        @Override
        public String currentActivty() {
            return front;
        }
    }

    lockServic service;

    /**
     * The file the tests write pin, bg, screenlock, rt, unistall and autolock into, and where the
     * service writes oldlok and the per-app screen flag.
     */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 250 rounds of 20 ms, about five seconds, and idles the main looper each
        // round so work the timer posts there runs. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The lock overlays in the window manager (activity windows left out). */
    List<View> overlays() {
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews());
        // The shadow window manager lists every added view, and only RelativeLayout roots count as
        // lock overlays.
        views.removeIf(view -> !(view instanceof RelativeLayout));
        return views;
    }

    /** Brings packageName to the front and waits for the overlay over it. */
    RelativeLayout lockedInFront(String packageName) throws InterruptedException {
        FrontService.front = packageName;
        // Waits for exactly one overlay, so a second overlay stacked on the first keeps this
        // waiting and fails.
        waitFor(() -> overlays().size() == 1);
        RelativeLayout overlay = (RelativeLayout) overlays().get(0);
        // The overlay is measured and laid out at 1080 by 1920 so its buttons and pattern view
        // have sizes before any clicks or draws.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 1080, 1920);
        return overlay;
    }

    /** Brings a package that is not locked to the front and waits for the service to see it. */
    void unlockedInFront(String packageName) throws InterruptedException {
        FrontService.front = packageName;
        // The service writes the last package it handled under oldlok, so seeing it there shows
        // the timer has passed this package without raising an overlay.
        waitFor(() -> packageName.equals(prefs().getString("oldlok", "")));
    }

    static void typePin(View overlay, String digits) {
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its button index, so "12" clicks button1 and
            // then button2.
            overlay.findViewById(keys[c - '0']).performClick();
        }
    }

    static int imageResource(View overlay, int id) {
        // Gives the resource id the shadow drawable was created from, so backgrounds and dots are
        // compared by id.
        return shadowOf(((ImageView) overlay.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() {
        HomeTest.installApps();
        ShadowSettings.setCanDrawOverlays(true);
        new SharedPreference().addLocked(app(), LOCKED);
        // commit writes synchronously, so the PIN is stored before the service is created.
        prefs().edit().putString("pin", "1234").commit();
        FrontService.front = HOME;
    }

    void start() {
        // create() runs only onCreate, which these tests rely on to start the timer and the
        // foreground notification; onStartCommand is never called.
        service = Robolectric.buildService(FrontService.class).create().get();
    }

    /** Ends the service's timer, which runs until the service is destroyed. */
    void stopTimer() throws InterruptedException {
        // HOME goes to the front first so a last timer run raises nothing. The timer field is read
        // by reflection, and the sleep lets a run already in progress end.
        FrontService.front = HOME;
        ((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
        Thread.sleep(50);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (service != null) {
            stopTimer();
        }
    }

    @Test
    public void lockedAppGetsThePinOverlayAWrongPinShakesAndTheRightOneRemovesIt() throws Exception {
        start();
        View overlay = lockedInFront(LOCKED);
        // With no bg stored, the overlay background is gradient_one.
        assertEquals(R.drawable.gradient_one, imageResource(overlay, R.id.bg_layout));

        // 1243 shares the first two digits with the PIN but fails as a whole. The lock image
        // shakes, and after 600 ms of looper time the pinBox3 dot is back to empty_dot while the
        // overlay stays.
        typePin(overlay, "1243");
        assertNotNull(overlay.findViewById(R.id.imageView1).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.empty_dot, imageResource(overlay, R.id.pinBox3));
        assertEquals(1, overlays().size());

        typePin(overlay, "1234");
        assertTrue(overlays().isEmpty());
        // After the right PIN the overlay is gone and false is stored under the package name plus
        // "screen"; the default true makes a missing key fail.
        assertFalse(prefs().getBoolean(LOCKED + "screen", true));
    }

    @Test
    public void patternLockTypeShowsThePatternOnTheChosenBackgroundAndTheRightPatternRemovesIt() throws Exception {
        // The pattern 0-4-8-5 and bg 3 must be stored before start, so that the overlay shows the
        // pattern view on gradient_three.
        InsertPatternActivityTest.setPattern(0, 4, 8, 5);
        prefs().edit().putInt("bg", 3).commit();
        start();
        View overlay = lockedInFront(LOCKED);
        assertEquals(R.drawable.gradient_three, imageResource(overlay, R.id.bg_layout));
        LockPatternView pattern = overlay.findViewById(R.id.lock_pattern_view2);

        // 0-4-8-7 differs only in its last cell and leaves the overlay, while the stored 0-4-8-5
        // removes it.
        InsertPatternActivityTest.draw(pattern, 0, 4, 8, 7);
        assertEquals(1, overlays().size());
        InsertPatternActivityTest.draw(pattern, 0, 4, 8, 5);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void homeKeyAndFingerprintSuccessRemoveTheOverlay() throws Exception {
        start();
        lockedInFront(LOCKED);
        // A close-system-dialogs broadcast with reason recentapps leaves the overlay, while reason
        // homekey removes it.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays().size());
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());

        // HOME must be seen in front before the locked app returns, or no new overlay is raised.
        // The handler gets the live service, its window manager and this overlay, so its success
        // callback removes that overlay.
        unlockedInFront(HOME);
        RelativeLayout overlay = lockedInFront(LOCKED);
        new FingerprintHandler(service, LOCKED, prefs(), service.wm, overlay).onAuthenticationSucceeded(null);
        assertTrue(overlays().isEmpty());
        assertFalse(prefs().getBoolean(LOCKED + "screen", true));
    }

    @Test
    public void inScreenLockModeAnUnlockedAppStaysOpenUntilTheScreenGoesOff() throws Exception {
        // With screenlock on, one correct PIN keeps the app unlocked: going to HOME and back, then
        // waiting 600 ms, raises no overlay.
        prefs().edit().putBoolean("screenlock", true).commit();
        start();
        typePin(lockedInFront(LOCKED), "1234");
        unlockedInFront(HOME);
        FrontService.front = LOCKED;
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());

        // Screen-off makes the service start ScreenOnService. Robolectric only records started
        // services, so the test creates it itself, which sets the flag checked next, and then the
        // locked app in front gets its overlay again.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenOnService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(ScreenOnService.class).create();
        assertTrue(prefs().getBoolean("com.letv.android.letvsafescreen", false));
        waitFor(() -> overlays().size() == 1);
    }

    @Test
    public void rtLocksTheSystemUiAndUnistallTheInstallersUnlessTurnedOff() throws Exception {
        // With rt and unistall left at their defaults, com.android.systemui and
        // com.android.packageinstaller are locked though neither is in the store. HOME must clear
        // each overlay before the next lock.
        start();
        lockedInFront("com.android.systemui");
        unlockedInFront(HOME);
        waitFor(() -> overlays().isEmpty());
        lockedInFront("com.android.packageinstaller");
        unlockedInFront(HOME);
        waitFor(() -> overlays().isEmpty());

        // With both set to false, waiting on oldlok shows the timer saw each package, and no
        // overlay was raised.
        prefs().edit().putBoolean("rt", false).putBoolean("unistall", false).commit();
        unlockedInFront("com.android.systemui");
        unlockedInFront("com.android.packageinstaller");
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void newPackageIsAutoLockedOnlyWhileAutolockIsOn() throws Exception {
        start();
        // Auto-lock is on by default, so com.example.added is locked, while com.example.later,
        // added after autolock is set to false, is not.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        shadowOf(Looper.getMainLooper()).idle();
        prefs().edit().putBoolean("autolock", false).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.later")));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> locked = new SharedPreference().getLocked(app());
        assertTrue(locked.contains("com.example.added"));
        assertFalse(locked.contains("com.example.later"));

        // an update of an app the user unlocked leaves it unlocked
        prefs().edit().putBoolean("autolock", true).commit();
        // EXTRA_REPLACING marks an update, which must not relock a package the user unlocked, even
        // with autolock back on.
        new SharedPreference().removeLocked(app(), "com.example.added");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SharedPreference().getLocked(app()).contains("com.example.added"));
    }

    @Test
    public void aDestroyedServiceLocksNoMore() throws Exception {
        start();
        // After onDestroy, a locked package kept in front for 600 ms gets no overlay; tearDown
        // still cancels the timer field.
        service.onDestroy();
        FrontService.front = LOCKED;
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutAFingerprintServiceThePinAndPatternLocksStillShow() throws Exception {
        // With the fingerprint service unavailable, the PIN and pattern overlays must still
        // unlock, and building PinWithFingerprint must not throw.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        start();
        typePin(lockedInFront(LOCKED), "1234");
        assertTrue(overlays().isEmpty());

        unlockedInFront(HOME);
        InsertPatternActivityTest.setPattern(0, 4, 8, 5);
        InsertPatternActivityTest.draw(lockedInFront(LOCKED).findViewById(R.id.lock_pattern_view2), 0, 4, 8, 5);
        assertTrue(overlays().isEmpty());
        // and the app's own PIN screen
        Robolectric.buildActivity(PinWithFingerprint.class).setup();
    }

    @Test
    public void foregroundAppIsTheLastOneMovedToTheForeground() {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Events fall at now minus 3000, 2000 and 1000 ms. HOME's later move to the background
        // does not displace it, so the answer is the package with the newest MOVE_TO_FOREGROUND
        // event.
        shadowOf(usage).addEvent(LOCKED, now - 3000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent(HOME, now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent(HOME, now - 1000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        prefs().edit().putBoolean("on", false).commit();
        // Only this test builds plain lockServic, so currentActivty reads the usage events, which
        // are added before create.
        service = Robolectric.buildService(lockServic.class).create().get();
        assertEquals(HOME, service.currentActivty());
    }

    @Test
    public void serviceRunsInTheForegroundAndBootAlarmsAndReceiversKeepItRunning() throws Exception {
        start();
        // The timer is stopped at once, since only the notification, the receivers and the alarms
        // are checked.
        stopTimer();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Tapping the foreground notification opens LauncherActivity.
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // BootReciver must be declared for BOOT_COMPLETED in the merged manifest.
        assertTrue(app().getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0)
                .stream().anyMatch(r -> r.activityInfo.name.equals(BootReciver.class.getName())));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        for (BroadcastReceiver receiver : new BroadcastReceiver[]{new BootReciver(), new RepeaterReceiver(),
                new ServiceRestartedReciver(), new ScreenOnOffReciever()}) {
            // Clearing first keeps alarms from the previous receiver out of the check. Each
            // receiver, given a screen-on intent, must start lockServic and schedule two alarms,
            // ServiceRestartedReciver first and then RepeaterReceiver.
            alarms.getScheduledAlarms().clear();
            receiver.onReceive(app(), new Intent(Intent.ACTION_SCREEN_ON));
            assertEquals(lockServic.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            List<String> targets = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            }
            assertEquals(Arrays.asList(ServiceRestartedReciver.class.getName(), RepeaterReceiver.class.getName()), targets);
        }

        alarms.getScheduledAlarms().clear();
        service.onTaskRemoved(null);
        // onTaskRemoved schedules at least two alarms, and the second is the restart with request
        // code 124, an elapsed-realtime wakeup 10000 ms ahead. Robolectric's clock does not move
        // on its own, so elapsedRealtime() plus 10000 matches exactly.
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getScheduledAlarms().get(1);
        assertEquals(124, shadowOf(restart.operation).getRequestCode());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, restart.getType());
        assertEquals(SystemClock.elapsedRealtime() + 10000, restart.getTriggerAtMs());
    }
}
