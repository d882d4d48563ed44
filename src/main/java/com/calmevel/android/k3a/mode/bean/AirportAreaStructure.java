package com.calmevel.android.k3a.mode.bean;

/**
 * One square no-fly area around an airport, as its four corners a1..a4, each {latitude,
 * longitude} in degrees times 10,000,000 (the scale the flight controller's square no-fly zone
 * uses). Areas sort by their first corner, latitude first, so a probe entry whose a1 is a
 * position falls among its neighbours.
 */
public class AirportAreaStructure implements Comparable<AirportAreaStructure> {
    public int[] a1_lat_lng;
    public int[] a2_lat_lng;
    public int[] a3_lat_lng;
    public int[] a4_lat_lng;

    @Override
    public int compareTo(AirportAreaStructure other) {
        int c = Integer.compare(a1_lat_lng[0], other.a1_lat_lng[0]);
        if (c != 0) {
            return c;
        }
        return Integer.compare(a1_lat_lng[1], other.a1_lat_lng[1]);
    }
}
