/*
 * Supplies the PolygonInfo contract for an outlined, filled area whose stroke color, fill color
 * and points are all set by the caller. The stroke width is fixed at 6 and the z-index at 6. No
 * object is linked to the polygon.
 */
package com.calmevel.android.k3a.map;

import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

public class BarrierPolygon extends PolygonInfo {

    private int strokeColor;
    private int fillColor;
    private List<LatLong> points;

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public BarrierPoint getObject() {
        return null;
    }

    @Override
    public float getStrokeWidth() {
        return 6f;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    /**
     * Stores the caller's list itself, so later edits to it change the drawn shape on the next
     * read.
     */
    public void setPoints(List<LatLong> serial) {
        this.points = serial;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    @Override
    public float getzIndex() {
        return 6f;
    }
}
