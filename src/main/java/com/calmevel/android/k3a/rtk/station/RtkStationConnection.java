/*
 * Runs an RTK station link on its own thread: run asks the subclass to open the connection, then,
 * while connected stays true, reads a block into the shared readData buffer and classifies it.
 * Subclasses set iavailable to the byte count of each read and clear connected to end the loop.
 * Blocks holding a caster status line become onServerOk codes. Any other block is forwarded whole
 * through onReceivedGGA and restarts the station watchdog.
 */
package com.calmevel.android.k3a.rtk.station;

import com.calmevel.android.k3a.rtk.RtkState;
import com.calmevel.android.k3a.rtk.listener.IConnectionListener;

import java.io.IOException;
import java.nio.BufferOverflowException;

public abstract class RtkStationConnection extends Thread {
    /**
     * Reused for every read; only the first iavailable bytes belong to the latest block, and
     * iavailable is -1 at end of stream.
     */
    protected byte[] readData = new byte[1024];
    protected int iavailable;
    protected IConnectionListener mListener;
    protected boolean connected = false;
    protected RtkState rtkState;

    public abstract void readDataBlock() throws IOException;

    protected abstract void closeConnection() throws IOException;

    protected abstract void openConnection() throws IOException;

    public abstract void sendBuffer(byte[] data) throws IOException;

    // Status codes reported to onServerOk: 1 = ok, 0 = unauthorized, 2 = bad password
    private void handleReceivedData() throws IOException {
        // A zero or negative count, such as -1 at end of stream, skips all handling, so no
        // callback fires and the watchdog is not restarted.
        if (iavailable >= 1) {
            byte[] data = new byte[iavailable];
            System.arraycopy(readData, 0, data, 0, iavailable);
            String rString = new String(data);
            // The checks run in order, so a block holding a status line is never passed on as
            // data.
            if (rString.contains("ICY 200 OK")) {
                if (mListener != null) {
                    mListener.onServerOk(1);
                }
            } else if (rString.contains("HTTP 401 Unauthorized") || rString.contains("HTTP/1.0 401 Unauthorized")) {
                if (mListener != null) {
                    mListener.onServerOk(0);
                }
            } else if (rString.contains("ERROR - Bad Password")) {
                if (mListener != null) {
                    mListener.onServerOk(2);
                }
            } else {
                if (mListener != null) {
                    mListener.onReceivedGGA(rString);
                }

                if (rtkState != null) {
                    // Only data blocks restart the watchdog, with 30000; status replies leave it
                    // alone.
                    rtkState.restartStationWatchdog(30000);
                }
            }

        }
    }

    public void close() {
        try {
            this.closeConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        super.run();

        try {
            this.openConnection();
            // Exceptions from openConnection or a read end the thread after printing; a fresh
            // thread is needed to connect again.
            while (this.connected) {
                this.readDataBlock();
                this.handleReceivedData();
            }
        } catch (BufferOverflowException | IOException e) {
            e.printStackTrace();
        }

    }
}
