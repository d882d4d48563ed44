/*
 * Connects to a fixed private-network address and port, then reads into readData until end of
 * stream or an error, keeping nothing it reads. sendBuffer writes and flushes through a buffered
 * stream, which exists only after run has connected. The running flag is shared between the read
 * loop and closeConnection.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpTest implements Runnable {
    private Socket socket;
    private boolean running;
    private BufferedOutputStream outputStream;
    private BufferedInputStream inputStream;
    protected byte[] readData = new byte[1024];


    private void connect() {
        try {
            // Closing first also nulls the socket, so the check below normally builds a fresh
            // Socket for this connect.
            closeConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // running is set before connecting; a failed connect clears it, so run skips the read
        // loop.
        running = true;
        if (socket == null) {
            socket = new Socket();
        }

        try {
            // Waits at most 5000 ms; streams are created only after the connect succeeds.
            socket.connect(new InetSocketAddress("192.168.15.21", 3333), 5000);
            outputStream = new BufferedOutputStream(socket.getOutputStream());
            inputStream = new BufferedInputStream(socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            running = false;
        }
    }

    public final void closeConnection() throws IOException {

        if (this.socket != null) {
            this.socket.close();
            // Clearing running stops the read loop after its current read returns or fails.
            this.running = false;
            this.socket = null;
        }
    }

    public final int readDataBlock(byte[] buffer) throws IOException {
        // Returns the count read, or -1 at end of stream, which makes run stop.
        return inputStream.read(buffer);
    }

    @Override
    public void run() {

        connect();

        while (running) {

            try {

                if (readDataBlock(readData) == -1) {
                    running = false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                running = false;
            }

        }
    }

    public final void sendBuffer(byte[] buffer) throws IOException {
        if (outputStream != null) {
            outputStream.write(buffer);
            // The flush pushes the bytes out at once; without it, small writes would wait in the
            // buffer.
            outputStream.flush();
        }
    }

}
