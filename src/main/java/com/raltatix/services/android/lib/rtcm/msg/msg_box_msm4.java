/*
 * Decodes the header of an RTCM MSM4 observation message from a packet payload into an MSMHeader,
 * which getHeader returns. The constructor runs unpack at once, so a built object already holds
 * its header. unpack reads fixed-width fields at fixed bit positions and turns the satellite and
 * signal masks into sorted position lists with setBitIndices. It then uses the sizes of those
 * lists to work out how wide the following cell mask is, and from that where the header ends.
 */
package com.raltatix.services.android.lib.rtcm.msg;

import com.raltatix.services.android.lib.rtcm.BitUtils;
import com.raltatix.services.android.lib.rtcm.RtcmMessage;
import com.raltatix.services.android.lib.rtcm.RtcmPacket;
import com.raltatix.services.android.lib.rtcm.RtcmPayload;
import com.raltatix.services.android.lib.rtcm.bean.GnssData;
import com.raltatix.services.android.lib.rtcm.bean.MSMHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class msg_box_msm4 extends RtcmMessage {
    public GnssData mGnssData = new GnssData();
    private MSMHeader header;

    /**
     * Returns the 1-based positions of the set bits in the low lengthMask bits of longValue,
     * counted from the most significant end of that field: the lowest bit (k = 0) maps to
     * lengthMask and the top bit maps to 1. Example: lengthMask 4 and value 0b1010 give 3 at k = 1
     * and 1 at k = 3, so the result is [1, 3]. The sort is needed because the loop finds positions
     * from high to low.
     */
    private static ArrayList<Integer> setBitIndices(long longValue, int lengthMask) {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        for (int k = 0; k < lengthMask; k++) {
            if ((longValue & (long) 1) == (long) 1) {
                indices.add(lengthMask - k);
            }
            longValue = longValue >> 1;
        }
        Collections.sort(indices);
        return indices;
    }

    /**
     * 构造
     *
     * @param p
     */
    public msg_box_msm4(RtcmPacket p) {
        this.unpack(p.payload);
    }

    public MSMHeader getHeader() {
        return header;
    }

    @Override
    public void unpack(RtcmPayload p) {

        p.resetIndex();
        byte[] payloadData = p.payload.array();
        // The first fields sit back to back (0+12, 12+12, 24+30), so the second and third
        // arguments act as a bit offset and a bit count into the payload.
        int messageNumber = (int) BitUtils.bytesDecodeR(payloadData, 0, 12);
        int referenceStationId = (int) BitUtils.bytesDecodeR(payloadData, 12, 12);
        int gnssEpochTime = (int) BitUtils.bytesDecodeR(payloadData, 24, 30);
        int multipleMessagebit = (int) BitUtils.bytesDecodeR(payloadData, 54, 01);
        int iods = (int) BitUtils.bytesDecodeR(payloadData, 55, 03);
        int clockstreeringIndicator = (int) BitUtils.bytesDecodeR(payloadData, 65, 02);
        int externalClockindicator = (int) BitUtils.bytesDecodeR(payloadData, 67, 02);
        int smoothingindicator = (int) BitUtils.bytesDecodeR(payloadData, 69, 01);
        int smoothingtype = (int) BitUtils.bytesDecodeR(payloadData, 70, 03);
        long satelliteMask = BitUtils.bytesDecodeR(payloadData, 73, 64);
        long signalMask = BitUtils.bytesDecodeR(payloadData, 137, 32);
        //使用辅助函数找出卫星数量
        List<Integer> satilliteIndices = setBitIndices(satelliteMask, 64);
        List<Integer> signalIndices = setBitIndices(signalMask, 32);
        int numSat = satilliteIndices.size();
        int numSig = signalIndices.size();
        // Each satellite-signal pair has one bit in the cell mask, so the mask is as wide as their
        // product: 8 satellites and 2 signals give a 16-bit cell mask starting at bit 169.
        int numCells = numSat * numSig;
        long cellMask = BitUtils.bytesDecodeR(payloadData, 169, numCells);
        //使用辅助函数找出单元数量
        List<Integer> cellIndices = setBitIndices(cellMask, numCells);
        int numCellsWithData = cellIndices.size();
        // Bit position just past the cell mask; with 16 cells it is 185.
        int headerEnd = 169 + numCells;
        //将结果写入报头对象
        MSMHeader headerData = new MSMHeader();
        headerData.setMessageNumber(messageNumber);
        headerData.setReferenceStationId(referenceStationId);
        headerData.setEpochTime(gnssEpochTime);
        headerData.setMultipleMessageFlag(multipleMessagebit);
        headerData.setIods(iods);
        headerData.setClockSteeringIndicator(clockstreeringIndicator);
        headerData.setExternalClockIndicator(externalClockindicator);
        headerData.setSmoothIndicator(smoothingindicator);
        headerData.setSmoothInterval(smoothingtype);
        headerData.setSatelliteMask(satelliteMask);
        headerData.setSignalMask(signalMask);
        headerData.setCellMask(cellMask);
        headerData.setSatelliteList(satilliteIndices);
        headerData.setSignalList(signalIndices);
        headerData.setSatelliteCount(numSat);
        headerData.setSignalCount(numSig);
        headerData.setCellCount(numCells);
        headerData.setValidCellCount(numCellsWithData);
        headerData.setHeaderLength(headerEnd);
        // header is replaced only after every field of the new object is set.
        header = headerData;
    }

    @Override
    public RtcmPacket pack() {

        return null;
    }
}
