/*
 * Builds the outgoing device-information IoT packet, with the name and version fields filled by
 * the caller. pack picks one of two byte layouts depending on MAVLINK_MSG_ID_DEVICE. setDeviceName
 * and setOther copy strings into the fixed-size name and spare buffers.
 */
package com.raltatix.services.android.lib.iot.message

import com.raltatix.services.android.lib.iot.IotMessage
import com.raltatix.services.android.lib.iot.IotPacket
import com.raltatix.services.android.lib.iot.IotPayload

class msg_device_1 : IotMessage() {

    var sn_id_1 = 0

    var sn_id_2 = 0

    var sn_id_3 = 0

    var sn_id_4 = 0

    /**
     * Exactly five bytes are expected here; setDeviceName keeps this size.
     */
    var device_name_id = ByteArray(5)

    var device_version: Byte = 0

    var soft_version_1: Byte = 0

    var soft_version_2: Byte = 0

    var soft_version_3: Byte = 0

    var device_type: Byte = 0

    var device_company: Byte = 0

    var device_consumer: Byte = 0

    var device_available: Byte = 0

    var other = ByteArray(20)

    var rtk_mode: Byte = 0

    var rtk_period: Byte = 0

    var other2 = ByteArray(18)

    /**
     * A var rather than a constant; pack uses it as both the packet id and the layout switch,
     * while msgid set in init stays 1.
     */
    var MAVLINK_MSG_ID_DEVICE = 1

    /**
     * Only the first 16 of these 20 bytes are packed.
     */
    var rtk_sn = ByteArray(20)

    companion object {
        val MAVLINK_MSG_LENGTH = 49
    }

    init {
        msgid = 1
    }

    override fun pack(): IotPacket {
        val packet = IotPacket()
        packet.len = MAVLINK_MSG_LENGTH
        packet.msgid = MAVLINK_MSG_ID_DEVICE
        // id 4 carries the RTK serial layout instead of the sn ids
        if (MAVLINK_MSG_ID_DEVICE == 4) {
            // This layout writes 5 name bytes, 16 serial bytes, 10 single bytes and 18 bytes of
            // other2, giving 5 + 16 + 10 + 18 = 49, the declared length.
            for (i in device_name_id) {
                packet.payload.putByte(i)
            }

            for (i in 0 until 16) {
                packet.payload.putByte(rtk_sn[i])
            }
            packet.payload.putByte(device_version)
            packet.payload.putByte(soft_version_1)
            packet.payload.putByte(soft_version_2)
            packet.payload.putByte(soft_version_3)
            packet.payload.putByte(device_type)
            packet.payload.putByte(device_company)
            packet.payload.putByte(device_consumer)
            packet.payload.putByte(device_available)
            packet.payload.putByte(rtk_mode)
            packet.payload.putByte(rtk_period)
            for (i in other2) {
                packet.payload.putByte(i)
            }
        } else {
            for (i in device_name_id) {
                packet.payload.putByte(i)
            }
            packet.payload.putIntLow(sn_id_1)
            packet.payload.putIntLow(sn_id_2)
            packet.payload.putIntLow(sn_id_3)
            packet.payload.putIntLow(sn_id_4)
            packet.payload.putByte(device_version)
            packet.payload.putByte(soft_version_1)
            packet.payload.putByte(soft_version_2)
            packet.payload.putByte(soft_version_3)
            packet.payload.putByte(device_type)
            packet.payload.putByte(device_company)
            packet.payload.putByte(device_consumer)
            packet.payload.putByte(device_available)
            for (i in other) {
                packet.payload.putByte(i)
            }
        }

        return packet
    }

    override fun unpack(payload: IotPayload) {

    }

    /**
     * Each character's code is truncated to one byte. "AB" becomes A, B, 0, 0, 0, and "ABCDEFG"
     * keeps only "ABCDE".
     */
    fun setDeviceName(str: String) {
        val size = str.length
        var i = 0
        while (i < if (size < 5) size else 5) {
            device_name_id[i] = str[i].code.toByte()
            i++
        }
        // Zero-fills the rest so bytes from an earlier, longer name do not remain.
        while (i < 5) {
            device_name_id[i] = 0
            i++
        }
    }

    /**
     * Works like setDeviceName but over the 20-byte buffer, which the default pack layout sends.
     */
    fun setOther(str: String) {
        val size = str.length
        var i = 0
        while (i < if (size < 20) size else 20) {
            other[i] = str[i].code.toByte()
            i++
        }
        while (i < 20) {
            other[i] = 0
            i++
        }
    }
}
