/*
 * Static helpers that turn bytes into uppercase hex text and hex text back into bytes, build
 * fixed-layout command byte arrays, and look up the app's package name. The methods are
 * independent and keep no state of their own; only dealChannels writes shared state, the static
 * Global.dotVersion field.
 */
package org.britevel.services.android.impl.utils;

import android.content.Context;

import org.britevel.services.android.impl.communication.model.Global;

public class Utils {
    public static final String PACKAGE_NAME = "org.britevel.services.android";

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private Utils() {}

    //字节数组转换为十六进制字符串
    public static String BytesToHexString(byte[] src, int length) {
        StringBuilder stringBuilder = new StringBuilder();

        // Only the first length bytes are converted, so length must not exceed src.length; each
        // byte becomes exactly two characters, e.g. 0x0A gives "a", which is padded to "0A".
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF maps negative bytes to 0–255, so 0xF3 prints as "F3" rather than a
            // sign-extended "FFFFFFF3".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }

    /**
     * Encodes the string with the platform default charset and writes each resulting byte as two
     * uppercase hex digits, high nibble first; for example "A" becomes "41".
     */
    public static String bin2hex(String str) {
        String hexString = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder();
        byte[] bytes = str.getBytes();
        for (byte aByte : bytes) {
            sb.append(hexString.charAt((aByte & 0xf0) >> 4));
            sb.append(hexString.charAt((aByte & 0x0f) >> 0));
        }
        return sb.toString();
    }

    /**
     * Maps each of twelve specific byte codes to an index from 0 to 11 and stores it in
     * Global.dotVersion; any other byte stores -1, overwriting the previous value.
     */
    public static void dealChannels(byte bits) {
        int index = -1;
        switch (bits) {
            case 0x2D:
                index = 0;
                break;
            case 0x32:
                index = 1;
                break;
            case 0x37:
                index = 2;
                break;
            case 0x3C:
                index = 3;
                break;
            case 0x41:
                index = 4;
                break;
            case 0x46:
                index = 5;
                break;
            case 0x4B:
                index = 6;
                break;
            case 0x50:
                index = 7;
                break;
            case 0x55:
                index = 8;
                break;
            case 0x5A:
                index = 9;
                break;
            // The casts are needed because 0x8C and 0xA0 lie outside the signed byte range, and a
            // switch on a byte needs byte-typed constants.
            case (byte) 0x8C:
                index = 10;
                break;
            case (byte) 0xA0:
                index = 11;
                break;
        }

        Global.dotVersion = index;
    }

    /**
     * Gives 0–15 for an uppercase hex digit; any other character yields -1 from indexOf.
     */
    private static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 字符串转换成bytes
     */
    //字节转换
    public static byte[] getBytesByString(String str) {
        String string = str;
        byte[] baKeyword = null;
        // Null input returns null; otherwise the text is uppercased so lowercase digits also
        // match, and each pair of characters forms one byte, high digit first, e.g. "1a" gives
        // 0x1A; with an odd length the last character is dropped by the integer division.
        if (string != null) {
            string = string.toUpperCase();
            baKeyword = new byte[string.length() / 2];
            char[] strChars = string.toCharArray();
            for (int i = 0; i < baKeyword.length; i++) {
                baKeyword[i] = (byte) ((hexCharToByte(strChars[i * 2]) << 4) | (hexCharToByte(strChars[i * 2 + 1])));
            }
        }
        return baKeyword;
    }

    /**
     * Creates a zeroed array of len bytes and fills only the leading bytes chosen by type; an
     * unknown type returns all zeros. len must be at least 8 for type 0, at least 3 for types 1,
     * 3, 4 and 7, and at least 2 otherwise, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static byte[] getCmdResult(int len, int type) {
        byte[] data = new byte[len];
        switch (type) {
            case 1:
                data[0] = (byte) 0xE7;
                data[1] = (byte) 0xF3;
                data[2] = 0X01;
                break;
            case 0:
                data[0] = (byte) 0xB5;
                data[1] = 0x62;
                data[2] = 0x27;
                data[3] = 0x3;
                data[6] = 0x2A;
                data[7] = (byte) 0xA5;
                break;
            case 2:
                data[0] = (byte) 0xE7;
                data[1] = (byte) 0xF3;
                break;
            case 3:
                data[0] = (byte) 0xE7;
                data[1] = (byte) 0xF1;
                data[2] = 0X01;
                break;
            case 4:
                data[0] = (byte) 0xE7;
                data[1] = (byte) 0xF2;
                data[2] = 0X01;
                break;
            case 5:
                data[0] = (byte) 0xE7;
                data[1] = (byte) 0xF1;
                break;
            case 6:
                data[0] = (byte) 0xE7;
                data[1] = (byte) 0xF2;
                break;
            case 7:
                data[0] = (byte) 0xC1;
                data[1] = (byte) 0xC1;
                data[2] = (byte) 0xC1;
                break;
            case 8:
                data[0] = (byte) 0xE7;
                data[1] = (byte) 0xF6;
                break;
        }

        return data;
    }

    /**
     * Writes six fixed positions with index at position 4, so len must be at least 6; any further
     * bytes stay zero.
     */
    public static byte[] setChannelCmd(int len, byte index) {
        byte[] data = new byte[len];
        data[0] = (byte) 0xC0;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x1A;
        data[4] = index;
        data[5] = (byte) 0x44;

        return data;
    }

    //获取程序的应用包名
    public synchronized static String getPackageName(Context c) {
        // Returns the name from the package info of the context's own package; on any exception
        // the stack trace is printed and null is returned.
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads b as hex digit characters, two per output byte, e.g. the bytes of "B5" give 0xB5; an
     * odd count throws IllegalArgumentException and a non-hex pair makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static byte[] hex2byte(byte[] b) {
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }

        byte[] bytes = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个进制字节
            bytes[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return bytes;
    }

    /**
     * 将十六进制的字符串转换成字节数组
     */
    public static byte[] hexString2Bytes(String data) {
        // k steps through the input two characters at a time while i steps through the output; a
        // trailing odd character is ignored, e.g. "7f0" yields the single byte 0x7F.
        int k = 0;
        byte byteArr[] = new byte[data.length() / 2];
        for (int i = 0; i < byteArr.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            byte high = (byte) (charToByte(data.charAt(k)) & 0x0f);
            byte low = (byte) (charToByte(data.charAt(k + 1)) & 0x0f);
            byteArr[i] = (byte) (high << 4 | low);

            k += 2;
        }

        return byteArr;
    }

    // 十六进制字符（大小写均可）转换为数值
    private static int charToByte(char c) {
        int value;
        // Tests run from 'a' down to digits, so 'c' and 'C' both give 12 and '5' gives 5; the
        // final mask keeps any other character within 0–15 instead of failing.
        if (c >= 'a') {
            value = c - 'a' + 10;
        } else if (c >= 'A') {
            value = c - 'A' + 10;
        } else {
            value = c - '0';
        }
        return value & 0xf;
    }

}
