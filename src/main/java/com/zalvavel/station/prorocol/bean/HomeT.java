/*
 * Mutable home-point record: a timestamp, latitude and longitude as doubles, then altitude, x, y,
 * z, yaw and three int flags.
 */
package com.zalvavel.station.prorocol.bean;

import androidx.annotation.NonNull;

public class HomeT extends BaseZalvavelPacket implements Cloneable {
    public long timestamp;
    public double lat;
    public double lon;
    public float alt;
    public float x;
    public float y;
    public float z;
    public float yaw;

    public int valid_alt;
    public int valid_hpos;
    public int manual_home;

    /**
     * Object.clone copies each field, and all of them are primitives, so the copy is fully
     * independent. This matters because FlyStateDataV3.home shares one instance by reference.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "HomeT{" +
                "timestamp=" + timestamp +
                ", lat=" + lat +
                ", lon=" + lon +
                ", alt=" + alt +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", yaw=" + yaw +
                ", valid_alt=" + valid_alt +
                ", valid_hpos=" + valid_hpos +
                ", manual_home=" + manual_home +
                '}';
    }
}
