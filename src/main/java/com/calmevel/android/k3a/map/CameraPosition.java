/*
 * Holds a map camera's bearing, target, tilt and zoom as public mutable fields, and can be passed
 * between components as a Parcelable. equals and hashCode both use the floats' bit patterns, so
 * they stay consistent, and writeToParcel flattens the state to five floats.
 */
package com.calmevel.android.k3a.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltatix.services.android.lib.coordinate.LatLong;

public final class CameraPosition implements Parcelable {
    public static final CameraPositionCreator CREATOR = new CameraPositionCreator();
    public float bearing;
    public LatLong target;
    public float tilt;
    public float zoom;

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraPosition)) {
            return false;
        }
        CameraPosition cameraPosition = (CameraPosition) obj;
        // Floats are compared by bit pattern, so two NaN zooms count as equal while 0.0f and -0.0f
        // do not.
        boolean equals = !this.target.equals(cameraPosition.target) || Float.floatToIntBits(this.zoom) != Float.floatToIntBits(cameraPosition.zoom) || Float.floatToIntBits(this.tilt) != Float.floatToIntBits(cameraPosition.tilt) || Float.floatToIntBits(this.bearing) != Float.floatToIntBits(cameraPosition.bearing);
        return !equals;
    }

    public int hashCode() {
        int result = this.target != null ? this.target.hashCode() : 0;
        result = 31 * result + Float.floatToIntBits(this.zoom);
        result = 31 * result + Float.floatToIntBits(this.tilt);
        result = 31 * result + Float.floatToIntBits(this.bearing);
        return result;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Writes five floats in the order bearing, latitude, longitude, tilt, zoom, with the
        // target's double coordinates narrowed to float, so a reader must take them back in that
        // order.
        parcel.writeFloat(this.bearing);
        parcel.writeFloat((float) this.target.getLatitude());
        parcel.writeFloat((float) this.target.getLongitude());
        parcel.writeFloat(this.tilt);
        parcel.writeFloat(this.zoom);
    }
}
