/*
 * Runs the same open-then-read loop as IotTcpThread, but each block read is logged as text through
 * Timber instead of being forwarded. Subclasses fill readData, set iavailable to the count read,
 * and clear connected to stop the loop.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;

import org.britevel.services.android.impl.communication.model.APiData;

import timber.log.Timber;

public abstract class IotTcpThreadTest extends Thread {


    /**
     * Limits one read to 1024 bytes.
     */
    protected byte[] readData = new byte[1024];

    private APiData apiData;

    private static final String TAG = IotTcpThreadTest.class.getSimpleName();

    protected boolean connected = false;


    protected int i,iavailable;


    public IotTcpThreadTest() {
        apiData = APiData.getInstance();
    }

    /**
     * Copies only the iavailable bytes just read; zero or -1 logs nothing.
     */
    private void logReceivedData() throws IOException {

        if (iavailable < 1)
            return;

        byte[] data = new byte[iavailable];
        System.arraycopy(readData, 0, data, 0, iavailable);

        // The bytes are decoded with the platform default charset, so binary MAVLink data may
        // print as unreadable text.
        Timber.d("任务 收到="+new String(data));




    }


    /**
     * closeConnection's IOException is swallowed.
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
            // Exits once readDataBlock or close clears connected.
            while (connected) {
                readDataBlock();

                logReceivedData();
            }

        } catch (BufferOverflowException | IOException e) {
            e.printStackTrace();
        }
    }

    public abstract void sendBuffer(byte[] buffer) throws IOException;

    protected abstract void closeConnection() throws IOException;

    protected abstract void openConnection() throws UnknownHostException, IOException;

    public abstract void readDataBlock() throws IOException;


}
