/*
 * Wraps a fixed 512-byte ByteBuffer used both to write and to read a payload. Writes append at the
 * buffer's own position, which size reports, while the get methods read at absolute offsets from
 * the separate index field and advance it, so reading never moves the write position. Callers call
 * resetIndex before reading from the start, and a write past 512 bytes makes the buffer throw.
 */
package com.raltatix.services.android.lib.rtcm;

import java.nio.ByteBuffer;

public class RtcmPayload {

    public static final int MAX_PAYLOAD_SIZE = 512;

    /**
     * Next read offset for the get methods, separate from the buffer position.
     */
    public int index;
    public ByteBuffer payload;

    public RtcmPayload() {
        payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);
    }

    public void resetIndex() {
        index=0;
    }

    public void add(byte data) {
        payload.put( data);
    }

    public int size() {
        return payload.position();
    }

    public ByteBuffer getData() {
        // Returns the live buffer rather than a copy, so writes made through it change size.
        return payload;
    }

    //little endian --> add low byte first
    public void putLong(long v) {
        add( (byte) (v >> 0));
        add( (byte) (v >> 8));
        add( (byte) (v >> 16));
        add( (byte) (v >> 24));
        add( (byte) (v >> 32));
        add( (byte) (v >> 40));
        add( (byte) (v >> 48));
        add( (byte) (v >> 56));
    }

    //little endian --> add low byte first
    public void putInt(int v) {
        add( (byte) (v >> 0));
        add( (byte) (v >> 8));
        add( (byte) (v >> 16));
        add( (byte) (v >> 24));
    }

    //big endian --> add high byte first
    public void putIntLow(int v) {
        add( (byte) (v >> 24));
        add( (byte) (v >> 16));
        add( (byte) (v >> 8));
        add( (byte) (v >> 0));
    }

    //little endian --> add low byte first
    public void putShort(short v) {
        add( (byte) (v >> 0));
        add( (byte) (v >> 8));
    }

    //big endian --> add high byte first
    public void putShortLow(short v) {
        add( (byte) (v >> 8));
        add( (byte) (v >> 0));
    }

    public void putByte(byte v) {
        add(v);
    }

    public void putChar(char v) {
        // Writes two bytes in the buffer's byte order, which is big-endian by default, unlike
        // putShort.
        payload.putChar( v);
    }

    public void putFloat(float v) {
        // Stores the IEEE 754 bit pattern low byte first, and getFloat reverses it.
        putInt( Float.floatToIntBits(v) );
    }

    //read little endian
    public long getLong() {
        long value = 0;
        // Absolute gets read bytes index to index+7 without moving the buffer position, and any
        // offset past 511 throws.
        value |= ((long) payload.get(index+7) & 0xFF) << 56;
        value |= ((long) payload.get(index+6) & 0xFF) << 48;
        value |= ((long) payload.get(index+5) & 0xFF) << 40;
        value |= ((long) payload.get(index+4) & 0xFF) << 32;
        value |= ((long) payload.get(index+3) & 0xFF) << 24;
        value |= ((long) payload.get(index+2) & 0xFF) << 16;
        value |= ((long) payload.get(index+1) & 0xFF) << 8;
        value |= ((long) payload.get(index+0) & 0xFF);
        index+=8;
        return value;
    }

    //read big endian
    public long getLongReverse() {
        long value = 0;
        value |= ((long) payload.get(index+0) & 0xFF) << 56;
        value |= ((long) payload.get(index+1) & 0xFF) << 48;
        value |= ((long) payload.get(index+2) & 0xFF) << 40;
        value |= ((long) payload.get(index+3) & 0xFF) << 32;
        value |= ((long) payload.get(index+4) & 0xFF) << 24;
        value |= ((long) payload.get(index+5) & 0xFF) << 16;
        value |= ((long) payload.get(index+6) & 0xFF) << 8;
        value |= ((long) payload.get(index+7) & 0xFF);
        index+=8;
        return value;
    }

    public int getInt() {
        int value = 0;
        // Masking with 0xFF stops sign extension, so byte 0x80 enters the shift as 128, not -128.
        value |= (payload.get(index + 3) & 0xFF) << 24;
        value |= (payload.get(index+2) & 0xFF) << 16;
        value |= (payload.get(index+1) & 0xFF) << 8;
        value |= (payload.get(index+0) & 0xFF);
        index+=4;
        return value;
    }

    public int getReInt() {
        int value = 0;
        value |= (payload.get(index+0) & 0xFF) << 24;
        value |= (payload.get(index+1) & 0xFF) << 16;
        value |= (payload.get(index+2) & 0xFF) << 8;
        value |= (payload.get(index+3) & 0xFF);
        index+=4;
        return value;
    }

    public short getShort() {
        short value = 0;
        // The compound assignment narrows the int back to short, so bytes 0x34 0x12 give 0x1234
        // and 0xFF 0xFF give -1.
        value |= (payload.get(index+1) & 0xFF) << 8;
        value |= (payload.get(index+0) & 0xFF);
        index+=2;
        return value;
    }

    public byte getByte() {
        byte value = 0;
        // Masking then narrowing returns the stored byte unchanged.
        value |= (payload.get(index) & 0xFF);
        index++;
        return value;
    }

    public char getChar() {
        return payload.getChar();
    }

    public float getFloat() {
        return Float.intBitsToFloat( getInt() );
    }

    /**
     * Reads a 38-bit unsigned big-endian value from five bytes, so 0xC1 0x00 0x00 0x00 0x02 give
     * (1 << 32) | 2 = 4294967298.
     */
    public long getEcefInt() {
        long value = 0;
        value |= (long) (payload.get(index+0) & 0x3F) << 32;    // only the low 6 bits of the first byte belong to the value
        value |= (long) (payload.get(index+1) & 0xFF) << 24;
        value |= (payload.get(index+2) & 0xFF) << 16;
        value |= (payload.get(index+3) & 0xFF) << 8;
        value |= (payload.get(index+4) & 0xFF);
        index+=5;
        return value;
    }
}
