/*
 * Posture telemetry record holding three attitude angles, north, east and climb speeds, position
 * and altitude. It reports control code 1 to the base class. isZeroPosture flags a record whose
 * position is exactly zero, and toString prints all nine fields.
 */
package com.calmevel.android.k3a.agriculture.api.telemetry;

public class TXGPostureData extends TXGTelemetryBase {
    /// 俯仰角
    private int theta;

    /// 歪斜角
    private int phi;

    /// 偏航角
    private int psi;

    /// 北向速度
    private float speedNorth;

    /// 东向速度
    private float speedEast;

    /// 爬坡速度
    private float climbRate;

    /// 纬度
    private double lat;

    /// 经度
    private double lon;

    /// 高度
    private float relaAlt;

    /**
     * Every field is assigned through its setter; the setters only store the value, with no range
     * checks.
     */
    public TXGPostureData(int theta, int phi, int psi, float speedNorth, float speedEast, float climbRate, double lat, double lon, float relaAlt) {
        this.setTheta(theta);
        this.setPhi(phi);
        this.setPsi(psi);

        this.setSpeedNorth(speedNorth);
        this.setSpeedEast(speedEast);

        this.setClimbRate(climbRate);
        this.setLat(lat);
        this.setLon(lon);
        this.setRelaAlt(relaAlt);
    }

    @Override
    public int getControl() {
        // A fixed code that marks this subclass as posture telemetry.
        return 1;
    }

    public boolean isZeroPosture() {
        // Only latitude and longitude are compared, using exact equality. For example, lat 0 with
        // lon 116.3 gives false, while lat 0 with lon 0 gives true whatever the altitude or speeds
        // are.
        if (lat == 0 && lon == 0) return true;
        else return false;
    }


    public int getTheta() {
        return this.theta;
    }

    public void setTheta(int value) {

        this.theta = value;

    }


    public int getPhi() {
        return this.phi;

    }

    public void setPhi(int value) {

        this.phi = value;

    }


    public int getPsi() {
        return this.psi;
    }

    public void setPsi(int value) {

        this.psi = value;
    }


    public float getSpeedNorth() {
        return this.speedNorth;
    }

    public void setSpeedNorth(float value) {

        this.speedNorth = value;

    }


    public float getSpeedEast() {
        return this.speedEast;
    }

    public void setSpeedEast(float value) {

        this.speedEast = value;
    }


    public float getClimbRate() {
        return this.climbRate;
    }

    public void setClimbRate(float value) {

        this.climbRate = value;
    }


    public double getLat() {
        return this.lat;
    }

    public void setLat(double value) {

        this.lat = value;
    }


    public double getLon() {
        return this.lon;
    }

    public void setLon(double value) {

        this.lon = value;
    }


    public float getRelaAlt() {
        return this.relaAlt;
    }

    public void setRelaAlt(float value) {

        this.relaAlt = value;
    }


    @Override
    public String toString() {
        // The nine values follow constructor order, joined by " | ", for example "Posture:5 | -2 |
        // 90 | 1.0 | 0.5 | 0.0 | 30.1 | 120.2 | 15.0".
        return "Posture:" + theta + " | " + phi + " | " + psi + " | " + speedNorth + " | " + speedEast + " | " + climbRate + " | " + lat + " | " + lon + " | " + relaAlt;
    }


}
