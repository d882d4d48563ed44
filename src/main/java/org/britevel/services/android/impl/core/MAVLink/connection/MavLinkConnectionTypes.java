/*
 * Gives each MAVLink connection type an integer code: USB is 0 and the others run from 1 to 5, so
 * all six are distinct.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

/**
 * List all the available mavlink connection types.
 */
public class MavLinkConnectionTypes {

    public static final int MAVLINK_CONNECTION_UDP = 1;
    public static final int MAVLINK_CONNECTION_TCP = 2;
    public static final int MAVLINK_CONNECTION_BLUETOOTH = 3;
    public static final int MAVLINK_CONNECTION_BLE = 4;
    public static final int MAVLINK_CONNECTION_UART = 5;
    public static final int MAVLINK_CONNECTION_USB =0;

    /**
     * The private constructor keeps the class to its constants only.
     */
    private MavLinkConnectionTypes() {
    }
}
