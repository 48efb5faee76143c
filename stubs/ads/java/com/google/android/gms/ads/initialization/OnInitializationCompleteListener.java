package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google AdMob: called when MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
