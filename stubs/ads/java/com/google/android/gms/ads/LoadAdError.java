package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob: the error a failed load reports. The stand-in has only "no fill",
 * since no ad network can be reached here.
 */
public class LoadAdError {
    public static final LoadAdError NO_FILL = new LoadAdError("No fill");

    private final String message;

    private LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
