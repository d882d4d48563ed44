package com.calmevel.android.k3a.maps;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * A polyline as the app describes it; the drawn line sits behind proxyPolyline once on a map.
 */
public abstract class PolylineInfo {

    /** What a map provider does to its own line. */
    public interface ProxyPolyline {
        void clickable(boolean clickable);

        void color(int color);

        void geodesic(boolean geodesic);

        void remove();

        void setDotLine(boolean isDot);

        void setPoints(List<LatLong> points);

        void visible(boolean visible);

        void width(float width);

        void zIndex(float zIndex);
    }

    private ProxyPolyline proxyPolyline;

    public abstract int getColor();

    public abstract List<LatLong> getPoints();

    public float getWidth() {
        return 4f;
    }

    public float getZIndex() {
        return 0;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isdotLine() {
        return false;
    }

    public final boolean isOnMap() {
        return proxyPolyline != null;
    }

    public final ProxyPolyline getProxyPolyline() {
        return proxyPolyline;
    }

    public final void setProxyPolyline(ProxyPolyline proxyPolyline) {
        this.proxyPolyline = proxyPolyline;
    }

    public final void removeProxy() {
        if (proxyPolyline != null) {
            proxyPolyline.remove();
            proxyPolyline = null;
        }
    }

    /** Draws the line when it is not on the map, otherwise copies the current values to it. */
    public final void updatePolyline(DroneMap droneMap) {
        if (proxyPolyline == null) {
            if (droneMap != null) {
                droneMap.addPolyline(this);
            }
            return;
        }
        proxyPolyline.color(getColor());
        proxyPolyline.width(getWidth());
        proxyPolyline.zIndex(getZIndex());
        proxyPolyline.visible(isVisible());
        proxyPolyline.setDotLine(isdotLine());
        List<LatLong> points = getPoints();
        if (points != null) {
            proxyPolyline.setPoints(points);
        }
    }
}
