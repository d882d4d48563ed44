package org.britevel.services.android.impl.communication.connection;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class HUdpConnection extends AndroidMavLinkConnection {

    private DatagramSocket socket ;
    private DatagramPacket receivePacket;
    private DatagramPacket sendPacket;

    public HUdpConnection(Context context) {
        super(context);
        try {
            if (socket == null) {
                // If binding fails, the error is only printed and socket stays null;
                // openConnection then does nothing and readDataBlock throws SocketException.
                socket = new DatagramSocket(14551);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void closeConnection() {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    protected void openConnection(Bundle extras) throws IOException {
        if (socket != null) {
            // Connecting filters the socket, so it receives datagrams only from this peer, and
            // sends with no address of their own go here.
            socket.connect(InetAddress.getByName("127.0.0.1"), 14552);
            // This runs only when the socket exists, so a failed bind never reports the link as
            // open.
            onConnectionOpened(extras);
        }
    }

    /**
     * 从本地 UDP 端口接收数据
     */
    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        if (receivePacket == null) {
            receivePacket = new DatagramPacket(buffer, buffer.length);
        }
        if (socket != null) {
            socket.receive(receivePacket);
        } else {
            throw new SocketException("Local UDP port is not bound");
        }
        // This is the byte count of the datagram just received, never more than the packet's
        // length.
        return receivePacket.getLength();
    }

    /**
     * 发送数据到本地 UDP 端口
     */
    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if (sendPacket == null) {
            sendPacket = new DatagramPacket(buffer, buffer.length);
        }
        if (socket != null) {
            // setData swaps in the current array and resets the length to buffer.length, so the
            // datagram carries this call's bytes even though the packet was made on an earlier
            // call.
            sendPacket.setData(buffer);
            socket.send(sendPacket);
        }
    }

    @Override
    public int getConnectionType() {
        // Connection type code 1 identifies this UDP transport to callers.
        return 1;
    }

    @Override
    protected void loadPreferences() {

    }

    @Override
    public void setUsbBaudRate(byte baudRate) {

    }

    @Override
    public void sendInData() throws IOException {

    }

    @Override
    public int readEpInData(byte[] data) throws IOException {
        return 0;
    }

    @Override
    public void sendGGA(byte[] data) throws IOException {

    }

    @Override
    public void sendRemoteData(byte[] data) throws IOException {

    }

}
