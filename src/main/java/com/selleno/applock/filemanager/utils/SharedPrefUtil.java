/*
 * Wraps one SharedPreferences store, named after the app package and private to the app, behind a
 * lazily created singleton. init must run before any get or put call, because those methods
 * dereference preferences, which stays null until init sets it.
 */
package com.selleno.applock.filemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class to store/access shared preferences
 */
public class SharedPrefUtil {


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SharedPrefUtil instance;

    public static SharedPrefUtil getInstance() {
        if (instance == null) instance = new SharedPrefUtil();
        return instance;
    }

    public static void init(Context context) {
        getInstance().setPreferences(
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        );
    }

    private SharedPreferences preferences = null;

    private void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Writes use apply: the new value is visible to reads at once, and it is saved to disk in the
     * background.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

}
