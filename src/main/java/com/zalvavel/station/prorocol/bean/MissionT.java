/*
 * Mutable mission record: timestamp, count, index, distance, and float lat and lon arrays of ten
 * slots each. Nothing here ties count or index to that size.
 */
package com.zalvavel.station.prorocol.bean;

import java.util.Arrays;

public class MissionT {
    /*是时间戳*/
    public long timestamp;
    public int count;
    public int index;

    public float[] lat = new float[10];
    public float[] lon = new float[10];
    public float distance;

    @Override
    public String toString() {
        return "MissionT{" +
                "timestamp=" + timestamp +
                ", count=" + count +
                ", index=" + index +
                ", lat=" + Arrays.toString(lat) +
                ", lon=" + Arrays.toString(lon) +
                ", distance=" + distance +
                '}';
    }
}
