package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: the error a failed load reports. The stand-in has only
 * "no fill", since no ad network can be reached here.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
