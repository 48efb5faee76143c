/*
 * Holds back a subclass's work until external storage read and write access is granted, then calls
 * its onPermissionGranted. onCreate runs the check. A denial leads either to a rationale dialog
 * and a new request or, when Android would show no rationale, to a dialog that opens the app's
 * settings page. Request code 77 ties requests to onRequestPermissionsResult, and 78 ties the trip
 * to settings to onActivityResult, which reruns the check on return.
 */
package com.selleno.applock.filemanager.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selleno.applock.R;
import com.selleno.applock.filemanager.utils.Flog;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    public String[] permissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Returned by getPermissionStatus when a permission is still missing and Android would not
     * show a rationale for all of them. 1 means a rationale applies to each, and 0 means nothing
     * is missing or the device is below Android M.
     */
    public static final int BLOCKED_OR_NEVER_ASKED = 2;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Runs inside super.onCreate, so onPermissionGranted can be called before any subclass
        // code that follows its own super.onCreate call.
        start();
    }

    private void start() {
        // Below Android M the check is skipped and onPermissionGranted runs directly, since
        // runtime permission requests start at that version.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkStoragePermission()))
            requestStoragePermission();
        else onPermissionGranted();
    }

    public boolean checkStoragePermission() {
        return checkStoragePermissions();
    }

    private boolean checkStoragePermissions() {
        // Starts true and ANDs each result, so it is true only when every listed permission is
        // granted.
        boolean flag = true;
        for (String permission : permissions) {
            flag &= ActivityCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return flag;
    }

    public void requestStoragePermission() {
        // The rationale dialog appears only when Android asks for one for every permission. It
        // can't be dismissed by tapping outside, and Cancel finishes the activity.
        if (shouldShowRequestPermissions()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.grantper));
            builder.setMessage(getString(R.string.granttext));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(BaseActivity.this, permissions, 77);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BaseActivity.this.finish();
                }
            });
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 77);
        }

    }

    private boolean shouldShowRequestPermissions() {
        boolean flag = true;
        for (String permission : permissions) {
            flag &= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Received permission result for Storage permission.
        if (requestCode == 77) {
            // Check if all required permissions have been granted
            Flog.d(TAG, "grantResults.length=" + grantResults.length);

            // An empty result array counts as a failure. The lengths are compared against the
            // parameter named permissions, which shadows the field.
            if (grantResults.length > 0 && grantResults.length == permissions.length && isGranted(grantResults))
                onPermissionGranted();
            else {
                Toast.makeText(this, R.string.grantfailed, Toast.LENGTH_SHORT).show();
                int status = getPermissionStatus();
                Flog.d(TAG, "getPermissionStatus=" + status);
                // This dialog can't be cancelled and has no negative button, so the user leaves it
                // only through this app's details screen in Settings.
                if (status == BLOCKED_OR_NEVER_ASKED) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.grantper));
                    builder.setMessage(getString(R.string.grantsettingtext));
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 78);
                        }
                    });
                    builder.create().show();
                } else {
                    // Any other status, including 1, calls requestStoragePermission again, which
                    // shows the rationale dialog when it applies.
                    requestStoragePermission();
                }
            }
        }
    }

    private int getPermissionStatus() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkStoragePermission()))
            return shouldShowRequestPermissions() ? 1 : BLOCKED_OR_NEVER_ASKED;
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Flog.d(TAG, "onActivityResult requestCode=" + requestCode);
        // resultCode is not examined. start rechecks the actual permission state and either calls
        // onPermissionGranted or requests again.
        if (requestCode == 78)
            start();
    }

    private boolean isGranted(int grantResults[]) {
        boolean flag = true;
        for (int i = 0; i < permissions.length; i++) {
            // Indexes grantResults up to the field's length, so it relies on the caller having
            // checked that grantResults is at least that long.
            flag &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        return flag;
    }


    /**
     * Called once storage access is confirmed: from onCreate, after a successful result for
     * request 77, or after returning from settings.
     */
    public abstract void onPermissionGranted();


}
