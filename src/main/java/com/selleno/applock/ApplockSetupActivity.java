/*
 * Walks the user through granting usage access and the draw-over-other-apps permission, then hands
 * off to MainActivity. onCreate may place banner and native ads, depending on status strings read
 * from BlankFragment. It also requests storage permissions and shows only the buttons whose
 * permission is still missing. Each button opens the matching system settings screen with request
 * code 1 or 2. onActivityResult then rechecks both permissions and calls nextmain once both are in
 * place. Back leaves for MainActivity3, possibly through an exit interstitial call.
 */
package com.selleno.applock;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.allmain.MainActivity3;

public class ApplockSetupActivity extends AppCompatActivity {


    /**
     * Hidden once usage access is granted, and shown again from the overlay result path when
     * overlay is allowed but usage access is still missing.
     */
    private Button usageAccessButton;
    private Button overlayButton;
    /**
     * Copied from BlankFragment in onCreate and read again by onBackPressed. sadstatus "1" turns
     * ads on, and backadstatus "1" or "2" then picks the exit call.
     */
    String sadstatus, backadstatus;


    // method to check if usage stats permission is enabled
    public boolean isAccessGranted() {
        // mode starts at AppOpsManager.MODE_ALLOWED. On KitKat and below this reports access as
        // granted without asking the system. A NameNotFoundException leaves it false.
        boolean granted = false;
        PackageManager packageManager = getPackageManager();
        try {
            AppOpsManager appOpsManager;
            int mode = AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode code instead of throwing when the operation is
                // denied. Only MODE_ALLOWED counts as granted, so any other mode gives false.
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            }
            granted = mode == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return granted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the ad calls and the findViewById lookups below, which
        // search inside it.
        setContentView(R.layout.launcherlayout);
        sadstatus = BlankFragment.s6_adstatus;
        String bannerstatus = BlankFragment.s6_bannerstatus;
        String s6_nativestatus = BlankFragment.s6_nativestatus;

        backadstatus = BlankFragment.s6_backadstatus;
        // Ads are placed only when sadstatus is "1". Banner and native each take "1" or "2" to
        // choose the call, and any other value places nothing of that kind. All three strings must
        // be non-null, because equals is called on them.
        if (sadstatus.equals("1")) {
            AdsCall ads = new AdsCall();
            if (bannerstatus.equals("1")) {
                ads.first_fbbanner(ApplockSetupActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            } else if (bannerstatus.equals("2")) {
                ads.first_admobbanner(ApplockSetupActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);

            }
            if (s6_nativestatus.equals("1")) {

                ads.first_fbnative(ApplockSetupActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            } else if (s6_nativestatus.equals("2")) {

                ads.first_admobnative(ApplockSetupActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);

            }
        }

        // Storage permissions are requested on every creation, and the answer is not acted on,
        // since onRequestPermissionsResult does nothing for code 23.
        requestPermission();
        usageAccessButton = findViewById(R.id.button1);
        overlayButton = findViewById(R.id.button2);
        usageAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is asked again if still missing, but the settings screen
                // below opens whatever the answer.
                if (!checkPermission()) {
                    requestPermission();
                }

                if (!isAccessGranted()) {


                    // Request code 1 routes the return to the usage-access branch of
                    // onActivityResult. The toast shows a switch in its on state on top of the
                    // settings screen.
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
                    toast();
                }
            }
        }); // trigger usage access settings activity
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPermission()) {
                    requestPermission();
                }
                // From API 23 the overlay permission is checked before nextmain.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!Settings.canDrawOverlays(ApplockSetupActivity.this)) {


                        // The package: URI opens the overlay settings page for this app directly,
                        // and request code 2 sends the return to the overlay branch.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2);
                    } else {
                        // Overlay is already allowed here, so the flow goes on to MainActivity
                        // without rechecking usage access.
                        nextmain();
                    }
                } else {
                    // Before API 23 overlay needs no runtime grant, so the button goes straight
                    // on.
                    nextmain();
                }


            }
        }); // trigger overlay settings activity

        // Visibility follows the current grants, so a returning user sees only the steps still
        // missing. Below API 23 the overlay button is always hidden.
        if (isAccessGranted()) {
            usageAccessButton.setVisibility(View.GONE);
        } else {
            usageAccessButton.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(ApplockSetupActivity.this)) {
                overlayButton.setVisibility(View.VISIBLE);
            } else {
                overlayButton.setVisibility(View.GONE);
            }
        } else {
            overlayButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Usage-access settings have returned. If access is now granted, the flow goes on when
        // overlay is also allowed, and otherwise reveals the overlay button. If access is still
        // not granted, nothing changes.
        if (requestCode == 1) {
            if (isAccessGranted()) {
                usageAccessButton.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!Settings.canDrawOverlays(ApplockSetupActivity.this)) {
                        overlayButton.setVisibility(View.VISIBLE);
                    } else {
                        nextmain();
                    }
                } else {
                    nextmain();
                }
            }
        }
        // Overlay settings have returned. On API 23+ without the grant the button stays. Otherwise
        // it is hidden and the flow continues only if usage access is also granted. Example:
        // overlay granted and usage denied gives overlay GONE and usage VISIBLE.
        switch (requestCode) {
            case 2:


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(ApplockSetupActivity.this)) {
                        overlayButton.setVisibility(View.VISIBLE);
                    } else {
                        overlayButton.setVisibility(View.GONE);
                        if (isAccessGranted()) {
                            nextmain();
                        } else {
                            usageAccessButton.setVisibility(View.VISIBLE);
                        }
                    }

        }
    }


    /**
     * Finishes this activity after starting MainActivity, so Back from there does not return to
     * setup.
     */
    public void nextmain() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);

        startActivity(i);
        finish();
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE, though requestPermission asks for both read and write.
     */
    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(ApplockSetupActivity.this, READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {

        // Both branches make the same request with code 23, so the rationale check does not change
        // what is asked.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ApplockSetupActivity.this, READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(ApplockSetupActivity.this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 23);
        } else {
            ActivityCompat.requestPermissions(ApplockSetupActivity.this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 23);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 23:
                break;

        }
    }



    @Override
    public void onBackPressed() {
        // With ads on, backadstatus "1" or "2" passes the intent to exit_first_fbinter or
        // exit_first_admobinter instead of starting it here. Any other value, or ads off, starts
        // MainActivity3 and finishes directly.
        final Intent intent = new Intent(this, MainActivity3.class);
        AdsCall ads = new AdsCall();
        if (sadstatus.equals("1")) {
            if (backadstatus.equals("1")) {
                ads.exit_first_fbinter(ApplockSetupActivity.this, intent);
            } else if (backadstatus.equals("2")) {
                ads.exit_first_admobinter(ApplockSetupActivity.this, intent);
            } else {
                startActivity(intent);
                finish();
            }

        } else {
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void toast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.tost, (ViewGroup) findViewById(R.id.toast_layout_root));

        SwitchCompat text = layout.findViewById(R.id.text);
        // The switch is set checked, so the toast shows it in the on state.
        text.setChecked(true);

        Toast toast = new Toast(getApplicationContext());
        // FILL_HORIZONTAL together with BOTTOM stretches the toast across the screen width at the
        // bottom edge.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }
}
