package com.raltatix.services.android.lib.util;

import java.io.Serializable;

/**
 * Storage and access the UbxPacket data.
 */
public class UbxPacket implements Serializable {
    public static final int[] UBX_STX = new int[]{0xB5, 0x62};

    private int mMessageClass;
    private int mMessageId;
    private int mLength;
    private int mCkA;
    private int mCkB;

    /**
     * UBX raw data payload.
     */
    public KitLinkPayload data;

    /**
     * A high level packet transport for the KitLinkPayload.
     */
    public UbxPacket() {
    }

    /**
     * Calculate the addition to the Checksum
     * @param val Value to add
     */
    public void addToChecksum(int val) {
        // Masking after each addition keeps both sums modulo 256, so sign-extended byte values
        // count as their unsigned value. For example, adding 0x06 then 0x01 from zero gives A=6,
        // B=6, then A=7, B=13.
        mCkA += val;
        mCkA &= 0xFF;
        mCkB += mCkA;
        mCkB &= 0xFF;
    }

    /**
     * Encode and return the UbxPacket into a byte array in the expected order for transmission, complete with extra for the
     * two STX bytes and the two check byte values, ck_A and ck_B.
     * @return usable byte array for transmission of the packet as is
     */
    public byte[] encodePacket() {

        // The frame is two sync bytes, class, id, two length bytes, the payload, then two checksum
        // bytes. A 4-byte payload therefore gives 12 bytes.
        byte[] data = new byte[mLength + 6 + 2];
        int i;
        int counter = 0;

        data[0] = (byte) UBX_STX[0];
        data[1] = (byte) UBX_STX[1];
        counter = 2;
        data[counter++] = (byte) mMessageClass;
        data[counter++] = (byte) mMessageId;
        // Length is sent as two bytes, so only its low 16 bits survive the short cast.
        byte[] len = CommonUtil.shortToBytes((short) mLength);
        data[counter++] = len[0];
        data[counter++] = len[1];
        for (i = 0; i < mLength; i++) {
            // The payload must hold at least mLength bytes, or this read fails.
            data[counter++] = this.data.payload.get(i);
        }
        // The checksum is computed here, after the header and payload are written, and appended
        // last.
        generateCRC();
        data[counter++] = (byte) mCkA;
        data[counter++] = (byte) mCkB;

        return data;
    }

    /**
     * This method just adds up data values for generating the CRC, it does not add in the two STX bytes or the two ck values
     */
    public void generateCRC() {
        mCkA = 0;
        mCkB = 0;
        //The header
        addToChecksum((byte) mMessageClass);
        // The sync bytes are excluded; the checksum starts at the class byte.
        addToChecksum((byte) mMessageId);
        byte[] len = CommonUtil.shortToBytes((short) mLength);
        addToChecksum(len[0]);
        addToChecksum(len[1]);

        //The payload
        int size = data.size();
        int i;
        for (i = 0; i < size; i++) {
            addToChecksum(data.payload.get(i));
        }
    }

    /**
     * Get the first checksum byte, value ckA, a UbxPacket value
     * @return int between 0 and 255
     */
    public int getCkA() {
        return mCkA;
    }

    /**
     * Get the second checksum byte, value ckB, a UbxPacket value
     * @return int between 0 and 255
     */
    public int getCkB() {
        return mCkB;
    }

    /**
     * Get the length (in bytes) set for the payload section of the UbxPacket instance.
     * @return number of bytes in payload
     */
    public int getLength() {
        return mLength;
    }

    /**
     * Get the class type, a UbxPacket value
     * @return an int; 0 to 255
     */
    public int getMessageClass() {
        return mMessageClass;
    }

    /**
     * Get the class subtype, a UbxPacket value
     * @return an int; 0 to 255
     */
    public int getMessageId() {
        return mMessageId;
    }

    /**
     * Initialize the payload by setting the values in an KitLinkPayload object and setting the length variable.
     * @param len number of bytes to reserve in message payload
     */
    public void initPayload(int len) {
        this.mLength = len;
        data = new KitLinkPayload(mLength);
    }

    /**
     * Checks whether the payload size has been reached
     * @return boolean true for full payload, false otherwise
     */
    public boolean payloadIsFilled() {
        // Uses >= so a payload holding more than mLength bytes also counts as full.
        return data.size() >= mLength;
    }

    /**
     * Set the first checksum byte, value ckA, a UbxPacket value
     * @param in int between 0 and 255
     */
    public void setCkA(int in) {
        mCkA = in;
    }

    /**
     * Set the second checksum byte, value ckB, a UbxPacket value
     * @param in int between 0 and 255
     */
    public void setCkB(int in) {
        mCkB = in;
    }

    /**
     * Set the number of bytes in the payload section, a UbxPacket value
     * @param in number of bytes length of the payload section of the packet
     */
    public void setLength(int in) {
        mLength = in;
    }

    /**
     * Set the message class (to allow recognition upon receipt), a UbxPacket value
     * @param in int 0 to 255
     */
    public void setMessageClass(int in) {
        mMessageClass = in;
    }

    /**
     * Set the message ID subtype (to allow recognition upon receipt), a UbxPacket value
     * @param in int 0 to 255
     */
    public void setMessageId(int in) {
        mMessageId = in;
    }

    /**
     * Same as calling initPayload(len) on a new packet.
     */
    public UbxPacket(int len) {
        mLength = len;
        data = new KitLinkPayload(mLength);
    }
}
