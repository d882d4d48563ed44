/*
 * Mutable record holding Batteryid, Finallytime, Ctime and Departname as strings and Rechargetimes
 * and Authnum as longs, with plain getters and setters and no other logic.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class SmartBattery {

    /**
     * Field names start with a capital letter while the setter parameters are lower case, so each
     * setter can assign without this. An instance made with the implicit constructor starts with
     * null strings and zero counters.
     */
    private String Batteryid;
    private String Finallytime;
    private long Rechargetimes;
    private long Authnum;
    private String Departname;
    private String Ctime;

    public long getAuthnum() {
        return Authnum;
    }

    public String getBatteryid() {
        return Batteryid;
    }

    public String getCtime() {
        return Ctime;
    }

    public String getDepartname() {
        return Departname;
    }

    public String getFinallytime() {
        return Finallytime;
    }

    public long getRechargetimes() {
        return Rechargetimes;
    }

    public void setAuthnum(long authnum) {
        Authnum = authnum;
    }

    public void setBatteryid(String batteryid) {
        Batteryid = batteryid;
    }

    public void setCtime(String ctime) {
        Ctime = ctime;
    }

    public void setDepartname(String departname) {
        Departname = departname;
    }

    public void setFinallytime(String finallytime) {
        Finallytime = finallytime;
    }

    public void setRechargetimes(long rechargetimes) {
        Rechargetimes = rechargetimes;
    }
}
