package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Data packet, size 16, carrying the seeder's state. On the wire it is type, len and 16 data
 * bytes (18 in total); the first data byte is an index that says how the rest is laid out, the
 * same way msg_data64 branches on its id:
 * 1: functionState, source, seedState, warnState; 2: weight; 3: 8 ack bytes;
 * 4: mainV, childV, day, month, year, nuH, nuW. Unused bytes are zero.
 */
public class msg_data16 extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_DATA16 = 169;
    public static final int MAVLINK_MSG_LENGTH = 18;
    private static final long serialVersionUID = MAVLINK_MSG_ID_DATA16;

    /**
     * data type
     */
    public byte type;

    /**
     * data length
     */
    public byte len;

    /**
     * Layout of the data bytes that follow, 1 to 4.
     */
    public byte index;

    /**
     * Bit 0: loss alarm switch, bit 1: stop alarm switch.
     */
    public byte functionState;

    /**
     * Hopper source.
     */
    public byte source;

    /**
     * Seeder on/off.
     */
    public byte seedState;

    /**
     * Bit 0: loss alarm, bit 1: stop alarm.
     */
    public byte warnState;

    /**
     * Hopper weight, read as unsigned by the caller.
     */
    public short weight;

    /**
     * Acknowledgement bytes of the last seeder command.
     */
    public byte[] ack = new byte[8];

    /**
     * Version parts: main, child, then the build date and numbers.
     */
    public byte mainV;
    public byte childV;
    public byte day;
    public byte month;
    public byte year;
    public byte nuH;
    public byte nuW;

    /**
     * Generates the payload for a mavlink message for a message of this type. Only the fields of
     * the current index are written; the rest of the 18 bytes is zero.
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_DATA16;

        packet.payload.putByte(type);
        packet.payload.putByte(len);
        packet.payload.putByte(index);
        if (index == 1) {
            packet.payload.putByte(functionState);
            packet.payload.putByte(source);
            packet.payload.putByte(seedState);
            packet.payload.putByte(warnState);
        } else if (index == 2) {
            packet.payload.putShort(weight);
        } else if (index == 3) {
            for (int i = 0; i < ack.length; i++) {
                packet.payload.putByte(ack[i]);
            }
        } else if (index == 4) {
            packet.payload.putByte(mainV);
            packet.payload.putByte(childV);
            packet.payload.putByte(day);
            packet.payload.putByte(month);
            packet.payload.putByte(year);
            packet.payload.putByte(nuH);
            packet.payload.putByte(nuW);
        }
        while (packet.payload.size() < MAVLINK_MSG_LENGTH) {
            packet.payload.putByte((byte) 0);
        }
        return packet;
    }

    /**
     * Decode a data16 message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.type = payload.getByte();
        this.len = payload.getByte();
        // An index matched by no branch reads nothing past the header.
        this.index = payload.getByte();
        if (index == 1) {
            this.functionState = payload.getByte();
            this.source = payload.getByte();
            this.seedState = payload.getByte();
            this.warnState = payload.getByte();
        } else if (index == 2) {
            this.weight = payload.getShort();
        } else if (index == 3) {
            for (int i = 0; i < this.ack.length; i++) {
                this.ack[i] = payload.getByte();
            }
        } else if (index == 4) {
            this.mainV = payload.getByte();
            this.childV = payload.getByte();
            this.day = payload.getByte();
            this.month = payload.getByte();
            this.year = payload.getByte();
            this.nuH = payload.getByte();
            this.nuW = payload.getByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_data16() {
        msgid = MAVLINK_MSG_ID_DATA16;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_data16(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_DATA16;
        unpack(mavLinkPacket.payload);
    }
}
