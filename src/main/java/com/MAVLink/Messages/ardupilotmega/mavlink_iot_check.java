/*
 * Builds an outgoing packet with message id 200 from four byte fields written back to back: fc_sn,
 * time_unit, secret and imei. The setters fill these fields before pack is called, and pack
 * appends each byte unchanged in declaration order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_iot_check extends MAVLinkMessage {
    /**
     * 20 + 10 + 6 + 20 = 56 bytes when time_unit and secret keep their default lengths.
     */
    public static final int MAVLINK_MSG_LENGTH = 56;


    private byte[] fc_sn = new byte[20];
    private byte[] time_unit = new byte[10];
    private byte[] secret = new byte[6];
    private byte[] imei = new byte[20];

    public mavlink_iot_check() {
    }


    @Override
    public void unpack(MAVLinkPayload payload) {

    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.msgid = 200;
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        for (byte b : fc_sn) {
            packet.payload.putByte(b);
        }
        for (byte b : time_unit) {
            packet.payload.putByte(b);
        }
        for (byte b : secret) {
            packet.payload.putByte(b);
        }
        for (byte b : imei) {
            packet.payload.putByte(b);
        }
        return packet;
    }


    public void setFc_sn(byte[] fc_sn) {
        // Copies into the existing 20-byte array, so a longer input throws
        // ArrayIndexOutOfBoundsException and a shorter one leaves the remaining bytes as they
        // were.
        System.arraycopy(fc_sn, 0, this.fc_sn, 0, fc_sn.length);
    }

    public void setImei(byte[] imei) {
        System.arraycopy(imei, 0, this.imei, 0, imei.length);
    }

    public void setTime_unit(byte[] time_unit) {
        // Stores the caller's array itself, so its length sets how many bytes pack writes for this
        // field, and later changes by the caller appear in the packet.
        this.time_unit = time_unit;
    }

    public void setSecret(byte[] secret) {
        this.secret = secret;
    }
}
