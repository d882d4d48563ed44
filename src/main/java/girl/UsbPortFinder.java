/*
 * Matches a USB device's vendor and product IDs against the SupportedUsbDevices table. On a match
 * it wraps the device in a SupportedUsbDevices provider. The finder is a single, lazily created
 * instance.
 */
package girl;

import android.hardware.usb.UsbDevice;

import java.util.Map;

/**
 * 搜索可用的USB设备
 */
public class UsbPortFinder {


    private UsbPortFinder(){}

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * once, on demand, without explicit locking.
     */
    private static class SingletonHolder {
        static final UsbPortFinder INSTANCE = new UsbPortFinder();
    }

    public static UsbPortFinder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 查找USB Device
     */
    public UsbPortProvider findProvider(UsbDevice device) {
        int deviceVendorId = device.getVendorId();
        int deviceProductId = device.getProductId();

        Map<Integer, int[]> devices = SupportedUsbDevices.getSupportedDevices();
        for (Integer vendorId : devices.keySet()) {
            // The Integer key is unboxed for the comparison, so the IDs are compared by value.
            if(deviceVendorId != vendorId) {
                continue;
            }

            int[] productIds = devices.get(vendorId);
            for(int productId : productIds) {
                if (productId == deviceProductId) {
                    // A fresh provider is returned for each match; providers are not cached.
                    return new SupportedUsbDevices(device);
                }
            }
        }

        // Reached when the vendor is absent from the table or none of its product IDs match.
        return null;
    }

}
