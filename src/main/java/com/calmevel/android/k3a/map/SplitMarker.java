package com.calmevel.android.k3a.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Map marker for a split point, with a z index chosen by the caller instead of a fixed one.
 */
public class SplitMarker extends MarkerInfo {

    private Context context;
    private BasePoint object;
    private boolean draggable;
    private LatLong position;
    private float zIndex;
    private View view;

    public SplitMarker(Context context) {
        this.context = context;
    }

    @Override
    public float getAnchorU() {
        // 0.5 on both axes centres the icon on the position.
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
    public BasePoint getObject() {
        return object;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getzIndex() {
        return zIndex;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setObject(BasePoint object) {
        this.object = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
