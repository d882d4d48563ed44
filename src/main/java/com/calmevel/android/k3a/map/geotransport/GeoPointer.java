/*
 * Base type for coordinate pairs in degrees, stored in package-visible fields that subclasses such
 * as GCJPointer assign directly. Two points are compared by their seven-decimal rendering.
 * distance gives the great-circle distance in metres between two points.
 */
package com.calmevel.android.k3a.map.geotransport;

import java.io.Serializable;
import java.text.DecimalFormat;

public class GeoPointer implements Serializable {

    /**
     * Shared by all instances. Its seven fixed decimals set the tolerance used by equals.
     */
    static DecimalFormat df = new DecimalFormat("0.0000000");

    double latitude, longitude;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("latitude:" + this.latitude);
        stringBuilder.append(" longitude:" + this.longitude);
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GeoPointer)) {
            return false;
        }
        GeoPointer geoPointValue = (GeoPointer) obj;
        if (df.format(this.latitude).equals(df.format(geoPointValue.latitude)) &&
                df.format(this.longitude).equals(df.format(geoPointValue.longitude))) {
            return true;
        } else {
            return false;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    //计算球面距离，两点间的测地线，返回单位为米
    public double distance(GeoPointer geoPointer) {
        double EARTH_RADIUS = 6371000; //平均半径,m
        // Degrees are converted to radians, and the spherical law of cosines then gives the
        // central angle.
        double radLat1 = this.latitude * Math.PI / 180.0;
        double radLat2 = geoPointer.latitude * Math.PI / 180.0;
        //cos(a-b)=cosa*cosb+sina*sinb
        double cosValue = Math.cos(radLat1) * Math.cos(radLat2) * Math.cos((this.longitude - geoPointer.longitude) * Math.PI / 180.0) + Math.sin(radLat1) * Math.sin(radLat2);
        // Rounding can push cosValue slightly beyond ±1, where Math.acos returns NaN. Clamping it
        // keeps identical points at 0 m.
        if (cosValue > 1d) {
            cosValue = 1d;
        }
        if (cosValue < -1d) {
            cosValue = -1d;
        }
        // The central angle times the mean radius. For example, one degree of latitude along a
        // meridian gives about 111195 m.
        return (EARTH_RADIUS * Math.acos(cosValue));
    }
}
