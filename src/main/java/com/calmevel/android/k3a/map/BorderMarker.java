/*
 * Supplies the MarkerInfo contract for a centred, optionally draggable marker bound to a
 * BorderPoint. Its image is a View set through setView and turned into a bitmap on every getIcon
 * call. It sits at z-index 4, below the barrier shapes at 6 and 7 and the area and distance
 * markers at 8.
 */
package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BorderMarker extends MarkerInfo {

    private LatLong position;
    private View icon;
    private BorderPoint object;
    private boolean draggable;

    @Override
    public float getAnchorU() {
        return 0.5f;
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BorderPoint getObject() {
        return object;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    /**
     * The flag is false until this runs, so border markers are fixed by default.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setObject(BorderPoint object) {
        this.object = object;
    }

    public void setPosition(LatLong position) {
        this.position = position;
    }

    /**
     * The only setter for the icon; the name differs from setIcon on the other View-based markers.
     */
    public void setView(View view) {
        this.icon = view;
    }

    @Override
    public float getzIndex() {
        return 4f;
    }
}
