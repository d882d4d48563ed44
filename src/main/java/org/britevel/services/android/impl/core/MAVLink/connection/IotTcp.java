/*
 * Opens a TCP socket to a fixed remote host and port and supplies the open, read, send and close
 * hooks that IotTcpThread's run loop drives. openConnection must run first: it builds the streams
 * and sets the shared connected flag. readDataBlock and sendBuffer clear that flag on end of
 * stream or I/O failure, which stops the loop. readDataBlock fills the inherited readData buffer
 * and stores the byte count in iavailable for the base class to forward.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 远程连接处理类
 */

public class IotTcp extends IotTcpThread {


    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private DataOutputStream dataOutputStream;
    private DataInputStream dataInputStream;


    public IotTcp() {

    }

    /**
     * Streams are closed only when a socket exists. The finally block nulls every field even if a
     * close throws, so a later openConnection starts from empty fields and sendBuffer skips its
     * write.
     */
    private void closeSocket() {

        try {
            if (socket != null) {


                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (socket != null && socket.isConnected()) {
                    socket.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket = null;
            dataInputStream = null;
            dataOutputStream = null;
            inputStream = null;
            outputStream = null;
        }


    }

    @Override
    protected void closeConnection() throws IOException {
        // Clearing the flag first lets the run loop exit once its current read returns. The socket
        // is closed 500 ms later on a separate thread, so this method returns without waiting for
        // the close.
        connected = false;

        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                closeSocket();
            }
        }.start();

    }

    @Override
    protected void openConnection() throws IOException {

        // Releases any earlier socket and streams before a repeated open replaces the fields.
        closeSocket();
        try {

            socket = new Socket();
            socket.setReuseAddress(true);
            // The connect waits at most 5000 ms; a timeout or refusal lands in the catch below.
            socket.connect(new InetSocketAddress("iot.example", 3344), 5000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();


            dataOutputStream = new DataOutputStream(outputStream);

            dataInputStream = new DataInputStream(inputStream);

            // Set only after both data streams exist, because the run loop starts reading as soon
            // as this flag is true.
            connected = true;

        } catch (Exception e) {

            connected = false;

            // Any failure is rethrown as one IOException without its cause; run catches it and the
            // thread ends.
            throw new IOException("No Connection");

        }


    }


    @Override
    public void readDataBlock() {


        try {

            if (readData != null && socket != null && !socket.isClosed()) {

                // Blocks until bytes arrive and returns the count, for example 60 for a 60-byte
                // packet, or -1 at end of stream, which clears connected and ends the loop.
                iavailable = dataInputStream.read(readData);
                if (iavailable < 0) {
                    connected = false;
                }

            }

        } catch (Exception e) {
            connected = false;
            e.printStackTrace();
        }

    }


    @Override
    public void sendBuffer(byte[] buffer) {

        if (outputStream != null) {


            try {

                // Writes unbuffered to the raw socket stream; a failed write marks the link
                // disconnected so the read loop stops.
                outputStream.write(buffer);

            } catch (IOException e) {
                connected = false;
                e.printStackTrace();
            }


        }
    }
}
