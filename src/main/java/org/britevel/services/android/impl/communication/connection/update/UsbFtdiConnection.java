/*
 * Opens the first attached device with vendor id 1027, claims its interface 0 and takes that
 * interface's bulk endpoints. It then resets the chip, programs the baud divisor and sets 8N1.
 * Reads strip the two status bytes from each packet of the bulk-in reply, and writes go straight
 * to bulk-out, with RTK data on the same path. Every failure while opening closes the device
 * before throwing. closeUsbConnection clears all device fields, so reads then throw and writes are
 * skipped until the next open.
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
 * FTDI USB serial adapter (vendor id 1027) driven through the Android USB host API: the chip is
 * set up with vendor control requests (reset, baud divisor, 8N1), data moves over the bulk
 * endpoints, and every bulk-in packet starts with two modem status bytes that are dropped.
 */
public class UsbFtdiConnection extends org.britevel.services.android.impl.communication.connection.update.UsbInterface.UsbConnection {

    private static final int FTDI_VENDOR_ID = 1027;
    /**
     * Vendor request, host to device, with the device as recipient.
     */
    private static final int FTDI_REQTYPE_OUT = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
    private static final int SIO_RESET = 0;
    private static final int SIO_SET_BAUD_RATE = 3;
    private static final int SIO_SET_DATA = 4;
    private static final int MODEM_STATUS_LENGTH = 2;
    private static final int TIMEOUT_MS = 1000;
    /** Eighths of the divisor to the chip's sub-integer code. */
    private static final int[] FRACTION_CODES = {0, 3, 2, 4, 1, 5, 6, 7};

    private UsbDeviceConnection deviceConnection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;

    protected UsbFtdiConnection(Context context,
                                org.britevel.services.android.impl.communication.connection.update.UsbInterface usbInterface,
                                int baudRate) {
        super(context, usbInterface, baudRate);
    }

    @Override
    protected void openUsbConnection() throws IOException {
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        UsbDevice device = null;
        // Only the first device with this vendor id is considered, even if several are attached.
        for (UsbDevice candidate : usbManager.getDeviceList().values()) {
            if (candidate.getVendorId() == FTDI_VENDOR_ID) {
                device = candidate;
                break;
            }
        }
        if (device == null) {
            throw new IOException("No FTDI device attached.");
        }
        if (!usbManager.hasPermission(device)) {
            throw new IOException("No permission for the FTDI device.");
        }
        deviceConnection = usbManager.openDevice(device);
        if (deviceConnection == null) {
            throw new IOException("Unable to open the FTDI device.");
        }
        // Only interface 0 is claimed and searched for endpoints.
        usbInterface = device.getInterface(0);
        if (!deviceConnection.claimInterface(usbInterface, true)) {
            closeUsbConnection();
            throw new IOException("Unable to claim the FTDI interface.");
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                endpointIn = endpoint;
            } else {
                endpointOut = endpoint;
            }
        }
        if (endpointIn == null || endpointOut == null) {
            closeUsbConnection();
            throw new IOException("FTDI device without bulk endpoints.");
        }
        try {
            // The order is reset first, then rate, then 8N1. mBaudRate goes back through
            // setUsbBaudRate so the chip gets the divisor now that deviceConnection is set.
            control(SIO_RESET, 0, 0);
            setUsbBaudRate(mBaudRate);
            // 8 data bits, no parity, 1 stop bit
            control(SIO_SET_DATA, 8, 0);
        } catch (IOException e) {
            closeUsbConnection();
            throw e;
        }
        mLogger.logInfo("UsbFtdiConnection", "FTDI device opened at " + mBaudRate);
        onUsbConnectionOpened();
    }

    private void control(int request, int value, int index) throws IOException {
        // A negative result from the control transfer means failure and becomes an IOException
        // that names the request number.
        if (deviceConnection.controlTransfer(FTDI_REQTYPE_OUT, request, value, index, null, 0, TIMEOUT_MS) < 0) {
            throw new IOException("FTDI control request " + request + " failed.");
        }
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        if (deviceConnection != null) {
            if (usbInterface != null) {
                deviceConnection.releaseInterface(usbInterface);
            }
            deviceConnection.close();
        }
        // Fields are cleared even when nothing was open, so the endpoint null check in
        // openUsbConnection cannot pass on endpoints left over from an earlier device.
        deviceConnection = null;
        usbInterface = null;
        endpointIn = null;
        endpointOut = null;
    }

    @Override
    protected int readDataBlock(byte[] readBuffer) throws IOException {
        if (deviceConnection == null) {
            throw new IOException("FTDI device not open.");
        }
        // Raw bytes land in a scratch array of the same size, because the output is two bytes
        // shorter for each packet.
        byte[] raw = new byte[readBuffer.length];
        int received = deviceConnection.bulkTransfer(endpointIn, raw, raw.length, TIMEOUT_MS);
        // Zero, or a negative failure result, is returned as it is, with nothing copied.
        if (received <= 0) {
            return received;
        }
        // each packet of the endpoint's size starts with the two modem status bytes
        int packetSize = endpointIn.getMaxPacketSize();
        int count = 0;
        // With a 64-byte max packet and 130 bytes received, the chunks are 0-63, 64-127 and
        // 128-129. Bytes 2-63 and 66-127 are copied, and the last chunk holds only status bytes,
        // so 124 is returned.
        for (int start = 0; start < received; start += packetSize) {
            int end = Math.min(start + packetSize, received);
            for (int i = start + MODEM_STATUS_LENGTH; i < end; i++) {
                readBuffer[count++] = raw[i];
            }
        }
        return count;
    }

    @Override
    protected void sendBuffer(byte[] buffer) {
        if (deviceConnection == null) {
            return;
        }
        if (deviceConnection.bulkTransfer(endpointOut, buffer, buffer.length, TIMEOUT_MS) < 0) {
            // A failed write is only logged; the caller gets no error.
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
     * Stores the rate and, while the device is open, programs the chip's baud divisor (3 MHz base
     * clock, in eighths).
     */
    @Override
    protected void setUsbBaudRate(int baudRate) throws IOException {
        mBaudRate = baudRate;
        // A non-positive rate or a closed device only stores the rate; the division below needs
        // baudRate above 0.
        if (deviceConnection == null || baudRate <= 0) {
            return;
        }
        // Divisor in eighths, 3 MHz times 8 divided by the rate and rounded: 57600 gives 24000000
        // / 57600 = 416.67, rounded to 417.
        int divisor8 = (int) Math.round(3000000.0 * 8 / baudRate);
        int value;
        int index;
        // divisor8 up to 8 (3000000 baud) gives value 0, and up to 12 (2000000 baud) gives value
        // 1, both with index 0.
        if (divisor8 <= 8) {
            value = 0;
            index = 0;
        } else if (divisor8 <= 12) {
            value = 1;
            index = 0;
        } else {
            // The integer part goes in the low 14 bits of value. The eighths are mapped through
            // FRACTION_CODES, with the code's low two bits in value bits 14-15 and its top bit in
            // index. For 417: 417 >> 3 = 52 and 417 & 7 = 1, which gives code 3, so value = 52 |
            // (3 << 14) = 49204 and index = 0. An eighth count of 3 gives code 4 and index 1.
            int code = FRACTION_CODES[divisor8 & 7];
            value = ((divisor8 >> 3) & 0x3FFF) | ((code & 3) << 14);
            index = code >> 2;
        }
        control(SIO_SET_BAUD_RATE, value, index);
    }
}
