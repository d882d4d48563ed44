/*
 * Holds a message body in a fixed 512-byte buffer that is filled by appending and read back
 * through a separate cursor. The put methods split values into little-endian bytes and pass them
 * to add, which advances the buffer's own position, so size reports how many bytes have been
 * written. The get methods read at absolute offsets from index and then advance index, leaving the
 * write position alone. A reader therefore calls resetIndex before decoding and must read fields
 * in the same order and widths they were written.
 */
package com.MAVLink.Messages;

import java.nio.ByteBuffer;

public class MAVLinkPayload {
    public final static int MAX_PAYLOAD_SIZE = 512;

    /**
     * The buffer is never flipped or cleared here, so its limit stays at 512 and add throws
     * BufferOverflowException once more than 512 bytes are appended.
     */
    public ByteBuffer payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);

    /**
     * Read cursor used by the integer and byte getters; getChar and putChar use the buffer's own
     * position instead.
     */
    public int index;

    public void add(byte b) {
        payload.put(b);
    }

    public byte getByte() {
        byte data = 0;
        data |= (payload.get(index + 0) & 0xFF);
        index = index + 1;
        return data;
    }

    /**
     * Reads two bytes at the buffer's position in ByteBuffer's default big-endian order and does
     * not move index.
     */
    public char getChar() {
        return payload.getChar();
    }

    public ByteBuffer getData() {
        return payload;
    }

    public float getFloat() {
        return Float.intBitsToFloat(getInt());
    }

    /**
     * Little-endian: bytes 78 56 34 12 starting at index give 0x12345678, and index moves by 4.
     * Reading past byte 511 throws IndexOutOfBoundsException.
     */
    public int getInt() {
        int data = 0;
        data |= (payload.get(index + 3) & 0xFF) << 24;
        data |= (payload.get(index + 2) & 0xFF) << 16;
        data |= (payload.get(index + 1) & 0xFF) << 8;
        data |= (payload.get(index + 0) & 0xFF);
        index = index + 4;
        return data;
    }

    public long getLong() {
        long data = 0;
        // Masking with 0xFFL keeps each byte unsigned as a long, so shifts of 32 or more are long
        // shifts and do not wrap as int shifts would.
        data |= (payload.get(index + 7) & 0xFFL) << 56;
        data |= (payload.get(index + 6) & 0xFFL) << 48;
        data |= (payload.get(index + 5) & 0xFFL) << 40;
        data |= (payload.get(index + 4) & 0xFFL) << 32;
        data |= (payload.get(index + 3) & 0xFFL) << 24;
        data |= (payload.get(index + 2) & 0xFFL) << 16;
        data |= (payload.get(index + 1) & 0xFFL) << 8;
        data |= (payload.get(index + 0) & 0xFFL);
        index = index + 8;
        return data;
    }

    /**
     * Same as getLong but big-endian: the byte at index becomes the most significant one.
     */
    public long getLongReverse() {
        long data = 0L;
        data |= (payload.get(index + 0) & 0xFFL) << 56;
        data |= (payload.get(index + 1) & 0xFFL) << 48;
        data |= (payload.get(index + 2) & 0xFFL) << 40;
        data |= (payload.get(index + 3) & 0xFFL) << 32;
        data |= (payload.get(index + 4) & 0xFFL) << 24;
        data |= (payload.get(index + 5) & 0xFFL) << 16;
        data |= (payload.get(index + 6) & 0xFFL) << 8;
        data |= (payload.get(index + 7) & 0xFFL);
        index = index + 8;
        return data;
    }

    public short getShort() {
        short data = 0;
        data |= (payload.get(index + 1) & 0xFF) << 8;
        data |= (payload.get(index + 0) & 0xFF);
        index = index + 2;
        return data;
    }

    /**
     * Big-endian counterpart of getShort: bytes 12 34 give 0x1234, while getShort would give
     * 0x3412.
     */
    public short getShortReverse() {
        short data = 0;
        data |= (payload.get(index + 0) & 0xFF) << 8;
        data |= (payload.get(index + 1) & 0xFF);
        index = index + 2;
        return data;
    }

    public void putByte(byte b) {
        add((byte) ((b >> 0) & 0xFF));
    }

    public void putChar(char b) {
        payload.putChar(b);
    }

    public void putFloat(float b) {
        putInt(Float.floatToIntBits(b));
    }

    /**
     * Least significant byte first, matching getInt; for example 0x12345678 appends 78 56 34 12.
     */
    public void putInt(int b) {
        add((byte) ((b >> 0) & 0xFF));
        add((byte) ((b >> 8) & 0xFF));
        add((byte) ((b >> 16) & 0xFF));
        add((byte) ((b >> 24) & 0xFF));
    }

    public void putLong(long b) {
        add((byte) ((b >> 0) & 0xFF));
        add((byte) ((b >> 8) & 0xFF));
        add((byte) ((b >> 16) & 0xFF));
        add((byte) ((b >> 24) & 0xFF));
        add((byte) ((b >> 32) & 0xFF));
        add((byte) ((b >> 40) & 0xFF));
        add((byte) ((b >> 48) & 0xFF));
        add((byte) ((b >> 56) & 0xFF));
    }

    public void putShort(short b) {
        add((byte) ((b >> 0) & 0xFF));
        add((byte) ((b >> 8) & 0xFF));
    }

    public void resetIndex() {
        index = 0;
    }

    /**
     * Equals the number of appended bytes, since the get methods read at absolute offsets and
     * never move the position.
     */
    public int size() {
        return payload.position();
    }
}
