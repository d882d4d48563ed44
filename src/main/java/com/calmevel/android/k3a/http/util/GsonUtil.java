package com.calmevel.android.k3a.http.util;

import com.google.gson.Gson;

/**
 * One shared Gson for reading the stored point lists back.
 */
public class GsonUtil {
    public static final Gson gson = new Gson();

    private GsonUtil() {
    }
}
