package com.selrevio.imagetransmission.log;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: the SDK's native library (softdecoder) is not part of the sources, so its loading
 * at class initialisation and the native log switch are skipped on the JVM, and messages go
 * straight to android.util.Log.
 */
@Implements(Logcat.class)
public class ShadowLogcat {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void setNativeLogEnable(boolean enable) {
    }

    @Implementation
    protected static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
