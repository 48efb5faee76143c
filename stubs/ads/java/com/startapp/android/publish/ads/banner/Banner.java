package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the StartApp SDK's banner view. No ad network can be reached here, so every load
 * reports a failure ("no fill") to the listener and the view stays empty.
 */
public class Banner extends FrameLayout {
    private final BannerListener bannerListener;

    public Banner(Activity activity, BannerListener bannerListener) {
        super(activity);
        this.bannerListener = bannerListener;
    }

    public void loadAd() {
        bannerListener.onFailedToReceiveAd(this);
    }
}
