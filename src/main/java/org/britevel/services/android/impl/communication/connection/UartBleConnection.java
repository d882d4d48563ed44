/*
 * Carries a byte stream over a Bluetooth LE GATT link to the device at a given address.
 * openConnection starts connectGatt with a callback. On STATE_CONNECTED the callback starts
 * service discovery and sets connected, and a successful discovery switches on notifications for
 * the RX characteristic. Each notification is queued, and readDataBlock takes from that queue,
 * blocking until data arrives. sendBuffer cuts outgoing data into 20-byte writes on the TX
 * characteristic, pausing between writes. The gatt and connected fields are written from the GATT
 * callback thread and read by the threads that read and send data.
 */
package org.britevel.services.android.impl.communication.connection;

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
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.google.android.gms.common.util.Hex;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.britevel.services.android.impl.communication.model.SampleGattAttributes;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UartBleConnection extends AndroidMavLinkConnection {
    /**
     * volatile so that a null set by releaseGatt on the callback thread is seen by the threads
     * that send data.
     */
    private volatile BluetoothGatt gatt = null;
    /**
     * Created without a capacity, so its bound is Integer.MAX_VALUE, and offer in
     * onCharacteristicChanged fails only at that size.
     */
    private final LinkedBlockingQueue<byte[]> receiveQueue = new LinkedBlockingQueue<>();
    private List<BluetoothGattService> services;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set true as soon as the link is up, before notifications are on, so a read may block in take
     * until the first notification arrives.
     */
    private volatile boolean connected;
    private final String address;
    private Context context;

    public UartBleConnection(Context context, String address) {
        super(context);
        this.address = address;
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager.getAdapter();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void handleServices(List<BluetoothGattService> uuids) {

        // A non-null list is not inspected here; enable_JDY_ble_uuid looks up its service by UUID
        // itself.
        if (uuids == null) {
            return;
        }

        enable_JDY_ble_uuid();
    }

     /**
      * Calls the hidden refresh method of BluetoothGatt through reflection. Any failure, such as a
      * missing method or an error during the call, gives false. No caller here checks the result.
      */
     private static boolean refreshGattCache(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            Method localRefresh = BluetoothGatt.class.getMethod("refresh");
            localRefresh.setAccessible(true);
            boolean isSuccess = (boolean) localRefresh.invoke(gatt);
            return isSuccess;
        } catch (Exception localException) {
            return false;
        }
    }

    @NotNull
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothGattCallback createGattCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // Each notification is queued as one array, so one readDataBlock call returns
                // exactly one notification's bytes.
                byte[] data = characteristic.getValue();
                if (!receiveQueue.offer(data)) {
                    mLogger.logErr("BLE", "Unable to send mavlink packet. Packet queue is full!");
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Values from a read are only logged as uppercase hex, never queued for
                    // readDataBlock.
                    if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_RX).equals(characteristic.getUuid())) {
                        byte[] data = characteristic.getValue();
                        String re =  Hex.bytesToStringUppercase(data);
                        Timber.d("数据=%s", re);
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Timber.d("onConnectionStateChange");
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    //连接状态
                    Timber.d("STATE_CONNECTED");
                    // Discovery runs asynchronously; its result comes back in
                    // onServicesDiscovered, which then enables notifications.
                    UartBleConnection.this.gatt.discoverServices();
                    UartBleConnection.this.connected = true;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    //断开连接状态
                    Timber.d("STATE_DISCONNECTED");
                    UartBleConnection.this.connected = false;
                    // Nulling the field makes later sendBuffer calls return at once, and later
                    // close calls skip their teardown.
                    releaseGatt();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Timber.d("onServicesDiscovered");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    services = UartBleConnection.this.gatt.getServices();
                    handleServices(services);
                    Timber.d("onServicesDiscovered");
                } else {
                    Timber.d("onServicesDiscovered received: %d", status);
                }
            }
        };
    }

    /**
     * 延时方法
     */
    private void delay(long time) {
        try {
            // An interrupt cuts the sleep short and only prints its trace; the thread's interrupt
            // flag stays cleared.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void releaseGatt(){
        Timber.d("断开蓝牙连接，释放资源");
        //如果gatt不为空，释放连接
        if (gatt != null) {
            //先清除 GATT 缓存，再断开并关闭连接
            this.refreshGattCache(gatt);
            // The connection is disconnected first and then closed to release the client; nulling
            // the field keeps the teardown from running twice.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void closeConnection() throws IOException {
        // Same teardown as releaseGatt, but connected is left unchanged here.
        if (gatt != null) {
            //先清除 GATT 缓存，再断开并关闭连接
            this.refreshGattCache(gatt);
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * JDY蓝牙启动notification功能监听特征值
     */
    public void enable_JDY_ble_uuid() {
        try {
            BluetoothGattService service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            // A missing service, characteristic or descriptor ends the method quietly, leaving
            // notifications off.
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic_notify = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_RX));
            if (characteristic_notify == null) {
                return;
            }
            // Enabling notifications locally only routes them to the callback. Writing 0x0001
            // (little-endian) to the Client Characteristic Configuration descriptor is what asks
            // the peer to start sending them.
            gatt.setCharacteristicNotification(characteristic_notify, true);
            BluetoothGattDescriptor descriptor = characteristic_notify.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            if (descriptor == null) {
                return;
            }
            descriptor.setValue(new byte[]{0x01, 0x00});
            gatt.writeDescriptor(descriptor);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openConnection(Bundle connectionExtras) throws IOException {
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device != null) { //如果实例化BluetoothDevice成功
            // From API 23 on, TRANSPORT_LE forces an LE link on dual-mode devices and the cache is
            // refreshed at once. Older APIs use the overload without a transport. autoConnect
            // false makes a direct connection attempt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Timber.d("连接=%s，%s",address, Thread.currentThread().getName());
                gatt = device.connectGatt(context, false, createGattCallback(), BluetoothDevice.TRANSPORT_LE);
                this.refreshGattCache(gatt);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                gatt = device.connectGatt(this.context, false, createGattCallback());
            }
            // This is reported as soon as connectGatt returns, before the link is up; connected is
            // still false until the callback sets it.
            onConnectionOpened(connectionExtras);
        }
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // When not connected, or when take is interrupted, the method returns 0 without filling
        // the buffer.
        if (connected) {
            try {
                byte[] data = receiveQueue.take();
                // The notification is copied to the start of buffer, and its length is returned.
                System.arraycopy(data, 0, buffer, 0, data.length);
                return data.length;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 20 bytes is the payload of one write at the default ATT MTU of 23, less its 3-byte header.
     */
    static final int BLE_CHUNK = 20;

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if (connected) {
            // A local copy, so that a concurrent releaseGatt nulling the field cannot affect this
            // send partway through.
            BluetoothGatt gatt = this.gatt;
            if (gatt == null) {
                return;
            }
            int length = buffer.length;
            // Example: 45 bytes give count 2 and left 5, so the writes cover bytes 0–19, 20–39,
            // then 40–44. 40 bytes give two writes and no tail, and an empty buffer writes
            // nothing.
            int count = length / BLE_CHUNK;
            int left = length % BLE_CHUNK;
            // Without the service the whole buffer is dropped silently.
            BluetoothGattService service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            if (service != null) {
                if (count > 0) {
                    //先按20byte分组发送
                    for (int index = 0; index < count; index++) {
                        byte[] tempData = new byte[BLE_CHUNK];
                        System.arraycopy(buffer, index*BLE_CHUNK, tempData,0,BLE_CHUNK);
                        if (gatt != null) {
                            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                            characteristic.setValue(tempData);
                            // The write result is not checked; the 23 ms sleep spaces the writes,
                            // so the 45-byte example blocks for about 69 ms.
                            gatt.writeCharacteristic(characteristic);
                            delay(23); //每包写入后延时
                        }
                    }
                }
                if (left > 0) {//小于20位的再发送
                    byte[] tempData = new byte[left];
                    System.arraycopy(buffer, count*BLE_CHUNK, tempData, 0, left);
                    if (gatt != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                        characteristic.setValue(tempData);
                        gatt.writeCharacteristic(characteristic);
                        delay(23);
                    }
                }
            }

        }
    }

    /**
     * Turns local notification on or off for any characteristic, but writes the descriptor only
     * for the heart-rate measurement UUID. Exits early if either the adapter or gatt is missing.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || gatt == null) {
            Timber.d("BluetoothAdapter not initialized");
            return;
        }
        // A 30 ms pause runs before each notification change.
        delay(30);
        gatt.setCharacteristicNotification(characteristic, enabled);

        // This is specific to Heart Rate Measurement.
        if (SampleGattAttributes.UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    @Override
    public int getConnectionType() {
        // Connection type code 4 identifies this BLE transport to callers.
        return 4;
    }

    @Override
    protected void loadPreferences() {

    }

    @Override
    public void setUsbBaudRate(byte baudRate) throws IOException {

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
