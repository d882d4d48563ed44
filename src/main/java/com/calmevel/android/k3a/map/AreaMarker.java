/*
 * Supplies the MarkerInfo contract for a marker whose image is an Android View rather than a
 * drawable. The View is turned into a bitmap each time getIcon runs, so its current text or state
 * at that moment is what appears. The marker is centred, visible, optionally draggable, sits at
 * z-index 8, and carries no data object.
 */
package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class AreaMarker extends MarkerInfo {

    private boolean draggable;
    private LatLong position;
    private View icon;

    @Override
    public Bitmap getIcon(Resources resources) {
        return ViewUtils.convertViewToBitmap(icon);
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
     * Only this setter changes the flag, which is false by default, so the marker is not draggable
     * unless the caller asks.
     */
    public void setDrag(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View iconId) {
        this.icon = iconId;
    }

    public void setPosition(LatLong position) {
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
    public float getzIndex() {
        return 8f;
    }

    @Override
    public BasePoint getObject() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
