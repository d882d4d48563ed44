package com.calmevel.android.k3a.map;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Outline polygon with no fill, since color 0 is transparent, drawn at z 1.
 */
public class UnPolygon extends PolygonInfo{

    private List<LatLong> points;

    @Override
    public int getFillColor() {
        return 0;
    }

    @Override
    public float getStrokeWidth() {
        return 0;
    }

    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public int getStrokeColor() {
        // Uses the application context from BaseApp, so no Context is passed in.
        return ContextCompat.getColor(BaseApp.context(), R.color.color_unplan_polygon);
    }

    @Override
    public float getzIndex() {
        return 1;
    }

    @Override
    public BarrierPoint getObject() {
        // No object is tied to this polygon.
        return null;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
