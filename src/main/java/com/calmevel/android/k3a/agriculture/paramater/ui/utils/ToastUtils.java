/*
 * Shows a toast either at once and long on the calling thread, or short and posted to a given
 * Handler; the two-argument form takes the first path.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {


    public static void showToast(Context context, String content) {
        showToast(context, content, null);
    }

    public static void showToast(final Context context, final String content, Handler handler) {

        if (handler == null) {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        } else {
            handler.post(() -> Toast.makeText(context, content, Toast.LENGTH_SHORT).show());
        }

    }


}
