/*
 * Starts the lock service when BackgroundManager reports it is not running, and calls
 * startAlarmManager either way. It ignores the intent's action and uses MyApp's application
 * context rather than the one passed in.
 */
package com.selleno.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selleno.applock.BackgroundManager;
import com.selleno.applock.lockServic;
import com.selleno.applock.vault.app.MyApp;

public class ServiceRestartedReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BackgroundManager.getInstance().init(MyApp.getAppContext()).isServiceRunning(lockServic.class)) {
            BackgroundManager.getInstance().init(MyApp.getAppContext()).startService(lockServic.class);
        }

        BackgroundManager.getInstance().init(MyApp.getAppContext()).startAlarmManager();


    }
}
