/*
 * Builds outgoing message 22 carrying spray area, dose and time as shorts, an app version byte and
 * 19 spare bytes. pack writes these in declaration order into a new IotPacket, and unpack reads
 * nothing.
 */
package com.raltatix.services.android.lib.iot.message

import com.raltatix.services.android.lib.iot.IotMessage
import com.raltatix.services.android.lib.iot.IotPacket
import com.raltatix.services.android.lib.iot.IotPayload

/**
 * 喷洒数据
 */
class msg_work_info_22 : IotMessage() {
    companion object {
        val MAVLINK_MSG_ID_WORK_INFO = 22
        /**
         * 26 = 3 shorts at 2 bytes each + 1 version byte + 19 bytes of other.
         */
        val MAVLINK_MSG_LENGTH = 26
    }

    var spray_area: Short = 0
    var spray_dose : Short = 0
    var spray_time : Short = 0
    var app_version = 0.toByte()
    var other = ByteArray(19)

    init {
        msgid = MAVLINK_MSG_ID_WORK_INFO
    }

    override fun unpack(payload: IotPayload) {

    }

    override fun pack(): IotPacket {
        val packet = IotPacket()
        packet.len = MAVLINK_MSG_LENGTH
        packet.msgid = MAVLINK_MSG_ID_WORK_INFO

        packet.payload.putShortLow(spray_area)
        packet.payload.putShortLow(spray_dose)
        packet.payload.putShortLow(spray_time)
        packet.payload.putByte(app_version)
        for (id in other) {
            packet.payload.putByte(id)
        }
        return packet
    }


    /**
     * Like the other text setters, but capped at 19 to match other's size. Characters are cut to
     * bytes, and the remainder is zeroed.
     */
    fun setOther(str: String) {
        val min = if (str.length > 19) 19 else str.length
        for (i in 0 until min) {
            other[i] = str[i].toByte()
        }
        for (i in min until 19) {
            other[i] = 0
        }
    }

}
