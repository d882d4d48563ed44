/*
 * Callbacks for radio link state changes (connected, disconnected, connecting, timed out) and for
 * each received byte array.
 */
package org.britevel.services.android.impl.communication.connection.station.listener;

public interface RadioReceiverListener {
    void onRadioConnected();
    void onRadioDisConnected();
    void onRadioConnecting();
    void onRadioTimeOut();
    void onBleReceiver(byte[] data);
}
