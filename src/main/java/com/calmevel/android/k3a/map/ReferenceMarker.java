package com.calmevel.android.k3a.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.map.geotransport.ReferencePoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Map marker for a reference point. Position is fixed by the constructor, since no setter for it
 * is declared here.
 */
public class ReferenceMarker extends MarkerInfo {

    private Context context;
    private ReferencePoint object;
    private boolean draggable;
    private LatLong position;
    private View view;

    public ReferenceMarker(Context context, LatLong position) {
        this.context = context;
        this.position = position;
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

    public void setObject(ReferencePoint object) {
        this.object = object;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public float getzIndex() {
        return 6;
    }

    @Override
    public ReferencePoint getObject() {
        return object;
    }
}
