/*
 * Three auto-pan choices, with their preference key stored alongside.
 */
package com.calmevel.android.k3a.utils;

public enum AutoPanMode {
    USER,

    DRONE,

    DISABLED;

    public static final String PREF_KEY = "pref_auto_pan_mode";
}
