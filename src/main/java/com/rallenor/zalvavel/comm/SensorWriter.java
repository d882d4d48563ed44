/*
 * Blocking writer loop that, while SensorDevice.online is true, takes batches of byte arrays from
 * the static SensorDevice.pendingQueue and writes each array to SensorDevice.outputStream. It
 * takes a batch only when the queue is non-empty and device.isConnectionAlive() is true. Otherwise
 * it waits for a notify on the queue, such as the one PacketSender sends.
 */
package com.rallenor.zalvavel.comm;

import android.util.Log;

import com.zalvavel.station.chuanyun.SensorDevice;

import java.io.IOException;

/**
 * 传感器发送runnable ( 阻塞模式 )
 */
public final class SensorWriter implements Runnable {

    public final SensorDevice device;

    public SensorWriter(final SensorDevice device) {
        this.device = device;
    }

    @Override
    public final void run() {
        while (SensorDevice.online) {
            byte[][] datas = null;
            synchronized (SensorDevice.pendingQueue) {
                if (SensorDevice.pendingQueue
                    .size() == 0 ||
                    !device.isConnectionAlive()) {
                    try {
                        SensorDevice.pendingQueue
                            .wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Both conditions are checked again after waking, because a wakeup may find an
                // empty queue or a dropped connection.
                if (SensorDevice.pendingQueue
                    .size() > 0 && device.isConnectionAlive()) {
                    datas = SensorDevice.pendingQueue
                        .poll();
                }
            }
            if (datas != null) {
                // The SensorDevice class lock is held for the whole batch.
                synchronized (SensorDevice.class) {
                    for (final byte[] data : datas) {
                        if (data == null) {
                            continue;
                        }
                        StringBuilder byte2info = new StringBuilder(data.length);
                        for (int i = 0, len = data.length; i < len; i++) {
                            // Each byte is logged as two hex digits and a space: {0x0A, 0xFF}
                            // gives "0A FF ".
                            String temp = String.format("%02X ", data[i]);
                            byte2info.append(temp);
                        }
                        Log.d(
                            "SensorDevice",
                            "write: " + byte2info.toString());

                        try {
                            SensorDevice.outputStream
                                .write(data);
                            // There is a 200 ms pause after every write, so a batch of three
                            // arrays takes at least 600 ms.
                            Thread.sleep(200);
                        } catch (IOException | InterruptedException e) {
                            // A failed write is logged and the loop moves on to the next array.
                            Log.w(
                                "SensorDevice",
                                "socket write fail",
                                e);
                        }
                    }
                }
            }
        }
    }
}
