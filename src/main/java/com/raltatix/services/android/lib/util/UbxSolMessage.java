/*
 * Decodes a navigation solution payload into time, week, fix type, flags, ECEF position and
 * velocity, their accuracies, a dilution value and a satellite count. unpack fills every field
 * from one packet, and the getters only return the stored values, so each one reads zero until
 * unpack has run.
 */
package com.raltatix.services.android.lib.util;

public class UbxSolMessage extends UbxMessage {
    public static final int MSG_CLASS = 1;
    public static final int MSG_ID = 6;
    private int ecefVX;
    private int ecefVY;
    private int ecefVZ;
    private int ecefX;
    private int ecefY;
    private int ecefZ;
    private int flags;
    private int fTow;
    private int gpsFix;
    private int iTow;
    private int numSV;
    private int pAcc;
    private int pDop;
    private int reserved1;
    private int reserved2;
    private int sAcc;
    private int week;


    public int getEcefVX() {
        return this.ecefVX;
    }

    public int getEcefVY() {
        return this.ecefVY;
    }

    public int getEcefVZ() {
        return this.ecefVZ;
    }

    public int getEcefX() {
        return this.ecefX;
    }

    public int getEcefY() {
        return this.ecefY;
    }

    public int getEcefZ() {
        return this.ecefZ;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getGpsFix() {
        return this.gpsFix;
    }

    public int getNumSV() {
        return this.numSV;
    }

    public int getReserved1() {
        return this.reserved1;
    }

    public int getReserved2() {
        return this.reserved2;
    }

    public int getWeek() {
        return this.week;
    }

    public int getfTow() {
        return this.fTow;
    }

    public int getiTow() {
        return this.iTow;
    }

    public int getpAcc() {
        return this.pAcc;
    }

    public int getpDop() {
        return this.pDop;
    }

    public int getsAcc() {
        return this.sAcc;
    }

    /**
     * Reads run in sequence over the payload, so the order of these statements defines the
     * expected layout; moving one line shifts every field read after it.
     */
    @Override
    public void unpack(UbxPacket p) {
        // Unsigned 32-bit values cast to int become negative above Integer.MAX_VALUE; pAcc and
        // sAcc below behave the same way.
        this.iTow = (int)p.data.getUnsignedInt();
        this.fTow = p.data.getInt();
        // week is read as a signed short, while the 16-bit pDop later is read unsigned.
        this.week = p.data.getShort();
        this.gpsFix = p.data.getUnsignedByte();
        // flags is read signed, so a byte with its top bit set, such as 0x80, is stored as -128,
        // while gpsFix above is read unsigned.
        this.flags = p.data.getByte();
        this.ecefX = p.data.getInt();
        this.ecefY = p.data.getInt();
        this.ecefZ = p.data.getInt();
        this.pAcc = (int)p.data.getUnsignedInt();
        this.ecefVX = p.data.getInt();
        this.ecefVY = p.data.getInt();
        this.ecefVZ = p.data.getInt();
        this.sAcc = (int)p.data.getUnsignedInt();
        this.pDop = p.data.getUnsignedShort();
        this.reserved1 = p.data.getUnsignedByte();
        this.numSV = p.data.getUnsignedByte();
        this.reserved2 = p.data.getUnsignedByte();
    }

    @Override
    public UbxPacket pack() {
        return null;
    }
}
