/*
 * Handles screen-state broadcasts. Screen off starts ScreenOnService. Screen on starts the lock
 * service if BackgroundManager reports it is not running, logs which case held, and calls
 * startAlarmManager. Any other action is ignored.
 */
package com.selleno.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selleno.applock.BackgroundManager;
import com.selleno.applock.ScreenOnService;
import com.selleno.applock.lockServic;
import com.selleno.applock.vault.app.MyApp;

public class ScreenOnOffReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            // Started with the receiving context rather than MyApp's.
            context.startService(new Intent(context, ScreenOnService.class));

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            if (!BackgroundManager.getInstance().init(MyApp.getAppContext()).isServiceRunning(lockServic.class)) {
                BackgroundManager.getInstance().init(MyApp.getAppContext()).startService(lockServic.class);
                Log.e("Check","Service Not run");

            }else {
                Log.e("Check","Service run");
            }
            // Called on each screen-on, whether or not the service needed starting.
            BackgroundManager.getInstance().init(MyApp.getAppContext()).startAlarmManager();
        }
    }
}
