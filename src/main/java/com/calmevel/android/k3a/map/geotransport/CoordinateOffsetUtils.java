package com.calmevel.android.k3a.map.geotransport;

/**
 * Offset from WGS-84 to GCJ-02 at a point: {dLat, dLon}, zero outside the region that uses
 * GCJ-02.
 */
public class CoordinateOffsetUtils {

    public static double[] getOffset(double lat, double lon) {
        if (TransformUtil.outOfChina(lat, lon)) {
            return new double[]{0d, 0d};
        }
        return TransformUtil.delta(lat, lon);
    }
}
