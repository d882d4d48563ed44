/*
 * Maps the integer link-type codes the app stores to short lowercase labels; the class holds only
 * constants and one static lookup, and its private constructor stops it from being instantiated.
 */
package com.raltatix.services.android.lib.drone.connection;

/**
 * The link types of ConnectionParameter (the numbers the app stores for its link choice).
 */
public class ConnectionType {

    public static final int TYPE_USB = 0;
    public static final int TYPE_UDP = 1;
    public static final int TYPE_TCP = 2;
    public static final int TYPE_BLUETOOTH = 3;
    public static final int TYPE_USB_ACCESSORY = 4;
    public static final int TYPE_BLE = 6;
    public static final int TYPE_UART = 7;
    public static final int TYPE_BLUETOOTH_2 = 9;

    /**
     * Two pairs share a label: USB and USB accessory both give "usb", and both Bluetooth codes
     * give "bluetooth". Any number without a case, such as 5 or 8, returns null, so callers must
     * handle a null label.
     */
    public static String getConnectionTypeLabel(int connectionType) {
        switch (connectionType) {
            case TYPE_USB:
            case TYPE_USB_ACCESSORY:
                return "usb";
            case TYPE_UDP:
                return "udp";
            case TYPE_TCP:
                return "tcp";
            case TYPE_BLUETOOTH:
            case TYPE_BLUETOOTH_2:
                return "bluetooth";
            case TYPE_BLE:
                return "ble";
            case TYPE_UART:
                return "uart";
            default:
                return null;
        }
    }

    private ConnectionType() {
    }
}
