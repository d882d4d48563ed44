/*
 * Callback that hands a single address string to its listener.
 */
package org.britevel.services.android.impl.communication.connection.station.listener;

public interface IBlueAddressListener {
    void onGetAddress(String address);
}
