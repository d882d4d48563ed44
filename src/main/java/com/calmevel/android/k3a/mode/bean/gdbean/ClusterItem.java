package com.calmevel.android.k3a.mode.bean.gdbean;

import com.amap.api.maps.model.LatLng;

/**
 * A point that ClusterOverlay groups with its neighbours.
 */
public interface ClusterItem {
    LatLng getPosition();
}
