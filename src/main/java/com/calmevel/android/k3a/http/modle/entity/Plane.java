/*
 * Holds one drone record as an Entity with string fields for department, drone id, mode, name,
 * number, flight-controller version, type and id, IoT version and IMEI, plus long owerid and
 * droneuuid and an int status. Each field has a plain getter and setter that store and return the
 * value unchanged, with no validation, formatting or links between fields.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.calmevel.android.k3a.base.Entity;

public class Plane extends Entity {

    private String departname;

    private String droneid;

    private String dronemode;

    private String dronename;

    private String dronenum;

    private String fcversion;

    /**
     * owerid is stored as a long, while most of the identifiers here are Strings.
     */
    private long owerid;

    private String iotversion;

    /**
     * status is an int stored as given; no code here checks its range.
     */
    private int status;

    /**
     * droneuuid is a long and separate from the String droneid; setting one never changes the
     * other.
     */
    private long droneuuid;

    private String imei;

    private String fctype;

    private String fcid;

    public String getDepartname() {
        return departname;
    }

    public String getDroneid() {
        return droneid;
    }

    public String getDronemode() {
        return dronemode;
    }

    public String getDronename() {
        return dronename;
    }

    public String getDronenum() {
        return dronenum;
    }

    public String getFcversion() {
        return fcversion;
    }

    public long getOwerid() {
        return owerid;
    }

    public String getIotversion() {
        return iotversion;
    }

    public int getStatus() {
        return status;
    }

    public long getDroneuuid() {
        return droneuuid;
    }

    public String getImei() {
        return imei;
    }

    public String getFctype() {
        return fctype;
    }

    public String getFcid() {
        return fcid;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public void setDroneid(String droneid) {
        this.droneid = droneid;
    }

    public void setDronemode(String dronemode) {
        this.dronemode = dronemode;
    }

    public void setDronename(String dronename) {
        this.dronename = dronename;
    }

    public void setDronenum(String dronenum) {
        this.dronenum = dronenum;
    }


    public void setFcversion(String fcversion) {
        this.fcversion = fcversion;
    }

    public void setOwerid(long owerid) {
        this.owerid = owerid;
    }

    public void setIotversion(String iotversion) {
        this.iotversion = iotversion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDroneuuid(long droneuuid) {
        this.droneuuid = droneuuid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setFctype(String fctype) {
        this.fctype = fctype;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }
}
