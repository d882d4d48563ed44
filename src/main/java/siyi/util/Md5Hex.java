/*
 * Computes the MD5 digest of a byte array and returns it as a 32-character lowercase hex string.
 * md5 passes through digestString and digestToHex to digest, which gets a new MessageDigest on
 * each call. toHex then writes each byte as two hex digits, high nibble first.
 */
package siyi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Hex {

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception, so callers need not handle
            // NoSuchAlgorithmException.
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithm + "\"", e);
        }
    }

    // Encodes the first 16 bytes (an MD5 digest) as 32 lowercase hex chars.
    private static char[] toHex(byte[] data) {
        final char[] out = new char[32];

        for (int i = 0; i < 32; i += 2) {
            byte value = data[i / 2];
            // The & 0xf after the shift drops sign-extended bits; for example, byte 0xAB (-85)
            // yields 'a' and then 'b'.
            out[i] = hexDigits[value >>> 4 & 0xf];
            out[i + 1] = hexDigits[value & 0xf];
        }

        return out;
    }


    public static String md5(byte[] data) {
        return digestString("MD5", data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        MessageDigest digest = getMessageDigest(algorithm);
        return digest.digest(data);
    }

    private static String digestString(String algorithm, byte[] data) {
        char[] arr = digestToHex(algorithm, data);
        return new String(arr);
    }

    private static char[] digestToHex(String algorithm, byte[] data) {
        byte[] buf = digest(algorithm, data);
        return toHex(buf);
    }
}
