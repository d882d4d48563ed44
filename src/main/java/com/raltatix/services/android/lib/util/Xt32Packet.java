/*
 * Holds one XT32 frame's payload and builds its wire form: two sync bytes, a four-byte length, the
 * payload and a four-byte CRC-32. The no-argument constructor leaves data unset, so initPayload
 * must run before the payload, CRC or fill checks are used.
 */
package com.raltatix.services.android.lib.util;

import java.io.Serializable;
import java.util.zip.CRC32;

public class Xt32Packet implements Serializable {
    public static final  int[] XT32_STX = new int[]{161, 162};
    private CRC32 crc32;

    private int mLength;
    public KitLinkPayload data;

    public Xt32Packet(int length) {
        mLength = length;
        data = new KitLinkPayload(length);
    }

    public Xt32Packet() {

    }

    public byte[] encodePacket() {
        // Six header bytes plus four CRC bytes around the payload, so a 3-byte payload gives a
        // 13-byte array.
        byte[] message = new byte[mLength + 6 + 4];
        message[0] = (byte) XT32_STX[0];
        message[1] = (byte) XT32_STX[1];
        byte[] lengthArr = CommonUtil.intToBytes(mLength);
        message[2] = lengthArr[0];
        message[3] = lengthArr[1];
        message[4] = lengthArr[2];
        message[5] = lengthArr[3];

        int cursor = 6;
        for (int i=0; i<mLength; i++) {
            message[cursor++] = data.payload.get(i);
        }
        // The CRC is recomputed here so that it covers the current payload, then written least
        // significant byte first.
        generateCRC();
        message[cursor++] =(byte) (crc32.getValue()&0xFF);
        message[cursor++] =(byte) ((crc32.getValue() >> 8)&0xFF);
        message[cursor++] =(byte) ((crc32.getValue() >> 16)&0xFF);
        message[cursor++] =(byte) ((crc32.getValue() >> 24)&0xFF);

        return message;
    }

    public void generateCRC() {
        crc32 = new CRC32();
        crc32.reset();
        // CRC32.update(int) uses only the low eight bits, so each call adds one byte; the CRC
        // covers the sync pair, two length bytes and the payload.
        crc32.update(XT32_STX[0]);
        crc32.update(XT32_STX[1]);
        byte[] lengthArr = CommonUtil.shortToBytes((short) mLength);
        crc32.update(lengthArr[0]);
        crc32.update(lengthArr[1]);
        for (int i = 0; i < data.size(); i++) {
            crc32.update(data.payload.get(i));
        }
    }

    public CRC32 getCrc32() {
        return crc32;
    }

    public int getLength() {
        return mLength;
    }

    public void initPayload(int length) {
        mLength = length;
        data = new KitLinkPayload(mLength);
    }

    public boolean payloadIsFilled() {
        return data.size() >= this.mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }
}
