/*
 * Checks the app manager screen, which loads installed apps into two groups, user apps and system
 * apps, in an expandable list. Before each test, setUp installs one plain package and one system
 * package through Phone.install and waits for both groups to load. The tests compare group totals
 * with the package manager's own count, remove a row based on the uninstall intent's result, and
 * open an app's details page.
 */
package com.selleno.applock.masteer;

import static com.selleno.applock.masteer.Phone.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.selleno.applock.R;
import com.selleno.applock.StartFlow;
import com.selleno.applock.masteer.activity.AppManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    private AppManagerActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        StartFlow.start();
        install("com.example.free", 0, false);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, false);
        activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        // Blocks until mGroupItems holds both groups, since loading may finish after setup
        // returns.
        Phone.waitUntil(() -> activity.mGroupItems.size() == 2);
    }

    /**
     * Creates a row view from the adapter for the given group and child, so its click handlers can
     * be driven directly.
     */
    private View child(int group, int child) {
        return activity.mAdapter.getChildView(group, child, false, null, activity.mRecyclerView);
    }

    private List<String> names(int group) {
        List<String> names = new ArrayList<>();
        for (ApplicationInfo app : activity.mGroupItems.get(group).getItems()) {
            names.add(app.packageName);
        }
        return names;
    }

    @Test
    public void listsUserAndSystemGroupsThatExpandAndCollapse() {
        List<ApplicationInfo> all = activity.getPackageManager().getInstalledApplications(0);
        // Counts the FLAG_SYSTEM apps in the full list to get the expected size of the system
        // group.
        int system = 0;
        for (ApplicationInfo app : all) {
            system += (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        }
        // every app but this one is in one group only
        assertEquals(all.size() - 1 - system, activity.mGroupItems.get(0).getTotal());
        assertEquals(system, activity.mGroupItems.get(1).getTotal());
        assertEquals(Arrays.asList("com.example.free"), names(0));
        assertEquals(Arrays.asList("com.example.system"), names(1));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarLoading).getVisibility());
        assertTrue(activity.mRecyclerView.isGroupExpanded(0));
        activity.mRecyclerView.collapseGroupWithAnimation(0);
        assertFalse(activity.mRecyclerView.isGroupExpanded(0));
    }

    @Test
    public void uninstallRemovesTheRowOnlyWhenItSucceeds() {
        int before = activity.mGroupItems.get(0).getItems().size();
        String first = activity.mGroupItems.get(0).getItems().get(0).packageName;
        // Clicking uninstall starts an ACTION_UNINSTALL_PACKAGE intent for the first user app. The
        // row stays until a result comes back.
        child(0, 0).findViewById(R.id.btnUninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + first, uninstall.getDataString());
        // A cancelled result must keep the row. Only RESULT_OK removes it, making the user group
        // one shorter.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertEquals(before, activity.mGroupItems.get(0).getItems().size());
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(before - 1, activity.mGroupItems.get(0).getItems().size());
    }

    @Test
    public void rowOpensTheAppDetails() {
        // Clicking a system app's row opens its settings details page with a package: URI.
        child(1, 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.system", details.getDataString());
    }
}
