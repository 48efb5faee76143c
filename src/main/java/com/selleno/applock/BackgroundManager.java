/*
 * Process-wide singleton that, once given a Context through init, checks whether a service class
 * is running, starts services and schedules one-shot alarms that broadcast to two receivers. Every
 * public operation except init calls checkContext first, so init must run before them or a
 * RuntimeException is thrown. startAlarmManager sets a 15-second alarm and then chains
 * startAlarmManagerScreen for a 30-second one.
 */
package com.selleno.applock;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.selleno.applock.rec.RepeaterReceiver;
import com.selleno.applock.rec.ServiceRestartedReciver;

import java.util.concurrent.TimeUnit;

public class BackgroundManager {
 
        /**
         * Created lazily by the first getInstance call and returned by every later call.
         */
        private static BackgroundManager mInstance = null;
        /**
         * Set by init and replaced on each later call, so the instance holds whichever Context was
         * passed last.
         */
        private Context ctx;
 
        private BackgroundManager() { }
 
        public static BackgroundManager getInstance() {
                if (mInstance != null) {
                        return mInstance;
                } else {
                        mInstance = new BackgroundManager();
                        return mInstance;
                }
        }
 
        /**
         * Returns this so calls can chain, as in getInstance().init(ctx).startService(...).
         */
        public BackgroundManager init(Context context) {
                this.ctx = context;
                return this;
        }
 
        public boolean isServiceRunning(Class<?> serviceClass) {
                checkContext();
                ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                // Matches by fully qualified class name against each running service the system
                // reports. Integer.MAX_VALUE asks for the list without a cap.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if (serviceClass.getName().equals(service.service.getClassName())) {
                                return true;
                        }
                }
                return false;
        }
 
        public void startService(Class<?> serviceClass) {
                checkContext();
                // From Android O, a service started while the app is in the background must be
                // started as a foreground service, so startForegroundService is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundServices(serviceClass);
                } else {
                        ctx.startService(new Intent(ctx, serviceClass));
                }
        }
 
        @RequiresApi(api = Build.VERSION_CODES.O)
        private void startForegroundServices(Class<?> serviceClass) {
                ctx.startForegroundService(new Intent(ctx, serviceClass));
        }
 
        public void startAlarmManager() {
                checkContext();
                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(ctx, ServiceRestartedReciver.class);
                long current = System.currentTimeMillis();
                // RTC_WAKEUP fires at wall-clock now + 15 000 ms and wakes the device. Request
                // code 54321 keeps this PendingIntent distinct from the 84794 one, so setting
                // either again replaces only its own alarm.
                alarmManager.set(AlarmManager.RTC_WAKEUP,  current + TimeUnit.SECONDS.toMillis(15), PendingIntent.getBroadcast(ctx, 54321, intent, 0));
                startAlarmManagerScreen();
        }
        public void startAlarmManagerScreen() {
                checkContext();
                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(ctx, RepeaterReceiver.class);
                long current = System.currentTimeMillis();
                // Same scheme at now + 30 000 ms, targeting RepeaterReceiver.
                alarmManager.set(AlarmManager.RTC_WAKEUP,  current +  TimeUnit.SECONDS.toMillis(30), PendingIntent.getBroadcast(ctx, 84794, intent, 0));
        }
 
        private void checkContext() {
                if (ctx == null) {
                        throw new RuntimeException("Context can not be null: Initialize context first");
                }
    }
}
