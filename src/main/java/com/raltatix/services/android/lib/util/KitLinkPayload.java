package com.raltatix.services.android.lib.util;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Payload of the UBX and XT32 packets: add() appends in wire order, the getters read the next
 * little-endian field from the start.
 */
public class KitLinkPayload implements Serializable {

    public ByteBuffer payload;
    private int index;

    public KitLinkPayload(int length) {
        payload = ByteBuffer.allocate(Math.max(length, 0));
    }

    public int size() {
        return payload.position();
    }

    /**
     * Bytes beyond the reserved length are dropped.
     */
    public void add(byte c) {
        if (payload.hasRemaining()) {
            payload.put(c);
        }
    }

    public byte getByte() {
        return payload.get(index++);
    }

    public int getUnsignedByte() {
        return getByte() & 0xFF;
    }

    public short getShort() {
        int value = (payload.get(index) & 0xFF) | ((payload.get(index + 1) & 0xFF) << 8);
        index += 2;
        return (short) value;
    }

    public int getUnsignedShort() {
        return getShort() & 0xFFFF;
    }

    public int getInt() {
        int value = (payload.get(index) & 0xFF)
                | ((payload.get(index + 1) & 0xFF) << 8)
                | ((payload.get(index + 2) & 0xFF) << 16)
                | ((payload.get(index + 3) & 0xFF) << 24);
        index += 4;
        return value;
    }

    public long getUnsignedInt() {
        return getInt() & 0xFFFFFFFFL;
    }
}
