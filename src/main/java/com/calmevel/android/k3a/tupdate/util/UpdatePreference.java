package com.calmevel.android.k3a.tupdate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmevel.android.k3a.tupdate.UpdateConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The version codes the user chose to skip, kept in their own SharedPreferences file.
 */
public class UpdatePreference {
    private static final String PREF_NAME = "update_preference";
    private static final String KEY_IGNORE_VERSIONS = "ignoreVersions";

    private UpdatePreference() {
    }

    private static SharedPreferences getPrefs() {
        return UpdateConfig.getConfig().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isIgnoreVersion(int versionCode) {
        Set<String> versions = getPrefs().getStringSet(KEY_IGNORE_VERSIONS, new HashSet<String>());
        return versions.contains(String.valueOf(versionCode));
    }

    public static void saveIgnoreVersion(int versionCode) {
        Set<String> versions = new HashSet<>(getPrefs().getStringSet(KEY_IGNORE_VERSIONS, new HashSet<String>()));
        versions.add(String.valueOf(versionCode));
        getPrefs().edit().putStringSet(KEY_IGNORE_VERSIONS, versions).apply();
    }

    public static void clearIgonorVersions() {
        getPrefs().edit().remove(KEY_IGNORE_VERSIONS).apply();
    }
}
