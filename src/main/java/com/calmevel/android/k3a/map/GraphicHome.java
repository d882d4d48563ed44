package com.calmevel.android.k3a.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * The drone's home on the map. Maps never move it by dragging.
 */
public class GraphicHome extends MarkerInfo {
    private LatLong position;

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    @Override
    public Bitmap getIcon(Resources res) {
        return BitmapFactory.decodeResource(res, R.drawable.ic_home);
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public String getTitle() {
        return "Home";
    }
}
