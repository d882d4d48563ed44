package com.calmevel.android.k3a.mode.bean.gdbean;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Items shown by one marker: the first item's position is the cluster's centre.
 */
class Cluster {
    private final LatLng centerLatLng;
    private final List<ClusterItem> clusterItems = new ArrayList<>();
    private Marker marker;

    Cluster(LatLng centerLatLng) {
        this.centerLatLng = centerLatLng;
    }

    void addClusterItem(ClusterItem item) {
        clusterItems.add(item);
    }

    int getClusterCount() {
        return clusterItems.size();
    }

    LatLng getCenterLatLng() {
        return centerLatLng;
    }

    List<ClusterItem> getClusterItems() {
        return clusterItems;
    }

    Marker getMarker() {
        return marker;
    }

    void setMarker(Marker marker) {
        this.marker = marker;
    }
}
