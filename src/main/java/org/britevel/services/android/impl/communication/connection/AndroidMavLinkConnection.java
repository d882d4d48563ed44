package org.britevel.services.android.impl.communication.connection;

import android.content.Context;

import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnectionListener;

import java.io.IOException;

/**
 * A vehicle link on the phone. Besides the MAVLink stream some links carry the RC, RTK correction
 * and video side channels, which the links that have them override.
 */
public abstract class AndroidMavLinkConnection extends MavLinkConnection {

    protected final Context mContext;

    public AndroidMavLinkConnection(Context applicationContext) {
        this.mContext = applicationContext;
    }

    /**
     * Lets a device (a Drone) receive this link's status and packets, replacing its earlier
     * registration on this link.
     */
    public void addDevice(MavLinkConnectionListener device) {
        addMavLinkConnectionListener(deviceTag(device), device);
    }

    public static String deviceTag(Object device) {
        return "device-" + System.identityHashCode(device);
    }

    public abstract void setUsbBaudRate(byte baudRate) throws IOException;

    public abstract void sendInData() throws IOException;

    public abstract int readEpInData(byte[] data) throws IOException;

    public abstract void sendGGA(byte[] data) throws IOException;

    public abstract void sendRemoteData(byte[] data) throws IOException;

    /**
     * Writes RTK correction data on links that carry it. Does nothing on the others.
     */
    public void sendBleGGA(byte[] data) {
    }

    /**
     * Sends a command to the RTK dotter on links that have one. Does nothing on the others.
     */
    public void sendDotCmd(int cmd) {
    }

    /**
     * Asks the RTK dotter for its id on links that have one. Does nothing on the others.
     */
    public void requestRtkId() {
    }

    /**
     * Told once the RC serial number has been read from the link's RC data; links that keep asking
     * the RC for it stop there. Does nothing on the others.
     */
    public void reportGetRcSn() {
    }

    /**
     * Drops pending timers of the link. Does nothing on links without any.
     */
    public void removeHandler() {
    }
}
