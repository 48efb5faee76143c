package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's interstitial. No ad network can be reached here, so
 * every load reports "no fill" to the listener and there is never an ad to show.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails within the call; the real load is asynchronous.
     */
    public void loadAd() {
        adListener.onError(this, AdError.NO_FILL);
    }

    /** Nothing has loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
