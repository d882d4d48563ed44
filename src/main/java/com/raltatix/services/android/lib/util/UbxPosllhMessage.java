/*
 * Decodes a fixed-layout position payload into time of week, longitude, latitude, two heights and
 * two accuracies, which callers read through the getters after unpack has run.
 */
package com.raltatix.services.android.lib.util;

public class UbxPosllhMessage extends UbxMessage {
    public static final int MSG_CLASS = 1;
    public static final int MSG_ID = 2;
    public static final int MSG_LENGTH = 28;
    private int hAcc;
    private int hMsl;
    private int height;
    private double lat;
    private double lon;
    private int vAcc;
    private int iTow;


    public int getHAcc() {
        return this.hAcc;
    }

    public int getHMsl() {
        return this.hMsl;
    }

    public int getHeight() {
        return this.height;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLon() {
        return this.lon;
    }

    public int getVAcc() {
        return this.vAcc;
    }

    public int getiTow() {
        return this.iTow;
    }

    /**
     * Reads run in sequence over the payload, so statement order defines the layout: seven 4-byte
     * values, which matches MSG_LENGTH of 28.
     */
    @Override
    public void unpack(UbxPacket p) {
        // An unsigned value above Integer.MAX_VALUE wraps to a negative int in this cast.
        this.iTow = (int)p.data.getUnsignedInt();
        // longitude and latitude are signed values in 1e-7 degrees
        this.lon = ((double) p.data.getInt()) * 1.0E-7d;
        // Example: a raw value of 523456789 becomes 52.3456789 degrees.
        this.lat = ((double) p.data.getInt()) * 1.0E-7d;
        this.height = p.data.getInt();
        this.hMsl = p.data.getInt();
        this.hAcc = p.data.getInt();
        this.vAcc = p.data.getInt();
    }

    @Override
    public UbxPacket pack() {
        return null;
    }
}
