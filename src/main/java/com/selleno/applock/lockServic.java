/*
 * Runs as a foreground service that polls which app is in the foreground and covers it with a
 * full-screen lock overlay when it should be protected. onCreate sets the polling period, opens
 * the "MyPreferences" store, posts the ongoing notification, starts lockCheck and registers
 * receivers plus a hardware-key watcher. Each timer tick reads the top package with currentActivty
 * and asks checkLockedItem, recentAppTrue and unisatalledAppTrue whether to lock it. The last
 * handled package is kept under "oldlok" so the same app is not locked again on later ticks.
 * launcheNew adds the overlay on the main thread and removes it once the home launcher is back in
 * front.
 */
package com.selleno.applock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import com.selleno.applock.lo.patterLockView;
import com.selleno.applock.lo.pinlockvews;
import com.selleno.applock.rec.BootReciver;
import com.selleno.applock.rec.NewAppAddReceiver;
import com.selleno.applock.rec.RepeaterReceiver;
import com.selleno.applock.rec.ScreenOnOffReciever;
import com.selleno.applock.vault.app.MyApp;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class lockServic extends Service {

    /**
     * Overlay root built by launcheNew and removed either by launcheNew itself or by the home-key
     * handler, so both reach it through this field.
     */
    public RelativeLayout rv;
    public WindowManager wm;
    public WindowManager.LayoutParams params;
    public SharedPreferences sp;
    /**
     * Package read on the latest tick; recentAppTrue and unisatalledAppTrue read this field
     * instead of taking a parameter, so it must be assigned before they are called.
     */
    public String str = "";
    public SharedPreferences.Editor editor;
    private BroadcastReceiver screenOnOffReciever;
    private BroadcastReceiver newAppAddReceiver;
    private BroadcastReceiver ReBootReciver;
    /**
     * Polling period in milliseconds; onCreate must set it before lockCheck runs, because schedule
     * reads it only once.
     */
    private int time = 500;
    private SharedPreference sharedPreference;
    private HardwareKeyWatcher mHardwareKeyWatcher;

    /**
     * One Timer thread runs every tick in turn, so while launcheNew blocks on that thread no
     * further tick starts.
     */
    private Timer timer = new Timer();
    /**
     * Schedules the check with fixed delay: first run after 10 ms, then every time ms.
     */
    private void lockCheck()
    {
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {

                // Keep re-arming the boot receiver so the service gets restarted if it dies
                AlarmManager alarmManager1 = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                // AlarmManager replaces a pending alarm with an equal PendingIntent, so each tick
                // pushes this one another 60 s ahead and it only fires after ticks have stopped
                // for a full minute.
                alarmManager1.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000,
                PendingIntent.getBroadcast(getApplicationContext(), 5333,
                new Intent(getApplicationContext(), BootReciver.class), 0));

                // Locking is on unless "on" has been stored as false.
                if (sp.getBoolean("on",true)) {
                    str=currentActivty();
                    boolean lockedStroringApp=checkLockedItem(str);
                    boolean lockRecent=recentAppTrue();
                    // Lock when the package is in the saved list, is the system UI (with "rt" on)
                    // or is one of the installer packages (with "unistall" on).
                    boolean topActivity = lockedStroringApp || lockRecent || unisatalledAppTrue();

                    // Skips this app's own package and the package handled last; e.g. after locked
                    // app X sets "oldlok" to X, later ticks with X still on top do nothing.
                    if (str.equals(getPackageName()) || str.equals(sp.getString("oldlok", "abc"))) {
                    }
                    else {
                        // Recording an unlocked package means that coming back to a locked app
                        // afterwards counts as a change and locks again.
                        if (!topActivity) {
                            editor.putString("oldlok", str);
                            editor.commit();
                        }
                        else {

                            // In screen-lock mode "oldlok" is left alone and a per-package key
                            // decides, e.g. key "a.bscreen" for package "a.b", defaulting to true.
                            if (sp.getBoolean("screenlock",false))
                            {
                                if (sp.getBoolean(str + "screen",true)) {
                                    launcheNew(str);
                                }
                            }
                            else
                            {
                                // Written before launcheNew because that call does not return
                                // until the home screen is in front again.
                                editor.putString("oldlok", str);
                                editor.commit();
                                launcheNew(str);
                            }
                        }
                    }
                }
            }
        }, 10, time);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 200 ms polling on API 21 and later, 500 ms below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            time = 200;
        } else {
            time = 500;
        }
        // One editor is created here and reused by every tick.
        sp = getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = sp.edit();
        sharedPreference = new SharedPreference();
        notificat();

        lockCheck();
        // Screen on/off broadcasts reach only receivers registered at runtime, so this one cannot
        // be declared in the manifest instead.
        IntentFilter screenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnOffReciever = new ScreenOnOffReciever();
        registerReceiver(screenOnOffReciever, screenOnOffFilter);

        IntentFilter RestrtFilter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
        RestrtFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        RestrtFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        ReBootReciver = new BootReciver();
        registerReceiver(ReBootReciver, RestrtFilter);


        IntentFilter packageAddfilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, and a filter without this scheme would
        // not match them.
        packageAddfilter.addDataScheme("package");
        newAppAddReceiver = new NewAppAddReceiver();
        registerReceiver(newAppAddReceiver, packageAddfilter);


        mHardwareKeyWatcher = new HardwareKeyWatcher(this);
        mHardwareKeyWatcher.setOnHardwareKeysPressedListenerListener(new HardwareKeyWatcher.OnHardwareKeysPressedListener() {
            @Override
            public void onHomePressed() {
                try {
                if (wm != null) {
                    wm.removeView(rv);
                }else {
                    wm = null;
                }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRecentAppsPressed() {

            }
        });
        mHardwareKeyWatcher.startWatch();
    }


    /**
     * Resolves the package of the default home activity; launcheNew compares the top package with
     * it to know when the user has left the locked app.
     */
    public String launcher(){
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo homeInfo = getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return homeInfo.activityInfo.packageName;
    }

    /**
     * Called on the timer thread, which has no Looper, so creating, adding and removing the
     * overlay views are posted to the main looper; pa is the package being locked.
     */
    public void launcheNew(final String pa) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressLint("InlinedApi")
            @Override
            public void run() {
                params = new WindowManager.LayoutParams();
                wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // TYPE_APPLICATION_OVERLAY is the overlay type for API 26 and later, TYPE_PHONE
                // for older releases.
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            , PixelFormat.TRANSLUCENT
                    );
                } else {
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                            PixelFormat.TRANSLUCENT
                    );
                }
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // Sizes a portrait-shaped box to match the forced portrait orientation: in
                // landscape with metrics 2160x1080, width is 1080 plus navigation and status bar
                // heights and height is 2160.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = getScreenHeight() + navigationheight() + getStatusBarHeight();
                    params.height = getScreenWidth();
                } else {
                    params.height = getScreenHeight() + navigationheight() + getStatusBarHeight();
                    params.width = getScreenWidth();
                }
                params.gravity = Gravity.CENTER;
                rv = new RelativeLayout(lockServic.this, null);
                rv.setFitsSystemWindows(false);
                // LockType 1 selects the pattern view; any other value, including the default 6,
                // selects the PIN view, and either gets rv, pa and wm.
                if (sp.getInt("LockType",6)==1) {
                    new patterLockView(rv, pa, lockServic.this, wm);
                }
                else
                {
                    new pinlockvews(rv,pa,lockServic.this,wm);
                }
                // The view is added only when the overlay permission is granted on API 23 and
                // later, and always on older releases.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Settings.canDrawOverlays(lockServic.this) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    wm.addView(rv, params);
                }
            }
        });
        // Wait until the home screen is in the foreground, then remove the lock overlay
        while (true){
            // Spins on the timer thread, querying usage events and the launcher on every pass,
            // until the home package is the top one.
            if (currentActivty().equals(launcher())){
                break;
            }
        }
        // This post is queued behind the add post, so removal runs after the overlay was added; if
        // it was never added, removeView throws and is ignored.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (wm != null) {
                        wm.removeView(rv);
                    }else {
                        wm = null;
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Resources.getSystem gives the display metrics of the whole system rather than of this app's
     * configuration.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the framework dimension "navigation_bar_height"; getIdentifier returns 0 when it is
     * absent, so the result is then 0.
     */
    public int navigationheight() {
        int result = 0;
        Resources resources = MyApp.getAppContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Returns null, so clients can only start the service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The lock checks end with the service. Each receiver registered in onCreate is
        // unregistered here, exactly once.
        timer.cancel();
        unregisterReceiver(screenOnOffReciever);
        unregisterReceiver(newAppAddReceiver);
        unregisterReceiver(ReBootReciver);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(12);
        Intent repeaterIntent = new Intent(this, RepeaterReceiver.class);
        sendBroadcast(repeaterIntent);
        mHardwareKeyWatcher.stopWatch();
        super.onDestroy();

    }

    /**
     * Exact match against the list fetched fresh on each tick, so edits apply on the next tick; a
     * null list means nothing is locked.
     */
    public boolean checkLockedItem(String compName) {
        boolean result = false;
        ArrayList<String> locked = sharedPreference.getLocked(getApplicationContext());
        if (locked != null && locked.contains(compName)) {
            result = true;
        }
        return result;
    }

    /**
     * With "rt" on (default true), returns true only when str is exactly the system UI package.
     */
    public boolean recentAppTrue() {
        if (sp.getBoolean("rt",true)) {
            String top = str;
            if (top.equals("com.android.systemui")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * With "unistall" on (default true), returns true only when str matches one of seven fixed
     * installer and system-manager package names.
     */
    public boolean unisatalledAppTrue() {
        if (sp.getBoolean("unistall",true)) {
            String top = str;
            if (top.equals("com.google.android.packageinstaller") || top.equals("com.android.packageinstaller") || top.equals("com.miui.securitycenter") || top.equals("com.coloros.safecenter") || top.equals("com.vivo.permissionmanager") || top.equals("com.letv.android.letvsafe") || top.equals("com.huawei.systemmanager")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, possibly with a
     * null intent, which this method never reads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Schedules two one-shot restarts of this service: one after 5 s that does not wake the
     * device, and one after 10 s that does.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 5000,
                PendingIntent.getService(getApplicationContext(), 54321, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT)
        );
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 10000,
                PendingIntent.getService(this, 124,
                        new Intent(getApplicationContext(), this.getClass()),
                        PendingIntent.FLAG_ONE_SHOT));

    }
    public void notificat()
    {
        // Below API 21 no notification is posted and startForeground is never called.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Channels are required from API 26; creating one that already exists leaves it
                // unchanged. It uses low importance and no badge.
                NotificationChannel mChannel = new NotificationChannel("CHANNEL_131", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Tapping the notification opens LauncherActivity.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CHANNEL_131");
            builder.setOngoing(true)
                    .setAutoCancel(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.ppfg))
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), LauncherActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setSmallIcon(R.drawable.ic_lock_white);
            builder.setColor(getResources().getColor(R.color.colorAccent));
            // The same id 121 and the same content are used for notify and for startForeground, so
            // one ongoing notification is shown.
            notificationManager.notify(121, builder.build());
            startForeground(121, builder.build());
        }
    }
    /**
     * Returns the top package name, or "" when none can be found.
     */
    public String currentActivty() {
        String mPackage = "";
        // Up to API 20 the first running task gives the top activity directly.
        if(Build.VERSION.SDK_INT <=  Build.VERSION_CODES.KITKAT_WATCH) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            mPackage = am.getRunningTasks(1).get(0).topActivity.getPackageName();
            return mPackage;
        } else {
            long timenow = System.currentTimeMillis();
            UsageEvents.Event event = new UsageEvents.Event();
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // Looks at events from 30 s back to 10 s ahead and keeps the last MOVE_TO_FOREGROUND;
            // e.g. A fg, A bg, B fg gives B. An app that came to the front more than 30 s ago
            // gives "".
            UsageEvents uStats = usageStatsManager.queryEvents(timenow - 30 * 1000, System.currentTimeMillis() + 10 * 1000);
            String pack = "";
            while (uStats.hasNextEvent()) {
                uStats.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                    pack = event.getPackageName();
            }
            if (!TextUtils.isEmpty(pack)) {
               return  mPackage = pack;
            }
            return mPackage;
        }
    }
}
