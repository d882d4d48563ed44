/*
 * Builds the ports of one device when constructed: each interface with both a bulk IN and a bulk
 * OUT endpoint becomes a BulkPort. A port is then opened with a UsbDeviceConnection, which it
 * claims the interface on. After that it moves data with bulkTransfer, and it releases the
 * interface and closes the connection on close. getSupportedDevices gives the vendor and product
 * ids used to decide which devices to build this for.
 */
package girl;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The USB devices the SDK talks to in host mode, and their ports: one port per interface that has
 * a bulk IN and a bulk OUT endpoint.
 */
public class SupportedUsbDevices implements UsbPortProvider {

    private final UsbDevice device;
    private final List<UsbPort> ports = new ArrayList<>();

    public SupportedUsbDevices(UsbDevice device) {
        this.device = device;
        // The port number is the interface index, so numbers can have gaps: if interface 0 lacks
        // bulk endpoints and interface 1 has both, the only port has number 1.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (BulkPort.findEndpoint(usbInterface, UsbConstants.USB_DIR_IN) != null
                    && BulkPort.findEndpoint(usbInterface, UsbConstants.USB_DIR_OUT) != null) {
                ports.add(new BulkPort(device, i));
            }
        }
    }

    /**
     * Vendor id to the product ids supported for it.
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        // Builds a fresh map on each call, so a caller changing it does not affect later calls.
        Map<Integer, int[]> devices = new HashMap<>();
        devices.put(0x0485, new int[]{0x5742});
        return devices;
    }

    @Override
    public List<UsbPort> getPorts() {
        // The list is fixed after construction; the view stops callers from adding or removing
        // ports.
        return Collections.unmodifiableList(ports);
    }

    /**
     * Reads and writes the bulk endpoints of one interface. The int argument of read and write is
     * the transfer timeout in milliseconds.
     */
    static class BulkPort extends BaseUsbPort {
        private UsbInterface usbInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        BulkPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        /**
         * Returns the first bulk endpoint in the given direction; interrupt, isochronous and
         * control endpoints are skipped. Returns null when none matches.
         */
        static UsbEndpoint findEndpoint(UsbInterface usbInterface, int direction) {
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == direction) {
                    return endpoint;
                }
            }
            return null;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            // A second open without close fails, instead of claiming the interface twice.
            if (this.connection != null) {
                throw new IOException("Already open");
            }
            usbInterface = device.getInterface(portNumber);
            // force true makes Android detach any kernel driver bound to the interface before
            // claiming it.
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim interface " + portNumber);
            }
            readEndpoint = findEndpoint(usbInterface, UsbConstants.USB_DIR_IN);
            writeEndpoint = findEndpoint(usbInterface, UsbConstants.USB_DIR_OUT);
            // Set only after the claim succeeds, so a failed open leaves the port closed and open
            // can be tried again.
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Already closed");
            }
            // The port owns the connection once opened: close releases the interface and then
            // closes the whole connection passed to open.
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }

        @Override
        public void controlTransfer(int control, int ep, int len, int timeout) {
            // Does nothing when the port is not open, unlike read and write, which throw.
            if (connection != null) {
                // The arguments map to requestType, request and value in that order: control
                // becomes the request type, ep the request and len the value. The index is 0 and
                // there is no data stage.
                connection.controlTransfer(control, ep, len, 0, null, 0, timeout);
            }
        }

        @Override
        public int write(byte[] buffer, int timeout) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            int offset = 0;
            // Holding writeLock keeps two writers from interleaving chunks or sharing writeBuffer.
            synchronized (writeLock) {
                while (offset < buffer.length) {
                    // Sends at most one writeBuffer per transfer: if writeBuffer holds N bytes, a
                    // buffer of 2N+10 bytes goes out as N, N, then 10.
                    int length = Math.min(buffer.length - offset, writeBuffer.length);
                    System.arraycopy(buffer, offset, writeBuffer, 0, length);
                    int written = connection.bulkTransfer(writeEndpoint, writeBuffer, length, timeout);
                    // bulkTransfer returns a negative value on failure; a zero-byte write is
                    // treated as failure too, so the loop cannot spin forever.
                    if (written <= 0) {
                        throw new IOException("Error writing " + length + " bytes at offset " + offset);
                    }
                    // Advances by the bytes actually sent, so a short transfer is resent from
                    // where it stopped.
                    offset += written;
                }
            }
            // On success this equals buffer.length.
            return offset;
        }

        @Override
        public int read(byte[] buffer, int timeout) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            synchronized (readLock) {
                // One transfer at most, capped by both the caller's buffer and readBuffer; bytes
                // beyond that wait for the next read.
                int length = Math.min(buffer.length, readBuffer.length);
                int count = connection.bulkTransfer(readEndpoint, readBuffer, length, timeout);
                if (count <= 0) {
                    // A timeout and an error both return 0 and cannot be told apart here.
                    return 0;
                }
                // Data lands at the start of the caller's buffer; only the first count bytes are
                // valid.
                System.arraycopy(readBuffer, 0, buffer, 0, count);
                return count;
            }
        }
    }
}
