/*
 * Decodes a remote-log data block from a received packet as soon as the object is constructed. The
 * init block copies the packet's sender ids and sets the message id, then unpack reads each field
 * in declaration order and finally fills the 166-byte data array. The fixed fields take 4×4 + 2×1
 * + 7×2 + 2×4 = 40 bytes, so with the array they make the 206-byte MAVLINK_MSG_LENGTH.
 */
package com.MAVLink.Messages.ardupilotmega

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.MAVLinkPacket
import com.MAVLink.Messages.MAVLinkPayload

class msg_remote_log_data_block(mavLinkPacket: MAVLinkPacket) :
    MAVLinkMessage() {
    companion object {
        const val MAVLINK_MSG_ID_REMOTE_LOG = 185
        const val MAVLINK_MSG_LENGTH = 206
    }

    var seqno = 0
    var target_system: Byte = 0
    var target_component: Byte = 0
    var desired_pos_x = 0
    var desired_pos_y = 0
    var desired_pos_z = 0
    var desired_vel_x: Short = 0
    var desired_vel_y: Short = 0
    var desired_vel_z: Short = 0
    var target_roll: Short = 0
    var target_pitch: Short = 0
    var target_yaw: Short = 0
    var baro_alt1 = 0f
    var baro_alt2 = 0f
    var throttle_out: Short = 0
    var data: ByteArray

    override fun pack(): MAVLinkPacket? {
        return null
    }

    override fun unpack(payload: MAVLinkPayload) {
        // Rewinds the payload so decoding starts at byte 0 even if the payload was read before.
        payload.resetIndex()
        seqno = payload.getInt()
        target_system = payload.getByte()
        target_component = payload.getByte()
        desired_pos_x = payload.getInt()
        desired_pos_y = payload.getInt()
        desired_pos_z = payload.getInt()
        desired_vel_x = payload.getShort()
        desired_vel_y = payload.getShort()
        desired_vel_z = payload.getShort()
        target_roll = payload.getShort()
        target_pitch = payload.getShort()
        target_yaw = payload.getShort()
        baro_alt1 = payload.getFloat()
        baro_alt2 = payload.getFloat()
        throttle_out = payload.getShort()
        // Reads exactly data.size bytes, so the array must already be allocated when unpack runs.
        var i = 0
        while (i < data.size) {
            data[i] = payload.getByte()
            i++
        }
    }

    init {
        // This assignment must come before the unpack call below, because unpack's loop reads
        // data.size and writes into the array.
        data = ByteArray(166)
        sysid = mavLinkPacket.sysid
        compid = mavLinkPacket.compid
        msgid = MAVLINK_MSG_ID_REMOTE_LOG
        unpack(mavLinkPacket.payload)
    }
}
