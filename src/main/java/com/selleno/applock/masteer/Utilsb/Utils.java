/*
 * Static helpers for the phone tools: user-app and locked-app checks, job throttling against the
 * times SharePreferenceUtils keeps, and the system write-settings permission.
 */
package com.selleno.applock.masteer.Utilsb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.selleno.applock.SharedPreference;

import java.util.ArrayList;

public class Utils {

    /** Job types whose last run time SharePreferenceUtils keeps. */
    public static final int TYPE_COOLER = 2;
    public static final int TYPE_CLEAN = 3;
    public static final int TYPE_TASK_COUNT = 5;

    /** A user app is neither a system app nor an update of one. */
    public static boolean isUserApp(ApplicationInfo info) {
        // Either flag set makes the mask non-zero, so preinstalled apps and their updates both
        // count as system apps.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
    }

    /** The same check as lockServic.checkLockedItem: is the package in the locked list. */
    public static boolean checkLockedItem(Context context, String packageName) {
        ArrayList<String> locked = new SharedPreference().getLocked(context);
        // A null list counts as nothing locked.
        return locked != null && locked.contains(packageName);
    }

    /**
     * True when the job of this type has not run within its interval: the running-app count is
     * redone after a minute, the cooler and the clean after five.
     */
    public static boolean checkShouldDoing(Context context, int type) {
        // Example: for TYPE_TASK_COUNT, 59 seconds after the saved time gives 59000 < 60000, so
        // false; at 60 seconds it is true.
        long interval = type == TYPE_TASK_COUNT ? 60 * 1000L : 5 * 60 * 1000L;
        long last = SharePreferenceUtils.getInstance(context).getTime(type);
        return System.currentTimeMillis() - last >= interval;
    }

    public static boolean checkSystemWritePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        // Below API 23 the method returns true without asking the system.
        return true;
    }

    /** Opens the system's write-settings screen for this app. */
    public static void openAndroidPermissionsMenu(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Needed because the context may be a service or application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
