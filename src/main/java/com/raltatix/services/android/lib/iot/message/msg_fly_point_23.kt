/*
 * Packs a single flight waypoint as longitude, latitude and a spray flag into a packet with id 23.
 */
package com.raltatix.services.android.lib.iot.message

import com.raltatix.services.android.lib.iot.IotMessage
import com.raltatix.services.android.lib.iot.IotPacket
import com.raltatix.services.android.lib.iot.IotPayload

class msg_fly_point_23 : IotMessage() {

    var spray_flag: Byte = 0

    var lng = 0

    var lat = 0

    companion object {

        val MAVLINK_MSG_ID_FLY_POINT = 23

        val MAVLINK_MSG_LENGTH = 9
    }

    init {
        msgid = MAVLINK_MSG_ID_FLY_POINT
    }

    override fun pack(): IotPacket {
        val packet = IotPacket()
        packet.len = MAVLINK_MSG_LENGTH
        packet.msgid = MAVLINK_MSG_ID_FLY_POINT
        // The order is fixed as lng, lat, then spray_flag as the last byte; a receiver reads the
        // fields in this sequence.
        packet.payload.putIntLow(lng)
        packet.payload.putIntLow(lat)
        packet.payload.putByte(spray_flag)
        return packet
    }

    override fun unpack(payload: IotPayload) {

    }
}
