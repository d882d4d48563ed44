/*
 * Runnable that runs UsbDeviceHelper.readUsbStream on a helper held directly rather than through a
 * UsbDeviceReceiver.
 */
package com.rallenor.aoa.usb;

import com.rallenor.aoalibrary.host.UsbDeviceHelper;

public final class UsbDeviceStartTask implements Runnable {

    public final UsbDeviceHelper helper;

    public UsbDeviceStartTask(UsbDeviceHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        UsbDeviceHelper.readUsbStream(helper);
    }
}
