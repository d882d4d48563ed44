/*
 * Supplies the MarkerInfo contract for a flat, always-visible marker drawn from the ico_a_point
 * drawable. The icon is centred, and its position, rotation and BorderPoint come from the setters.
 * It matches AbBMarker except for the drawable, so the two are drawn alike apart from the image.
 */
package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class AbAMarker extends MarkerInfo {

    private LatLong position;
    private float rotation;
    private BorderPoint object;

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
        return BitmapFactory.decodeResource(resources, R.drawable.ico_a_point);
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
    public float getRotation() {
        return rotation;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public void setObject(BorderPoint object) {
        this.object = object;
    }

    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
