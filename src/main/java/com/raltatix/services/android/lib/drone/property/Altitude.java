/*
 * Holds one altitude value as a mutable double that starts at 0, and carries it across processes
 * as a Parcelable made of a single double.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Altitude above home in metres.
 */
public class Altitude implements DroneAttribute {

    private double altitude;

    public Altitude() {
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(altitude);
    }

    /**
     * Rebuilds the value from a parcel written by writeToParcel; being private, it is reached only
     * through CREATOR.
     */
    private Altitude(Parcel in) {
        this.altitude = in.readDouble();
    }

    public static final Creator<Altitude> CREATOR = new Creator<Altitude>() {
        public Altitude createFromParcel(Parcel source) {
            return new Altitude(source);
        }

        public Altitude[] newArray(int size) {
            return new Altitude[size];
        }
    };
}
