package com.calmevel.android.k3a.http.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A Uri for sharing a local file with another app: a content:// Uri from the app's FileProvider
 * (authority "&lt;package&gt;.fileprovider") from Android 7 on, where file:// Uris may not leave
 * the app, and a plain file:// Uri before.
 */
public class FileProvider7 {

    private FileProvider7() {
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
