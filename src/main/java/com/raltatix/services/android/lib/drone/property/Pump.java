/*
 * Keeps two float readings of a sprayer pump, a speed and a volume, with value equality over both.
 * Android Parcels carry them as two floats, in that order.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接收泵的转速，和喷水量
 */
public class Pump implements DroneAttribute {

    private float sprayerVel;//转速
    private float sprayerVol;//喷水量

    public Pump() {
    }

    public Pump(float sprayerVel, float sprayerVol) {
        this.sprayerVel = sprayerVel;
        this.sprayerVol = sprayerVol;
    }

    public float getSprayer_vel() {
        return sprayerVel;
    }

    public float getSprayer_vol() {
        return sprayerVol;
    }

    public void setSprayer_vel(float sprayerVel) {
        this.sprayerVel = sprayerVel;
    }

    public void setSprayer_vol(float sprayerVol) {
        this.sprayerVol = sprayerVol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.sprayerVel);
        dest.writeFloat(this.sprayerVol);
    }

    /**
     * Reads speed then volume, the order writeToParcel writes them.
     */
    private Pump(Parcel in) {
        this.sprayerVel = in.readFloat();
        this.sprayerVol = in.readFloat();
    }

    public static final Parcelable.Creator<Pump> CREATOR = new Parcelable.Creator<Pump>() {
        @Override
        public Pump createFromParcel(Parcel source) {
            return new Pump(source);
        }

        @Override
        public Pump[] newArray(int size) {
            return new Pump[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pump))
            return false;

        Pump pump = (Pump) o;
        // Double.compare widens each float, so two pumps are equal only when both readings match
        // exactly; unlike ==, it treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (Double.compare(pump.sprayerVel, this.sprayerVel) != 0)
            return false;
        return Double.compare(pump.sprayerVol, this.sprayerVol) == 0;

    }

    @Override
    public int hashCode() {
        long temp;
        // Hashes the same widened values that equals compares, folding each 64-bit pattern's high
        // and low halves with XOR and combining the two results with 31. Equal pumps therefore
        // always get equal hashes.
        temp = Double.doubleToLongBits(this.sprayerVel);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.sprayerVol);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Altitude{" +
                "altitude=" + sprayerVel +
                ", targetAltitude=" + sprayerVol +
                '}';
    }
}
