/*
 * Maps three 32-byte fields and two blocks of sixteen 16-bit values to and from a packet payload
 * under message id 221. pack appends manufacturer, model, number, reserve and reserve2 in that
 * order, shorts little-endian. unpack resets the payload cursor and reads the same sequence back
 * into the existing arrays. The constructor that takes a packet copies its sender ids and decodes
 * it at once.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_drone_information_t extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_GET_DRONE_INFORMATION = 221;
    /**
     * 3 × 32 bytes + 2 × 16 shorts × 2 bytes = 96 + 64 = 160.
     */
    public static final int MAVLINK_MSG_ID_GET_DRONE_INFORMATION_LEN = 160;
    private static final long serialVersionUID = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;

    /**
     * The byte arrays are written raw with no terminator or padding added, so the caller places a
     * shorter value within the 32 bytes; bytes it does not set stay zero from allocation.
     */
    public byte[] manufacturer = new byte[32];
    public byte[] model = new byte[32];
    public byte[] number = new byte[32];
    public short[] reserve = new short[16];
    public short[] reserve2 = new short[16];

    public mavlink_drone_information_t() {
        this.msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
    }

    public mavlink_drone_information_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
        this.unpack(mavLinkPacket.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_ID_GET_DRONE_INFORMATION_LEN;
        // Outgoing sender ids are fixed here, whatever sysid and compid this object holds.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;

        for (int i = 0; i < manufacturer.length; i++) {
            packet.payload.putByte(manufacturer[i]);
        }

        for (int i = 0; i < model.length; i++) {
            packet.payload.putByte(model[i]);
        }

        for (int i = 0; i < number.length; i++) {
            packet.payload.putByte(number[i]);
        }

        for (int i = 0; i < reserve.length; i++) {
            packet.payload.putShort(reserve[i]);
        }

        for (int i = 0; i < reserve2.length; i++) {
            packet.payload.putShort(reserve2[i]);
        }

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload mavLinkPayload) {
        mavLinkPayload.resetIndex();

        for(int i = 0; i < manufacturer.length; i++) {
            manufacturer[i] = mavLinkPayload.getByte();
        }
        for(int i = 0; i < model.length; i++) {
            model[i] = mavLinkPayload.getByte();
        }
        for(int i = 0; i < number.length; i++) {
            number[i] = mavLinkPayload.getByte();
        }
        // Each getShort consumes two bytes, so reserve starts at offset 96 and reserve2 at offset
        // 128.
        for (int i = 0; i < reserve.length; i++) {
            reserve[i] = mavLinkPayload.getShort();
        }
        for (int i = 0; i < reserve2.length; i++) {
            reserve2[i] = mavLinkPayload.getShort();
        }
    }
}
