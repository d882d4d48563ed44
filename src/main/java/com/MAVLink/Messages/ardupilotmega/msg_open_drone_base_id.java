/*
 * Holds a MAVLink message, id 190, with two 20-byte identifiers, two type bytes and a target pair;
 * callers set fields, often via the string setters, then call pack to serialize them.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_open_drone_base_id extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT = 190;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RTL_RELAY_POINT;
    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN = 44;

    /**
     * pack writes the whole array, so its length fixes part of the payload size.
     */
    public byte[] id_or_mac = new byte[20];
    public byte id_type;
    public byte ua_type;
    public byte target_system;
    public byte target_compoent;
    public byte[] uas_id = new byte[20];



    public msg_open_drone_base_id() {
        msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;

    }

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        // Matches the bytes written below: 1 + 1 + 20 + 1 + 1 + 20 = 44.
        packet.len = MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN;
        // Header ids are constants here, not taken from the object's sysid and compid fields.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;

        // Write order is the wire layout: targets, id_or_mac, the two type bytes, then uas_id.
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_compoent);
        for (byte b : id_or_mac)
            packet.payload.putByte(b);

        packet.payload.putByte(id_type);
        packet.payload.putByte(ua_type);

        for (byte b : uas_id)
            packet.payload.putByte(b);

        return packet;
    }

    /**
     * Sets the id_or_mac byte array from a string, padding the rest with zeros.
     */
    public void setId_or_mac(String s) {
        // Each char keeps only its low 8 bits, text past 20 chars is dropped and a null string
        // throws; "AB" gives 65, 66 then 18 zeros.
        int length = Math.min(s.length(), 20);
        for (int i = 0; i < length; i++) {
            id_or_mac[i] = (byte) s.charAt(i);
        }
        // Zeroing the tail clears bytes left by a longer earlier value.
        for (int i = length; i < 20; i++) {
            id_or_mac[i] = 0;
        }
    }

    public void setUas_id(String s) {
        // Same truncation and zero padding as setId_or_mac, applied to uas_id.
        int length = Math.min(s.length(), 20);
        for (int i = 0; i < length; i++) {
            uas_id[i] = (byte) s.charAt(i);
        }
        for (int i = length; i < 20; i++) {
            uas_id[i] = 0;
        }
    }

    /**
     * Decode a mavlink message from a MAVLinkPacket
     */
    public msg_open_drone_base_id(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        // msgid comes from the constant, not from the packet.
        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Payload decoding is not done for this message; the fields are left unchanged.
     */
    @Override
    public void unpack(MAVLinkPayload payload) {

    }
}
