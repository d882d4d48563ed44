package siyi.util;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;

import com.selrevio.imagetransmission.log.Logcat;

public class UsbDeviceUtil {

	/**
	 * Check whether the usb accessory matches the default accessory mode.
	 */
	public static boolean isSupportedAccessory(UsbAccessory accessory) {
		if (accessory == null) return false;
		String manufacturer = accessory.getManufacturer();
		String model = accessory.getModel();

		// Both strings must match exactly and case-sensitively; a null manufacturer or model gives
		// false.
		if ("SIYI".equals(manufacturer) && "android.usbaoa".equals(model))
			return true;
		else
			return false;
	}


    /**
     * Return true if the device matches the supported vendor and product id.
     */
	public static boolean isSupportedDevice(UsbDevice device) {
	    if (device == null) {
	        return false;
        }
		int productId = device.getProductId();
		int vendorId = device.getVendorId();
        // Vendor and product id must both match; any other device is logged and rejected.
        if (productId == 0x5742 && vendorId == 0x0485) {
            return true;
        } else {
            Logcat.e("DriverUtil", "not match device: " + device);
            return false;
        }
	}
}
