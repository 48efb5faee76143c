package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK: targeting preferences handed to StartAppSDK.init. No ad network
 * can be reached here, so they go nowhere.
 */
public class SDKAdPreferences {
    public enum Gender {
        FEMALE
    }

    /**
     * Ignores the age, which the SDK keeps.
     */
    public SDKAdPreferences setAge(int age) {
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
