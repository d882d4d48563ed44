package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Status text message. These messages are printed in yellow in the COMM console of
 * QGroundControl.
 */
public class msg_statustext extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_STATUSTEXT = 253;
    /**
     * Fields in wire order, largest type first: 1 + 50 = 51.
     */
    public static final int MAVLINK_MSG_LENGTH = 51;
    private static final long serialVersionUID = MAVLINK_MSG_ID_STATUSTEXT;

    /**
     * Severity of status. Relies on the definitions within RFC-5424 (MAV_SEVERITY).
     */
    public byte severity;

    /**
     * Status text message, without null termination character
     */
    private byte text[] = new byte[50];

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_STATUSTEXT;

        packet.payload.putByte(severity);
        for (int i = 0; i < text.length; i++) {
            packet.payload.putByte(text[i]);
        }
        return packet;
    }

    /**
     * Decode a statustext message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.severity = payload.getByte();
        for (int i = 0; i < this.text.length; i++) {
            this.text[i] = payload.getByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_statustext() {
        msgid = MAVLINK_MSG_ID_STATUSTEXT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_statustext(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Returns text as a String: the bytes up to the first zero, or all 50 when none is zero.
     */
    public String getText() {
        int end = 0;
        while (end < text.length && text[end] != 0) {
            end++;
        }
        return new String(text, 0, end);
    }

    /**
     * Stores str in text: at most 50 chars, each cut to its low 8 bits, the rest zero-filled.
     */
    public void setText(String str) {
        int len = Math.min(str.length(), 50);
        for (int i = 0; i < len; i++) {
            text[i] = (byte) str.charAt(i);
        }
        for (int i = len; i < 50; i++) {
            text[i] = 0;
        }
    }

}
