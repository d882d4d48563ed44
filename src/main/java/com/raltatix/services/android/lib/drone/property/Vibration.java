/*
 * Holds vibration levels on the X, Y and Z axes as floats and the clipping counts of three
 * accelerometers as longs; all are set one by one and start at zero. The parcel carries the three
 * floats first, then the three counts, and the private parcel constructor reads them back in that
 * same order. The floats form one run of a single type and the longs another, so swapping two
 * fields within a run on only one side would go unnoticed and mix up axes or accelerometers.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Vibration levels on the three axes and the clipping counts of the three accelerometers.
 */
public class Vibration implements DroneAttribute {

    private float vibrationX;
    private float vibrationY;
    private float vibrationZ;
    private long firstAccelClipping;
    private long secondAccelClipping;
    private long thirdAccelClipping;

    public Vibration() {
    }

    public float getVibrationX() {
        return vibrationX;
    }

    public void setVibrationX(float vibrationX) {
        this.vibrationX = vibrationX;
    }

    public float getVibrationY() {
        return vibrationY;
    }

    public void setVibrationY(float vibrationY) {
        this.vibrationY = vibrationY;
    }

    public float getVibrationZ() {
        return vibrationZ;
    }

    public void setVibrationZ(float vibrationZ) {
        this.vibrationZ = vibrationZ;
    }

    public long getFirstAccelClipping() {
        return firstAccelClipping;
    }

    public void setFirstAccelClipping(long firstAccelClipping) {
        this.firstAccelClipping = firstAccelClipping;
    }

    public long getSecondAccelClipping() {
        return secondAccelClipping;
    }

    public void setSecondAccelClipping(long secondAccelClipping) {
        this.secondAccelClipping = secondAccelClipping;
    }

    public long getThirdAccelClipping() {
        return thirdAccelClipping;
    }

    public void setThirdAccelClipping(long thirdAccelClipping) {
        this.thirdAccelClipping = thirdAccelClipping;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(vibrationX);
        dest.writeFloat(vibrationY);
        dest.writeFloat(vibrationZ);
        // The counts are written as longs, so values beyond the int range pass through the parcel
        // unchanged.
        dest.writeLong(firstAccelClipping);
        dest.writeLong(secondAccelClipping);
        dest.writeLong(thirdAccelClipping);
    }

    /**
     * Must mirror writeToParcel field for field: floats X, Y and Z, then the first, second and
     * third clipping counts.
     */
    private Vibration(Parcel in) {
        this.vibrationX = in.readFloat();
        this.vibrationY = in.readFloat();
        this.vibrationZ = in.readFloat();
        this.firstAccelClipping = in.readLong();
        this.secondAccelClipping = in.readLong();
        this.thirdAccelClipping = in.readLong();
    }

    public static final Creator<Vibration> CREATOR = new Creator<Vibration>() {
        public Vibration createFromParcel(Parcel source) {
            return new Vibration(source);
        }

        public Vibration[] newArray(int size) {
            return new Vibration[size];
        }
    };
}
