/*
 * Runs UpdateConnection over an Android USB port by delegating to one UsbConnection
 * implementation. openIO first tries to reopen the kept connection. Otherwise it scans attached
 * devices by vendor ID and picks UsbFtdiConnection or UsbCh34xConnection, or StreamConfig when
 * neither ID is present. An implementation signals readiness through onUsbConnectionOpened, which
 * reaches onConnectionOpened and starts the reading and sending threads. Reads, writes and close
 * then pass through the kept connection, which stays set across disconnects.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.britevel.services.android.impl.core.model.Logger;
import org.britevel.services.android.impl.utils.AndroidLogger;

import timber.log.Timber;

/**
 * Implements the communication using an android device usb port.
 */
public class UsbInterface extends UpdateConnection {

    private static final String logTag = "UsbInterface";

    /**
     * Kept after closeIO, which closes it but does not clear it, so the next openIO first tries to
     * reopen it.
     */
    private UsbConnection usbConnection;


    /**
     * baudRate is stored in mBaudRate until setmBaudRate is called.
     */
    public UsbInterface(Context context, int baudRate) {
        super(context);
        // Replaces the 57600 default before any connect.
        mBaudRate = baudRate;
    }

    @Override
    protected void openIO() throws IOException {
        if (usbConnection != null) {
            try {
                // The baud rate is pushed first so that a value changed with setmBaudRate applies
                // on reopen.
                usbConnection.setUsbBaudRate(mBaudRate);
                usbConnection.openUsbConnection();
                Log.d(logTag, "Reusing previous usb connection.");
                return;
            } catch (IOException e) {
                Log.e(logTag, "Previous usb connection is not usable.", e);
                // Clearing it lets the detection below pick a connection afresh.
                usbConnection = null;
            }
        }


        // FTDI is checked first, so with both kinds attached the FTDI device wins.
        if (hasFtdiDevice(context)) {
            final UsbFtdiConnection ftdiSerial = new UsbFtdiConnection(context, this, mBaudRate);
            try {
                // A failed FTDI open is only logged; openIO returns without throwing and
                // usbConnection stays null.
                ftdiSerial.openUsbConnection();
                usbConnection = ftdiSerial;
                Log.d(logTag, "Using FTDI usb connection.");
            } catch (IOException e) {
                LinkConnectionStatus.newFailedConnectionStatus(-3,
                        "Unable to access usb device.");
                Log.d(logTag, "Unable to open a ftdi usb connection. Falling back to the open usb-library.", e);
            }

        } else if (hasCh34xDevice(context)) {
            if (usbConnection == null) {
                final UsbCh34xConnection ftdiSerial = new UsbCh34xConnection(context, this, mBaudRate);
                // Open failures propagate to the connecting thread, which reports and disconnects;
                // usbConnection is set only after a successful open.
                ftdiSerial.openUsbConnection();
                usbConnection = ftdiSerial;
                Log.d(logTag, "Using open-source usb connection.");
            }
        } else {
            if (usbConnection == null) {
                // Fallback for any other device list, including an empty one.
                final StreamConfig streamConnection = new StreamConfig(context, this, mBaudRate);
                streamConnection.openUsbConnection();
                usbConnection = streamConnection;
            }
        }
    }

    @Override
    protected void closeIO() throws IOException {
        if (usbConnection != null) {
            usbConnection.closeUsbConnection();
        }
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        if (usbConnection != null)
            return usbConnection.readDataBlock(buffer);
        else {
            // The reader's dispatch drops -1, so the loop keeps polling.
            return -1;
        }
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if (usbConnection == null) {
            Timber.d("send=%s", "Uninitialized usb connection.");
            // The sending loop reports this and keeps going.
            throw new IOException("Uninitialized usb connection.");
        }
        usbConnection.sendBuffer(buffer);
    }

    /**
     * Defines a common function for each connection type
     */
    static abstract class UsbConnection {
        protected final Context mContext;
        protected final Logger mLogger = AndroidLogger.getLogger();
        /**
         * This copy is separate from the outer mBaudRate; setUsbBaudRate is how openIO updates it.
         */
        protected int mBaudRate;

        /**
         * Back-reference used only to signal that the port is open.
         */
        private final UsbInterface usbInterface;

        protected UsbConnection(Context context, UsbInterface usbInterface, int baudRate) {
            this.mContext = context;
            this.usbInterface = usbInterface;
            this.mBaudRate = baudRate;
        }

        /**
         * Opens the specified USB connection.
         *
         * @throws IOException
         */
        protected abstract void openUsbConnection() throws IOException;

        /**
         * Close the specified USB connection.
         *
         * @throws IOException
         */
        protected abstract void closeUsbConnection() throws IOException;

        /**
         * Get the data returned from the specified USB connection.
         *
         * @param readBuffer Buffer to be filled with incoming data.
         * @return Number of bytes written to the buffer, or -1 in case of an error
         * @throws IOException
         */
        protected abstract int readDataBlock(byte[] readBuffer) throws IOException;

        /**
         * Send the specified data through usb.
         *
         * @param buffer Data to be sent
         */
        protected abstract void sendBuffer(byte[] buffer);
        /**
         * UsbInterface itself calls none of sendGGA, sendRemoteBuffer, readEpInData or
         * sendEpIn_Data.
         */
        protected abstract void sendGGA(byte[] buffer);
        protected abstract void sendRemoteBuffer(byte[] buffer);
        protected abstract int readEpInData(byte[] readBuffer) throws IOException;
        protected abstract void sendEpIn_Data();
        protected abstract void setUsbBaudRate(int mBaudRate) throws IOException;
        /**
         * Implementations call this after a successful open; it moves the outer link from
         * CONNECTING to CONNECTED and starts the reader.
         */
        protected void onUsbConnectionOpened() {
            usbInterface.onConnectionOpened();
        }
    }
    /**
     * Returns true at the first attached device with the matching vendor ID, and false for a null
     * or empty list.
     */
    private static boolean hasFtdiDevice(Context context) {
        UsbManager usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usblist = usbManager.getDeviceList();
        if (usblist == null || usblist.isEmpty()) {
            return false;
        }
        Iterator<Map.Entry<String, UsbDevice>> iter = usblist.entrySet().iterator();
        while (iter.hasNext()) {
            UsbDevice device = iter.next().getValue();
            // FTDI vendor ID
            if (device.getVendorId() == 1027) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same scan as hasFtdiDevice with the other vendor ID.
     */
    private static boolean hasCh34xDevice(Context context) {
        UsbManager usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usblist = usbManager.getDeviceList();
        if (usblist == null || usblist.isEmpty()) {
            return false;
        }
        Iterator<Map.Entry<String, UsbDevice>> iter = usblist.entrySet().iterator();
        while (iter.hasNext()) {
            UsbDevice device = iter.next().getValue();
            // CH34x vendor ID
            if (device.getVendorId() == 6790) {
                return true;
            }
        }
        return false;
    }
}
