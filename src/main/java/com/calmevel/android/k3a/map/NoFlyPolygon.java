/*
 * Polygon model for a no-fly area. The caller sets points, colour resource IDs and z-index, and
 * the getters resolve the colours through the held Context each time they are read.
 */
package com.calmevel.android.k3a.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

public class NoFlyPolygon extends PolygonInfo {
    private Context context;

    private List<LatLong> points;
    private int fillColor;
    private int strokeColor;
    private float zIndex;

    public NoFlyPolygon(Context context) {
        this.context = context;
    }

    @Override
    public int getFillColor() {
        // fillColor is a colour resource ID, not an ARGB value; ContextCompat.getColor looks it up
        // and throws Resources.NotFoundException for an unknown ID, including the default 0.
        return ContextCompat.getColor(context, fillColor);
    }

    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public int getStrokeColor() {
        return ContextCompat.getColor(context, strokeColor);
    }

    @Override
    public float getStrokeWidth() {
        return 8;
    }

    @Override
    public float getzIndex() {
        // Stays 0 until setzIndex is called.
        return zIndex;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public BarrierPoint getObject() {
        // No attached object is kept.
        return null;
    }

}
