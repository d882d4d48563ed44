/*
 * Static helpers for building byte arrays: little-endian integer encoding, copying the tail or a
 * range of an array, joining two arrays, and testing for emptiness.
 */
package siyi.util;

import java.util.Arrays;

public class ByteUtils {
    private static final char[] hexChars = "0123456789ABCDEF".toCharArray();

    public static String bytesToString(byte[] data) {
        return "";
    }

    /**
     * 整数转换成字节数组
     *
     * @param x
     *            整数类型值
     * @return 字节数组
     */
    public static byte[] intToBytes(int x) {
        byte[] bytes;
        // Values 0 to 25 get a shortened little-endian array whose length depends on the band the
        // value falls in, not on the bytes it needs: 0–9 give one byte, 10–17 two and 18–25 three,
        // so 20 gives {20, 0, 0}.
        if (x >= 0 && x < 26) {
            if (x >= 18) {
                bytes = new byte[3];
                bytes[0] = (byte) (x & 0xff);
                bytes[1] = (byte) (x >>> 8 & 0xff);
                bytes[2] = (byte) (x >>> 16 & 0xff);
            } else if (x >= 10) {
                bytes = new byte[2];
                bytes[0] = (byte) (x & 0xff);
                bytes[1] = (byte) (x >>> 8 & 0xff);
            } else {
                bytes = new byte[1];
                bytes[0] = (byte) (x & 0xff);
            }
            return bytes;
        }
        // Every other value, negatives included, gets all four bytes with the low byte first, e.g.
        // 300 gives {0x2C, 0x01, 0, 0} and -1 gives four 0xFF bytes.
        byte[] buf = new byte[4];
        buf[0] = (byte) (x & 0xff);
        buf[1] = (byte) (x >>> 8 & 0xff);
        buf[2] = (byte) (x >>> 16 & 0xff);
        buf[3] = (byte) (x >>> 24 & 0xff);
        return buf;
    }

    /**
     * 对字节数组进行拷贝并返回
     * @param buf 源字节数组
     * @param from 开始位置
     * @return 新的字节数组
     */
    public static byte[]
    copyFrom(byte[] buf, int from){
        // Returns the tail starting at index from; a from equal to the length yields an empty
        // array, and a larger or negative from throws.
        return Arrays.copyOfRange(buf, from, buf.length);
    }

    public static byte[]
    copyRange(byte[] buf, int from, int len) {
        // copyOfRange pads with zero bytes when from + len runs past the end, so an overlong len
        // does not throw; a negative len throws IllegalArgumentException.
        return Arrays.copyOfRange(buf, from, from + len);
    }

    public static byte[]
    concat(byte[] b1, byte[] b2){
        if(b1 == null || b2 == null)
            throw new IllegalArgumentException("source byte can't be null !");
        // The result holds b1 followed by b2, and either one may be empty.
        byte[] ret = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, ret, 0, b1.length);
        System.arraycopy(b2, 0, ret, b1.length, b2.length);
        return ret;
    }

	/**
	 * Return true if the buffer has no bytes inside.
	 */
	public static boolean isEmpty(byte[] buffer) {
	    return buffer == null || buffer.length == 0;
    }
}
