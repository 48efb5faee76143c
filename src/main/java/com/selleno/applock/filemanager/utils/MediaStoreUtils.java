/*
 * Builds SQL selection strings for the MediaStore Files table, and turns either query results or a
 * direct listing of the downloads folder into FileItem lists. Every FORMAT_ string starts with
 * PREFIX, so each category query also drops rows with format 12289 and rows whose path lies under
 * the Android folder or under a dot-named folder at the external storage root. getListOfFileTypes
 * takes one of these strings as its selection. The downloads methods do not use MediaStore and
 * read the folder directly.
 */
package com.selleno.applock.filemanager.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.tasks.DeleteRestoreTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Helps to make media store queries and load types
 */
public class MediaStoreUtils {

    /**
     * Root of primary external storage, read once when the class loads. PREFIX embeds this path,
     * so every FORMAT_ string holds the path as it was at that moment.
     */
    private static String EXTERNAL_STORAGE_PATH =
            Environment.getExternalStorageDirectory().getPath();

    // skips format 12289 (associations) and anything under Android/ or hidden top-level folders
    private static String PREFIX =
            "format!=12289  and " +
                    "(" +
                    MediaStore.Files.FileColumns.DATA + " not like '" +
                    EXTERNAL_STORAGE_PATH + "/Android/%' and " +
                    MediaStore.Files.FileColumns.DATA + " not like '" +
                    EXTERNAL_STORAGE_PATH + "/.%'" + ") and ";

    /**
     * APKs are picked only by a path ending in .apk; the MIME type is not tested.
     */
    public static String FORMAT_APK = PREFIX +
            "(" + MediaStore.Files.FileColumns.DATA + " like '%.apk')";

    /**
     * Audio is any row with an audio/ MIME type, plus any path ending in .ape whatever its MIME
     * type.
     */
    public static String FORMAT_AUDIO = PREFIX +
            "( " +
            "( " + MediaStore.Files.FileColumns.MIME_TYPE + " like 'audio/%" + "') " +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.ape'" +
            ")";

    /**
     * Documents are a fixed set of MIME types plus paths ending in the listed extensions. The
     * extension tests are ORed with the MIME test inside one group, so PREFIX applies to all of
     * them.
     */
    public static String FORMAT_DOCUMENT = PREFIX +
            "(" +
            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " in ('application/pdf', " +
            "'application/msword', " +
            "'application/mspowerpoint', " +
            "'application/vnd.ms-excel', " +
            "'text/plain')" + ")" +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.docx'" +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.pptx'" +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.xlsx'" +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.torrent'" +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.xml'" +
            ")";

    /**
     * Video is any video/ MIME type, plus paths ending in .flv or .mov.
     */
    public static String FORMAT_VIDEO = PREFIX +
            "( " +
            "( " + MediaStore.Files.FileColumns.MIME_TYPE + " like 'video/%'" + ") " +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.flv'" +
            " or " +
            MediaStore.Files.FileColumns.DATA + " like '%.mov' " +
            ")";

    /**
     * Images need both MEDIA_TYPE equal to the image constant and an image/ MIME type. Unlike the
     * other categories, there is no fallback on the extension.
     */
    public static String FORMAT_IMAGE = PREFIX +
            "( " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " and " +
            MediaStore.Files.FileColumns.MIME_TYPE + " like 'image/%'" + " )";

    /**
     * Counts the entries in the downloads folder. When the listing is null, the length access
     * throws NullPointerException, which is caught, and the method returns 0.
     */
    public static int getNumOfDownloads() {
        try {
            return FileUtils.listFiles(FileUtils.getFileDownloads()).length;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Lists the downloads folder directly. A null listing yields an empty list; otherwise each
     * returned entry is converted by FileUtils.modelizeFile.
     */
    public static ArrayList<FileItem> getListOfDownloads() {
        ArrayList<FileItem> list = new ArrayList<FileItem>();
        File[] files = FileUtils.listFiles(FileUtils.getFileDownloads());
        if (files == null) return list;
        for (File file : files) {
            list.add(FileUtils.modelizeFile(file));
        }
        return list;
    }

    /**
     * get all files of type query from database
     */
    public static ArrayList<FileItem> getListOfFileTypes(Context context, String query) {
        // Only the DATA (path) and MIME_TYPE columns are requested. The query is passed as the
        // selection, with no selection arguments and no sort order.
        ArrayList<FileItem> list = new ArrayList<FileItem>();
        //create Projection to query Media table
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE};
        //get all relevant files
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                projection, query,
                null, null);
        // A null cursor yields an empty list.
        if (cursor == null) return list;
        // moveToFirst is attempted only when rows exist. Either branch closes the cursor before
        // the method returns.
        if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
            do {
                // A row is kept only when the file's grandparent directory is not the recycle bin
                // directory and the path is an existing regular file. For example, with a bin at
                // /r, the path /r/x/a.pdf is skipped, while /r/a.pdf passes the bin test because
                // its grandparent is /.
                File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                //add to list if the file isn't inside the recycle bin
                if (!file.getParentFile().getParent().equals(DeleteRestoreTask.getPathToRecycleBinDir()) && file.isFile()) {
                    list.add(FileUtils.modelizeFile(file));
                }
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
            return list;
        }
        return list;
    }

}
