/*
 * onCreate creates the two channels and registers one receiver for the battery broadcast and two
 * in-app actions. It keeps the sticky battery intent, starts in the foreground with the status
 * notification and checks the reminders once. Each later battery broadcast replaces mBattery, the
 * one state that level, charging, buildStatus, checkReminders and sendBatteryInfo read, then
 * refreshes status and reminders. "update_notification_enable" refreshes them from the stored
 * state. mShown lets remind post only when a condition turns true. onDestroy unregisters the
 * receiver.
 */
package com.selleno.applock.masteer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selleno.applock.R;
import com.selleno.applock.masteer.BatteryMode.BatteryInfo;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;

import java.util.Locale;

/**
 * Foreground service whose notification shows the battery level and temperature. It answers
 * "ACTION_MAX_BATTERY_NEED_UPDATE" with the battery state and posts the reminders that Settings
 * switches on: battery full while charging, low battery, high temperature. A reminder is posted
 * once when its condition starts to hold with its switch on, and withdrawn when either ends.
 */
public class BatteryService extends Service {

    /**
     * Shared by startForeground and the later notify calls, so each refresh replaces the
     * foreground notification in place.
     */
    public static final int NOTIFICATION_ID = 2101;
    /**
     * Reminder ids run on from here; remind adds its index 0, 1 or 2 to get FULL_ID, LOW_ID or
     * HOT_ID.
     */
    public static final int FULL_ID = 2102;
    public static final int LOW_ID = 2103;
    public static final int HOT_ID = 2104;
    private static final String CHANNEL_STATUS = "battery_status";
    private static final String CHANNEL_REMINDER = "battery_reminder";
    /**
     * Percent; the low reminder holds at 20 and below while not charging.
     */
    private static final int LOW_LEVEL = 20;
    /** In tenths of a degree Celsius, as the battery broadcast gives it. */
    private static final int HOT_TEMPERATURE = 400;

    private NotificationManager mNotificationManager;
    /**
     * Starts empty so every reader gets defaults until real data arrives; onCreate replaces it
     * with the sticky intent when one exists.
     */
    private Intent mBattery = new Intent();
    /** Whether each reminder (full, low, hot) is posted now. */
    private final boolean[] mShown = new boolean[3];

    /**
     * Registered without a handler, so it runs on the main thread, and after onCreate it is the
     * only writer of mBattery.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Keeps the latest broadcast whole; every extra is read from it on demand.
                mBattery = intent;
                update();
            } else if ("update_notification_enable".equals(action)) {
                update();
            } else if ("ACTION_MAX_BATTERY_NEED_UPDATE".equals(action)) {
                sendBatteryInfo();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on earlier versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_STATUS,
                    getString(R.string.battery_status_channel), NotificationManager.IMPORTANCE_LOW));
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_REMINDER,
                    getString(R.string.battery_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("update_notification_enable");
        filter.addAction("ACTION_MAX_BATTERY_NEED_UPDATE");
        // Registering for ACTION_BATTERY_CHANGED returns the current sticky intent at once, so the
        // first notification shows real values rather than defaults.
        Intent sticky = registerReceiver(receiver, filter);
        if (sticky != null) {
            mBattery = sticky;
        }
        // Built from the state just read; later updates reuse this id.
        startForeground(NOTIFICATION_ID, buildStatus());
        checkReminders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private int level() {
        int scale = mBattery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Same percentage as BatterySaverActivity: e.g. 45 of scale 100 gives 45, and a scale of 0
        // or less is taken as 100.
        return mBattery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
    }

    private boolean charging() {
        int status = mBattery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // FULL counts as charging, so the full reminder keeps holding once the status turns FULL.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private void update() {
        // Reusing NOTIFICATION_ID replaces the status notification, and setOnlyAlertOnce keeps
        // each refresh silent.
        mNotificationManager.notify(NOTIFICATION_ID, buildStatus());
        checkReminders();
    }

    /** The level and the temperature, in Celsius or Fahrenheit as TempFormat picks. */
    private android.app.Notification buildStatus() {
        // EXTRA_TEMPERATURE is in tenths of a degree: e.g. 315 gives 31.5°C, or 31.5*9/5+32 =
        // 88.7°F; missing data reads as 0.0.
        float celsius = mBattery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        // A true TempFormat selects Celsius; false converts to Fahrenheit.
        String temperature = SharePreferenceUtils.getInstance(this).getTempFormat()
                ? String.format(Locale.US, "%.1f°C", celsius)
                : String.format(Locale.US, "%.1f°F", celsius * 9 / 5 + 32);
        return new NotificationCompat.Builder(this, CHANNEL_STATUS)
                .setSmallIcon(R.drawable.ic_lock_white)
                .setContentTitle(getString(R.string.battery_level, level()))
                .setContentText(getString(R.string.battery_temperature, temperature))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    private void checkReminders() {
        SharePreferenceUtils pref = SharePreferenceUtils.getInstance(this);
        int level = level();
        // Full needs charging or full status and 100 percent; e.g. dropping to 99 while charging
        // withdraws it.
        remind(0, pref.getChargeFullReminder() && charging() && level >= 100, R.string.reminder_battery_full);
        // Low holds only when unplugged, so plugging in withdraws it; e.g. 20 percent unplugged
        // posts it and 21 does not.
        remind(1, pref.getLowBatteryReminder() && !charging() && level <= LOW_LEVEL, R.string.reminder_battery_low);
        // Hot compares raw tenths, so 400 is 40.0°C; it is checked whether charging or not.
        remind(2, pref.getCoolDownReminder()
                && mBattery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) >= HOT_TEMPERATURE, R.string.reminder_battery_hot);
    }

    private void remind(int index, boolean show, int text) {
        // Posts only when the condition turns true; while it keeps holding nothing is reposted, so
        // a dismissed reminder stays gone until the condition ends and starts again.
        if (show && !mShown[index]) {
            mNotificationManager.notify(FULL_ID + index, new NotificationCompat.Builder(this, CHANNEL_REMINDER)
                    .setSmallIcon(R.drawable.ic_lock_white)
                    .setContentTitle(getString(text))
                    .build());
        } else if (!show) {
            // Runs on every check while the condition is off; cancelling an id that is not posted
            // does nothing.
            mNotificationManager.cancel(FULL_ID + index);
        }
        // Stored after the decision, so the next call compares against this outcome.
        mShown[index] = show;
    }

    /** The answer that fmBatterySaveMain's receiver reads: battery_info_key and EXTRA_PLUGGED. */
    private void sendBatteryInfo() {
        BatteryInfo info = new BatteryInfo();
        // Values come from the last stored broadcast, not a fresh read.
        info.level = level();
        info.status = mBattery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        info.plugged = mBattery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        Intent answer = new Intent("ACTION_MAX_BATTERY_CHANGED_SEND");
        // setPackage limits delivery to receivers in this app.
        answer.setPackage(getPackageName());
        answer.putExtra("battery_info_key", info);
        // The plug state is sent twice, inside BatteryInfo and as a plain extra, matching the two
        // keys the receiver reads.
        answer.putExtra(BatteryManager.EXTRA_PLUGGED, info.plugged);
        sendBroadcast(answer);
    }
}
