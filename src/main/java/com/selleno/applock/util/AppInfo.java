/*
 * Holds one app's display name, package name and icon, reachable both as public fields and through
 * matching getters and setters.
 */
package com.selleno.applock.util;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across class changes that leave
     * this value alone.
     */
    private static final long serialVersionUID = -8500888136359113356L;
    public String appName;
    public String packageName;
    public Drawable appIcon = null;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
