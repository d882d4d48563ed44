package com.galbedex.fpvlibrary.serial;

import java.nio.charset.StandardCharsets;

/**
 * Control side of a serial video link; holds the connection its commands go out on.
 */
public class SerialPortControl {

    private final SerialPortConnection connection;

    private boolean ledOn;

    public SerialPortControl(SerialPortConnection connection) {
        this.connection = connection;
    }

    /**
     * Switches the light on the far end on or off, the opposite of the last switch, by an AT
     * command in the form of the camera switch ("AT+SWITCH -d0").
     */
    public synchronized void toggleLED() {
        if (connection == null || !connection.isConnection()) {
            return;
        }
        ledOn = !ledOn;
        connection.sendData(("AT+LED -e" + (ledOn ? 1 : 0) + "\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
