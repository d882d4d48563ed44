/*
 * Opens an RFCOMM socket to the paired device at the given address and moves MAVLink bytes over
 * that socket's streams. openConnection must succeed before reads, since readDataBlock uses the
 * input stream it sets. RTK correction data from sendGGA goes down the same stream as MAVLink,
 * while the USB-only and remote-data calls do nothing and readEpInData always reports 0 bytes.
 */
package org.britevel.services.android.impl.communication.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;

import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnectionTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * MAVLink over classic Bluetooth (serial port profile) to a paired radio.
 */
public class BluetoothConnection extends AndroidMavLinkConnection {

    /**
     * Service record UUID that the RFCOMM socket is created for; the remote radio has to offer a
     * service under it for connect to succeed.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String address;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public BluetoothConnection(Context context, String address) {
        super(context);
        this.address = address;
    }

    @Override
    protected void openConnection(Bundle extras) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IOException("Bluetooth is not available.");
        }
        // Discovery is stopped first because a running scan slows down or disturbs the RFCOMM
        // connect.
        adapter.cancelDiscovery();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        // Blocks until the link is up or throws IOException, so the streams below are only taken
        // from a connected socket and onConnectionOpened is reached only on success.
        socket.connect();
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        onConnectionOpened(extras);
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // Blocks until bytes arrive and returns -1 at end of stream, passing it on unchanged.
        return inputStream.read(buffer);
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        // The field is read once into a local so the null check and the write use the same stream;
        // before openConnection the write is skipped silently.
        OutputStream out = outputStream;
        if (out != null) {
            out.write(buffer);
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
        return MavLinkConnectionTypes.MAVLINK_CONNECTION_BLUETOOTH;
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
