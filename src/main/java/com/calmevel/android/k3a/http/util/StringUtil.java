package com.calmevel.android.k3a.http.util;

/**
 * Blank tests that treat null, "" and whitespace-only text alike.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isTrimBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotTrimBlank(String s) {
        return !isTrimBlank(s);
    }
}
