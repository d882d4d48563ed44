package com.calmevel.android.k3a.utils;

import android.graphics.Bitmap;

/**
 * Picture resizing before upload.
 */
public class ImageFactory {

    /** Scales the picture down so its longer side is at most maxSize pixels. */
    public static Bitmap compressPicture(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }
}
