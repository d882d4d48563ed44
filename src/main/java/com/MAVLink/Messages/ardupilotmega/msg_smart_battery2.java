package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Smart Battery information. Use for updates from
           smart battery.
 */
public class msg_smart_battery2 extends MAVLinkMessage{

    /**
     * Same id as msg_smart_battery, but this layout is 91 bytes rather than 50.
     */
    public static final int MAVLINK_MSG_ID_SMART_BATTERY = 181;
    public static final int MAVLINK_MSG_LENGTH = 91;


    /**
     * Manufacture date
     */
    public int manufacture_date;

    /**
     * Battery voltage of cells 1 to 18
     */
    public short voltage_cell[] = new short[18];

    /**
     * Battery voltage of cells 19 to 30
     */
    public short voltage_cell2[] = new short[12];

    /**
     * Battery voltage
     */
    private short voltage;

    /**
     * Battery pack temperature
     */
    private short temperature;

    /**
     * Remaining battery energy
     */
    private short remain_mah;

    /**
     * Maximum battery energy
     */
    private short full_mah;

    /**
     * Smart battery hardware version number
     */
    public short hardware_version;

    /**
     * Smart battery firmware version
     */
    public short software_version;


    private short power;

    /**
     * battery status
     */
    private byte battery_status;

    /**
     * Battery over discharged count
     */
    private byte over_discharge_count;


    /**
     * Battery over charged count
     */
    private byte over_charge_count;

    /**
     * Battery recharge cycle count
     */
    private byte cycle_count;

    /**
     * Number of smart batteries
     */
    private byte batt_count;

    /**
     * Battery id.
     */
    public byte batt_id;

    /**
     * Reserved bytes.
     */
    private byte reserve[] = new byte[7];

    /**
     * Decodes the payload while constructing. msgid is always 181, whatever the packet holds.
     */
    public msg_smart_battery2(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SMART_BATTERY;
        unpack(mavLinkPacket.payload);
    }

    // Receive-only message: packing is not supported
    public MAVLinkPacket pack(){
        return null;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reads follow wire order, not declaration order. The int and the shorts take 4 + 2 + 2 +
        // 18*2 + 12*2 + 5*2 = 78 bytes. Then come 6 single bytes and 7 reserved bytes, giving 91,
        // which matches MAVLINK_MSG_LENGTH.
        payload.resetIndex();
        manufacture_date = payload.getInt();
        hardware_version = payload.getShort();
        software_version = payload.getShort();
        for (int i = 0; i < voltage_cell.length; i++) {
            voltage_cell[i] = payload.getShort();
        }

        // Cells 19 to 30 follow directly after the first 18, so voltage_cell2[0] holds cell 19.
        for (int i = 0; i < voltage_cell2.length; i++) {
            voltage_cell2[i] = payload.getShort();
        }
        voltage = payload.getShort();
        temperature= payload.getShort();
        remain_mah= payload.getShort();
        full_mah= payload.getShort();
        power= payload.getShort();
        // On the wire batt_count comes before battery_status, although it is declared after the
        // four status counters.
        batt_count = payload.getByte();
        battery_status = payload.getByte();
        over_discharge_count =payload.getByte();
        over_charge_count= payload.getByte();
        cycle_count= payload.getByte();
        batt_id = payload.getByte();
        // The reserved bytes are read so that decoding ends exactly at byte 91. Their values are
        // stored but not interpreted.
        for (int i = 0; i < reserve.length; i++) {
            reserve[i] = payload.getByte();
        }
    }
}
