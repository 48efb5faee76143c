/*
 * When a package is newly installed and the autolock flag in the "MyPreferences" file is on,
 * stores the value "Lock" under that package name in the default shared preferences.
 */
package com.selleno.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class NewAppAddReceiver extends BroadcastReceiver {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An update of an installed app also comes as PACKAGE_ADDED, marked as replacing; it
        // keeps the lock choice the user made.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

            sp = PreferenceManager.getDefaultSharedPreferences(context);
            editor = sp.edit();
            Uri packageData = intent.getData();
            // For a package: URI the scheme-specific part is the bare package name, e.g.
            // package:com.example.app yields com.example.app.
            String Package = packageData.getEncodedSchemeSpecificPart();
            // The flag defaults to true, so a missing key still locks the new app.
            if (context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("autolock", true)) {
                editor.putString(Package, "Lock");
                // commit writes synchronously before onReceive returns.
                editor.commit();
            }


        }
    }
}
