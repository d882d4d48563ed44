/*
 * Builds outgoing message 21, whose payload is three fixed 20-byte text fields and three
 * single-byte spray settings. Callers fill the fields, using the setters for the text ones, and
 * then call pack, which writes everything in one fixed order into a new IotPacket. unpack reads
 * nothing from its payload.
 */
package com.raltatix.services.android.lib.iot.message

import com.raltatix.services.android.lib.iot.IotMessage
import com.raltatix.services.android.lib.iot.IotPacket
import com.raltatix.services.android.lib.iot.IotPayload

class msg_user_info_21 : IotMessage() {
    companion object {
        val MAVLINK_MSG_ID_USER_INFO = 21

        /**
         * This matches what pack writes: 20 + 20 + 3 + 20 = 63 bytes.
         */
        val MAVLINK_MSG_LENGTH = 63
    }

    var user_phone = ByteArray(20)
    var block_id = ByteArray(20)
    var spray_unit: Byte = 0 //公制，英制
    var spray_space: Byte = 0 //间隔，间距
    var spray_crop: Byte = 0 //作物有关的代码
    var other = ByteArray(20)

    init {
        msgid = MAVLINK_MSG_ID_USER_INFO
    }

    override fun unpack(payload: IotPayload) {

    }

    override fun pack(): IotPacket {
        val packet = IotPacket()
        packet.len = MAVLINK_MSG_LENGTH
        packet.msgid = MAVLINK_MSG_ID_USER_INFO
        // The write order is user_phone, block_id, the three spray bytes, then other, so
        // reordering these calls changes the byte layout.
        for (id in user_phone) {
            packet.payload.putByte(id)
        }
        for (id in block_id) {
            packet.payload.putByte(id)
        }
        packet.payload.putByte(spray_unit)
        packet.payload.putByte(spray_space)
        packet.payload.putByte(spray_crop)
        for (id in other) {
            packet.payload.putByte(id)
        }
        return packet
    }

    /**
     * This copies at most 20 characters, each cut to a byte by toByte. For example, "abc12" fills
     * indices 0–4 and zeroes 5–19, while a 25-character string keeps only its first 20.
     */
    fun setUserInfo(str: String) {
        val min = if (str.length > 20) 20 else str.length
        for (i in 0 until min) {
            user_phone[i] = str[i].toByte()
        }
        // Zeroing the tail stops a shorter value from leaving behind bytes of an earlier, longer
        // one.
        for (i in min until 20) {
            user_phone[i] = 0
        }
    }

    fun setBlockId(str: String) {
        val min = if (str.length > 20) 20 else str.length
        for (i in 0 until min) {
            block_id[i] = str[i].toByte()
        }
        for (i in min until 20) {
            block_id[i] = 0
        }
    }

    fun setOther(str: String) {
        val min = if (str.length > 20) 20 else str.length
        for (i in 0 until min) {
            other[i] = str[i].toByte()
        }
        for (i in min until 20) {
            other[i] = 0
        }
    }



}
