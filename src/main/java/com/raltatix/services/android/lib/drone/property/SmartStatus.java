/*
 * Holds one snapshot of drone status values (battery strings, serial numbers, firmware numbers,
 * RTK and heading readings, obstacle flags, two short arrays, a position pair and three GPS
 * entries) and carries it between Android components as a Parcel. Callers fill an instance through
 * the setters. writeToParcel flattens every field in one fixed order, and CREATOR rebuilds a copy
 * through the private Parcel constructor, which must read the same fields in the same order.
 * Setters and getters pass references as given, so arrays are shared with callers, not copied.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Besides the overridden describeContents and writeToParcel, the class exposes a static field
 * named CREATOR, which is the name Android's Parcel code looks up to rebuild instances of a
 * Parcelable type.
 */
public class SmartStatus implements DroneAttribute {
    /** * 电池电压 */
    private String vol;

    public byte getAvoid_status_1() {
        return avoid_status_1;
    }

    /** * 电池剩余容量 */
    private String remain;
    /** * 电池组数据组包 */
    private String battStatus;
    /** * 飞机充电次数 */
    private String cycle;
    /** * 机身SN */
    private String sn = "";
    /**
     * manufac, hardware and software go through writeInt and readInt, so the full 32-bit value
     * survives the round trip unchanged.
     */
    private int manufac;
    /** * 硬件 */
    private int hardware;
    /** * 软件 */
    private int software;
    /** * RTK SN */
    private byte[] rtkSn = new byte[20];
    /** * 为编译时间 */
    private byte[] compileTime = new byte[20];
    /**
     * getId and setId read and write this field, while getId_2 and setId_2 use deviceId2; the
     * accessor names differ from the field names.
     */
    private byte deviceId;
    /**
     * Returns deviceId2. Its setter, setId_2, is declared further down next to setId.
     */
    public byte getId_2() {
        return deviceId2;
    }

    private byte deviceId2;
    private byte rtkStatus;
    /** *  RTK卫星数 */
    private byte rtkSat;
    /** *  质量因子 */
    private String sacc = "";
    /** * 差分延迟 */
    private int diffAge;
    /** *RTK数据播发周期 */
    private byte rtkPeriod;
    /**  *使用RTK YAW的航向值 */
    private String headingYaw2 = "";
    /** * 使用kf9校准航向值 */
    private String headingKf9 = "";
    /** * 坏点百分比 */
    private byte indexVotBad;
    /** * votHz判断 */
    private byte indexVot;
    /** * 上排指南针的长度 */
    private String compassLength1 = "";
    /** * 下排指南针的长度 */
    private String compassLength2 = "";
    /** * 位置精度 */
    private String sacc2 = "";

    public byte getAvoid_status_2() {
        return avoid_status_2;
    }

    public byte getTerrain_status() {
        return terrain_status;
    }

    /**  避障状态1 */
    private byte avoid_status_1;
    /** * 避障状态2 */
    private byte avoid_status_2;
    /**  *避障状态3 */
    private byte terrain_status;
    /** * 飞控id */
    private String fcid;
    /**
     * The array is allocated with 18 entries when the object is built. The Parcel constructor
     * reads exactly cell_14.length strings into it, so a sender whose array holds a different
     * count shifts every later field.
     */
    private short cell_14[] = new short[18];
    /** * RA SN */
    private String raSn = "";
    /** * 负电池SN */
    private String baSn = "";
    /** * RF SN */
    private String rfSn = "";
    /** * 多区域固件 多个sn */
    private String mrsn = "";
    /** * BR SN */
    private String brSn = "";
    /** * 电池编号 */
    private byte battId;
    /**
     * Follows the same 18-entry rule as cell_14. On the wire it comes after battId, not next to
     * cell_14.
     */
    private short cell_142[] = new short[18];
    /**
     * lat and lon are stored and parcelled as plain ints; no scaling or conversion is applied
     * anywhere in this class.
     */
    private int lat;
    private int lon;
    private byte status;
    /**
     * The GPS serial strings start as an empty string, while the matching status bytes below start
     * at 0.
     */
    private String gps1Sn = "";
    private String gps2Sn = "";
    private String gps3Sn = "";

    /**
     * Strings that have initializers start as "". vol, remain, battStatus, cycle and fcid start as
     * null. Numbers start at 0. The byte arrays hold 20 zeros each and the short arrays 18 zeros
     * each.
     */
    public SmartStatus() {
    }

    public String getBaSn() {
        return baSn;
    }

    private byte gps1Status;
    private byte gps2Status;
    private byte gps3Status;

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getBatt_status() {
        return battStatus;
    }

    public void setBatt_status(String batt_status) {
        this.battStatus = batt_status;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getManufac() {
        return manufac;
    }

    public void setManufac(int manufac) {
        this.manufac = manufac;
    }

    public int getHardware() {
        return hardware;
    }

    public void setHardware(int hardware) {
        this.hardware = hardware;
    }

    public int getSoftware() {
        return software;
    }

    public void setSoftware(int software) {
        this.software = software;
    }

    /**
     * Returns the internal array itself, so writes through the returned array change this object.
     */
    public byte[] getRtk_sn() {
        return rtkSn;
    }

    /**
     * Keeps the caller's array reference. For a parcel round trip the array must be 20 bytes long,
     * because the receiving side reads into its own 20-byte array and Parcel.readByteArray throws
     * when the stored length differs.
     */
    public void setRtk_sn(byte[] rtkSn) {
        this.rtkSn = rtkSn;
    }

    public byte[] getCompile_time() {
        return compileTime;
    }

    /**
     * The same 20-byte rule as setRtk_sn applies, since compileTime is read back into a 20-byte
     * array.
     */
    public void setCompile_time(byte[] compileTime) {
        this.compileTime = compileTime;
    }

    public byte getId() {
        return deviceId;
    }

    public void setId(byte id) {
        this.deviceId = id;
    }

    public void setId_2(byte id2) {
        this.deviceId2 = id2;
    }

    public byte getRtk_status() {
        return rtkStatus;
    }

    public void setRtk_status(byte rtk_status) {
        this.rtkStatus = rtk_status;
    }

    public byte getRtk_sat() {
        return rtkSat;
    }

    public void setRtk_sat(byte rtk_sat) {
        this.rtkSat = rtk_sat;
    }

    public String getSacc() {
        return sacc;
    }

    public void setSacc(String sacc) {
        this.sacc = sacc;
    }

    public int getDiff_age() {
        return diffAge;
    }

    public void setDiff_age(int diff_age) {
        this.diffAge = diff_age;
    }

    public byte getRtk_period() {
        return rtkPeriod;
    }

    public void setRtk_period(byte rtk_period) {
        this.rtkPeriod = rtk_period;
    }

    public String getHeading_yaw2() {
        return headingYaw2;
    }

    public void setHeading_yaw2(String heading_yaw2) {
        this.headingYaw2 = heading_yaw2;
    }

    public String getHeading_kf9() {
        return headingKf9;
    }

    public void setHeading_kf9(String heading_kf9) {
        this.headingKf9 = heading_kf9;
    }

    public byte getIndex_vot_bad() {
        return indexVotBad;
    }

    public void setIndex_vot_bad(byte index_vot_bad) {
        this.indexVotBad = index_vot_bad;
    }

    public byte getIndex_vot() {
        return indexVot;
    }

    public void setIndex_vot(byte index_vot) {
        this.indexVot = index_vot;
    }

    public String getCompass_length1() {
        return compassLength1;
    }

    public void setCompass_length1(String compass_length) {
        this.compassLength1 = compass_length;
    }

    public String getCompass_length2() {
        return compassLength2;
    }

    public void setCompass_length2(String compass_length2) {
        this.compassLength2 = compass_length2;
    }

    public String getSacc2() {
        return sacc2;
    }

    public void setSacc2(String sacc2) {
        this.sacc2 = sacc2;
    }

    public void setAvoid_status_1(byte avoid_status_1) {
        this.avoid_status_1 = avoid_status_1;
    }

    public void setAvoid_status_2(byte avoid_status_2) {
        this.avoid_status_2 = avoid_status_2;
    }

    public void setTerrain_status(byte terrain_status) {
        this.terrain_status = terrain_status;
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public short[] getCell_14() {
        return cell_14;
    }

    /**
     * Replaces the array reference. Keep 18 entries, because the reader fills a fresh 18-entry
     * array from exactly 18 strings.
     */
    public void setCell_14(short[] cell_14) {
        this.cell_14 = cell_14;
    }

    public String getRaSn() {
        return raSn;
    }

    public void setRaSn(String raSn) {
        this.raSn = raSn;
    }

    public void setBaSn(String baSn) {
        this.baSn = baSn;
    }

    public String getRfSn() {
        return rfSn;
    }

    public void setRfSn(String rfSn) {
        this.rfSn = rfSn;
    }

    public String getMrsn() {
        return mrsn;
    }

    public void setMrsn(String mrsn) {
        this.mrsn = mrsn;
    }

    public String getBrSn() {
        return brSn;
    }

    public void setBrSn(String brSn) {
        this.brSn = brSn;
    }

    public byte getBatt_id() {
        return battId;
    }

    public void setBatt_id(byte battId) {
        this.battId = battId;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLon() {
        return lon;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public short[] getCell_142() {
        return cell_142;
    }

    /**
     * Replaces the array reference; the 18-entry rule of setCell_14 applies here too.
     */
    public void setCell_142(short[] cell_142) {
        this.cell_142 = cell_142;
    }

    public String getGps1Sn() {
        return gps1Sn;
    }

    public void setGps1Sn(String gps1Sn1) {
        gps1Sn = gps1Sn1;
    }

    public String getGps2Sn() {
        return gps2Sn;
    }

    public void setGps2Sn(String gps2Sn1) {
        gps2Sn = gps2Sn1;
    }

    public String getGps3Sn() {
        return gps3Sn;
    }

    public void setGps3Sn(String gps3Sn1) {
        gps3Sn = gps3Sn1;
    }

    public byte getGps1Status() {
        return gps1Status;
    }

    public void setGps1Status(byte gps1Status1) {
        gps1Status = gps1Status1;
    }

    public byte getGps2Status() {
        return gps2Status;
    }

    public void setGps2Status(byte gps2Status1) {
        gps2Status = gps2Status1;
    }

    public byte getGps3Status() {
        return gps3Status;
    }

    public void setGps3Status(byte gps3Status1) {
        gps3Status = gps3Status1;
    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes is the wire format. Any write that is added, removed or moved must be
     * mirrored at the same position in the private Parcel constructor, or every following field is
     * read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(vol);
        out.writeString(remain);
        out.writeString(battStatus);
        out.writeString(cycle);
        out.writeString(sn);
        out.writeInt(manufac);
        out.writeInt(hardware);
        out.writeInt(software);
        // writeByteArray stores the length first and then the bytes, and the reader checks that
        // length against its own array.
        out.writeByteArray(rtkSn);
        out.writeByteArray(compileTime);
        out.writeByte(deviceId);
        out.writeByte(deviceId2);
        out.writeByte(rtkStatus);
        out.writeByte(rtkSat);
        out.writeString(sacc);
        out.writeInt(diffAge);
        out.writeByte(rtkPeriod);
        out.writeString(headingYaw2);
        out.writeString(headingKf9);
        out.writeByte(indexVotBad);
        out.writeByte(indexVot);
        out.writeString(compassLength1);
        out.writeString(compassLength2);
        out.writeString(sacc2);
        out.writeByte(avoid_status_1);
        out.writeByte(avoid_status_2);
        out.writeByte(terrain_status);
        // Each short is written as its decimal string, for example -12 becomes "-12". The loop
        // writes as many strings as the array currently holds.
        for (short k : cell_14) {
            out.writeString(k + "");
        }
        // fcid has no initializer, so it is written as null unless setFcid was called; readString
        // then returns null on the other side.
        out.writeString(fcid);
        out.writeString(raSn);
        out.writeString(baSn);
        out.writeString(rfSn);
        out.writeString(mrsn);
        out.writeString(brSn);
        out.writeByte(battId);
        // Written right after battId and before lat, mirroring the read order in the constructor.
        for (short k : cell_142) {
            out.writeString(k + "");
        }
        out.writeInt(lat);
        out.writeInt(lon);
        out.writeByte(status);
        out.writeString(gps1Sn);
        out.writeString(gps2Sn);
        out.writeString(gps3Sn);
        out.writeByte(gps1Status);
        out.writeByte(gps2Status);
        out.writeByte(gps3Status);
    }

    /**
     * Field initializers run before this body, so rtkSn, compileTime, cell_14 and cell_142 already
     * exist at their default sizes when the reads below fill them in place.
     */
    private SmartStatus(Parcel in) {
        vol = in.readString();
        remain = in.readString();
        battStatus = in.readString();
        cycle = in.readString();
        sn = in.readString();
        manufac = in.readInt();
        hardware = in.readInt();
        software = in.readInt();
        // Copies into the existing 20-byte array instead of allocating a new one. A stored length
        // other than 20 makes Parcel throw.
        in.readByteArray(rtkSn);
        in.readByteArray(compileTime);
        deviceId = in.readByte();
        deviceId2 = in.readByte();
        rtkStatus = in.readByte();
        rtkSat = in.readByte();
        sacc = in.readString();
        diffAge = in.readInt();
        rtkPeriod = in.readByte();
        headingYaw2 = in.readString();
        headingKf9 = in.readString();
        indexVotBad = in.readByte();
        indexVot = in.readByte();
        compassLength1 = in.readString();
        compassLength2 = in.readString();
        sacc2 = in.readString();
        avoid_status_1 = in.readByte();
        avoid_status_2 = in.readByte();
        terrain_status = in.readByte();
        for (int i = 0; i < cell_14.length; i++) {
            // Short.parseShort turns "-12" back into -12. Because the writer produced each string
            // from a short, every value is in range -32768..32767. A null or non-numeric string
            // would throw NumberFormatException.
            cell_14[i] = Short.parseShort(in.readString());
        }
        fcid = in.readString();
        raSn = in.readString();
        baSn = in.readString();
        rfSn = in.readString();
        mrsn = in.readString();
        brSn = in.readString();
        battId = in.readByte();
        // Reads exactly 18 strings, matching the default array size, regardless of how many the
        // sender wrote.
        for (int i = 0; i < cell_142.length; i++) {
            cell_142[i] = Short.parseShort(in.readString());
        }
        lat = in.readInt();
        lon = in.readInt();
        status = in.readByte();
        gps1Sn = in.readString();
        gps2Sn = in.readString();
        gps3Sn = in.readString();
        gps1Status = in.readByte();
        gps2Status = in.readByte();
        gps3Status = in.readByte();
    }

    /**
     * createFromParcel hands the whole parcel to the private constructor, so the field order there
     * is the only decoding logic.
     */
    public static final Parcelable.Creator<SmartStatus> CREATOR = new Parcelable.Creator<SmartStatus>() {
        @Override
        public SmartStatus createFromParcel(Parcel in) {
            return new SmartStatus(in);
        }

        @Override
        public SmartStatus[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; Android fills them
            // when it unparcels arrays of this type.
            return new SmartStatus[size];
        }
    };
}
