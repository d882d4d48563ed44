/*
 * Application class built on MultiDexApplication; its onCreate adds nothing beyond the parent's.
 */
package com.calmevel.android.k3a.base;

import androidx.multidex.MultiDexApplication;

public class ErrorReportApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
