/*
 * Supplies the MarkerInfo contract for a centred marker tied to a BarrierPoint. Its image is a
 * caller-supplied View, converted to a bitmap each time getIcon runs. Position, drag flag, View
 * and object all come from setters and stay null or false until set. The Context taken by the
 * constructor is only stored.
 */
package com.calmevel.android.k3a.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BarrierMarker extends MarkerInfo {

    private boolean draggable;
    private LatLong position;
    private BarrierPoint object;
    private View icon;
    private Context context;

    public BarrierMarker(Context context) {
        this.context = context;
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
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BarrierPoint getObject() {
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
     * This setter is the only way to turn dragging on; the flag starts as false.
     */
    public void setDraggble(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View iconId) {
        this.icon = iconId;
    }

    public void setObject(BarrierPoint object) {
        this.object = object;
    }

    public void setPosition(LatLong position) {
        this.position = position;
    }

    @Override
    public float getzIndex() {
        return 6f;
    }
}
