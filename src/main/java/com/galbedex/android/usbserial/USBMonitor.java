/*
 * Wraps UsbManager with a broadcast receiver that, between register and unregister, turns
 * permission results, attach and detach broadcasts into listener calls, filtered through accepts.
 * Open connections are kept in ctrlBlocks under the device name. processConnect reuses an entry or
 * opens a new one, and detach and destroy close and drop entries. requestPermission can ask the
 * user only while registered, because permissionIntent exists only then.
 */
package com.galbedex.android.usbserial;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Watches USB devices that pass the device filters: reports attach and detach, asks for
 * permission, opens a granted device and reports it as connected with its control block.
 */
public final class USBMonitor {

    public static final String ACTION_USB_PERMISSION = "com.galbedex.android.usbserial.USB_PERMISSION";

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        /**
         * createNew is true when the device was opened for this call.
         */
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        /**
         * Permission was refused.
         */
        void onCancel();
    }

    /**
     * The open connection of one device.
     */
    public static final class UsbControlBlock {
        public final UsbDevice device;
        public final UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public void close() {
            connection.close();
        }
    }

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final List<DeviceFilter> filters = new ArrayList<>();
    /**
     * Keyed by UsbDevice.getDeviceName(). The receiver and callers may touch it on different
     * threads, so every access locks the map itself.
     */
    private final HashMap<String, UsbControlBlock> ctrlBlocks = new HashMap<>();
    private PendingIntent permissionIntent;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // For a permission broadcast without a device, the result is treated as refused.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_USB_PERMISSION.equals(action)) {
                // A missing grant extra defaults to false, so it also counts as refused.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                    processConnect(device);
                } else {
                    listener.onCancel();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // Attach is reported only for devices that pass the filters, while detach below is
                // reported for any device.
                if (device != null && accepts(device)) {
                    listener.onAttach(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                if (device != null) {
                    UsbControlBlock block;
                    synchronized (ctrlBlocks) {
                        // The entry is removed under the lock, but closed and reported outside it,
                        // so listener code never runs while the map is locked.
                        block = ctrlBlocks.remove(device.getDeviceName());
                    }
                    if (block != null) {
                        block.close();
                        listener.onDisconnect(device, block);
                    }
                    // onDettach follows onDisconnect, and it fires even for a device that was
                    // never opened.
                    listener.onDettach(device);
                }
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        // getSystemService can return null, which getDeviceList and requestPermission check for.
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * The entries are copied into the monitor's own list. A null or empty argument clears it,
     * which makes accepts take every device.
     */
    public void setDeviceFilter(List<DeviceFilter> filters) {
        this.filters.clear();
        if (filters != null) {
            this.filters.addAll(filters);
        }
    }

    /**
     * Starts watching; devices already plugged in are reported as attached.
     */
    public synchronized void register() {
        // permissionIntent doubles as the registered flag: it is non-null exactly between register
        // and unregister, so a second register does nothing.
        if (permissionIntent != null) {
            return;
        }
        // From API 31 the mutability must be stated. A mutable intent lets the system add
        // EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the result.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        permissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), flags);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter);
        // Devices already present are reported only after the receiver is registered.
        for (UsbDevice device : getDeviceList()) {
            listener.onAttach(device);
        }
    }

    /**
     * Stops watching; devices stay open.
     */
    public synchronized void unregister() {
        if (permissionIntent == null) {
            return;
        }
        // The flag is cleared before unregistering, so a failed unregisterReceiver still leaves
        // the monitor stopped and register can run again.
        permissionIntent = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops watching and closes every device it opened.
     */
    public void destroy() {
        unregister();
        synchronized (ctrlBlocks) {
            // Every block is closed while the lock is held, and the map is then emptied so later
            // detaches find nothing to close.
            for (UsbControlBlock block : ctrlBlocks.values()) {
                block.close();
            }
            ctrlBlocks.clear();
        }
    }

    /**
     * Attached devices that pass the filters (all of them when no filter is set).
     */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> result = new ArrayList<>();
        if (usbManager == null) {
            return result;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (accepts(device)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Connects at once when permission is already held, otherwise asks the user.
     */
    public void requestPermission(UsbDevice device) {
        if (device == null || usbManager == null) {
            return;
        }
        // With permission already held, the connect and its onConnect run on the caller's thread.
        if (usbManager.hasPermission(device)) {
            processConnect(device);
        } else if (permissionIntent != null) {
            usbManager.requestPermission(device, permissionIntent);
        } else {
            // When not registered there is no intent to ask with, so the request is reported as
            // cancelled.
            listener.onCancel();
        }
    }

    private boolean accepts(UsbDevice device) {
        if (filters.isEmpty()) {
            return true;
        }
        for (DeviceFilter f : filters) {
            if (f.matches(device)) {
                return true;
            }
        }
        return false;
    }

    private void processConnect(UsbDevice device) {
        UsbControlBlock block;
        boolean createNew = false;
        synchronized (ctrlBlocks) {
            // The check and the insert sit in one locked block, so two connects for the same
            // device open it once and the second gets createNew false.
            block = ctrlBlocks.get(device.getDeviceName());
            if (block == null) {
                UsbDeviceConnection connection = usbManager.openDevice(device);
                if (connection == null) {
                    // Nothing is stored when opening fails, so a later request tries again.
                    listener.onCancel();
                    return;
                }
                block = new UsbControlBlock(device, connection);
                ctrlBlocks.put(device.getDeviceName(), block);
                createNew = true;
            }
        }
        // Called outside the lock, as on detach.
        listener.onConnect(device, block, createNew);
    }
}
