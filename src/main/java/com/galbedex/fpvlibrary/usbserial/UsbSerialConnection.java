/*
 * Opens a USB device through the bulk interface found by BusinessUtils, claims it, and starts a
 * reader thread that polls the IN endpoint and hands each packet to the Delegate by its type byte.
 * sendData frames and writes packets to the OUT endpoint. connected, connection and readThread are
 * shared with the reader. openConnection closes an existing link first, and closeConnection stops
 * and joins the reader before releasing the interface.
 */
package com.galbedex.fpvlibrary.usbserial;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.galbedex.fpvlibrary.utils.BusinessUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Bulk link to a USB serial video device. Every bulk read is one packet: a 4-byte header whose
 * first byte is the packet type, then the payload. H.264 packets are passed whole (header
 * included, size counted from index 0); the other types get their payload only.
 */
public class UsbSerialConnection {

    public interface Delegate {
        void onH264Received(byte[] bytes, int size);

        void onDebugReceived(byte[] bytes);

        void onDataReceived(byte[] bytes);

        void onGPSReceived(byte[] bytes);
    }

    public static final int HEADER_SIZE = 4;
    public static final int TYPE_H264 = 1;
    public static final int TYPE_GPS = 2;
    public static final int TYPE_DEBUG = 3;
    public static final int TYPE_DATA = 4;

    private final UsbManager usbManager;
    private Delegate delegate;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    /**
     * volatile so that the reader thread sees a close without holding the lock.
     */
    private volatile boolean connected;
    private Thread readThread;

    public UsbSerialConnection(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public synchronized void openConnection(UsbDevice device) throws IOException {
        if (connected) {
            closeConnection();
        }
        // Fails before anything is opened, so there is nothing to release.
        UsbInterface intf = BusinessUtils.findBulkInterface(device);
        if (intf == null) {
            throw new IOException("no bulk interface on " + device.getDeviceName());
        }
        UsbDeviceConnection conn = usbManager.openDevice(device);
        if (conn == null) {
            throw new IOException("cannot open " + device.getDeviceName());
        }
        // force=true lets the claim detach a kernel driver from the interface. On failure the
        // connection is closed before throwing.
        if (!conn.claimInterface(intf, true)) {
            conn.close();
            throw new IOException("cannot claim interface of " + device.getDeviceName());
        }
        connection = conn;
        usbInterface = intf;
        inEndpoint = BusinessUtils.findBulkEndpoint(intf, UsbConstants.USB_DIR_IN);
        outEndpoint = BusinessUtils.findBulkEndpoint(intf, UsbConstants.USB_DIR_OUT);
        // Set before the thread starts, so the loop condition holds on its first pass.
        connected = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "UsbSerialRead");
        readThread.start();
    }

    public synchronized void closeConnection() throws IOException {
        // Cleared first, so readLoop exits at its next check even if the interrupt does not cut a
        // transfer short. Each read times out after 300 ms.
        connected = false;
        if (readThread != null) {
            Thread t = readThread;
            readThread = null;
            t.interrupt();
            boolean interrupted = false;
            // The join is skipped when a delegate calls this from the reader thread itself, since
            // that thread would wait on itself. An interrupt during the join is retried, then
            // restored afterwards.
            while (t != Thread.currentThread() && t.isAlive()) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        // Reached after the reader has ended, except in the reader-thread case above.
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }

    /**
     * Sends one packet of the given type: the 4-byte header (type first, then zeros) and the
     * payload. False when the link is closed or the transfer fails.
     */
    public synchronized boolean sendData(int type, byte[] payload) {
        if (!connected || connection == null || outEndpoint == null) {
            return false;
        }
        // A 10-byte payload gives a 14-byte packet with bytes 1 to 3 left zero. The payload must
        // be non-null.
        byte[] packet = new byte[HEADER_SIZE + payload.length];
        packet[0] = (byte) type;
        System.arraycopy(payload, 0, packet, HEADER_SIZE, payload.length);
        // Succeeds only when every byte goes out within 300 ms. A short count or the -1 error
        // result gives false.
        return connection.bulkTransfer(outEndpoint, packet, packet.length, 300) == packet.length;
    }

    private void readLoop() {
        // One buffer serves every read, and onH264Received gets this same array, so its contents
        // are overwritten by the next read once the callback returns.
        byte[] buffer = new byte[16384];
        while (connected && !Thread.currentThread().isInterrupted()) {
            // A local copy, so that a close that nulls the field mid-loop cannot break this
            // iteration.
            UsbDeviceConnection conn = connection;
            if (conn == null) {
                break;
            }
            // The 300 ms timeout bounds how long a read blocks before connected and the interrupt
            // flag are checked again.
            int size = conn.bulkTransfer(inEndpoint, buffer, buffer.length, 300);
            // Errors (-1) and reads no longer than the header are dropped.
            if (size > HEADER_SIZE) {
                dispatch(buffer, size);
            }
        }
    }

    private void dispatch(byte[] buffer, int size) {
        Delegate d = delegate;
        if (d == null) {
            return;
        }
        // Masking keeps type bytes from 0x80 up non-negative.
        int type = buffer[0] & 0xFF;
        if (type == TYPE_H264) {
            d.onH264Received(buffer, size);
            return;
        }
        // A 20-byte read yields a 16-byte copy of bytes 4 to 19.
        byte[] payload = Arrays.copyOfRange(buffer, HEADER_SIZE, size);
        switch (type) {
            case TYPE_GPS:
                d.onGPSReceived(payload);
                break;
            case TYPE_DEBUG:
                d.onDebugReceived(payload);
                break;
            case TYPE_DATA:
                d.onDataReceived(payload);
                break;
            // Other types are dropped without any callback.
            default:
                break;
        }
    }
}
