/*
 * Supplies the PolylineInfo contract for a dotted line of caller-set points and color, drawn 6
 * wide at z-index 7.
 */
package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ABDotPolyline extends PolylineInfo {

    private int color;
    private List<LatLong> points;

    @Override
    public int getColor() {
        return color;
    }

    @NotNull
    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public float getWidth() {
        return 6f;
    }

    @Override
    public float getZIndex() {
        return 7f;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show up in
     * getPoints.
     */
    public void setPoints(List<LatLong> points) {
        this.points = points;
    }

    /**
     * Always true, which marks this polyline as dotted for whatever reads PolylineInfo.
     */
    @Override
    public boolean isdotLine() {
        return true;
    }
}
