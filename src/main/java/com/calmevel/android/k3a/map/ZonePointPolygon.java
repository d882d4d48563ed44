package com.calmevel.android.k3a.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Zone polygon with a stroke width of 8 at z 1.
 */
public class ZonePointPolygon extends PolygonInfo {

    private List<LatLong> points;
    private int strokeColor;
    private Context context;

    public ZonePointPolygon(Context context) {
        this.context = context;
    }

    @Override
    public float getStrokeWidth() {
        return 8;
    }

    @Override
    public int getFillColor() {
        // The fill comes from a color resource id, resolved through the context given at
        // construction.
        return ContextCompat.getColor(context, R.color.color_polygon_fill);
    }

    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public int getStrokeColor() {
        // Returned as given. It is a color value rather than a resource id, unlike SplitPolygon,
        // and 0 (transparent) until set.
        return strokeColor;
    }

    @Override
    public float getzIndex() {
        return 1;
    }

    @Override
    public BarrierPoint getObject() {
        return null;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

}
