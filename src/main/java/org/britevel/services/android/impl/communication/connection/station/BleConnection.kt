/*
 * Manages one BLE GATT link to a station device. openConnection resolves the stored address
 * through the default adapter and connects with gattCallback. The callback then starts service
 * discovery, and handleServices enables notifications and sends a startup command sequence chosen
 * by which characteristics the device exposes. Incoming TX values pass through
 * handleCharacteristic to the listener and re-arm a watchdog on watchdogHandler; onTimeout reports
 * silence longer than timeoutMillis. setDataListener supplies the address and listener, so it must
 * run before openConnection.
 */
package org.britevel.services.android.impl.communication.connection.station

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import androidx.annotation.RequiresApi
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlin.text.Charsets
import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener
import org.britevel.services.android.impl.communication.connection.station.utils.LogUtils
import org.britevel.services.android.impl.communication.model.SampleGattAttributes
import org.britevel.services.android.impl.utils.Utils

/**
 * When watchdogHandler is null, scheduleTimeout and cancelTimeout do nothing, so no timeout is
 * ever reported.
 */
class BleConnection(private val context: Context, private val watchdogHandler: Handler?) {
    /**
     * Set only by setDataListener and read by openConnection.
     */
    private var deviceAddress: String? = null
    private var device: BluetoothDevice? = null
    private var rtkState: RtkState? = null
    /**
     * Watchdog states. stateIdle means no TX data has arrived since openConnection. stateReceived
     * means data arrived. stateLost means a timeout fired after data had been received.
     */
    private val stateIdle = 0

    private val stateLost = 1

    private val stateReceived = 2
    private var timeoutState = stateIdle
    /**
     * Set true on STATE_CONNECTED and on each non-empty TX value. Cleared on disconnect, in
     * closeConnection, in openConnection and on every watchdog timeout. handleServices sends its
     * startup commands only while this is true.
     */
    private var connected = false
    private var listener: RadioReceiverListener? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var gatt: BluetoothGatt? = null
    /**
     * Indexed by step - 6 in runStep, so step 6 selects the first of the 12 entries and step 17
     * the last.
     */
    private val channelIds = byteArrayOf(
        45.toByte(),
        50.toByte(),
        55.toByte(),
        60.toByte(),
        65.toByte(),
        70.toByte(),
        75.toByte(),
        80.toByte(),
        85.toByte(),
        90.toByte(),
        140.toByte(),
        160.toByte()
    )

    /**
     * Held only by sendBleGGA and sendBleGGAInOneWrite, so other writes are not serialized against
     * them.
     */
    private val lock = Any()

    private val gattCallback: BluetoothGattCallback = @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    object : BluetoothGattCallback() {
        // Reads the outer gatt field, not the callback parameter, so it yields null once
        // closeConnection has cleared the handle.
        private fun currentServices():List<BluetoothGattService>? {
            return gatt?.services
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            // Both TX and FUNCTION values are forwarded; notifications from any other
            // characteristic are ignored.
            if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.uuid) {
                handleCharacteristic(characteristic)
            } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION) == characteristic.uuid) {
                handleCharacteristic(characteristic)
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            // Failed reads are dropped without logging.
            if (status != BluetoothGatt.GATT_SUCCESS) return
            if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.uuid) {
                handleCharacteristic(characteristic)
            } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION) == characteristic.uuid) {
                handleCharacteristic(characteristic)
            }
        }

        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    LogUtils.d("RTKSTATION", "STATE_CONNECTED")
                    // Uses the outer handle; the discovery result arrives later in
                    // onServicesDiscovered.
                    this@BleConnection.gatt?.discoverServices()
                    connected = true
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    LogUtils.d("RTKSTATION", "STATE_DISCONNECTED")
                    // connected is cleared before closeConnection, which releases the handle and
                    // notifies the listener.
                    connected = false
                    closeConnection()
                }
            }
        }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(gatt, txPhy, rxPhy, status)
        }

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // handleServices runs first and sleeps between its steps, so onRadioConnected
                // fires only after the startup writes have been issued. The sendDotCmd sequence is
                // the exception, because it continues on its own thread.
                handleServices(currentServices())
                listener?.onRadioConnected()
            } else {
                LogUtils.d("RTKSTATION", "onServicesDiscovered received:$status")
            }
        }

        @SuppressLint("MissingPermission")
        fun setCharacteristicNotification(
            characteristic: BluetoothGattCharacteristic?,
            enabled: Boolean
        ) {
            if (bluetoothAdapter == null || gatt == null) {
                return
            }
            gatt?.setCharacteristicNotification(characteristic, enabled)
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun classifyServices(gattServices: List<BluetoothGattService>): Int {
        // Returns 2 when the target service exposes both TX and FUNCTION, 1 when it exposes only
        // TX, and 0 otherwise. isReadyService is never reset, so characteristics of services
        // listed after the target are also counted. For example, [target service with TX, later
        // service with FUNCTION] yields 2.
        var isReadyService = 0
        var FOUND_TX = 0
        var FOUND_FUNCTION = 0
        for (gattService in gattServices) {
            val uuid = gattService.uuid.toString()
            val gattCharacteristics = ArrayList<HashMap<String, String>>()
            val characteristics = gattService.characteristics
            if (SampleGattAttributes.Service_uuid == uuid) {
                isReadyService = 1
            }
            for (bluetoothGattCharacteristic in characteristics) {
                val characteristicData = HashMap<String, String>()
                val characteristicUuid =
                    bluetoothGattCharacteristic.uuid.toString()
                characteristicData["NAME"] =
                    SampleGattAttributes.lookup(characteristicUuid, "Unknown characteristic")
                characteristicData["UUID"] = characteristicUuid
                gattCharacteristics.add(characteristicData)
                if (isReadyService == 1) {
                    if (SampleGattAttributes.Characteristic_uuid_TX == characteristicUuid) {
                        FOUND_TX = 1
                    }
                    if (SampleGattAttributes.Characteristic_uuid_FUNCTION == characteristicUuid) {
                        FOUND_FUNCTION = 1
                    }
                }
            }
        }
        return if (FOUND_TX == 1 && FOUND_FUNCTION == 1) {
            2
        } else if (FOUND_TX == 1) {
            1
        } else {
            0
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun handleServices(gattServices: List<BluetoothGattService>?) {
        if (gattServices == null) return
        // For result 2, TX and then FUNCTION notifications are enabled 100 ms apart, a command is
        // written, and sendDotCmd(1) runs the remaining setup on a new thread. For result 1, only
        // TX notifications are enabled, authenticate writes to FUNCTION, and a query follows after
        // 500 ms.
        if (gattServices.isNotEmpty() && classifyServices(gattServices) == 2) {
            LogUtils.d("RTKSTATION", "gattServices:2")

            if (connected) {
                // The pauses space out GATT operations. A BluetoothGatt accepts one pending
                // operation at a time, and a request issued while another is in flight is
                // rejected.
                sleep(100)
                enableNotification(RECEIVER_CHANNEL)
                sleep(100)
                enableNotification(FUNCTION_CHANNEL)
                sleep(100)
                val cmd = Utils.getCmdResult(2, 8)
                writeCommand(cmd)
                sleep(100)
                sendDotCmd(1)
            }
        } else if (gattServices.isNotEmpty() && classifyServices(gattServices) == 1) {
            LogUtils.d("RTKSTATION", "gattServices:1")
            if (connected) {
                sleep(100)
                enableNotification(RECEIVER_CHANNEL)
                authenticate()
                sleep(500)
                sendQueryCmd()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendInitCommands() {
        // Two command writes, each followed by a 20 ms pause.
        val cmd = Utils.getCmdResult(3, 3)
        writeCommand(cmd)
        sleep(20)
        val cmd2 = Utils.getCmdResult(3, 4)
        writeCommand(cmd2)
        sleep(20)
    }

    /**
     * Blocks the calling thread; behaves the same as pause.
     */
    private fun sleep(millis: Int) {
        SystemClock.sleep(millis.toLong())
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun enableNotification(channel: Int) {
        try {
            val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))

            // Any channel other than FUNCTION_CHANNEL falls back to the TX characteristic.
            val characteristic: BluetoothGattCharacteristic = when (channel) {
                FUNCTION_CHANNEL -> service.getCharacteristic(
                    UUID.fromString(
                        SampleGattAttributes.Characteristic_uuid_FUNCTION
                    )
                )

                RECEIVER_CHANNEL -> service.getCharacteristic(
                    UUID.fromString(
                        SampleGattAttributes.Characteristic_uuid_TX
                    )
                )

                else -> service.getCharacteristic(
                    UUID.fromString(
                        SampleGattAttributes.Characteristic_uuid_TX
                    )
                )
            }

            // This call only enables local delivery of notifications; the descriptor write below
            // asks the device to send them.
            gatt!!.setCharacteristicNotification(characteristic, true)
            val descriptor =
                characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG))
            // 0x01 0x00 is the standard Client Characteristic Configuration value that enables
            // notifications.
            descriptor.setValue(
                byteArrayOf(
                    0x01,
                    0x00
                )
            )
            gatt!!.writeDescriptor(descriptor)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }


    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendQueryCmd() {
        // Writes a query command to FUNCTION via writeCommand.
        val cmd = Utils.getCmdResult(3, 1)
        writeCommand(cmd)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendConfigCmds() {
        // Waits 20 ms first so this write does not overlap the TX write issued just before it in
        // runStep.
        pause(20)
        val cmd = Utils.getCmdResult(3, 5)
        writeCommand(cmd)
        sleep(20)
        val cmd2 = Utils.getCmdResult(3, 6)
        writeCommand(cmd2)
        sleep(20)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun authenticate() {
        sleep(100)
        val pwd = "1234"
        writeFunctionCommand(pwd)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun handleCharacteristic(characteristic: BluetoothGattCharacteristic) {
        if (SampleGattAttributes.UUID_HEART_RATE_MEASUREMENT == characteristic.uuid) {
            return
        } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.uuid) {
            val data = characteristic.value
            // Null or empty values are ignored and leave the watchdog untouched.
            if (data != null && data.isNotEmpty()) {
                connected = true
                listener?.onBleReceiver(data)

                // If data arrives in stateIdle or stateLost, the pending timeout is removed. The
                // state then becomes stateReceived and a fresh 6000 ms timeout is armed. So a
                // steady stream of packets keeps pushing the timeout back.
                if (timeoutState == stateLost || timeoutState == stateIdle) {
                    cancelTimeout()
                    LogUtils.d("RTKSTATION", "移除超时")
                }
                timeoutState = stateReceived
                scheduleTimeout(timeoutMillis)
            }
        } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION) == characteristic.uuid) {
            characteristic.value
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun writeFunctionCommand(command: String) {
        // Builds hex text from a fixed header plus Utils.bin2hex(command), then converts that text
        // to raw bytes with Utils.hex2byte before writing them to FUNCTION.
        val headCmd = "E555" + Utils.bin2hex(command)
        val hexData = headCmd.toByteArray(Charsets.UTF_8)
        val bytes = Utils.hex2byte(hexData)
        // Unlike writeCommand, this has no null checks on the handle or the service.
        val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
        val characteristic =
            service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION))
        characteristic.value = bytes
        gatt!!.writeCharacteristic(characteristic)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendPrepareCmd() {
        val cmd = Utils.getCmdResult(3, 2)
        writeCommand(cmd)
        pause(20)
    }

    private fun cancelTimeout() {
        watchdogHandler?.removeCallbacks(timeoutRunnable)
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun writeCommand(command: ByteArray?) {
        // A local copy lets the null check and the use see the same handle even if closeConnection
        // clears the field in between.
        val gatt = gatt
        if (gatt != null) {
            val service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
            if (service != null) {
                val characteristic =
                    service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION))
                // Command bytes go to the FUNCTION characteristic, not TX.
                characteristic.value = command
                gatt.writeCharacteristic(characteristic)
            }
        }
    }

    private fun scheduleTimeout(delayMillis: Long) {
        if (watchdogHandler != null) {
            // Removing first ensures at most one timeout is pending.
            watchdogHandler.removeCallbacks(timeoutRunnable)
            watchdogHandler.postDelayed(timeoutRunnable, delayMillis)
        }
    }

    private fun pause(millis: Int) {
        SystemClock.sleep(millis.toLong())
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun closeConnection() {
        val gatt = gatt
        // The handle is released whenever it is set. The listener is notified and
        // connected is cleared in every case.
        if (gatt != null) {

            gatt.disconnect()
            gatt.close()
            // The watchdog is cancelled only when a handle existed, so a timeout armed earlier can
            // still fire after a second close.
            cancelTimeout()
            this.gatt = null
        }
        listener?.onRadioDisConnected()
        connected = false
    }

    fun isConnected(): Boolean {
        return connected
    }

    // 初始化 RTK
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun openConnection() {
        try {
            // getRemoteDevice throws IllegalArgumentException for an invalid address. In that case
            // device is cleared.
            device = bluetoothAdapter!!.getRemoteDevice(deviceAddress)
        } catch (e: IllegalArgumentException) {
            device = null
        }

        // With no resolvable device, nothing is connected and no watchdog is armed.
        if (device == null) return


        // On API 23 and above the LE transport is forced. autoConnect is false, so this is a
        // direct connection attempt.
        gatt =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) device!!.connectGatt(
                context,
                false,
                gattCallback,
                BluetoothDevice.TRANSPORT_LE
            ) else device!!.connectGatt(context, false, gattCallback)


        // Stays false until STATE_CONNECTED arrives. The watchdog starts in stateIdle, so if no TX
        // data comes within 6000 ms, onTimeout reports the first timeout.
        connected = false
        cancelTimeout()
        timeoutState = stateIdle
        if (timeoutState == stateIdle) {
            scheduleTimeout(timeoutMillis)
        }
    }

    // Writes the data to the TX characteristic in chunks of 20 bytes
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun sendBleGGA(data: ByteArray) {
        // Example: 45 bytes gives packetCount 2 and remainingBytes 5. The writes cover bytes
        // 0..19, 20..39 and 40..44, each followed by a 23 ms pause, so the lock is held about 69
        // ms. An empty array writes nothing.
        synchronized(lock) {
            // Returning inside synchronized still releases the lock.
            if (gatt == null) return
            val maxPacketSize = 20
            val length = data.size
            val packetCount = length / maxPacketSize
            val remainingBytes = length % maxPacketSize

            var offset = 0
            if (packetCount > 0) {
                for (i in 0 until packetCount) {
                    val buffer = ByteArray(20)
                    System.arraycopy(data, offset, buffer, 0, 20)
                    // The handle is re-read for every packet. If the connection closes mid-send,
                    // later chunks are skipped, but the loop still pauses for each one.
                    val gatt = gatt
                    if (gatt != null) {
                        val service =
                            gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
                        if (service != null) {
                            val characteristic =
                                service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                            characteristic.value = buffer
                            gatt.writeCharacteristic(characteristic)
                        }
                    }
                    pause(23)
                    offset += 20
                }
            }

            if (remainingBytes > 0) {
                val lastBuffer = ByteArray(remainingBytes)
                System.arraycopy(data, offset, lastBuffer, 0, remainingBytes)
                val gatt = gatt
                if (gatt != null) {
                    val service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
                    if (service != null) {
                        val characteristic =
                            service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                        characteristic.value = lastBuffer
                        gatt.writeCharacteristic(characteristic)
                    }
                }
                pause(23)
            }
        }
    }

    /**
     * Sends the whole array as a single TX write with no chunking or pause, under the same lock as
     * sendBleGGA.
     */
    fun sendBleGGAInOneWrite(data: ByteArray) {
        synchronized(lock) {
            val gatt = gatt
            if (gatt != null) {
                val service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
                if (service != null) {
                    val characteristic =
                        service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                    characteristic.value = data
                    gatt.writeCharacteristic(characteristic)
                }
            }
        }
    }

    /**
     * A single instance is kept so removeCallbacks in cancelTimeout and scheduleTimeout matches
     * the posted callback.
     */
    private val timeoutRunnable = Runnable { onTimeout(this@BleConnection) }


    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun sendDotCmd(msg: Int) {
        val bleConnection = this
        // Each call starts a new thread, so the sleeps in runStep do not block the caller.
        Thread { runStep(msg, bleConnection) }.start()
    }

    /**
     * Must be called before openConnection, because openConnection reads deviceAddress and every
     * callback reports to listener.
     */
    fun setDataListener(listener: RadioReceiverListener?, address: String, rtkState: RtkState) {
        this.listener = listener
        deviceAddress = address
        this.rtkState = rtkState
    }

    companion object {
        private const val RECEIVER_CHANNEL = 0

        private const val FUNCTION_CHANNEL = 1

        /**
         * Watchdog period in milliseconds, used for both the first timeout and later ones.
         */
        private const val timeoutMillis: Long = 6000

        /**
         * In stateIdle, which means no data since openConnection, the timeout is reported once and
         * not re-armed. Otherwise the state becomes stateLost and the timeout is re-armed, so the
         * listener hears onRadioTimeOut every 6000 ms while the device stays silent. Example: data
         * at 0 ms, then silence, gives reports at 6000 ms, 12000 ms, and so on.
         */
        private fun onTimeout(bleConnection: BleConnection) {
            if (bleConnection.timeoutState == bleConnection.stateIdle) {
                LogUtils.d("RTKSTATION", "FIRST BLE_TIMEOUT")
                bleConnection.listener?.onRadioTimeOut()
            } else {
                bleConnection.timeoutState = bleConnection.stateLost
                bleConnection.scheduleTimeout(timeoutMillis)
                LogUtils.d("RTKSTATION", "LOST BLE_TIMEOUT")
                bleConnection.listener?.onRadioTimeOut()
            }
            // Every timeout marks the link as not connected until the next TX data arrives.
            bleConnection.connected = false
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun runStep(step: Int, bleConnection: BleConnection) {
            when (step) {
                2 -> {
                    bleConnection.sendQueryCmd()
                    bleConnection.sleep(100)
                }

                3 -> {
                    bleConnection.sendQueryCmd()
                    bleConnection.sleep(100)
                }

                4 -> {
                    bleConnection.sendQueryCmd()
                    bleConnection.sleep(100)
                }

                else -> {
                    if (step > 5) {
                        bleConnection.sendPrepareCmd()
                        bleConnection.sendInitCommands()
                        val cmd0 = Utils.setChannelCmd(
                            6,
                            bleConnection.channelIds[step - 6]
                        )
                        bleConnection.sendBleGGA(cmd0)
                        bleConnection.sendConfigCmds()
                        bleConnection.sendQueryCmd()
                    } else if (step == 1) {
                        bleConnection.sendPrepareCmd()
                        bleConnection.sendInitCommands()
                        val cmd1 = Utils.getCmdResult(3, 7)
                        bleConnection.sendBleGGA(cmd1)
                        bleConnection.sendConfigCmds()
                        bleConnection.sendQueryCmd()
                    }
                }
            }
        }
    }

    init {
        // getDefaultAdapter returns null on devices without Bluetooth; the null case is only
        // logged here.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            LogUtils.d("RTKSTATION", "Null adapters")
        }
    }
}
