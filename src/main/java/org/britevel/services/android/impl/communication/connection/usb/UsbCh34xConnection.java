/*
 * Drives a USB serial adapter through the WCH CH34xUARTDriver for UsbConnection's ConnectionBase.
 * The constructor creates the driver from the system UsbManager and a permission action string.
 * openUsbConnection then resumes permission, resumes the device list and initialises the UART, in
 * that order, before it configures the line and calls onUsbConnectionOpened; the first step that
 * fails throws an IOException. readDataBlock, sendBuffer and sendGGA pass bytes straight to the
 * driver's ReadData and WriteData, and closeUsbConnection closes the device. The endpoint, remote
 * and baud-rate hooks do nothing in this class.
 */
package org.britevel.services.android.impl.communication.connection.usb;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import java.io.IOException;

import timber.log.Timber;

public class UsbCh34xConnection extends UsbConnection.ConnectionBase {

    protected UsbCh34xConnection(Context context, UsbConnection conn, int baudRate) {
        super(context, conn, baudRate);
        // The driver is assigned in the constructor, so every method below uses it without a null
        // check.
        uartDriver = new CH34xUARTDriver((UsbManager) context.getSystemService(Context.USB_SERVICE), context, "cn.wch.wchusbdriver.USB_PERMISSION");
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        uartDriver.CloseDevice();
    }

    @Override
    protected void openUsbConnection(Bundle extras) throws IOException {
        // Only a zero result continues; every failure throws an IOException.
        int retval = uartDriver.ResumeUsbPermission();
        if (retval == 0) {

            retval = uartDriver.ResumeUsbList();

            // Only -1 closes the device; results other than -1 and 0 are logged and thrown.
            // onUsbConnectionOpened is reached only with a device connection and a successful
            // UartInit.
            if (retval == -1) {
                Timber.d("%s", "Open failed!");
                uartDriver.CloseDevice();
                throw new IOException("Open failed!");
            } else if (retval == 0) {
                if (uartDriver.mDeviceConnection != null) {
                    if (uartDriver.UartInit()) {
                        Timber.d("baud=%d", mBaudRate);
                        // A rejected SetConfig is only logged, so the connection is still reported
                        // open after a configuration failure.
                        configureUart(mBaudRate);
                        onUsbConnectionOpened(extras);
                        Timber.d("%s", ("Device opened"));
                    } else {
                        Timber.d("%s", ("Initialization failed!"));
                        throw new IOException("Initialization failed!");
                    }
                } else {
                    Timber.d("%s", "Open failed!");
                    throw new IOException("Open failed!");
                }
            } else {
                Timber.d("%s", ("未授权限!"));
                throw new IOException("USB device list failed");
            }
        } else {
            throw new IOException("USB permission missing");
        }
    }

    @Override
    protected int readDataBlock(byte[] readBuffer) throws IOException {
        // The request length is fixed at 4096 bytes, whatever readBuffer.length is. The driver's
        // result is returned unchanged.
        int numBytes = uartDriver.ReadData(readBuffer, 4096 );
        return numBytes;
    }

    @Override
    protected void sendBuffer(byte[] buffer) {
        // A negative result is only logged, so the caller gets no exception and cannot tell that
        // the write failed.
        int retval = uartDriver.WriteData(buffer, buffer.length);
        if (retval < 0)
            Timber.d("%s", "Write failed!");
    }

    private void configureUart(int baudRate) {

        // Returns nothing to openUsbConnection. The boolean from SetConfig only chooses which
        // message is logged.
        if (uartDriver.SetConfig(baudRate, (byte) 8, (byte) 1, (byte) 0, (byte) 0)) {
            Timber.d("%s", "Config successfully");
        } else
            Timber.d("%s", "Config failed!");
    }

    @Override
    protected int readEpInData(byte[] readBuffer) throws IOException {
        // Always returns -1 and never touches the driver.
        return -1;
    }

    @Override
    protected void sendEpIn_Data(){
        return;
    }

    @Override
    protected void sendRemoteBuffer(byte[] buffer) {

        return;
    }

    @Override
    protected void setUsbBaudRate(int baudRate) throws IOException {
        return;
    }

    @Override
    protected void sendGGA(byte[] buffer) {
        // Uses the same WriteData path as sendBuffer, so GGA bytes share the adapter's single
        // output and a failure is likewise only logged.
        int retval = uartDriver.WriteData(buffer, buffer.length);
        if (retval < 0)
            Timber.d("%s", "Write failed!");
    }

}
