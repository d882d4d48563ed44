package com.galbedex.fpvlibrary.utils;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public final class BusinessUtils {

    private BusinessUtils() {
    }

    /**
     * A UART video device is a USB serial bridge: it has an interface with a bulk IN and a bulk
     * OUT endpoint. Null is no such device.
     */
    public static boolean deviceIsUartVideoDevice(UsbDevice device) {
        return device != null && findBulkInterface(device) != null;
    }

    /**
     * The first interface with both a bulk IN and a bulk OUT endpoint, or null.
     */
    public static UsbInterface findBulkInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (findBulkEndpoint(intf, UsbConstants.USB_DIR_IN) != null
                    && findBulkEndpoint(intf, UsbConstants.USB_DIR_OUT) != null) {
                return intf;
            }
        }
        return null;
    }

    public static UsbEndpoint findBulkEndpoint(UsbInterface intf, int direction) {
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direction) {
                return ep;
            }
        }
        return null;
    }
}
