/*
 * Hands every MAVLink read and write to one ConnectionBase driver held in usbConnection.
 * openConnection first tries to reopen the driver from an earlier open; if that throws, or no
 * driver exists yet, it builds a new one. It prefers a CH34x adapter, then a device with one of
 * the video vendor ids, and otherwise uses an accessory connection. The driver reports readiness
 * through ConnectionBase.onUsbConnectionOpened, which calls this link's onConnectionOpened. Reads
 * and writes before any open throw, while the side-channel calls are skipped and readEpInData
 * gives -1.
 */
package org.britevel.services.android.impl.communication.connection.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnectionTypes;

import java.io.IOException;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;
import timber.log.Timber;

/**
 * The USB link. It picks the driver from what is attached: a CH34x serial adapter, else an
 * image-transmission unit on its video interface, else the remote controller as a USB accessory.
 */
public class UsbConnection extends AndroidMavLinkConnection {

    private static final int CH34X_VENDOR_ID = 6790;
    /**
     * An attached device with any of these vendor ids selects the video driver.
     */
    private static final int[] VIDEO_VENDOR_IDS = {0x0, 1204, 2385, 1155, 43690};

    /**
     * Given to the CH34x and accessory drivers when they are built; the video driver gets the
     * connection type as its third argument instead.
     */
    private final int mBaudRate;
    private ConnectionBase usbConnection;

    public UsbConnection(Context parentContext, int baudRate) {
        super(parentContext);
        this.mBaudRate = baudRate;
    }

    @Override
    protected void openConnection(Bundle extras) throws IOException {
        // A driver kept from an earlier open is reopened first. If that throws, it is dropped and
        // a new driver is chosen below, so a device that has gone does not block switching to
        // another kind.
        if (usbConnection != null) {
            try {
                usbConnection.openUsbConnection(extras);
                Timber.d("Reusing previous usb connection.");
                return;
            } catch (IOException e) {
                Timber.e(e, "Previous usb connection is not usable.");
                usbConnection = null;
            }
        }

        // Only what is attached right now is checked, in this order; with both a CH34x adapter and
        // a video unit plugged in, the CH34x driver is used.
        if (hasDevice(mContext, CH34X_VENDOR_ID)) {
            usbConnection = new UsbCh34xConnection(mContext, this, mBaudRate);
            Timber.d("Using CH34x usb connection.");
        } else if (hasDevice(mContext, VIDEO_VENDOR_IDS)) {
            usbConnection = new UsbVideoConnection(mContext, this, MavLinkConnectionTypes.MAVLINK_CONNECTION_USB);
            Timber.d("Using usb video connection.");
        } else {
            // Fallback when neither check matches. Errors from its open go to the caller, and the
            // driver stays in usbConnection for the next reuse attempt.
            usbConnection = new UsbAccessoryConnection(mContext, this, mBaudRate);
            Timber.d("Using usb accessory connection.");
        }
        usbConnection.openUsbConnection(extras);
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // Throws only before any driver exists; after closeConnection the driver stays set and
        // calls still reach it.
        if (usbConnection == null) {
            throw new IOException("Uninitialized usb connection.");
        }
        return usbConnection.readDataBlock(buffer);
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if (usbConnection == null) {
            throw new IOException("Uninitialized usb connection.");
        }
        usbConnection.sendBuffer(buffer);
    }

    @Override
    protected void closeConnection() throws IOException {
        if (usbConnection != null) {
            usbConnection.closeUsbConnection();
        }
    }

    @Override
    protected void loadPreferences() {
    }

    @Override
    public int getConnectionType() {
        return MavLinkConnectionTypes.MAVLINK_CONNECTION_USB;
    }

    @Override
    public void setUsbBaudRate(byte baudRate) throws IOException {
        // Side-channel calls are skipped silently when no driver exists, unlike reads and writes.
        if (usbConnection != null) {
            usbConnection.setUsbBaudRate(baudRate);
        }
    }

    @Override
    public void sendInData() throws IOException {
        if (usbConnection != null) {
            usbConnection.sendEpIn_Data();
        }
    }

    @Override
    public int readEpInData(byte[] data) throws IOException {
        // -1 when no driver exists, otherwise the driver's own result.
        return usbConnection == null ? -1 : usbConnection.readEpInData(data);
    }

    @Override
    public void sendGGA(byte[] data) throws IOException {
        if (usbConnection != null) {
            usbConnection.sendGGA(data);
        }
    }

    @Override
    public void sendRemoteData(byte[] data) throws IOException {
        if (usbConnection != null) {
            usbConnection.sendRemoteBuffer(data);
        }
    }

    private static boolean hasDevice(Context context, int... vendorIds) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // A missing USB service or device list counts as no matching device.
        if (usbManager == null || usbManager.getDeviceList() == null) {
            return false;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // True on the first attached device whose vendor id is in the list; an empty list
            // always gives false.
            for (int vendorId : vendorIds) {
                if (device.getVendorId() == vendorId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One USB driver under the link.
     */
    abstract static class ConnectionBase {

        protected final Context mContext;
        protected final int mBaudRate;
        /** The CH34x driver, set by the driver class that uses it. */
        protected CH34xUARTDriver uartDriver;

        /**
         * The link that owns this driver; onUsbConnectionOpened reports readiness through it.
         */
        private final UsbConnection parentConnection;

        protected ConnectionBase(Context context, UsbConnection parentConnection, int baudRate) {
            this.mContext = context;
            this.parentConnection = parentConnection;
            this.mBaudRate = baudRate;
        }

        protected abstract void openUsbConnection(Bundle extras) throws IOException;

        protected abstract void closeUsbConnection() throws IOException;

        protected abstract int readDataBlock(byte[] readBuffer) throws IOException;

        protected abstract void sendBuffer(byte[] buffer);

        protected abstract void sendGGA(byte[] buffer);

        protected abstract void sendRemoteBuffer(byte[] buffer);

        protected abstract int readEpInData(byte[] readBuffer) throws IOException;

        protected abstract void sendEpIn_Data();

        protected abstract void setUsbBaudRate(int baudRate) throws IOException;

        /**
         * Called by the driver once its device is ready; the link then counts as connected.
         */
        protected void onUsbConnectionOpened(Bundle extras) {
            parentConnection.onConnectionOpened(extras);
        }
    }
}
