/*
 * Derives a file's kind from its name's extension alone. getMimeType maps the extension to a MIME
 * type, getType folds that into a type code, and loadMimeIcon picks a drawable for the kinds
 * without thumbnails. The file's contents are never read.
 */
package com.selleno.applock.filemanager.utils;

import android.webkit.MimeTypeMap;

import com.selleno.applock.R;

/**
 * File type codes kept in FileItem (set by FileUtils.modelizeFile) and the icons shown for them.
 * The codes follow the shortcut order: 0 images, 1 audio, 2 videos, 3 APK.
 */
public class Icons {

    /**
     * TYPE_OTHER is -1, so it falls outside the 0 to 3 shortcut codes.
     */
    public static final int TYPE_OTHER = -1;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_APK = 3;

    /**
     * Images and videos show a thumbnail that Glide makes from the file itself.
     */
    public static boolean isTakenFromFile(int type) {
        return type == TYPE_IMAGE || type == TYPE_VIDEO;
    }

    static int getType(String path) {
        String mime = getMimeType(path);
        if (mime == null) return TYPE_OTHER;
        if (mime.startsWith("image/")) return TYPE_IMAGE;
        if (mime.startsWith("audio/")) return TYPE_AUDIO;
        if (mime.startsWith("video/")) return TYPE_VIDEO;
        // APK is matched by the exact type that getMimeType returns for .apk.
        if (mime.equals("application/vnd.android.package-archive")) return TYPE_APK;
        return TYPE_OTHER;
    }

    /**
     * The MIME type from the name's extension, or null when the extension is unknown.
     */
    static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "/a.b/file" has no extension;
        // for example, "Song.MP3" gives the extension "mp3".
        if (dot < 0 || dot < path.lastIndexOf('/')) return null;
        String ext = path.substring(dot + 1).toLowerCase();
        // apk is answered here before the platform map is asked.
        if (ext.equals("apk")) return "application/vnd.android.package-archive";
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * A drawable resource id for the file's type, for Glide to load. Images and videos are not
     * asked for here: they are taken from the file.
     */
    public static int loadMimeIcon(String path, boolean isDirectory) {
        if (isDirectory) return R.drawable.ic_folder;
        String mime = getMimeType(path);
        if (mime == null) return R.drawable.ic_type_file;
        // Image and video types fall through to the generic file icon here, since callers take
        // their thumbnail from the file.
        if (mime.startsWith("audio/")) return R.drawable.ic_type_audio;
        if (mime.equals("application/vnd.android.package-archive")) return R.drawable.ic_type_apk;
        if (mime.startsWith("text/") || mime.equals("application/pdf")) return R.drawable.ic_type_text;
        if (mime.equals("application/zip") || mime.equals("application/x-rar-compressed")) return R.drawable.ic_type_archive;
        return R.drawable.ic_type_file;
    }
}
