/*
 * Wraps the ApplicationInfo of one running app and exposes its package name; the context given to
 * the constructor is not kept.
 */
package com.selleno.applock.masteer.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** A running app found by the cooler scan. */
public class TaskInfo {
    private final ApplicationInfo appinfo;

    public TaskInfo(Context context, ApplicationInfo appinfo) {
        this.appinfo = appinfo;
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public String getPackageName() {
        return appinfo.packageName;
    }
}
