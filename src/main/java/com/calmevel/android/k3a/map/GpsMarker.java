/*
 * Marker model for a GPS position that holds a position, a drag flag, a View turned into the icon
 * bitmap and an attached point, all set by the caller before drawing.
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

public class GpsMarker extends MarkerInfo {
    private boolean draggable;
    private LatLong position;
    private View icon;
    /**
     * Declared as BasePoint, but the only setter accepts a BorderPoint, so getObject returns
     * whatever BorderPoint was last set, or null before that.
     */
    private BasePoint object;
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
        // Fixed at 6, below the 7 of the polylines here, unlike EndPointMarker and LineMarker at
        // 9.
        return 6;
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
