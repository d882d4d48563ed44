package com.calmevel.android.k3a.mode.bean.gdbean;

import com.amap.api.maps.model.LatLng;

/**
 * A named point on the map, e.g. one airport of the no-fly list.
 */
public class RegionItem implements ClusterItem {
    private final LatLng latLng;
    private final String title;

    public RegionItem(LatLng latLng, String title) {
        this.latLng = latLng;
        this.title = title;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }
}
