/*
 * Dotted polyline model with a caller-set colour and point list and a fixed width of 6 and z-index
 * of 7.
 */
package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HelpPolyline extends PolylineInfo {
    private int color;
    private List<LatLong> points;

    @Override
    public int getColor() {
        // Returned as given, so the setter expects an actual colour value, not a resource ID as
        // NoFlyPolygon does.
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
        return 7;
    }

    @Override
    public boolean isdotLine() {
        return  true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }

}
