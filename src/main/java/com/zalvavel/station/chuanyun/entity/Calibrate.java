/*
 * Holds one nullable calibration offset and formats it for logging.
 */
package com.zalvavel.station.chuanyun.entity;

public class Calibrate {
    public Integer cal_offset;


    @Override
    public String toString() {
        return "Sbus{" +
                "cal_offset=" + cal_offset +
                '}';
    }
}
