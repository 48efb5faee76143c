/*
 * Names the shared preferences file that also holds the autolock flag read by NewAppAddReceiver.
 */
package com.selleno.applock.util;

public class AppLockConstants {

    public static final String MyPREFERENCES = "MyPreferences";

}
