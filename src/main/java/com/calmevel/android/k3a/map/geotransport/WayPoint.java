/*
 * Waypoint that stores a WGS84 position together with mission data such as altitude, speed, delay,
 * pump state and heading. Like the other point types, it is built by passing coordinates and a map
 * type to initPointer and copying the WGS pointer into the exposed latitude and longitude fields.
 * The update overrides keep those fields in step, and init reads them back.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.UUID;

public class WayPoint extends BasePoint {
    /**
     * Hand-edited coordinates are WGS84, so they always go in as map type 1.
     */
    public static WayPoint buildFromEdit(double latitude, double longitude) {
        return WayPoint.build(latitude, longitude, 1);
    }

    /** 航点上传顺序 */
    public int uploadNo = 1;
    @Expose
    private double latitude;
    @Expose
    private double longitude;
    @Expose
    public boolean isObstacle;
    @Expose
    public float altitude;
    @Expose
    public int no;
    @Expose
    public int delay;
    @Expose
    public float speed;
    @Expose
    public boolean isPumpOn;
    @Expose
    public int nextWp;
    @Expose
    public int head;
    /**
     * Each new instance gets a fresh random UUID, and the Expose annotation includes it with the
     * other serialized fields.
     */
    @Expose
    public String id = UUID.randomUUID().toString();

    public static WayPoint build(double latitude, double longitude, int mapType) {
        WayPoint p = new WayPoint();
        p.initPointer(latitude, longitude, mapType);
        p.latitude = p.mWGSPointer.getLatitude();
        p.longitude = p.mWGSPointer.getLongitude();
        return p;
    }


    public static WayPoint buildFromMap(LatLong latLong) {

        double latitude;
        double longitude;
        int mapType;
        // The coordinates are the same in both branches; only the map type changes, 0 with GCJ
        // enabled and 1 otherwise.
        if (BaseApp.getInstance().isGcjEnabled()) {
            latitude = latLong.getLatitude();
            longitude = latLong.getLongitude();
            mapType = 0;
        } else {
            latitude = latLong.getLatitude();
            longitude = latLong.getLongitude();
            mapType = 1;
        }
        return WayPoint.build(latitude, longitude, mapType);
    }

    /**
     * 更新航点经纬度，根据坐标类型转换成相应的GeoPointer，
     * 并同步更新WGS经纬度的保存值
     */
    @Override
    public void updateLatLngFromMap(LatLong latLong) {
        super.updateLatLngFromMap(latLong);
        this.latitude = mWGSPointer.getLatitude();
        this.longitude = mWGSPointer.getLongitude();
    }

    /**
     * 参数经纬度是手编辑的经纬度，均为WGS84的格式
     */
    @Override
    public void updateLatLngFromEdit(double latitude, double longitude) {
        super.updateLatLngFromEdit(latitude, longitude);
        this.latitude = latitude;
        this.longitude = longitude;
    }



    /**
     * Rebuilds the pointers from the saved WGS fields, treating them as type 1 just as the edit
     * path does.
     */
    public void init() {
        initPointer(latitude, longitude, 1);
    }
}
