/*
 * Callbacks for reporting a Bluetooth LE receiver's link state (connecting, connected,
 * disconnected, timeout), its serial number, GGA text, position data and a channel event.
 */
package org.britevel.services.android.impl.communication.connection.ble;

import com.raltatix.services.android.lib.util.KitGpsPosData;

public interface DataReceiverListener {
    void onReceiverSn(String sn);
    void onBleConnecting();
    void onBleConnected();
    void onBleDisConnected();
    void onGGAOk(String gpgga);

    void onBleTimeOut();
    void onBleReceiver(KitGpsPosData posData);
    void onBleChannel();

}
