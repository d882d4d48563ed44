/*
 * Adds opening on a USB device connection, closing and control transfers to the byte transport.
 */
package girl;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbPort extends Transport{

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    void controlTransfer(int control, int ep, int len, int timeout);
}
