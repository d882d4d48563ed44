package com.calmevel.android.k3a.http.util.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks and stores images such as the cropped avatar before upload.
 */
public class BitmapUtil {

    /** Largest encoded size compressImage aims for, in bytes. */
    private static final int MAX_IMAGE_BYTES = 100 * 1024;

    private BitmapUtil() {
    }

    /**
     * Re-encodes the image as JPEG, lowering the quality in steps of 10 until it fits in 100 KB
     * (or the quality reaches 10), and decodes the result.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_IMAGE_BYTES && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * Writes the bitmap to path, creating its folder; format null means JPEG.
     *
     * @return true when the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat f = format == null ? Bitmap.CompressFormat.JPEG : format;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(f, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
