/*
 * Makes sure the lock service is running and then calls startAlarmManager on every broadcast it
 * receives. It uses MyApp's stored application context instead of the context passed in, and logs
 * each run.
 */
package com.selleno.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selleno.applock.BackgroundManager;
import com.selleno.applock.lockServic;
import com.selleno.applock.vault.app.MyApp;

public class RepeaterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Run", "repeate reciver");

        if (!BackgroundManager.getInstance().init(MyApp.getAppContext()).isServiceRunning(lockServic.class)) {
            BackgroundManager.getInstance().init(MyApp.getAppContext()).startService(lockServic.class);

        }
        BackgroundManager.getInstance().init(MyApp.getAppContext()).startAlarmManager();

    }
}
