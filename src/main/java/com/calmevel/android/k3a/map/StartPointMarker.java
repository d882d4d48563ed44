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
 * Start-point marker at z 9, the highest among these markers, so it draws above those at 6.
 */
public class StartPointMarker extends MarkerInfo {

    private BasePoint object;
    private boolean draggable;
    private LatLong position;
    private View icon;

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
        // The view from setIcon is turned into a bitmap on every call.
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BasePoint getObject() {
        return object;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getzIndex() {
        return 9;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean drag) {
        draggable = drag;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    /**
     * Takes a BorderPoint, but getObject returns it as a BasePoint.
     */
    public void setObject(BorderPoint object) {
        this.object = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }
}
