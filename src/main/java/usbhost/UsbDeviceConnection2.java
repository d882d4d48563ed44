/*
 * Opens the remote controller over USB host mode by one of two routes. If the app already holds
 * permission, onStateChanged opens the device at once; otherwise it records the device as pending,
 * asks the system, and the broadcast receiver opens it when the grant arrives. openDevice sets
 * port, device and wrapper together, and only after the port has opened; close clears them and
 * serves both detach and disconnect. The receiver is registered in the constructor and
 * unregistered in disconnect, so a grant that arrives after disconnect opens nothing.
 */
package usbhost;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.selrevio.imagetransmission.contract.parser.WiredRcFrameParser;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;

import girl.UsbPort;
import girl.UsbPortFinder;
import girl.UsbPortProvider;
import transport.WiredConnection;
import wrapper.RcWrapper;

/**
 * Link to the remote controller as a USB device in host mode. The first bulk port of the device
 * carries the framed protocol, read by WiredRcFrameParser through an RcWrapper. Without USB
 * permission for the device it asks for it and opens the device once granted. The rest is shared
 * with the accessory link in WiredConnection.
 */
public class UsbDeviceConnection2 extends WiredConnection {
    private static final String TAG = "UsbDeviceConnection";
    /**
     * Used by both the permission request and the receiver's filter; the request intent names this
     * app's package, so the answer comes back here.
     */
    private static final String ACTION_USB_PERMISSION = "com.selrevio.imagetransmission.USB_PERMISSION";
    /**
     * Connection type 0: USB device, as ConnectionManager reports it.
     */
    private static final int CONNECTION_TYPE = 0;

    private final Context context;
    private UsbPort port;
    private UsbDevice device;
    /**
     * The device waiting for a permission answer; only a grant for this device opens anything.
     */
    private UsbDevice pendingDevice;

    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_USB_PERMISSION.equals(intent.getAction())) {
                return;
            }
            UsbDevice granted = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            boolean allowed = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            Logcat.d(TAG, "usb permission for " + granted + ": " + allowed);
            // A denial, or a grant for another device, changes nothing. Clearing the pending
            // device first means a repeated grant broadcast finds no match and opens nothing a
            // second time.
            if (allowed && granted != null && granted.equals(pendingDevice)) {
                pendingDevice = null;
                openDevice(granted);
            }
        }
    };

    public UsbDeviceConnection2(Context context) {
        super(TAG, new WiredRcFrameParser(context, CONNECTION_TYPE), CONNECTION_TYPE, "USB");
        this.context = context;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // From API 33 a receiver registered at runtime must say whether other apps may reach it;
        // this one is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(permissionReceiver, filter);
        }
    }

    /**
     * Opens the attached device, unless it is the one already open.
     */
    @Override
    public void onStateChanged(Object state) {
        if (!(state instanceof UsbDevice)) {
            return;
        }
        UsbDevice usbDevice = (UsbDevice) state;
        if (usbDevice.equals(device) && wrapper != null) {
            Logcat.d(TAG, "device already open: " + usbDevice);
            return;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (!usbManager.hasPermission(usbDevice)) {
            pendingDevice = usbDevice;
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            // From API 31 the PendingIntent must be mutable, so that the system can add the device
            // and grant extras that the receiver reads.
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 0, intent, flags));
            return;
        }
        openDevice(usbDevice);
    }

    private void openDevice(UsbDevice usbDevice) {
        // Releases any device opened before, so at most one port is held at a time.
        close();
        UsbPortProvider provider = UsbPortFinder.getInstance().findProvider(usbDevice);
        if (provider == null || provider.getPorts().isEmpty()) {
            Logcat.e(TAG, "no port on device: " + usbDevice);
            return;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
        if (connection == null) {
            Logcat.e(TAG, "failed to open device: " + usbDevice);
            return;
        }
        UsbPort usbPort = provider.getPorts().get(0);
        try {
            usbPort.open(connection);
        } catch (IOException e) {
            Logcat.e(TAG, "failed to open port of " + usbDevice, e);
            // The port did not open, so the connection is closed here.
            connection.close();
            return;
        }
        port = usbPort;
        device = usbDevice;
        wrapper = new RcWrapper(parser, usbPort);
        // Reopening after disconnect makes isDisconnected report false again.
        disconnected = false;
        Logcat.d(TAG, "device opened: " + usbDevice);
    }

    @Override
    public void detach(Object state) {
        // A null argument closes whatever is open; the detach of another device leaves this link
        // alone.
        if (state == null || state.equals(device)) {
            close();
        }
    }

    @Override
    protected void close() {
        // The wrapper is released before the port closes, so its reading stops first. A failing
        // port close is only logged, and the fields are still cleared.
        releaseWrapper();
        if (port != null) {
            try {
                port.close();
            } catch (IOException e) {
                Logcat.e(TAG, "failed to close port", e);
            }
            port = null;
        }
        device = null;
    }

    @Override
    public Object getConnectedDevice() {
        return device;
    }

    @Override
    public void disconnect() {
        // The parent marks the link disconnected, closes it and releases the parser; the receiver
        // is unregistered only after that.
        super.disconnect();
        try {
            context.unregisterReceiver(permissionReceiver);
        } catch (IllegalArgumentException e) {
            // A second disconnect finds the receiver already gone; that exception is only logged.
            Logcat.w(TAG, "permission receiver not registered");
        }
    }
}
