package com.raltatix.services.android.lib.box;

/**
 * Subclasses convert between their typed fields and a packet payload.
 */
public abstract class BoxMessage {

    /**
     * Unique key to inform a message.
     */
    public int msgid;

    /**
     * Pack the message to BoxPacket.
     */
    public abstract BoxPacket pack();

    public abstract void unpack(BoxPayload payload);

}
