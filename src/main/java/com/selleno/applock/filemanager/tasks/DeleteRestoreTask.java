/*
 * Computes the recycle-bin directory path: a fixed hidden folder name joined to
 * PATH_CACHE_DIR_APP, or to the external storage root while that static field is null.
 */
package com.selleno.applock.filemanager.tasks;

import android.os.Environment;

import com.selleno.applock.filemanager.utils.Flog;

import java.io.File;

public class DeleteRestoreTask {
    private static final String TAG = DeleteRestoreTask.class.getSimpleName();

    /**
     * Assign this before calling getPathToRecycleBinDir, because the value is read again on every
     * call.
     */
    public static String PATH_CACHE_DIR_APP;

    public static String getPathToRecycleBinDir() {
        return getParentRecycleBinDir() + File.separator + ".bsoft_fm";
    }

    private static String getParentRecycleBinDir() {
        Flog.d(TAG, "PATH_CACHE_DIR_APP=" + PATH_CACHE_DIR_APP);
        if (PATH_CACHE_DIR_APP == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return PATH_CACHE_DIR_APP;
        }
    }
}
