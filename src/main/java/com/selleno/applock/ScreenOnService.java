/*
 * Runs once on creation to prepare per-package flags in MyPreferences, then stops itself. It sets
 * "lmg" to an empty string and stores true under each key formed from a package name plus
 * "screen", for a fixed list of system and settings packages and for each locked package.
 * onStartCommand adds no work of its own, and the service cannot be bound.
 */
package com.selleno.applock;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.List;

public class ScreenOnService extends Service
{
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public void onCreate() {
        super.onCreate();
        stopForeground(false);

        sp = getApplication().getSharedPreferences("MyPreferences", MODE_PRIVATE);
        editor = sp.edit();
        // SharedPreference is a class in this package, used here only for getLocked.
        SharedPreference preference = new SharedPreference();
        // Each put is followed by commit, a synchronous write, so the keys are stored one at a
        // time in order.
        editor.putString("lmg", "");
        editor.commit();
        editor.putBoolean("com.android.systemuiscreen", true);
        editor.commit();
        editor.putBoolean("com.google.android.packageinstallerscreen", true);
        editor.commit();
        editor.putBoolean("com.android.packageinstallerscreen", true);
        editor.commit();
        editor.putBoolean("com.miui.securitycenterscreen", true);
        editor.commit();
        editor.putBoolean("com.coloros.safecenterscreen", true);
        editor.commit();
        editor.putBoolean("com.vivo.permissionmanagerscreen", true);
        editor.commit();
        editor.putBoolean("com.letv.android.letvsafescreen", true);
        editor.commit();
        editor.putBoolean("com.huawei.systemmanagerscreen", true);
        editor.commit();
        List<String> LockeApps = preference.getLocked(getApplicationContext());
        // A null or empty list just skips the loop.
        if (LockeApps != null && !LockeApps.isEmpty()) {
            for (int i = 0; i < LockeApps.size(); i++)
            {
                editor.putBoolean(LockeApps.get(i) + "screen", true);
                editor.commit();
            }
        }
        // Stopping from onCreate ends the service right after this setup; onDestroy calls stopSelf
        // again.
        stopSelf();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        stopSelf();
        super.onDestroy();
    }
}
