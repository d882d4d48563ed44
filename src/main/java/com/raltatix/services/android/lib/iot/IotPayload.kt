package com.raltatix.services.android.lib.iot

import java.nio.ByteBuffer

/**
 * Payload buffer of an [IotPacket]; writes advance the buffer position, which is size().
 */
class IotPayload {

    companion object {
        const val MAX_PAYLOAD_SIZE = 255
    }

    val payload: ByteBuffer = ByteBuffer.allocate(MAX_PAYLOAD_SIZE)

    fun size(): Int = payload.position()

    fun getData(): ByteBuffer = payload

    fun add(data: Byte) {
        payload.put(data)
    }

    fun putByte(v: Byte) {
        add(v)
    }

    //little endian --> add low byte first
    fun putShort(v: Short) {
        add((v.toInt() shr 0).toByte())
        add((v.toInt() shr 8).toByte())
    }

    //big endian --> add high byte first
    fun putShortLow(v: Short) {
        add((v.toInt() shr 8).toByte())
        add((v.toInt() shr 0).toByte())
    }

    //big endian --> add high byte first
    fun putIntLow(v: Int) {
        add((v shr 24).toByte())
        add((v shr 16).toByte())
        add((v shr 8).toByte())
        add((v shr 0).toByte())
    }
}
