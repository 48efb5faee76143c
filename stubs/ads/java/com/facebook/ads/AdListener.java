package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: the load callbacks of an ad.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
