/*
 * Carries four integer status values, one for each device slot numbered 0 to 3, and prints all
 * four on one line through toString.
 */
package com.zalvavel.station.chuanyun.entity;

public class PairResponse {
    public int status_dev0;
    public int status_dev1;
    public int status_dev2;
    public int status_dev3;

    @Override
    public String toString() {
        return "PairResponse{" +
                "status_dev0=" + status_dev0 +
                ", status_dev1=" + status_dev1 +
                ", status_dev2=" + status_dev2 +
                ", status_dev3=" + status_dev3 +
                '}';
    }
}
