/*
 * Holds a WGS84 position, and toGCJPointer turns it into a GCJPointer when the app preference
 * enables GCJ. The conversion adds the offset pair from CoordinateOffsetUtils, the first element
 * to latitude and the second to longitude. With GCJ disabled, the same coordinates are wrapped
 * unchanged.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.calmevel.android.k3a.base.AppPrefs;

/**
 * WGS84坐标系的位置指针
 * 需要时将WGS84坐标系统的点转化成GCJ-02
 */
public class WGSPointer extends GeoPointer {


    public WGSPointer(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }


    /**
     * 转换成GCJ-02格式
     */
    public GCJPointer toGCJPointer() {

        if (AppPrefs.getInstance().isGcjEnabled()) {
            double[] delta = CoordinateOffsetUtils.getOffset(latitude,longitude);

            return new GCJPointer(latitude + delta[0], longitude + delta[1]);
        } else {
            return new GCJPointer(latitude, longitude);
        }
    }

}
