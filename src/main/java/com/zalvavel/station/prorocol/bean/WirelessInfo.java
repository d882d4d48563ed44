/*
 * Decodes one raw wireless status buffer into SNR, error counts, channel and MCS values, a
 * 168-point sweep energy array, AGC readings, modulation and code-rate settings, per-channel
 * resolution, frame rate and bitrate, and lock states. The constructor stores the buffer and calls
 * parseData at once, so the fields reflect the bytes at construction time; parseData can be called
 * again after data is replaced. Multi-byte values are read as little-endian unsigned 16-bit pairs.
 */
package com.zalvavel.station.prorocol.bean;

import java.util.Arrays;

public class WirelessInfo extends BaseZalvavelPacket {
    public float[] snrValue=new float[2]; /*分段SNR值*/
    public int afterErr; /*解码后的误比特率*/
    public int optChannel; /*最优信道*/
    public int mcs;
    public short[] sweepEnergy=new short[168]; /*频率轴上的能量分布数据*/
    public int ldpcError; /*FPGA给的LDPC译码错误值*/
    public int agcValue[]=new int[4]; /*AGC数据回传*/
    public int harqCount;
    public int modulationMode; /*调制模式*/
    public int channelBandWidth; /*带宽大小*/
    public int codeRate; /*码率*/
    public int IT_channel;  //IT通道
    public int in_Debug;    //疑似debug模式
    public int lockStatus; /*IT 锁定状态(1bit) */
    public int width[]=new int[2]; /*分辨率，AB两个通道*/
    public int height[]=new int[2]; /*分辨率，AB两个通道*/
    public int frameRate[]=new int[2]; /*实际帧率，AB两个通道*/
    public int encBitrate[]=new int[2]; /*编码后码率*/
    public int rc_modulationMode; /*调制模式*/
    public int rc_codeRate; /*码率*/
    public int encStatus; /*编码器状态*/

    public int errCnt; /*RC0的错误统计*/
    public int errCnt2; /*RC1的错误统计*/
    public int rcLock; /*RC 锁定状态*/
    public int nrLock;
    public int skyAgcVal[]=new int[4]; /*AGC数据回传*/
    public float skySNR; /*SNR值*/

    public int encoderBitrate;
    /**
     * Holds the caller's array itself, not a copy, so later writes to it show up only after
     * parseData runs again.
     */
    public byte[] data;

    public WirelessInfo(byte[] data) {
        this.data=data;
        parseData();
    }

    /* 按小端序解析原始数据 */
    public final void parseData() {
        // Null or empty input returns with every field at its initial value and zeros in all
        // arrays. Any other buffer must hold at least 390 bytes, because the indexes reach 389. A
        // shorter buffer throws ArrayIndexOutOfBoundsException partway through, and the fields set
        // before that point stay updated.
        if (data==null || data.length==0) {
            return;
        }
        int i;
        for (i = 0; i < 2; i++) {
            // The raw value is the low byte plus the high byte shifted left by 8. The next line
            // turns it into 10 * log10(raw / 64), so raw 640 gives 10.0, raw 64 gives 0.0 and raw
            // 0 gives negative infinity.
            snrValue[i] = (float) ((data[i * 2] & 0xff) + ((data[i * 2 + 1] & 0xff) << 8));
            snrValue[i] = (float) (10 * Math.log(snrValue[i] / 64.0F) / Math.log(10.0));
        }

        afterErr = (data[4] & 0xff) + ((data[5] & 0xff) << 8);
        optChannel = data[6] & 0xff;
        mcs = data[7] & 0xff;

        for (i = 0; i < 168; i++) {
            // The cast to short keeps all 16 bits, so pairs at or above 0x8000 become negative;
            // bytes 0xFF, 0xFF read as -1.
            sweepEnergy[i] = (short) ((data[(i * 2 + 8)] & 0xff) + ((data[(i * 2 + 9)] & 0xff) << 8));
        }

        ldpcError = (data[344] & 0xff) + ((data[345] & 0xff) << 8);
        for (i = 0; i < 4; i++) {
            agcValue[i] = data[346 + i] & 0xff;
        }

        // Only the low four bits are kept, so harqCount ranges from 0 to 15; a byte of 0x3A gives
        // 10.
        harqCount = data[(350)] & 0x0F;
        modulationMode = data[(351)] & 0x0FF;
        channelBandWidth = data[(352)] & 0x0FF;
        codeRate = data[(353)] & 0x0FF;
        IT_channel = data[(355)] & 0x0FF;
        // Masking with 0x01 means a byte of 0x03 still yields 1.
        lockStatus = data[(359)] & 0x01;

        // Each dimension is a little-endian pair: bytes 0x80, 0x07 give 0x0780, which is 1920.
        width[0] = (data[(360)] & 0xFF) + ((data[(361)] & 0xFF)<<8);
        width[1] = (data[(362)] & 0xFF) + ((data[(363)] & 0xFF)<<8);

        height[0] = (data[(364)] & 0xFF) + ((data[(365)] & 0xFF)<<8);
        height[1] = (data[(366)] & 0xFF) + ((data[(367)] & 0xFF)<<8);

        frameRate[0] = data[(368)] & 0xFF;
        frameRate[1] = data[(369)] & 0xFF;

        encBitrate[0] = data[(370)] & 0xFF;
        encBitrate[1] = data[(371)] & 0xFF;

        rc_modulationMode = data[(372)] & 0xFF;
        rc_codeRate = data[(373)] & 0xFF;

        encStatus = data[(374)] & 0xFF;
        errCnt = data[(375)] & 0xFF;
        errCnt2 = data[(376)] & 0xFF;
        rcLock = data[(377)] & 0xFF;
        nrLock = data[(378)] & 0xFF;

        for (i = 0; i < 4; i++) {
            skyAgcVal[i] = data[(379 + i)] & 0xFF;
        }

        // Same decibel conversion as snrValue, here read from bytes 388 and 389.
        skySNR = ((float) ((data[(388)] & 0xFF) + ((data[(389)] & 0xFF) << 8)));
        skySNR = (float) (10 * Math.log(skySNR / 64.0F) / Math.log(10.0));
    }

    @Override
    public String toString() {
        return "WirelessInfo{" +
                "snrValue=" + Arrays.toString(snrValue) +
                ", afterErr=" + afterErr +
                ", optChannel=" + optChannel +
                ", mcs=" + mcs +
                ", sweepEnergy=" + Arrays.toString(sweepEnergy) +
                ", ldpcError=" + ldpcError +
                ", agcValue=" + Arrays.toString(agcValue) +
                ", harqCount=" + harqCount +
                ", modulationMode=" + modulationMode +
                ", channelBandWidth=" + channelBandWidth +
                ", codeRate=" + codeRate +
                ", IT_channel=" + IT_channel +
                ", in_Debug=" + in_Debug +
                ", lockStatus=" + lockStatus +
                ", width=" + Arrays.toString(width) +
                ", height=" + Arrays.toString(height) +
                ", frameRate=" + Arrays.toString(frameRate) +
                ", encBitrate=" + Arrays.toString(encBitrate) +
                ", rc_modulationMode=" + rc_modulationMode +
                ", rc_codeRate=" + rc_codeRate +
                ", encStatus=" + encStatus +
                ", errCnt=" + errCnt +
                ", errCnt2=" + errCnt2 +
                ", rcLock=" + rcLock +
                ", nrLock=" + nrLock +
                ", skyAgcVal=" + Arrays.toString(skyAgcVal) +
                ", skySNR=" + skySNR +
                ", encoderBitrate=" + encoderBitrate +
                '}';
    }
}
