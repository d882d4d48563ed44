/*
 * Holds the position and status of a GPS box as plain fields behind getters and setters. These
 * cover coordinates, accuracy, satellite count, fix and differential status, raw GGA text, UTC
 * time, altitude, serial number and connection flags. getInstance returns one shared instance
 * created lazily through Holder, while the public three-argument constructor makes separate
 * objects. empty() clears only the position part of the state.
 */
package com.raltatix.services.android.lib.util;

/**
 *  gps盒子数据 单例
 */
public class KitGpsPosData {
    //定位信息
    private float hAcc;
    private double lat;
    private double lon;


    private int satNum;
    private boolean connected;
    private byte type;
    private boolean qianXun;
    private String ggaData;
    /**
     * diff, utcTime, alt and rtktype start as "", while ggaData and sn start as null, whichever
     * constructor is used.
     */
    private String diff = "";
    private int fixType;
    private String utcTime = "";
    private boolean rtkOk;
    private String alt = "";
    /**
     * Always returns 0; no field backs it.
     */
    public int getControl() {
        return 0;
    }
    /**
     * 海拔
     */
    public String getAlt() {
        return alt;
    }
    /**
     * 差分状态
     */
    public String getDiff() {
        return diff;
    }
    /**
     * 定位类型
     */
    public int getFixtype() {
        return fixType;
    }
    /**
     * gga数据
     */
    public String getGgaData() {
        return ggaData;
    }
    public double getLat() {
        return lat;
    }
    public double getLon() {
        return lon;
    }

    public int getSatNum() {
        return satNum;
    }

    public byte getType() {
        return type;
    }

    public String getUtc_time() {
        return utcTime;
    }
    /**
     * 是否千寻盒子
     */
    public boolean isQianXun() {
        return qianXun;
    }
    /**
     * 差分是否已连接
     */
    public boolean isRtkOk() {
        return rtkOk;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public void setFixtype(int fixtype) {
        this.fixType = fixtype;
    }

    public void setGgaData(String ggaData) {
        this.ggaData = ggaData;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setSatNum(int satNum) {
        this.satNum = satNum;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setUtc_time(String utc_time) {
        this.utcTime = utc_time;
    }

    /**
     * Returns the stored float widened to double.
     */
    public double gethAcc() {
        return hAcc;
    }
    public void sethAcc(float hAcc) {
        this.hAcc = hAcc;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setQianXun(boolean qianXun) {
        this.qianXun = qianXun;
    }

    public void setRtkOk(boolean rtkOk) {
        this.rtkOk = rtkOk;
    }
    /**
     * 清空
     */
    public void empty() {
        // Resets accuracy, coordinates and satellite count, and sets alt to "0.0" rather than the
        // initial "". The connection, type, fix, differential, time, GGA, serial and rtktype
        // fields keep their values.
        hAcc = (float) 0.0;
        lat = 0;
        lon = 0;
        satNum = 0;
        alt = "0.0";
    }


    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "KitGpsPosData{" +
                "hAcc=" + hAcc +
                ", lat=" + lat +
                ", lon=" + lon +
                ", satNum=" + satNum +
                ", connected=" + connected +
                ", type=" + type +
                ", isQianXun=" + qianXun +
                ", ggaData='" + ggaData + '\'' +
                ", diff='" + diff + '\'' +
                ", fixtype=" + fixType +
                ", utc_time='" + utcTime + '\'' +
                ", alt='" + alt + '\'' +
                ", sn='" + sn + '\'' +
                ", rtktype='" + rtktype + '\'' +
                '}';
    }

    private KitGpsPosData() {

    }
    /**
     * Holder is initialized only on the first getInstance call, and the JVM's class initialization
     * creates INSTANCE exactly once.
     */
    private static class Holder {
        private static final KitGpsPosData INSTANCE = new KitGpsPosData();
    }

    public static KitGpsPosData getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Builds an object separate from the shared instance with only lat, lon and hAcc set; every
     * other field keeps its initial value.
     */
    public KitGpsPosData(double lat, double lon, float hAcc) {
        this.lat = lat;
        this.lon = lon;
        this.hAcc = hAcc;
    }

    public String getRtktype() {
        return rtktype;
    }

    public void setRtktype(String rtktype) {
        this.rtktype = rtktype;
    }

    /**
     * Although declared last, its "" initializer runs before the body of either constructor, as
     * every field initializer does.
     */
    private String rtktype = "";
}
