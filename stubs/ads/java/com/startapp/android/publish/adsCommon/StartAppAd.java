package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK: the stand-in shows no splash ad, so there is nothing to turn off.
 */
public class StartAppAd {
    /**
     * Empty here; the SDK turns off its splash ad.
     */
    public static void disableSplash() {
    }
}
