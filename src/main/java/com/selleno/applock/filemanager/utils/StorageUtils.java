/*
 * Reports file system sizes through StatFs, and assembles the list of storage roots from
 * environment variables, app external files directories and probed USB mount points.
 * getStorageDirectories calls the helpers in a fixed order. It takes the environment paths first,
 * and clears them on Android M and later when write permission is held. It then adds the external
 * files roots and finally at most one USB path. These last two steps skip paths already present.
 */
package com.selleno.applock.filemanager.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * A storage utility class to retrieve internal,external storages etc
 */
public class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * Returns the total size in bytes of the file system at the given path.
     */
    public static long getTotalSpace(String path) {
        // The total is block size times block count. Below API 18, the int values are widened to
        // long before multiplying, so large volumes do not overflow.
        StatFs statFs = new StatFs(path);
        long total;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            total = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        } else {
            total = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
        }
        Flog.d(TAG, "Total MB : " + total);
        return total;
    }

    /**
     * Returns the used size in bytes of the file system at the given path.
     */
    public static long getUsedSpace(String path) {
        StatFs statFs = new StatFs(path);
        long total, free, used;

        // Used space is total minus available, where available counts only the blocks usable by
        // apps, so any reserved blocks count as used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            total = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            used = total - free;
        } else {
            free = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
            total = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
            used = total - free;
        }
        Flog.d(TAG, "Used MB : " + used);
        return used;
    }

    /**
     * Splits the external storage path on '/' so that its last segment can be read.
     */
    private static final Pattern DIR_SEPARATOR = Pattern.compile("/");

    /**
     * Returns all available SD-Cards in the system (include emulated)
     *
     * @return paths to all available SD-Cards in the system (include emulated)
     */
    public static synchronized ArrayList<String> getStorageDirectories(Context context) {
        // Final set of paths
        ArrayList<String> storageDirectories = new ArrayList<>();

        // Any of these variables can be unset. TextUtils.isEmpty treats null and empty alike.
        String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
        String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        // Without EMULATED_STORAGE_TARGET, the single primary root comes from EXTERNAL_STORAGE, or
        // is the fixed /storage/sdcard0 when that variable is unset.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // Device has physical external storage; use plain paths.
            if (TextUtils.isEmpty(rawExternalStorage)) {
                // EXTERNAL_STORAGE undefined; falling back to default.
                storageDirectories.add("/storage/sdcard0");
            } else {
                storageDirectories.add(rawExternalStorage);
            }
        } else {
            // Device has emulated storage; external storage paths should have
            // userId burned into them.
            String rawUserId = "";
            // Below API 17 no user id is derived, so the bare emulated target is added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            } else {
                // For /storage/emulated/0, the last segment is 0, which parses as an integer.
                // rawUserId then becomes 0, and the entry is EMULATED_STORAGE_TARGET/0. A
                // non-numeric last segment leaves rawUserId empty.
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPARATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                storageDirectories.add(rawEmulatedStorageTarget);
            } else {
                storageDirectories.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStorages)) {
            // All Secondary SD-CARDs splited into array
            Collections.addAll(storageDirectories, rawSecondaryStorages.split(File.pathSeparator));
        }
        // SECONDARY_STORAGE entries, split on ':', are appended without a duplicate check. On API
        // 23 and later, when WRITE_EXTERNAL_STORAGE is granted, everything gathered from the
        // environment is discarded, and the list is rebuilt only from the external files roots and
        // the USB probe below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkStoragePermission(context)) {
            storageDirectories.clear();
        }
        // Each root from getExtSdCardPathsForActivity is added if it is not already listed and
        // FileUtils.canListFiles accepts it. getExternalFilesDirs needs API 19, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String strings[] = getExtSdCardPathsForActivity(context);
            for (String s : strings) {
                File f = new File(s);
                if (!storageDirectories.contains(s) && FileUtils.canListFiles(f)) {
                    storageDirectories.add(s);
                }
            }
        }
        // At most one USB path is added, and only if it is not already present.
        File usb = getUsbDrive();
        if (usb != null && !storageDirectories.contains(usb.getPath())) {
            storageDirectories.add(usb.getPath());
        }
        return storageDirectories;
    }

    /**
     * @return the usb drive, or null if none is found
     */
    private static File getUsbDrive() {

        try {
            // Returns the first entry under /storage whose lower-cased name contains usb and that
            // is executable, which for a directory means searchable. Any exception from the scan,
            // including iterating a null listing, is swallowed. The two fixed /mnt/sdcard paths
            // are then tried in order.
            File parent = new File("/storage");

            for (File f : FileUtils.listFiles(parent)) {
                if (f.exists() && f.getName().toLowerCase().contains("usb") && f.canExecute()) {
                    return f;
                }
            }
        } catch (Exception e) {}
        File f = new File("/mnt/sdcard/usbStorage");
        if (f.exists() && f.canExecute()) {
            return f;
        } else {
            f = new File("/mnt/sdcard/usb_storage");
            if (f.exists() && f.canExecute()) {
                return f;
            }
        }
        return null;
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted to this app.
     */
    private static boolean checkStoragePermission(Context context) {
        int permission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps each app-specific external files directory back to its volume root by cutting at the
     * last /Android/data. For example, /storage/emulated/0/Android/data/pkg/files/external becomes
     * /storage/emulated/0. The root is then canonicalized when possible. Null entries are skipped,
     * and paths without /Android/data are only logged.
     */
    private static String[] getExtSdCardPathsForActivity(Context context) {
        ArrayList<String> paths = new ArrayList<>();

        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Flog.w(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        // When no root was found, the fixed /storage/sdcard1 is returned, so the array always has
        // at least one entry; getStorageDirectories still filters it through canListFiles.
        if (paths.isEmpty()) {
            paths.add("/storage/sdcard1");
        }
        return paths.toArray(new String[0]);
    }

    /**
     * Runs the full storage scan and logs each path, but only when DEBUG is true.
     */
    public static void debug(Context context, boolean DEBUG) {
        if (DEBUG) {
            ArrayList<String> directories = getStorageDirectories(context);
            Flog.d(TAG, "des storages=" + directories.size());
            for (int i = 0; i < directories.size(); i++) {
                Flog.d(TAG, "storage " + (i + 1) + ": " + directories.get(i));
            }
        }
    }

}
