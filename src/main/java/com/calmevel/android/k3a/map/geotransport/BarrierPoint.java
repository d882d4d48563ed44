/*
 * Holds a barrier location with a radius as a BasePoint. The class also keeps its own Gson-exposed
 * lat, lon and radius fields. Points are made only through the static factories: build sets the
 * radius, calls initPointer with a pointer type, then copies the coordinates out of mWGSPointer.
 * Map updates also refresh lat and lon from mWGSPointer after BasePoint has handled them.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BarrierPoint extends BasePoint {
    private BarrierPoint() {
    }


    /**
     * The radius is set before initPointer runs. lat and lon are read back from mWGSPointer
     * afterwards, not taken from the arguments.
     */
    public static BarrierPoint build(double lat, double lng, float radius, int pointerType) {
        BarrierPoint p = new BarrierPoint();
        p.radius = radius;
        p.initPointer(lat, lng, pointerType);
        p.lat = p.mWGSPointer.getLatitude();
        p.lon = p.mWGSPointer.getLongitude();
        return p;
    }

    public static BarrierPoint buildFromEdit(double lat, double lng, float radius) {
        return build(lat, lng, radius, 1);
    }

    /**
     * Map input uses pointer type 0 when the map switch preference is on and type 1 when it is
     * off. buildFromEdit always passes type 1, and a map-built barrier starts with radius 0.
     */
    public static BarrierPoint buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch()) {
            return build(latLong.getLatitude(), latLong.getLongitude(), 0, 0);
        } else {
            return build(latLong.getLatitude(), latLong.getLongitude(), 0, 1);
        }
    }

    /**
     * Rebuilds BasePoint's pointer from the stored lat and lon, always with type 1, the same type
     * buildFromEdit uses.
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
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }

    private int no;
    @Expose
    private double lat;
    @Expose
    private double lon;
    @Expose
    private float radius;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Two barriers are equal only when they share the class, the value from BasePoint's
        // hashCode and no.
        if (getClass() != obj.getClass() || obj.hashCode() != hashCode()) {
            return false;
        }
        return no == ((BarrierPoint) obj).no;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
