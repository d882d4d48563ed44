package com.calmevel.android.k3a.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Split-area polygon with a stroke width of 8. Both colors are held as color resource ids, not
 * color values.
 */
public class SplitPolygon extends PolygonInfo {

    private List<LatLong> points;
    private int fillColor;
    private int strokeColor;
    private float zIndex;
    private Context context;

    public SplitPolygon(Context context) {
        this.context = context;
    }

    @Override
    public float getStrokeWidth() {
        return 8;
    }

    @Override
    public int getFillColor() {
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
    public float getzIndex() {
        return zIndex;
    }

    @Override
    public BarrierPoint getObject() {
        return null;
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
}
