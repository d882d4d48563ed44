/*
 * Mutable record of link and encoder readings held in public fields, several of them fixed-size
 * arrays. A copy constructor builds an independent snapshot of another instance.
 */
package org.britevel.services.android.impl.communication.usb;

public class AR8020Message {
    public int messageID;
    public int paramLen;
    public float[] snrValue = new float[2];
    public int afterErr;
    public int optChannel;
    public int mcs;
    /**
     * The copy constructor loops over this length, so a source instance must also hold at least
     * 168 entries.
     */
    public short[] sweepEnergy = new short[168];
    public int ldpcError;
    public int[] agcValue = new int[4];
    public int harqCount;
    public int modulationMode;
    public int rc_modulationMode;
    public int rc_codeRate;
    public int codeRate;
    public int IT_channel;
    public int channelBandWidth;
    public int in_Debug;
    public int lockStatus;
    /**
     * Width, height, frameRate and encBitrate each keep two entries, at index 0 and index 1, and
     * both are copied one by one.
     */
    public int[] width = new int[2];
    public int[] height = new int[2];
    public int[] frameRate = new int[2];
    public int[] encBitrate = new int[2];
    public int encStatus;
    public int[] skyAgcVal = new int[4];
    public int errCnt;
    public int errCnt2;
    public float skySNR;
    public int rcLock;
    public int nrLock;
    public int encoderBitrate;

    /**
     * Scalars start at zero and every array is allocated zero-filled by its initializer.
     */
    public AR8020Message() {

    }

    /**
     * Copies every declared field from msg into arrays this object already owns, so later changes
     * to either instance do not reach the other; a null msg throws NullPointerException.
     */
    public AR8020Message(AR8020Message msg) {
        messageID = msg.messageID;
        paramLen = msg.paramLen;
        // The length comes from this object's array (2), so a shorter source array throws
        // IndexOutOfBoundsException.
        System.arraycopy(msg.snrValue, 0, this.snrValue, 0, this.snrValue.length);
        afterErr = msg.afterErr;
        optChannel = msg.optChannel;
        mcs = msg.mcs;
        for (int i = 0; i < this.sweepEnergy.length; ++i) {
            this.sweepEnergy[i] = msg.sweepEnergy[i];
        }
        ldpcError = msg.ldpcError;
        for (int i = 0; i < this.agcValue.length; ++i) {
            this.agcValue[i] = msg.agcValue[i];
        }
        harqCount = msg.harqCount;
        modulationMode = msg.modulationMode;
        channelBandWidth = msg.channelBandWidth;
        codeRate = msg.codeRate;
        IT_channel = msg.IT_channel;
        in_Debug = msg.in_Debug;
        lockStatus = msg.lockStatus;
        this.width[0] = msg.width[0];
        this.height[0] = msg.height[0];
        this.width[1] = msg.width[1];
        this.height[1] = msg.height[1];
        this.frameRate[0] = msg.frameRate[0];
        this.frameRate[1] = msg.frameRate[1];
        this.encBitrate[0] = msg.encBitrate[0];
        this.encBitrate[1] = msg.encBitrate[1];
        this.rc_modulationMode = msg.rc_modulationMode;
        this.rc_codeRate = msg.rc_codeRate;
        this.encStatus = msg.encStatus;
        this.errCnt = msg.errCnt;
        this.errCnt2 = msg.errCnt2;
        this.rcLock = msg.rcLock;
        this.nrLock = msg.nrLock;
        for (int i = 0; i < this.skyAgcVal.length; ++i) {
            this.skyAgcVal[i] = msg.skyAgcVal[i];
        }
        this.skySNR = msg.skySNR;
        encoderBitrate = msg.encoderBitrate;
    }

}
