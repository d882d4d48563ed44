/*
 * Base for decoded messages that read themselves from an RtcmPayload and pack themselves back into
 * an RtcmPacket.
 */
package com.raltatix.services.android.lib.rtcm;

public abstract class RtcmMessage {

    public int msgid;

    public RtcmMessage() {
    }

    public abstract void unpack(RtcmPayload payload);

    public abstract RtcmPacket pack();
}
