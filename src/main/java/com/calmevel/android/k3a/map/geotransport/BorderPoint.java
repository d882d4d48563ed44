/*
 * Holds a border vertex as a BasePoint, along with exposed altitude, time, type and pump values.
 * The static factories create it by calling initPointer with a pointer type, then copying the WGS
 * latitude and longitude from mWGSPointer into lat and lon. Identity rests entirely on the
 * unexposed no field, which equals and hashCode both use.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BorderPoint extends BasePoint {
    private BorderPoint() {
    }


    /**
     * lat and lon come from mWGSPointer after initPointer, so they reflect BasePoint's conversion
     * rather than the raw arguments.
     */
    public static BorderPoint build(double lat, double lng, int pointerType) {
        BorderPoint p = new BorderPoint();
        p.initPointer(lat, lng, pointerType);
        p.lat = p.mWGSPointer.getLatitude();
        p.lon = p.mWGSPointer.getLongitude();
        return p;
    }

    public static BorderPoint buildFromEdit(double lat, double lng) {
        return build(lat, lng, 1);
    }

    /**
     * The map switch preference picks pointer type 0 when it is on and type 1 when it is off.
     * Typed input always uses type 1.
     */
    public static BorderPoint buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch()) {
            return build(latLong.getLatitude(), latLong.getLongitude(), 0);
        } else {
            return build(latLong.getLatitude(), latLong.getLongitude(), 1);
        }
    }

    /**
     * Recreates the BasePoint pointer from the stored lat and lon with type 1.
     */
    public void init() {
        initPointer(lat, lon, 1);
    }

    @Override
    public void updateLatLngFromMap(LatLong latLong) {
        // BasePoint updates mWGSPointer first, and the copied fields are then refreshed from it.
        super.updateLatLngFromMap(latLong);
        lat = mWGSPointer.getLatitude();
        lon = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        // The edited values are stored directly instead of being read back from mWGSPointer.
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Public and not exposed. Because equals and hashCode use only no, changing it on a point held
     * in a hash-based collection leaves that point filed under its old hash.
     */
    public int no;
    @Expose
    public double lat;
    @Expose
    public double lon;
    /**
     * Read and written through getAlt and setAlt.
     */
    @Expose
    private float atg;
    @Expose
    private int timeInMs;
    @Expose
    private int type;
    /**
     * Every newly built point starts with this set to true.
     */
    @Expose
    private boolean isPump = true; //喷洒状态
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public float getAlt() {
        return atg;
    }

    public void setAlt(float atg) {
        this.atg = atg;
    }

    public int getTimeInMs() {
        return timeInMs;
    }

    public void setTimeInMs(int timeInMs) {
        this.timeInMs = timeInMs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPump() {
        return isPump;
    }

    public void setPump(boolean isPump) {
        this.isPump = isPump;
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
        return no == ((BorderPoint) obj).no;
    }

    @Override
    public int hashCode() {
        // Matches equals, so two points with the same no fall into the same hash bucket.
        return no;
    }
}
