package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Raw ADC output.
 */
public class mavlink_ap_adc extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AP_ADC = 153;
    /**
     * Fields in wire order, largest type first: 2 + 2 + 2 + 2 + 2 + 2 = 12.
     */
    public static final int MAVLINK_MSG_LENGTH = 12;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AP_ADC;

    /**
     * ADC output 1
     */
    private short adc1;

    /**
     * ADC output 2
     */
    private short adc2;

    /**
     * ADC output 3
     */
    private short adc3;

    /**
     * ADC output 4
     */
    private short adc4;

    /**
     * ADC output 5
     */
    private short adc5;

    /**
     * ADC output 6
     */
    private short adc6;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_AP_ADC;

        packet.payload.putShort(adc1);
        packet.payload.putShort(adc2);
        packet.payload.putShort(adc3);
        packet.payload.putShort(adc4);
        packet.payload.putShort(adc5);
        packet.payload.putShort(adc6);
        return packet;
    }

    /**
     * Decode a mavlink_ap_adc message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.adc1 = payload.getShort();
        this.adc2 = payload.getShort();
        this.adc3 = payload.getShort();
        this.adc4 = payload.getShort();
        this.adc5 = payload.getShort();
        this.adc6 = payload.getShort();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public mavlink_ap_adc() {
        msgid = MAVLINK_MSG_ID_AP_ADC;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public mavlink_ap_adc(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_AP_ADC;
        unpack(mavLinkPacket.payload);
    }

    public short getAdc1() {
        return adc1;
    }

    public short getAdc2() {
        return adc2;
    }

    public short getAdc3() {
        return adc3;
    }

    public short getAdc4() {
        return adc4;
    }

    public short getAdc5() {
        return adc5;
    }

    public short getAdc6() {
        return adc6;
    }

}
