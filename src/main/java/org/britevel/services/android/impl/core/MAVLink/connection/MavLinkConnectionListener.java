package org.britevel.services.android.impl.core.MAVLink.connection;

import com.MAVLink.Messages.MAVLinkPacket;
import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;

import org.britevel.services.android.impl.core.model.ComData;

/**
 * Listener for the connection between mavlink enabled vehicle and the ground station.
 */
public interface MavLinkConnectionListener {
    /**
     * Triggered when the connection status changes.
     *
     * @param connectionStatus new connection status code.
     */
    void onConnectionStatus(LinkConnectionStatus connectionStatus);

    /**
     * Triggered when a mavlink packet is received.
     *
     * @param packet received MAVLink packet.
     */
    void onReceivePacket(MAVLinkPacket packet);

    void onReceiveData(ComData mavLinkMsg);
}
