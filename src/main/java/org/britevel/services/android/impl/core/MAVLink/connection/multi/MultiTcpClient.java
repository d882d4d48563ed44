/*
 * Provides the socket transport for MulitiTcpConnection. connectServer resolves
 * Global.multiRelayHost and connects to Global.multiRelayPort with a 20-second timeout. It wraps
 * the socket's streams in buffered streams and then sets isRunning. readData and sendData go
 * straight to those streams, and closeClient closes the socket so that the blocked read in run()
 * ends.
 */
package org.britevel.services.android.impl.core.MAVLink.connection.multi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.britevel.services.android.impl.communication.model.Global;

public class MultiTcpClient extends MulitiTcpConnection{
    private Socket socket;//套接字
    private BufferedInputStream inputStream;                    // 输入流
    private BufferedOutputStream outputStream;                  // 输出流
    @Override
    public void closeClient() throws IOException {
        Socket socket = this.socket;
        if (socket != null) {
            /* 关闭Socket */
            socket.close();
            // Closing the socket makes the pending read fail, which ends the read loop in run().
            isRunning.set(false);
        }
    }

    @Override
    public void connectServer() throws IOException {
        InetAddress connectAddress = InetAddress.getByName(Global.multiRelayHost);
        /* 创建Socket对象 & 指定服务端的IP 及 端口号 */
        socket = new Socket();
        /* 连接服务器 */
        socket.connect(new InetSocketAddress(connectAddress, Integer.parseInt(Global.multiRelayPort)), 20000);
        /* 创建输出流和输入流对象 */
        outputStream = new BufferedOutputStream(socket.getOutputStream());
        inputStream = new BufferedInputStream(socket.getInputStream());
        // Set only after both streams exist, so neither loop starts without them.
        isRunning.set(true);
    }

    @Override
    public int readData(byte[] bs) throws IOException {
        return inputStream.read(bs);
    }

    @Override
    public void sendData(byte[] bs) throws IOException {
        BufferedOutputStream outputStream = this.outputStream;
        if (outputStream != null) {
            outputStream.write(bs);
            // Flushed after each packet so the buffer does not hold it back.
            this.outputStream.flush();
        }
    }
}
