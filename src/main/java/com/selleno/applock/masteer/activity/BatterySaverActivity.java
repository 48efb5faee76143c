/*
 * Reads the sticky battery broadcast once in onCreate to show the level as a percentage and a
 * BatteryPref estimate of time left, picking the USB or AC charging estimate or the discharge
 * estimate by status and plug. onClick sends the back row to finish and the optimise button to
 * optimize. optimize checks write-settings access first. It then forces manual brightness and caps
 * both brightness and the screen-off timeout. It runs CoolActivity.KillRunningTask only when the
 * kill-app preference is set. Once done it disables its button, so optimise runs once per screen.
 */
package com.selleno.applock.masteer.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;
import com.selleno.applock.masteer.Utilsb.BatteryPref;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.Utilsb.Utils;

/**
 * Shows the battery level and the time left, and optimises: lowers the screen brightness and the
 * screen-off timeout, and stops background apps when Settings' kill-app switch is on. Without
 * write-settings access, optimise asks for it and closes.
 */
public class BatterySaverActivity extends AppCompatActivity {

    /**
     * Brightness cap on the 0–255 scale that SCREEN_BRIGHTNESS uses; optimize only lowers the
     * current value, never raises it.
     */
    public static final int LOW_BRIGHTNESS = 50;
    /**
     * Screen-off timeout cap in milliseconds, 15 seconds.
     */
    public static final int SHORT_TIMEOUT = 15000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        // A null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering, so nothing has to be unregistered later.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no sticky intent, an empty one makes every extra fall back to its default: level 0,
        // scale 100 and status unknown, so the discharge estimate is used.
        if (battery == null) {
            battery = new Intent();
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percentage; e.g. level 150 of scale 200 gives 150*100/200 =
        // 75. Multiplying before dividing keeps integer precision, and a scale of 0 or less is
        // taken as 100 to avoid dividing by zero.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Filled by one of three BatteryPref estimates; the label below splits it by 60 into a
        // whole part and a remainder, e.g. 135 shows as 2 and 15.
        int time;
        // A full battery still counts as charging, so it gets a charging estimate rather than time
        // remaining.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            // Only USB picks the USB estimate; AC, wireless and an unknown plug (-1) all use the
            // AC one.
            if (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB) {
                time = BatteryPref.initilaze(this).getTimeChargingUsb(this, level);
            } else {
                time = BatteryPref.initilaze(this).getTimeChargingAc(this, level);
            }
        } else {
            time = BatteryPref.initilaze(this).getTimeRemainning(this, level);
        }
        ((TextView) findViewById(R.id.tvBatteryLevel)).setText(getString(R.string.battery_level, level));
        ((TextView) findViewById(R.id.tvTimeLeft)).setText(getString(R.string.time_left, time / 60, time % 60));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.lr_back) {
            finish();
        } else if (view.getId() == R.id.btnSaverOptimize) {
            optimize();
        }
    }

    public void optimize() {
        // Without write-settings access every Settings.System write below would fail, so the user
        // is sent to the permission screen and this screen closes instead of waiting for a return.
        if (!Utils.checkSystemWritePermission(this)) {
            Utils.openAndroidPermissionsMenu(this);
            finish();
            return;
        }
        ContentResolver resolver = getContentResolver();
        // Switches to manual mode so the brightness value written next is the one applied rather
        // than an adaptive level.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Defaults to 255 when unset, which Math.min still caps to 50; e.g. 120 becomes 50 while
        // 30 stays 30.
        int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, Math.min(brightness, LOW_BRIGHTNESS));
        // Defaults to one minute when unset; e.g. 60000 becomes 15000, while an existing 10000 is
        // kept.
        int timeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, Math.min(timeout, SHORT_TIMEOUT));
        // Stopping background apps is opt-in through the kill-app preference; the task runs
        // asynchronously and its outcome is not shown on this screen.
        if (SharePreferenceUtils.getInstance(this).getKillApp()) {
            new CoolActivity.KillRunningTask(this).execute();
        }
        // Disabling the button keeps repeated taps from rerunning optimize and starting the kill
        // task again.
        findViewById(R.id.btnSaverOptimize).setEnabled(false);
        ((TextView) findViewById(R.id.tvSaverResult)).setText(R.string.saver_done);
    }
}
