package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures picked from the gallery or camera.
 */
public class CameraUtil {

    /** The decoded picture behind the uri, null when it cannot be read. */
    public static Bitmap getBitmapByUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
