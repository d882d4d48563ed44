package org.britevel.services.android.impl.core.drone;

import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

/**
 * A part of the vehicle model that talks to the vehicle; myDrone is null for the parts that work
 * on the multi-vehicle connections instead.
 */
public class DroneVariable<T extends MavLinkDrone> {

    protected T myDrone;

    public DroneVariable(T myDrone) {
        this.myDrone = myDrone;
    }

    public DroneVariable() {
    }
}
