/*
 * Streams bytes to and from a Bluetooth Low Energy device, found by its address, over GATT. openIO
 * starts the connection, and the callback then discovers services, enables notifications on the RX
 * characteristic, sets connected and tells the listener. Each incoming notification is queued, and
 * readDataBlock returns one queued packet per call. sendBuffer cuts outgoing data into writes of
 * at most 20 bytes to the TX characteristic, pausing after each. The gatt field and the connected
 * flag are shared between the caller's thread and the Bluetooth callback thread.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.util.Hex;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.britevel.services.android.impl.communication.model.SampleGattAttributes;

import timber.log.Timber;

public class UsbInterface2 extends UpdateConnection2 {
    private final BluetoothAdapter bluetoothAdapter;
    private final Context androidContext;
    /**
     * Holds one notification payload per element, so packet boundaries are kept. The callback
     * thread fills it and readDataBlock drains it.
     */
    private final LinkedBlockingQueue<byte[]> receiveQueue = new LinkedBlockingQueue<>();
    private final String deviceAddress;
    /**
     * Set by openIO and cleared to null by releaseGatt. It is volatile because callbacks read it
     * on another thread.
     */
    private volatile BluetoothGatt gatt = null;
    private List<BluetoothGattService> services;
    /**
     * True only from a successful service discovery until the next disconnect callback. While it
     * is false, reads return 0 and sends write nothing.
     */
    private volatile boolean connected;

    public UsbInterface2(Context context, String deviceAddress) {
        super(context);
        this.deviceAddress = deviceAddress;
        androidContext = this.context;
        BluetoothManager bluetoothManager = (BluetoothManager) androidContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * An interrupt only cuts the pause short: it is printed and the method returns normally.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Clears the GATT service cache through the hidden refresh() method
    private static boolean refreshGattCache(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt == null)
            return false;
        // Any reflection failure, such as the method not existing on this platform, gives false
        // instead of an exception. Callers ignore the result.
        try {
            Method localMethod = BluetoothGatt.class.getMethod("refresh");
            localMethod.setAccessible(true);
            return (Boolean) localMethod.invoke(mBluetoothGatt);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called from closeIO and from the disconnect callback. A second call finds gatt null and does
     * nothing.
     */
    private void releaseGatt() {
        Timber.d("断开蓝牙连接，释放资源");
        if (gatt != null) {
            refreshGattCache(gatt);
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * A new callback object is made for each connection attempt.
     */
    private BluetoothGattCallback createGattCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                byte[] value = characteristic.getValue();
                // offer on this unbounded queue does not block the callback thread.
                receiveQueue.offer(value);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);

                // Reads are only logged as hex and are never queued, so readDataBlock sees
                // notifications alone.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_RX).equals(characteristic.getUuid())) {
                        final byte[] data = characteristic.getValue();
                        Timber.d("数据=%s", Hex.bytesToStringUppercase(data));
                    }
                }

            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Timber.d("onConnectionStateChange");
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Timber.d("STATE_CONNECTED");
                    // Uses the field rather than the callback's parameter. connected is set and
                    // the listener is told once discovery has finished.
                    UsbInterface2.this.gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d("STATE_DISCONNECTED");
                    // The flag is cleared before the release, so reads and sends stop acting
                    // before the listener hears of the disconnect.
                    connected = false;
                    releaseGatt();
                    if (listener != null)
                        listener.onDisconnected();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Timber.d("onServicesDiscovered");
                // On failure connected stays false and the listener is not told.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    services = UsbInterface2.this.gatt.getServices();
                    handleServices(services);
                    // handleServices only starts the descriptor write, and connected is set
                    // without waiting for it to complete.
                    connected = true;
                    if (listener != null)
                        listener.onConnected();
                    Timber.d("onServicesDiscovered");
                } else {
                    Timber.d("onServicesDiscovered received: %d", status);
                }
            }
        };
    }

    private void handleServices(List<BluetoothGattService> services) {
        // Only the null check uses the list; the notification setup looks the service up again by
        // UUID.
        if (services == null) {
            return;
        }

        enable_JDY_ble_uuid();
    }

    @Override
    protected void closeIO() throws IOException {
        releaseGatt();
    }

    /**
     * Uses the gatt field, so it needs an open connection. NumberFormatException comes from
     * UUID.fromString on a malformed UUID string.
     */
    public void enable_JDY_ble_uuid() {
        try {

            // A missing service, characteristic or descriptor is logged and notifications are
            // left disabled.
            BluetoothGattService service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            if (service == null) {
                Timber.d("service not found");
                return;
            }
            BluetoothGattCharacteristic gattCharacteristicRX = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_RX));
            if (gattCharacteristicRX == null) {
                Timber.d("characteristic not found");
                return;
            }
            // This only routes changes to the local callback. The device starts sending once the
            // descriptor below is written.
            gatt.setCharacteristicNotification(gattCharacteristicRX, true);

            // Enable notifications through the client characteristic configuration descriptor
            BluetoothGattDescriptor descriptor = gattCharacteristicRX.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            byte[] val = new byte[]{0x01, 0x00};
            if (descriptor == null) {
                Timber.d("descriptor not found");
                return;
            }
            descriptor.setValue(val);
            // The write is asynchronous and its boolean result is not checked. Completion would
            // arrive in onDescriptorWrite, which this callback does not override.
            gatt.writeDescriptor(descriptor);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void openIO() throws IOException {

        // Drops packets left from an earlier session before a new link can add more.
        receiveQueue.clear();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);

        if (device != null) {
            // From M onward the LE transport is requested explicitly, and from JELLY_BEAN_MR2 up
            // to M the default transport is used. Below JELLY_BEAN_MR2 no gatt is created, yet
            // onConnectionOpened is still called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.gatt = device.connectGatt(androidContext, false, createGattCallback(), BluetoothDevice.TRANSPORT_LE);
                // Refreshing right after connecting keeps discovery from reusing service lists
                // cached from a previous connection.
                refreshGattCache(this.gatt);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.gatt = device.connectGatt(androidContext, false, createGattCallback());
            }
            // Runs as soon as connectGatt returns, before the link is up or services are found.
            // connected stays false until onServicesDiscovered.
            onConnectionOpened();
        }

    }

    @Override
    protected int readDataBlock(byte[] buf) throws IOException {
        // When not connected this returns 0 at once without blocking.
        if (connected) {
            try {
                // Blocks until a notification arrives. A disconnect does not wake this call; only
                // a new packet or an interrupt does. An interrupt throws InterruptedIOException.
                final byte[] take = receiveQueue.take();
                // buf must hold the whole packet, or arraycopy throws IndexOutOfBoundsException.
                // Each call returns exactly one notification.
                System.arraycopy(take, 0, buf, 0, take.length);
                return take.length;
            } catch (InterruptedException e) {
                // Restores the interrupt flag that take cleared, so callers further up can still
                // see it.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("read interrupted");
            }
        }
        return 0;
    }

    @Override
    protected void sendBuffer(byte[] bpBuffer) throws IOException {

        // When not connected the method returns without writing and without an error.
        if (connected) {
            // Data is written in packets of at most 20 bytes
            int dataCount = bpBuffer.length;
            // Example: 45 bytes give count 2 and mode 5, so bytes 0–19 and 20–39 are sent, then
            // 40–44. Exactly 40 bytes give mode 0 and no tail; an empty buffer sends nothing.
            int count = dataCount / 20;
            int mode = dataCount % 20;
            int index = 0;
            // A local copy keeps the loop on one connection object even if releaseGatt nulls the
            // field meanwhile.
            BluetoothGatt gatt = this.gatt;
            // If the service is missing, nothing is sent and no exception is thrown.
            BluetoothGattService mGattService = gatt == null ? null : gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            if (mGattService != null) {
                if (count > 0) {
                    for (index = 0; index < count; index++) {
                        byte[] buffer = new byte[20];
                        System.arraycopy(bpBuffer, 20 * index, buffer, 0, 20);
                        if (gatt != null) {
                            BluetoothGattCharacteristic characteristic = mGattService.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                            characteristic.setValue(buffer);
                            // A false result aborts the send with an IOException; packets already
                            // written are not undone.
                            if (!gatt.writeCharacteristic(characteristic)) {
                                throw new IOException("writeCharacteristic failed");
                            }
                            // The fixed 23 ms pause stands in for waiting on the write callback
                            // before the next write.
                            sleep(23);
                        }
                    }
                }

                if (mode > 0) {
                    byte[] buffer = new byte[mode];
                    // After the loop index equals count, or stays 0 when count is 0, so the tail
                    // starts at byte 20 * count.
                    System.arraycopy(bpBuffer, 20 * index, buffer, 0, mode);
                    if (gatt != null) {
                        BluetoothGattCharacteristic mgc = mGattService.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                        mgc.setValue(buffer);
                        if (!gatt.writeCharacteristic(mgc)) {
                            throw new IOException("writeCharacteristic failed");
                        }
                        sleep(23);
                    }
                }
            }

        }
    }

}
