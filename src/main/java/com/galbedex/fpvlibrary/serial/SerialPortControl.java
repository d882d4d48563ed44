package com.galbedex.fpvlibrary.serial;

/**
 * Control side of a serial video link; holds the connection its commands go out on.
 */
public class SerialPortControl {

    private final SerialPortConnection connection;

    public SerialPortControl(SerialPortConnection connection) {
        this.connection = connection;
    }
}
