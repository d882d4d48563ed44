/*
 * Mutable latitude and longitude pair in degrees that can be passed in a Parcel or a Bundle.
 * Equality and hashing compare both doubles exactly, by their bit patterns.
 */
package com.raltatix.services.android.lib.coordinate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLong implements Parcelable {

    private double latitude;
    private double longitude;

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLong(LatLong copy) {
        this(copy.getLatitude(), copy.getLongitude());
    }

    /**
     * Copies the values into this object, so every holder of this object sees the change.
     */
    public void set(LatLong update) {
        this.latitude = update.latitude;
        this.longitude = update.longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLong)) return false;
        LatLong latLong = (LatLong) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as unlike -0.0. This matches the
        // doubleToLongBits values used by hashCode, so equal objects hash alike.
        return Double.compare(latLong.latitude, latitude) == 0
                && Double.compare(latLong.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(latitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "LatLong{latitude=" + latitude + ", longitude=" + longitude + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes latitude, then longitude. The Parcel constructor reads them in the same order,
        // and LatLongAlt appends its altitude after these two.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Protected so that LatLongAlt can read the two coordinates first and then its own altitude.
     */
    protected LatLong(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<LatLong> CREATOR = new Creator<LatLong>() {
        public LatLong createFromParcel(Parcel source) {
            return new LatLong(source);
        }

        public LatLong[] newArray(int size) {
            return new LatLong[size];
        }
    };
}
