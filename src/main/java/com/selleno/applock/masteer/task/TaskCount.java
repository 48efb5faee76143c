/*
 * doInBackground walks the installed packages with their services and counts those that match.
 * onPostExecute runs on the UI thread, saves the current time under TYPE_TASK_COUNT, then passes
 * the count to the listener. Only the application context is kept.
 */
package com.selleno.applock.masteer.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.Utilsb.Utils;

/**
 * Counts the running user apps other than this one: those that declare a service and are not in
 * the stopped state. The count time is saved, so Utils.checkShouldDoing(context, 5) waits its
 * interval before the next count.
 */
public class TaskCount extends AsyncTask<Void, Void, Integer> {

    public interface OnTaskCountListener {
        void OnResult(int runningApp);
    }

    private final Context context;
    private final OnTaskCountListener listener;

    public TaskCount(Context context, OnTaskCountListener listener) {
        // The application context keeps the caller's activity from being held through this field
        // while the task runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int count = 0;
        // GET_SERVICES fills info.services; without it the array would be null and nothing would
        // be counted.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
            ApplicationInfo app = info.applicationInfo;
            // FLAG_STOPPED is set on apps never launched or force-stopped, so a cleared flag is
            // taken as running; e.g. a force-stopped user app with a service is not counted.
            if (app != null && info.services != null && info.services.length > 0
                    && Utils.isUserApp(app) && !info.packageName.equals(context.getPackageName())
                    && (app.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        // Saved before the callback, so a listener that checks the interval already sees the new
        // time.
        SharePreferenceUtils.getInstance(context).setTime(Utils.TYPE_TASK_COUNT, System.currentTimeMillis());
        listener.OnResult(count);
    }
}
