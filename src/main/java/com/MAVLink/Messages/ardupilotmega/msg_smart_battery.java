package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Smart Battery information. Use for updates from
           smart battery.
 */
public class msg_smart_battery extends MAVLinkMessage{

    /**
     * Same id value that msg_smart_battery2 uses.
     */
    public static final int MAVLINK_MSG_ID_SMART_BATTERY = 181;
    public static final int MAVLINK_MSG_LENGTH = 50;


    /**
     * Manufacture date
     */
    public int manufacture_date;

    /**
     * Battery voltage of cells 1 to 14
     */
    public short voltage_cell[] = new short[14];

    /**
     * Battery voltage
     */
    public short voltage;

    /**
     * Battery pack temperature
     */
    public short temperature;

    /**
     * Remaining battery energy
     */
    public short remain_mah;

    /**
     * Maximum battery energy
     */
    public short full_mah;

    /**
     * Smart battery hardware version number
     */
    public short hardware_version;

    /**
     * Smart battery firmware version
     */
    public short software_version;


    public short power;

    /**
     * battery status
     */
    public byte battery_status;

    /**
     * Battery over discharged count
     */
    public byte over_discharge_count;


    /**
     * Battery over charged count
     */
    public byte over_charge_count;

    /**
     * Battery recharge cycle count
     */
    public byte cycle_count;


    /**
     * Decodes the payload while constructing. sysid and compid come from the packet, but msgid is
     * always set to 181.
     */
    public msg_smart_battery(MAVLinkPacket mavLinkPacket) {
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
        // Reads start at byte 0 in wire order, largest type first, which differs from the
        // declaration order. Reordering any read shifts every later field. Size: 4 + 2 + 2 + 14*2
        // + 5*2 + 4*1 = 50, matching MAVLINK_MSG_LENGTH.
        payload.resetIndex();
        manufacture_date = payload.getInt();
        hardware_version = payload.getShort();
        software_version = payload.getShort();
        for (int i = 0; i < voltage_cell.length; i++) {
            voltage_cell[i] = payload.getShort();
        }
        voltage = payload.getShort();
        temperature= payload.getShort();
        remain_mah= payload.getShort();
        full_mah= payload.getShort();
        power= payload.getShort();
        battery_status = payload.getByte();
        over_discharge_count =payload.getByte();
        over_charge_count= payload.getByte();
        cycle_count= payload.getByte();
    }
}
