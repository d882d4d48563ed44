/*
 * Reference point that keeps its position both as BasePoint pointers and as exposed WGS84 lat and
 * lon fields. The factories pass coordinates and a map type to initPointer, then copy the WGS
 * pointer into those fields. The update overrides resync the fields after the parent moves its
 * pointers. Identity rests on the no field alone: equals and hashCode both use it, so two points
 * with the same no are equal whatever their coordinates.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * 基准点
 */
public class ReferencePoint extends BasePoint {
    @Expose
    private double lat;
    @Expose
    private double lon;
    public int no;

    public static ReferencePoint buildFromEdit(double latitude, double longitude) {
        return ReferencePoint.build(latitude, longitude, 1);
    }

    public static ReferencePoint build(double latitude, double longitude, int mapType) {
        ReferencePoint p = new ReferencePoint();
        p.initPointer(latitude, longitude, mapType);
        p.lat = p.mWGSPointer.getLatitude();
        p.lon = p.mWGSPointer.getLongitude();
        return p;
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // The class must match exactly, so an instance of a subclass is never equal to a
        // ReferencePoint.
        if (ReferencePoint.class != obj.getClass()) {
            return false;
        }
        ReferencePoint point = (ReferencePoint) obj;
        return this.no == point.no;
    }
    public static ReferencePoint buildFromMap(LatLong latLong) {

        double latitude;
        double longitude;
        int mapType;
        // The coordinates are the same in both branches; only the map type differs, 0 with GCJ
        // enabled and 1 without.
        if (BaseApp.getInstance().isGcjEnabled()) {
            latitude = latLong.getLatitude();
            longitude = latLong.getLongitude();
            mapType = 0;
        } else {
            latitude = latLong.getLatitude();
            longitude = latLong.getLongitude();
            mapType = 1;
        }
        return ReferencePoint.build(latitude, longitude, mapType);
    }

    /**
     * 更新点的经纬度，根据坐标类型转换成相应的GeoPointer，
     * 并同步更新WGS经纬度的保存值
     */
    @Override
    public void updateLatLngFromMap(LatLong latLong) {
        super.updateLatLngFromMap(latLong);
        this.lat = mWGSPointer.getLatitude();
        this.lon = mWGSPointer.getLongitude();
    }

    /**
     * 参数经纬度是手编辑的经纬度，均为WGS84的格式
     */
    @Override
    public void updateLatLngFromEdit(double latitude, double longitude) {
        super.updateLatLngFromEdit(latitude, longitude);
        this.lat = latitude;
        this.lon = longitude;
    }
    /**
     * Rebuilds the pointers from the saved fields as type 1. Call it after setLat or setLon,
     * because those change only the fields and leave the pointers where they were.
     */
    public void init() {
        initPointer(lat, lon, 1);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
    @Override
    public int hashCode() {
        // Consistent with equals, which also compares only no; for example, two points with no 3
        // both hash to 3 whatever their positions.
        return no;
    }
    // Getter 和 Setter
    public int getNo() {
        return no;
    }

    public void setNo(int No) {
        this.no = No;
    }
}
