/*
 * Keeps one process-wide instance that holds shared runtime values (position, versions, RTK and
 * link readings, mission lists, spray settings and the MAVLink and IotTcp connection objects)
 * behind plain getters and setters. The JVM creates the instance the first time getInstance is
 * called, through the nested holder class, and the private constructor blocks any other instance.
 * Each setter overwrites its field and each getter returns it as stored, with no validation,
 * copying or notification, so every reader sees whatever any other component wrote last. Fields
 * without an initializer, such as the connections, mission lists and position, read as null or
 * zero until their setter runs.
 */
package org.britevel.services.android.impl.communication.model;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;

import java.util.List;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;
import org.britevel.services.android.impl.core.MAVLink.connection.IotTcp;
import org.jetbrains.annotations.NotNull;

public class APiData {

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, only
     * when getInstance first touches it. Class initialization runs once and is synchronized by the
     * JVM, so no explicit locking is needed to create the instance.
     */
    private static class InstanceHolder {
        private static final APiData instance = new APiData();
    }

    /**
     * Every call returns the same object, so state written through one caller's reference is
     * visible through all others.
     */
    public static APiData getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so the holder field is the only place an instance can be made.
     */
    private APiData() {}

    private long time;

    private long startTime;

    /**
     * 经纬度和海拔*/
    private LatLongAlt latLong;

    private int voltage;

    private String fcId;

    private org.britevel.services.android.impl.communication.usb.AR8020Message message;

    /**
     * rcScore and vtScore start at -1, not 0, so a reader can tell that a setter has not yet run
     * from a score that was actually stored as 0.
     */
    private int rcScore = -1;

    private int vtScore = -1;

    private int messagedata;

    /**
     * cropName starts at 8 rather than 0, so getCrop_name returns 8 until setCrop_name runs.
     */
    private byte cropName = 8;

    /**
     * Starts at -1 until setLockStatus stores a reading.
     */
    private int lockStatus = -1;

    private byte lineSpace;

    private int iotVersion;

    private int fcVersion;
    /**
     * 是否避障*/
    private boolean isAvoid;

    private int ackSuccess;

    /**
     * The String fields with an initializer ("" or a fixed text) never read as null until a caller
     * passes null to their setter.
     */
    private String kmlTemp = "";

    /**
     * The two mission lists are separate fields; setting one does not clear or update the other.
     */
    private List<msg_mission_item> mission;

    private List<msg_mission_item_int> missionInt;

    private byte type;

    private long missionId;

    /**
     * getIme returns "111111" until setIme runs.
     */
    private String ime = "111111";

    private String firmType = "";

    private int appVersion;

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getRtk_sn.
     */
    private byte[] rtkSn;

    private String rcSn = "";

    private int rtkStatus;

    /**
     * Starts at -1 until setRtk_data_mode stores a value.
     */
    private byte rtkDataMode = -1;
    /**
     * gga data*/
    private String gga;

    private int rtktype;

    private WaypointManager waypointManager;

    private int flyFlag;

    private int phonePower;

    private int taskstatus;

    private int waypointcount;

    private int totalArea;

    /**
     * blockId and userName both start as the text "0", not as null or empty.
     */
    private String blockId = "0";

    private String userName = "0";

    private float sprayDosage;

    private float sprayingUnit;

    private long utcTime;

    /**
     * Null until setMavlinkConnection runs; note the setter spells it with a lowercase l while the
     * getter uses MavLink.
     */
    private AndroidMavLinkConnection mavLinkConnection;

    /**
     * Null until setTcp runs, so getTcp callers must handle null before the first set.
     */
    private IotTcp tcp;

    public AndroidMavLinkConnection getMavLinkConnection() {
        return mavLinkConnection;
    }

    public void setMavlinkConnection(AndroidMavLinkConnection mavLinkConnection) {
        this.mavLinkConnection = mavLinkConnection;
    }

    public int getAckSuccess() {
        return ackSuccess;
    }

    public void setAckSuccess(int ackSuccess) {
        this.ackSuccess = ackSuccess;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    /**
     * The accessors use underscore names (getCrop_name, getFc_version, and so on) while the fields
     * are camelCase; callers depend on the accessor names, so renaming a field alone changes
     * nothing outside.
     */
    public byte getCrop_name() {
        return cropName;
    }

    public void setCrop_name(byte cropName) {
        this.cropName = cropName;
    }

    public String getFcId() {
        return fcId;
    }

    public void setFcId(String fcId) {
        this.fcId = fcId;
    }

    public int getFc_version() {
        return fcVersion;
    }

    public void setFc_version(int fcVersion) {
        this.fcVersion = fcVersion;
    }

    public String getFirmType() {
        return firmType;
    }

    public void setFirmType(String firmType) {
        this.firmType = firmType;
    }

    public int getFly_flag() {
        return flyFlag;
    }

    public void setFly_flag(int flyFlag) {
        this.flyFlag = flyFlag;
    }

    public String getGga() {
        return gga;
    }

    public void setGga(String gga) {
        this.gga = gga;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public int getIot_version() {
        return iotVersion;
    }

    public void setIot_version(int iotVersion) {
        this.iotVersion = iotVersion;
    }

    public String getKmlTemp() {
        return kmlTemp;
    }

    public void setKmlTemp(String kmlTemp) {
        this.kmlTemp = kmlTemp;
    }

    public LatLongAlt getLatLong() {
        return latLong;
    }

    public void setLatLong(LatLongAlt latLong) {
        this.latLong = latLong;
    }

    public byte getLine_space() {
        return lineSpace;
    }

    public void setLine_space(byte lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public org.britevel.services.android.impl.communication.usb.AR8020Message getMessage() {
        return message;
    }

    public void setMessage(org.britevel.services.android.impl.communication.usb.AR8020Message message) {
        this.message = message;
    }

    public int getMessagedata() {
        return messagedata;
    }

    public void setMessagedata(int messagedata) {
        this.messagedata = messagedata;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes what every later
     * getMission call sees.
     */
    public List<msg_mission_item> getMission() {
        return mission;
    }

    public void setMission(List<msg_mission_item> mission) {
        this.mission = mission;
    }

    public long getMissionId() {
        return missionId;
    }

    public void setMissionId(long missionId) {
        this.missionId = missionId;
    }

    public List<msg_mission_item_int> getMissionInt() {
        return missionInt;
    }

    public void setMissionInt(List<msg_mission_item_int> missionInt) {
        this.missionInt = missionInt;
    }

    public int getPhonePower() {
        return phonePower;
    }

    public void setPhonePower(int phonePower) {
        this.phonePower = phonePower;
    }

    public int getRcScore() {
        return rcScore;
    }

    public void setRcScore(int rcScore) {
        this.rcScore = rcScore;
    }

    public String getRcSn() {
        return rcSn;
    }

    public void setRcSn(String rcSn) {
        this.rcSn = rcSn;
    }

    public int getRtkStatus() {
        return rtkStatus;
    }

    public void setRtkStatus(int rtkStatus) {
        this.rtkStatus = rtkStatus;
    }

    public byte getRtk_data_mode() {
        return rtkDataMode;
    }

    public void setRtk_data_mode(byte rtkDataMode) {
        this.rtkDataMode = rtkDataMode;
    }

    public byte[] getRtk_sn() {
        return rtkSn;
    }

    public void setRtk_sn(byte[] rtkSn) {
        this.rtkSn = rtkSn;
    }

    public int getRtktype() {
        return rtktype;
    }

    public void setRtktype(int rtktype) {
        this.rtktype = rtktype;
    }

    public float getSprayDosage() {
        return sprayDosage;
    }

    public void setSprayDosage(float sprayDosage) {
        this.sprayDosage = sprayDosage;
    }

    public float getSpraying_unit() {
        return sprayingUnit;
    }

    public void setSpraying_unit(float sprayingUnit) {
        this.sprayingUnit = sprayingUnit;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(int taskstatus) {
        this.taskstatus = taskstatus;
    }

    public IotTcp getTcp() {
        return tcp;
    }

    public void setTcp(@NotNull IotTcp tcp) {
        this.tcp = tcp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTotalArea() {
        return totalArea;
    }

    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUtc_time() {
        return utcTime;
    }

    public void setUtc_time(long utcTime) {
        this.utcTime = utcTime;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getVtScore() {
        return vtScore;
    }

    public void setVtScore(int vtScore) {
        this.vtScore = vtScore;
    }

    public WaypointManager getWaypointManager() {
        return waypointManager;
    }

    public void setWaypointManager(WaypointManager waypointManager) {
        this.waypointManager = waypointManager;
    }

    public int getWaypointcount() {
        return waypointcount;
    }

    public void setWaypointcount(int waypointcount) {
        this.waypointcount = waypointcount;
    }

    /**
     * The getter is isAvoid and the setter is setAvoid, the boolean accessor pattern, over a field
     * that is itself named isAvoid.
     */
    public boolean isAvoid() {
        return isAvoid;
    }

    public void setAvoid(boolean avoid) {
        isAvoid = avoid;
    }
}
