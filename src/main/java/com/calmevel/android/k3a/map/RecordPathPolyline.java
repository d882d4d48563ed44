package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Recorded path line, 8 wide at z 7. The list is stored as given, not copied.
 */
public class RecordPathPolyline extends PolylineInfo {

    private List<LatLong> points;
    private int color;

    @Override
    public float getWidth() {
        return 8;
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
        // Starts null, so setPoints must be called before the line is drawn.
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
