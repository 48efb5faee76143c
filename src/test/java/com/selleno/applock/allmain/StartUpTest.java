/*
 * Drives BlankFragment, hosted by allmain.MainActivity, against ConfigServer. A good reply fills
 * or blanks its static fields and opens MainActivity2. Being offline, a failed request or a reply
 * missing a value shows a dialog whose retry sends the request again. Connectivity is switched
 * through the connectivity manager's shadow, and the configserver.port property is pointed at a
 * closed port to make a request fail. Some tests first store stale values in the statics, to show
 * that the reply overwrote them.
 */
package com.selleno.applock.allmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.selleno.applock.R;
import com.selleno.applock.StartFlow;
import com.selleno.applock.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

/** BlankFragment's start-up against the config-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** Every sN_adstatus is adstatus, every other screen flag expected. */
    private static void assertFlags(String adstatus, String expected) throws Exception {
        // Checks 36 screens times every name in ConfigServer.FLAGS. The values are read by
        // reflection as public static fields named like s7_bannerstatus; a missing field throws
        // NoSuchFieldException.
        for (int s = 1; s <= 36; s++) {
            for (String flag : ConfigServer.FLAGS) {
                // The message names the field, so a failure shows which screen and flag differ.
                assertEquals("s" + s + "_" + flag, flag.equals("adstatus") ? adstatus : expected,
                        BlankFragment.class.getField("s" + s + "_" + flag).get(null));
            }
        }
    }

    @Test
    public void adsOffBlanksEveryValueAndOpensMainActivity2() throws Exception {
        // Stale values, as an earlier reply would leave them; the ads-off reply must blank both.
        BlankFragment.s7_bannerstatus = "1";
        BlankFragment.fbinter = "from an earlier reply";
        StartFlow.start();
        assertFlags("", "");
        // the start screen is a one-way step: back from MainActivity2 leaves the app
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo start = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        // noHistory makes Android drop MainActivity once MainActivity2 covers it.
        assertTrue((start.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        assertEquals("", BlankFragment.fbinter);
        assertEquals("", BlankFragment.btn5url);
        // The global adstatus keeps the server's "0", while the per-screen fields are blanked.
        assertEquals("0", BlankFragment.adstatus);
    }

    @Test
    public void adsOnFillsFromTheReplyAndGoesThroughTheInterstitial() throws Exception {
        StartFlow.startWithAds("1", "btn3url", "https://example.com/three");
        assertFlags("1", "1");
        // Flag "1" means fb first: fb's interstitial is tried, then admob's, and navigation
        // follows the second no fill.
        assertEquals(Arrays.asList("fb interstitial: No fill", "admob interstitial: No fill"), StartFlow.log("AdsCall"));
        // Unit ids come back as "unit-" followed by the field name.
        assertEquals("unit-fbinter", BlankFragment.fbinter);
        assertEquals("unit-admobopenad", BlankFragment.admobopenad);
        assertEquals("unit-startappid", BlankFragment.startappid);
        assertEquals("https://example.com/three", BlankFragment.btn3url);
        assertEquals("1", BlankFragment.btn5status);
    }

    @Test
    public void adsOnWithTheAppOpenAdStillReachesMainActivity2() throws Exception {
        StartFlow.startWithAds("2");
        // With every other flag "2", the app-open ad runs in place of an AdsCall interstitial, so
        // AdsCall logs nothing.
        assertFlags("1", "2");
        assertEquals(Arrays.asList("app-open ad: No fill"), StartFlow.log("AppOpenManager"));
        assertTrue(StartFlow.log("AdsCall").isEmpty());
    }

    @Test
    public void onlyTheFirstRunSendsTheDeviceMarker() {
        // The instance serves only to call the decrypt methods, which supply the request's keys
        // and values for comparison.
        BlankFragment names = new BlankFragment();
        ConfigServer server = ConfigServer.start();
        StartFlow.start();
        Map<String, String> first = server.requests().get(0);
        StartFlow.start();
        Map<String, String> second = server.requests().get(0);
        // The first request carries the app's package under the decrypt12 key and both the
        // decrypt13 and decrypt15 entries.
        assertEquals("com.selleno.applock", first.get(names.decrypt12()));
        assertEquals(names.decrypt14(), first.get(names.decrypt13()));
        assertEquals(names.decrypt16(), first.get(names.decrypt15()));
        assertEquals(names.decrypt14(), second.get(names.decrypt13()));
        // The second run still sends the decrypt13 entry but leaves out the decrypt15 key.
        assertFalse(second.containsKey(names.decrypt15()));
    }

    @Test
    public void offlineShowsOneBlockingDialogAndRetrySendsTheRequestOnceOnline() {
        ConfigServer server = ConfigServer.start().settings(false, "0");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can go back online later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = StartFlow.launch().get();
        BlankFragment fragment = (BlankFragment) activity.getSupportFragmentManager().findFragmentById(R.id.blankfragment);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While offline no request queue is created, so nothing is sent.
        assertNull(fragment.requestQueue_gc);

        dialog.findViewById(R.id.retry).performClick();
        // A retry while still offline keeps a dialog showing and still sends nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(fragment.requestQueue_gc);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ShadowDialog.getLatestDialog().findViewById(R.id.retry).performClick();
        StartFlow.pump(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one request reaches the server, even after two retries.
        assertEquals(1, server.requests().size());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void aFailedRequestOrAReplyLackingAValueOffersRetryWhichSendsItAgain() throws Exception {
        // appstatus set to null, so the reply lacks that value.
        ConfigServer server = ConfigServer.start().settings(false, "0").set("appstatus", null);
        String port = System.getProperty("configserver.port");
        // Binds a free loopback port and closes it at once, so nothing listens there and the app's
        // request fails.
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("configserver.port", String.valueOf(closed.getLocalPort()));
        }
        MainActivity activity;
        try {
            activity = StartFlow.launch().get();
            StartFlow.pump(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // The port is restored in finally, so later requests reach the server even if the
            // launch throws.
            System.setProperty("configserver.port", port);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.retry).performClick();
        // This retry reaches the server, but the reply lacks appstatus, so a second dialog is
        // shown; requests() counts only the request that arrived.
        StartFlow.pump(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(1, server.requests().size());

        // With appstatus back, the next retry gets a complete reply and goes on.
        server.set("appstatus", "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.retry).performClick();
        StartFlow.pump(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.requests().size());
    }

    @Test
    public void leavingBeforeTheReplyArrivesDropsIt() throws Exception {
        ConfigServer.start().settings(false, "0");
        // the screen is gone before the main looper can run the reply
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        // About 1.5 s of sleeping and idling, long enough for a reply to come back and be posted.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing was logged under AAVU, so the late reply was not handled.
        assertTrue(StartFlow.log("AAVU").isEmpty());
    }

    @Test
    public void backOnTheNoInternetDialogLeaves() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = StartFlow.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A back key-down on the dialog both dismisses it and finishes the activity.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appStatusOtherThanOneOpensNothing() {
        ConfigServer.start().settings(true, "1").set("appstatus", "0");
        // Cleared so the pump waits for this test's reply.
        BlankFragment.appstatus = null;
        MainActivity activity = StartFlow.launch().get();
        StartFlow.pump(() -> "0".equals(BlankFragment.appstatus));
        // With appstatus "0" the value is stored, but nothing starts and the screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReplyForAnotherPackageEndsTheApp() {
        ConfigServer.start().settings(false, "0").set("packagename", "com.example.other");
        RuntimeException crash = assertThrows(RuntimeException.class, () -> {
            StartFlow.launch();
            // pump never returns on its own. The exception thrown while the reply is handled on
            // the main looper surfaces from idle() and ends it.
            StartFlow.pump(() -> false);
        });
        assertEquals("Crash", crash.getMessage());
    }
}
