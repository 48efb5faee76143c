/*
 * Checks MainActivity2, MainActivity3 and AdsCall once start-up has filled BlankFragment's static
 * values. Each test runs StartFlow, opens a screen directly, clicks its buttons and reads the
 * intents recorded by the activity's shadow. With ads on, every load reports no fill at once. The
 * tests therefore check that ad slots stay hidden, that navigation still happens, and that the
 * AdsCall log lists the tried networks in order.
 */
package com.selleno.applock.allmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selleno.applock.LauncherActivity;
import com.selleno.applock.R;
import com.selleno.applock.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity2, MainActivity3 and AdsCall, after the real start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private static <T extends Activity> T open(Class<T> type) {
        // Builds the activity with a default intent and takes it to resumed.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static Intent assertStarted(Activity activity, Class<?> type) {
        // Removes the next started intent; when nothing was started, intent is null and the next
        // line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainActivity2StartGoesOnToMainActivity3AndBackLeaves() {
        // The intent that start-up produced becomes MainActivity2's launch intent, as in the real
        // flow.
        Activity main2 = Robolectric.buildActivity(MainActivity2.class, StartFlow.start()).setup().get();
        main2.findViewById(R.id.start).performClick();
        assertStarted(main2, MainActivity3.class);
        // Start both moves on to MainActivity3 and finishes MainActivity2.
        assertTrue(main2.isFinishing());

        Activity again = open(MainActivity2.class);
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
        // Back finishes the screen without starting anything, which leaves the app.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void mainActivity3StartBackRateAndShare() {
        StartFlow.start();
        Activity main3 = open(MainActivity3.class);
        // With ads off every web link is blank, so the link row and button are hidden.
        assertEquals(View.GONE, main3.findViewById(R.id.webrow1).getVisibility());
        assertEquals(View.GONE, main3.findViewById(R.id.webbtn9).getVisibility());

        main3.findViewById(R.id.rate).performClick();
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=com.selleno.applock", shadowOf(main3).getNextStartedActivity().getDataString());
        main3.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main3).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.selleno.applock"));
        // Rate and share keep the screen open; only start and back finish it.
        assertFalse(main3.isFinishing());

        main3.findViewById(R.id.start).performClick();
        assertStarted(main3, LauncherActivity.class);
        assertTrue(main3.isFinishing());

        Activity back = open(MainActivity3.class);
        back.findViewById(R.id.back).performClick();
        assertStarted(back, MainActivity2.class);
        assertTrue(back.isFinishing());
    }

    @Test
    public void webLinksShowByTheirStatusAndOpenTheirUrlInACustomTab() {
        // Links 2 and 4 are switched off while 1, 3 and 5 keep status "1", which gives the mix of
        // shown and hidden views checked below.
        StartFlow.startWithAds("1", "btn2status", "0", "btn4status", "0");
        Activity main3 = open(MainActivity3.class);
        assertEquals(View.VISIBLE, main3.findViewById(R.id.webrow1).getVisibility());
        assertEquals(View.GONE, main3.findViewById(R.id.webrow2).getVisibility());
        assertEquals(View.VISIBLE, main3.findViewById(R.id.webrow3).getVisibility());
        assertEquals(View.GONE, main3.findViewById(R.id.webbtn8).getVisibility());
        assertEquals(View.VISIBLE, main3.findViewById(R.id.webbtn9).getVisibility());

        main3.findViewById(R.id.webbtn3).performClick();
        Intent tab = shadowOf(main3).getNextStartedActivity();
        assertEquals("https://example.com/link1", tab.getDataString());
        // The custom tab intent carries the link's url and is limited to Chrome's package.
        assertEquals("com.android.chrome", tab.getPackage());
        main3.findViewById(R.id.webbtn9).performClick();
        assertEquals("https://example.com/link5", shadowOf(main3).getNextStartedActivity().getDataString());
    }

    @Test
    public void withAdsUnfilledSlotsStayHiddenAndEveryScreenStillNavigates() {
        StartFlow.startWithAds("1");
        Activity main2 = open(MainActivity2.class);
        // All banner and native slots stay GONE because every load reports no fill.
        for (int slot : new int[]{R.id.banner_container, R.id.ad_view_container, R.id.startappbannerlayout,
                R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative}) {
            assertEquals(View.GONE, main2.findViewById(slot).getVisibility());
        }
        main2.findViewById(R.id.start).performClick();
        assertStarted(main2, MainActivity3.class);
        assertTrue(main2.isFinishing());

        Activity main3 = open(MainActivity3.class);
        main3.findViewById(R.id.back).performClick();
        assertStarted(main3, MainActivity2.class);
        assertTrue(main3.isFinishing());

        Activity leaving = open(MainActivity2.class);
        leaving.findViewById(R.id.back).performClick();
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void admobFirstCallsNavigateAsTheirCallersExpect() {
        // Flag "2" puts AdMob first in every chain.
        StartFlow.startWithAds("2");
        Activity main3 = open(MainActivity3.class);
        main3.findViewById(R.id.start).performClick();
        assertStarted(main3, LauncherActivity.class);
        assertTrue(main3.isFinishing());
        // Each banner slot tries admob, then fb, then startapp. The screen has two slots, and its
        // start click then runs the interstitial chain, which gives the expected log.
        List<String> slot = Arrays.asList("admob banner: No fill", "fb banner: No fill", "startapp banner: no fill");
        List<String> inter = Arrays.asList("admob interstitial: No fill", "fb interstitial: No fill");
        List<String> expected = new ArrayList<>(slot);
        expected.addAll(slot);
        expected.addAll(inter);
        assertEquals(expected, StartFlow.log("AdsCall"));

        Activity caller = open(MainActivity2.class);
        AdsCall adsCall = new AdsCall();
        // first_admobinter and first_fbinter start the given intent once every network in their
        // chain has failed.
        adsCall.first_admobinter(caller, new Intent(caller, MainActivity3.class));
        assertStarted(caller, MainActivity3.class);
        adsCall.first_fbinter(caller, new Intent(caller, LauncherActivity.class));
        assertStarted(caller, LauncherActivity.class);
        // The toptab variants start nothing and leave the caller open.
        adsCall.toptab_first_fbinter(caller);
        adsCall.toptab_first_admobinter(caller);
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertFalse(caller.isFinishing());
        // The log length is taken before back, so only back's own entries are compared.
        int before = StartFlow.log("AdsCall").size();
        caller.findViewById(R.id.back).performClick();
        assertTrue(caller.isFinishing());
        assertNull(shadowOf(caller).getNextStartedActivity());
        List<String> back = StartFlow.log("AdsCall");
        // Back on MainActivity2 runs the interstitial chain, admob then fb, and then finishes
        // without starting anything.
        assertEquals(inter, back.subList(before, back.size()));
    }
}
