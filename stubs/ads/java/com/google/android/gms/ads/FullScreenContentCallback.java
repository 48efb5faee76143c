package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob: the callbacks of a full-screen ad while it is shown.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
