package com.calmevel.android.k3a.maps;

import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * A polygon as the app describes it; the drawn shape sits behind the proxy once on a map.
 */
public abstract class PolygonInfo {

    /** What a map provider does to its own polygon. */
    public interface ProxyPolygon {
        void fillColor(int fillColor);

        void removePolygon();

        void setPoints(List<LatLong> points);

        void strokeColor(int strokeColor);

        void strokeWidth(float width);

        void zIndex(float zIndex);
    }

    private ProxyPolygon proxyPolygon;

    public abstract int getFillColor();

    public abstract int getStrokeColor();

    public abstract List<LatLong> getPoints();

    public float getStrokeWidth() {
        return 2f;
    }

    public float getzIndex() {
        return 0;
    }

    public BasePoint getObject() {
        return null;
    }

    public final boolean isOnMap() {
        return proxyPolygon != null;
    }

    public final ProxyPolygon getProxyPolygon() {
        return proxyPolygon;
    }

    public final void setProxyPolygon(ProxyPolygon proxyPolygon) {
        this.proxyPolygon = proxyPolygon;
    }

    /** Takes the polygon off the map. */
    public final void removeProxyMarker() {
        if (proxyPolygon != null) {
            proxyPolygon.removePolygon();
            proxyPolygon = null;
        }
    }

    /** Draws the polygon when it is not on the map, otherwise copies the current values to it. */
    public final void updatePolygon(DroneMap droneMap) {
        if (proxyPolygon == null) {
            if (droneMap != null) {
                droneMap.addPolygon(this);
            }
            return;
        }
        proxyPolygon.fillColor(getFillColor());
        proxyPolygon.strokeColor(getStrokeColor());
        proxyPolygon.strokeWidth(getStrokeWidth());
        proxyPolygon.zIndex(getzIndex());
        List<LatLong> points = getPoints();
        if (points != null) {
            proxyPolygon.setPoints(points);
        }
    }
}
