/*
 * Starts the app through Tinker's loader, which creates BaseApp by name as the delegate
 * application.
 */
package com.calmevel.android.k3a.base;

import com.tencent.tinker.loader.app.TinkerApplication;

public class ThinkApp extends TinkerApplication {
    public ThinkApp() {
        super(15, "com.calmevel.android.k3a.base.BaseApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
