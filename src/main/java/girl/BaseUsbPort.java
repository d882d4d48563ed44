/*
 * Holds the state shared by USB ports: the device, its port number, a connection field, read and
 * write byte buffers and separate read and write lock objects. toString names the concrete class,
 * the device and the port.
 */
package girl;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

abstract class BaseUsbPort implements UsbPort {

    protected final UsbDevice device;
    protected final int portNumber;
    /**
     * Stays null until a subclass assigns a connection.
     */
    protected UsbDeviceConnection connection = null;

    protected byte[] readBuffer;
    protected byte[] writeBuffer;

    /**
     * Separate locks let a read and a write run at the same time.
     */
    protected final Object readLock = new Object();
    protected final Object writeLock = new Object();


    public BaseUsbPort(UsbDevice device, int portNumber) {
        this.device = device;
        this.portNumber = portNumber;

        // The read buffer is 204,800 bytes and the write buffer 16,384 bytes.
        readBuffer = new byte[100 * 2048];
        writeBuffer = new byte[8 * 2048];
    }

    @Override
    public String toString() {
        return String.format("<%s device_name=%s device_id=%s port_number=%s>",
                getClass().getSimpleName(), device.getDeviceName(), device.getDeviceId(), portNumber);
    }
}
