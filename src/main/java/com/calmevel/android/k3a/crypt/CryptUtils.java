/*
 * Declares native methods implemented in the Crypt library, which the static block loads once when
 * the class initializes. The Java side keeps no state of its own.
 */
package com.calmevel.android.k3a.crypt;

public class CryptUtils {

    static {
        System.loadLibrary("Crypt");
    }

    public native void init_crypt();

    public native String param_deal(String mavParam);

    public native byte log_crypt(byte i);

    public native byte mavlink_encryptc(byte i);

    public native byte mavlink_encryptc_code(byte i, byte j);

    public native byte mavlink_crypt(byte i);

    public native byte mavlink_crypt_code(byte i, byte j);
}
