/*
 * Holds the vehicle's vertical, ground and air speed as plain mutable doubles that all start at 0.
 * The parcel carries them in the order vertical, ground, air. writeToParcel and the private parcel
 * constructor must keep that same order. All three are doubles, so a mismatch would pass unnoticed
 * while putting values in the wrong fields.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Ground, air and vertical speed in m/s.
 */
public class Speed implements DroneAttribute {

    private double verticalSpeed;
    private double groundSpeed;
    private double airSpeed;

    public Speed() {
    }

    public double getVerticalSpeed() {
        return verticalSpeed;
    }

    public void setVerticalSpeed(double verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }

    public double getGroundSpeed() {
        return groundSpeed;
    }

    public void setGroundSpeed(double groundSpeed) {
        this.groundSpeed = groundSpeed;
    }

    public double getAirSpeed() {
        return airSpeed;
    }

    public void setAirSpeed(double airSpeed) {
        this.airSpeed = airSpeed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(verticalSpeed);
        dest.writeDouble(groundSpeed);
        dest.writeDouble(airSpeed);
    }

    /**
     * Reads the three doubles in the order writeToParcel wrote them.
     */
    private Speed(Parcel in) {
        this.verticalSpeed = in.readDouble();
        this.groundSpeed = in.readDouble();
        this.airSpeed = in.readDouble();
    }

    public static final Creator<Speed> CREATOR = new Creator<Speed>() {
        public Speed createFromParcel(Parcel source) {
            return new Speed(source);
        }

        public Speed[] newArray(int size) {
            return new Speed[size];
        }
    };
}
