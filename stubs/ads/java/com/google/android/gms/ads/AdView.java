package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google AdMob's banner view. No ad network can be reached here, so every load
 * reports "no fill" to the listener and the view stays empty.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails within the call; the real load is asynchronous.
     */
    public void loadAd(AdRequest adRequest) {
        adListener.onAdFailedToLoad(LoadAdError.NO_FILL);
    }
}
