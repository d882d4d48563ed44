package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Route line, 6 wide at z 7. Color stays 0 (transparent) until setColor, and points stay null
 * until setPoints.
 */
public class RoutePolyline extends PolylineInfo {
    private int color;
    private List<LatLong> points;

    @Override
    public float getWidth() {
        return 6;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getZIndex() {
        return 7;
    }

    @NotNull
    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
