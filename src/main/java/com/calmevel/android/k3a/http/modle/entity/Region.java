/*
 * Plain container with public fields for one region record, including a list of RegionBean entries
 * that hold int lng and lat values; it has no methods.
 */
package com.calmevel.android.k3a.http.modle.entity;

import java.util.List;

public class Region {

    public long   efid;
    public String droneid;
    public String fcid;
    public int    up;
    public int    down;
    public int    start;
    public int    end;
    public String point;
    public int    status;
    public String address;
    public String ctime;
    public String utime;
    public List<RegionBean> region;

    public static class RegionBean {
        public int lng;
        public int lat;
    }
}
