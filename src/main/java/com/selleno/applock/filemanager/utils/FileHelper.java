/*
 * Creates folders for the file manager with plain File.mkdirs, so parent folders are made as
 * needed.
 */
package com.selleno.applock.filemanager.utils;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /**
     * Creates the folder and any missing parents. False when it already exists or cannot be made.
     */
    public static boolean mkdirs(Context context, File folder) {
        return folder.mkdirs();
    }
}
