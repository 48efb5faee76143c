/*
 * Keeps the set of locked apps in the app's default preferences, one entry per package whose value
 * is LOCKED. addLocked and removeLocked write synchronously with commit. getLocked scans every
 * stored entry, so any other preference whose value is the same string also counts as locked.
 */
package com.selleno.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * The store of locked apps: the default preferences, key = package name, value "Lock". It is the
 * store rec.NewAppAddReceiver writes an auto-locked app into, and the one the app list's switches
 * write.
 */
public class SharedPreference {

    public static final String LOCKED = "Lock";

    public SharedPreference() {
    }

    /**
     * Every package stored with the value "Lock", or null when nothing is locked.
     */
    public ArrayList<String> getLocked(Context context) {
        ArrayList<String> locked = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (LOCKED.equals(entry.getValue())) {
                locked.add(entry.getKey());
            }
        }
        // Callers must check for null rather than for an empty list, as
        // ApplicationListAdapter.isLocked does.
        return locked.isEmpty() ? null : locked;
    }

    public void addLocked(Context context, String packageName) {
        prefs(context).edit().putString(packageName, LOCKED).commit();
    }

    public void removeLocked(Context context, String packageName) {
        // Unlocking drops the key entirely rather than storing another value, and removing a
        // package that was never stored changes nothing.
        prefs(context).edit().remove(packageName).commit();
    }

    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
