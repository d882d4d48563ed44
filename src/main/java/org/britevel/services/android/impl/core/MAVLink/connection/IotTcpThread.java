/*
 * Bridges a remote link to the local MAVLink connection on its own thread. run asks the subclass
 * to open, then repeatedly reads a block into readData and forwards the iavailable bytes to the
 * MavLinkConnection held by APiData, until connected is cleared. Subclasses share readData,
 * iavailable and connected with this loop, and readDataBlock must store the count it read in
 * iavailable.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import com.calmevel.android.k3a.crypt.CryptUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;

import org.britevel.services.android.impl.communication.model.APiData;

public abstract class IotTcpThread extends Thread {


    /**
     * Sets the upper bound of one read; each block handed to forwardData is at most 4096 bytes.
     */
    protected byte[] readData = new byte[4096];

    private APiData apiData;

    private CryptUtils cryptUtils;

    protected int iavailable;


    private static final String TAG = IotTcpThread.class.getSimpleName();

    protected boolean connected = false;
    protected int i;

    public IotTcpThread() {
        apiData = APiData.getInstance();
        cryptUtils = new CryptUtils();
    }


    /**
     * Copies exactly iavailable bytes, for example 60 of the 4096, so the receiver never sees the
     * stale rest of the buffer. A zero or -1 count forwards nothing.
     */
    private void forwardData() throws IOException {

        if (iavailable < 1)
            return;

        //保存本次读取的数据包
        byte[] data = new byte[iavailable];
        System.arraycopy(readData, 0, data, 0, iavailable);


        MavLinkConnection mavLinkConnection = apiData.getMavLinkConnection();

        if (mavLinkConnection != null) {

            try {
                mavLinkConnection.sendBuffer(data);

                // Stop forwarding once the local link reports status 0
                if (mavLinkConnection.getConnectionStatus() == 0) {

                    // closeConnection clears connected, so the loop ends after this iteration.
                    close();

                }
            } catch (Exception e) {
                // A failed forward is only printed; the read loop keeps running.
                e.printStackTrace();
            }
        }


    }


    /**
     * Any IOException from the subclass close is swallowed, so callers need no handler.
     */
    public void close() {
        try {
            closeConnection();
        } catch (IOException e) {
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            openConnection();
            // Each pass blocks in readDataBlock; the loop ends only when a subclass or close
            // clears connected.
            while (connected) {
                readDataBlock();

                forwardData();
            }

        } catch (BufferOverflowException | IOException e) {
            // A failed open ends the thread here without any read.
            e.printStackTrace();
        }
    }

    public abstract void sendBuffer(byte[] buffer) throws IOException;

    protected abstract void closeConnection() throws IOException;

    protected abstract void openConnection() throws UnknownHostException, IOException;

    public abstract void readDataBlock() throws IOException;


}
