/*
 * Manages one USB accessory connection as a polled state machine. The constructor registers
 * AccessoryUsbReceiver for permission, USB state, attach, detach and battery broadcasts, and
 * onResume schedules AccessoryMessageHandler to drive runStateMachine. In the Init or WaitingConn
 * state, a step finds the first attached accessory and requests permission once; when permission
 * is held, it either opens the accessory or tells listeners it is ready. In WaitingDiscon, a step
 * closes the streams and the descriptor and notifies listeners. openAccessory wraps the descriptor
 * in streams and starts AccessoryReadThread, and writeData sends through the shared output stream
 * under a static lock while UsbStatus is USB_CONNECTED.
 */
package com.rallenor.aoalibrary.accessory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.rallenor.aoa.usb.AccessoryMessageHandler;
import com.rallenor.aoa.usb.AccessoryReadThread;
import com.rallenor.aoa.usb.AccessoryUsbReceiver;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class AccessoryHelper {
    public ParcelFileDescriptor accessoryDescriptor;
    public PendingIntent permissionIntent;
    public UsbManager usbManager;
    public UsbAccessory accessory;
    /**
     * Set when a permission request has been issued, so runStateMachine asks only once; onResume
     * sets it back to false when no request is needed.
     */
    public boolean permissionRequested = false;
    /**
     * True only while the current state-machine step has found an accessory with permission; each
     * step clears it first.
     */
    public boolean readyToOpen = false;
    /**
     * Chooses between opening the accessory inside the state machine and leaving the open to
     * listeners through onReadyToOpenConnect.
     */
    public final boolean openOnReady;
    /**
     * Holds WeakReference entries to AccessoryListener, so the loops over it skip listeners that
     * have been collected.
     */
    public ArrayList listeners = new ArrayList(0);
    public FileInputStream inputStream = null;
    public FileOutputStream outputStream;
    public final byte[] readBuffer = new byte[4096];

    // state machine and tools to keep USB working on the device
    public AccessoryHelper(Context context, boolean openOnReady) {
        new LinkedList<>();
        // The receiver gets this helper so that broadcast handling acts on the same instance.
        AccessoryUsbReceiver receiver = new AccessoryUsbReceiver(this);
        this.context = context;
        this.openOnReady = openOnReady;
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction("android.hardware.usb.action.USB_ACCESSORY_DETACHED");
        filter.addAction("android.hardware.usb.action.USB_ACCESSORY_ATTACHED");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        context.registerReceiver(receiver, filter);

        handler = new AccessoryMessageHandler(this);
        // Starting at AccessoryInit makes the first state-machine step look for an accessory.
        state = AccessoryInit;
    }

    public static AccessoryHelper instance;

    /**
     * Double-checked creation of one shared helper; only the first call's context and openOnReady
     * take effect, and later arguments are ignored.
     */
    public static AccessoryHelper getInstance(Context context, boolean openOnReady) {
        if (instance == null) {
            synchronized (AccessoryHelper.class) {
                if (instance == null) {
                    instance = new AccessoryHelper(context, openOnReady);
                }
            }
        }
        return instance;
    }

    public void CloseAccessory() {
    }

    /**
     * Tears down an open connection: listeners get onDisconnect only when a descriptor exists,
     * then the descriptor and both streams are closed and set to null, so a second call finds
     * nothing to close. The state field is left unchanged.
     */
    public void DestroyAccessory() {
        // Set first so that writeData calls checking the status from now on skip writing.
        UsbStatus = USB_DISCONNECT;
        try {
            if (accessoryDescriptor != null) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference ref = (WeakReference) iterator.next();
                    if (ref != null && ref.get() != null) {
                        ((AccessoryListener) ref.get()).onDisconnect();
                    }
                }
                accessoryDescriptor.close();
                this.accessoryDescriptor = null;
                Log.e("AccessoryHelper", "Accessory Disconnect!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
                Log.e("ArtosynTick","***** ActivityPlayer onPause! *********** 2  ******** ");
            } catch (Exception e) {
                Log.e("ArtosynTick","***** ActivityPlayer onPause! ******************* 2 "+e.toString());
                e.printStackTrace();
            }
            outputStream = null;
        }
        accessoryOpened = false;
    }

    /**
     * Ignores a listener that is already registered (compared by identity) and wraps each new one
     * in a WeakReference.
     */
    public synchronized void addListener(@NonNull AccessoryListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        } else {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference ref = (WeakReference) iterator.next();
                if (ref != null && ref.get() != null && ref.get() == listener) {
                    return;
                }
            }
        }
        this.listeners.add(new WeakReference(listener));
    }

    public int getAccesoryStateMonitored() {
            return this.state;
    }

    public synchronized boolean isReadyOpenAoa() {
        return readyToOpen;
    }

    /**
     * Cancels any queued state-machine message before the teardown, so that a pending step does
     * not run after it.
     */
    public void onDestroy() {
        handler.removeMessages(0);
        DestroyAccessory();
    }

    /**
     * Only cancels the scheduled step; the connection stays open across a pause.
     */
    public void onPause() {
        handler.removeMessages(0);
    }

    /**
     * Requests permission for the first accessory up front and records that it did, so the state
     * machine does not request again; it then schedules the next step 300 ms later.
     */
    public void onResume() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        PendingIntent permissionIntent;
        // API 31 and later require a PendingIntent to declare its mutability, hence FLAG_IMMUTABLE
        // there.
        if (Build.VERSION.SDK_INT >= 31) {
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
        } else {
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        }
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories != null && accessories.length != 0) {
            UsbAccessory accessory = accessories[0];
            if (!usbManager.hasPermission(accessory)) {
                permissionRequested = true;
                usbManager.requestPermission(accessory, permissionIntent);
            } else
                permissionRequested = false;
        } else
            permissionRequested = false;
        handler.removeMessages(0);
        handler.sendMessageDelayed(handler.obtainMessage(0), 300);
        // A disconnected helper goes back to AccessoryInit so the next step searches for an
        // accessory again.
        if (state == AccessoryDisconnected)
            state = AccessoryInit;
    }

    /**
     * Relies on usbManager and accessory being set by a state-machine step that found a permitted
     * accessory. If usbManager is still null, the exception is caught, the descriptor stays null,
     * and false is returned. On success, the state becomes AccessoryConnected and a reading thread
     * is started.
     */
    public boolean openAccessory() {
        Log.e("AccessoryHelper", "Open Accessory !!");
        try {
            this.accessoryDescriptor = this.usbManager.openAccessory(this.accessory);
        } catch (Exception e) {
            Log.e("AccessoryHelper", "Open Accessory fail : " + this.accessory);
            e.printStackTrace();
        }
        if (accessoryDescriptor != null) {
            try {
                FileDescriptor mFileDescriptor = accessoryDescriptor.getFileDescriptor();
                inputStream = new FileInputStream(mFileDescriptor);
                outputStream = new FileOutputStream(mFileDescriptor);
                // send a single zero byte once the accessory is opened
                byte[] tmp = new byte[3];
                tmp[0] = 0;
                // Only the first of the three bytes is written; if this write or the stream setup
                // fails, control goes to the cleanup below.
                outputStream.write(tmp,0,1);
            } catch (Exception e) {
                // A failed setup tears the connection down and returns to AccessoryWaitingConn, so
                // a later step can try again.
                e.printStackTrace();
                DestroyAccessory();
                state = AccessoryWaitingConn;

                if (this.inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    inputStream = null;
                }
                if (this.outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                    this.outputStream = null;
                }
                return false;
            }

            // Status and flag are set before the read thread starts, so writes and the state
            // machine already see an open connection.
            UsbStatus = USB_CONNECTED;
            accessoryOpened = true;
            Thread thread = new Thread(new AccessoryReadThread(this));
            thread.start();
            state = AccessoryConnected;
            return true;
        } else {
            Log.e("AccessoryHelper", "Open Accessory  mFileDescriptor == NULL  !!");
            DestroyAccessory();
            state = AccessoryWaitingConn;
        }
        return false;
    }

    /**
     * Scans until it reaches an entry that is null, cleared, or the given listener, and removes
     * that one entry.
     */
    public synchronized void removeListener(@NonNull AccessoryListener listener) {
            if (this.listeners == null) {
            } else {
                Iterator iterator = this.listeners.iterator();

                WeakReference ref;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    ref = (WeakReference)iterator.next();
                } while(ref != null && ref.get() != null && ref.get() != listener);

                iterator.remove();
            }
    }

    /**
     * Writes the bytes without padding. Nothing is written unless UsbStatus is USB_CONNECTED, and
     * exceptions are only printed, so callers get no failure signal.
     */
    public void writeData(byte[] buffer, int offset, int len) {
        try {
            if (USB_CONNECTED == UsbStatus) {
                synchronized (writeLock) {
                    if (outputStream != null)
                        outputStream.write(buffer, offset, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeData(byte[] buffer) {
        try {
            if (USB_CONNECTED == UsbStatus) {
                synchronized (writeLock) {
                    if (outputStream != null) {
                        // 确保 buffer 长度是 4 的倍数
                        int originalLength = buffer.length;
                        // Rounds the length up to a multiple of 4: 5 bytes gives 5 + (4 − 1) = 8,
                        // 8 stays 8, and an empty array stays 0.
                        int alignedLength = (originalLength % 4 != 0) ? (originalLength + (4 - originalLength % 4)) : originalLength;
                        // 如果需要填充，创建一个新数组来存储扩展后的 0 填充数组
                        if (alignedLength != originalLength) {
                            byte[] tmp = new byte[alignedLength];
                            Arrays.fill(tmp, (byte) 0); // 用 0 填充数组
                            System.arraycopy(buffer, 0, tmp, 0, buffer.length); // 将原始数据拷贝到新的 tmp 数组
                            buffer = tmp; // 将 buffer 引用替换为新的 tmp 数组
                        }
                        outputStream.write(buffer); // 写入填充后的数据
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values of state. runStateMachine acts only on Init, WaitingConn and WaitingDiscon, and
     * onResume turns Disconnected back into Init.
     */
    public final static int AccessoryInit = 0;
    public final static int AccessoryWaitingConn = 1;
    public final static int AccessoryConnected = 2;
    public final static int AccessoryWaitingDiscon = 3;
    public final static int AccessoryDisconnected = 4;

    /**
     * These are static, so the connection status and writeLock are shared by every helper rather
     * than held per instance.
     */
    public static int USB_CONNECTED = 0;
    public static int USB_DISCONNECT = 1;
    public static int UsbStatus = USB_DISCONNECT;
    public static final Object writeLock = new Object();

    public final Context context;
    // What state is device
    public volatile int state = 0;
    // Handler that periodically runs the state machine
    public final AccessoryMessageHandler handler;
    // When set, the state is not moved to AccessoryDisconnected after a disconnect
    public volatile boolean keepState = false;

    /**
     * True between a successful openAccessory and a teardown; it lets a step in Init or
     * WaitingConn move straight to Connected.
     */
    public boolean accessoryOpened = false;

    /**
     * Runs one step of the accessory state machine.
     * @param me the helper to update
     */
    public static void runStateMachine(AccessoryHelper me) {
        // Locks the helper and then the class, so a step never overlaps another step or the
        // synchronized listener methods.
        synchronized (me) {
            me.readyToOpen = false;
            synchronized (AccessoryHelper.class) {
                if (me.state == AccessoryHelper.AccessoryWaitingConn || me.state == AccessoryHelper.AccessoryInit) {
                    if (me.accessoryOpened) {
                        me.state = AccessoryHelper.AccessoryConnected;
                        return;
                    }
                    me.usbManager = (UsbManager) me.context.getSystemService(Context.USB_SERVICE);
                    if (Build.VERSION.SDK_INT >= 31) {
                        me.permissionIntent = PendingIntent.getBroadcast(me.context, 0, new Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        me.permissionIntent = PendingIntent.getBroadcast(me.context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
                    }

                    // Only the first accessory in the list is considered.
                    UsbAccessory[] accessories = me.usbManager.getAccessoryList();
                    if (accessories != null && accessories.length != 0) {
                        Log.e("AccessoryHelper", "Accessory Found!!!");
                        UsbAccessory accessory = me.accessory = accessories[0];
                        boolean b = me.usbManager.hasPermission(accessory);
                        // With permission, the step either opens now (openAccessory sets the new
                        // state itself) or notifies every live listener once and returns without
                        // changing the state.
                        if (b) {
                            Log.e("AccessoryHelper", "Ready Open Accessory !!");
                            me.readyToOpen = true;
                            if (me.openOnReady) {
                                me.openAccessory();
                            } else {
                                Iterator iterator = me.listeners.iterator();

                                while (true) {
                                    WeakReference ref;
                                    do {
                                        if (!iterator.hasNext()) {
                                            return;
                                        }
                                        ref = (WeakReference) iterator.next();
                                    } while (ref == null);
                                    if (ref.get() != null) {
                                        ((AccessoryListener) ref.get()).onReadyToOpenConnect();
                                    }
                                }
                            }
                        } else {
                            Log.e("AccessoryHelper", "No perssimion !!");
                            // Without permission, the request is made once; the state stays Init
                            // or WaitingConn, so later steps keep polling until permission
                            // arrives.
                            if (!me.permissionRequested) {
                                me.permissionRequested = true;
                                me.usbManager.requestPermission(me.accessory, me.permissionIntent);
                            }
                        }
                    } else {
                        // With no accessory attached, any open connection is torn down and the
                        // state stays unchanged.
                        me.DestroyAccessory();
                    }
                } else if (me.state == AccessoryHelper.AccessoryWaitingDiscon) {
                    Log.e("AccessoryHelper", "AccessoryWaitingDiscon");
                    UsbStatus = USB_DISCONNECT;
                    if (me.inputStream != null) {
                        try {
                            me.inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        me.inputStream = null;
                    }
                    if (me.outputStream != null) {
                        try {
                            me.outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        me.outputStream = null;
                    }
                    try {
                        if (me.accessoryDescriptor != null) {
                            Iterator iterator = me.listeners.iterator();
                            while (iterator.hasNext()) {
                                WeakReference ref = (WeakReference) iterator.next();
                                if (ref != null && ref.get() != null) {
                                    ((AccessoryListener) ref.get()).onDisconnect();
                                }
                            }
                            me.accessoryDescriptor.close();
                            me.accessoryDescriptor = null;
                            Log.e("AccessoryHelper", "Accessory Disconnect!!!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    me.accessoryOpened = false;

                    // With keepState set, the state stays WaitingDiscon, so every later step
                    // repeats this teardown and finds nothing left to close.
                    if (!me.keepState) {
                        me.state = AccessoryHelper.AccessoryDisconnected;
                        Log.e("AccessoryHelper", "AccessoryDisconnected");
                    }
                }
            }
        }
    }
}
