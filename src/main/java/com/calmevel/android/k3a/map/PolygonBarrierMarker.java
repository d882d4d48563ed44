package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPointUnit;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Map marker for a polygon barrier point; its icon is drawn from the view given to setView.
 */
public class PolygonBarrierMarker extends MarkerInfo {

    private boolean draggable;
    private PolygonBarrierPointUnit object;
    private LatLong position;
    private View view;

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
        return ViewUtils.convertViewToBitmap(view);
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggble(boolean drag) {
        draggable = drag;
    }

    public void setObject(PolygonBarrierPointUnit object) {
        this.object = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public float getzIndex() {
        // Drawn at z 6, below StartPointMarker at 9.
        return 6;
    }

    @Override
    public PolygonBarrierPointUnit getObject() {
        return object;
    }
}
