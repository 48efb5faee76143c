/*
 * Forwards debug and warning messages unchanged to android.util.Log under the caller's tag.
 */
package com.selleno.applock.filemanager.utils;

import android.util.Log;

/**
 * Log wrapper used by the file manager.
 */
public class Flog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
