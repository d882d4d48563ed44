/*
 * Finds the first attached USB device that has an interface with both a bulk-in and a bulk-out
 * endpoint and opens it. It claims that device's interfaces and, if the device has a
 * communication-class interface, sends the line coding and the control line state.
 * openUsbConnection must run first, because it fills deviceConnection and the interface and
 * endpoint fields that reads, writes and later rate changes use. closeUsbConnection clears
 * deviceConnection, so reads then throw and writes are skipped. RTK correction data shares the
 * bulk-out endpoint, while the remote and endpoint-in calls do nothing.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

import timber.log.Timber;

/**
 * Any other USB serial device, driven as a CDC ACM port through the Android USB host API: the
 * line coding (baud, 8N1) goes to the communication interface, data over the bulk endpoints of
 * the data interface.
 */
public class StreamConfig extends org.britevel.services.android.impl.communication.connection.update.UsbInterface.UsbConnection {

    /**
     * Class request, host to device, addressed to an interface, which is how CDC ACM control
     * requests are sent.
     */
    private static final int CDC_REQTYPE_OUT = UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    /** DTR and RTS on. */
    private static final int CONTROL_LINES = 0x03;
    /**
     * Milliseconds each control and bulk transfer may take before it gives up.
     */
    private static final int TIMEOUT_MS = 1000;

    private UsbDeviceConnection deviceConnection;
    private UsbInterface controlInterface;
    private UsbInterface dataInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;

    protected StreamConfig(Context context,
                           org.britevel.services.android.impl.communication.connection.update.UsbInterface usbInterface,
                           int baudRate) {
        super(context, usbInterface, baudRate);
    }

    @Override
    protected void openUsbConnection() throws IOException {
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // Devices are tried in the order the manager lists them. The first one that passes
        // findInterfaces is used; if it lacks permission this throws rather than moving on to the
        // next device.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (findInterfaces(device)) {
                if (!usbManager.hasPermission(device)) {
                    throw new IOException("No permission for the usb device.");
                }
                open(usbManager, device);
                return;
            }
        }
        throw new IOException("No usb serial device attached.");
    }

    /**
     * Picks the data interface (bulk in and out) and, where present, the communication interface
     * of the device.
     */
    private boolean findInterfaces(UsbDevice device) {
        // Reset for every device tried, so picks from an earlier candidate never carry over to
        // this one.
        controlInterface = null;
        dataInterface = null;
        endpointIn = null;
        endpointOut = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // A communication-class interface is kept only for control requests; if there are
            // several, the last one wins.
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                controlInterface = usbInterface;
                continue;
            }
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = endpoint;
                } else {
                    out = endpoint;
                }
            }
            // Only the first interface with both a bulk-in and a bulk-out endpoint is kept; within
            // an interface, the last bulk endpoint of each direction wins.
            if (in != null && out != null && dataInterface == null) {
                dataInterface = usbInterface;
                endpointIn = in;
                endpointOut = out;
            }
        }
        return dataInterface != null;
    }

    private void open(UsbManager usbManager, UsbDevice device) throws IOException {
        // openDevice reports failure by returning null rather than by throwing.
        deviceConnection = usbManager.openDevice(device);
        if (deviceConnection == null) {
            throw new IOException("Unable to open the usb device.");
        }
        // Claiming with force true detaches a kernel driver bound to the interface; each failure
        // closes the device again before throwing.
        if (controlInterface != null && !deviceConnection.claimInterface(controlInterface, true)) {
            closeUsbConnection();
            throw new IOException("Unable to claim the control interface.");
        }
        if (!deviceConnection.claimInterface(dataInterface, true)) {
            closeUsbConnection();
            throw new IOException("Unable to claim the data interface.");
        }
        try {
            // deviceConnection is set by now, so the stored rate is actually sent to the device; a
            // failure closes the device before rethrowing.
            setUsbBaudRate(mBaudRate);
        } catch (IOException e) {
            closeUsbConnection();
            throw e;
        }
        if (controlInterface != null) {
            // Sets DTR and RTS through SET_CONTROL_LINE_STATE, after the line coding has been
            // sent.
            deviceConnection.controlTransfer(CDC_REQTYPE_OUT, SET_CONTROL_LINE_STATE, CONTROL_LINES,
                    controlInterface.getId(), null, 0, TIMEOUT_MS);
        }
        mLogger.logInfo("StreamConfig", "Usb serial device opened at " + mBaudRate);
        // Reported last, once the claims and the line settings have all succeeded.
        onUsbConnectionOpened();
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        // Both interfaces are released before the device is closed. The interface and endpoint
        // fields stay set, but readDataBlock and sendBuffer check deviceConnection alone.
        if (deviceConnection != null) {
            if (dataInterface != null) {
                deviceConnection.releaseInterface(dataInterface);
            }
            if (controlInterface != null) {
                deviceConnection.releaseInterface(controlInterface);
            }
            deviceConnection.close();
        }
        deviceConnection = null;
    }

    @Override
    protected int readDataBlock(byte[] readBuffer) throws IOException {
        if (deviceConnection == null) {
            throw new IOException("Usb device not open.");
        }
        // Returns the byte count, or a negative value when the transfer fails, passed on to the
        // caller unchanged.
        return deviceConnection.bulkTransfer(endpointIn, readBuffer, readBuffer.length, TIMEOUT_MS);
    }

    @Override
    protected void sendBuffer(byte[] buffer) {
        if (deviceConnection == null) {
            return;
        }
        // A failed write is only logged; the caller gets no error.
        if (deviceConnection.bulkTransfer(endpointOut, buffer, buffer.length, TIMEOUT_MS) < 0) {
            Timber.d("%s", "Write failed!");
        }
    }

    @Override
    protected void sendGGA(byte[] buffer) {
        sendBuffer(buffer);
    }

    @Override
    protected void sendRemoteBuffer(byte[] buffer) {

    }

    @Override
    protected int readEpInData(byte[] readBuffer) throws IOException {
        // Always -1; no endpoint-in data is read on this device.
        return -1;
    }

    @Override
    protected void sendEpIn_Data() {

    }

    /**
     * Stores the rate and, while the device is open, sends it as the CDC line coding with 8 data
     * bits, no parity and 1 stop bit.
     */
    @Override
    protected void setUsbBaudRate(int baudRate) throws IOException {
        mBaudRate = baudRate;
        // Without an open device or a communication interface, only the stored rate changes; that
        // stored value is what open sends later.
        if (deviceConnection == null || controlInterface == null) {
            return;
        }
        // Seven-byte CDC line coding: the rate as four little-endian bytes, then stop bits 0
        // (one), parity 0 (none) and 8 data bits. For 57600 (0xE100) the bytes are 0x00, 0xE1,
        // 0x00, 0x00, 0, 0, 8.
        byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                0, 0, 8};
        if (deviceConnection.controlTransfer(CDC_REQTYPE_OUT, SET_LINE_CODING, 0, controlInterface.getId(),
                lineCoding, lineCoding.length, TIMEOUT_MS) < 0) {
            throw new IOException("Unable to set the line coding.");
        }
    }
}
