/*
 * Holds a help location as a BasePoint and mirrors its WGS coordinates into exposed lat and lon
 * fields. The factories call initPointer with a pointer type and then copy the coordinates from
 * mWGSPointer. Map updates refresh the copies after BasePoint moves the point, and equality
 * depends only on no.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class HelpPoint extends BasePoint {
    private HelpPoint() {
    }


    /**
     * lat and lon are taken from mWGSPointer after initialisation, not from the raw arguments.
     */
    public static HelpPoint build(double lat, double lng, int pointerType) {
        HelpPoint p = new HelpPoint();
        p.initPointer(lat, lng, pointerType);
        p.lat = p.mWGSPointer.getLatitude();
        p.lon = p.mWGSPointer.getLongitude();
        return p;
    }

    public static HelpPoint buildFromEdit(double lat, double lng) {
        return build(lat, lng, 1);
    }

    /**
     * The map switch preference selects pointer type 0 when it is on and type 1 when it is off.
     * Edited input always uses type 1.
     */
    public static HelpPoint buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch()) {
            return build(latLong.getLatitude(), latLong.getLongitude(), 0);
        } else {
            return build(latLong.getLatitude(), latLong.getLongitude(), 1);
        }
    }

    /**
     * Rebuilds BasePoint's pointer from the stored lat and lon with type 1.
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
        // Stores the edited values directly, while the map path copies them back from mWGSPointer.
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Not exposed to Gson. It is the sole key for equals and hashCode, so it should not change
     * while the point sits in a hash-based collection.
     */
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
        // Points with the same no are equal, whatever their coordinates.
        return no == ((HelpPoint) obj).no;
    }

    @Override
    public int hashCode() {
        return no;
    }
}
