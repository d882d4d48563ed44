/*
 * Starts the Tencent X5 browser core when the service is created: onCreate calls initX5Environment
 * with a callback whose handlers do nothing, then calls preInit only if the core is not yet
 * initialised. Binding is refused, as onBind returns null.
 */
package com.calmevel.android.k3a.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

public class PreLoadX5Service extends Service {
    QbSdk.PreInitCallback x5InitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean isSuccess) {

        }

        @Override
        public void onCoreInitFinished() {

        }
    };

    private void initX5Core() {
        QbSdk.initX5Environment(this.getApplicationContext(), x5InitCallback);
    }

    /**
     * The second call is skipped whenever QbSdk.isTbsCoreInited() returns true.
     */
    private void preloadX5() {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before preloadX5, so its isTbsCoreInited check happens after this call.
        initX5Core();
        preloadX5();
    }
}
