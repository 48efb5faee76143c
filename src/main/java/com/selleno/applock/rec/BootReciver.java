/*
 * Runs on any broadcast it receives, without checking the action: it starts the lock service
 * through BackgroundManager if that service is not already running, then calls startAlarmManager.
 */
package com.selleno.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selleno.applock.BackgroundManager;
import com.selleno.applock.lockServic;

public class BootReciver   extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!BackgroundManager.getInstance().init(context).isServiceRunning(lockServic.class)) {
            BackgroundManager.getInstance().init(context).startService(lockServic.class);
        }

        // Called even when the service was already running.
        BackgroundManager.getInstance().init(context).startAlarmManager();

    }
}
