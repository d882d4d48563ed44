package com.selrevio.imagetransmission.connection;

/**
 * Link state of a client. The type tells which client: 0 USB device, 1 accessory, 2 wireless.
 */
public interface ConnectionListener {

    void onConnected(int type);

    void onDisconnected(int type);
}
