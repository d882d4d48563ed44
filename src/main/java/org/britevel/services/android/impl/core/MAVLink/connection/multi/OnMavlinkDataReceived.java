/*
 * Callbacks for a connection, where tcpName is the name passed to openConnection.
 */
package org.britevel.services.android.impl.core.MAVLink.connection.multi;

import com.MAVLink.Messages.MAVLinkPacket;

public interface OnMavlinkDataReceived {
    void onReceived(MAVLinkPacket pkt, String tcpName);

    void onConnected(String tcpName);

    void onDisconnected(String tcpName);

    void onConnecting();
}
