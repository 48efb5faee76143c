/*
 * Runs the app's real start-up inside a Robolectric test. Each of the two entry points configures
 * ConfigServer, launches allmain.MainActivity and pumps the main looper until that activity starts
 * something, then checks that the started activity is MainActivity2. The steps share
 * ConfigServer's settings and the static fields the app fills from the reply, so calls are made
 * one after another on the main thread.
 */
package com.selleno.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selleno.applock.allmain.MainActivity;
import com.selleno.applock.allmain.MainActivity2;
import com.selleno.applock.server.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/*
 * API (stable), call on Robolectric's main thread, e.g. in @Before:
 *   Intent StartFlow.start()  runs the real start-up with ads off: allmain.MainActivity hosts
 *       BlankFragment, which POSTs to the config-server stand-in (app status "1", ad status "0")
 *       and, as the app does, sets every s1..s36 flag, unit id and web link to "".
 *   Intent StartFlow.startWithAds(String flag, String... nameValue)  the same with ads on: every
 *       sN_adstatus "1", the other 216 s*_ flags = flag ("1" fb first, "2" AdMob first; screen 1's
 *       "2" inter flag asks for the app-open ad), unit ids "unit-<name>", the five
 *       web links status "1", url https://example.com/linkN; nameValue pairs set any other value
 *       by BlankFragment's field name first, e.g. startWithAds("1", "s5_bannerstatus", "2").
 *   Both return the MainActivity2 intent the flow started, taken off Robolectric's list of
 *   started activities (not launched). The ad stand-ins report "no fill" inside each load call,
 *   so AdsCall's navigation happens at once. launch() and pump() are the two steps for tests of
 *   flows that don't reach MainActivity2. List<String> StartFlow.log(tag) gives the messages
 *   logged under tag in this test, e.g. AdsCall's "admob interstitial: No fill".
 */
public final class StartFlow {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private StartFlow() {
    }

    public static Intent start() {
        ConfigServer.start().settings(false, "0");
        return toMainActivity2();
    }

    /**
     * nameValue is read in pairs; an odd count makes nameValue[i + 1] throw. For example, ("1",
     * "s5_bannerstatus", "2") leads to one set call.
     */
    public static Intent startWithAds(String flag, String... nameValue) {
        ConfigServer server = ConfigServer.start().settings(true, flag);
        for (int i = 0; i < nameValue.length; i += 2) {
            // Overrides are applied after settings(), so they replace the values settings() chose.
            server.set(nameValue[i], nameValue[i + 1]);
        }
        return toMainActivity2();
    }

    /** Launches allmain.MainActivity, whose BlankFragment sends the request. */
    public static ActivityController<MainActivity> launch() {
        // setup() drives the activity to resumed, which attaches the fragment that sends the
        // request.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until done holds (the reply comes through Volley's threads); fails after 10 s. */
    public static void pump(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs everything queued on the main looper before done is tested. Reply callbacks
            // posted from worker threads run here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("start-up flow did not get there in 10 s");
            }
            try {
                // Lets the worker threads make progress between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Messages are kept in logging order.
            messages.add(item.msg);
        }
        return messages;
    }

    private static Intent toMainActivity2() {
        final MainActivity activity = launch().get();
        // A one-element array lets the lambda hand the intent out.
        final Intent[] started = new Intent[1];
        // The condition takes the intent off the started list in the same step, so callers get it
        // and it is no longer queued.
        pump(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Fails when the first activity started is anything other than MainActivity2.
        assertEquals(MainActivity2.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
