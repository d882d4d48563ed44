package com.calmevel.android.k3a.utils;

import java.util.regex.Pattern;

/**
 * Password rule: 6 to 20 characters with at least one letter and one digit.
 */
public class RegexUtil {
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9]).{6,20}$");

    public static boolean regexPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
