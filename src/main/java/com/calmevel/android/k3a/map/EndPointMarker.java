/*
 * Map marker model giving the map layer a position, a View rendered to a bitmap as its icon, and a
 * BorderPoint as its attached object. Callers fill it through the setters before drawing, while
 * anchor and z-index stay fixed.
 */
package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class EndPointMarker extends MarkerInfo {
    private boolean draggable;
    private LatLong position;
    private View icon;
    private BorderPoint object;

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public BasePoint getObject() {
        return object;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
        // Rebuilt from the view on each call, so later changes to the view show on the next
        // redraw; the resources argument is not used.
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public float getAnchorU() {
        return 0.5f;
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public float getzIndex() {
        // Fixed at 9, above the 7 used by the polylines in this package and the GPS marker's 6.
        return 9;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    public void setObject(BorderPoint object) {
        this.object = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }
}
