/*
 * Plain getter and setter holder for droneid, filename and workid; workid is a long, so values
 * beyond the int range are kept intact.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class FileData {

    private String droneid;
    private String filename;
    private long workid;

    public String getDroneid() {
        return droneid;
    }

    public String getFilename() {
        return filename;
    }

    public long getWorkid() {
        return workid;
    }

    public void setDroneid(String droneid) {
        this.droneid = droneid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setWorkid(long workid) {
        this.workid = workid;
    }
}
