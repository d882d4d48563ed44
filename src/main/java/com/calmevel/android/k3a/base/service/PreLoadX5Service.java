package com.calmevel.android.k3a.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.v_2;

public class PreLoadX5Service extends Service {
    v_2.ba_2 x5InitCallback = new v_2.ba_2() {
        @Override
        public void do__2(boolean isSuccess) {

        }

        @Override
        public void do__3() {

        }
    };

    private void initX5Core() {
        v_2.do__5(this.getApplicationContext(), x5InitCallback);
    }

    /**
     * The second call is skipped whenever v_2.long_() returns true.
     */
    private void preloadX5() {
        if (!v_2.long_()) {
            v_2.if__3(getApplicationContext(), null);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The init call hands over the callback before the preload step runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initX5Core();
        preloadX5();
    }
}
