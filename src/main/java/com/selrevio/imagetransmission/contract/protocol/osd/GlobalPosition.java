/*
 * Holds the position fields of one OSD frame, set one by one by the parser, with no getters and no
 * conversion between the raw and scaled values.
 */
package com.selrevio.imagetransmission.contract.protocol.osd;

/**
 * Position part of the OSD data: degrees, metres, and the raw heading and distance values.
 */
public class GlobalPosition {
    /**
     * float holds about 7 significant digits: near 100 degrees its step is about 7.6e-6 degrees,
     * roughly 0.85 m on the ground.
     */
    private float lat;
    private float lon;
    private long bootTime;
    private float altRel;
    private float altMsl;
    private int hdg;
    private int homeCourse;
    private int homeHeading;
    /**
     * The distances are long and the headings int, so each setter stores its value with no
     * narrowing.
     */
    private long homeDistance;
    private long flightDistance;

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public void setBootTime(long bootTime) {
        this.bootTime = bootTime;
    }

    public void setAltRel(float altRel) {
        this.altRel = altRel;
    }

    public void setAltMsl(float altMsl) {
        this.altMsl = altMsl;
    }

    public void setHdg(int hdg) {
        this.hdg = hdg;
    }

    public void setHomeCourse(int homeCourse) {
        this.homeCourse = homeCourse;
    }

    public void setHomeHeading(int homeHeading) {
        this.homeHeading = homeHeading;
    }

    public void setHomeDistance(long homeDistance) {
        this.homeDistance = homeDistance;
    }

    public void setFlightDistance(long flightDistance) {
        this.flightDistance = flightDistance;
    }
}
