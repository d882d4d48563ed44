/*
 * LatLong with an altitude in metres, which a Parcel carries after the two coordinates. Equality
 * and hashing add the altitude to LatLong's checks. The time field takes part in neither and is
 * not written to a Parcel.
 */
package com.raltatix.services.android.lib.coordinate;

import android.os.Parcel;

/**
 * A point with an altitude in metres.
 */
public class LatLongAlt extends LatLong {

    private double altitude;

    /** Time of the point in milliseconds, where the source gives one. */
    private int time;

    /**
     * All three values are zero, and time stays 0.
     */
    public LatLongAlt() {
        this(0, 0, 0);
    }

    public LatLongAlt(double latitude, double longitude, double altitude) {
        super(latitude, longitude);
        this.altitude = altitude;
    }

    public LatLongAlt(LatLong location, double altitude) {
        super(location);
        this.altitude = altitude;
    }

    public LatLongAlt(LatLongAlt copy) {
        // Copies only the coordinates and altitude; the copy's time is left at 0.
        this(copy.getLatitude(), copy.getLongitude(), copy.getAltitude());
    }

    /**
     * Updates the coordinates and altitude in place; time keeps its value.
     */
    public void set(LatLongAlt source) {
        super.set(source);
        this.altitude = source.altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The other object must be a LatLongAlt. The coordinates are then checked through
        // LatLong.equals and the altitude bit-exactly.
        if (!(o instanceof LatLongAlt)) return false;
        if (!super.equals(o)) return false;
        return Double.compare(((LatLongAlt) o).altitude, altitude) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(altitude);
        return 31 * super.hashCode() + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "LatLongAlt{" + super.toString() + ", altitude=" + altitude + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.altitude);
    }

    /**
     * LatLong's constructor reads latitude and longitude first, then the altitude is read,
     * matching the order of writeToParcel.
     */
    private LatLongAlt(Parcel in) {
        super(in);
        this.altitude = in.readDouble();
    }

    public static final Creator<LatLongAlt> CREATOR = new Creator<LatLongAlt>() {
        public LatLongAlt createFromParcel(Parcel source) {
            return new LatLongAlt(source);
        }

        public LatLongAlt[] newArray(int size) {
            return new LatLongAlt[size];
        }
    };
}
