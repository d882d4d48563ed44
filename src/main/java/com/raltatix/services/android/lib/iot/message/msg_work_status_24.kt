/*
 * Builds outgoing message 24 with spray area, flow, altitude, speed and fly mode, plus 4 spare
 * bytes. pack writes the fields in its own order rather than declaration order, and unpack reads
 * nothing.
 */
package com.raltatix.services.android.lib.iot.message

import com.raltatix.services.android.lib.iot.IotMessage
import com.raltatix.services.android.lib.iot.IotPacket
import com.raltatix.services.android.lib.iot.IotPayload

class msg_work_status_24 : IotMessage() {
    companion object {
        val MAVLINK_MSG_ID_WORK_STATUS = 24
        /**
         * Four single bytes, the 2-byte spray_area and 4 bytes of other give 10.
         */
        val MAVLINK_MSG_LENGTH = 10
    }

    var spray_area: Short = 0
    var spray_flow : Byte = 0
    var alt :Byte = 0
    var speed : Byte = 0
    var fly_mode = 0.toByte()
    var other = ByteArray(4)

    init {
        msgid = MAVLINK_MSG_ID_WORK_STATUS
    }

    override fun unpack(payload: IotPayload) {

    }

    override fun pack(): IotPacket {
        val packet = IotPacket()
        packet.len = MAVLINK_MSG_LENGTH
        packet.msgid = MAVLINK_MSG_ID_WORK_STATUS
        // The four single bytes go before spray_area even though spray_area is declared first, so
        // this sequence, not the field list, defines the payload layout.
        packet.payload.putByte(alt)
        packet.payload.putByte(spray_flow)
        packet.payload.putByte(speed)
        packet.payload.putByte(fly_mode)
        packet.payload.putShortLow(spray_area)

        for (id in other) {
            packet.payload.putByte(id)
        }
        return packet
    }

}
