package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google AdMob: the state handed to OnInitializationCompleteListener.
 */
public interface InitializationStatus {
}
