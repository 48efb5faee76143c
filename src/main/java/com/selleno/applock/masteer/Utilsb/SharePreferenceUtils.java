/*
 * Getter and setter pairs over one preferences file, each pair sharing one key; setters write
 * through apply.
 */
package com.selleno.applock.masteer.Utilsb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The phone tools' settings and the last run time of each job, in the "phone_tools" preferences.
 * getInstance returns a light wrapper over those preferences; every instance reads the same file.
 */
public class SharePreferenceUtils {

    private final SharedPreferences sp;

    private SharePreferenceUtils(Context context) {
        sp = context.getSharedPreferences("phone_tools", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        return new SharePreferenceUtils(context);
    }

    private boolean get(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    private void set(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getChargeFullReminder() {
        // Every reminder and the kill option default to on; only status_per defaults to off.
        return get("charge_full_reminder", true);
    }

    public void setChargeFullReminder(boolean value) {
        set("charge_full_reminder", value);
    }

    /** true = Celsius, false = Fahrenheit. */
    public boolean getTempFormat() {
        return get("temp_format", true);
    }

    public void setTempFormat(boolean value) {
        set("temp_format", value);
    }

    public boolean getKillApp() {
        return get("kill_app", true);
    }

    public void setKillApp(boolean value) {
        set("kill_app", value);
    }

    public boolean getCoolDownReminder() {
        return get("cool_down_reminder", true);
    }

    public void setCoolDownReminder(boolean value) {
        set("cool_down_reminder", value);
    }

    public boolean getLowBatteryReminder() {
        return get("low_battery_reminder", true);
    }

    public void setLowBatteryReminder(boolean value) {
        set("low_battery_reminder", value);
    }

    public boolean getStatusPer() {
        return get("status_per", false);
    }

    public void setStatusPer(boolean value) {
        set("status_per", value);
    }

    /** Last run time, in milliseconds, of the job type that Utils.checkShouldDoing checks. */
    public long getTime(int type) {
        // Keys are "time_" plus the type, e.g. "time_2" for the cooler. The default 0 makes a job
        // that never ran count as due, since the time since then exceeds any interval.
        return sp.getLong("time_" + type, 0);
    }

    public void setTime(int type, long time) {
        sp.edit().putLong("time_" + type, time).apply();
    }

    public void setCoolerTime(long time) {
        // Same key as getTime(Utils.TYPE_COOLER), so the cooler's due check reads this value.
        setTime(Utils.TYPE_COOLER, time);
    }

    /** CoolActivity saves the last cooling under this key too. */
    public void setCoolerTimeMain(long time) {
        // A separate key from "time_2", so saving here leaves the cooler's due check unchanged.
        sp.edit().putLong("cooler_time_main", time).apply();
    }
}
