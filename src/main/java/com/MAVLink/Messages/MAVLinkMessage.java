package com.MAVLink.Messages;

import java.io.Serializable;

/**
 * Base of every message class: the sender's ids and the message id, plus the two conversions
 * between the fields and a packet. A message built from a received packet keeps that packet's
 * sysid and compid; pack() stamps its own.
 */
public abstract class MAVLinkMessage implements Serializable {
    private static final long serialVersionUID = -7754622750478502351L;

    public int sysid;
    public int compid;
    public int msgid;

    /**
     * Builds the packet whose payload holds this message's fields in wire order.
     */
    public abstract MAVLinkPacket pack();

    /**
     * Reads this message's fields from a payload in wire order.
     */
    public abstract void unpack(MAVLinkPayload payload);
}
