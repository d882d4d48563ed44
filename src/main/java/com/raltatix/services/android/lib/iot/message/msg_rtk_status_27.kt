/*
 * Packs RTK status fields into a packet with id 27 for sending.
 */
package com.raltatix.services.android.lib.iot.message

import com.raltatix.services.android.lib.iot.IotMessage
import com.raltatix.services.android.lib.iot.IotPacket
import com.raltatix.services.android.lib.iot.IotPayload

class msg_rtk_status_27 : IotMessage() {

    var loc_state: Byte = 0

    var sat_num: Byte = 0

    var sacc: Short = 0

    var diff: Short = 0

    var rtk_period: Byte = 0

    companion object {

        val MAVLINK_MSG_ID_RTK_STATUS = 27

        val MAVLINK_MSG_LENGTH = 7
    }

    init {
        msgid = MAVLINK_MSG_ID_RTK_STATUS
    }

    override fun pack(): IotPacket {
        val packet = IotPacket()
        packet.len = MAVLINK_MSG_LENGTH
        packet.msgid = MAVLINK_MSG_ID_RTK_STATUS

        // Written in declaration order; with two-byte shorts the fields add up to 1 + 1 + 2 + 2 +
        // 1 = 7 bytes, which matches MAVLINK_MSG_LENGTH.
        packet.payload.putByte(loc_state)
        packet.payload.putByte(sat_num)
        packet.payload.putShort(sacc)
        packet.payload.putShort(diff)
        packet.payload.putByte(rtk_period)
        return packet
    }

    override fun unpack(payload: IotPayload) {

    }
}
