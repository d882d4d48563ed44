/*
 * Runs one connection session for a SensorDevice on its own thread. It opens a TCP socket or a
 * serial port according to connectType and stores the streams in SensorDevice's static inputStream
 * and outputStream. It then reads raw bytes, has jointDevice split them into packets, decodes each
 * one and hands it to the registered listeners by command id. The reconnector hears the outcome:
 * onConnected on success, onConnectFailed when a connect fails while online, and onLoseConnect
 * when the read phase ends while still online.
 */
package com.zalvavel.station.chuanyun;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

public final class ConnectionTask implements Runnable {
    public final SensorDevice device;

    public ConnectionTask(SensorDevice sensorDevice) {
        device = sensorDevice;
    }

    @Override
    public final void run() {
        try {
            // For a socket, IP and PORT are refreshed from saved preferences first, so the
            // connection uses the latest saved values.
            if (device.connectType == SensorDevice.SOCKET) {
                SensorDevice.loadSocketConfig(device);
                // The static socket and streams are shared, so opening here replaces whatever any
                // earlier session left in those fields.
                SensorDevice.socket = new Socket(SensorDevice.IP, SensorDevice.PORT);
                SensorDevice.inputStream = SensorDevice.socket.getInputStream();
                SensorDevice.outputStream = SensorDevice.socket.getOutputStream();
                Log.d("SensorDevice", "socket connected");
            } else if (device.connectType == SensorDevice.SERIAL) {
                SensorDevice.openSerialPort(device);
                SensorDevice.inputStream = device.serialPort.getInputStream();
                SensorDevice.outputStream = device.serialPort.getOutputStream();
                Log.d("SensorDevice", "serial connected");
            }
            // Reached only after both streams are assigned, so the reconnector learns of success
            // only once reading and writing can start.
            device.reconnector.onConnected();
        } catch (Exception e) {
            // Releases any half-opened socket or serial port before the failure is reported.
            device.closeConnections();
            // offLine clears online before it closes the link, so a failure caused by going
            // offline does not ask the reconnector to retry.
            if (SensorDevice.online) {
                if (device.connectType == SensorDevice.SOCKET) {
                    Log.w("SensorDevice", "socket connect failed", e);
                } else if (device.connectType == SensorDevice.SERIAL) {
                    Log.w("SensorDevice", "serial connect failed", e);
                }
                device.reconnector.onConnectFailed();
            }
            // Drops everything queued and wakes one thread waiting on the queue's monitor, so it
            // does not wait on a connection that never opened.
            synchronized (SensorDevice.pendingQueue) {
                SensorDevice.pendingQueue.clear();
                SensorDevice.pendingQueue.notify();
            }
            return;
        }

        try {
            // After a one-second pause, a link that is already down ends the task without reading;
            // the early return still runs the finally block, which reports onLoseConnect while
            // online.
            Thread.sleep(1000);

            if (!device.isConnectionAlive()) {
                return;
            }

            // Sends a status query as soon as the link is up; any reply arrives through the read
            // loop below.
            device.readStatus();

            byte[] buffer = new byte[1024];
            int length;
            // read returns up to 1024 bytes per call; -1 (end of stream) leaves the loop, and
            // zero-length reads are skipped.
            while ((length = SensorDevice.inputStream.read(buffer)) != -1) {
                if (length <= 0) {
                    continue;
                }

                // Receives the buffer and the count actually read; a null or empty result means
                // there is nothing to dispatch for this chunk.
                List<byte[]> packetBytesList = device.jointDevice.parse(buffer, length);
                if (packetBytesList == null || packetBytesList.size() == 0) {
                    continue;
                }

                for (byte[] packetBytes : packetBytesList) {
                    // Packets that decode to null are skipped without notice.
                    DevicePacket packet = DevicePacket.decodePacket(packetBytes);
                    if (packet != null) {
                        // Command ids 105, 100, 102 and 103 go to onCalibrate, onStatus,
                        // onPairResponse and onSbus; any other id is ignored.
                        switch (packet.getCmdId()) {
                            case 105: {
                                for (Iterator iterator = device.listeners.iterator(); iterator.hasNext(); ) {
                                    WeakReference<SensorDevice.SensorDeviceListener> ref = (WeakReference) iterator.next();
                                    // Listeners are held weakly; references that have been cleared
                                    // are skipped here and stay in the list until removeListener
                                    // passes over them.
                                    if (ref.get() != null) {
                                        ref.get().onCalibrate(packet.getCalibrate());
                                    }
                                }
                                break;
                            }
                            case 100: {
                                for (Iterator iterator = device.listeners.iterator(); iterator.hasNext(); ) {
                                    WeakReference<SensorDevice.SensorDeviceListener> ref = (WeakReference) iterator.next();
                                    if (ref.get() != null) {
                                        ref.get().onStatus(packet.getStatus());
                                    }
                                }
                                break;
                            }
                            case 102: {
                                for (Iterator iterator = device.listeners.iterator(); iterator.hasNext(); ) {
                                    WeakReference<SensorDevice.SensorDeviceListener> ref = (WeakReference) iterator.next();
                                    if (ref.get() != null) {
                                        ref.get().onPairResponse(packet.getPairResponse());
                                    }
                                }
                                break;
                            }
                            case 103: {
                                for (Iterator iterator = device.listeners.iterator(); iterator.hasNext(); ) {
                                    WeakReference<SensorDevice.SensorDeviceListener> ref = (WeakReference) iterator.next();
                                    if (ref.get() != null) {
                                        ref.get().onSbus(packet.getSbus());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // End of stream closes the link; the finally block then reports the loss.
            device.closeConnections();
        } catch (Exception e) {
            // Any read or dispatch exception, including the one that follows offLine closing the
            // socket, closes the link and is logged by connection type.
            device.closeConnections();
            if (device.connectType == SensorDevice.SOCKET) {
                Log.w("SensorDevice", "socket exception", e);
            } else if (device.connectType == SensorDevice.SERIAL) {
                Log.w("SensorDevice", "serial exception", e);
            }
        } finally {
            // Runs on every way out of the read phase; only while online is loss reported, which
            // lets the reconnector schedule a retry.
            if (SensorDevice.online) {
                device.reconnector.onLoseConnect();
                if (device.connectType == SensorDevice.SOCKET) {
                    Log.w("SensorDevice", "socket lose connect");
                } else if (device.connectType == SensorDevice.SERIAL) {
                    Log.w("SensorDevice", "serial lose connect");
                }
            }
        }
    }
}
