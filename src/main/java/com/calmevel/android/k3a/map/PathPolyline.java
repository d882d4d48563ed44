/*
 * Polyline model with a caller-set colour and point list, a fixed width of 15 (the widest line
 * here) and a z-index of 7.
 */
package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathPolyline extends PolylineInfo {
    private int color;
    private List<LatLong> points;

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getWidth() {
        return 15;
    }

    @Override
    public float getZIndex() {
        return 7;
    }

    @NotNull
    @Override
    public List<LatLong> getPoints() {
        // Kept by reference as set, and null until setPoints is called despite the NotNull mark.
        return points;
    }


    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
