/*
 * Holds one decoded reference station record as a mutable bean: a decoder fills it through the
 * setters, and only the geodetic position (lat, lon, alt) can be read back through getters, so the
 * header fields, constellation indicators and ECEF coordinates can only be written from outside
 * the class.
 */
package com.raltatix.services.android.lib.rtcm.bean;

/**
 * Reference station of RTCM 3 messages 1005/1006: ECEF position in 0.0001 m and the same point
 * as latitude/longitude in degrees and altitude in metres.
 */
public class ReferenceStation {
    /**
     * Each field stays 0 or 0.0 until its setter runs, so a record filled only in part reads as
     * zeros rather than as missing values.
     */
    private int messageNumber;
    private int referenceStationId;
    private int itrf;
    private int gpsIndicator;
    private int gloIndicator;
    private int galIndicator;
    private int receiverOscillatorIndicator;
    private int quarterCycleIndicator;
    private double ecefX;
    private double ecefY;
    private double ecefZ;
    private int height;
    /**
     * Kept apart from ecefX, ecefY and ecefZ: setting one form never updates the other, so whoever
     * fills the bean must set both for them to agree.
     */
    private double lat;
    private double lon;
    private double alt;

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setReferenceStationId(int referenceStationId) {
        this.referenceStationId = referenceStationId;
    }

    public void setItrf(int itrf) {
        this.itrf = itrf;
    }

    public void setGpsIndicator(int gpsIndicator) {
        this.gpsIndicator = gpsIndicator;
    }

    public void setGloIndicator(int gloIndicator) {
        this.gloIndicator = gloIndicator;
    }

    public void setGalIndicator(int galIndicator) {
        this.galIndicator = galIndicator;
    }

    public void setReceiverOscillatorIndicator(int receiverOscillatorIndicator) {
        this.receiverOscillatorIndicator = receiverOscillatorIndicator;
    }

    public void setQuarterCycleIndicator(int quarterCycleIndicator) {
        this.quarterCycleIndicator = quarterCycleIndicator;
    }

    public void setEcefX(double ecefX) {
        this.ecefX = ecefX;
    }

    public void setEcefY(double ecefY) {
        this.ecefY = ecefY;
    }

    public void setEcefZ(double ecefZ) {
        this.ecefZ = ecefZ;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }
}
