/*
 * Builds Google Maps MarkerOptions at the given point that can be dragged and whose icon is
 * centred on that point.
 */
package com.calmevel.android.k3a.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GenericMarker {
    public static MarkerOptions build(LatLng point) {
        MarkerOptions options = new MarkerOptions()
                .position(point)
                .draggable(true)
                .anchor(0.5f, 0.5f);
        return options;
    }
}
