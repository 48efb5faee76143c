package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: the sizes of an AdView.
 */
public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
