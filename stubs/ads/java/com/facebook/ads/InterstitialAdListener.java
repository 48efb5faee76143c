package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: the interstitial's callbacks.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);
}
