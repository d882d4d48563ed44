package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Completed-route line, 6 wide at z 7. Color stays 0, which is transparent, until setColor is
 * called.
 */
public class RouteCompletePolyline extends PolylineInfo {

    private List<LatLong> points;
    private int color;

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
        // Null until setPoints is called.
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
