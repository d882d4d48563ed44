/*
 * Polygon barrier vertex that can only be created through its static factories, because the
 * constructor is private. Each factory passes the coordinates and a map type to initPointer from
 * BasePoint. It then copies the resulting WGS pointer into the exposed lat and lon fields, so the
 * saved values are WGS84 whatever frame the input came in. The update overrides keep those fields
 * in step after the parent moves its pointers, and init rebuilds the pointers from them.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.io.Serializable;

public class PolygonBarrierPointUnit extends BasePoint implements Serializable{


    /**
     * Both index and no start at -1 until a caller assigns them; no is the only field that equals
     * compares.
     */
    @Expose
    public int index = -1;
    /**
     * This field has no Expose annotation, so a Gson instance that requires Expose leaves the
     * checked state out.
     */
    private boolean isChecked = false;
    @Expose
    private double lat;
    @Expose
    private double lon;
    @Expose
    public int no = -1;
    private PolygonBarrierPointUnit() {
        super();
    }


    /**
     * Hand-edited coordinates are WGS84, so they always go in as map type 1.
     */
    public static PolygonBarrierPointUnit buildFromEdit(double latitude, double longitude) {
        return PolygonBarrierPointUnit.build(latitude, longitude, 1);
    }

    public static PolygonBarrierPointUnit build(double latitude, double longitude, int mapType) {
        PolygonBarrierPointUnit p = new PolygonBarrierPointUnit();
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
        // The class must match exactly, so an instance of a subclass never equals a
        // PolygonBarrierPointUnit.
        if (PolygonBarrierPointUnit.class != obj.getClass()) {
            return false;
        }
        PolygonBarrierPointUnit point = (PolygonBarrierPointUnit) obj;
        return this.no == point.no;
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    public static PolygonBarrierPointUnit buildFromMap(LatLong latLong) {
        double latitude;
        double longitude;
        int mapType;
        // Both branches pass the same latitude and longitude; only the map type changes, 0 when
        // GCJ is enabled and 1 otherwise.
        if (BaseApp.getInstance().isGcjEnabled()) {
            latitude = latLong.getLatitude();
            longitude = latLong.getLongitude();
            mapType = 0;
        } else {
            latitude = latLong.getLatitude();
            longitude = latLong.getLongitude();
            mapType = 1;
        }
        return PolygonBarrierPointUnit.build(latitude, longitude, mapType);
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
    public void init() {
        // The saved lat and lon are read back as type 1, which matches build because build always
        // stores WGS values in them.
        initPointer(lat, lon, 1);
    }
}
