/*
 * Keeps a single process-wide manager that picks one active video and control link from a USB host
 * device, a USB accessory or a wireless client, and routes display surfaces and listeners to it.
 * USB attach and detach broadcasts, a launch intent, or a scan of attached hardware decide which
 * link exists. A newly attached accessory or device replaces a link of another kind and carries
 * its surface over, while the wireless client is only created when no supported USB hardware is
 * found and wireless support is enabled. Listeners set before any link exists are kept in fields
 * and pushed onto each newly created link by applyListeners; surfaces are cached in static fields
 * and passed to the link when it is created. Callers obtain the instance, register surfaces and
 * listeners, then call checkConnectWithIntent; release unregisters the receiver, drops the link
 * and clears the singleton.
 */
package com.selrevio.imagetransmission.connection;

import app.solvolio.ConnectionInfo;
import app.solvolio.DoubleConnectionClient;

import accessory.AccessoryConnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.Surface;

import siyi.util.AppExecutors;

import com.selrevio.imagetransmission.camera.SYSDKCameraManager;
import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import usbhost.UsbDeviceConnection2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import transport.Connection;
import transport.CameraController;
import transport.ConnectionAttr;

import siyi.util.UsbDeviceUtil;

public class ConnectionManager {
    /**
     * Created lazily by getInstance and cleared by release, so a later getInstance builds a fresh
     * manager and registers a new receiver.
     */
    private static ConnectionManager instance;
    /**
     * Cached only while no link exists and handed to a link when it is created, so a surface
     * registered before any hardware appears still gets video.
     */
    private static Surface surfaceToDisplay;
    private static Surface secondSurfaceToDisplay;
    /**
     * Filled by applyWirelessUrl; checkUsbConnection only creates the wireless client when this is
     * non-null.
     */
    private ConnectionInfo wirelessConfig;
    private Context context;
    private ConnectionListener connectionListener;
    /**
     * The one active link; its concrete type (AccessoryConnection, UsbDeviceConnection2 or
     * DoubleConnectionClient) decides which attach handler replaces it and which type-specific
     * calls below apply.
     */
    private Connection connectionClient;
    private IRCProtocolListener rcProtocolListener;
    private IDecodeConfigListener decodeConfigListener;
    private IOSDInfoListener osdInfoListener;
    private FrameListener frameListener;
    private FrameListener secondFrameListener;
    private CameraController cameraController;
    private SYSDKCameraManager cameraManager;
    /**
     * Registered in the constructor and unregistered in release; each of the four USB actions goes
     * to its handler, and any other action is only logged.
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logcat.d("ConnectionManager", "action: " + action);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                onUsbDeviceAttached(usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                onUsbDeviceDetached(usbDevice);
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                onAoaDetached(usbAccessory);
            } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
                UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                onAoaAttached(usbAccessory);
            }
        }
    };

    /**
     * getInstance passes the application context, so the receiver registration is not tied to a
     * single activity.
     */
    private ConnectionManager(Context context) {
        this.context = context;
        registerUsbReceiver();
    }


    /**
     * Probes hardware in priority order: the first supported accessory wins, then the first
     * supported host device, and only if neither is found, the wireless client. Each find goes
     * through the same handler a broadcast would use, so a launch without an intent ends in the
     * same state as a plug-in event.
     */
    private void checkUsbConnection() {
        Logcat.d("ConnectionManager", "checkUsbConnectState..");
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbAccessory[] accessoryList = usbManager.getAccessoryList();
        if (accessoryList != null && accessoryList.length != 0) {
            for (UsbAccessory accessory : accessoryList) {
                if (UsbDeviceUtil.isSupportedAccessory(accessory)) {
                    onAoaAttached(accessory);
                    return;
                }
            }
        }
        // With several supported devices, the one chosen is simply the first in the map's value
        // iteration order.
        HashMap<String, UsbDevice> usbAllDevices = usbManager.getDeviceList();
        if (usbAllDevices.size() > 0) {
            for (UsbDevice usbDeviceAll : usbAllDevices.values()) {
                if (UsbDeviceUtil.isSupportedDevice(usbDeviceAll)) {
                    onUsbDeviceAttached(usbDeviceAll);
                    return;
                }
            }
        } else {
            Logcat.w("ConnectionManager", "no usb device attached");
        }

        // Wireless fallback is gated by a stored setting; when it is off and no USB hardware was
        // found, the method ends with no link.
        if (!SettingsConfig.getSupportWirelessConnection(context)) {
            return;
        }
        // no usb connection found, fall back to the wireless client
        if (wirelessConfig != null && connectionClient == null) {
            // The callbacks report type 2 to the app listener whatever type the client passes, and
            // on connect the camera manager is rebound if it was built for a different client
            // object.
            connectionClient = new DoubleConnectionClient(context, wirelessConfig, new ConnectionListener() {
                @Override
                public void onConnected(int type) {
                    notifyConnected(2);
                    if (cameraManager != null && !connectionClient.equals(cameraManager.getClient())) {
                        cameraManager.updateClient((DoubleConnectionClient) connectionClient);
                    }
                }

                @Override
                public void onDisconnected(int type) {
                    notifyDisconnected(2);
                }
            });
            // Stored listeners are attached before the surfaces are set, so frames decoded once a
            // surface is in place already have their receivers.
            applyListeners();
            Logcat.d("ConnectionManager", "mConnectionClient: " + connectionClient + ", mSurfaceToDisplay: " + surfaceToDisplay + "mSecondSurfaceToDisplay: " + secondSurfaceToDisplay);
            // The primary surface goes through onSurfaceCreated and the secondary through
            // setSurface, matching notifySurfaceCreate and notifySecondSurfaceCreate.
            if (surfaceToDisplay != null) {
                connectionClient.onSurfaceCreated(surfaceToDisplay);
            }
            if (secondSurfaceToDisplay != null) {
                connectionClient.setSurface(secondSurfaceToDisplay);
            }
        }
    }

    /**
     * Forwards a link type code to the app listener: the handlers here pass 0 for a host device, 1
     * for an accessory and 2 for wireless.
     */
    private void notifyConnected(int clientType) {
        if (connectionListener != null) {
            connectionListener.onConnected(clientType);
        }
    }

    /**
     * An unsupported accessory is only logged, and a supported one the current link already holds
     * is ignored. Otherwise the app is told type 1 connected, the link is replaced or created as
     * an AccessoryConnection, and the accessory is handed to it.
     */
    private void onAoaAttached(UsbAccessory usbAccessory) {

        if (UsbDeviceUtil.isSupportedAccessory(usbAccessory)) {

            if (connectionClient != null && usbAccessory.equals(connectionClient.getConnectedDevice())) {
                Logcat.w("ConnectionManager", "attached device is same to connected device " + usbAccessory);
                return;
            }

            notifyConnected(1);
        } else {
            Logcat.d("ConnectionManager", "onAoaAttached, invalid accessory: " + usbAccessory);
            return;
        }
        // 切换或新建 connection
        if (connectionClient != null && !(connectionClient instanceof AccessoryConnection)) {
            // The surface is read from the old link before disconnect so the video continues on
            // the new link; for example, a wireless link drawing on surface S is replaced by an
            // AccessoryConnection that receives S.
            Surface surface = connectionClient.getSurface();
            Logcat.d("ConnectionManager", "surface..." + surface);
            connectionClient.disconnect();
            connectionClient = new AccessoryConnection(context);
            if (surface != null) {
                Logcat.d("ConnectionManager", "set surface...");
                connectionClient.onSurfaceCreated(surface);
            }
            applyListeners();
        } else if (connectionClient == null) {
            connectionClient = new AccessoryConnection(context);
            if (surfaceToDisplay != null && !connectionClient.isDisconnected()) {
                Logcat.d("ConnectionManager", "set surface...");
                connectionClient.onSurfaceCreated(surfaceToDisplay);
            }
            applyListeners();
        }
        // Reached for a new link and also for an existing AccessoryConnection holding a different
        // accessory, so the link always learns of the newly attached one.
        connectionClient.onStateChanged(usbAccessory);

    }


    /**
     * Mirrors onAoaAttached for host-mode devices with type code 0, except that notifyConnected
     * runs before the same-device check, so re-attaching the current device still notifies the
     * listener.
     */
    private void onUsbDeviceAttached(UsbDevice device) {
        if (UsbDeviceUtil.isSupportedDevice(device)) {
            notifyConnected(0);
            if (connectionClient != null && device.equals(connectionClient.getConnectedDevice())) {
                Logcat.w("ConnectionManager", "attached device is same to connected device " + device);
                return;
            }

            // 切换或新建 connection
            if (connectionClient != null && !(connectionClient instanceof UsbDeviceConnection2)) {
                Surface surface = connectionClient.getSurface();
                Logcat.d("ConnectionManager", "surface..." + surface);
                connectionClient.disconnect();
                connectionClient = new UsbDeviceConnection2(context);
                if (surface != null) {
                    connectionClient.onSurfaceCreated(surface);
                }
                applyListeners();
            } else if (connectionClient == null) {
                // The typed local keeps the UsbDeviceConnection2 reference for the isDisconnected
                // check.
                UsbDeviceConnection2 mConnectionClient = new UsbDeviceConnection2(context);
                connectionClient = mConnectionClient;
                if (surfaceToDisplay != null && !mConnectionClient.isDisconnected()) {
                    Logcat.d("ConnectionManager", "set surface...");
                    connectionClient.onSurfaceCreated(surfaceToDisplay);
                }
                applyListeners();
            }
            // Runs after either branch and also when an existing UsbDeviceConnection2 held another
            // device.
            connectionClient.onStateChanged(device);
        }
    }

    /**
     * Covers both host-mode device events and accessory-mode events, so either kind of hardware
     * can switch the link at runtime.
     */
    private void registerUsbReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        context.registerReceiver(usbReceiver, intentFilter);
    }

    /**
     * Double-checked lazy creation under the class lock; only the first caller's context is used,
     * reduced to its application context.
     */
    public static ConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null)
                    instance = new ConnectionManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Pushes every stored non-null listener onto the current link, so it must run after
     * connectionClient is assigned. A wireless client takes the two frame listeners in slots 1 and
     * 2, while other links only get the first through addFrameListener.
     */
    private void applyListeners() {
        if (rcProtocolListener != null) {
            connectionClient.setRcProtocolListener(rcProtocolListener);
        }
        if (decodeConfigListener != null) {
            connectionClient.setDecodeConfigListener(decodeConfigListener);
        }
        if (osdInfoListener != null) {
            connectionClient.setOsdInfoListener(osdInfoListener);
        }
        if (frameListener != null) {
            if (connectionClient instanceof DoubleConnectionClient) {
                ((DoubleConnectionClient) connectionClient).setFrameListener(1, frameListener);
            } else {
                connectionClient.addFrameListener(frameListener);
            }
        }
        // The second-stream listener is only applied to the wireless client; the USB links get no
        // call for it.
        if (secondFrameListener != null && connectionClient instanceof DoubleConnectionClient) {

            ((DoubleConnectionClient) connectionClient).setFrameListener(2, secondFrameListener);

        }
    }

    /**
     * Uses the same type codes as notifyConnected.
     */
    private void notifyDisconnected(int clientType) {
        if (connectionListener != null) {
            connectionListener.onDisconnected(clientType);
        }
    }

    /**
     * Only an AccessoryConnection is told to detach, yet type 1 disconnection is reported even for
     * an unsupported accessory or another link type.
     */
    private void onAoaDetached(UsbAccessory usbAccessory) {
        if (UsbDeviceUtil.isSupportedAccessory(usbAccessory)) {
            if (connectionClient != null && connectionClient instanceof AccessoryConnection) {
                connectionClient.detach(usbAccessory);
            } else {
                Logcat.w("ConnectionManager", "mConnectionManager(" + connectionClient + ") is invalid type");
            }
        } else {
            Logcat.d("ConnectionManager", "onAoaDetached, invalid accessory: " + usbAccessory);
        }
        notifyDisconnected(1);
    }


    /**
     * Unlike onAoaDetached, an unsupported device produces no callback; a supported one reports
     * type 0 even when the active link is not a host-device link.
     */
    private void onUsbDeviceDetached(UsbDevice device) {
        if (UsbDeviceUtil.isSupportedDevice(device)) {
            if (connectionClient != null && connectionClient instanceof UsbDeviceConnection2) {
                connectionClient.detach(device);
            } else {
                Logcat.w("ConnectionManager", "mConnectionManager(" + connectionClient + ") is invalid type");
            }
            notifyDisconnected(0);
        }
    }


    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example on a second release, so the exception is caught and logged.
     */
    private void unregisterUsbReceiver() {
        try {
            context.unregisterReceiver(usbReceiver);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a launch or new intent: an accessory extra is tried first, then a device
     * extra, and with neither, or with no intent, a full scan.
     */
    public void checkConnectWithIntent(Intent intent) {
        if (intent != null) {
            UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            Logcat.d("ConnectionManager", "accessory: " + accessory);
            if (accessory != null) {
                onAoaAttached(accessory);
            } else {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Logcat.d("ConnectionManager", "usbDevice: " + usbDevice);
                if (usbDevice != null) {
                    onUsbDeviceAttached(usbDevice);
                } else {
                    checkUsbConnection();
                }
            }
        } else {
            checkUsbConnection();
        }
    }

    /**
     * Reuses one ConnectionInfo; new values only matter when checkUsbConnection next creates a
     * wireless client, since an existing client is not rebuilt.
     */
    void applyWirelessUrl(String protocol, String ip, String name) {
        if (wirelessConfig == null) {
            wirelessConfig = new ConnectionInfo();
        }
        wirelessConfig.setName(name);
        wirelessConfig.setVersion(protocol);
        wirelessConfig.setAddress(ip);
    }

    /**
     * Built once for the first wireless client seen and then reused; null whenever the current
     * link is not wireless.
     */
    public CameraController getCameraController() {
        if (connectionClient instanceof DoubleConnectionClient) {
            if (cameraController == null) {
                cameraController = new CameraController((DoubleConnectionClient) connectionClient);
            }
            return cameraController;
        }
        return null;
    }

    /**
     * Builds a manager bound to the wireless client if none exists yet; with no link, a
     * client-less manager is made on every call, replacing the stored one; with a USB link and no
     * manager yet, null is returned.
     */
    public SYSDKCameraManager getCameraManager() {

        if (cameraManager == null && connectionClient instanceof DoubleConnectionClient) {
            cameraManager = new SYSDKCameraManager((DoubleConnectionClient) connectionClient);
        } else if (connectionClient == null) {
            cameraManager = new SYSDKCameraManager();
        }

        return cameraManager;

    }

    public DoubleConnectionClient getClient() {
        if (connectionClient instanceof DoubleConnectionClient) {
            return ((DoubleConnectionClient) connectionClient);
        }
        return null;
    }

    /**
     * An empty list rather than null when no link exists.
     */
    public List<ConnectionAttr> getConnectionAttrs() {
        return connectionClient != null ? connectionClient.getClientInfoList() : new ArrayList<>();
    }

    public String getSDKVersion() {
        return "2.5.15";
    }

    /**
     * True with no link, or when the link reports itself disconnected.
     */
    public boolean isSurfaceAvailable() {
        return connectionClient != null ? connectionClient.isDisconnected() : true;
    }

    /**
     * Goes straight to a live link; otherwise it is cached for the wireless client built in
     * checkUsbConnection.
     */
    public void notifySecondSurfaceCreate(Surface surface) {
        Logcat.d("ConnectionManager", "notifySecondSurfaceCreate, surface: " + surface);
        if (connectionClient != null) {
            connectionClient.setSurface(surface);
        } else {
            Logcat.d("ConnectionManager", "device not connected yet, cache surface");
            secondSurfaceToDisplay = surface;
        }
    }

    /**
     * The cache is cleared whether or not a link exists, so a destroyed surface is never handed to
     * a later link.
     */
    public void notifySecondSurfaceDestroy(Surface surface) {
        Logcat.d("ConnectionManager", "notifySecondSurfaceDestroy, surface: " + surface);
        if (connectionClient != null) {
            connectionClient.destroySecondSurface(surface);
        }
        secondSurfaceToDisplay = null;
    }

    /**
     * The cached primary surface is read when any of the three link kinds is created.
     */
    public void notifySurfaceCreate(Surface surface) {
        Logcat.d("ConnectionManager", "notifySurfaceCreate, surface: " + surface);
        if (connectionClient != null) {
            connectionClient.onSurfaceCreated(surface);
        } else {
            Logcat.d("ConnectionManager", "device not connected yet, cache surface");
            surfaceToDisplay = surface;
        }
    }

    public void notifySurfaceDestroy(Surface surface) {
        Logcat.d("ConnectionManager", "notifySurfaceDestroy, surface: " + surface);
        if (connectionClient != null) {
            connectionClient.destroyFirstSurface(surface);
        }
        surfaceToDisplay = null;
    }

    /**
     * The receiver goes first so no broadcast can create a link during teardown; the RC listener
     * is detached from the link before disconnect.
     */
    public void release() {
        unregisterUsbReceiver();
        if (cameraManager != null) {
            cameraManager.clearListeners();
        }
        // Clearing the singleton makes the next getInstance build a new manager and register a new
        // receiver.
        instance = null;
        if (connectionClient != null) {
            connectionClient.setRcProtocolListener(null);
            connectionClient.disconnect();
            connectionClient = null;
        }
        surfaceToDisplay = null;
        rcProtocolListener = null;
        decodeConfigListener = null;
        osdInfoListener = null;
        AppExecutors.getInstance().shutdown();
    }

    /**
     * Only stored; link events reach it through notifyConnected and notifyDisconnected.
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * The listener is always stored, so applyListeners gives it to a later client too.
     */
    public void setDecodeConfigListener(IDecodeConfigListener decodeConfigListener) {

        this.decodeConfigListener = decodeConfigListener;
        if (connectionClient != null) {
            this.connectionClient.setDecodeConfigListener(decodeConfigListener);
        }
    }

    /**
     * Both fields are replaced, null included, and applyListeners skips nulls; a null is not
     * forwarded to the current link, so a listener set earlier stays attached there.
     */
    public void setFrameListeners(FrameListener firstListener, FrameListener secondListener) {
        this.frameListener = firstListener;
        this.secondFrameListener = secondListener;
        if (this.connectionClient != null) {
            if (firstListener != null) {
                if (connectionClient instanceof DoubleConnectionClient) {

                    ((DoubleConnectionClient) connectionClient).setFrameListener(1, frameListener);

                } else {
                    this.connectionClient.addFrameListener(frameListener);
                }
            }
            if (secondFrameListener != null && connectionClient instanceof DoubleConnectionClient) {

                ((DoubleConnectionClient) connectionClient).setFrameListener(2, secondFrameListener);

            }
        }
    }

    /**
     * Stored for later links and forwarded to the current one, null included.
     */
    public void setOsdInfoListener(IOSDInfoListener osdInfoListener) {

        this.osdInfoListener = osdInfoListener;
        if (connectionClient != null) {
            this.connectionClient.setOsdInfoListener(osdInfoListener);

        }
    }

    /**
     * Same pattern as the other setters; release sets this listener to null on the link before
     * disconnecting.
     */
    public void setRCProtocolListener(IRCProtocolListener listener) {

        this.rcProtocolListener = listener;
        if (this.connectionClient != null) {
            connectionClient.setRcProtocolListener(listener);
        }
    }


    /**
     * Goes through applyWirelessUrl with a fixed name value, so it only takes effect when
     * checkUsbConnection next creates a wireless client.
     */
    public void setWirelessUrl(String ip, String protocol) {
        applyWirelessUrl(ip, protocol, "192.168.144.12:5864");
    }

    /**
     * Ignored unless the active link is the wireless client.
     */
    public void updateVideoUrl(int cameraId, String url, boolean withSdk) {
        if (connectionClient instanceof DoubleConnectionClient) {
            ((DoubleConnectionClient) connectionClient).updateVideoUrl(cameraId, url, withSdk);
        }
    }
}
