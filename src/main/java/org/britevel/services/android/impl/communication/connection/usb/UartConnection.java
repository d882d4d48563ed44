/*
 * Opens a serial device through android.serialport.SerialPort and moves raw bytes over it for the
 * AndroidMavLinkConnection base class. openConnection builds the port from the constructor's
 * integer, stores the port's input and output streams in fields, and then calls
 * onConnectionOpened. sendBuffer and sendGGA write to the output stream, and readDataBlock reads
 * from the input stream. closeConnection releases the streams and the port through closePort,
 * which nulls each field so that a later open builds a new port. Reads and writes made while no
 * port is open do nothing instead of failing.
 */
package org.britevel.services.android.impl.communication.connection.usb;

import android.content.Context;
import android.os.Bundle;
import android.serialport.SerialPort;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;

public class UartConnection extends AndroidMavLinkConnection {

    /**
     * Despite its name, this is not a line speed: openConnection matches only 1, 3 and 4, and any
     * other value selects the fallback device.
     */
    protected final int mBaudRate;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Null while closed; openConnection builds a new port only when this is null.
     */
    protected SerialPort mSerialPort;

    public UartConnection(Context context, int baudRate) {
        super(context);
        this.mBaudRate = baudRate;
    }

    /**
     * Closes the input stream, then the output stream, then the port, nulling each field as it
     * goes. If one close throws, the later fields stay set and the exception reaches the caller.
     */
    private void closePort() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    @Override
    protected void closeConnection() throws IOException {
        closePort();
        Log.d("UART", "## BT Closed ##");
    }

    @Override
    protected void loadPreferences() {

    }

    @Override
    protected void openConnection(Bundle extras) throws IOException {
        // A second open keeps the existing port. A SecurityException closes the port and is
        // rethrown as an IOException, so onConnectionOpened does not run.
        if (mSerialPort == null) {
            try {
                // mBaudRate selects the serial device and its speed
                if (mBaudRate == 1)
                    mSerialPort = SerialPort.newBuilder("/dev/ttyHS1", 921600).build();
                else if (mBaudRate == 3)
                    mSerialPort = SerialPort.newBuilder("/dev/ttyS9", 57600).build();
                else if (mBaudRate == 4)
                    mSerialPort = SerialPort.newBuilder("/dev/ttyHS1", 57600).build();
                else
                    mSerialPort = SerialPort.newBuilder("/dev/ttyHS0", 115200).build();

                outputStream = mSerialPort.getOutputStream();
                inputStream = mSerialPort.getInputStream();
            } catch (SecurityException e) {
                e.printStackTrace();
                closePort();
                throw new IOException(e);
            }
        }
        onConnectionOpened(extras);
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if(outputStream != null){
            outputStream.write(buffer);
        }
    }

    @Override
    protected int readDataBlock(byte[] readBuffer) throws IOException {
        // Returns -1 when no input stream is open, the same value InputStream.read gives at end of
        // stream. Otherwise it returns the byte count, which can be smaller than
        // readBuffer.length.
        int numRead = -1;
        if(inputStream != null) {
            numRead = inputStream.read(readBuffer);
        }
        return numRead;
    }

    @Override
    public int getConnectionType() {
        return 5;
    }

    @Override
    public void setUsbBaudRate(byte param) throws IOException {
        return;
    }

    @Override
    public void sendInData() throws IOException {
        return;
    }

    /**
     * Reports zero bytes without reading anything.
     */
    @Override
    public int readEpInData(byte[] readBuffer) throws IOException {
        return 0;
    }

    @Override
    public void sendRemoteData(byte[] readBuffer) throws IOException {

        return;
    }

    @Override
    public void sendGGA(byte[] readBuffer) throws IOException {

        // Writes the bytes unchanged on the same stream as sendBuffer, and is skipped while no
        // port is open.
        if(outputStream != null){
            outputStream.write(readBuffer);
        }

    }

}
