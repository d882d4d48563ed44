/*
 * Represents one USB match rule of five integer fields, parsed from an XML resource by
 * getDeviceFilters through intAttr. matches(UsbDevice) applies the vendor and product ids to the
 * device itself. The class, subclass and protocol triple may match the device or any one of its
 * interfaces.
 */
package com.galbedex.android.usbserial;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One usb-device entry of a device filter XML resource. An attribute left out (-1) matches any
 * value.
 */
public final class DeviceFilter {

    public final int vendorId;
    public final int productId;
    public final int deviceClass;
    public final int deviceSubclass;
    public final int deviceProtocol;

    public DeviceFilter(int vendorId, int productId, int deviceClass, int deviceSubclass, int deviceProtocol) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceClass = deviceClass;
        this.deviceSubclass = deviceSubclass;
        this.deviceProtocol = deviceProtocol;
    }

    /**
     * Reads every usb-device element of the XML resource, e.g.
     * {@code <usb-device vendor-id="1155" product-id="22336" />}.
     */
    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        // The parser is closed in finally, whether parsing ends normally or fails.
        XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
        try {
            int event = parser.getEventType();
            // Walks the events one by one. Only start tags named usb-device produce a filter, and
            // other elements are passed over.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(
                            intAttr(parser, "vendor-id"),
                            intAttr(parser, "product-id"),
                            intAttr(parser, "class"),
                            intAttr(parser, "subclass"),
                            intAttr(parser, "protocol")));
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return filters;
    }

    private static int intAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A missing or empty attribute becomes -1, the wildcard.
        if (value == null || value.isEmpty()) {
            return -1;
        }
        try {
            // Integer.decode reads decimal, 0x or # hex, and leading-zero octal. Both "1155" and
            // "0x0483" give 1155, while "010" gives 8.
            return Integer.decode(value);
        } catch (NumberFormatException e) {
            // An unparsable value also becomes -1, so that attribute then matches any value.
            return -1;
        }
    }

    private boolean matches(int cls, int subclass, int protocol) {
        // A field at -1 is skipped. The others must all match the same triple, taken from either
        // the device or a single interface.
        return (deviceClass == -1 || deviceClass == cls)
                && (deviceSubclass == -1 || deviceSubclass == subclass)
                && (deviceProtocol == -1 || deviceProtocol == protocol);
    }

    /**
     * Ids must match; class, subclass and protocol may match the device or any of its interfaces.
     */
    public boolean matches(UsbDevice device) {
        // Vendor and product ids are compared only with the device, never with its interfaces.
        if (vendorId != -1 && device.getVendorId() != vendorId) {
            return false;
        }
        if (productId != -1 && device.getProductId() != productId) {
            return false;
        }
        if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        // The first interface whose triple matches is enough.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }
}
