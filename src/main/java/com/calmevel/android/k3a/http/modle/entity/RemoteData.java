/*
 * Couples a connection manager from the image transmission library with an integer remote type.
 * The setter stores the given reference itself, so this holder and its caller share one manager
 * object and its state.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.selrevio.imagetransmission.connection.ConnectionManager;

public final class RemoteData {
    private ConnectionManager mUsbConnectionManager;
    private int remoteType;

    public final ConnectionManager getMUsbConnectionManager() {
        return this.mUsbConnectionManager;
    }

    public final int getRemoteType() {
        return this.remoteType;
    }

    public final void setMUsbConnectionManager(ConnectionManager mUsbConnectionManager) {
        this.mUsbConnectionManager = mUsbConnectionManager;
    }

    public final void setRemoteType(int remoteType) {
        this.remoteType = remoteType;
    }
}
