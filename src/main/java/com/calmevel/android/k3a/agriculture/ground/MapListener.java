/*
 * Callbacks for map clicks, long clicks, marker drags and marker clicks, each returning a boolean.
 */
package com.calmevel.android.k3a.agriculture.ground;

import com.calmevel.android.k3a.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public interface MapListener {
    boolean onMapClick(LatLong point);

    boolean onMapLongClick(LatLong point);

    boolean onMarkerDrag(MarkerInfo markerInfo);

    boolean onMapMarkerClick(MarkerInfo markerInfo);
}
