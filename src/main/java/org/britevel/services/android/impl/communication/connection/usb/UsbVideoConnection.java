/*
 * Drives a USB video link device on Android. It finds a device by vendor ID, claims its
 * interfaces, maps its endpoints by direction and number, and then moves data both ways. Stream
 * bytes from the IN endpoint numbered 6 go into a FIFO. Below API 26 a blocking read loop fills
 * it; on 26 and later readDataBlock waits on queued UsbRequests. readDataBlock also reads framed
 * status packets: it turns 0x11 frames into link scores and 0x92 replies into a voltage, both
 * published on the shared APiData instance. Outgoing commands are framed by buildPacket and
 * written to the OUT endpoint by three repeating timers and the send methods, serialized by one
 * static lock. The int field state gates every transfer, and usbReceiver, openDevice and
 * closeUsbConnection move it between open and closed.
 */
package org.britevel.services.android.impl.communication.connection.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.FiFo;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.communication.usb.AR8020Message;
import org.britevel.services.android.impl.utils.MediaUtils;
import org.britevel.services.android.impl.utils.Utils;

import timber.log.Timber;

/**
 * Holds one device connection at a time. Detach and close clear the connection and device fields,
 * and only enumerateDevices fills them again.
 */
public class UsbVideoConnection extends UsbConnection.ConnectionBase {
    private final static String className = UsbVideoConnection.class.getName();
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private UsbDeviceConnection deviceConnection;
    private UsbEndpoint dataInEndpoint;
    private UsbEndpoint inEndpoint4;
    private UsbEndpoint inEndpoint3;
    private UsbEndpoint outEndpoint; // send data&cmd
    private UsbEndpoint inEndpoint5;

    /**
     * The link counts as open only when state equals stateOpen (0). It starts at 1, the closed
     * value, and the two constants are never reassigned in this class.
     */
    private int stateOpen = 0;
    private int stateClosed = 1;
    private int state = 1;

    /**
     * Set by parseMessage to the most recent frame whose message ID is 0x11.
     */
    private AR8020Message lastMessage;
    /**
     * Receives raw stream bytes from readLoop or from completed dataRequest transfers.
     * sendEpIn_Data passes it on to MediaUtils.searchFrame.
     */
    private FiFo fifo = null;
    /**
     * On API 26 and later, each request owns one buffer sized to its endpoint's max packet size.
     * When a request completes, the buffer's position gives the byte count, and the request must
     * be queued again to receive more.
     */
    private ByteBuffer dataBuffer = null;
    private UsbRequest dataRequest = null;
    private ByteBuffer auxBuffer = null;
    private UsbRequest auxRequest = null;

    /**
     * Below API 26, readDataBlock reads status packets into this 512-byte buffer, so each read
     * takes at most 512 bytes.
     */
    private byte[] readBuffer = new byte[512];

    /**
     * A fresh array is made for each completed request, sized to the bytes received, so the
     * request buffer can be cleared and requeued at once.
     */
    private byte[] frameData = null;
    private byte[] auxFrameData = null;

    /**
     * Set from the device in openDevice. It bounds every loop over interfaces, including the
     * release loops on detach and close.
     */
    int interfaceCount = 0;
    UsbInterface[] interfaces = new UsbInterface[5];

    /**
     * Each timer runs one repeating task that writes a command to outEndpoint. The stop methods
     * cancel the timer and the task and null both fields, so the null checks in openUsbConnection
     * start fresh ones on the next open.
     */
    private Timer pollTimer = null;
    private TimerTask pollTask; // polling timer
    private Timer heartbeatTimer = null;
    private TimerTask statusTask; // hearbeat timer
    private Timer queryTimer;
    private TimerTask queryTask; // query ar8020 status

    /**
     * Handles the permission result, device detach and device attach. openUsbConnection registers
     * it and closeUsbConnection unregisters it.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A grant opens the device only while the link is closed, so a grant arriving after
            // openDevice has already opened it only logs.
            if (ACTION_USB_PERMISSION.equals(action)) {
                Log.e("ArtosynPlayer", "usb ACTION_USB_PERMISSION");
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            // start open usb device
                            if (stateClosed == state) {
                                try {
                                    enumerateDevices();
                                    sendInitCommand();

                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // If the open failed, deviceConnection stays null and
                                            // state is not touched, so a later grant can try
                                            // again.
                                            if (deviceConnection == null) {
                                                return;
                                            }
                                            state = stateOpen;
                                            if (Build.VERSION.SDK_INT < 26) {
                                                readLoop();
                                            }
                                        }
                                    };
                                    // Waits 100 ms, then, if the device was opened, marks the link
                                    // open and, below API 26, turns this timer thread into the read loop.
                                    new Timer().schedule(timerTask, 100);
                                } catch (Exception e) {
                                    Log.e(className, "Opening usb device after permission failed", e);
                                }
                            }

                            Log.e("ArtosynPlayer", "BroadcastReceiver ACTION_USB_PERMISSION");

                        }
                    } else {
                        Log.d(className, "permission denied for device " + device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Log.e("ArtosynPlayer", "Detecting the usb remove " + state + "    " + interfaceCount);
                synchronized (this) {
                    // Only an open link is torn down here. Interfaces are released before the
                    // connection closes. The timers keep running, but each send checks state and
                    // skips the transfer once it is closed, and readLoop ends.
                    if (stateOpen == state) {
                        state = stateClosed;
                        for (int i = 0; i < interfaceCount; i++) {
                            deviceConnection.releaseInterface(interfaces[i]);
                        }
                        for (int i = 0; i < interfaceCount; i++) {
                            interfaces[i] = null;
                        }
                        deviceConnection.close();
                        deviceConnection = null;
                        usbDevice = null;
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Log.e("ArtosynPlayer", "Detecting the usb adding");
            }
        }
    };

    /**
     * Action carried by the broadcast PendingIntent that openDevice hands to requestPermission.
     * usbReceiver listens for the same string.
     */
    private final static String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    private static IntentFilter intentFilter;

    static {
        // One static filter serves every instance and covers the three actions usbReceiver
        // handles.
        intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(ACTION_USB_PERMISSION);
    }

    static String getTag() {
        return className;
    }

    /**
     * Process-wide holder obtained with getInstance. parseMessage writes the link scores to it and
     * readDataBlock writes the voltage.
     */
    private APiData apiData;

    protected UsbVideoConnection(Context parentContext, UsbConnection parent, int connectionType) {
        super(parentContext, parent, connectionType);
        fifo = new FiFo();
        apiData = APiData.getInstance();
    }

    /**
     * Being static, this one lock serializes outEndpoint writes across every instance. The poll,
     * heartbeat and query tasks and both send methods take it; sendInitCommand writes without it.
     */
    private static Object lock = new Object();

    /**
     * Sends an empty command 0x92 packet every 1000 ms after a 14 ms delay. readDataBlock checks
     * frames carrying the same ID for a voltage. A failed write is printed and the next tick tries
     * again.
     */
    private void startHeartbeat() {
        heartbeatTimer = new Timer();
        statusTask = new TimerTask() {
            @Override
            public void run() {
                // With no payload, buildPacket returns just the 10-byte header, with the length
                // and checksum bytes at zero.
                byte[] data = buildPacket(0x92, (byte) 0x01, (byte) 0x00, null, 0);
                try {
                    if (stateOpen == state) {
                        synchronized (lock) {
                            int ret = deviceConnection.bulkTransfer(outEndpoint, data, data.length, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        heartbeatTimer.schedule(statusTask, 14, 1000);
    }

    /**
     * Gets the device list from UsbManager, picks a device by vendor ID, opens it, and on API 26
     * and later queues the first reads. If nothing matches, openDevice logs and returns, and
     * queueRequests does nothing unless state is already open.
     */
    private void enumerateDevices() {
        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbManager == null)
            return;

        Log.i(className, "usb device:" + usbManager.toString());

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Log.i(className, "usb device:" + String.valueOf(deviceList.size()));
        // If several devices match, the last one in the map's iteration order wins, and HashMap
        // gives no fixed order.
        for (UsbDevice device : deviceList.values()) {
            if (device.getVendorId() == 0x0 ||device.getVendorId() == 1204 || device.getVendorId() == 2385 || device.getVendorId() == 1155 || device.getVendorId() == 43690) {
                usbDevice = device;
                Log.i(className, "Found devices");
            }
        }
        openDevice();
        queueRequests();
    }

    /**
     * Writes an empty command 0x87 packet every 30 ms after 14 ms, making it the most frequent
     * sender on the shared lock.
     */
    private void startPolling() {
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                byte[] data = buildPacket(0x87, (byte) 0x01, (byte) 0x00, null, 0);
                try {
                    if (stateOpen == state) {
                        synchronized (lock) {
                            int ret = deviceConnection.bulkTransfer(outEndpoint, data, data.length, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pollTimer.schedule(pollTask, 14, 30);
    }

    /**
     * Both fields are checked for null, so a second call with nothing running does nothing.
     */
    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (statusTask != null) {
            statusTask.cancel();
            statusTask = null;
        }
    }

    /**
     * 1024-byte chunk for the pre-26 stream loop, kept apart from readBuffer, which readDataBlock
     * fills.
     */
    private byte[] readBuf = new byte[1024];

    /**
     * Blocks the calling timer thread. Each pass reads up to 1024 bytes with a 300 ms timeout and
     * appends the result to fifo. The loop ends only when state leaves open, as after detach or
     * close; exceptions are logged and the loop goes on.
     */
    private void readLoop() {
        if (Build.VERSION.SDK_INT < 26) {
            while (stateOpen == state) {
                try {
                    int size = deviceConnection.bulkTransfer(dataInEndpoint, readBuf, readBuf.length, 300);
                    fifo.FiFoWrite(readBuf, size);
                } catch (Exception e) {
                    Log.e("ArtosynPlayerError", "Capture usb stream error!!!");
                }
            }
        }
    }

    /**
     * Both are recomputed from zero on each 0x11 frame and end between 0 and 100.
     */
    private int rcScore = 0;
    private int vtScore = 0;

    /**
     * Messages shorter than 400 bytes are dropped. All multi-byte fields are little-endian at
     * fixed offsets from the start of the frame, header included.
     */
    private void parseMessage(byte[] buffer, int size) {
        // The last field read, skySNR, sits at bytes 398 and 399, so 400 bytes is the smallest
        // frame that holds every offset.
        if (size < 400) {
            return;
        }
        AR8020Message msg = new AR8020Message();

        // The message ID at bytes 2-3 and the length at 6-7 follow the same header layout
        // buildPacket writes.
        msg.messageID = ((buffer[3] & 0xff) << 8) + (buffer[2] & 0xff);
        msg.paramLen = ((buffer[7] & 0xff) << 8) + (buffer[6] & 0xff);
        // Two raw SNR words at bytes 10-13 become decibels as 10 * log10(raw / 64); raw 6400 gives
        // 10 * log10(100) = 20.
        for (int i = 0; i < 2; i++) {
            msg.snrValue[i] = ((buffer[10 + i * 2 + 1] & 0xff) << 8) + (buffer[10 + i * 2] & 0xff);
            msg.snrValue[i] = (float) (Math.log(msg.snrValue[i] / 64.0F) / Math.log(10) * 10.0);
        }
        msg.afterErr = ((buffer[15] & 0xff) << 8) + (buffer[14] & 0xff);
        msg.optChannel = buffer[16] & 0xff;
        msg.mcs = buffer[17] & 0xff;

        // Bytes 18 through 353 hold 168 sweep energies, each cast to a signed short.
        for (int i = 0; i < 168; i++) {
            msg.sweepEnergy[i] = (short) (((buffer[19 + i * 2] & 0xff) << 8) + (buffer[18 + i * 2] & 0xff));
        }

        msg.ldpcError = ((buffer[355] & 0xff) << 8) + (buffer[354] & 0xff);
        for (int i = 0; i < 4; i++) {
            msg.agcValue[i] = (buffer[356 + i] & 0xff);
        }

        // harqCount keeps only the low four bits of byte 360 and lockStatus only bit 0 of byte
        // 369. Bytes 364 and 366-368 are not read.
        msg.harqCount = (buffer[360] & 0xf);
        msg.modulationMode = (buffer[361] & 0xff);
        msg.channelBandWidth = (buffer[362] & 0xff);
        msg.codeRate = (buffer[363] & 0xff);
        msg.IT_channel = (buffer[365] & 0xff);
        msg.lockStatus = (buffer[369] & 0x01);
        // Widths, heights, frame rates and encoder bitrates come in pairs, index 0 first.
        msg.width[0] = ((buffer[371] & 0xff) << 8) + (buffer[370] & 0xff);
        msg.width[1] = ((buffer[373] & 0xff) << 8) + (buffer[372] & 0xff);

        msg.height[0] = ((buffer[375] & 0xff) << 8) + (buffer[374] & 0xff);
        msg.height[1] = ((buffer[377] & 0xff) << 8) + (buffer[376] & 0xff);

        msg.frameRate[0] = buffer[378] & 0xff;
        msg.frameRate[1] = buffer[379] & 0xff;

        msg.encBitrate[0] = buffer[380] & 0xff;
        msg.encBitrate[1] = buffer[381] & 0xff;

        msg.rc_modulationMode = (buffer[382] & 0xff);
        msg.rc_codeRate = (buffer[383] & 0xff);

        msg.encStatus = buffer[384] & 0xff;
        msg.errCnt = buffer[385] & 0xff;
        msg.errCnt2 = buffer[386] & 0xff;

        msg.rcLock = buffer[387] & 0xff;
        msg.nrLock = buffer[388] & 0xff;

        for (int i = 0; i < 4; i++) {
            msg.skyAgcVal[i] = buffer[389 + i] & 0xff;
        }

        // skySNR uses the same raw / 64 decibel conversion as snrValue.
        msg.skySNR = ((buffer[399] & 0xff) << 8) + (buffer[398] & 0xff);
        msg.skySNR = (float) (Math.log(msg.skySNR / 64.0F) / Math.log(10) * 10.0);

        //here msg.skySNR is one of the data source of rc score
        if (msg.messageID == 0x11) {

            // This copy feeds the score math, while the field lastMessage is later set to msg
            // itself. Frames with other IDs are decoded and then discarded.
            AR8020Message lastMessage = new AR8020Message(msg);

            vtScore = 0;
            rcScore = 0;
            //calculate the vtScore
            double tempT = (lastMessage.snrValue[1]);
            // vtScore is linear in the second SNR value: 20 dB gives (int)(19.057 + 70.4) = 89.
            // The cap at 100 is applied before the error penalty.
            vtScore = (int) (19.057 + tempT * 3.52);
            if (vtScore > 100) vtScore = 100;

            // The penalty grows with errCnt in steps. For example, errCnt 12 takes 10 off, turning
            // 89 into 79, while errCnt 0 takes nothing.
            if (lastMessage.errCnt >= 55) {
                vtScore -= 55;
            } else if (lastMessage.errCnt >= 50) {
                vtScore -= 50;
            } else if (lastMessage.errCnt >= 45) {
                vtScore -= 40;
            } else if (lastMessage.errCnt >= 40) {
                vtScore -= 40;
            } else if (lastMessage.errCnt >= 35) {
                vtScore -= 30;
            } else if (lastMessage.errCnt >= 30) {
                vtScore -= 30;
            } else if (lastMessage.errCnt >= 25) {
                vtScore -= 20;
            } else if (lastMessage.errCnt >= 20) {
                vtScore -= 20;
            } else if (lastMessage.errCnt >= 15) {
                vtScore -= 10;
            } else if (lastMessage.errCnt >= 10) {
                vtScore -= 10;
            } else if (lastMessage.errCnt >= 5) {
                vtScore -= 5;
            } else if (lastMessage.errCnt > 0) {
                vtScore -= 2;
            }

            // A result at or below zero is raised to 2, so a locked link never reports 0.
            if (vtScore <= 0) {
                vtScore = 2;
            }

            apiData.setVtScore(vtScore);
            // An unlocked frame replaces the score just published with 0.
            if (lastMessage.lockStatus == 0) {
                apiData.setVtScore(0);
            }

            //calculate rcScore here
            double tempR = (27 + 7.7 * lastMessage.skySNR);
            // rcScore = (27 + 7.7 * skySNR) * rcLock / 100, truncated. skySNR 10 with rcLock 50
            // gives 104 * 50 / 100 = 52; with rcLock 100 it gives 104, which the cap below cuts to
            // 100.
            double tempRes = tempR * lastMessage.rcLock;
            rcScore = (int) (tempRes / 100.0);

            // When unlocked, both scores are forced to 0 and published; the floor of 2 below
            // applies only to a locked link.
            if (lastMessage.lockStatus == 0) {
                rcScore = 0;
                vtScore = 0;
                apiData.setVtScore(0);
                apiData.setRcScore(0);
            }
            if (rcScore < 2 && lastMessage.lockStatus != 0) {
                rcScore = 2;
            }
            if (rcScore > 100) {
                rcScore = 100;
            }

            // Published only after the floor and cap are applied.
            apiData.setRcScore(rcScore);

            this.lastMessage = msg;
        }

    }

    /**
     * Cancels the timer thread and the task. Nulling both lets openUsbConnection start polling
     * afresh on the next open.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    private void stopQuery() {
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
    }

    /**
     * Copies every interface, asks for permission through a broadcast, and opens the device only
     * if permission is already held. Otherwise the grant reaches usbReceiver, which calls
     * enumerateDevices again.
     */
    private void openDevice() {

        if (usbDevice == null) {
            Log.i(className, "Can not found usb devices!");
            return;
        }
        interfaceCount = usbDevice.getInterfaceCount(); // get interface num
        Log.e("ArtosynPlayer", "interfaceCount is:" + interfaceCount);
        if (interfaceCount < 1) {
            return;
        }

        for (int i = 0; i < interfaceCount; i++) {
            interfaces[i] = usbDevice.getInterface(i); // get named interface, it contains all endpoints in this interface
        }

        // attention get the first interface
        if (interfaces[0] != null) {

            // The PendingIntent fires ACTION_USB_PERMISSION, which usbReceiver handles.
            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(usbDevice, pi);

            //open device interface
            if (usbManager.hasPermission(usbDevice)) {
                UsbDeviceConnection connection = null;

                connection = usbManager.openDevice(usbDevice);
                if (connection == null) {
                    return;
                }
                deviceConnection = connection;
                // state turns open as soon as the connection exists, before any interface is
                // claimed or any endpoint chosen.
                state = stateOpen;
                for (int i = 0; i < interfaceCount; i++) {
                    // Claims with force set to true, which lets Android detach a kernel driver
                    // bound to the interface. An interface that cannot be claimed adds no
                    // endpoints.
                    if (connection.claimInterface(interfaces[i], true)) {
                        int totals = interfaces[i].getEndpointCount(); // get all endpoints count
                        for (int j = 0; j < totals; j++) {
                            UsbEndpoint endpoint = interfaces[i].getEndpoint(j);
                            Log.e("ArtosynDemo", "intface: " + i + "   ep Direction: " + endpoint.getDirection() + "   getEndpointNumber:" + endpoint.getEndpointNumber());
                            // Endpoints are chosen by direction and number across all claimed
                            // interfaces: IN 6 carries the stream, IN 8 or 4 the framed status
                            // packets, and OUT 1 every command. A later match for the same role
                            // replaces an earlier one.
                            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && endpoint.getEndpointNumber() == 6) {
                                dataInEndpoint = endpoint; // we need the 0x86 endpoint
                            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && (endpoint.getEndpointNumber() == 8 || endpoint.getEndpointNumber() == 4)) {
                                inEndpoint4 = endpoint;
                                Log.e("ArtosynDemoTest", "Endpoint is:" + endpoint.getEndpointNumber());
                            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT && endpoint.getEndpointNumber() == 1) {
                                outEndpoint = endpoint; // ep1 OUT
                            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && endpoint.getEndpointNumber() == 5) {
                                Log.e("ArtosynDemoTest", "Endpoint is 0x85, interfaceCount is:" + i);
                                inEndpoint5 = endpoint;
                            }
                            else if(endpoint.getDirection() == UsbConstants.USB_DIR_IN && endpoint.getEndpointNumber() == 3){
                                inEndpoint3 = endpoint;
                                Log.e("Ar8020Control", "##############   Endpotint 0x83");
                            }
                        }
                    }
                }
            } else {
                Log.e(className, "没有权限");
            }
        } else {
            Log.i(className, "没有找到接口");
        }
    }

    /**
     * Calls sendQuery every 500 ms after 600 ms. Unlike the other start methods, it reuses an
     * existing queryTimer and only creates a new task.
     */
    private void startQuery() {
        if (queryTimer == null)
            queryTimer = new Timer();
        queryTask = new TimerTask() {
            @Override
            public void run() {
                Timber.d("queryAR8020StatusSingleShot");
                sendQuery();
            }
        };
        queryTimer.schedule(queryTask, 600, 500);
    }

    /**
     * Runs only on API 26 and later and only on an open link. It sets up one UsbRequest for the
     * stream endpoint and one for inEndpoint4 and queues both, so requestWait in readDataBlock has
     * something to wait on. A false result from queue is only logged.
     */
    private void queueRequests() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (stateOpen == state) {
                dataBuffer = ByteBuffer.allocate(dataInEndpoint.getMaxPacketSize());
                dataRequest = new UsbRequest();
                dataRequest.initialize(deviceConnection, dataInEndpoint);

                auxBuffer = ByteBuffer.allocate(inEndpoint4.getMaxPacketSize());
                auxRequest = new UsbRequest();
                auxRequest.initialize(deviceConnection, inEndpoint4);
                boolean ret1 = dataRequest.queue(dataBuffer, dataInEndpoint.getMaxPacketSize());
                boolean ret2 = auxRequest.queue(auxBuffer, inEndpoint4.getMaxPacketSize());

                if (ret1 == false) {
                    Log.e("Artosyn", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                }


                if (ret2 == false) {
                    Log.e("Artosyn", "#^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^###############");
                }
            }
        }
    }

    /**
     * Writes an empty command 0x68 packet under the shared lock, and only while the link is open.
     */
    private void sendQuery() {
        byte[] data = new byte[8];
        Arrays.fill(data, (byte) 0);

        byte[] cmdBuf = buildPacket(0x68, (byte) 0x01, (byte) 0x00, null, 0);
        try {
            if (stateOpen == state) {
                synchronized (lock) {
                    deviceConnection.bulkTransfer(outEndpoint, cmdBuf, cmdBuf.length, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an 8-byte raw packet whose first byte is 0x44 and the rest zero. buildPacket does not
     * frame it and the lock is not taken. It is sent only if state is already open.
     */
    private void sendInitCommand() {
        byte[] data = new byte[8];
        Arrays.fill(data, (byte) 0);
        data[0] = (byte) 0x44;

        try {
            if (stateOpen == state) {
                int ret = deviceConnection.bulkTransfer(outEndpoint, data, 8, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames a command as a 10-byte header plus payload. Bytes 0-1 are 0xff 0x5a, bytes 2-3 the
     * command and 6-7 the length (both little-endian), bytes 4 and 5 the set and session values,
     * and bytes 8-9 a 16-bit checksum, followed by the payload.
     */
    private byte[] buildPacket(int cmd, byte set, byte session, byte[] data, int len) {
        byte[] buf = new byte[len + 10];
        int i = 0;

        buf[0] = (byte) 0xff;
        buf[1] = (byte) 0x5a;
        buf[2] = (byte) (cmd & 0xff);
        buf[3] = (byte) ((cmd >> 8) & 0xff);
        buf[4] = set;
        buf[5] = session;
        buf[6] = (byte) (len & 0xff);
        buf[7] = (byte) ((len >> 8) & 0xff);

        if (data != null && len != 0) {
            // Holds a plain sum of the unsigned payload bytes, masked to 16 bits. Payload {0x01,
            // 0x02} gives 3, so bytes 8-9 are 03 00 and the packet is 12 bytes; readDataBlock
            // checks 0x92 replies with the same sum.
            int xor = 0;
            for (i = 0; i < len; i++) {
                xor += data[i] & 0xff;
                buf[i + 10] = data[i];
            }

            xor &= 0xffff;
            buf[8] = (byte) (xor & 0xff);
            buf[9] = (byte) ((xor >> 8) & 0xff);
        } else {
            buf[8] = 0;
            buf[9] = 0;
        }
        return buf;
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        // Releases the device only if open. Always unregisters the receiver and stops the timers,
        // so a second open must register it again.
        if (stateOpen == state) {
            if (deviceConnection != null) {
                state = stateClosed;
                for (int i = 0; i < interfaceCount; i++) {
                    deviceConnection.releaseInterface(interfaces[i]);
                }
                deviceConnection.close();
                deviceConnection = null;
                usbDevice = null;
            }
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and ignoring it lets close run twice.
            mContext.unregisterReceiver(usbReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        // The stop methods null the timer fields, so the next openUsbConnection starts all three
        // again.
        stopPolling();
        stopHeartbeat();
        stopQuery();
    }

    @Override
    protected void openUsbConnection(Bundle extras) throws IOException {
        // Registered first so the permission broadcast triggered by openDevice is caught.
        mContext.registerReceiver(usbReceiver, intentFilter);
        Log.d("星期五", "openUsbConnection");
        // Enumeration, the init command and, below API 26, the stream loop run on a one-shot timer
        // thread 5 ms later, so this method returns before the device is open.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                enumerateDevices();
                sendInitCommand();
                if (Build.VERSION.SDK_INT < 26) {
                    readLoop();
                }
            }
        };
        new Timer().schedule(timerTask, 5);

        // onUsbConnectionOpened runs right away, without waiting for the device to open. Each
        // timer starts only if its field is null.
        onUsbConnectionOpened(extras);
        if (pollTimer == null)
            startPolling();
        if (heartbeatTimer == null)
            startHeartbeat();
        if (queryTimer == null)
            startQuery();
    }

    @Override
    protected int readEpInData(byte[] buffer) throws IOException {
        int size = 0;
        if (stateOpen == state) {
            size = deviceConnection.bulkTransfer(dataInEndpoint, buffer, buffer.length, 300);
        }
        return size;
    }



    /**
     * Returns -1 for anything not handed to the caller: stream data, 0x11 status frames, unknown
     * IDs, bad headers and errors. Otherwise it returns the payload length from header bytes 6-7.
     */
    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        int size;
        if (Build.VERSION.SDK_INT < 26) {
            //直接read
            Log.d("星期五", "readDataBlock=22222");
            int messageID;
            try {
                // Waits 10 ms and returns -1 while the link is closed or before inEndpoint4 is
                // found.
                if (stateOpen != state || inEndpoint4 == null) {
                    Thread.sleep(10);
                    return -1;
                }
                size = deviceConnection.bulkTransfer(inEndpoint4, readBuffer, readBuffer.length, 200);
                Log.d("星期五", "readDataBlock=" + size);
                if (size < 10) {
                    return -1;
                }

                messageID = ((readBuffer[3] & 0xff) << 8) + (readBuffer[2] & 0xff);

                if (messageID == 0x11) {
                    parseMessage(readBuffer, size);
                    return -1;
                }

                // Only IDs 0x85, 0x87 and 0x92 go further, and only with the 0xff 0x5a start bytes
                // and at least one byte past the header.
                if (messageID != 0x85 && messageID != 0x87 && messageID != 0x92) {
                    return -1;
                }
                if (size <= 10 || readBuffer[0] != (byte) 0xff || readBuffer[1] != (byte) 0x5a) {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            }

            int payloadSize = ((readBuffer[7] & 0xff) << 8) + (readBuffer[6] & 0xff);
            final int packetSize = payloadSize;
            // A zero length, or one not smaller than the bytes read, is returned as-is with
            // nothing copied into buffer.
            if (payloadSize <= 0 || payloadSize >= size) {
                return packetSize;
            }

            try {
                // 0x92 frames carry the byte-sum checksum in bytes 8-9. On a mismatch buffer is
                // left untouched, but the length is still returned.
                if (messageID == 0x92) {
                    int checksum = ((readBuffer[9] & 0xff) << 8) + (readBuffer[8] & 0xff);
                    int calcuate_checksum = 0;

                    for (int i = 0; i < payloadSize; i++) {
                        calcuate_checksum += (readBuffer[i + 10] & 0xff);
                    }

                    if (calcuate_checksum == checksum) {
                        // the packet is padded to a multiple of 4 bytes
                        if ((payloadSize + 10) % 4 != 0) {
                            // Rounds header plus payload up to a multiple of 4. Payload 7 gives
                            // 17, raised to 20, so payloadSize becomes 10 and the frame must be
                            // exactly 20 bytes.
                            payloadSize = ((payloadSize + 10) / 4 + 1) * 4 - 10;
                        }

                        if ((payloadSize + 10) == size) {
                            // packetSize keeps the unpadded length, so only real payload bytes are
                            // copied. With 16 hex characters, the pairs at 10-11 and 8-9 are
                            // joined in that order and parsed in base 16; with two digits per
                            // byte, that is payload bytes 4 and 5 read little-endian.
                            System.arraycopy(readBuffer, 10, buffer, 0, packetSize);
                            String data = Utils.BytesToHexString(buffer, packetSize);
                            if (data.length() == 16) {
                                int low = Integer.parseInt(data.substring(10, 12) + data.substring(8, 10), 16);
                                apiData.setVoltage(low);
                            }
                        }
                    }
                } else {
                    // 0x85 and 0x87 payloads are copied without checksum
                    System.arraycopy(readBuffer, 10, buffer, 0, packetSize);
                }
            } catch (Exception ignored) {
            }
            return packetSize;
        }else {
            if (stateOpen == state) {
                int messageLength = 0;
                int messageID = 0;
                int payloadSize = -1;
                try {
                    // Blocks until either queued request completes and returns that request.
                    UsbRequest request = deviceConnection.requestWait();
                    // On a stream completion, the position is the byte count, clear then get
                    // copies those bytes from the start, and the second clear readies the buffer
                    // for requeueing.
                    if (request == dataRequest) {
                        frameData = new byte[dataBuffer.position()];
                        dataBuffer.clear();
                        dataBuffer.get(frameData, 0, frameData.length);
                        dataBuffer.clear();
                        fifo.FiFoWrite(frameData, frameData.length);
                        // Adds every received stream byte to Global.bitsrteam.
                        Global.bitsrteam = Global.bitsrteam + frameData.length;
                        boolean ret = dataRequest.queue(dataBuffer, dataInEndpoint.getMaxPacketSize());
                        if (ret == false) {
                            Log.e("Artosyn", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        }
                        return -1;
                    } else if (request != auxRequest) {
                        return -1;
                    }

                    // Copies out a status packet the same way; auxRequest is requeued only after
                    // the checks below.
                    auxFrameData = new byte[auxBuffer.position()];
                    auxBuffer.clear();
                    auxBuffer.get(auxFrameData, 0, auxFrameData.length);
                    auxBuffer.clear();


                    messageLength = auxFrameData.length;

                    // Short frames, 0x11 frames and bad headers all leave payloadSize at -1, so
                    // nothing is copied and -1 is returned.
                    if (messageLength >= 10) {
                        messageID = ((auxFrameData[3] & 0xff) << 8) + (auxFrameData[2] & 0xff);
                        if (messageID == 0x11) {
                            parseMessage(auxFrameData, messageLength);
                        } else if (messageID == 0x85 || messageID == 0x87 || messageID == 0x92) {
                            if (messageLength > 10 && auxFrameData[0] == (byte) 0xff && auxFrameData[1] == (byte) 0x5a) {
                                payloadSize = ((auxFrameData[7] & 0xff) << 8) + (auxFrameData[6] & 0xff);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("ArtosynPlayerError", "Capture usb stream error!!!");
                    return -1;
                }

                final int packetSize = payloadSize;
                // Applies the same length, checksum, padding and voltage rules as the pre-26
                // branch, to auxFrameData.
                if (payloadSize > 0 && payloadSize < messageLength) {
                    try {
                        if (messageID == 0x92) {
                            int checksum = ((auxFrameData[9] & 0xff) << 8) + (auxFrameData[8] & 0xff);
                            int calcuate_checksum = 0;

                            for (int i = 0; i < payloadSize; i++) {
                                calcuate_checksum += (auxFrameData[i + 10] & 0xff);
                            }

                            if (calcuate_checksum == checksum) {
                                // the packet is padded to a multiple of 4 bytes
                                if ((payloadSize + 10) % 4 != 0) {
                                    payloadSize = ((payloadSize + 10) / 4 + 1) * 4 - 10;
                                }

                                if ((payloadSize + 10) == messageLength) {
                                    System.arraycopy(auxFrameData, 10, buffer, 0, packetSize);
                                    String data = Utils.BytesToHexString(buffer, packetSize);
                                    if (data.length() == 16) {
                                        int low = Integer.parseInt(data.substring(10, 12) + data.substring(8, 10), 16);
                                        apiData.setVoltage(low);
                                    }
                                }
                            }
                        } else {
                            // 0x85 and 0x87 payloads are copied without checksum
                            System.arraycopy(auxFrameData, 10, buffer, 0, packetSize);
                        }
                    } catch (Exception e) {
                        Log.e("ArtosynPlayerError", "Capture usb stream error!!!");
                    }
                }

                try {
                    // The status request is re-armed on every path that reaches here, including
                    // a failed copy above.
                    if (auxRequest.queue(auxBuffer, inEndpoint4.getMaxPacketSize()) == false) {
                        Log.e("Artosyn", "#^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^###############");
                    }
                } catch (Exception e) {
                    Log.e("ArtosynPlayerError", "Capture usb stream error!!!");
                }
                return packetSize;
            }
            // On API 26 and later, a closed link returns -1 at once without waiting.
            return -1;
        }
    }


    @Override
    protected void setUsbBaudRate(int baudRate) throws IOException {
    }


    /**
     * Frames the caller's bytes as command 0x86 with the byte-sum checksum and writes them under
     * the shared lock. While the link is closed, nothing is written and nothing is logged.
     */
    @Override
    protected void sendBuffer(byte[] buf) {
        byte[] cmdBuf = buildPacket(0x86, (byte) 0x01, (byte) 0x00, buf, buf.length);
        try {
            if (stateOpen == state) {
                synchronized (lock) {
                    deviceConnection.bulkTransfer(outEndpoint, cmdBuf, cmdBuf.length, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands fifo to MediaUtils.searchFrame only once more than 1024 bytes are buffered.
     */
    @Override
    protected void sendEpIn_Data() {
        if (fifo.getActualSize() > 1024) {
            MediaUtils.searchFrame(fifo);
        }
    }

    @Override
    protected void sendGGA(byte[] buf) {

    }

    /**
     * Works like sendBuffer, but frames the bytes as command 0x91.
     */
    @Override
    protected void sendRemoteBuffer(byte[] buf) {
        byte[] cmdBuf = buildPacket(0x91, (byte) 0x01, (byte) 0x00, buf, buf.length);
        try {
            if (stateOpen == state) {
                synchronized (lock) {
                    deviceConnection.bulkTransfer(outEndpoint, cmdBuf, cmdBuf.length, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
