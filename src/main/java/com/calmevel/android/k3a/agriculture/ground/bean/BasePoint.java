package com.calmevel.android.k3a.agriculture.ground.bean;

import com.data.data.kit.algorithm.geometry.Point;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.map.geotransport.GCJPointer;
import com.calmevel.android.k3a.map.geotransport.MercatorProjection;
import com.calmevel.android.k3a.map.geotransport.WGSPointer;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.io.Serializable;

/**
 * A point kept in WGS-84 (mWGSPointer). pointerType says what frame the given coordinates are
 * in: 1 = WGS-84 (flight controller, GPS, typed in), 0 = the map's frame (GCJ-02 when the map
 * uses it), which is converted back to WGS-84. Positions for drawing come from latLngForMap.
 */
public class BasePoint implements Serializable {

    public WGSPointer mWGSPointer;

    /**
     * Set on a temporary copy of an obstacle point to the hash of the point it stands for, so the
     * overlap checks can tell the original apart from the other obstacles.
     */
    private transient String tag = "";

    public BasePoint() {
    }

    public BasePoint(double lat, double lng, int pointerType) {
        initPointer(lat, lng, pointerType);
    }

    public void initPointer(double lat, double lng, int pointerType) {
        if (pointerType == 0 && AppPrefs.getInstance().isGcjEnabled()) {
            mWGSPointer = new GCJPointer(lat, lng).toExactWGSPointer();
        } else {
            mWGSPointer = new WGSPointer(lat, lng);
        }
    }

    public void updateLatLngFromMap(LatLong latLong) {
        initPointer(latLong.getLatitude(), latLong.getLongitude(),
                AppPrefs.getInstance().getMapReactifySwitch() ? 0 : 1);
    }

    public void updateLatLngFromEdit(double lat, double lon) {
        initPointer(lat, lon, 1);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** A position of exactly 0,0 stands for "no position". */
    public boolean isZeroLatLng() {
        return mWGSPointer == null
                || (mWGSPointer.getLatitude() == 0 && mWGSPointer.getLongitude() == 0);
    }

    /** WGS-84 position. */
    public LatLong getWgsLatLng() {
        return new LatLong(mWGSPointer.getLatitude(), mWGSPointer.getLongitude());
    }

    /** Position in the map's frame (GCJ-02 when enabled). */
    public LatLong getLatLngForMap() {
        GCJPointer gcj = mWGSPointer.toGCJPointer();
        return new LatLong(gcj.getLatitude(), gcj.getLongitude());
    }

    /** Map-frame position in Mercator metres. */
    public Point getMercatorPointForMap() {
        LatLong latLng = getLatLngForMap();
        return new Point(MercatorProjection.longitudeToX(latLng.getLongitude()),
                MercatorProjection.latitudeToY(latLng.getLatitude()));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BasePoint)) {
            return false;
        }
        BasePoint other = (BasePoint) obj;
        if (mWGSPointer == null || other.mWGSPointer == null) {
            return mWGSPointer == other.mWGSPointer;
        }
        return mWGSPointer.equals(other.mWGSPointer);
    }

    @Override
    public int hashCode() {
        if (mWGSPointer == null) {
            return 0;
        }
        // Rounded like GeoPointer.equals, so equal points hash alike.
        long lat = Math.round(mWGSPointer.getLatitude() * 1e7);
        long lng = Math.round(mWGSPointer.getLongitude() * 1e7);
        return 31 * Long.hashCode(lat) + Long.hashCode(lng);
    }
}
