/*
 * Holds the vehicle's three orientation angles as mutable doubles and parcels them as three
 * doubles. writeToParcel and the private parcel constructor must keep the same order, roll then
 * pitch then yaw. All three share one type, so a swap on only one side would pass unnoticed and
 * mix up the angles on the receiving end.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Roll, pitch and yaw in degrees.
 */
public class Attitude implements DroneAttribute {

    private double roll;
    private double pitch;
    private double yaw;

    public Attitude() {
    }

    public double getRoll() {
        return roll;
    }

    public void setRoll(double roll) {
        this.roll = roll;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(roll);
        dest.writeDouble(pitch);
        dest.writeDouble(yaw);
    }

    /**
     * Reads in the order writeToParcel writes, so any new field must go at the same position in
     * both.
     */
    private Attitude(Parcel in) {
        this.roll = in.readDouble();
        this.pitch = in.readDouble();
        this.yaw = in.readDouble();
    }

    public static final Creator<Attitude> CREATOR = new Creator<Attitude>() {
        public Attitude createFromParcel(Parcel source) {
            return new Attitude(source);
        }

        public Attitude[] newArray(int size) {
            return new Attitude[size];
        }
    };
}
