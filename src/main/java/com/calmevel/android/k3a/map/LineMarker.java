/*
 * Marker model for a point on a line. The caller sets position, drag flag, icon View, a
 * BorderPoint and an index pair, and the map layer reads them back, rendering the view to a bitmap
 * on each getIcon call.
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

/**
 * Like EndPointMarker, but it also carries a LineMarkerObject, read through getLineObject, beside
 * the BasePoint from getObject.
 */
public class LineMarker extends MarkerInfo {
    private boolean draggable;
    private LatLong position;
    private View icon;
    private BasePoint object;
    private LineMarkerObject lineObject;

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public BasePoint getObject() {
        return object;
    }

    /**
     * Null until the LineMarkerObject overload of setObject is called.
     */
    public LineMarkerObject getLineObject() {return lineObject;}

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
        // Same fixed level 9 as EndPointMarker, above the polylines' 7.
        return 9;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    /**
     * The two setObject overloads fill different fields: a BorderPoint goes to object and a
     * LineMarkerObject to lineObject, so setting one never clears the other.
     */
    public void setObject(BorderPoint object) {
        this.object = object;
    }

    public void setObject(LineMarkerObject lineObject) {
        this.lineObject = lineObject;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }
}
