/*
 * Mutable record of five version and build-time strings, all null until assigned. toString wraps
 * each in single quotes, so an unset field prints as 'null'.
 */
package com.zalvavel.station.prorocol.bean;

public class VerInfo extends BaseZalvavelPacket {
    /*硬件版本*/
    public String hardware_ver;
    /*软件版本*/
    public String sdk_ver;
    public String sdk_build_time;
    public String boot_ver;
    public String boot_build_time;

    @Override
    public String toString() {
        return "VerInfo{" +
                "hardware_ver='" + hardware_ver + '\'' +
                ", sdk_ver='" + sdk_ver + '\'' +
                ", sdk_build_time='" + sdk_build_time + '\'' +
                ", boot_ver='" + boot_ver + '\'' +
                ", boot_build_time='" + boot_build_time + '\'' +
                '}';
    }
}
