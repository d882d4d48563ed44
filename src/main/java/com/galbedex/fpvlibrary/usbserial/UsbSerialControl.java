package com.galbedex.fpvlibrary.usbserial;

/**
 * Control side of a USB serial video link: keeps the device state last reported by the device.
 */
public class UsbSerialControl {

    private final UsbSerialConnection connection;
    private volatile int state;

    public UsbSerialControl(UsbSerialConnection connection) {
        this.connection = connection;
    }

    public void setState(int state) {
        this.state = state;
    }
}
