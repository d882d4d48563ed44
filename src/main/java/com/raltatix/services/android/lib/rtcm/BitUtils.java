package com.raltatix.services.android.lib.rtcm;

/**
 * Reads bit fields of an RTCM 3 message, most significant bit first, at absolute bit offsets.
 */
public class BitUtils {

    /**
     * Unsigned value of len bits (at most 64) starting at bit pos. Bits past the end of the array
     * read as 0.
     */
    public static long bytesDecodeR(byte[] buff, int pos, int len) {
        long value = 0;
        for (int i = pos; i < pos + len; i++) {
            int index = i / 8;
            int bit = 0;
            if (index < buff.length) {
                bit = (buff[index] >> (7 - i % 8)) & 1;
            }
            value = (value << 1) | bit;
        }
        return value;
    }

    /**
     * Signed (two's complement) value of len bits starting at bit pos, as a double; used for the
     * 38-bit ECEF coordinates.
     */
    public static double bytesDouble(byte[] buff, int pos, int len) {
        long value = bytesDecodeR(buff, pos, len);
        if (len > 0 && len < 64 && ((value >> (len - 1)) & 1) == 1) {
            value -= 1L << len;
        }
        return (double) value;
    }
}
