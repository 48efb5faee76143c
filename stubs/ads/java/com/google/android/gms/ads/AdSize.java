package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob: the sizes of an AdView.
 */
public enum AdSize {
    BANNER, MEDIUM_RECTANGLE
}
