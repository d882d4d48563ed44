/*
 * Connects to a fixed host and port over TCP with a 5 second timeout. It then sends a plain-text
 * login header of IMEI, current time in milliseconds, PIN and a six-character code taken from an
 * MD5 over those values and a salt, and reports onConnected. readDataBlock fills the shared
 * buffer; end of stream or any read error clears connected, which stops the base read loop, and
 * reports onDisConnected.
 */
package com.calmevel.android.k3a.rtk.station;

import com.calmevel.android.k3a.rtk.RtkState;
import com.calmevel.android.k3a.rtk.listener.IConnectionListener;
import com.raltatix.android.client.utils.GetDeviceId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jetbrains.annotations.NotNull;

public class TcpClient extends RtkStationConnection {
    private final String imei;
    private final String pin;
    private Socket socket;

    private OutputStream outputStream;

    private DataInputStream inputStream;


    public TcpClient(IConnectionListener mListener, @NotNull String imei, @NotNull String pin, RtkState rtkState) {
        super();
        this.mListener = mListener;
        this.imei = imei;
        this.pin = pin;
        this.rtkState = rtkState;
        // rtkState must be non-null here; it is given the same listener so both report to one
        // receiver.
        rtkState.mListener = mListener;
    }

    private void disconnect() {
        if (socket != null) {
            try {
                socket.close();
                // If close throws, socket and connected keep their values and no disconnect is
                // reported.
                socket = null;
                connected = false;
                mListener.onDisConnected();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void closeConnection() {
        disconnect();
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    protected void openConnection() throws IOException {
        // Drops any earlier socket first; socket is still set below only if that close threw, and
        // then no new connection is made.
        disconnect();
        if (socket == null) {
            try {
                socket = new Socket();
                socket.setReuseAddress(true);
                socket.connect(new InetSocketAddress("rtk.example", 2022), 5 * 1000);
                InputStream inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                long time = System.currentTimeMillis();

                // The code changes with each attempt because time is part of the hashed text; the
                // same time value is also sent in the TI line.
                String code = GetDeviceId.getMD5(imei + time + pin + "YOUR_SALT", false).substring(0, 6);
                String header = "APP\r\n" + "ES:" + code + "\r\n" + "IMEI:" + imei + "\r\n" + "TI:" + time + "\r\n" + "PIN:" + pin + "\r\n";
                new DataOutputStream(outputStream).write(header.getBytes());
                this.inputStream = new DataInputStream(inputStream);
                connected = true;
                mListener.onConnected();
            } catch (Exception e) {
                mListener.onDisConnected();
                throw new IOException("No Connection");
            }
        }
    }

    @Override
    public void readDataBlock() {
        try {
            if (readData != null && socket != null && !socket.isClosed()) {
                // Reads at most 1024 bytes and blocks until data arrives or the stream ends.
                iavailable = inputStream.read(readData);
                // end of stream: the server closed the connection
                if (iavailable < 0) {
                    connected = false;
                    mListener.onDisConnected();
                }
            }
        } catch (Exception e) {
            connected = false;
            mListener.onDisConnected();
            e.printStackTrace();
        }
    }

    @Override
    public void sendBuffer(byte[] data) {
        if (outputStream != null) {
            try {
                outputStream.write(data);
            } catch (IOException e) {
                // A failed write clears connected, so the read loop stops after its current pass;
                // no listener call is made here.
                connected = false;
                e.printStackTrace();
            }
        }
    }


}
