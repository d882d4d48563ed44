/*
 * Holds the state of a seed-spreading unit: a version string, an 8-byte ack block, warning
 * switches and alarms, an on/off state, a hopper source and a weight. Android Parcels carry it.
 * writeToParcel sends the six byte fields, then weight, version and the ack bytes one at a time.
 * The private Parcel constructor reads them back in that order into a fresh instance.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

public class SeedState implements DroneAttribute {

    /**
     * A new SeedState reports version "1.0" until setVersion or a Parcel read replaces it.
     */
    private String version = "1.0";
    private byte[] ack = new byte[8]; //8
    private byte lossWarnOpen; //1 是否打开 丢料报警功能
    private byte stopWarnOpen; //1 是否打开播撒暂停功能
    private byte seedState; //1 开启/关闭
    private byte lossWarn; //1 丢料报警
    private byte stopWarn; //1 报警器停转
    private byte source; //1 料仓来源
    private int weight;//4 料仓重量值

    public byte[] getAck() {
        return ack;
    }

    public byte getLossWarn() {
        return lossWarn;
    }

    public byte getLossWarnOpen() {
        return lossWarnOpen;
    }

    public byte getSeedState() {
        return seedState;
    }

    public byte getSource() {
        return source;
    }

    public byte getStopWarn() {
        return stopWarn;
    }

    public byte getStopWarnOpen() {
        return stopWarnOpen;
    }

    public String getVersion() {
        return version;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Replaces the array reference rather than copying it, and getAck returns that same array, so
     * changes made through either reference show in this object.
     */
    public void setAck(byte[] ack) {
        this.ack = ack;
    }

    public void setLossWarn(byte lossWarn) {
        this.lossWarn = lossWarn;
    }

    public void setLossWarnOpen(byte lossWarnOpen) {
        this.lossWarnOpen = lossWarnOpen;
    }

    public void setSeedState(byte seedState) {
        this.seedState = seedState;
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public void setStopWarn(byte stopWarn) {
        this.stopWarn = stopWarn;
    }

    public void setStopWarnOpen(byte stopWarnOpen) {
        this.stopWarnOpen = stopWarnOpen;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(lossWarnOpen);
        dest.writeByte(stopWarnOpen);
        dest.writeByte(seedState);
        dest.writeByte(lossWarn);
        dest.writeByte(stopWarn);
        dest.writeByte(source);
        dest.writeInt(weight);
        dest.writeString(version);
        // The ack bytes are written one at a time with no length, so the reader knows how many to
        // take only from the size of its own array.
        for (byte aByte : ack) {
            dest.writeByte(aByte);
        }
    }

    public SeedState() {
    }

    private SeedState(Parcel in) {
        lossWarnOpen = in.readByte();
        stopWarnOpen = in.readByte();
        this.seedState = in.readByte();
        this.lossWarn = in.readByte();
        this.stopWarn = in.readByte();
        this.source = in.readByte();
        this.weight = in.readInt();
        this.version = in.readString();
        // Reads exactly 8 bytes into the array made by the field initializer, whatever length the
        // sender's ack had; when 8 bytes were written, the copy matches byte for byte.
        for (int i = 0; i < ack.length; i++) {
            ack[i] = in.readByte();
        }
    }


    public static final Parcelable.Creator<SeedState> CREATOR = new Parcelable.Creator<SeedState>() {
        @Override
        public SeedState createFromParcel(Parcel in) {
            return new SeedState(in);
        }

        @Override
        public SeedState[] newArray(int size) {
            return new SeedState[size];
        }
    };
}
