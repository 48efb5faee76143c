package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK (an ad service that cannot be reached here). It keeps no state:
 * there is no network to register the app id with.
 */
public class StartAppSDK {
    /**
     * Does nothing, unlike the real initialisation.
     */
    public static void init(Context context, String appId, SDKAdPreferences adPreferences) {
    }
}
