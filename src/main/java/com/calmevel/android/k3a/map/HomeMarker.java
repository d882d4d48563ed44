/*
 * Marker model for the home point: a draggable, centred marker titled "Home" whose icon is decoded
 * from a drawable resource and whose position and HomePoint are set by the caller.
 */
package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.map.geotransport.HomePoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class HomeMarker extends MarkerInfo {
    private LatLong position;
    private HomePoint object;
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
        // Decodes the drawable on every call rather than caching a bitmap, so each redraw does a
        // fresh decode.
        return BitmapFactory.decodeResource(resources, R.drawable.ic_home);
    }

    @Override
    public HomePoint getObject() {
        return object;
    }

    @Override
    public String getTitle() {
        return "Home";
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
    public boolean isDraggable() {
        // Always draggable, with no setter to turn it off.
        return true;
    }

    public void setObject(HomePoint object) {
        this.object = object;
    }

}
