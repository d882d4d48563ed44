/*
 * Finds a USB device by vendor ID and opens it through the Android USB host API. It then claims
 * the device's interfaces and picks out IN endpoints for video, audio and control data, plus one
 * OUT endpoint for commands. The usual order is onResume, then scanDevices, then configureDevice;
 * once connected, onResume sends a start command and launches a background task. readUsbStream
 * loops on the shared connection, copies each completed request's bytes and hands them to every
 * live, weakly held listener, then requeues the request. usbStatus is the shared flag: onDestroy
 * resets it, and the read loop exits when it sees the change.
 */
package com.rallenor.aoalibrary.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.rallenor.aoa.usb.UsbDeviceReceiver;
import com.rallenor.aoa.usb.UsbDeviceStartTask;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class UsbDeviceHelper {
    /**
     * Volatile so that the double-checked creation in getInstance makes a fully built helper
     * visible to other threads.
     */
    public volatile static UsbDeviceHelper instance = null;
    /**
     * getInstance passes the application context, so the registered receiver is tied to the
     * application and not to an Activity.
     */
    public final Context context;
    public UsbManager usbManager;
    public UsbDevice usbDevice = null;
    public UsbDeviceConnection usbConnection;
    public static final int USB_CONNECTED = 0;
    public static final int USB_DISCONNECT = 1;
    /**
     * Starts disconnected. In this class only configureDevice sets it to connected, and only
     * onDestroy sets it back.
     */
    public int usbStatus = USB_DISCONNECT;
    /**
     * Keeps configureDevice from raising a second permission dialog while one is pending; it is
     * cleared once permission is found.
     */
    public boolean isRequestPermission = false;
    public UsbEndpoint videoEndpoint;
    public UsbEndpoint audioEndpoint;
    public UsbEndpoint dataEndpoint;
    public UsbEndpoint outEndpoint;
    /**
     * Holds WeakReference<UsbDeviceListener> entries and is guarded by this helper's monitor.
     * Being weak, an entry does not keep its listener alive: cleared entries are skipped during
     * dispatch and dropped only by removeListener.
     */
    public ArrayList listeners = new ArrayList<>(0);
    public int interfaceCount = 0;
    /**
     * Fixed five slots; interfaceCount says how many of them configureDevice filled for the
     * current device.
     */
    public final UsbInterface[] interfaces = new UsbInterface[5];
    /**
     * These three arrays each hold the latest packet copied by readUsbStream for their stream,
     * replaced by a new array on every packet.
     */
    public byte[] videoData = null;
    public byte[] audioData = null;
    public byte[] ctrlData = null;


    /**
     * Registers the receiver for the permission action and for device attach and detach. The
     * custom action string must match the one that configureDevice puts into its permission
     * PendingIntent, or the permission result is never delivered here.
     */
    public UsbDeviceHelper(Context context) {
        UsbDeviceReceiver usbDeviceReceiver = new UsbDeviceReceiver(this);
        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.example.USB_DEVICE_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        context.registerReceiver(usbDeviceReceiver, filter);
    }

    /**
     * Only the first call's context is used; later calls return the same helper whatever context
     * they pass.
     */
    public static UsbDeviceHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (UsbDeviceHelper.class) {
                if (null == instance) {
                    instance = new UsbDeviceHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Every listed device whose vendor ID is in the fixed set is assigned to usbDevice in turn, so
     * with several matches the last one visited wins, and HashMap order decides which that is.
     * With no match, usbDevice keeps its earlier value.
     */
    public final void scanDevices() {
        if (null == usbManager) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        // Without the USB system service there is nothing to scan, so configureDevice is not
        // reached.
        if (null == usbManager) return;;
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Log.i("UsbDeviceHelper", "usb device:" + deviceList.size());
        Iterator<UsbDevice> usbDeviceIterator = deviceList.values().iterator();
        ArrayList<String> listDevices = new ArrayList<>();
        while (usbDeviceIterator.hasNext()) {
            UsbDevice device = usbDeviceIterator.next();
            listDevices.add(String.valueOf(device.getVendorId()));
            listDevices.add(String.valueOf(device.getProductId()));
            if (device.getVendorId() == 0
                    || device.getVendorId() == 0x4B4
                    || device.getVendorId() == 0x951
                    || device.getVendorId() == 0x483
                    || device.getVendorId() == 0xAAAA) {
                usbDevice = device;
                Log.i("UsbDeviceHelper", "Found devices");
            }
        }
        // Runs even when nothing matched; configureDevice returns early on a null device.
        configureDevice();
    }

    /**
     * Duplicates are found by identity, skipping null and cleared entries, so adding the same
     * listener twice leaves one entry.
     */
    public synchronized void addListener(@NonNull UsbDeviceListener listener) {
        if (null == listeners) {
            listeners = new ArrayList<>();
        } else {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<UsbDeviceListener> listenerWeakReference = (WeakReference<UsbDeviceListener>) iterator.next();
                if (null == listenerWeakReference || null == listenerWeakReference.get()) continue;
                if (listenerWeakReference.get() == listener) {
                    return;
                }
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Opens the chosen device, claims its interfaces and maps endpoints by number. usbStatus
     * becomes connected only when video, audio and data IN endpoints are all found. Without
     * permission it requests it once and returns; a later call must retry after the grant.
     */
    public final void configureDevice() {
        if (null == usbDevice) {
            Log.i("UsbDeviceHelper", "Can not found usb devices!");
            return;
        }
        // Caps the count at the array size: a device with 7 interfaces stores 5, one with 2 stores
        // 2.
        interfaceCount = Math.min(usbDevice.getInterfaceCount(), interfaces.length);
        Log.e("ArtosynPlayer","interfaceCount is:"+interfaceCount);
        if (interfaceCount < 1) {
            return;
        }

        for (int i = 0; i < interfaceCount; i++) {
            interfaces[i] = usbDevice.getInterface(i);
        }

        if (null != interfaces[0]) {
            if (usbManager.hasPermission(usbDevice)) {
                isRequestPermission = false;
                UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
                if (null == connection) {
                    return;
                }
                usbConnection = connection;
                Log.e("UsbDeviceHelper", String.format("UsbStatus = %d", usbStatus));
                // Cleared first so that endpoints left from an earlier attempt cannot satisfy the
                // connected check below.
                videoEndpoint = null;
                audioEndpoint = null;
                dataEndpoint = null;

                for (int i = 0; i < interfaceCount; i++) {
                    // Forcing the claim detaches any kernel driver bound to the interface;
                    // interfaces that cannot be claimed are skipped along with their endpoints.
                    if (connection.claimInterface(interfaces[i], true)) {
                        int end = interfaces[i].getEndpointCount();
                        for (int j = 0; j < end; j++) {
                             UsbEndpoint ep = interfaces[i].getEndpoint(j);
                            Log.e("ArtosynDemo","intface: "+i+"   ep Direction: "+ep.getDirection()
                                    +"   getEndpointNumber:"+ep.getEndpointNumber());
                            // IN endpoints map by number: 6 to video, 8 or 4 to data (a later one
                            // overwrites), and 5 to audio. Number 3 is only logged. Among OUT
                            // endpoints only number 1 is kept.
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                if (ep.getEndpointNumber() == 0x6) {
                                    videoEndpoint = ep;
                                }else if (ep.getEndpointNumber() == 0x8) {
                                    dataEndpoint = ep;
                                    Log.e("ArtosynDemoTest","Endpoint is:"+(ep.getEndpointNumber()));
                                }else if (ep.getEndpointNumber() == 0x4) {
                                    dataEndpoint = ep;
                                    Log.e("ArtosynDemoTest","Endpoint is:"+(ep.getEndpointNumber()));
                                }else if (ep.getEndpointNumber() == 0x5){
                                    Log.e("ArtosynDemoTest","Endpoint is 0x85, interfaceCount is:"+i);
                                    audioEndpoint = ep;
                                }
                                else if(ep.getEndpointNumber() == 0x3){
                                    Log.e("Ar8020Control","##############   Endpotint 0x83");

                                }
                            }else  if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                if (ep.getEndpointNumber()==0x1) {
                                    outEndpoint = ep;
                                }
                            }

                        }
                    }
                }
                // Marked connected only once the interfaces are claimed and the IN endpoints are found.
                if (null != videoEndpoint && null != audioEndpoint && null != dataEndpoint) {
                    usbStatus = USB_CONNECTED;
                } else {
                    // Closing on a partial match leaves usbStatus disconnected, so the next
                    // onResume scans and configures again.
                    connection.close();
                    usbConnection = null;
                }
            } else {
                Log.e("UsbDeviceHelper", "没有权限");

                // The grant or denial arrives as a broadcast with the action registered in the
                // constructor.
                if (!isRequestPermission) {
                    isRequestPermission = true;
                    Intent intent;
                    PendingIntent pendingIntent;
                    // Android 12 适配
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // From Android 12 a PendingIntent must state its mutability; it is mutable
                        // so the system can add the result extras, and setPackage limits delivery
                        // to this app.
                        intent = new Intent("com.android.example.USB_DEVICE_PERMISSION");
                        intent.setPackage(context.getPackageName());
                        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        intent = new Intent("com.android.example.USB_DEVICE_PERMISSION");
                        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                    }
                    usbManager.requestPermission(usbDevice, pendingIntent);
                }
            }
        } else {
            Log.i("UsbDeviceHelper", "没有找到接口");
        }

    }

    /**
     * Sends an 8-byte command, first byte 0x44 and the rest zero, on the OUT endpoint with a
     * one-second timeout. bulkTransfer returns the byte count or a negative value on failure;
     * nothing is sent unless connected.
     */
    public final void sendVideoStart() {
        if (USB_CONNECTED == usbStatus) {
            byte[] buff = new byte[8];
            Arrays.fill(buff, (byte) 0x00);
            buff[0] = 0x44;
            try {
                int result = usbConnection.bulkTransfer(outEndpoint, buff, 8, 1000);
                if (result > 0) {
                    Log.d("UsbDeviceHelper", "setVideoStart = " + result);
                } else {
                    Log.e("UsbDeviceHelper", "setVideoStart error");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getUsbStatus() {
        return usbStatus;
    }

    // 通知监听者
    public void onDestroy() {
        // Acts only when connected. The status is reset before the connection is closed so that
        // the read loop sees the change and stops using it.
        if (USB_CONNECTED == usbStatus) {
            Log.e("UsbDeviceHelper", String.format("UsbStatus = %d", usbStatus));
            usbStatus = USB_DISCONNECT;

            if (null != usbConnection) {
                // Releases every stored interface, including any that the claim step skipped.
                for (int i = 0; i < interfaceCount; i++) {
                    usbConnection.releaseInterface(interfaces[i]);
                }
                usbConnection.close();
                usbConnection = null;
            }

            // Listeners are notified under the same monitor that add and remove use.
            synchronized (this) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<UsbDeviceListener> listenerWeakReference = (WeakReference<UsbDeviceListener>) iterator.next();
                    if (null != listenerWeakReference && null != listenerWeakReference.get()) {
                        listenerWeakReference.get().onDisconnect();
                    }
                }
            }
        }
    }

    /**
     * Does nothing while already connected, so repeated resumes neither rescan nor start a second
     * task. Exceptions from scanning or starting are swallowed.
     */
    public void onResume() {
        if (USB_DISCONNECT == usbStatus) {
            try {
                scanDevices();
                // 发送发送报文
                if (USB_CONNECTED == usbStatus) {
                    sendVideoStart();
                    new Thread(new UsbDeviceStartTask(this)).start();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes null and cleared entries met on the way, and stops after removing this listener.
     */
    public synchronized void removeListener(@NonNull UsbDeviceListener listener) {
        if (null == listeners) {
            return;
        }
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<UsbDeviceListener> listenerWeakReference = (WeakReference<UsbDeviceListener>) iterator.next();
            // Entries that are live and belong to another listener are kept. With [A, cleared, B],
            // removing B keeps A, removes the cleared entry and B, then stops.
            if (null != listenerWeakReference && null != listenerWeakReference.get() && listenerWeakReference.get() != listener) {
                continue;
            }
            iterator.remove();
            if (null != listenerWeakReference && listenerWeakReference.get() == listener) {
                break;
            }
        }
    }

    // 数据传输发送
    public void writeData(byte[] data)
    {
        // Checks only for an open connection, not usbStatus, and sends the whole array as one bulk
        // transfer with a one-second timeout.
        if (null != usbConnection) {
            usbConnection.bulkTransfer(outEndpoint, data, data.length, 1000);
        }
    }

    /**
     * Accepts null because readUsbStream passes requests it never created when it starts
     * disconnected.
     */
    private static void releaseRequest(UsbRequest request) {
        if (null == request) {
            return;
        }
        request.cancel();
        request.close();
    }

    // 开启数据接收
    public static void readUsbStream(UsbDeviceHelper instance) {
        UsbRequest requestVideo = null;
        UsbRequest requestAudio = null;
        UsbRequest requestData = null;

        ByteBuffer byteBufferVideo = null;
        ByteBuffer byteBufferAudio = null;
        ByteBuffer byteBufferData = null;

        if (USB_CONNECTED== instance.usbStatus) {
            // 初始化各端点的读取请求
            byteBufferVideo = ByteBuffer.allocate(instance.videoEndpoint.getMaxPacketSize());
            requestVideo = new UsbRequest();
            requestVideo.initialize(instance.usbConnection, instance.videoEndpoint);

            byteBufferAudio = ByteBuffer.allocate(instance.audioEndpoint.getMaxPacketSize());
            requestAudio = new UsbRequest();
            requestAudio.initialize(instance.usbConnection, instance.audioEndpoint);

            byteBufferData = ByteBuffer.allocate(instance.dataEndpoint.getMaxPacketSize());
            requestData = new UsbRequest();
            requestData.initialize(instance.usbConnection, instance.dataEndpoint);

            boolean queueVideo = requestVideo.queue(byteBufferVideo, instance.videoEndpoint.getMaxPacketSize());
            boolean queueAudio  = requestAudio.queue(byteBufferAudio, instance.audioEndpoint.getMaxPacketSize());
            boolean queueData  = requestData.queue(byteBufferData, instance.dataEndpoint.getMaxPacketSize());
            if (!queueVideo) {
                Log.e("UsbDeviceHelper", "queueVideo == false");
            }
            if (!queueAudio) {
                Log.e("UsbDeviceHelper", "queueAudio == false");
            }
            if (!queueData) {
                Log.e("UsbDeviceHelper", "queueData == false");
            }
            
        }

        // If the helper was not connected on entry, this loop is skipped and only the null
        // releases below run.
        while (USB_CONNECTED == instance.usbStatus) {
            try {
                // Blocks until any queued request completes; comparing the returned object against
                // the three requests picks the matching buffer.
                UsbRequest request = instance.usbConnection.requestWait();
                if (request == requestVideo) {
                    // The buffer's position after completion is taken as the byte count. A
                    // 512-byte buffer filled with 188 bytes gives a 188-byte array; clear rewinds
                    // to 0 so get copies from the start, and the second clear readies it for
                    // requeueing.
                    instance.videoData =  new byte[byteBufferVideo.position()];
                    byteBufferVideo.clear();
                    byteBufferVideo.get(instance.videoData, 0, instance.videoData.length);
                    byteBufferVideo.clear();

                    // Listeners run on this reading thread while the monitor is held, so add and
                    // remove wait until dispatch ends.
                    synchronized (instance) {
                        Iterator iterator = instance.listeners.iterator();
                        while (iterator.hasNext()) {
                            WeakReference<UsbDeviceListener> listenerWeakReference = (WeakReference<UsbDeviceListener>)iterator.next();

                            if (null == listenerWeakReference || null == listenerWeakReference.get()) continue;
                            listenerWeakReference.get().onVideoData(instance.videoData, instance.videoData.length);
                        }
                    }
                    // Requeued only after dispatch, so this endpoint is not read while listeners
                    // are running.
                    boolean queueVideo= requestVideo.queue(byteBufferVideo, instance.videoEndpoint.getMaxPacketSize());
                    if (!queueVideo) {
                        Log.e("UsbDeviceHelper", "queueVideo == false");
                    }
                } else if (request == requestAudio) {
                    instance.audioData =  new byte[byteBufferAudio.position()];
                    byteBufferAudio.clear();
                    byteBufferAudio.get(instance.audioData, 0, instance.audioData.length);
                    byteBufferAudio.clear();

                    synchronized (instance) {
                        Iterator iterator = instance.listeners.iterator();
                        while (iterator.hasNext()) {
                            WeakReference<UsbDeviceListener> listenerWeakReference = (WeakReference<UsbDeviceListener>)iterator.next();

                            if (null == listenerWeakReference || null == listenerWeakReference.get()) continue;
                            listenerWeakReference.get().onAudioData(instance.audioData, instance.audioData.length);

                        }
                    }
                    boolean queueAudio = requestAudio.queue(byteBufferAudio, instance.audioEndpoint.getMaxPacketSize());
                    if (!queueAudio) {
                        Log.e("UsbDeviceHelper", "queueAudio == false");
                    }

                } else if (request == requestData) {
                    instance.ctrlData =  new byte[byteBufferData.position()];
                    byteBufferData.clear();
                    byteBufferData.get(instance.ctrlData, 0, instance.ctrlData.length);
                    byteBufferData.clear();

                    synchronized (instance) {
                        Iterator iterator = instance.listeners.iterator();
                        while (iterator.hasNext()) {
                            WeakReference<UsbDeviceListener> listenerWeakReference = (WeakReference<UsbDeviceListener>)iterator.next();

                            if (null == listenerWeakReference || null == listenerWeakReference.get()) continue;
                            listenerWeakReference.get().onCtrlData(instance.ctrlData, instance.ctrlData.length);


                        }
                    }

                    boolean queueData = requestData.queue(byteBufferData, instance.dataEndpoint.getMaxPacketSize());
                    if (!queueData) {
                        Log.e("UsbDeviceHelper", "queueData == false");
                    }
                }
            } catch (Exception e) {
                // Errors are logged and the loop continues while the status stays connected.
                Log.e("UsbDeviceHelper", "Capture usb stream error!!!");
                e.printStackTrace();
            }
        }
        Log.e("UsbDeviceHelper", String.format("USB_CONNECTED != UsbStatus, UsbStatus = %d", instance.usbStatus));
        // Cancels and closes each request once the status is no longer connected.
        releaseRequest(requestVideo);
        releaseRequest(requestAudio);
        releaseRequest(requestData);

    }
}
