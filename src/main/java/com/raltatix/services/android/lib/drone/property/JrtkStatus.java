/*
 * Holds a device status snapshot in plain fields with getters and setters: connection and account
 * flags, account id bytes, an account status, a version number, SIM identifiers, signal and
 * network flags and a flight-controller id. Android Parcels carry it: writeToParcel and the
 * private Parcel constructor handle the eleven fields in one fixed sequence. Any field added or
 * reordered must change in both places at once.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

public class JrtkStatus implements DroneAttribute {

    private byte connected;
    private byte accountSet;
    private byte[] accountId;
    private int accountStatus;//平台与与账号 连接状态: 0 未连接;1 连接
    private byte connectedKox;//客户端连接状态
    private int version;//软件版本号
    /**
     * Starts as a zeroed 20-byte array, but setSim_id replaces the reference with whatever array
     * is passed. The getter hands out this same array object, so a caller that modifies it changes
     * this status.
     */
    private byte[] simId = new byte[20];//SIM卡的ICCID号
    private byte signal;//信号强度
    private byte internet;//是否联网: 0 未联网;1 联网
    private byte simAtived;//SIM 卡是否已激活: 0 未激活;1 SIM 卡已激活
    private String fcid;//飞控编号

    public byte[] getAccount_id() {
        return accountId;
    }

    public byte getAccount_set() {
        return accountSet;
    }

    public int getAccount_status() {
        return accountStatus;
    }

    public byte getConnected() {
        return connected;
    }

    public byte getConnected_kox() {
        return connectedKox;
    }

    public String getFcid() {
        return fcid;
    }

    public byte getInternet() {
        return internet;
    }

    public byte getSignal() {
        return signal;
    }

    public byte getSim_atived() {
        return simAtived;
    }

    public byte[] getSim_id() {
        return simId;
    }

    public int getVersion() {
        return version;
    }

    public void setAccount_id(byte[] account_id) {
        this.accountId = account_id;
    }

    public void setAccount_set(byte account_set) {
        this.accountSet = account_set;
    }

    public void setAccount_status(int account_status) {
        this.accountStatus = account_status;
    }

    public void setConnected(byte connected) {
        this.connected = connected;
    }

    public void setConnected_kox(byte connected_kox) {
        this.connectedKox = connected_kox;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public void setInternet(byte internet) {
        this.internet = internet;
    }

    public void setSignal(byte signal) {
        this.signal = signal;
    }

    public void setSim_atived(byte sim_atived) {
        this.simAtived = sim_atived;
    }

    public void setSim_id(byte[] sim_id) {
        this.simId = sim_id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(connected);
        dest.writeByte(accountSet);
        // writeByteArray records the length before the bytes, and createByteArray reads that
        // length back, so accountId and simId may differ in size between snapshots. A null array
        // is written as length -1 and comes back null.
        dest.writeByteArray(accountId);
        dest.writeInt(accountStatus);
        dest.writeByte(connectedKox);
        dest.writeInt(version);
        dest.writeByteArray(simId);
        dest.writeByte(signal);
        dest.writeByte(internet);
        dest.writeByte(simAtived);
        dest.writeString(fcid);
    }

    public JrtkStatus() {
    }

    /**
     * Each read must mirror the write in writeToParcel: the Parcel holds untagged bytes, ints,
     * arrays and a string, so reading one field out of turn hands later fields the wrong values.
     */
    private JrtkStatus(Parcel in) {
        connected = in.readByte();
        accountSet = in.readByte();
        accountId = in.createByteArray();
        accountStatus = in.readInt();
        connectedKox = in.readByte();
        version = in.readInt();
        simId = in.createByteArray();
        signal = in.readByte();
        internet = in.readByte();
        simAtived = in.readByte();
        fcid = in.readString();
    }

    public static final Parcelable.Creator<JrtkStatus> CREATOR = new Parcelable.Creator<JrtkStatus>() {
        @Override
        public JrtkStatus createFromParcel(Parcel in) {
            return new JrtkStatus(in);
        }

        @Override
        public JrtkStatus[] newArray(int size) {
            return new JrtkStatus[size];
        }
    };
}
