package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * The RAW values of the servo outputs. The standard PPM modulation is as follows: 1000
 * microseconds: 0%, 2000 microseconds: 100%.
 */
public class msg_servo_output_raw extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SERVO_OUTPUT_RAW = 36;
    /**
     * Fields in wire order, largest type first: 4 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 1 = 21.
     */
    public static final int MAVLINK_MSG_LENGTH = 21;
    private static final long serialVersionUID = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;

    /**
     * Timestamp (microseconds since system boot)
     */
    public int time_usec;

    /**
     * Servo output 1 value, in microseconds
     */
    public short servo1_raw;

    /**
     * Servo output 2 value, in microseconds
     */
    public short servo2_raw;

    /**
     * Servo output 3 value, in microseconds
     */
    public short servo3_raw;

    /**
     * Servo output 4 value, in microseconds
     */
    public short servo4_raw;

    /**
     * Servo output 5 value, in microseconds
     */
    public short servo5_raw;

    /**
     * Servo output 6 value, in microseconds
     */
    public short servo6_raw;

    /**
     * Servo output 7 value, in microseconds
     */
    public short servo7_raw;

    /**
     * Servo output 8 value, in microseconds
     */
    public short servo8_raw;

    /**
     * Servo output port (set of 8 outputs = 1 port).
     */
    public byte port;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;

        packet.payload.putInt(time_usec);
        packet.payload.putShort(servo1_raw);
        packet.payload.putShort(servo2_raw);
        packet.payload.putShort(servo3_raw);
        packet.payload.putShort(servo4_raw);
        packet.payload.putShort(servo5_raw);
        packet.payload.putShort(servo6_raw);
        packet.payload.putShort(servo7_raw);
        packet.payload.putShort(servo8_raw);
        packet.payload.putByte(port);
        return packet;
    }

    /**
     * Decode a servo_output_raw message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_usec = payload.getInt();
        this.servo1_raw = payload.getShort();
        this.servo2_raw = payload.getShort();
        this.servo3_raw = payload.getShort();
        this.servo4_raw = payload.getShort();
        this.servo5_raw = payload.getShort();
        this.servo6_raw = payload.getShort();
        this.servo7_raw = payload.getShort();
        this.servo8_raw = payload.getShort();
        this.port = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_servo_output_raw() {
        msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_servo_output_raw(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
        unpack(mavLinkPacket.payload);
    }
}
