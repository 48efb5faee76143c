package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's banner view. No ad network can be reached here, so
 * every load reports "no fill" to the listener and the view stays empty.
 */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails within the call; the real load is asynchronous.
     */
    public void loadAd() {
        adListener.onError(this, AdError.NO_FILL);
    }
}
