/*
 * Lists the flight modes the app can choose, each pairing the autopilot's custom mode number with
 * a display label.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Flight modes the app selects; each carries the custom mode number the autopilot expects (the
 * same numbers the multi-vehicle path sends).
 */
public enum VehicleMode implements Parcelable {

    PLANE_STABILIZE(2, "Stabilize"),
    PLANE_FLY_BY_WIRE_A(5, "FBW A"),
    ROTOR_RTL(6, "RTL"),
    PLANE_FLY_BY_WIRE_B(22, "FBW B"),
    PLANE_CRUISE(23, "Cruise");

    private final int mode;
    private final String label;

    VehicleMode(int mode, String label) {
        this.mode = mode;
        this.label = label;
    }

    public int getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the constant's name goes into the parcel, not its number or label. The reader looks
        // the name up with valueOf, which throws IllegalArgumentException when the receiving side
        // has no constant of that name, so renaming a constant changes the parcel format.
        dest.writeString(name());
    }

    public static final Creator<VehicleMode> CREATOR = new Creator<VehicleMode>() {
        public VehicleMode createFromParcel(Parcel source) {
            return VehicleMode.valueOf(source.readString());
        }

        public VehicleMode[] newArray(int size) {
            return new VehicleMode[size];
        }
    };
}
