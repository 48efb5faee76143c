/*
 * Tests BatteryService's notifications through Robolectric. A sticky ACTION_BATTERY_CHANGED
 * broadcast is planted before the service is created, so the service reads a battery state as soon
 * as it starts. After that, setting changes are announced with an "update_notification_enable"
 * broadcast and new battery states are sent as ordinary broadcasts. Each send idles the main
 * looper so the service's receivers have run before the notifications are checked. The battery()
 * builder is public because BatteryInfoTest reuses it.
 */
package com.selleno.applock.masteer;

import static com.selleno.applock.masteer.Phone.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.service.BatteryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    /**
     * Scale is fixed at 100, so level is already a percent. Temperature is in tenths of a degree:
     * 420 is shown as 42.0°C in the assertion below.
     */
    public static Intent battery(int level, int status, int plugged, int tenthsCelsius) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
        return battery;
    }

    /**
     * Joins title and text with " / " so that a single assertEquals checks both lines of the
     * notification.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * Robolectric delivers broadcasts on the main looper, so the receivers have not run until it
     * is idled.
     */
    private static void send(Intent intent) {
        context().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationAndRemindersFollowBatteryAndSettings() {
        // The broadcast is sticky so the service can read it when it registers during create(). At
        // 15%, discharging and 42.0°C, both the low and the hot reminder are expected, and the
        // full reminder is not.
        context().sendStickyBroadcast(battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 420));
        BatteryService service = Robolectric.buildService(BatteryService.class).create().get();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("Battery 15% / Temperature 42.0°C", text(shadowOf(service).getLastForegroundNotification()));
        assertNotNull(notifications.getNotification(BatteryService.LOW_ID));
        assertNotNull(notifications.getNotification(BatteryService.HOT_ID));
        assertNull(notifications.getNotification(BatteryService.FULL_ID));

        // A false temperature format gives Fahrenheit, as the next assertion shows: 42.0 × 9/5 +
        // 32 = 107.6. With the low reminder also turned off, the update broadcast removes LOW_ID
        // but leaves HOT_ID.
        SharePreferenceUtils.getInstance(context()).setTempFormat(false);
        SharePreferenceUtils.getInstance(context()).setLowBatteryReminder(false);
        send(new Intent("update_notification_enable"));
        // After the update, the ongoing notification is read back from NotificationManager under
        // NOTIFICATION_ID, not from the foreground record.
        assertEquals("Battery 15% / Temperature 107.6°F",
                text(notifications.getNotification(BatteryService.NOTIFICATION_ID)));
        assertNull(notifications.getNotification(BatteryService.LOW_ID));
        assertNotNull(notifications.getNotification(BatteryService.HOT_ID));

        // A full battery on AC at 30.0°C brings up the full reminder and clears the hot one,
        // because the hot reminder follows the current temperature.
        send(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, 300));
        assertNotNull(notifications.getNotification(BatteryService.FULL_ID));
        assertNull(notifications.getNotification(BatteryService.HOT_ID));
        // Turning the full reminder off only takes effect once the update broadcast makes the
        // service re-read its settings.
        SharePreferenceUtils.getInstance(context()).setChargeFullReminder(false);
        send(new Intent("update_notification_enable"));
        assertNull(notifications.getNotification(BatteryService.FULL_ID));
    }
}
