/*
 * Answers content queries on the "media" authority from an in-memory SQLite table, so the
 * selections the app builds for MediaStore run as real SQL. install() must run before add() and
 * before the app queries. query ignores the uri and passes projection, selection, arguments and
 * sort straight to SQLite, so every uri on this authority reads the same files table.
 */
package com.selleno.applock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/** MediaStore's files table in SQLite under the "media" authority, so the app's own selections really run. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so that the static add() and the provider instance Robolectric creates share one
     * database; each install() replaces it.
     */
    static SQLiteDatabase db;

    /** Serves a new, empty table. */
    public static void install() {
        // A null path opens an in-memory database, so every install starts with no rows.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_data text, mime_type text, media_type integer, format integer)");
        // Registers the provider under the "media" authority with Robolectric's content resolver.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * Adds one row with the file's path; the file's contents are not read.
     */
    public static void add(File file, String mime, int mediaType, int format) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("mime_type", mime);
        row.put("media_type", mediaType);
        row.put("format", format);
        db.insert("files", null, row);
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("files", projection, selection, args, null, null, sort);
    }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Writes are ignored: insert returns null, and delete and update report zero rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
