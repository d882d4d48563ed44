package com.calmevel.android.k3a.http.modle.entity;

/**
 * One track point. Both times are plain strings that are never parsed here, and unset numbers stay
 * 0, so a point at lat 0, lng 0 looks the same as a missing one.
 */
public class TrackBean {
    private double altitude;
    private String devicetime;
    private double direction;
    private double jobDepth;
    private double lat;
    private double lng;
    private String servertime;
    private double speed;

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
}
