/*
 * Connects Reconnector callbacks to a SensorDevice: each onReconnect while the device is online
 * starts a fresh reader thread (ConnectionTask) and writer thread (SensorWriter).
 */
package com.zalvavel.station.chuanyun;

import com.rallenor.zalvavel.comm.SensorWriter;

public final class ReconnectListener implements Reconnector.ReConnectorListener {
    public final SensorDevice sensorDevice;

    public ReconnectListener(SensorDevice device) {
        this.sensorDevice = device;
    }

    @Override
    public final void onReconnect() {
        // A reconnect that arrives after offLine opens nothing.
        if (SensorDevice.online) {
            SensorDevice thiz = this.sensorDevice;
            new Thread(new ConnectionTask(thiz)).start();
            new Thread(new SensorWriter(this.sensorDevice)).start();
        }
    }
}
