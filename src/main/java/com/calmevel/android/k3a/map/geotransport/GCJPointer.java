/*
 * Holds a coordinate in the GCJ frame and gives two ways back to WGS. toWGSPointer does a one-step
 * subtraction of TransformUtil's offset. toExactWGSPointer bisects for the WGS point whose forward
 * conversion lands on this one.
 */
package com.calmevel.android.k3a.map.geotransport;

public class GCJPointer extends GeoPointer {

    public GCJPointer(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public WGSPointer toExactWGSPointer() {
        // The search box spans ±0.01 degrees around this point. The result is correct only if the
        // true WGS point lies inside that box.
        double initDelta = 0.01;
        double threshold = 0.000001;
        double dLat = initDelta, dLon = initDelta;
        double mLat = this.latitude - dLat, mLon = this.longitude - dLon;
        double pLat = this.latitude + dLat, pLon = this.longitude + dLon;
        double wgsLat = this.latitude, wgsLon = this.longitude;
        double deltaLat, deltaLon;
        int i = 0;
        // Latitude and longitude are bisected independently. Each pass converts the midpoint
        // forward; if the converted value overshoots, the upper bound moves down, otherwise the
        // lower bound moves up. The loop stops when both errors fall under 1e-6 degrees, or after
        // 30 passes, by which time the box has shrunk from 0.02 to about 2e-11 degrees wide.
        for (i = 0; i < 30; i++) {
            wgsLat = (mLat + pLat) / 2;
            wgsLon = (mLon + pLon) / 2;
            GeoPointer wgs2gcj = new WGSPointer(wgsLat, wgsLon).toGCJPointer();
            deltaLat = wgs2gcj.getLatitude() - getLatitude();
            deltaLon = wgs2gcj.getLongitude() - getLongitude();
            if (Math.abs(deltaLat) < threshold && Math.abs(deltaLon) < threshold) {
                break;
            }
            if (deltaLat > 0) {
                pLat = wgsLat;
            } else {
                mLat = wgsLat;
            }
            if (deltaLon > 0) {
                pLon = wgsLon;
            } else {
                mLon = wgsLon;
            }
        }
        // Returns the last midpoint, even if the threshold was never met.
        return new WGSPointer(wgsLat, wgsLon);
    }

    public WGSPointer toWGSPointer() {
        // Points for which outOfChina holds are returned unchanged.
        if(TransformUtil.outOfChina(latitude, longitude)){
            return new WGSPointer(latitude, longitude);
        }

        // deltas[0] is subtracted from latitude and deltas[1] from longitude. The offset is
        // evaluated at the GCJ point itself, and toExactWGSPointer instead searches for an exact
        // inverse.
        double[] deltas = TransformUtil.delta(latitude, longitude);
        double wgsLat = latitude - deltas[0];
        double wgsLon = longitude - deltas[1];

        return new WGSPointer(wgsLat, wgsLon);
    }
}
