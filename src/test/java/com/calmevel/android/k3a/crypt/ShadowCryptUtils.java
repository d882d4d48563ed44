package com.calmevel.android.k3a.crypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for CryptUtils' native library (Crypt), which the sources do not hold and no
 * registry serves. Its cipher is not known, so this stand-in is plain: the library loads as
 * nothing and every byte (and parameter string) passes through unchanged. It is registered for
 * every run in robolectric.properties.
 */
@Implements(CryptUtils.class)
public class ShadowCryptUtils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void init_crypt() {
    }

    @Implementation
    protected String param_deal(String mavParam) {
        return mavParam;
    }

    @Implementation
    protected byte log_crypt(byte i) {
        return i;
    }

    @Implementation
    protected byte mavlink_encryptc(byte i) {
        return i;
    }

    @Implementation
    protected byte mavlink_encryptc_code(byte i, byte j) {
        return i;
    }

    @Implementation
    protected byte mavlink_crypt(byte i) {
        return i;
    }

    @Implementation
    protected byte mavlink_crypt_code(byte i, byte j) {
        return i;
    }
}
