/*
 * Carries the vehicle's position and satellite count, and treats a missing position as an invalid
 * fix. The parcel holds the position as a nested Parcelable followed by the count as an int, and
 * the private constructor reads them back in that order.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Vehicle position and the number of satellites in use.
 */
public class Gps implements DroneAttribute {

    private LatLong position;
    private int satCount;

    public Gps() {
    }

    public LatLong getPosition() {
        return position;
    }

    public void setPosition(LatLong position) {
        this.position = position;
    }

    /**
     * Checks only that a position is set; the satellite count plays no part, so a fix reporting
     * zero satellites still counts as valid.
     */
    public boolean isValid() {
        return position != null;
    }

    public int getSatellitesCount() {
        return satCount;
    }

    public void setSatCount(int satCount) {
        this.satCount = satCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(position, flags);
        dest.writeInt(satCount);
    }

    private Gps(Parcel in) {
        // LatLong's class loader lets the parcel find the nested type; a null position written by
        // writeParcelable comes back as null.
        this.position = in.readParcelable(LatLong.class.getClassLoader());
        this.satCount = in.readInt();
    }

    public static final Creator<Gps> CREATOR = new Creator<Gps>() {
        public Gps createFromParcel(Parcel source) {
            return new Gps(source);
        }

        public Gps[] newArray(int size) {
            return new Gps[size];
        }
    };
}
