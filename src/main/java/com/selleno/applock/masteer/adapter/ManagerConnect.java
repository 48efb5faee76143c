/*
 * getListManager starts a new thread that asks the PackageManager for all installed applications,
 * sorts them by display label ignoring case, and hands the list to the listener. Each call starts
 * its own thread, and nothing cancels it.
 */
package com.selleno.applock.masteer.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Loads the installed apps, sorted by label, on a background thread. */
public class ManagerConnect {

    public interface OnManagerConnectListener {
        /** Called on the loading thread. */
        void OnResultManager(List<ApplicationInfo> list);
    }

    public void getListManager(Context context, final OnManagerConnectListener listener) {
        final PackageManager pm = context.getPackageManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Flag 0 asks for no extra metadata; the list holds system apps as well as user
                // apps.
                List<ApplicationInfo> list = pm.getInstalledApplications(0);
                Collections.sort(list, new Comparator<ApplicationInfo>() {
                    @Override
                    public int compare(ApplicationInfo a, ApplicationInfo b) {
                        // Labels are loaded anew on each comparison, so a sort loads each label
                        // many times, all on the background thread.
                        return a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString());
                    }
                });
                // Runs on the loading thread, so a listener that touches views must post to the UI
                // thread itself.
                listener.OnResultManager(list);
            }
        }).start();
    }
}
