/*
 * Keeps a copy of the mission items last received, in both the float and the integer message
 * forms, plus the status code from the last upload's acknowledgement; every method is synchronized
 * on the instance, so a list can be replaced on one thread while it is read on another.
 */
package org.britevel.services.android.impl.core.mission;

import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;

import java.util.ArrayList;
import java.util.List;

/**
 * The mission last read from or written to the vehicle.
 */
public class Mission {

    private final List<msg_mission_item> items = new ArrayList<>();
    private final List<msg_mission_item_int> itemsInt = new ArrayList<>();
    private int lastWriteResult = -1;

    /**
     * A null list leaves the mission empty instead of keeping the old items.
     */
    public synchronized void onMissionReceived(List<msg_mission_item> received) {
        items.clear();
        if (received != null) {
            items.addAll(received);
        }
    }

    public synchronized void onMissionReceivedInt(List<msg_mission_item_int> received) {
        itemsInt.clear();
        if (received != null) {
            itemsInt.addAll(received);
        }
    }

    /**
     * Records the vehicle's answer to the last upload (0 means accepted).
     */
    public synchronized void onWriteWaypoints(msg_mission_ack ack) {
        lastWriteResult = ack.type;
    }

    public synchronized List<msg_mission_item> getItems() {
        return new ArrayList<>(items);
    }
}
