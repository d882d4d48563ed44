/*
 * Connects a plain socket to serverIp and serverPort with a connect timeout and moves MAVLink
 * bytes over buffered streams. Reads turn end of stream into an EOFException, and each write is
 * flushed at once so no message waits in the buffer. RTK correction data from sendGGA shares the
 * MAVLink stream, while the USB-specific and remote-data calls do nothing.
 */
package org.britevel.services.android.impl.communication.connection;

import android.content.Context;
import android.os.Bundle;

import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnectionTypes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * MAVLink over a TCP socket to the given server.
 */
public class TcpConnection extends AndroidMavLinkConnection {

    /**
     * Milliseconds allowed for connect before it fails with a SocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT = 20000;

    private final String serverIp;
    private final int serverPort;
    private Socket socket;
    private BufferedInputStream inputStream;
    private BufferedOutputStream outputStream;

    public TcpConnection(Context context, String serverIp, int serverPort) {
        super(context);
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    @Override
    protected void openConnection(Bundle extras) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(serverIp, serverPort), CONNECT_TIMEOUT);
        outputStream = new BufferedOutputStream(socket.getOutputStream());
        inputStream = new BufferedInputStream(socket.getInputStream());
        onConnectionOpened(extras);
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        int read = inputStream.read(buffer);
        // A negative count means the server closed the socket; it is turned into an error here
        // instead of a -1 count going to the caller.
        if (read < 0) {
            throw new EOFException("The vehicle closed the TCP link.");
        }
        return read;
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        // Read once into a local so the null check, write and flush all use the same stream;
        // before openConnection nothing is sent.
        BufferedOutputStream out = outputStream;
        if (out != null) {
            out.write(buffer);
            // Flushing sends each buffer right away; without it, small MAVLink packets would sit
            // in the BufferedOutputStream's 8192-byte buffer.
            out.flush();
        }
    }

    @Override
    protected void closeConnection() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    protected void loadPreferences() {
    }

    @Override
    public int getConnectionType() {
        return MavLinkConnectionTypes.MAVLINK_CONNECTION_TCP;
    }

    @Override
    public void setUsbBaudRate(byte baudRate) {
    }

    @Override
    public void sendInData() {
    }

    @Override
    public int readEpInData(byte[] data) {
        return 0;
    }

    @Override
    public void sendGGA(byte[] data) throws IOException {
        sendBuffer(data);
    }

    @Override
    public void sendRemoteData(byte[] data) {
    }
}
