/*
 * Wraps the AdMob app-open ad so a caller gets one callback when the ad is done with. Each
 * showAdIfAvailable call loads a fresh ad and shows it over the given activity. Nothing is cached
 * between calls, so every call waits for a load.
 */
package com.selleno.applock.allmain;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.selleno.applock.vault.app.MyApp;

/**
 * The AdMob app-open ad for BlankFragment.admobopenad. MyApp makes one and keeps it in
 * MyApp.appOpenManager; AdsCall.sp_first_openad shows it from the start-up screen.
 */
public class AppOpenManager {

    private final MyApp myApplication;

    public AppOpenManager(MyApp myApplication) {
        this.myApplication = myApplication;
    }

    /**
     * Loads the ad and shows it over activity. The unit id is read here, because it only arrives
     * with BlankFragment's reply, after MyApp has made this manager. after runs once the ad is
     * closed, or at once when none loads.
     */
    public void showAdIfAvailable(final Activity activity, final Runnable after) {
        // The load goes through the application object; only show needs the activity.
        AppOpenAd.load(myApplication, BlankFragment.admobopenad, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        after.run();
                    }
                });
                appOpenAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AppOpenManager", "app-open ad: " + loadAdError.getMessage());
                // A failed load runs after directly, so the start-up moves on without an ad.
                after.run();
            }
        });
    }
}
