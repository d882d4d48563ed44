package com.calmevel.android.k3a.maps;

import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * A circle (radius in metres) as the app describes it; the drawn shape sits behind the proxy once
 * on a map.
 */
public abstract class CircleInfo {

    /** What a map provider does to its own circle. */
    public interface CircleProxy {
        void fillColor(int color);

        void strokeColor(int color);

        void radius(float radius);

        void center(LatLong latLong);

        void zIndex(float zIndex);

        void strokeWidth(float width);

        void removeCircle();

        void setDraggable(boolean draggable);
    }

    private CircleProxy proxy;

    public abstract LatLong getCenter();

    public abstract float getRadius();

    public abstract int getFillColor();

    public abstract int getStrokeColor();

    public float getStrokeWidth() {
        return 2f;
    }

    public float getzIndex() {
        return 0;
    }

    public boolean isDraggable() {
        return false;
    }

    public final boolean isOnMap() {
        return proxy != null;
    }

    public final void setProxyPolygon(CircleProxy proxy) {
        this.proxy = proxy;
    }

    /** Takes the circle off the map. */
    public final void removeProxyMarker() {
        if (proxy != null) {
            proxy.removeCircle();
            proxy = null;
        }
    }

    /** Draws the circle when it is not on the map, otherwise copies the current values to it. */
    public final void updateCircle(DroneMap droneMap) {
        if (proxy == null) {
            if (droneMap != null) {
                droneMap.addCircle(this);
            }
            return;
        }
        LatLong center = getCenter();
        if (center != null) {
            proxy.center(center);
        }
        proxy.radius(getRadius());
        proxy.fillColor(getFillColor());
        proxy.strokeColor(getStrokeColor());
        proxy.strokeWidth(getStrokeWidth());
        proxy.zIndex(getzIndex());
        proxy.setDraggable(isDraggable());
    }
}
