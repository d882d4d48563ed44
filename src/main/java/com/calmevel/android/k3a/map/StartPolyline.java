package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Start line, 6 wide at z 6, one step below the route lines at 7. Color stays 0 (transparent)
 * until setColor.
 */
public class StartPolyline extends PolylineInfo {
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
        return 6;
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
