/*
 * Copies a file or a bitmap into the shared Pictures or Movies folder. Both public entry points go
 * through writeToGallery. On Android 10 and later it inserts a MediaStore row with name, MIME type
 * and relative path and streams into that uri; on older versions it writes a plain file under the
 * public directory. write does the actual copy, compressing a bitmap as PNG or piping the input
 * stream. I/O failures are reported as false.
 */
package com.calmevel.android.k3a.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.calmevel.android.k3a.base.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves pictures and videos to the shared gallery.
 */
public class ImageUtils {

    /**
     * Copies the file at path into the gallery under relativeDir with the given name, as a video
     * or an image. Returns false when the copy fails.
     */
    public static boolean save2Album(String path, String relativeDir, String fileName, boolean isVideo) {
        Context context = BaseApp.context();
        File src = new File(path);
        // A missing source returns false before any gallery entry is created.
        if (!src.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            return writeToGallery(context, in, null, relativeDir, fileName, isVideo);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap as a PNG screenshot in the gallery. */
    public static boolean saveBitmap(Bitmap bitmap) {
        Context context = BaseApp.context();
        try {
            // Screenshots go under Pictures/jiyi/picture, named by the current time in
            // milliseconds.
            return writeToGallery(context, null, bitmap, "jiyi/picture", System.currentTimeMillis() + ".png", false);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean writeToGallery(Context context, InputStream in, Bitmap bitmap, String relativeDir,
                                          String fileName, boolean isVideo) throws IOException {
        // The MIME type follows the source: a bitmap is declared image/png, while any copied file
        // that is not a video is declared image/jpeg whatever its content.
        String mime = isVideo ? "video/mp4" : (bitmap != null ? "image/png" : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            // The entry lands in Movies/<relativeDir> or Pictures/<relativeDir>, for example
            // Pictures/jiyi/picture for saveBitmap.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    (isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + "/" + relativeDir);
            Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = context.getContentResolver().insert(collection, values);
            if (uri == null) {
                return false;
            }
            // ok becomes true only after the stream was opened and fully written. On any failure
            // or exception the finally block deletes the inserted row, so no empty entry is left
            // in the gallery.
            boolean ok = false;
            try {
                boolean written;
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    written = out != null && write(in, bitmap, out);
                }
                ok = written;
            } finally {
                if (!ok) {
                    context.getContentResolver().delete(uri, null, null);
                }
            }
            return ok;
        }
        // Before Android 10 the file is written directly into the public folder, which needs
        // storage write permission.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), relativeDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return write(in, bitmap, out);
        }
    }

    /**
     * Exactly one source is used: the bitmap when it is present, otherwise the stream, copied in 8
     * KB chunks until read returns -1.
     */
    private static boolean write(InputStream in, Bitmap bitmap, OutputStream out) throws IOException {
        if (bitmap != null) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return true;
    }
}
