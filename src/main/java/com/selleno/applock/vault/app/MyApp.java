/*
 * Sets up process-wide state when the Application is created. It stores itself and the application
 * context in static fields, initializes SharedPrefUtil, mobile ads and an AppOpenManager, and
 * creates a notification channel on Android 8 and later. It also caches the default shared
 * preferences. getInstance and getAppContext return null until onCreate has run. The save methods
 * write media counts into the cached preferences, and getFileSize turns a byte count into a
 * readable unit.
 */
package com.selleno.applock.vault.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.selleno.applock.R;
import com.selleno.applock.allmain.AppOpenManager;
import com.selleno.applock.filemanager.utils.SharedPrefUtil;

import java.text.DecimalFormat;

public class MyApp extends Application {
    private static MyApp mInstance;
    private static SharedPreferences sharedPreferences;
    private static Context context;
    public static AppOpenManager appOpenManager;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        SharedPrefUtil.init(getApplicationContext());
        mInstance = this;
        context = getApplicationContext();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);

        // NotificationChannel exists only from API 26, hence this guard, which matches the
        // method's RequiresApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChanelID(this);
        }

        // A builder with no options set yields an empty VM policy, replacing any earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The save methods write through this cached instance.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void createChanelID(Context context) {
        // Any exception from channel setup is caught and ignored, so startup continues without the
        // channel.
        try {
            String NotificationChannelName = context.getString(R.string.app_name);
            String NotificationChannelDescrition = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Notifications must be posted with this same id to land in the channel.
            NotificationChannel nchannel = new NotificationChannel("notification_channel_id",
                    NotificationChannelName, importance);
            // Importance is raised to high before the channel is registered, so the LOW value
            // above does not take effect.
            nchannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            nchannel.setDescription(NotificationChannelDescrition);
            nchannel.enableLights(true);
            nchannel.setLightColor(Color.RED);
            nchannel.enableVibration(true);
            nchannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(nchannel);

        } catch (Exception notificationChannelError) {

        }

    }


    /**
     * Each save uses apply, which updates memory at once and writes to disk in the background.
     */
    public synchronized void saveImageCount(int constant_image_count) {
        sharedPreferences.edit().putInt("constant_image_count", constant_image_count).apply();
    }

    public synchronized void saveVideoCount(int constant_video_count) {
        sharedPreferences.edit().putInt("constant_video_count", constant_video_count).apply();
    }


    public synchronized void saveAudioCount(int constant_audio_count) {
        sharedPreferences.edit().putInt("constant_audio_count", constant_audio_count).apply();
    }

    public synchronized void saveFilesCount(int constant_files_count) {
        sharedPreferences.edit().putInt("constant_files_count", constant_files_count).apply();
    }


    public synchronized static MyApp getInstance() {
        return mInstance;
    }


    /**
     * Divides by 1024 at each step and returns the largest unit whose value is above 1. For
     * example, 1536 gives kb 1.5 and mb about 0.0015, so "1.50 KB". Exactly 1024 gives kb 1, which
     * is not above 1, so it shows "1024.00 Bytes".
     */
    public String getFileSize(long size) {
        synchronized (this) {
            double kb = (size * 1.0) / 1024;
            double mb = kb / 1024;
            double gb = mb / 1024;
            double tb = gb / 1024;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (tb > 1) {
                return decimalFormat.format(tb) + " TB";
            } else if (gb > 1) {
                return decimalFormat.format(gb) + " GB";
            } else if (mb > 1) {
                return decimalFormat.format(mb) + " MB";
            } else if (kb > 1) {
                return decimalFormat.format(kb) + " KB";
            } else {
                return decimalFormat.format(size) + " Bytes";
            }
        }
    }
}
