/*
 * The contract of the MAVLink vehicle model: its ids and type, its firmware, the client used to
 * send, its mission and its event listeners, plus the entry point for incoming messages.
 */
package org.britevel.services.android.impl.core.drone.autopilot;

import com.MAVLink.Messages.MAVLinkMessage;

import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.firmware.FirmwareType;
import org.britevel.services.android.impl.core.mission.Mission;

/**
 * A vehicle that speaks MAVLink.
 */
public interface MavLinkDrone {

    /**
     * MavLinkParameters and MavLinkWaypoint address their messages with these two ids.
     */
    int getSysid();

    int getCompid();

    int getType();

    FirmwareType getFirmwareType();

    void setFirmwareType(FirmwareType type);

    DataLink.DataLinkProvider<MAVLinkMessage> getMavClient();

    Mission getMission();

    void addDroneListener(DroneInterfaces.OnDroneListener listener);

    void removeDroneListener(DroneInterfaces.OnDroneListener listener);

    void notifyDroneEvent(DroneInterfaces.DroneEventsType event);

    void onMavLinkMessageReceived(MAVLinkMessage message);
}
