/*
 * BatteryService answers an ACTION_MAX_BATTERY_NEED_UPDATE broadcast with
 * ACTION_MAX_BATTERY_CHANGED_SEND, which carries a BatteryInfo parcelable and the plugged type.
 * fmBatterySaveMain's receiver then writes the hour and minute estimate into that same BatteryInfo
 * object. Changing the intent's plugged extra or the info's status between calls shows which
 * inputs the estimate reads.
 */
package com.selleno.applock.masteer.fragment;

import static com.selleno.applock.masteer.BatteryServiceTest.battery;
import static com.selleno.applock.masteer.Phone.context;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.selleno.applock.masteer.BatteryMode.BatteryInfo;
import com.selleno.applock.masteer.service.BatteryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** BatteryService's answer, read by the home fragment's receiver. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    @Test
    public void answerCarriesTheStateAndTheEstimateTakesUsbOrAc() {
        // A sticky 50% charging state on USB at 30.0°C, planted before the service is created so
        // it can read it.
        context().sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 300));
        Robolectric.buildService(BatteryService.class).create();
        context().sendBroadcast(new Intent("ACTION_MAX_BATTERY_NEED_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
        // The answer is the last broadcast sent after the request.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("ACTION_MAX_BATTERY_CHANGED_SEND", answer.getAction());
        BatteryInfo info = answer.getParcelableExtra("battery_info_key");
        assertEquals(50, info.level);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, info.status);
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, info.plugged);
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, answer.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));

        // The fragment is constructed but never attached; only its receiver field is used.
        fmBatterySaveMain home = new fmBatterySaveMain();
        home.receiver.onReceive(context(), answer);
        // At 50% and charging on USB, the estimate is 2 h 0 min.
        assertEquals(2, info.hourleft);
        assertEquals(0, info.minleft);
        // Only the intent extra is switched to AC, while info.plugged stays USB. The estimate
        // falling to 1 h therefore shows that the receiver takes the plugged type from the extra.
        answer.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        home.receiver.onReceive(context(), answer);
        assertEquals(1, info.hourleft);
        // Switching the parcelled status to discharging gives 10 h, so the receiver reads the
        // status from the BatteryInfo object.
        info.status = BatteryManager.BATTERY_STATUS_DISCHARGING;
        home.receiver.onReceive(context(), answer);
        assertEquals(10, info.hourleft);
    }
}
