/*
 * Holds a status record as private fields behind getters and setters: a run of status bytes,
 * numeric readings, two strings, identifier ints, one long and two relay groups, each a flag plus
 * two coordinates. latitude and longitude are also public. writeToParcel emits every field in one
 * fixed sequence, and the parcel constructor reads them back in that same sequence, so CREATOR
 * rebuilds an equal copy. A field added, removed or retyped must change in both methods at the
 * same position, or every later value is read from the wrong slot.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Accessor names do not always match their fields: getAream uses area, getFlihgt_mode uses
 * flightMode and getFiremware uses firmware. Trace a value by its field name, not by its accessor
 * name.
 */
public class DroneStatus implements DroneAttribute {
    private byte flightMode; //飞行模式
    private byte rtkStatus;  //rtk状态
    private byte imuStatus;
    private byte rateStatus;
    private byte gpsStatus;
    private byte compassStatus;
    private byte barometerStatus;
    private byte batteryStatus;
    private byte batteryRemain;//电池剩余电量
    private int area;//面积
    private double volt; //电压
    private int currentBattery;//电流电池
    /**
     * Both strings start empty on the no-argument path, but the setters accept any reference. A
     * null sent through writeString comes back from readString as null, so readers cannot count on
     * a non-null value.
     */
    private String firmware = "";
    private double battery;//电瓶电量
    private String firmwareVersion = "";
    private byte sprayingFlag; //喷洒状态
    public int latitude;
    public int longitude;
    private int sn1;
    private int sn2;
    private int sn3;
    private int fcType;
    private int fcVersion;
    /**
     * utcTime is the only long field and travels with writeLong and readLong. Changing its width
     * would move the slot of every field written after it.
     */
    private long utcTime;
    private int reverse1;
    // 两个中继
    private byte autoRelayFlag = -1;
    private int autoRelayLat;
    private int autoRelayLon;
    /**
     * Both relay flags start at -1 rather than the byte default of 0, so a new object differs from
     * one whose flag was set to 0. The parcel constructor replaces both with the values that were
     * sent.
     */
    private byte rtlRelayFlag = -1;
    private int rtlRelayLat;
    private int rtlRelayLon;
    private byte reverse2_1;
    private byte reverse2_2;
    
    /**
     * fpvDir is last in the parcel sequence, so appending new fields after it, in both methods, is
     * the only change that keeps every earlier position intact.
     */
    private int fpvDir;

    public int getAream() {
        return area;
    }

    public byte getAuto_relay_flag() {
        return autoRelayFlag;
    }

    public int getAuto_relay_lat() {
        return autoRelayLat;
    }

    public int getAuto_relay_lon() {
        return autoRelayLon;
    }

    public byte getBarometerStatus() {
        return barometerStatus;
    }

    public double getBattery() {
        return battery;
    }

    public byte getBatteryRemain() {
        return batteryRemain;
    }

    public byte getBattreyStatus() {
        return batteryStatus;
    }

    public byte getCompassStatus() {
        return compassStatus;
    }

    public int getCurrent_battery() {
        return currentBattery;
    }

    public int getFc_type() {
        return fcType;
    }

    public int getFc_version() {
        return fcVersion;
    }

    public String getFiremware() {
        return firmware;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public byte getFlihgt_mode() {
        return flightMode;
    }

    public int getFpv_dir() {
        return fpvDir;
    }

    public byte getGpsStatus() {
        return gpsStatus;
    }

    public byte getImuStatus() {
        return imuStatus;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public byte getRateStatus() {
        return rateStatus;
    }

    public int getReverse1() {
        return reverse1;
    }

    public byte getReverse2_1() {
        return reverse2_1;
    }

    public byte getReverse2_2() {
        return reverse2_2;
    }

    public byte getRtk_status() {
        return rtkStatus;
    }

    public byte getRtl_relay_flag() {
        return rtlRelayFlag;
    }

    public int getRtl_relay_lat() {
        return rtlRelayLat;
    }

    public int getRtl_relay_lon() {
        return rtlRelayLon;
    }

    public int getSn_1() {
        return sn1;
    }

    public int getSn_2() {
        return sn2;
    }

    public int getSn_3() {
        return sn3;
    }

    public byte getSpraying_flag() {
        return sprayingFlag;
    }

    public long getUtc_time() {
        return utcTime;
    }

    public double getVolt() {
        return volt;
    }

    /**
     * Setters store their argument as given with no range check. A byte status is therefore
     * limited to -128 to 127 only by the parameter type.
     */
    public void setAream(int area) {
        this.area = area;
    }

    public void setAuto_relay_flag(byte autoRelayFlag) {
        this.autoRelayFlag = autoRelayFlag;
    }

    public void setAuto_relay_lat(int autoRelayLat) {
        this.autoRelayLat = autoRelayLat;
    }

    public void setAuto_relay_lon(int autoRelayLon) {
        this.autoRelayLon = autoRelayLon;
    }

    public void setBarometerStatus(byte barometerStatus) {
        this.barometerStatus = barometerStatus;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public void setBatteryRemain(byte batteryRemain) {
        this.batteryRemain = batteryRemain;
    }

    public void setBattreyStatus(byte batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setCompassStatus(byte compassStatus) {
        this.compassStatus = compassStatus;
    }

    public void setCurrent_battery(int currentBattery) {
        this.currentBattery = currentBattery;
    }

    public void setFc_type(int fcType) {
        this.fcType = fcType;
    }

    public void setFc_version(int fcVersion) {
        this.fcVersion = fcVersion;
    }

    public void setFiremware(String firmware) {
        this.firmware = firmware;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFlihgt_mode(byte flightMode) {
        this.flightMode = flightMode;
    }

    public void setFpv_dir(int fpvDir) {
        this.fpvDir = fpvDir;
    }

    public void setGpsStatus(byte gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setImuStatus(byte imuStatus) {
        this.imuStatus = imuStatus;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setRateStatus(byte rateStatus) {
        this.rateStatus = rateStatus;
    }

    public void setReverse1(int reverse1) {
        this.reverse1 = reverse1;
    }

    public void setReverse2_1(byte reverse2_1) {
        this.reverse2_1 = reverse2_1;
    }

    public void setReverse2_2(byte reverse2_2) {
        this.reverse2_2 = reverse2_2;
    }

    public void setRtk_status(byte rtkStatus) {
        this.rtkStatus = rtkStatus;
    }

    public void setRtl_relay_flag(byte rtlRelayFlag) {
        this.rtlRelayFlag = rtlRelayFlag;
    }

    public void setRtl_relay_lat(int rtlRelayLat) {
        this.rtlRelayLat = rtlRelayLat;
    }

    public void setRtl_relay_lon(int rtlRelayLon) {
        this.rtlRelayLon = rtlRelayLon;
    }

    public void setSn_1(int sn1) {
        this.sn1 = sn1;
    }

    public void setSn_2(int sn2) {
        this.sn2 = sn2;
    }

    public void setSn_3(int sn3) {
        this.sn3 = sn3;
    }

    public void setSpraying_flag(byte sprayingFlag) {
        this.sprayingFlag = sprayingFlag;
    }

    public void setUtc_time(long utcTime) {
        this.utcTime = utcTime;
    }

    public void setVolt(double volt) {
        this.volt = volt;
    }

    public DroneStatus() {
    }

    /**
     * Field initializers run before this body and each read then replaces them, so the -1 relay
     * flags and empty strings survive only if the parcel held those values. Every read must match
     * the type of its write: a readByte where writeInt was used shifts all following fields.
     */
    private DroneStatus(Parcel in) {
        flightMode = in.readByte();
        rtkStatus = in.readByte();
        imuStatus = in.readByte();
        rateStatus = in.readByte();
        gpsStatus = in.readByte();
        compassStatus = in.readByte();
        barometerStatus = in.readByte();
        batteryStatus = in.readByte();
        batteryRemain = in.readByte();
        area = in.readInt();
        volt = in.readDouble();
        currentBattery = in.readInt();
        // Both strings are read in the same slots writeToParcel uses. Swapping them would go
        // unnoticed because both have the same type, and firmware and firmwareVersion would simply
        // trade values.
        firmware = in.readString();
        battery = in.readDouble();
        firmwareVersion = in.readString();
        sprayingFlag = in.readByte();
        latitude = in.readInt();
        longitude = in.readInt();
        sn1 = in.readInt();
        sn2 = in.readInt();
        sn3 = in.readInt();
        fcType = in.readInt();
        fcVersion = in.readInt();
        utcTime = in.readLong();
        reverse1 = in.readInt();
        // Each relay group is read as flag, then latitude, then longitude, the same order
        // writeToParcel uses.
        autoRelayFlag = in.readByte();
        autoRelayLat = in.readInt();
        autoRelayLon = in.readInt();
        rtlRelayFlag = in.readByte();
        rtlRelayLat = in.readInt();
        rtlRelayLon = in.readInt();
        reverse2_1 = in.readByte();
        reverse2_2 = in.readByte();
        fpvDir = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes follow the fields' declaration order, which is also the order the parcel
        // constructor reads. The flags argument is not used by any write here.
        dest.writeByte(flightMode);
        dest.writeByte(rtkStatus);
        dest.writeByte(imuStatus);
        dest.writeByte(rateStatus);
        dest.writeByte(gpsStatus);
        dest.writeByte(compassStatus);
        dest.writeByte(barometerStatus);
        dest.writeByte(batteryStatus);
        dest.writeByte(batteryRemain);
        dest.writeInt(area);
        dest.writeDouble(volt);
        dest.writeInt(currentBattery);
        dest.writeString(firmware);
        dest.writeDouble(battery);
        dest.writeString(firmwareVersion);
        dest.writeByte(sprayingFlag);
        dest.writeInt(latitude);
        dest.writeInt(longitude);
        dest.writeInt(sn1);
        dest.writeInt(sn2);
        dest.writeInt(sn3);
        dest.writeInt(fcType);
        dest.writeInt(fcVersion);
        dest.writeLong(utcTime);
        dest.writeInt(reverse1);
        dest.writeByte(autoRelayFlag);
        dest.writeInt(autoRelayLat);
        dest.writeInt(autoRelayLon);
        dest.writeByte(rtlRelayFlag);
        dest.writeInt(rtlRelayLat);
        dest.writeInt(rtlRelayLon);
        dest.writeByte(reverse2_1);
        dest.writeByte(reverse2_2);
        dest.writeInt(fpvDir);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and strings go into the parcel, with no file
        // descriptors.
        return 0;
    }

    /**
     * Must stay public, static and named CREATOR for the platform to find it when unparcelling a
     * DroneStatus.
     */
    public static final Parcelable.Creator<DroneStatus> CREATOR = new Creator<DroneStatus>() {

        @Override
        public DroneStatus[] newArray(int size) {
            return new DroneStatus[size];
        }

        @Override
        public DroneStatus createFromParcel(Parcel source) {
            // Builds the copy through the private constructor, which consumes exactly the values
            // writeToParcel wrote for one object and leaves the parcel positioned after fpvDir.
            return new DroneStatus(source);
        }
    };
}
