package com.raltatix.services.android.lib.iot

/**
 * Base of the IoT record messages: each packs its fields into an [IotPacket].
 */
abstract class IotMessage {

    /**
     * Unique key of the message.
     */
    var msgid = 0

    abstract fun pack(): IotPacket

    abstract fun unpack(payload: IotPayload)
}
