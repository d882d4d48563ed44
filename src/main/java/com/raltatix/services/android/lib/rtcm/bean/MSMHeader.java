/*
 * Holds the decoded header fields of one RTCM 3 MSM message as a plain mutable bean with no checks
 * or logic of its own. Every field goes in through a setter, but only the message number and the
 * satellite and signal counts have getters. The other fields can therefore be set here but cannot
 * be read back through this class.
 */
package com.raltatix.services.android.lib.rtcm.bean;

import java.util.List;

/**
 * Header of an RTCM 3 MSM message.
 */
public class MSMHeader {
    private int messageNumber;
    private int referenceStationId;
    private int epochTime;
    private int multipleMessageFlag;
    private int iods;
    private int clockSteeringIndicator;
    private int externalClockIndicator;
    private int smoothIndicator;
    private int smoothInterval;
    /**
     * The masks are longs so that a mask of up to 64 bits fits, such as the MSM satellite mask. As
     * a signed long, a mask with its top bit set reads as negative.
     */
    private long satelliteMask;
    private long signalMask;
    private long cellMask;
    /**
     * The setters store the lists by reference without copying, so later changes the caller makes
     * to a list also show here.
     */
    private List<Integer> satelliteList;
    private List<Integer> signalList;
    /**
     * The counts are stored apart from the masks and lists, and nothing in this class keeps them
     * in step, so whoever fills the header must set both the counts and the masks and lists that
     * go with them.
     */
    private int satelliteCount;
    private int signalCount;
    private int cellCount;
    private int validCellCount;
    private int headerLength;

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setReferenceStationId(int referenceStationId) {
        this.referenceStationId = referenceStationId;
    }

    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    public void setMultipleMessageFlag(int multipleMessageFlag) {
        this.multipleMessageFlag = multipleMessageFlag;
    }

    public void setIods(int iods) {
        this.iods = iods;
    }

    public void setClockSteeringIndicator(int clockSteeringIndicator) {
        this.clockSteeringIndicator = clockSteeringIndicator;
    }

    public void setExternalClockIndicator(int externalClockIndicator) {
        this.externalClockIndicator = externalClockIndicator;
    }

    public void setSmoothIndicator(int smoothIndicator) {
        this.smoothIndicator = smoothIndicator;
    }

    public void setSmoothInterval(int smoothInterval) {
        this.smoothInterval = smoothInterval;
    }

    public void setSatelliteMask(long satelliteMask) {
        this.satelliteMask = satelliteMask;
    }

    public void setSignalMask(long signalMask) {
        this.signalMask = signalMask;
    }

    public void setCellMask(long cellMask) {
        this.cellMask = cellMask;
    }

    public void setSatelliteList(List<Integer> satelliteList) {
        this.satelliteList = satelliteList;
    }

    public void setSignalList(List<Integer> signalList) {
        this.signalList = signalList;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public int getSignalCount() {
        return signalCount;
    }

    public void setSignalCount(int signalCount) {
        this.signalCount = signalCount;
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
    }

    public void setValidCellCount(int validCellCount) {
        this.validCellCount = validCellCount;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }
}
