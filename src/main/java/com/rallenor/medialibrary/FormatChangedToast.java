/*
 * Runnable that shows a short toast with the given color value, using the static context stored by
 * MediaHelper.init.
 */
package com.rallenor.medialibrary;

import android.widget.Toast;

public final class FormatChangedToast implements Runnable {
    public final int color;

    public FormatChangedToast(int color) {
        this.color = color;
    }

    @Override
    public final void run() {
        Toast.makeText(MediaHelper.appContext, "format changed, color: " + this.color, Toast.LENGTH_SHORT).show();
    }
}
