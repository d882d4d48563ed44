/*
 * Holds a home location as a BasePoint whose WGS latitude and longitude are copied into exposed
 * lat and lon fields. Points come only from the factories, which run initPointer and then read
 * mWGSPointer. Map moves go through BasePoint before the copies are refreshed, and equality
 * depends only on no.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class HomePoint extends BasePoint {
    private HomePoint() {
    }


    /**
     * lat and lon are copied after initPointer, so they match mWGSPointer rather than the
     * arguments.
     */
    public static HomePoint build(double lat, double lng, int pointerType) {
        HomePoint p = new HomePoint();
        p.initPointer(lat, lng, pointerType);
        p.lat = p.mWGSPointer.getLatitude();
        p.lon = p.mWGSPointer.getLongitude();
        return p;
    }

    public static HomePoint buildFromEdit(double lat, double lng) {
        return build(lat, lng, 1);
    }

    /**
     * Uses pointer type 0 when the map switch preference is on and type 1 when it is off.
     * buildFromEdit always uses type 1.
     */
    public static HomePoint buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch()) {
            return build(latLong.getLatitude(), latLong.getLongitude(), 0);
        } else {
            return build(latLong.getLatitude(), latLong.getLongitude(), 1);
        }
    }

    /**
     * Recreates the pointer from the stored lat and lon, always with type 1.
     */
    public void init() {
        initPointer(lat, lon, 1);
    }

    @Override
    public void updateLatLngFromMap(LatLong latLong) {
        super.updateLatLngFromMap(latLong);
        lat = mWGSPointer.getLatitude();
        lon = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        // Keeps the typed values as given instead of reading them back from mWGSPointer.
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }

    public int no;
    @Expose
    public double lat;
    @Expose
    public double lon;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Only no is compared. Two home points at different places with the same no are equal.
        return no == ((HomePoint) obj).no;
    }

    @Override
    public int hashCode() {
        return no;
    }
}
