/*
 * Map view base class whose two constructors both replace the inherited tile source with
 * GOOGLE_IMAGE_ROAD2, so every subclass draws tiles from that single online source.
 */
package com.calmevel.android.k3a.maps.providers.osmdroid;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.views.MapView;

public abstract class BaseMapView extends MapView {

    public BaseMapView(Context context) {
        super(context);
        initGoogleTileSource();
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGoogleTileSource();
    }

    private void setGoogleTile(double zoomLevel) {
        setTileSource(GoogleTileSourceFactory.GOOGLE_IMAGE_ROAD2);
    }

    /**
     * Reads the current zoom only to pass it on; the tile source chosen is the same at every zoom.
     */
    private void initGoogleTileSource() {
        setGoogleTile(getZoomLevelDouble());
    }
}
