/*
 * Serves files to other apps through content URIs. buildContentUri turns a file's canonical path
 * into a content URI under a given authority and records the pair in a static map shared by every
 * instance of the provider. openFile later looks that URI up and opens the file with flags derived
 * from the mode string. Query, insert, update, delete and getType do no work.
 */
package com.calmevel.android.k3a.tupdate.util;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;

public class UpdateInstallProvider extends ContentProvider {

    /**
     * Keys must equal a URI made by buildContentUri for openFile to find the file, and the map
     * lives only in this process's memory.
     */
    static Map<Uri, File> uriFileMap = new HashMap<>();

    /**
     * Converts a file mode string into {@link ParcelFileDescriptor} mode flags.
     */
    private static int parseModeFlags(String mode) {
        int modeFlags;
        // Modes w and wt both truncate, while rw creates without truncating. Any other string,
        // null included, throws IllegalArgumentException, which openFile passes on to its caller.
        if ("r".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
        return modeFlags;
    }

    public static Uri buildContentUri(File file, String authority) {
        try {
            Uri uri = (new Uri.Builder()).scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(authority)
                    .encodedPath(file.getCanonicalPath())
                    .build();
            uriFileMap.put(uri, file);
            return uri;
        } catch (IOException e) {
            // An IOException from getCanonicalPath is rethrown unchecked, so callers need no
            // throws clause.
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // super.attachInfo runs first, so the provider has its context before that context is
        // handed to AppContextHolder.
        AppContextHolder.getInstance().init(context);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = uriFileMap.get(uri);
        // An unknown URI fails as FileNotFoundException, the checked type openFile declares,
        // before the mode is looked at.
        if (file == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        int modeBits = parseModeFlags(mode);
        return ParcelFileDescriptor.open(file, modeBits);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, android.content.ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
