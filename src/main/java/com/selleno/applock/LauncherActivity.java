/*
 * Routes each launch to a first screen based on saved state. It sends the user to the pattern
 * setup screen when no lock is set up yet, and to the permission setup screen when overlay or
 * usage-stats access is missing. Otherwise it opens a pattern or pin lock screen. The lock screens
 * get fingerprint variants on API 23 and above and receive this app's own package name as
 * "pkgname". The activity finishes itself after each start.
 */
package com.selleno.applock;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.lo.Pattern;
import com.selleno.applock.lo.PatternWithFingerprint;
import com.selleno.applock.lo.Pin;
import com.selleno.applock.lo.PinWithFingerprint;
import com.selleno.applock.lo.view.InsertPatternActivity;

public class LauncherActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // MyPreferences is the same file that MainActivity and ScreenOnService open.
        SharedPreferences sp = getApplication().getSharedPreferences("MyPreferences", MODE_PRIVATE);
        if (!sp.getBoolean("LockSetup", false))
        {
            startActivity(new Intent(getApplicationContext(), InsertPatternActivity.class));
            this.finish();
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(this) || !isAccessGranted())
        {
            // Reached because && binds tighter than ||. The overlay check applies only above API
            // 22, where canDrawOverlays exists, while missing usage access leads here on every
            // version.
            startActivity(new Intent(getApplicationContext(), ApplockSetupActivity.class));
            this.finish();
        }
        else if (sp.getInt("LockType", 6) == 1)
        {
            // LockType 1 leads to pattern screens. With no stored LockType, the default 6 matches
            // neither branch, so no screen is started and this activity is not finished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Fingerprint variants need API 23, where FingerprintManager was added.
                Intent intent = new Intent(getApplicationContext(), PatternWithFingerprint.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With NEW_TASK plus CLEAR_TOP, an existing instance of the target in its task is
                // reused, and the activities above it are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // pkgname carries this app's own package name.
                intent.putExtra("pkgname", getPackageName());
                startActivity(intent);
                this.finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), Pattern.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pkgname", getPackageName());
                startActivity(intent);
                this.finish();
            }
        }
        else if (sp.getInt("LockType", 6) == 0)
        {
            // LockType 0 leads to pin screens, split by API level the same way as the pattern
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Intent intent = new Intent(getApplicationContext(), PinWithFingerprint.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pkgname", getPackageName());
                startActivity(intent);
                this.finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), Pin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pkgname", getPackageName());
                startActivity(intent);
                this.finish();
            }
        }
    }
    /**
     * True only when the usage-stats app op is MODE_ALLOWED. At API 19 and below, mode stays at
     * its starting MODE_ALLOWED, so access counts as granted.
     */
    private boolean isAccessGranted()
    {
        boolean status;
        try {
            int mode = AppOpsManager.MODE_ALLOWED;
            PackageManager packageManager = this.getPackageManager();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // Looks up this app's own uid. A NameNotFoundException here turns into false
                // below.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing when uid and package do not
                // match.
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            status = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            status = false;
        }
        return status;
    }
}
