/*
 * Decodes a reference-station position message (the RTCM 1005 layout, plus the height field of
 * 1006) into the station bean and adds a geodetic position. unpack reads fixed bit fields and adds
 * the antenna height only for 1006. It then scales the raw ECEF coordinates to metres and converts
 * them with UTM.ecef2pos into latitude and longitude in degrees and altitude. The constructor runs
 * unpack, so station is filled as soon as the object exists.
 */
package com.raltatix.services.android.lib.rtcm.msg;

import com.raltatix.services.android.lib.rtcm.BitUtils;
import com.raltatix.services.android.lib.rtcm.RtcmMessage;
import com.raltatix.services.android.lib.rtcm.RtcmPacket;
import com.raltatix.services.android.lib.rtcm.RtcmPayload;
import com.raltatix.services.android.lib.rtcm.UTM;
import com.raltatix.services.android.lib.rtcm.bean.ReferenceStation;

/**
 * 基准站位置
 */
public class msg_box_sarp extends RtcmMessage {
    /**
     * The reference is final and filled in place by unpack, so code holding it sees the values of
     * any later decode.
     */
    public final ReferenceStation station = new ReferenceStation();

    /**
     * 构造
     *
     * @param p
     */
    public msg_box_sarp(RtcmPacket p) {
        this.unpack(p.payload);
    }

    @Override
    public void unpack(RtcmPayload p) {
        p.resetIndex();
        byte[] payloads = p.payload.array();
        int messageNumber = (int) BitUtils.bytesDecodeR(payloads, 0, 12);
        int referenceStationId = (int) BitUtils.bytesDecodeR(payloads, 12, 12);
        int ITRFRealizationYear = (int) BitUtils.bytesDecodeR(payloads, 24, 6);
        int gpsIndicator = (int) BitUtils.bytesDecodeR(payloads, 30, 01);
        int gloIndicator = (int) BitUtils.bytesDecodeR(payloads, 31, 01);
        int galIndicator = (int) BitUtils.bytesDecodeR(payloads, 32, 01);
        int reference = (int) BitUtils.bytesDecodeR(payloads, 33, 01);
        double ecefX = BitUtils.bytesDouble(payloads, 34, 38);
        int reserved = (int) BitUtils.bytesDecodeR(payloads, 72, 01);
        double ecefY = BitUtils.bytesDouble(payloads, 74, 38);
        int quarterCycleIndicator = (int) BitUtils.bytesDecodeR(payloads, 112, 02);
        double ecefZ = BitUtils.bytesDouble(payloads, 114, 38);
        station.setMessageNumber(messageNumber);
        station.setReferenceStationId(referenceStationId);
        station.setItrf(ITRFRealizationYear);
        station.setGpsIndicator(gpsIndicator);
        station.setGloIndicator(gloIndicator);
        station.setGalIndicator(galIndicator);
        station.setReceiverOscillatorIndicator(reference);
        station.setEcefX(ecefX);
        station.setEcefY(ecefY);
        station.setEcefZ(ecefZ);
        station.setReceiverOscillatorIndicator(reserved);
        station.setQuarterCycleIndicator(quarterCycleIndicator);
        //Extended Message Type 1006
        if (messageNumber == 1006) {
            int height = (int) BitUtils.bytesDecodeR(payloads, 152, 16);
            station.setHeight(height);
        }

        // The ECEF fields count units of 0.0001 m, as the RTCM standard defines them; a raw X of
        // 23456789012 becomes 2345678.9012 m.
        double s = 0.0001;
        double[] posecefArray = new double[3];
        posecefArray[0] = ecefX * s;
        posecefArray[1] = ecefY * s;
        posecefArray[2] = ecefZ * s;
        // ecef2pos gives latitude and longitude in radians, which is why toDegrees follows, and
        // height as the third entry.
        double[] pos = UTM.ecef2pos(posecefArray);
        station.setLat(Math.toDegrees(pos[0]));//纬度，度
        station.setLon(Math.toDegrees(pos[1]));//经度，度
        station.setAlt(pos[2]);//高度，米
    }

    @Override
    public RtcmPacket pack() {
        return null;
    }
}
