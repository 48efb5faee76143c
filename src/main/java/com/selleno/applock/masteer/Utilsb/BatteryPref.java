/*
 * Linear estimates: each figure scales a fixed full time by the battery level.
 */
package com.selleno.applock.masteer.Utilsb;

import android.content.Context;

/**
 * Time estimates, in minutes, from the battery level. A full charge is taken to last 20 hours, a
 * charge from empty to take 4 hours on USB and 2 hours on AC.
 */
public class BatteryPref {

    private static final int FULL_DISCHARGE = 20 * 60;
    private static final int FULL_CHARGE_USB = 4 * 60;
    private static final int FULL_CHARGE_AC = 2 * 60;

    public static BatteryPref initilaze(Context context) {
        return new BatteryPref();
    }

    public int getTimeChargingUsb(Context context, int level) {
        // Integer division truncates; at level 30, USB gives 240 * 70 / 100 = 168 minutes and AC
        // gives 84.
        return FULL_CHARGE_USB * (100 - level) / 100;
    }

    public int getTimeChargingAc(Context context, int level) {
        return FULL_CHARGE_AC * (100 - level) / 100;
    }

    public int getTimeRemainning(Context context, int level) {
        // At level 30 this gives 1200 * 30 / 100 = 360 minutes, six hours.
        return FULL_DISCHARGE * level / 100;
    }
}
