/*
 * Queued app command that is applied to an AppT state object by repeated operate calls. Each call
 * writes value, cast to int, into the AppT field matching cmd and decrements count. The packet
 * reports done once count reaches zero. Most commands repeat ten times, while LAT_LON runs once
 * and writes nothing.
 */
package com.zalvavel.station.prorocol.entity;

import com.zalvavel.station.prorocol.bean.AppT;

public class AppPacket {
    public CMD cmd;
    public final long time;
    public double value,value1;
    public int count=10;

    public AppPacket(CMD cmd,final long time,double... val) {
        this.cmd=cmd;
        this.time=time;
        // At least one value is required, and an empty varargs array throws here; a second value
        // is kept in value1 only when it is given.
        value=val[0];
        if(val.length>1){
            value1=val[1];
        }
        switch (cmd){
            case ARM:case STOP:
            case TAKEOFF:case LAND:case RTL:
            case HDG:case FOLLOW:
            case MISSION:case CIRCLE:case LIGHT:
            case GIMBAL:
            case CALI_LEVEL:
            case CALI_MAG:
                count=10;
                break;
            case LAT_LON:
                count=1;
                break;
        }
    }

    //返回是否执行完毕
    public boolean operate(AppT appT){
        // Once count is used up, the packet writes nothing and keeps reporting done.
        if(count<=0)
            return true;
        switch (cmd){
            case ARM: appT.cmd_arm=(int)value;break;
            case STOP: appT.cmd_stop=(int)value;break;
            case TAKEOFF: appT.cmd_takeoff=(int)value;break;
            case LAND: appT.cmd_land=(int)value;break;
            case RTL: appT.cmd_rtl=(int)value;break;
            case HDG: appT.cmd_hdg=(int)value;break;
            case FOLLOW: appT.cmd_follow=(int)value;break;
            case MISSION: appT.cmd_mission=(int)value;break;
            case CIRCLE: appT.cmd_circle=(int)value;break;
            case LIGHT: appT.cmd_light=(int)value;break;
            case GIMBAL: appT.cmd_gimbal=(int)value;break;
            case CALI_LEVEL: appT.cali_level=(int)value;break;
            case CALI_MAG: appT.cali_mag=(int)value;break;
            case LAT_LON: break;
            default:
                break;
        }
        // With count 10, calls one to nine return false and the tenth returns true; the tenth call
        // still writes the field.
        return (--count) <= 0;
    }

    @Override
    public String toString() {
        return "AppPacket{" +
                "cmd=" + cmd +
                ", time=" + time +
                ", value=" + value +
                ", value1=" + value1 +
                ", count=" + count +
                '}';
    }

    public enum CMD {
        ARM,
        STOP,
        TAKEOFF,
        LAND,
        RTL,
        HDG,
        FOLLOW,
        MISSION,
        CIRCLE,
        LIGHT,
        GIMBAL,
        CALI_LEVEL,
        CALI_MAG,
        LAT_LON;
    }
}
