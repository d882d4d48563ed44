/*
 * Holds the sixteen remote controller channels and the RSSI of one OSD frame as plain int fields
 * filled through the setters. The four stick axes have named fields and channels 5 to 16 are
 * numbered. No getters are shown, and no setter checks or converts its value.
 */
package com.selrevio.imagetransmission.contract.protocol.osd;

/**
 * Remote controller channel values (raw 16-bit) and the link RSSI from one OSD frame.
 */
public class RcChannel {
    /**
     * An int holds any 16-bit value, signed or unsigned, without truncation; whether 0xFFFF ends
     * up as 65535 or -1 depends on how the caller converts the raw bytes.
     */
    private int controlRoll;
    private int controlPitch;
    private int controlThrottle;
    private int controlYaw;
    private int rcChannel5;
    private int rcChannel6;
    private int rcChannel7;
    private int rcChannel8;
    private int rcChannel9;
    private int rcChannel10;
    private int rcChannel11;
    private int rcChannel12;
    private int rcChannel13;
    private int rcChannel14;
    private int rcChannel15;
    private int rcChannel16;
    /**
     * Stored beside the channels but set separately, so it may come from the same frame or be left
     * at 0.
     */
    private int rcRssi;

    public void setControlRoll(int controlRoll) {
        this.controlRoll = controlRoll;
    }

    public void setControlPitch(int controlPitch) {
        this.controlPitch = controlPitch;
    }

    public void setControlThrottle(int controlThrottle) {
        this.controlThrottle = controlThrottle;
    }

    public void setControlYaw(int controlYaw) {
        this.controlYaw = controlYaw;
    }

    public void setRcChannel5(int rcChannel5) {
        this.rcChannel5 = rcChannel5;
    }

    public void setRcChannel6(int rcChannel6) {
        this.rcChannel6 = rcChannel6;
    }

    public void setRcChannel7(int rcChannel7) {
        this.rcChannel7 = rcChannel7;
    }

    public void setRcChannel8(int rcChannel8) {
        this.rcChannel8 = rcChannel8;
    }

    public void setRcChannel9(int rcChannel9) {
        this.rcChannel9 = rcChannel9;
    }

    public void setRcChannel10(int rcChannel10) {
        this.rcChannel10 = rcChannel10;
    }

    public void setRcChannel11(int rcChannel11) {
        this.rcChannel11 = rcChannel11;
    }

    public void setRcChannel12(int rcChannel12) {
        this.rcChannel12 = rcChannel12;
    }

    public void setRcChannel13(int rcChannel13) {
        this.rcChannel13 = rcChannel13;
    }

    public void setRcChannel14(int rcChannel14) {
        this.rcChannel14 = rcChannel14;
    }

    public void setRcChannel15(int rcChannel15) {
        this.rcChannel15 = rcChannel15;
    }

    public void setRcChannel16(int rcChannel16) {
        this.rcChannel16 = rcChannel16;
    }

    public void setRcRssi(int rcRssi) {
        this.rcRssi = rcRssi;
    }
}
