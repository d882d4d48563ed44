/*
 * Models a reference point on a map, building on BasePoint. The build factory lets initPointer set
 * up the point and then copies the WGS coordinates from mWGSPointer into lat and lon. Those two
 * are the only @Expose fields, so they are what Gson carries when it filters by that annotation.
 * After deserialising, call init so the BasePoint state is rebuilt from them. Equality and hashing
 * use only no.
 */
package com.calmevel.android.k3a.agriculture.ground.bean;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.base.AppPrefs;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * 基准点的类
 */
public class ReferencePoint extends BasePoint {
    public int no;
    @Expose
    private double lat;
    @Expose
    private double lon;

    /**
     * Private, so points can only be made through the factories that keep lat and lon in step.
     */
    private ReferencePoint() {

    }

    public static ReferencePoint build(double latitude, double longitude, int type) {
        ReferencePoint point = new ReferencePoint();
        point.initPointer(latitude, longitude, type);
        point.lat = point.mWGSPointer.getLatitude();
        point.lon = point.mWGSPointer.getLongitude();
        return point;
    }

    public static ReferencePoint buildFromEdit(double latitude, double longitude) {
        return build(latitude, longitude, 1);
    }

    public static ReferencePoint buildFromMap(LatLong latLong) {
        // The type passed depends on the map reactify preference: 0 when it is on, 1 when it is
        // off.
        if(AppPrefs.getInstance().getMapReactifySwitch())
            return build(latLong.getLatitude(), latLong.getLongitude(), 0);
        else
            return build(latLong.getLatitude(), latLong.getLongitude(), 1);
    }

    public void init() {
        // Uses type 1, the same as buildFromEdit.
        initPointer(lat, lon, 1);
    }

    @Override
    public void updateLatLngFromEdit(double latitude, double longitude) {
        super.updateLatLngFromEdit(latitude, longitude);
        // Edit input is stored exactly as given, whereas the map update below reads the values
        // back from mWGSPointer after the superclass has handled them.
        lat = latitude;
        lon = longitude;
    }

    @Override
    public void updateLatLngFromMap(LatLong latLong) {
        super.updateLatLngFromMap(latLong);
        lat = mWGSPointer.getLatitude();
        lon = mWGSPointer.getLongitude();
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        ReferencePoint point = (ReferencePoint) obj;
        // Only no is compared, so points with different coordinates but the same no are equal.
        // Unnumbered points all have no 0 and all equal each other.
        if (this.no == point.no) {
            ret = true;
        }


        return ret;
    }

    @Override
    public int hashCode() {
        // Returns no so that equal points always hash alike.
        return no;
    }
}
