/*
 * Dotted polyline model with a caller-set colour and point list and a fixed width of 7 and z-index
 * of 7.
 */
package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NoFlyPolyline extends PolylineInfo {
    private int color;

    private List<LatLong> points;

    @Override
    public int getColor() {
        // Returned unchanged as a colour value, unlike NoFlyPolygon, which treats its colours as
        // resource IDs.
        return color;
    }

    @Override
    public float getWidth() {
        return 7;
    }

    @Override
    public float getZIndex() {
        return 7;
    }

    @Override
    public boolean isdotLine() {
        return true;
    }

    @NotNull
    @Override
    public List<LatLong> getPoints() {
        // Marked NotNull but null until setPoints is called.
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
