/*
 * Opens SettingMainActivity and clicks each battery and cooler row twice. After each click it
 * checks that the row's switch and the value stored in SharePreferenceUtils flip together. It then
 * checks that the temperature row's description follows the format, and that the last broadcast
 * the app sent is the update BatteryService listens for.
 */
package com.selleno.applock.masteer;

import static com.selleno.applock.masteer.Phone.context;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selleno.applock.R;
import com.selleno.applock.SettingMainActivity;
import com.selleno.applock.StartFlow;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The battery and cooler rows of Settings, each kept through SharePreferenceUtils. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Before
    public void setUp() {
        StartFlow.start();
    }

    @Test
    public void eachRowFlipsItsSwitchAndStoredValue() {
        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        SharePreferenceUtils pref = SharePreferenceUtils.getInstance(activity);
        // Each pair is a row container, which is clicked, and its switch, which is read. The pairs
        // line up by index with the getters in stored.
        int[][] rows = {{R.id.lrBatteryFull, R.id.swBatteryFull}, {R.id.lrKillApp, R.id.swKillApp},
                {R.id.lrCoolDown, R.id.swCoolDown}, {R.id.lrLowPower, R.id.swLowPower}, {R.id.lrTemperture, R.id.swTemp}};
        // Method references let the loop read each setting fresh after every click.
        BooleanSupplier[] stored = {pref::getChargeFullReminder, pref::getKillApp, pref::getCoolDownReminder,
                pref::getLowBatteryReminder, pref::getTempFormat};
        for (int i = 0; i < rows.length; i++) {
            CompoundButton toggle = activity.findViewById(rows[i][1]);
            // Two clicks test the flip in both directions and leave each setting back where it
            // started.
            for (int click = 0; click < 2; click++) {
                boolean before = stored[i].getAsBoolean();
                assertEquals(before, toggle.isChecked());
                activity.findViewById(rows[i][0]).performClick();
                assertEquals(!before, stored[i].getAsBoolean());
                assertEquals(!before, toggle.isChecked());
            }
        }
        // Setting true and then clicking flips the format to false, which the description shows as
        // Fahrenheit. This matches BatteryServiceTest, where false gives °F.
        pref.setTempFormat(true);
        activity.findViewById(R.id.lrTemperture).performClick();
        assertEquals(activity.getString(R.string.fahrenheit),
                ((TextView) activity.findViewById(R.id.tvTempertureDes)).getText().toString());
        // The most recent broadcast must be the update action, so a settings change reaches the
        // running service.
        List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
        assertEquals("update_notification_enable", sent.get(sent.size() - 1).getAction());
    }
}
