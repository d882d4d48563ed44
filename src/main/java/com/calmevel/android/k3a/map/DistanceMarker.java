/*
 * Supplies the MarkerInfo contract for a marker whose image is a View and whose anchor is chosen
 * by the caller. It also carries an enable flag and a BorderPoint. All state comes from setters,
 * and the defaults are false, null and 0. The anchor must therefore be set before the first draw,
 * or both anchor values read as 0.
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

public class DistanceMarker extends MarkerInfo {

    private boolean draggable;
    private View icon;
    private LatLong position;
    private BorderPoint object;
    /**
     * Returned through getEnable; false until setEnable(true) is called.
     */
    private boolean enable;
    /**
     * Both anchor fields start at 0f and change only together, through setAnchor.
     */
    private float anchorU;
    private float anchorV;

    @Override
    public float getAnchorU() {
        return anchorU;
    }

    @Override
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public boolean getEnable() {
        return enable;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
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
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Sets both anchors at once. For example, setAnchor(0.5f, 1f) makes getAnchorU return 0.5 and
     * getAnchorV return 1.
     */
    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV  = anchorV;
    }

    public void setDrag(boolean draggable) {
        this.draggable = draggable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIcon(View iconId) {
        this.icon = iconId;
    }

    public void setObject(BorderPoint object) {
        this.object = object;
    }

    public void setPosition(LatLong position) {
        this.position = position;
    }

    @Override
    public float getzIndex() {
        return 8f;
    }
}
