package com.raltatix.services.android.lib.iot

import com.MAVLink.Messages.CRC

/**
 * One framed IoT record, laid out like a MAVLink v1 frame: start byte, len, seq, sysid, compid,
 * msgid, the payload, then the X.25 checksum (low byte first) over everything after the start byte.
 */
class IotPacket {

    companion object {
        const val IOT_STX = 0xFE
        const val HEADER_LEN = 5
    }

    var len = 0
    var seq = 0
    var sysid = 1
    var compid = 1
    var msgid = 0
    var payload = IotPayload()

    /**
     * Writes len payload bytes: what pack() put beyond len is cut, what it left short is zero.
     */
    fun encodePacket(): ByteArray {
        val buffer = ByteArray(1 + HEADER_LEN + len + 2)
        var i = 0
        buffer[i++] = IOT_STX.toByte()
        buffer[i++] = len.toByte()
        buffer[i++] = seq.toByte()
        buffer[i++] = sysid.toByte()
        buffer[i++] = compid.toByte()
        buffer[i++] = msgid.toByte()
        val size = payload.size()
        for (j in 0 until len) {
            buffer[i++] = if (j < size) payload.payload.get(j) else 0
        }
        val crc = CRC()
        for (j in 1 until i) {
            crc.update_checksum(buffer[j].toInt())
        }
        buffer[i++] = crc.getLSB().toByte()
        buffer[i] = crc.getMSB().toByte()
        return buffer
    }
}
