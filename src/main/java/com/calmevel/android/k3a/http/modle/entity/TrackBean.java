/*
 * Mutable record for one track point: altitude, direction, job depth, latitude, longitude and
 * speed as numbers, device and server times as strings, plus the fields i0, i1, i8, i9, i11 and
 * i12. Each getter and setter copies its field in or out unchanged, with no validation, unit
 * conversion or time parsing.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class TrackBean {
    private double altitude;
    /**
     * Kept as text; nothing here parses it or checks its format, and it stays null until set,
     * unlike the numeric fields, which start at 0.
     */
    private String devicetime;
    private double direction;
    private double jobDepth;
    /**
     * lat and lng are stored as given with no range check, so a point that was never set reads as
     * 0.0, 0.0.
     */
    private double lat;
    private double lng;
    private String servertime;
    private double speed;
    private double i0;
    private double i1;
    private double i8;
    /**
     * i9 and i11 are float while the other numeric fields are double, so values stored in them
     * keep only float precision.
     */
    private float i9;
    private float i11;
    private double i12;

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getDevicetime() {
        return devicetime;
    }

    public void setDevicetime(String devicetime) {
        this.devicetime = devicetime;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public double getJobDepth() {
        return jobDepth;
    }

    public void setJobDepth(double jobDepth) {
        this.jobDepth = jobDepth;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getI0() {
        return i0;
    }

    public void setI0(double i0) {
        this.i0 = i0;
    }

    public double getI1() {
        return i1;
    }

    public void setI1(double i1) {
        this.i1 = i1;
    }

    public double getI8() {
        return i8;
    }

    public void setI8(double i8) {
        this.i8 = i8;
    }

    public float getI9() {
        return i9;
    }

    public void setI9(float i9) {
        this.i9 = i9;
    }

    public float getI11() {
        return i11;
    }

    public void setI11(float i11) {
        this.i11 = i11;
    }

    public double getI12() {
        return i12;
    }

    public void setI12(double i12) {
        this.i12 = i12;
    }
}
