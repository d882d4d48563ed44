package com.galbedex.fpvlibrary.usbserial;

import java.nio.charset.StandardCharsets;

/**
 * Control side of a USB serial video link: keeps the device state last reported by the device.
 */
public class UsbSerialControl {

    private final UsbSerialConnection connection;
    private volatile int state;

    public UsbSerialControl(UsbSerialConnection connection) {
        this.connection = connection;
    }

    private boolean ledOn;

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Switches the light on the device on or off, the opposite of the last switch, by an AT
     * command in the form of the serial link's camera switch ("AT+SWITCH -d0"), sent as a data
     * packet.
     */
    public synchronized void toggleLED() {
        boolean on = !ledOn;
        byte[] cmd = ("AT+LED -e" + (on ? 1 : 0) + "\r\n").getBytes(StandardCharsets.UTF_8);
        if (connection != null && connection.sendData(UsbSerialConnection.TYPE_DATA, cmd)) {
            ledOn = on;
        }
    }
}
