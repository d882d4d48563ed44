/*
 * Queues one packet's bytes, wrapped as a one-element batch, on the static
 * SensorDevice.pendingQueue and wakes one waiting writer such as SensorWriter.
 */
package com.rallenor.zalvavel.comm;

import com.zalvavel.station.chuanyun.DevicePacket;
import com.zalvavel.station.chuanyun.SensorDevice;

/**
 * 发送数据线程
 */
public final class PacketSender implements Runnable {

    public final SensorDevice device;
    public final DevicePacket packet;

    public PacketSender(final SensorDevice device, final DevicePacket packet) {
        this.device = device;
        this.packet = packet;
    }

    @Override
    public final void run() {
        byte[] data = packet.getBytes();
        // A null byte array queues nothing.
        if (data != null) {
            byte[][] datas = {data};
            synchronized (SensorDevice.pendingQueue) {
                SensorDevice.pendingQueue.offer(datas);
                SensorDevice.pendingQueue.notify();
            }
        }
    }
}
