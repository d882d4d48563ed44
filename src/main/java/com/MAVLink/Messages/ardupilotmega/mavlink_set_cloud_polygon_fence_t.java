/*
 * Moves an altitude range, a block of 32 integers and a one-byte count between object fields and a
 * packet payload under message id 238. pack writes alt_max, alt_min, the 32 integers and count in
 * that order. unpack reads them back in the same order after resetting the cursor.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_set_cloud_polygon_fence_t extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE = 238;
    /**
     * 4 + 4 + 32 × 4 + 1 = 137.
     */
    public static final int MAVLINK_MSG_LENGTH = 137;
    public float alt_max;
    public float alt_min;
    public int[] lat_lng = new int[32];
    public byte count;

    /**
     * Copies the sender ids and decodes the payload from offset 0 before returning.
     */
    public mavlink_set_cloud_polygon_fence_t(MAVLinkPacket mainPacket) {
        this.sysid = mainPacket.sysid;
        this.compid = mainPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE;
        this.unpack(mainPacket.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE;

        packet.payload.putFloat(alt_max);
        packet.payload.putFloat(alt_min);
        for (int i : lat_lng) {
            packet.payload.putInt(i);
        }
        packet.payload.putByte(count);

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        alt_max = payload.getFloat();
        alt_min = payload.getFloat();
        for(int i = 0; i < lat_lng.length; i++) {
            lat_lng[i] = payload.getInt();
        }
        // count is the byte at offset 136, after the two floats and 128 bytes of integers.
        count = payload.getByte();
    }

    /**
     * Leaves every field at its default, with zero altitudes and a zeroed 32-element array, for
     * building a message to pack.
     */
    public mavlink_set_cloud_polygon_fence_t() {
        this.msgid = MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE;
    }
}
