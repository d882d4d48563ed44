/*
 * Stores tile bytes in one SQLite table keyed by URL, read with dataForURL and written with
 * saveTile. Both methods are synchronized on the instance, so a download thread and other callers
 * using one handler do not interleave.
 */
package com.calmevel.android.k3a.maps.providers.google_map.tiles.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Offline tiles of one map id, keyed by their online URL.
 */
public class OfflineDatabaseHandler extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String TABLE = "tiles";

    public OfflineDatabaseHandler(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The URL is the primary key, so a tile has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stored bytes of the tile with this URL, null when it is not stored. */
    public synchronized byte[] dataForURL(String url) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "url = ?",
                new String[]{url}, null, null, null);
        try {
            // Only the first row is read, since the key allows no second row.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void saveTile(String url, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("data", data);
        // CONFLICT_REPLACE overwrites an existing row for the URL instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
