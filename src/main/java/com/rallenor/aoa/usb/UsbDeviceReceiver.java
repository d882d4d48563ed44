/*
 * Handles host-mode USB broadcasts for a UsbDeviceHelper, using usbStatus 0 for a device in use
 * and 1 after a detach. A granted permission while usbStatus isn't 0 configures the device. An
 * attach while usbStatus is 1 scans for devices. If either leaves usbStatus at 0, it sends video
 * start and starts a read thread. A detach while usbStatus is 0 sets it to 1, releases the claimed
 * interfaces, closes the connection and calls onDisconnect on each live listener.
 */
package com.rallenor.aoa.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import com.rallenor.aoalibrary.host.UsbDeviceHelper;
import com.rallenor.aoalibrary.host.UsbDeviceListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class UsbDeviceReceiver extends BroadcastReceiver {

    public final UsbDeviceHelper helper;

    public UsbDeviceReceiver(UsbDeviceHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.android.example.USB_DEVICE_PERMISSION".equals(action)) {
            Log.e("UsbDeviceHelper", "usb ACTION_USB_PERMISSION");
            // Cleared first, even when the broadcast is then ignored.
            helper.isRequestPermission = false;
            // At 0 a device is already running, so a late grant does not start a second read
            // thread.
            if (helper.usbStatus == 0)
                return;
            synchronized (this) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        Log.e("UsbDeviceHelper", "BroadcastReceiver ACTION_USB_PERMISSION");
                        helper.usbDevice = device;
                        try {
                            helper.configureDevice();
                            // The stream is started only when configuring leaves usbStatus at 0;
                            // otherwise the device is stored but nothing is read.
                            if (helper.usbStatus == 0) {
                                helper.sendVideoStart();
                                // The read runs on its own thread, not on the thread delivering
                                // this broadcast.
                                new Thread(new UsbPermissionStartTask(this)).start();
                            }
                        } catch (Exception e) {
                            // A failure is only logged; usbDevice keeps the granted device.
                            Log.e("UsbDeviceHelper", "usb device start failed after permission", e);
                        }

                    }
                } else {
                    Log.d("UsbDeviceHelper", "permission denied for device " + device);
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            Log.e("UsbDeviceHelper", "Detecting the usb remove " + helper.usbStatus + "    " + helper.interfaceCount);
            synchronized (this) {
                // Only a running device is torn down; any other status makes the detach a no-op.
                if (helper.usbStatus == 0) {
                    Toast.makeText(context, "AR8020 USB 断开连接！", Toast.LENGTH_SHORT).show();
                    Log.e("UsbDeviceHelper", String.format("UsbStatus = %d", helper.usbStatus));

                    // Set first, so a repeated detach skips this block and the next attach, which
                    // requires 1, is accepted.
                    helper.usbStatus = 1;
                    for (int i = 0; i < helper.interfaceCount; i++) {
                        Log.e("AcmePlayer", "Detecting the usb remove " + "   check " + i);

                        // Each interface is released on the connection before that connection is
                        // closed below.
                        boolean result = helper.usbConnection.releaseInterface(helper.interfaces[i]);
                        Log.e("AcmePlayer", "releaseInterface result is:" + result);
                    }
                    // Entries are nulled in a second pass after all releases; interfaceCount
                    // itself is left unchanged.
                    for (int i = 0; i < helper.interfaceCount; i++)
                        helper.interfaces[i] = null;
                    helper.usbConnection.close();
                    helper.usbConnection = null;
                    helper.usbDevice = null;
                    // Listeners are walked under the helper's monitor; cleared weak references are
                    // skipped, not removed.
                    synchronized (helper) {
                        Iterator it = helper.listeners.iterator();
                        while (it.hasNext()) {
                            WeakReference ref = (WeakReference) it.next();
                            if (ref != null && ref.get() != null)
                                ((UsbDeviceListener) ref.get()).onDisconnect();
                        }
                    }
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            Log.e("UsbDeviceHelper", "Detecting the usb adding");

            synchronized (this) {
                // Any other value, including 0 while a device runs, ignores the attach.
                if (1 == helper.usbStatus) {
                    Toast.makeText(context, "AR8020 USB 已连接！", Toast.LENGTH_SHORT).show();
                    try {
                        helper.scanDevices();
                        // As with permission, starting depends on scanDevices leaving usbStatus at
                        // 0.
                        if (helper.usbStatus == 0) {
                            helper.sendVideoStart();
                            new Thread(new UsbAttachStartTask(this)).start();
                        }
                    } catch (Exception e) {
                        Log.e("UsbDeviceHelper", "usb device start failed on attach", e);
                    }
                }
            }
        }
    }
}
