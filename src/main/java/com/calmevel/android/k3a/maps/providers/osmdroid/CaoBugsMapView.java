/*
 * Concrete map view that, when created with attributes, opens at the tile source's maximum zoom
 * centred on a fixed point.
 */
package com.calmevel.android.k3a.maps.providers.osmdroid;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;

public class CaoBugsMapView extends BaseMapView {

    public CaoBugsMapView(Context context) {
        super(context);
    }

    public CaoBugsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor applies the default view; the one-argument constructor keeps
        // whatever zoom and center the superclass leaves.
        applyDefaultView();
    }

    private void applyDefaultView() {
        // Tiles are drawn at their native pixel size instead of being scaled up on dense screens.
        setTilesScaledToDpi(false);
        final IMapController mapController = getController();
        // 19 matches MAX_LEVEL in GoogleTileSourceFactory, the deepest zoom the tile source
        // serves.
        mapController.setZoom(19d); //set initial zoom-level
        GeoPoint startPoint = new GeoPoint(48.8583, 2.2944);
        mapController.setCenter(startPoint);
    }
}
