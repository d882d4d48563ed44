/*
 * Immutable latitude/longitude box. The Builder collects points and fromLatLngs takes each
 * coordinate's min and max as the edges, which the getters return as edges, corners or midpoint.
 */
package com.calmevel.android.k3a.map;

import androidx.annotation.NonNull;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

public class ILatLngBounds {

    private final double north;
    private final double east;
    private final double south;
    private final double west;

    private ILatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public LatLong getCenter() {
        // Plain average of the edges; for points (10, 20) and (30, -5) the edges are north 30,
        // south 10, east 20, west -5, so the centre is (20, 7.5).
        return new LatLong((north + south) / 2, (east + west) / 2);
    }

    public double getLatNorth() {
        return north;
    }

    public double getLatSouth() {
        return south;
    }

    public double getLonEast() {
        return east;
    }

    public double getLonWest() {
        return west;
    }

    public LatLong getNorthEastLatLng() {
        return new LatLong(north, east);
    }

    public LatLong getSouthWestLatLng() {
        return new LatLong(south, west);
    }

    public LatLong[] toLatLngs() {
        return new LatLong[]{new LatLong(north, east), new LatLong(south, west)};
    }

    static ILatLngBounds fromLatLngs(List<LatLong> points) {
        // The seeds start at the opposite ends of the valid range so the first point sets every
        // edge; an empty list leaves north -90, south 90, east -180, west 180, an inverted box
        // whose centre is (0, 0).
        double minLat = 90f;
        double maxLat = -90f;

        double minLong = 180f;
        double maxLong = -180f;

        for (LatLong point : points) {
            double lat = point.getLatitude();
            double lon = point.getLongitude();
            minLat = Math.min(minLat, lat);
            minLong = Math.min(minLong, lon);
            maxLat = Math.max(maxLat, lat);
            maxLong = Math.max(maxLong, lon);
        }

        return new ILatLngBounds(maxLat, maxLong, minLat, minLong);
    }

    public static class Builder {
        private List<LatLong> points = new ArrayList<>();

        public List<LatLong> getLatLngList() {
            // Returns the live list, so adding to it changes what build uses.
            return points;
        }
        public Builder include(@NonNull LatLong mark) {
            points.add(mark);
            return this;
        }
        public Builder includes(List<LatLong> marks) {
            points.addAll(marks);
            return this;
        }

        public ILatLngBounds build() {
            return ILatLngBounds.fromLatLngs(points);
        }
    }

}
