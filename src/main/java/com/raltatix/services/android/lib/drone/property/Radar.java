/*
 * Holds one snapshot of the drone's distance sensors: ultrasonic, laser and vision heights with
 * their states, a rear sensor distance and connection flag, four direction values, a
 * swing-mechanism flag, six raw ADC values and a flight-controller id. Callers fill the fields
 * through setters. writeToParcel sends them across Android Parcels, and the private Parcel
 * constructor rebuilds them through CREATOR. The Parcel order is not the declaration order: each
 * distance goes out before its state flag, so the writer and reader must be changed together.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

public class Radar implements DroneAttribute {

    private byte radarState;//超声波开启状态
    private float radarDis;//超声波高度(m)
    private byte avoidRadarState;//激光测距开启状态
    private float avoidRadarDis;//激光测距高度(m)
    private float visionDis;//视觉高度(m)
    /**
     * Typed float, not byte like the other state fields, and written with writeFloat, so the
     * Parcel reader must use readFloat for it.
     */
    private float visionState;//视觉模块开启状态
    private float backWardDistance;//后向传感器测距(m)
    private byte backWarConnected;//后向超声波连接状态
    private int dir1;//方向位1
    private int dir2;//方向位2
    private int dir3;//方向位3
    private int dir4;//方向位4
    private byte multAvoidOn;//摇摆机构开启状态
    private int adc1;//ADC采集值1
    private int adc2;//ADC采集值2
    private int adc3;//ADC采集值3
    private int adc4;//ADC采集值4
    private int adc5;//ADC采集值5
    private int adc6;//ADC采集值6
    private String fcid;//飞控编号

    public int getAdc1() {
        return adc1;
    }

    public int getAdc2() {
        return adc2;
    }

    public int getAdc3() {
        return adc3;
    }

    public int getAdc4() {
        return adc4;
    }

    public int getAdc5() {
        return adc5;
    }

    public int getAdc6() {
        return adc6;
    }

    public float getAvoidRadarDis() {
        return avoidRadarDis;
    }

    public byte getAvoidRadarState() {
        return avoidRadarState;
    }

    public byte getBackWarConnected() {
        return backWarConnected;
    }

    public float getBackWardDistance() {
        return backWardDistance;
    }

    public int getDir_1() {
        return dir1;
    }

    public int getDir_2() {
        return dir2;
    }

    public int getDir_3() {
        return dir3;
    }

    public int getDir_4() {
        return dir4;
    }

    public String getFcid() {
        return fcid;
    }

    public byte getMult_avoid_on() {
        return multAvoidOn;
    }

    public float getRadarDis() {
        return radarDis;
    }

    public byte getRadarState() {
        return radarState;
    }

    public float getVisionDis() {
        return visionDis;
    }

    public float getVisionState() {
        return visionState;
    }

    public void setAdc1(int adc1) {
        this.adc1 = adc1;
    }

    public void setAdc2(int adc2) {
        this.adc2 = adc2;
    }

    public void setAdc3(int adc3) {
        this.adc3 = adc3;
    }

    public void setAdc4(int adc4) {
        this.adc4 = adc4;
    }

    public void setAdc5(int adc5) {
        this.adc5 = adc5;
    }

    public void setAdc6(int adc6) {
        this.adc6 = adc6;
    }

    public void setAvoidRadarDis(float avoidRadarDis) {
        this.avoidRadarDis = avoidRadarDis;
    }

    public void setAvoidRadarState(byte avoidRadarState) {
        this.avoidRadarState = avoidRadarState;
    }

    public void setBackWarConnected(byte backWarConnected) {
        this.backWarConnected = backWarConnected;
    }

    public void setBackWardDistance(float backWardDistance) {
        this.backWardDistance = backWardDistance;
    }

    public void setDir_1(int dir1) {
        this.dir1 = dir1;
    }

    public void setDir_2(int dir2) {
        this.dir2 = dir2;
    }

    public void setDir_3(int dir3) {
        this.dir3 = dir3;
    }

    public void setDir_4(int dir4) {
        this.dir4 = dir4;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public void setMult_avoid_on(byte mult_avoid_on) {
        this.multAvoidOn = mult_avoid_on;
    }

    public void setRadarDis(float radarDis) {
        this.radarDis = radarDis;
    }

    public void setRadarState(byte radarState) {
        this.radarState = radarState;
    }

    public void setVisionDis(float visionDis) {
        this.visionDis = visionDis;
    }

    public void setVisionState(float visionState) {
        this.visionState = visionState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes radarDis first even though radarState is declared first; the Parcel holds raw
        // values without names, so this sequence is the only layout the constructor can follow.
        dest.writeFloat(radarDis);
        dest.writeByte(radarState);
        dest.writeFloat(avoidRadarDis);
        dest.writeByte(avoidRadarState);
        dest.writeFloat(visionDis);
        dest.writeFloat(visionState);
        dest.writeFloat(backWardDistance);
        dest.writeByte(backWarConnected);
        // The four direction values and the six ADC values go out as ints in numeric order,
        // matching the int reads in the constructor.
        dest.writeInt(dir1);
        dest.writeInt(dir2);
        dest.writeInt(dir3);
        dest.writeInt(dir4);
        dest.writeByte(multAvoidOn);
        dest.writeInt(adc1);
        dest.writeInt(adc2);
        dest.writeInt(adc3);
        dest.writeInt(adc4);
        dest.writeInt(adc5);
        dest.writeInt(adc6);
        // fcid goes last as a string; writeString accepts null and readString returns null for it,
        // so a Radar with no id survives the round trip.
        dest.writeString(fcid);
    }

    public Radar() {
    }

    /**
     * Mirrors writeToParcel value by value; swapping two reads, such as radarState and radarDis,
     * would give each field the other's value.
     */
    private Radar(Parcel in) {
        radarDis = in.readFloat();
        radarState = in.readByte();
        avoidRadarDis = in.readFloat();
        avoidRadarState = in.readByte();
        visionDis = in.readFloat();
        visionState = in.readFloat();
        backWardDistance = in.readFloat();
        backWarConnected = in.readByte();
        dir1 = in.readInt();
        dir2 = in.readInt();
        dir3 = in.readInt();
        dir4 = in.readInt();
        multAvoidOn = in.readByte();
        adc1 = in.readInt();
        adc2 = in.readInt();
        adc3 = in.readInt();
        adc4 = in.readInt();
        adc5 = in.readInt();
        adc6 = in.readInt();
        fcid = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a Radar from a Parcel; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<Radar> CREATOR = new Parcelable.Creator<Radar>() {
        @Override
        public Radar createFromParcel(Parcel in) {
            return new Radar(in);
        }

        @Override
        public Radar[] newArray(int size) {
            return new Radar[size];
        }
    };
}
