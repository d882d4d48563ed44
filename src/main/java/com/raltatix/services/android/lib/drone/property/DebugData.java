/*
 * Holds one snapshot of raw values as public primitive fields: xyz triples of shorts under
 * numbered prefixes, per-unit shorts and bytes, a handful of floats and two ints. Each field has a
 * getter and a setter that copy the value straight through. Setters and direct field writes reach
 * the same storage, and the object holds no other state. The Parcelable methods put nothing on the
 * parcel and read nothing back, so an instance rebuilt through CREATOR starts with every field at
 * zero, whatever the sending side held.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No method validates, scales or converts a value: each setter stores exactly what it is given and
 * each getter returns it unchanged. Units and scaling are therefore whatever the code filling the
 * object used.
 */
public class DebugData implements DroneAttribute {
    /**
     * Short fields cover -32768 to 32767, so a caller must narrow a wider reading before storing
     * it. For example, (short) 40000 is stored and read back as -25536.
     */
    public short compass1_x;
    public short compass1_y;
    public short compass1_z;
    public short compass2_x;
    public short compass2_y;
    public short compass2_z;
    public short compass3_x;
    public short compass3_y;
    public short compass3_z;
    public short gyro1_x;
    public short gyro1_y;
    public short gyro1_z;
    public short gyro2_x;
    public short gyro2_y;
    public short gyro2_z;
    public short gyro3_x;
    public short gyro3_y;
    public short gyro3_z;
    public short gyro4_x;
    public short gyro4_y;
    public short gyro4_z;
    public short accel1_x;
    public short accel1_y;
    public short accel1_z;
    public short accel2_x;
    public short accel2_y;
    public short accel2_z;
    public short accel3_x;
    public short accel3_y;
    public short accel3_z;
    public short accel4_x;
    public short accel4_y;
    public short accel4_z;
    public short gps1_sacc;
    public short gps2_sacc;
    public short gps3_sacc;
    /**
     * These counts are signed bytes, so anything above 127 reads back negative. (byte) 200 comes
     * back from the getter as -56, and masking with 0xFF restores 200 for a caller that wants the
     * 0 to 255 range.
     */
    public byte gps1_sats;
    public byte gps2_sats;
    public byte gps3_sats;
    public byte gps4_sats;
    /**
     * Float fields keep single precision, about seven significant digits. A value such as
     * 101325.123 is held as 101325.125.
     */
    public float baro_pressure1;
    public float baro_pressure2;
    /**
     * The posotion_ spelling is part of each accessor name built from it, so renaming one of these
     * fields means renaming its getter, its setter and their callers together.
     */
    public float posotion_x;
    public float posotion_y;
    public float posotion_z;
    public short velocity_x;
    public short velocity_y;
    public short velocity_z;
    public short roll_dcm;
    public short pitch_dcm;
    public short yaw_dcm;
    public short roll_ekf;
    public short pitch_ekf;
    public short yaw_ekf;
    /**
     * fwd_dist and back_dist are signed bytes as well, so the same 0xFF mask applies if they carry
     * values past 127.
     */
    public byte fwd_dist;
    public byte back_dist;
    /**
     * flag and primary are stored as whole ints. No bit of either is decoded in this class, so any
     * per-bit meaning belongs to the code that sets and reads them.
     */
    public int flag;
    public byte track_error;
    public short yaw2;
    public byte flowvel;
    public byte taget_flowvel;
    public int primary;
    public short yaw3;
    public short pump_out_pwm;

    /**
     * Getters run in alphabetical order of field name rather than declaration order. Each returns
     * the field without copying or converting it, so reading the public field directly gives the
     * same value.
     */
    public short getAccel1_x() {
        return accel1_x;
    }

    public short getAccel1_y() {
        return accel1_y;
    }

    public short getAccel1_z() {
        return accel1_z;
    }

    public short getAccel2_x() {
        return accel2_x;
    }

    public short getAccel2_y() {
        return accel2_y;
    }

    public short getAccel2_z() {
        return accel2_z;
    }

    public short getAccel3_x() {
        return accel3_x;
    }

    public short getAccel3_y() {
        return accel3_y;
    }

    public short getAccel3_z() {
        return accel3_z;
    }

    public short getAccel4_x() {
        return accel4_x;
    }

    public short getAccel4_y() {
        return accel4_y;
    }

    public short getAccel4_z() {
        return accel4_z;
    }

    public byte getBack_dist() {
        return back_dist;
    }

    public float getBaro_pressure1() {
        return baro_pressure1;
    }

    public float getBaro_pressure2() {
        return baro_pressure2;
    }

    public short getCompass1_x() {
        return compass1_x;
    }

    public short getCompass1_y() {
        return compass1_y;
    }

    public short getCompass1_z() {
        return compass1_z;
    }

    public short getCompass2_x() {
        return compass2_x;
    }

    public short getCompass2_y() {
        return compass2_y;
    }

    public short getCompass2_z() {
        return compass2_z;
    }

    public short getCompass3_x() {
        return compass3_x;
    }

    public short getCompass3_y() {
        return compass3_y;
    }

    public short getCompass3_z() {
        return compass3_z;
    }

    public int getFlag() {
        return flag;
    }

    public byte getFlowvel() {
        return flowvel;
    }

    public byte getFwd_dist() {
        return fwd_dist;
    }

    public short getGps1_sacc() {
        return gps1_sacc;
    }

    public byte getGps1_sats() {
        return gps1_sats;
    }

    public short getGps2_sacc() {
        return gps2_sacc;
    }

    public byte getGps2_sats() {
        return gps2_sats;
    }

    public short getGps3_sacc() {
        return gps3_sacc;
    }

    public byte getGps3_sats() {
        return gps3_sats;
    }

    public byte getGps4_sats() {
        return gps4_sats;
    }

    public short getGyro1_x() {
        return gyro1_x;
    }

    public short getGyro1_y() {
        return gyro1_y;
    }

    public short getGyro1_z() {
        return gyro1_z;
    }

    public short getGyro2_x() {
        return gyro2_x;
    }

    public short getGyro2_y() {
        return gyro2_y;
    }

    public short getGyro2_z() {
        return gyro2_z;
    }

    public short getGyro3_x() {
        return gyro3_x;
    }

    public short getGyro3_y() {
        return gyro3_y;
    }

    public short getGyro3_z() {
        return gyro3_z;
    }

    public short getGyro4_x() {
        return gyro4_x;
    }

    public short getGyro4_y() {
        return gyro4_y;
    }

    public short getGyro4_z() {
        return gyro4_z;
    }

    public short getPitch_dcm() {
        return pitch_dcm;
    }

    public short getPitch_ekf() {
        return pitch_ekf;
    }

    public float getPosotion_x() {
        return posotion_x;
    }

    public float getPosotion_y() {
        return posotion_y;
    }

    public float getPosotion_z() {
        return posotion_z;
    }

    public int getPrimary() {
        return primary;
    }

    public short getPump_out_pwm() {
        return pump_out_pwm;
    }

    public short getRoll_dcm() {
        return roll_dcm;
    }

    public short getRoll_ekf() {
        return roll_ekf;
    }

    public byte getTaget_flowvel() {
        return taget_flowvel;
    }

    public byte getTrack_error() {
        return track_error;
    }

    public short getVelocity_x() {
        return velocity_x;
    }

    public short getVelocity_y() {
        return velocity_y;
    }

    public short getVelocity_z() {
        return velocity_z;
    }

    public short getYaw2() {
        return yaw2;
    }

    public short getYaw3() {
        return yaw3;
    }

    public short getYaw_dcm() {
        return yaw_dcm;
    }

    public short getYaw_ekf() {
        return yaw_ekf;
    }

    /**
     * Setters follow in the same alphabetical order. None rejects or clamps its argument, and each
     * overwrites its field at once, so a reader that looks partway through a series of setter
     * calls sees a mix of new and old values.
     */
    public void setAccel1_x(short accel1_x) {
        this.accel1_x = accel1_x;
    }

    public void setAccel1_y(short accel1_y) {
        this.accel1_y = accel1_y;
    }

    public void setAccel1_z(short accel1_z) {
        this.accel1_z = accel1_z;
    }

    public void setAccel2_x(short accel2_x) {
        this.accel2_x = accel2_x;
    }

    public void setAccel2_y(short accel2_y) {
        this.accel2_y = accel2_y;
    }

    public void setAccel2_z(short accel2_z) {
        this.accel2_z = accel2_z;
    }

    public void setAccel3_x(short accel3_x) {
        this.accel3_x = accel3_x;
    }

    public void setAccel3_y(short accel3_y) {
        this.accel3_y = accel3_y;
    }

    public void setAccel3_z(short accel3_z) {
        this.accel3_z = accel3_z;
    }

    public void setAccel4_x(short accel4_x) {
        this.accel4_x = accel4_x;
    }

    public void setAccel4_y(short accel4_y) {
        this.accel4_y = accel4_y;
    }

    public void setAccel4_z(short accel4_z) {
        this.accel4_z = accel4_z;
    }

    public void setBack_dist(byte back_dist) {
        this.back_dist = back_dist;
    }

    public void setBaro_pressure1(float baro_pressure1) {
        this.baro_pressure1 = baro_pressure1;
    }

    public void setBaro_pressure2(float baro_pressure2) {
        this.baro_pressure2 = baro_pressure2;
    }

    public void setCompass1_x(short compass1_x) {
        this.compass1_x = compass1_x;
    }

    public void setCompass1_y(short compass1_y) {
        this.compass1_y = compass1_y;
    }

    public void setCompass1_z(short compass1_z) {
        this.compass1_z = compass1_z;
    }

    public void setCompass2_x(short compass2_x) {
        this.compass2_x = compass2_x;
    }

    public void setCompass2_y(short compass2_y) {
        this.compass2_y = compass2_y;
    }

    public void setCompass2_z(short compass2_z) {
        this.compass2_z = compass2_z;
    }

    public void setCompass3_x(short compass3_x) {
        this.compass3_x = compass3_x;
    }

    public void setCompass3_y(short compass3_y) {
        this.compass3_y = compass3_y;
    }

    public void setCompass3_z(short compass3_z) {
        this.compass3_z = compass3_z;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFlowvel(byte flowvel) {
        this.flowvel = flowvel;
    }

    public void setFwd_dist(byte fwd_dist) {
        this.fwd_dist = fwd_dist;
    }

    public void setGps1_sacc(short gps1_sacc) {
        this.gps1_sacc = gps1_sacc;
    }

    public void setGps1_sats(byte gps1_sats) {
        this.gps1_sats = gps1_sats;
    }

    public void setGps2_sacc(short gps2_sacc) {
        this.gps2_sacc = gps2_sacc;
    }

    public void setGps2_sats(byte gps2_sats) {
        this.gps2_sats = gps2_sats;
    }

    public void setGps3_sacc(short gps3_sacc) {
        this.gps3_sacc = gps3_sacc;
    }

    public void setGps3_sats(byte gps3_sats) {
        this.gps3_sats = gps3_sats;
    }

    public void setGps4_sats(byte gps4_sats) {
        this.gps4_sats = gps4_sats;
    }

    public void setGyro1_x(short gyro1_x) {
        this.gyro1_x = gyro1_x;
    }

    public void setGyro1_y(short gyro1_y) {
        this.gyro1_y = gyro1_y;
    }

    public void setGyro1_z(short gyro1_z) {
        this.gyro1_z = gyro1_z;
    }

    public void setGyro2_x(short gyro2_x) {
        this.gyro2_x = gyro2_x;
    }

    public void setGyro2_y(short gyro2_y) {
        this.gyro2_y = gyro2_y;
    }

    public void setGyro2_z(short gyro2_z) {
        this.gyro2_z = gyro2_z;
    }

    public void setGyro3_x(short gyro3_x) {
        this.gyro3_x = gyro3_x;
    }

    public void setGyro3_y(short gyro3_y) {
        this.gyro3_y = gyro3_y;
    }

    public void setGyro3_z(short gyro3_z) {
        this.gyro3_z = gyro3_z;
    }

    public void setGyro4_x(short gyro4_x) {
        this.gyro4_x = gyro4_x;
    }

    public void setGyro4_y(short gyro4_y) {
        this.gyro4_y = gyro4_y;
    }

    public void setGyro4_z(short gyro4_z) {
        this.gyro4_z = gyro4_z;
    }

    public void setPitch_dcm(short pitch_dcm) {
        this.pitch_dcm = pitch_dcm;
    }

    public void setPitch_ekf(short pitch_ekf) {
        this.pitch_ekf = pitch_ekf;
    }

    public void setPosotion_x(float posotion_x) {
        this.posotion_x = posotion_x;
    }

    public void setPosotion_y(float posotion_y) {
        this.posotion_y = posotion_y;
    }

    public void setPosotion_z(float posotion_z) {
        this.posotion_z = posotion_z;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setPump_out_pwm(short pump_out_pwm) {
        this.pump_out_pwm = pump_out_pwm;
    }

    public void setRoll_dcm(short roll_dcm) {
        this.roll_dcm = roll_dcm;
    }

    public void setRoll_ekf(short roll_ekf) {
        this.roll_ekf = roll_ekf;
    }

    public void setTaget_flowvel(byte taget_flowvel) {
        this.taget_flowvel = taget_flowvel;
    }

    public void setTrack_error(byte track_error) {
        this.track_error = track_error;
    }

    public void setVelocity_x(short velocity_x) {
        this.velocity_x = velocity_x;
    }

    public void setVelocity_y(short velocity_y) {
        this.velocity_y = velocity_y;
    }

    public void setVelocity_z(short velocity_z) {
        this.velocity_z = velocity_z;
    }

    public void setYaw2(short yaw2) {
        this.yaw2 = yaw2;
    }

    public void setYaw3(short yaw3) {
        this.yaw3 = yaw3;
    }

    public void setYaw_dcm(short yaw_dcm) {
        this.yaw_dcm = yaw_dcm;
    }

    public void setYaw_ekf(short yaw_ekf) {
        this.yaw_ekf = yaw_ekf;
    }

    /**
     * Leaves every field at 0 or 0.0f. The instance carries meaningful values only after setters
     * or direct field writes fill it.
     */
    public DebugData() {
    }

    // No fields are read from the parcel.
    private DebugData(Parcel in) {
    }

    // No fields are written to the parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Returns 0 because the parcel carries no file descriptors; nothing at all is written, so
     * there is nothing to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by name when rebuilding a DebugData from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<DebugData> CREATOR = new Creator<DebugData>() {

        @Override
        public DebugData[] newArray(int size) {
            // Only allocates the array; every slot is null until the caller fills it.
            return new DebugData[size];
        }

        @Override
        public DebugData createFromParcel(Parcel source) {
            // Hands the parcel to the private constructor, which consumes nothing. The result
            // therefore equals a freshly constructed instance, and the parcel's read position does
            // not move.
            return new DebugData(source);
        }
    };
}
