/*
 * Stand-in for the WCH CH34x USB-serial driver (cn.wch.ch34xuartdriver.CH34xUARTDriver, a vendor
 * jar with no Maven coordinates). Written from the callers in
 * org.britevel...connection.usb/update.UsbCh34xConnection: it finds the first CH34x device (vendor
 * 0x1A86), opens it through the Android USB host API and moves bytes over its bulk endpoints.
 * SetConfig does not program the chip's line settings (the vendor's control requests are not
 * known here); it only records them.
 */
package cn.wch.ch34xuartdriver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class CH34xUARTDriver {

    private static final int VENDOR_ID = 0x1A86;
    private static final int TIMEOUT_MS = 200;

    private final UsbManager usbManager;
    private final Context context;
    private final String permissionAction;

    private UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint bulkIn;
    private UsbEndpoint bulkOut;
    private int baudRate;

    public UsbDeviceConnection mDeviceConnection;

    public CH34xUARTDriver(UsbManager usbManager, Context context, String permissionAction) {
        this.usbManager = usbManager;
        this.context = context;
        this.permissionAction = permissionAction;
    }

    /** 0 when a CH34x device is attached and usable, -1 otherwise; asks for permission if needed. */
    public int ResumeUsbPermission() {
        device = findDevice();
        if (device == null) {
            return -1;
        }
        if (!usbManager.hasPermission(device)) {
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);
            usbManager.requestPermission(device, pi);
            return -2;
        }
        return 0;
    }

    /** Opens the device: 0 on success, -1 when it cannot be opened. */
    public int ResumeUsbList() {
        if (device == null) {
            device = findDevice();
        }
        if (device == null || !usbManager.hasPermission(device)) {
            return -1;
        }
        mDeviceConnection = usbManager.openDevice(device);
        return mDeviceConnection == null ? -1 : 0;
    }

    /** Claims the data interface and finds its bulk endpoints. */
    public boolean UartInit() {
        if (mDeviceConnection == null || device.getInterfaceCount() == 0) {
            return false;
        }
        usbInterface = device.getInterface(0);
        if (!mDeviceConnection.claimInterface(usbInterface, true)) {
            return false;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkIn = endpoint;
                } else {
                    bulkOut = endpoint;
                }
            }
        }
        return bulkIn != null && bulkOut != null;
    }

    public boolean SetConfig(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        this.baudRate = baudRate;
        return mDeviceConnection != null;
    }

    /** Reads up to length bytes; returns the count read, 0 on timeout, -1 when not open. */
    public int ReadData(byte[] data, int length) {
        if (mDeviceConnection == null || bulkIn == null) {
            return -1;
        }
        int n = mDeviceConnection.bulkTransfer(bulkIn, data, Math.min(length, data.length), TIMEOUT_MS);
        return Math.max(n, 0);
    }

    /** Writes length bytes; returns the count written or a negative value on failure. */
    public int WriteData(byte[] data, int length) {
        if (mDeviceConnection == null || bulkOut == null) {
            return -1;
        }
        return mDeviceConnection.bulkTransfer(bulkOut, data, length, TIMEOUT_MS);
    }

    public void CloseDevice() {
        if (mDeviceConnection != null) {
            if (usbInterface != null) {
                mDeviceConnection.releaseInterface(usbInterface);
            }
            mDeviceConnection.close();
            mDeviceConnection = null;
        }
        usbInterface = null;
        bulkIn = null;
        bulkOut = null;
    }

    private UsbDevice findDevice() {
        if (usbManager == null || usbManager.getDeviceList() == null) {
            return null;
        }
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (d.getVendorId() == VENDOR_ID) {
                return d;
            }
        }
        return null;
    }
}
