/*
 * Holds a guided-mode target coordinate and an integer state, and offers boolean checks against
 * the three state constants. Both values cross Android Parcels, with the state written before the
 * coordinate and read back in that same order.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltatix.services.android.lib.coordinate.LatLongAlt;

public class GuidedState implements DroneAttribute {

    public static final int STATE_UNINITIALIZED = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_ACTIVE = 2;

    private LatLongAlt coordinate;
    /**
     * Starts at 0, STATE_UNINITIALIZED, when built with the no-argument constructor; setState
     * stores any int unchecked, so isInitialized is true for every nonzero value, even one
     * matching neither other constant.
     */
    private int state;

    public LatLongAlt getCoordinate() {
        return coordinate;
    }

    public boolean isActive(){
        return state == STATE_ACTIVE;
    }

    public boolean isIdle(){
        return state == STATE_IDLE;
    }

    public boolean isInitialized(){
        return state != STATE_UNINITIALIZED;
    }

    public void setCoordinate(LatLongAlt coordinate) {
        this.coordinate = coordinate;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeParcelable(coordinate, flags);
    }

    public GuidedState() {
    }

    public GuidedState(int guidedSate, LatLongAlt coordinate) {
        this.state = guidedSate;
        this.coordinate = coordinate;
    }

    /**
     * Reads in the order writeToParcel writes; passing the LatLongAlt class loader lets
     * readParcelable rebuild the coordinate object.
     */
    private GuidedState(Parcel in) {
        state = in.readInt();
        coordinate = (LatLongAlt) in.readParcelable(LatLongAlt.class.getClassLoader());
    }

    public static final Parcelable.Creator<GuidedState> CREATOR = new Parcelable.Creator<GuidedState>() {
        @Override
        public GuidedState createFromParcel(Parcel in) {
            return new GuidedState(in);
        }

        @Override
        public GuidedState[] newArray(int size) {
            return new GuidedState[size];
        }
    };
}
