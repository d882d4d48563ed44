/*
 * Carries the USB link through the CH34xUARTDriver library for UsbInterface. openUsbConnection
 * resumes the permission and the device list, initialises the UART and configures it with
 * mBaudRate. On success it calls onUsbConnectionOpened so the parent starts reading. Reads and
 * writes pass straight to the driver, while the remote and endpoint-in methods do nothing or
 * return -1.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;
import android.hardware.usb.UsbManager;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import java.io.IOException;

import timber.log.Timber;

public class UsbCh34xConnection extends UsbInterface.UsbConnection {

	protected CH34xUARTDriver uartDriver;

	protected UsbCh34xConnection(Context context, UsbInterface usbInterface, int baudRate) {
		super(context, usbInterface, baudRate);
		// The driver is built once per instance, and the string is the permission action passed to
		// it.
		uartDriver = new CH34xUARTDriver((UsbManager) context.getSystemService(Context.USB_SERVICE), context, "cn.wch.wchusbdriver.USB_PERMISSION");
	}


	@Override
	protected void closeUsbConnection() throws IOException {
		uartDriver.CloseDevice();
	}

	@Override
	protected void openUsbConnection() throws IOException {
		// Every failure path throws an IOException. The parent only advances to CONNECTED when
		// configureUart succeeds.
		int retval = uartDriver.ResumeUsbPermission();
		// Only a 0 result goes on; any other value throws, so the connecting thread reports and
		// disconnects.
		if (retval == 0) {
			int retval2 = uartDriver.ResumeUsbList();
			// -1 closes the device before throwing, 0 goes on only with a device connection, and
			// other values throw.
			if (retval2 == -1) {
				Timber.d("%s", "Open failed!");
				uartDriver.CloseDevice();
				throw new IOException("Open failed!");
			} else if (retval2 == 0) {
				if (uartDriver.mDeviceConnection != null) {
					if (!uartDriver.UartInit()) {
						Timber.d("%s", "Initialization failed!");
						throw new IOException("Initialization failed!");
					}
					Timber.d("baud=%d", mBaudRate);
					configureUart(mBaudRate);
					Timber.d("%s", "Device opened");
				} else {
					Timber.d("%s", "Open failed!");
					throw new IOException("Open failed!");
				}
			} else {
				Timber.d("%s", "未授权限!");
				throw new IOException("USB device list failed");
			}
		} else {
			throw new IOException("USB permission missing");
		}
	}

	@Override
	protected int readDataBlock(byte[] buffer) throws IOException {
		// Asks for up to 4096 bytes whatever the buffer size, so callers must pass at least 4096
		// bytes, as UpdateConnection does.
		return uartDriver.ReadData(buffer, 4096);
	}

	@Override
	protected void sendBuffer(byte[] buffer) {
		// A negative result is only logged and not thrown, so the sending loop neither reports it
		// nor stops.
		if (uartDriver.WriteData(buffer, buffer.length) < 0) {
			Timber.d("%s", "Write failed!");
		}
	}

	@Override
	protected void sendGGA(byte[] buffer) {
		if (uartDriver.WriteData(buffer, buffer.length) < 0) {
			Timber.d("%s", "Write failed!");
		}
	}

	@Override
	protected void sendRemoteBuffer(byte[] buffer) {

	}

	@Override
	protected int readEpInData(byte[] buffer) throws IOException {
		return -1;
	}

	@Override
	protected void sendEpIn_Data() {

	}

	@Override
	protected void setUsbBaudRate(int baudRate) throws IOException {
		// Only stored here; it applies at the next openUsbConnection through configureUart.
		mBaudRate = baudRate;
	}

	private void configureUart(int baudRate) throws IOException {

		if (uartDriver.SetConfig(baudRate, (byte) 8,(byte) 1,(byte)0, (byte)0)) {
			Timber.d("%s", "Config successfully");
			// Runs inside openUsbConnection, so the parent moves to CONNECTED and starts reading
			// before the open returns.
			onUsbConnectionOpened();
		} else {
			Timber.d("%s", "Config failed!");
			throw new IOException("Config failed!");
		}
	}
}
