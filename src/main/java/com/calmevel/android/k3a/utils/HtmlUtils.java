package com.calmevel.android.k3a.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {
    // The android version before N doesn't support the flag parameter.
    @SuppressWarnings("deprecation")
    public static Spanned htmlFrom(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the same output as the older single-argument call below.
            return Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(data);
        }
    }
}
