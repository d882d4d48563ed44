/*
 * Fixed 512-byte buffer for one box packet payload. add appends bytes at the buffer position.
 * getInt, getShort and getByte read little-endian values from the separate index by absolute get,
 * so reading never moves the write position. resetIndex sets reading back to the first byte.
 */
package com.raltatix.services.android.lib.box;

import java.nio.ByteBuffer;

/**
 * Payload of a {@link BoxPacket}. Writes advance the buffer position, which is size(); reads use
 * the separate index and take little-endian values.
 */
public class BoxPayload {

    public static final int MAX_PAYLOAD_SIZE = 512;

    public int index;
    public ByteBuffer payload;

    public BoxPayload() {
        payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);
    }

    public void resetIndex() {
        index = 0;
    }

    public void add(byte data) {
        payload.put(data);
    }

    public int size() {
        return payload.position();
    }

    public int getInt() {
        int value = 0;
        // The byte at index is the lowest. For example, bytes 01 02 03 04 starting at index give
        // 0x04030201, and index moves on by 4.
        value |= (payload.get(index + 3) & 0xFF) << 24;
        value |= (payload.get(index + 2) & 0xFF) << 16;
        value |= (payload.get(index + 1) & 0xFF) << 8;
        value |= (payload.get(index) & 0xFF);
        index += 4;
        return value;
    }

    public short getShort() {
        short value = 0;
        value |= (payload.get(index + 1) & 0xFF) << 8;
        value |= (payload.get(index) & 0xFF);
        index += 2;
        return value;
    }

    public byte getByte() {
        byte value = payload.get(index);
        index++;
        return value;
    }
}
