/*
 * Supplies the CircleInfo contract for a circle around a BarrierPoint, with a caller-set centre,
 * radius and drag flag. The fill and stroke colors are not stored. They are looked up from color
 * resources through the Context on each call, so the Context passed to the constructor must stay
 * usable for as long as the circle is drawn.
 */
package com.calmevel.android.k3a.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.maps.CircleInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BarrierCircle extends CircleInfo {

    private Context context;
    private LatLong center;
    private float radius;
    private boolean draggable;
    private BarrierPoint object;

    /**
     * The Context is kept only to resolve the two color resources later.
     */
    public BarrierCircle(Context context) {
        this.context = context;
    }

    @Override
    public LatLong getCenter() {
        return center;
    }

    @Override
    public int getFillColor() {
        return ContextCompat.getColor(context, R.color.color_circle_fill);
    }

    /**
     * Not part of the overridden contract; it returns the BarrierPoint given to setObject, or null
     * before that.
     */
    public BarrierPoint getObject() {
        return object;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public int getStrokeColor() {
        return ContextCompat.getColor(context, R.color.color_circle_stroke);
    }

    @Override
    public float getStrokeWidth() {
        return 6f;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setCenter(LatLong center) {
        this.center = center;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setObject(BarrierPoint object) {
        this.object = object;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public float getzIndex() {
        return 7f;
    }
}
