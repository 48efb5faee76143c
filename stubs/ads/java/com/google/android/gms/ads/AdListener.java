package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob: the load callbacks of an AdView.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
