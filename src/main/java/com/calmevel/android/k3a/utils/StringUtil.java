package com.calmevel.android.k3a.utils;

/**
 * Blank checks on text.
 */
public class StringUtil {

    /** True for null, empty or whitespace-only text. */
    public static boolean isTrimBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotTrimBlank(CharSequence text) {
        return !isTrimBlank(text);
    }
}
