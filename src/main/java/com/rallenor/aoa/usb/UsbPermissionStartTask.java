/*
 * Runnable that UsbDeviceReceiver starts on a new thread once permission is granted and the device
 * configured, running readUsbStream on the receiver's helper.
 */
package com.rallenor.aoa.usb;

import com.rallenor.aoalibrary.host.UsbDeviceHelper;

public final class UsbPermissionStartTask implements Runnable {

    public final UsbDeviceReceiver owner;

    public UsbPermissionStartTask(UsbDeviceReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        UsbDeviceHelper.readUsbStream(owner.helper);
    }
}
