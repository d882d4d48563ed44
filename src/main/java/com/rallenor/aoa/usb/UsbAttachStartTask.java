/*
 * Runnable that UsbDeviceReceiver starts on a new thread after an attach, running
 * UsbDeviceHelper.readUsbStream on the receiver's helper.
 */
package com.rallenor.aoa.usb;

import com.rallenor.aoalibrary.host.UsbDeviceHelper;

public final class UsbAttachStartTask implements Runnable {

    public final UsbDeviceReceiver owner;

    public UsbAttachStartTask(UsbDeviceReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        UsbDeviceHelper.readUsbStream(owner.helper);
    }
}
