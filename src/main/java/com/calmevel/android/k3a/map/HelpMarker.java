/*
 * Flat, rotatable marker model for a HelpPoint. The caller sets position, rotation, the icon View
 * and the point, and the map layer reads them back, with the view rendered to a bitmap on each
 * getIcon call.
 */
package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.map.geotransport.HelpPoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class HelpMarker extends MarkerInfo {
    private LatLong position;
    private HelpPoint object;
    private View view;
    private float rotation;

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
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
    public float getAnchorU() {
        return 0.5f;
    }

    /**
     * Reported as flat together with a caller-set rotation; unlike the other markers here it also
     * forces visibility to true and leaves dragging to the MarkerInfo default.
     */
    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public float getRotation() {
        // Stays 0 until setRotation is called.
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public void setObject(HelpPoint object) {
        this.object = object;
    }

}
