/*
 * Collects the vehicle's link, arming, landing, flying and calibration state together with its
 * flight mode number; every field is mutable and set one by one. Calibration is tracked by a
 * status message rather than a flag, and a non-null message means calibration is in progress. The
 * four booleans travel in the parcel as single bytes, followed by the mode as an int and then the
 * message. The parcel constructor reads them back in that order.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Link, arming, flying and calibration state of the vehicle, plus its current flight mode number.
 */
public class State implements DroneAttribute {

    private boolean isConnected;
    private boolean armed;
    /**
     * Landing flag: set when the vehicle has come down after a flight, cleared when a new flight
     * starts.
     */
    private boolean armed2;
    private boolean isFlying;
    private int flightMode;
    private String calibrationStatus;

    public State() {
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public boolean isArmed2() {
        return armed2;
    }

    public void setArmed2(boolean armed2) {
        this.armed2 = armed2;
    }

    public boolean isFlying() {
        return isFlying;
    }

    public void setFlying(boolean flying) {
        isFlying = flying;
    }

    public int getFlightMode() {
        return flightMode;
    }

    public void setFlightMode(int flightMode) {
        this.flightMode = flightMode;
    }

    /**
     * True whenever any message is set, even an empty one; passing null to setCalibration ends the
     * calibrating state.
     */
    public boolean isCalibrating() {
        return calibrationStatus != null;
    }

    public String getCalibrationStatus() {
        return calibrationStatus;
    }

    public void setCalibration(String message) {
        this.calibrationStatus = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(isConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(armed ? (byte) 1 : (byte) 0);
        dest.writeByte(armed2 ? (byte) 1 : (byte) 0);
        dest.writeByte(isFlying ? (byte) 1 : (byte) 0);
        dest.writeInt(flightMode);
        // A null status is written and read back as null, so the calibrating state survives the
        // round trip.
        dest.writeString(calibrationStatus);
    }

    private State(Parcel in) {
        this.isConnected = in.readByte() != 0;
        this.armed = in.readByte() != 0;
        this.armed2 = in.readByte() != 0;
        this.isFlying = in.readByte() != 0;
        this.flightMode = in.readInt();
        this.calibrationStatus = in.readString();
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        public State createFromParcel(Parcel source) {
            return new State(source);
        }

        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
