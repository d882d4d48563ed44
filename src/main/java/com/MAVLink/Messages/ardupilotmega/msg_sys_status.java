package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * The general system state.
 */
public class msg_sys_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SYS_STATUS = 1;
    /**
     * Fields in wire order, largest type first: 4 + 4 + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 1 = 31.
     */
    public static final int MAVLINK_MSG_LENGTH = 31;
    private static final long serialVersionUID = MAVLINK_MSG_ID_SYS_STATUS;

    /**
     * Bitmap showing which onboard controllers and sensors are present.
     */
    public int onboard_control_sensors_present;

    /**
     * Bitmap showing which onboard controllers and sensors are enabled.
     */
    public int onboard_control_sensors_enabled;

    /**
     * Bitmap showing which onboard controllers and sensors have an error (bit 0) or are operational (bit 1).
     */
    public int onboard_control_sensors_health;

    /**
     * Maximum usage in percent of the mainloop time, 0..1000.
     */
    public short load;

    /**
     * Battery voltage, in millivolts.
     */
    public short voltage_battery;

    /**
     * Battery current, in 10*milliamperes; -1: not measured.
     */
    public short current_battery;

    /**
     * Communication drop rate, (UART, I2C, SPI, CAN), in c%.
     */
    public short drop_rate_comm;

    /**
     * Communication errors.
     */
    public short errors_comm;

    /**
     * Autopilot-specific errors
     */
    public short errors_count1;

    /**
     * Autopilot-specific errors
     */
    public short errors_count2;

    /**
     * Autopilot-specific errors
     */
    public short errors_count3;

    /**
     * Autopilot-specific errors
     */
    public short errors_count4;

    /**
     * Remaining battery energy in percent; -1: not estimated.
     */
    public byte battery_remaining;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SYS_STATUS;

        packet.payload.putInt(onboard_control_sensors_present);
        packet.payload.putInt(onboard_control_sensors_enabled);
        packet.payload.putInt(onboard_control_sensors_health);
        packet.payload.putShort(load);
        packet.payload.putShort(voltage_battery);
        packet.payload.putShort(current_battery);
        packet.payload.putShort(drop_rate_comm);
        packet.payload.putShort(errors_comm);
        packet.payload.putShort(errors_count1);
        packet.payload.putShort(errors_count2);
        packet.payload.putShort(errors_count3);
        packet.payload.putShort(errors_count4);
        packet.payload.putByte(battery_remaining);
        return packet;
    }

    /**
     * Decode a sys_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.onboard_control_sensors_present = payload.getInt();
        this.onboard_control_sensors_enabled = payload.getInt();
        this.onboard_control_sensors_health = payload.getInt();
        this.load = payload.getShort();
        this.voltage_battery = payload.getShort();
        this.current_battery = payload.getShort();
        this.drop_rate_comm = payload.getShort();
        this.errors_comm = payload.getShort();
        this.errors_count1 = payload.getShort();
        this.errors_count2 = payload.getShort();
        this.errors_count3 = payload.getShort();
        this.errors_count4 = payload.getShort();
        this.battery_remaining = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_sys_status() {
        msgid = MAVLINK_MSG_ID_SYS_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_sys_status(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SYS_STATUS;
        unpack(mavLinkPacket.payload);
    }
}
