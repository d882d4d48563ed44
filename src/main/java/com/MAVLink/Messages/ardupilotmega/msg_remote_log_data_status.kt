/*
 * Holds the status reply for remote-log transfer. pack writes seqno, the two target bytes and
 * status in that order, which is 4 + 1 + 1 + 1 = 7 bytes and matches MAVLINK_MSG_LENGTH. unpack
 * reads them back in the same order from the start of the payload.
 */
package com.MAVLink.Messages.ardupilotmega

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.MAVLinkPacket
import com.MAVLink.Messages.MAVLinkPayload

class msg_remote_log_data_status : MAVLinkMessage() {
    companion object {
        const val MAVLINK_MSG_ID_REMOTE_LOG_STATUS = 186
        const val MAVLINK_MSG_LENGTH = 7
    }

    var seqno = 0
    var target_system: Byte = 0
    var target_component: Byte = 0
    var status: Byte = 0

    override fun pack(): MAVLinkPacket? {
        val packet = MAVLinkPacket()
        packet.len = MAVLINK_MSG_LENGTH
        // Every packed message carries these fixed sender ids, not the values held by the object.
        packet.sysid = 255
        packet.compid = 190
        packet.msgid = MAVLINK_MSG_ID_REMOTE_LOG_STATUS
        packet.payload.putInt(seqno)
        packet.payload.putByte(target_system)
        packet.payload.putByte(target_component)
        packet.payload.putByte(status)
        return packet
    }

    override fun unpack(payload: MAVLinkPayload) {
        payload.resetIndex()
        seqno = payload.getInt()
        target_system = payload.getByte()
        target_component = payload.getByte()
        status = payload.getByte()
    }

    init {
        msgid = MAVLINK_MSG_ID_REMOTE_LOG_STATUS
    }
}
