package com.MAVLink.Messages;

/**
 * MAVLink checksum: CRC-16/MCRF4XX (the X.25 polynomial 0x1021 reflected, start 0xFFFF, no final
 * xor), accumulated over the frame after the start byte and closed with the message's CRC_EXTRA.
 */
public class CRC {
    private static final int CRC_INIT_VALUE = 0xffff;
    private int crcValue;

    /**
     * Accumulates one byte; only the low 8 bits of data count, so -1 and 255 give the same result.
     */
    public void update_checksum(int data) {
        data = data & 0xff;
        int tmp = data ^ (crcValue & 0xff);
        tmp ^= (tmp << 4);
        tmp &= 0xff;
        crcValue = ((crcValue >> 8) & 0xff) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0xf);
        crcValue &= 0xffff;
    }

    /**
     * Closes the checksum with the CRC_EXTRA byte of msgid, which ties the sum to the message's
     * field layout: both ends must know the same layout for a frame to pass.
     */
    public void finish_checksum(int msgid) {
        update_checksum(MAVLinkPacket.crcExtra(msgid));
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    public int getMSB() {
        return ((crcValue >> 8) & 0xff);
    }

    public int getLSB() {
        return (crcValue & 0xff);
    }

    public CRC() {
        start_checksum();
    }
}
