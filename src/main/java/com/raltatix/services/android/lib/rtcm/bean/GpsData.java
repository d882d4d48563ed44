/*
 * Mutable holder for up to four groups, each pairing a system label with a satellite count and a
 * signal count; every value has its own plain getter and setter, nothing checks or links the
 * groups, and toString renders all twelve values.
 */
package com.raltatix.services.android.lib.rtcm.bean;

/**
 * Setters store any value as given, including negatives and null, and nothing ties a count to the
 * label of its group.
 */
public class GpsData {
        /**
         * First group. Until set, the label stays null and both counts stay 0, and nothing here
         * tells an unset count from a real zero.
         */
        private String sys;
        private int satelliteCount;
        private int signalCount;

        /**
         * Second group, with the same fields and defaults as the first; the numeral suffix is the
         * only thing that joins these three fields.
         */
        private String sys2;
        private int satelliteCount2;
        private int signalCount2;

        /**
         * Third group, same layout and defaults.
         */
        private String sys3;
        private int satelliteCount3;
        private int signalCount3;

        /**
         * Fourth and last group; the class has no slot for a fifth.
         */
        private String sys4;
        private int satelliteCount4;
        private int signalCount4;


    public int getSatelliteCount() {
        return satelliteCount;
    }

    public int getSatelliteCount2() {
        return satelliteCount2;
    }

    public int getSatelliteCount3() {
        return satelliteCount3;
    }

    public int getSatelliteCount4() {
        return satelliteCount4;
    }

    public int getSignalCount() {
        return signalCount;
    }

    public int getSignalCount2() {
        return signalCount2;
    }

    public int getSignalCount3() {
        return signalCount3;
    }

    public int getSignalCount4() {
        return signalCount4;
    }

    public String getSys() {
        return sys;
    }

    public String getSys2() {
        return sys2;
    }

    public String getSys3() {
        return sys3;
    }

    public String getSys4() {
        return sys4;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public void setSatelliteCount2(int satelliteCount2) {
        this.satelliteCount2 = satelliteCount2;
    }

    public void setSatelliteCount3(int satelliteCount3) {
        this.satelliteCount3 = satelliteCount3;
    }

    public void setSatelliteCount4(int satelliteCount4) {
        this.satelliteCount4 = satelliteCount4;
    }

    public void setSignalCount(int signalCount) {
        this.signalCount = signalCount;
    }

    public void setSignalCount2(int signalCount2) {
        this.signalCount2 = signalCount2;
    }

    public void setSignalCount3(int signalCount3) {
        this.signalCount3 = signalCount3;
    }

    public void setSignalCount4(int signalCount4) {
        this.signalCount4 = signalCount4;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setSys2(String sys2) {
        this.sys2 = sys2;
    }

    public void setSys3(String sys3) {
        this.sys3 = sys3;
    }

    public void setSys4(String sys4) {
        this.sys4 = sys4;
    }

    @Override
    public String toString() {
        // Labels are quoted. String concatenation turns a null reference into the text null, so an
        // unset group prints as sys2='null', satelliteCount2=0, signalCount2=0.
        return "GpsData{" +
                "sys='" + sys + '\'' +
                ", satelliteCount=" + satelliteCount +
                ", signalCount=" + signalCount +
                ", sys2='" + sys2 + '\'' +
                ", satelliteCount2=" + satelliteCount2 +
                ", signalCount2=" + signalCount2 +
                ", sys3='" + sys3 + '\'' +
                ", satelliteCount3=" + satelliteCount3 +
                ", signalCount3=" + signalCount3 +
                ", sys4='" + sys4 + '\'' +
                ", satelliteCount4=" + satelliteCount4 +
                ", signalCount4=" + signalCount4 +
                '}';
    }
}
