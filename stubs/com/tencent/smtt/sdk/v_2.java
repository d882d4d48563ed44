/*
 * Stand-in alias beside the real Tencent X5 SDK (com.tencent.tbs:tbssdk:44286): the project calls
 * QbSdk under the obfuscated name v_2 (PreLoadX5Service). Each member hands over to the real QbSdk.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class v_2 {

    /** Alias of QbSdk.PreInitCallback: do__2 = onViewInitFinished, do__3 = onCoreInitFinished. */
    public interface ba_2 {
        void do__2(boolean isX5);

        void do__3();
    }

    /** QbSdk.initX5Environment(Context, PreInitCallback). */
    public static void do__5(Context context, ba_2 callback) {
        QbSdk.initX5Environment(context, toPreInitCallback(callback));
    }

    /** QbSdk.isTbsCoreInited(). */
    public static boolean long_() {
        return QbSdk.isTbsCoreInited();
    }

    /** QbSdk.preInit(Context, PreInitCallback). */
    public static void if__3(Context context, ba_2 callback) {
        QbSdk.preInit(context, toPreInitCallback(callback));
    }

    private static QbSdk.PreInitCallback toPreInitCallback(final ba_2 callback) {
        if (callback == null) {
            return null;
        }
        return new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                callback.do__3();
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                callback.do__2(isX5);
            }
        };
    }
}
