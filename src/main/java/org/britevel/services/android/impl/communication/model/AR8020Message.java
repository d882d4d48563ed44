/*
 * Carries one snapshot of link and video statistics as public fields: SNR and AGC readings, sweep
 * energy, modulation and coding values, lock flags, per-stream width, height, frame rate and
 * bitrate, and error counters. The array fields are allocated at their fixed sizes when the object
 * is created. The copy constructor makes an independent snapshot, so a holder can keep it while
 * the source object goes on being filled in.
 */
package org.britevel.services.android.impl.communication.model;

public class AR8020Message {
    public int messageID;
    public int paramLen;
    public float[] snrValue = new float[2];//信噪比两路
    public int afterErr;
    public int optChannel;
    public int mcs;
    public short[] sweepEnergy = new short[168];//扫频能量
    public int ldpcError;
    public int[] agcValue = new int[4];
    public int harqCount;
    public int modulationMode;
    public int channelBandWidth;
    public int codeRate;
    public int IT_channel;
    public int in_Debug;
    public int lockStatus;//连接状态标志
    public int[] width = new int[2];
    public int[] height = new int[2];
    public int[] frameRate = new int[2];
    public int[] encBitrate = new int[2];
    public int rc_modulationMode;
    public int rc_codeRate;
    public int encStatus;
    public int errCnt;
    public int errCnt2;
    public int rcLock;
    public int nrLock;
    public int[] skyAgcVal = new int[4];
    public float skySNR;
    public int encoderBitrate;

    /**
     * Leaves every scalar at zero and every array at its declared size, filled with zeros.
     */
    public AR8020Message() {
    }


    /**
     * Copies each array element by element into this object's own arrays, so the copy shares no
     * array with msg. A null msg throws NullPointerException. Because the array fields are public
     * and can be reassigned, a source array shorter than the counts used here (2, 168 or 4) throws
     * ArrayIndexOutOfBoundsException.
     */
    public AR8020Message(AR8020Message msg) {
        this.messageID = msg.messageID;
        this.paramLen = msg.paramLen;
        this.snrValue[0] = msg.snrValue[0];
        this.snrValue[1] = msg.snrValue[1];
        this.afterErr = msg.afterErr;
        this.optChannel = msg.optChannel;
        this.mcs = msg.mcs;
        // The bound 168 is written out here; if the size of sweepEnergy changes, this loop must
        // change with it.
        for (int i = 0; i < 168; i++)
            this.sweepEnergy[i] = msg.sweepEnergy[i];
        this.ldpcError = msg.ldpcError;
        for (int i = 0; i < 4; i++)
            this.agcValue[i] = msg.agcValue[i];
        this.harqCount = msg.harqCount;
        this.modulationMode = msg.modulationMode;
        this.channelBandWidth = msg.channelBandWidth;
        this.codeRate = msg.codeRate;
        this.IT_channel = msg.IT_channel;
        this.in_Debug = msg.in_Debug;
        this.lockStatus = msg.lockStatus;

        // Each two-entry array is copied at index 0 and index 1 only.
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
        for (int i = 0; i < 4; i++)
            this.skyAgcVal[i] = msg.skyAgcVal[i];

        this.skySNR = msg.skySNR;
        this.encoderBitrate = msg.encoderBitrate;
    }

}
