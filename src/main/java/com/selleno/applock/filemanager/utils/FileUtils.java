/*
 * Path and listing helpers for the file manager. getFilesList turns a folder's File entries into
 * FileItem models through modelizeFile, which asks Icons for each file's type code; openFile also
 * relies on Icons for the MIME type. checkWriteFolder and getExtSdCardFolder tell writable folders
 * from ones on a removable card by matching the path against the app's external files folders. The
 * path splitters break a path into breadcrumb names and the full path of each.
 */
package com.selleno.applock.filemanager.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.selleno.applock.R;
import com.selleno.applock.filemanager.models.FileItem;

import java.io.File;
import java.util.ArrayList;

/**
 * File listing, naming and opening helpers of the file manager.
 */
public class FileUtils {

    public interface OnFileFound {
        void onFileFound(FileItem fileItem);
    }

    /**
     * Opens the file in another app by its MIME type (any type when the extension is unknown).
     * A file:// uri is used: MyApp clears the VM policy that would refuse it.
     */
    public static void openFile(Context context, File file) {
        String mime = Icons.getMimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean canListFiles(File f) {
        return f.canRead() && f.isDirectory();
    }

    /**
     * 1 when the folder can be written, 2 when it lies on a removable card and write access must
     * still be asked for, 0 otherwise.
     */
    public static int checkWriteFolder(Context context, File folder) {
        // A directly writable folder returns 1 even when it is on a removable card.
        if (folder.canWrite()) return 1;
        if (getExtSdCardFolder(folder, context) != null) return 2;
        return 0;
    }

    /**
     * The root of the removable storage holding the file, or null when it is on the primary
     * storage or on none.
     */
    public static String getExtSdCardFolder(File file, Context context) {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = file.getAbsolutePath();
        // Each external files folder, one per storage volume, contains /Android/data, and cutting
        // there gives that volume's root: /storage/card/Android/data/pkg/files/external gives
        // /storage/card.
        for (File dir : context.getExternalFilesDirs("external")) {
            // Entries are null for a volume that is not mounted.
            if (dir == null) continue;
            int index = dir.getAbsolutePath().lastIndexOf("/Android/data");
            if (index < 0) continue;
            String root = dir.getAbsolutePath().substring(0, index);
            // The primary storage is skipped, and testing against root + "/" keeps /storage/card
            // from matching /storage/card2.
            if (!root.equals(primary) && (path.equals(root) || path.startsWith(root + "/"))) {
                return root;
            }
        }
        return null;
    }

    public static File getFileDownloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The folder's entries, unsorted; the listener, when given, hears of each as it is made.
     * An unreadable folder gives an empty list.
     */
    public static ArrayList<FileItem> getFilesList(String path, OnFileFound listener) {
        ArrayList<FileItem> list = new ArrayList<>();
        File[] files = listFiles(new File(path));
        if (files == null) return list;
        for (File file : files) {
            FileItem item = modelizeFile(file);
            list.add(item);
            if (listener != null) listener.onFileFound(item);
        }
        return list;
    }

    /**
     * Null when the folder cannot be read.
     */
    public static File[] listFiles(File folder) {
        return folder.listFiles();
    }

    public static String getTextOnNumItems(Context context, int num) {
        return context.getResources().getQuantityString(R.plurals.num_items, num, num);
    }

    /**
     * The type code is one of Icons' TYPE_ values, so Icons.isTakenFromFile can read it.
     */
    public static FileItem modelizeFile(File file) {
        boolean isDirectory = file.isDirectory();
        // Folders get size 0 and TYPE_OTHER, so they never get a thumbnail.
        return new FileItem(file.getAbsolutePath(), file.getName(), file.lastModified(),
                isDirectory ? 0 : file.length(), isDirectory,
                isDirectory ? Icons.TYPE_OTHER : Icons.getType(file.getName()));
    }

    /**
     * For "/storage/emulated/0" gives "/", "storage", "emulated", "0".
     */
    public static String[] getFolderNamesInPath(String path) {
        // new File normalizes the path, dropping repeated and trailing slashes, so
        // "/storage//emulated/" splits like "/storage/emulated".
        String normal = new File(path).getPath();
        // The root alone splits into no names at all, so it is answered directly.
        if (normal.equals("/")) return new String[]{"/"};
        String[] names = normal.split("/");
        // A leading slash splits into an empty first name, which becomes "/" so the root appears
        // as the first breadcrumb.
        if (names.length > 0 && names[0].isEmpty()) names[0] = "/";
        return names;
    }

    /**
     * For "/storage/emulated/0" gives "/", "/storage", "/storage/emulated", "/storage/emulated/0":
     * the path of each name that getFolderNamesInPath gives.
     */
    public static String[] getPathsInPath(String path) {
        String[] names = getFolderNamesInPath(path);
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            if (i == 0) paths[i] = names[0];
            else paths[i] = (paths[i - 1].endsWith("/") ? paths[i - 1] : paths[i - 1] + "/") + names[i];
        }
        return paths;
    }
}
