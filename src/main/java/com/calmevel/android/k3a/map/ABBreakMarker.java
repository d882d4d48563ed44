/*
 * Supplies the MarkerInfo contract for a flat, always-visible marker drawn from the ab_bp
 * drawable. The icon is centred on a position and turned by a rotation that callers set, and it
 * carries a BorderPoint. The fields start as null and 0, so setPosition and setObject should run
 * before the map reads the getters.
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

public class ABBreakMarker extends MarkerInfo {

    private LatLong position;
    private float rotation;
    private BorderPoint object;

    /**
     * The same 0.5 anchor on both axes is used by every fixed-icon marker in this package.
     */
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
        return BitmapFactory.decodeResource(resources, R.drawable.ab_bp);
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
