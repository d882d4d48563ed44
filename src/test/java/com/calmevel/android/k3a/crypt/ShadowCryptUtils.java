package com.calmevel.android.k3a.crypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: the app's native library (Crypt) is not part of the sources, so on the JVM the class
 * loads without it and log_crypt applies a made-up byte mapping (XOR 0x5A). Tests compare what the
 * app writes against CryptUtils' own output, so they show each byte went through log_crypt once.
 * The multi-drone link's cipher (mavlink_crypt out, mavlink_encryptc in) passes bytes unchanged,
 * as the flight-controller stand-in behind the relay speaks plain MAVLink.
 */
@Implements(CryptUtils.class)
public class ShadowCryptUtils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected byte log_crypt(byte i) {
        return (byte) (i ^ 0x5A);
    }

    @Implementation
    protected byte mavlink_crypt(byte i) {
        return i;
    }

    @Implementation
    protected byte mavlink_encryptc(byte i) {
        return i;
    }
}
