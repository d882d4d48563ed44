/*
 * Keeps a Bluetooth Low Energy GATT link to a positioning receiver behind the
 * AndroidMavLinkConnection base. setDataListener supplies the address, the position holders and
 * the watchdog Handler, and must run first. openConnection then connects, and the GATT callback
 * picks a setup sequence from the TX and FUNCTION characteristics found, enables notifications and
 * writes setup commands. Bytes notified on TX pass through onCharacteristicData into BoxParser,
 * whose binary frames, serial-number lines, GGA sentences and channel replies update posData,
 * aPiData and ggaData and are reported to the DataReceiverListener. Data goes out in 20-byte TX
 * writes through sendBleGGA, commands go to FUNCTION, and a Handler watchdog reports 6 s without
 * position frames.
 */
package org.britevel.services.android.impl.communication.connection.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import androidx.annotation.RequiresApi
import com.raltatix.services.android.lib.box.BoxParser
import com.raltatix.services.android.lib.box.msg.msg_box_data
import com.raltatix.services.android.lib.box.msg.msg_box_sn
import com.raltatix.services.android.lib.util.CommonUtils
import com.raltatix.services.android.lib.util.KitGpsPosData
import com.calmevel.android.k3a.http.util.StringUtil.isNotTrimBlank
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.communication.model.SampleGattAttributes
import org.britevel.services.android.impl.communication.model.SampleGattAttributes.Characteristic_uuid_FUNCTION
import org.britevel.services.android.impl.communication.model.SampleGattAttributes.Characteristic_uuid_TX
import org.britevel.services.android.impl.communication.model.SampleGattAttributes.Service_uuid
import org.britevel.services.android.impl.communication.model.SampleGattAttributes.UUID_HEART_RATE_MEASUREMENT
import org.britevel.services.android.impl.core.model.GgaData
import org.britevel.services.android.impl.utils.Utils
import timber.log.Timber

/**
 * The Handler passed here later becomes the watchdog's thread; if it is null the watchdog stays
 * off.
 */
class BletoothConnection(mContext: Context, handler: Handler?) : AndroidMavLinkConnection(mContext) {
    /**
     * handler
     */
    private val context: Context = mContext
    /**
     * Only copied into watchdog by setDataListener.
     */
    private val callbackHandler: Handler?

    /**
     * dataListener
     */
    private var dataListener: DataReceiverListener? = null

    /**
     * Bluetooth related
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Set by setDataListener and read by openConnection, which passes it to getRemoteDevice as a
     * MAC string.
     */
    private var deviceAddress: String? = null
    /**
     * Keeps its previous value when getRemoteDevice rejects the address, so a later openConnection
     * can reconnect to the earlier device.
     */
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Set by connectGatt in openConnection and cleared by releaseGatt or closeConnection; every
     * write path checks or dereferences it.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Created on the first accepted fix in updateGga and reused afterwards.
     */
    private var ggaData: GgaData? = null
    /**
     * Null until setDataListener runs; resetWatchdog and removeHandler do nothing while it is
     * null.
     */
    private var watchdog: Handler? = null
    /**
     * Must be set through setDataListener before any TX data arrives, otherwise access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var posData: KitGpsPosData
    private lateinit var aPiData: APiData
    /**
     * Re-read from the default Locale on each access and passed to CommonUtils.isValidPosition.
     */
    private val isZh: Boolean
        get() = Locale.getDefault().language == "zh"
    /**
     * Written from the GATT callbacks and closeConnection; initDevice sends its setup writes only
     * while it is true.
     */
    private var connected = false
    /**
     * Twelve per-channel codes assigned in init; sendDotCmd picks entry msg - 6.
     */
    private val channelCommands: ByteArray
    /**
     * Held for a whole sendBleGGA call so packet sequences from different threads do not
     * interleave.
     */
    private val lock = Any()
    /**
     * Watchdog states: NONE means no position frame yet, RECEIVING means frames are arriving, LOST
     * means the watchdog fired after data had been seen.
     */
    private val STATE_NONE = 0
    private val STATE_LOST = 1
    private val STATE_RECEIVING = 2
    /**
     * Once RECEIVING or LOST, nothing in this class sets it back to NONE, so later openConnection
     * calls no longer arm the watchdog.
     */
    private var state: Int = STATE_NONE

    /**
     * Bluetooth connection management
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        // Only newState picks the branch; status is not checked.
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    Timber.d("STATE_CONNECTED")
                    // Uses the field set by connectGatt in openConnection, not the parameter;
                    // setup continues in onServicesDiscovered.
                    this@BletoothConnection.gatt?.discoverServices()
                    // connected is true before the discovery result arrives, which initDevice
                    // needs to send its writes.
                    connected = true
                    // The global flag is raised on connect and by each position frame, and cleared
                    // on disconnect, close and every watchdog timeout.
                    Global.isExtralDeviceOn = true
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    Timber.d("STATE_DISCONNECTED")
                    connected = false
                    Global.isExtralDeviceOn = false
                    // Releases the GATT and cancels the watchdog before telling the listener, so
                    // no timeout is reported after a disconnect.
                    releaseGatt()
                    removeHandler()
                    dataListener?.onBleDisConnected()
                }
                else -> {}
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            // Only a successful discovery runs setup; on failure nothing is retried and
            // onBleConnected is not called.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // initDevice sleeps on this callback thread, so onBleConnected comes only after
                // the setup writes are issued.
                initDevice(currentServices)
                dataListener?.onBleConnected()
            } else {
                Timber.d("onServicesDiscovered received: %d", status)
            }
        }

        // Services of the current field gatt, or null once it has been released.
        private val currentServices: List<BluetoothGattService>?
            get() = if (this@BletoothConnection.gatt == null) {
                null
            } else this@BletoothConnection.gatt?.services

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic?, enabled: Boolean) {
            if (bluetoothAdapter == null || gatt == null) {
                return
            }
            gatt?.setCharacteristicNotification(characteristic, enabled)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            super.onCharacteristicChanged(gatt, characteristic)
            // Only TX and FUNCTION notifications go on to onCharacteristicData; all others are
            // dropped.
            if (UUID.fromString(Characteristic_uuid_TX) == characteristic.uuid) {
                onCharacteristicData(characteristic)
            } else if (UUID.fromString(Characteristic_uuid_FUNCTION) == characteristic.uuid) {
                onCharacteristicData(characteristic)
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicRead(gatt, characteristic, status)
            // Reads are handled like notifications, but only when they succeeded.
            if ((BluetoothGatt.GATT_SUCCESS == status)) {
                if (UUID.fromString(Characteristic_uuid_TX) == characteristic.uuid) {
                    onCharacteristicData(characteristic)
                } else if (UUID.fromString(Characteristic_uuid_FUNCTION) == characteristic.uuid) {
                    onCharacteristicData(characteristic)
                }
            }
        }

        // The PHY callbacks only defer to the base class.
        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status)
        }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(gatt, txPhy, rxPhy, status)
        }
    }

    /**
     * One instance is fed byte by byte across notifications, so a frame split over several 20-byte
     * packets completes with later bytes.
     */
    private val boxParser = BoxParser()

    /**
     * Capability 2 (TX and FUNCTION) enables both notifications, writes command (2, 8) on FUNCTION
     * and starts dot command 1; capability 1 (TX only) enables TX notifications, then sends the
     * password and the init command; 0 does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun initDevice(gattServices: List<BluetoothGattService>?) {
        if (gattServices == null) return

        if (gattServices.isNotEmpty() && checkServiceCapability(gattServices) == 2) {
            if (connected) {
                // The pauses space out the writes, because BluetoothGatt accepts one pending
                // operation at a time and refuses a new one until the previous completes.
                sleepMs(100)
                enableNotification(0)
                sleepMs(100)
                enableNotification(1)
                sleepMs(100)
                val msg = Utils.getCmdResult(2, 8)
                writeFunctionCharacteristic(msg)
                sleepMs(100)
                sendDotCmd(1)
            }
        } else if (gattServices.isNotEmpty() && checkServiceCapability(gattServices) == 1) {
            if (connected) {
                sleepMs(100)
                enableNotification(0)
                // If the service has no FUNCTION characteristic, the null checks in the FUNCTION
                // writers skip these writes.
                sendPassword()
                sleepMs(500)
                sendInitCommand()
            }
        }
    }

    /**
     * Enables notifications on the TX (0) or FUNCTION (1) characteristic.
     *
     * @param type
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun enableNotification(type: Int) {
        // gatt and the service are dereferenced unchecked, so this must run while connected and
        // after discovery found Service_uuid.
        try {
            val service = gatt!!.getService(UUID.fromString(Service_uuid))
            val characteristic: BluetoothGattCharacteristic
            // Types other than 0 and 1 fall back to TX.
            characteristic = when (type) {
                0 -> {
                    service.getCharacteristic(
                        UUID.fromString(Characteristic_uuid_TX)
                    )
                }
                1 -> {
                    service.getCharacteristic(
                        UUID.fromString(Characteristic_uuid_FUNCTION)
                    )
                }
                else -> {
                    service.getCharacteristic(
                        UUID.fromString(Characteristic_uuid_TX)
                    )
                }
            }
            // This only enables delivery on the phone side; the descriptor write below asks the
            // device to send notifications.
            gatt!!.setCharacteristicNotification(characteristic, true)
            // 0x2902 is the standard Client Characteristic Configuration descriptor, and writing
            // 0x01 0x00 to it turns notifications on.
            val descriptor = characteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
            )
            // A characteristic without this descriptor is enabled only locally.
            if (descriptor != null) {
                descriptor.value = byteArrayOf(0x01, 0x00)
                gatt!!.writeDescriptor(descriptor)
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendPassword() {
        // Password
        sleepMs(100)
        // Sent through sendFunctionCommand, which adds the frame head.
        sendFunctionCommand("1234")
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun releaseGatt() {
        Timber.d("断开蓝牙连接，释放资源")
        // disconnect comes before close, and the field is cleared so later writes see no
        // connection.
        if (gatt != null) {
            gatt?.disconnect()
            gatt?.close()
            gatt = null
        }
    }

    /**
     * Writes the data to the TX characteristic in packets of 20 bytes.
     *
     * @param data
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendBleGGA(data: ByteArray) {
        // Example: 45 bytes give cmdCount 2 and remainderCount 5, so bytes 0-19 and 20-39 are
        // written in the loop and 40-44 after it, each followed by a 23 ms pause. Returns at once
        // when not connected, and an empty array writes nothing.
        synchronized(lock) {
            if (gatt == null) return
            val count = data.size
            val cmdCount = count / BLE_PACKAGE_BYTES_LENGTH
            val remainderCount = count % BLE_PACKAGE_BYTES_LENGTH
            var startIndex = 0
            if (cmdCount > 0) {
                for (i in 0 until cmdCount) {
                    val temp = ByteArray(BLE_PACKAGE_BYTES_LENGTH)
                    // startIndex advances with i, so after the loop it points at the first byte of
                    // the remainder.
                    System.arraycopy(data, BLE_PACKAGE_BYTES_LENGTH * i, temp, 0, BLE_PACKAGE_BYTES_LENGTH)
                    if (gatt != null) {
                        val service = gatt?.getService(
                            UUID.fromString(Service_uuid)
                        )
                        if (service != null) {
                            val characteristic: BluetoothGattCharacteristic = service.getCharacteristic(
                                UUID.fromString(Characteristic_uuid_TX)
                            )
                            characteristic.value = temp
                            gatt?.writeCharacteristic(characteristic)
                        }
                    }
                    // With lock held, the call lasts about 23 ms per packet, for example 69 ms for
                    // 45 bytes.
                    delay(23)
                    startIndex += BLE_PACKAGE_BYTES_LENGTH
                }
            }
            // A tail shorter than 20 bytes goes out as its own shorter packet.
            if (remainderCount > 0) {
                val temp = ByteArray(remainderCount)
                System.arraycopy(
                    data,
                    startIndex,
                    temp,
                    0,
                    remainderCount
                )
                if (gatt != null) {
                    val characteristic: BluetoothGattCharacteristic = gatt!!.getService(
                        UUID.fromString(Service_uuid)
                    ).getCharacteristic(
                        UUID.fromString(Characteristic_uuid_TX)
                    )
                    characteristic.value = temp
                    gatt!!.writeCharacteristic(characteristic)
                }
                delay(23)
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public override fun closeConnection() {
        // Returns early when the GATT is already gone, so a disconnect that already released it is
        // not reported twice.
        if (gatt == null) return
        Global.isExtralDeviceOn = false
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        connected = false
        removeHandler()
        // The listener is told here directly, not through the disconnect callback.
        dataListener?.onBleDisConnected()
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public override fun openConnection(connectionExtras: Bundle?) {
        Timber.d("Connect")
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address; that
            // exception is swallowed and bluetoothDevice keeps its earlier value.
            bluetoothDevice = bluetoothAdapter!!.getRemoteDevice(deviceAddress)
        } catch (exception: IllegalArgumentException) {
            // An invalid address leaves the device unchanged
        }
        if (bluetoothDevice != null) {
            // Before Android M, connectGatt takes no transport argument; from M on the LE
            // transport is requested. autoConnect false means a direct attempt.
            gatt = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                bluetoothDevice?.connectGatt(context, false, gattCallback)
            } else {
                bluetoothDevice?.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
            }
            // Any pending timeout is cancelled, then a 6 s timeout is armed only while no position
            // frame has ever arrived.
            removeHandler()
            if (state == STATE_NONE) {
                resetWatchdog(watchdogTimeoutMs)
            }
        }
    }

    /**
     * Cancels, then re-posts, so repeated calls leave a single timeout that fires timeout ms after
     * the latest call.
     */
    private fun resetWatchdog(timeout: Long) {
        if (watchdog == null) return
        watchdog?.removeCallbacks(watchdogRunnable)
        watchdog?.postDelayed(watchdogRunnable, timeout)
    }

    /**
     * Get the bluetooth connection type number.
     *
     * @return The corresponding type number.
     */
    override fun getConnectionType(): Int = 4

    /**
     * Sets the data listener, the position holders and the device address.
     *
     * @param address The bluetooth mac address of the device.
     */
    fun setDataListener(listener: DataReceiverListener?, posData: KitGpsPosData?, aPiData: APiData?, address: String) {
        // Non-null asserted, so null position holders throw here.
        this.posData = posData!!
        this.aPiData = aPiData!!
        dataListener = listener
        deviceAddress = address
        // From here on, resetWatchdog and removeHandler act on the constructor's Handler.
        watchdog = callbackHandler
    }

    /**
     * These stream and USB overrides do nothing on this transport: readEpInData returns 0,
     * readDataBlock -1, and outgoing data travels through sendBleGGA.
     */
    override fun loadPreferences() {}
    override fun readEpInData(buffer: ByteArray): Int {
        return 0
    }

    protected override fun readDataBlock(buffer: ByteArray): Int {
        return -1
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected override fun sendBuffer(buffer: ByteArray) {
    }

    override fun sendGGA(buffer: ByteArray) {}
    override fun sendInData() {}
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendRemoteData(buffer: ByteArray) {
    }

    override fun setUsbBaudRate(baudRateType: Byte) {}

    /**
     * Sends the command set for the given number on a background thread.
     *
     * @param msg
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendDotCmd(msg: Int) {
        // Each call starts a new thread, so the pauses do not block the caller.
        Thread {
            when (msg) {
                // Case 1 sends the query, the command batch, command (3, 7) on TX, the config
                // commands and the init command, in that order.
                1 -> {
                    sendQueryCommand()
                    sendCommandBatch()
                    val query = Utils.getCmdResult(3, 7)
                    sendBleGGA(query)
                    sendConfigCommands()
                    sendInitCommand()
                }
                // Cases 2 to 4 send the init command, wait 100 ms and then send one fixed frame
                // over TX.
                2 -> {
                    sendInitCommand()
                    sleepMs(100)
                    val gga100_7 = Utils.getBytesByString(
                        "B562068A310000010000040075100104007610000700912001CA00912000C000912000C500912000AC00912000B100912000BB009120011D99"
                    )
                    sendBleGGA(gga100_7)
                }
                3 -> {
                    sendInitCommand()
                    sleepMs(100)
                    val hex4 = Utils.getBytesByString(
                        "B562068A3B00000700000400731001040074100004007610000700912001CA00912000C000912000C500912000AC00912000B100912000BB0091200104007510003C05"
                    )
                    sendBleGGA(hex4)
                }
                4 -> {
                    sendInitCommand()
                    sleepMs(100)
                    val hex5 = Utils.getBytesByString(
                        ("B562068A5F0000010000"
                                + "BF0291200A600391200365039120036F03912003050391200A010003200110000340780000001100"
                                + "0340204E0000040076100107"
                                + "0091200ACA00912000C000912000C500912000AC00912000B100912000BB0091200A0400751000A73C")
                    )
                    sendBleGGA(hex5)
                }
                else -> if (msg > 5) {
                    sendQueryCommand()
                    sendCommandBatch()
                    val channel = Utils.setChannelCmd(6, channelCommands[msg - 6])
                    sendBleGGA(channel)
                    sendConfigCommands()
                    sendInitCommand()
                }
            }
        }.start()
    }

    /**
     * Runs on the caller's thread and sleeps 200 ms; the binary query is sent only when
     * getCmdResult returns one.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun requestRtkId() {
        val msg = Utils.getCmdResult(8, 0)
        if (msg != null) {
            sendBleGGA(msg)
        }
        SystemClock.sleep(200)
        // Serial-number parsing is started before the text query goes out, so boxParseSn in
        // onCharacteristicData can pick up the reply line.
        boxParser.startParseSn()
        // The query is 10 bytes with CR LF, so it goes out as a single packet.
        val cmd = "\$PDTINFO\r\n".toByteArray()
        sendBleGGA(cmd)
    }

    /**
     * Cancels a pending timeout; the disconnect and close paths call it too.
     */
    override fun removeHandler() {
        if (watchdog == null) return
        watchdog?.removeCallbacks(watchdogRunnable)
    }

    /**
     * Before any position frame, a timeout is reported once and not re-armed. After frames were
     * seen, it moves to LOST, re-arms and reports again, so reports repeat every 6 s until data
     * returns or removeHandler runs.
     */
    private val watchdogRunnable = Runnable {
        if (state == STATE_NONE) {
            Timber.d("FIRST BLE_TIMEOUT")
            Global.isExtralDeviceOn = false
            dataListener?.onBleTimeOut()
        } else {
            state = STATE_LOST
            resetWatchdog(watchdogTimeoutMs)
            Timber.d("LOST BLE_TIMEOUT")
            Global.isExtralDeviceOn = false
            dataListener?.onBleTimeOut()
        }
    }

    /**
     * Checks which characteristics the device's service offers.
     *
     * @param gattServices
     * @return 2 with the TX and FUNCTION characteristics, 1 with TX only, else 0
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun checkServiceCapability(gattServices: List<BluetoothGattService>): Int {
        // Once the Service_uuid service is seen the flag stays true, so characteristics of that
        // service and of every service listed after it are checked. FUNCTION without TX gives 0.
        var continueIndex = 0
        var isFunctiionService = false
        var isSendDataService = false
        var isNotifyService = false
        for (gattService in gattServices) {
            val uuid = gattService.uuid.toString()
            val gattCharacteristics = gattService.characteristics
            val charas: MutableList<Map<String, String>> = ArrayList()
            if (Service_uuid == uuid) {
                isFunctiionService = true
            }
            for (gattCharacteristic in gattCharacteristics) {
                val currentCharaData: HashMap<String, String> =
                    hashMapOf()
                val uuid1 = gattCharacteristic.uuid.toString()
                // Names come from SampleGattAttributes.lookup, with "Unknown characteristic" as
                // the default.
                currentCharaData["NAME"] = SampleGattAttributes.lookup(
                    uuid1, "Unknown characteristic"
                )
                currentCharaData["UUID"] = uuid1
                charas.add(currentCharaData)
                if (isFunctiionService) {
                    if (Characteristic_uuid_TX == uuid1) {
                        isSendDataService = true
                    } else if (Characteristic_uuid_FUNCTION == uuid1) {
                        isNotifyService = true
                    }
                }
            }
        }
        if (isSendDataService && isNotifyService) {
            continueIndex = 2
        } else if (isSendDataService) {
            continueIndex = 1
        }
        return continueIndex
    }

    /**
     * Send a function command
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendFunctionCommand(data: String) {
        // Utils.bin2hex(data) is appended to the head, and Utils.hex2byte turns the resulting hex
        // text into the bytes written to FUNCTION. The local state holds those bytes and hides the
        // field of the same name. Skips silently when gatt, the service or the characteristic is
        // missing.
        val head = "E555"
        val value = head + Utils.bin2hex(data)
        val state = Utils.hex2byte(value.toByteArray())
        val service = gatt?.getService(
            UUID.fromString(Service_uuid)
        )
        if (service != null) {
            val characteristic = service.getCharacteristic(
                UUID.fromString(Characteristic_uuid_FUNCTION)
            )
            if (characteristic != null) {
                characteristic.value = state
                gatt?.writeCharacteristic(characteristic)
            }
        }
    }

    /**
     * Command (3, 1) on FUNCTION; it follows the password and ends dot commands 1 and 6 to 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendInitCommand() {
        val msg = Utils.getCmdResult(3, 1)
        writeFunctionCharacteristic(msg)
    }

    /**
     * Skips silently when gatt, the service or FUNCTION is missing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun writeFunctionCharacteristic(msg: ByteArray) {
        val service = gatt?.getService(
            UUID.fromString(Service_uuid)
        )
        if (service != null) {
            val characteristic = service.getCharacteristic(
                UUID.fromString(Characteristic_uuid_FUNCTION)
            )
            if (characteristic != null) {
                characteristic.value = msg
                gatt?.writeCharacteristic(characteristic)
            }
        }
    }

    /**
     * Read data from the characteristic
     *
     * @param characteristic
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun onCharacteristicData(characteristic: BluetoothGattCharacteristic) {
        // The heart-rate and FUNCTION branches take no action; only TX data is parsed.
        if (UUID_HEART_RATE_MEASUREMENT == characteristic.uuid) {
        } else if (UUID.fromString(Characteristic_uuid_TX) == characteristic.uuid) {
            val data = characteristic.value
            Log.d("hhh", String(data))
            if (data != null && data.isNotEmpty()) {
                for (i in data.indices) {
                    val b = data[i]
                    // and 0xFF turns the signed byte into 0..255, e.g. 0xB5 held as -75 becomes
                    // 181. A message comes back only once a frame's last byte arrives.
                    val ret = boxParser.box_parse_char(b.toInt() and 0xFF)
                    if (ret != null) {
                        val p = ret.unpack()
                        if (p != null) {
                            when (p.msgid) {
                                msg_box_sn.BOX_MSG_ID -> {
                                    // A binary serial-number frame sets rtktype 38, stores the
                                    // serial number and reports it.
                                    aPiData?.rtktype = 38
                                    val msg = p as msg_box_sn
                                    val sn = msg.boxSn
                                    posData.sn = sn
                                    Timber.d("f9p的sn=%s", sn)
                                    dataListener?.onReceiverSn(sn)
                                }
                                msg_box_data.BOX_MSG_ID -> {
                                    val msg = p as msg_box_data
                                    val satnum = msg.numSV
                                    val lon = msg.lon
                                    val lat = msg.lat
                                    posData.satNum = satnum.toInt()
                                    // Coordinates are degrees times 1e7, e.g. 312345678 becomes
                                    // 31.2345678. A frame with zero latitude or longitude keeps
                                    // the old position but still counts as data for the watchdog.
                                    if (lat != 0 && lon != 0) {
                                        posData.lat = lat.toDouble() / 1e7
                                        posData.lon = lon.toDouble() / 1e7
                                        updateGga(lat, lon, satnum)
                                    }
                                    // Coming back from LOST, the pending timeout is removed;
                                    // resetWatchdog below posts a fresh 6 s timeout in every case.
                                    if (state == STATE_LOST) {
                                        removeHandler()
                                        Timber.d("移除")
                                    }
                                    state = STATE_RECEIVING
                                    Global.isExtralDeviceOn = true
                                    resetWatchdog(watchdogTimeoutMs)
                                    dataListener?.onBleReceiver(posData)
                                }
                            }
                        }
                    }
                }
                // After the byte loop the same chunk is checked on its own as a serial-number
                // line, a GGA sentence and a 6-byte channel reply.
                val receiverSn = boxParser.boxParseSn(data)
                if (receiverSn != null) {
                    paseSnLine(receiverSn)
                }
                val gga = boxParser.boxParseGGA(data)
                if (gga != null) {
                    prarseGgaString(gga)
                }
                dealChannelData(data)
            }
        } else if (UUID.fromString(Characteristic_uuid_FUNCTION) == characteristic.uuid) {
            characteristic.value
        }
    }

    /**
     * rtktype becomes 37 or 40 depending on which of two model markers the line contains. Only
     * lines that start with the query tag are parsed, and the serial number is the text between
     * the last comma and the first '*', which must be followed by two characters. Example:
     * "$PDTINFO,X1,SN123*4A" has '*' at 17 and length 20, so hasSnStr is the whole line; its last
     * comma is at 11, so realSn is "SN123".
     */
    private fun paseSnLine(sn: String) {
        if (sn.contains("MXT906A")) {
            aPiData?.rtktype = 37
        } else if (sn.contains("MXT906B")) {
            aPiData?.rtktype = 40
        }
        if (sn.startsWith("\$PDTINFO")) {
            val snStrIndex = sn.indexOf("\$PDTINFO")
            val firstAstrickIndex = sn.indexOf("*")
            val lastAstrickIndex = sn.lastIndexOf("*")
            var realLastIndex = 0
            if (firstAstrickIndex > snStrIndex) {
                realLastIndex = firstAstrickIndex
            } else if (lastAstrickIndex > snStrIndex) {
                realLastIndex = lastAstrickIndex
            }
            val bodyStrLen = sn.length
            // Since the line starts with the tag, snStrIndex is 0 and indexes in sn and hasSnStr
            // are the same.
            if (realLastIndex > snStrIndex && bodyStrLen >= realLastIndex + 3) {
                val hasSnStr = sn.substring(snStrIndex, realLastIndex + 3)
                val snKey = ","
                val snValueIndex = hasSnStr.lastIndexOf(snKey)
                val realSn = hasSnStr.substring(snValueIndex + 1, realLastIndex)
                posData.sn = realSn
                Timber.d("%s,%s", sn, realSn)
                dataListener?.onReceiverSn(realSn)
            }
        }
    }

    /**
     * Indexes follow the NMEA GGA layout: 1 UTC time, 6 fix quality, 8 HDOP, 9 altitude, 11 geoid
     * separation, 13 age of differential data. The array needs at least 14 entries and the number
     * fields must parse, or an exception is thrown.
     */
    private fun prarseGgaString(gga: Array<String>) {
        // Fields of the split GGA sentence
        val alt = gga[13]
        val typeStr = gga[6]
        val hAccStr = gga[8]
        val altitudeStr = gga[9]
        val geoidStr = gga[11]
        if (isNotTrimBlank(altitudeStr) && isNotTrimBlank(geoidStr)) {
            // Altitude plus geoid separation gives height above the ellipsoid, e.g. 12.3 and 4.5
            // give "16.8"; Locale.US keeps the decimal point a dot.
            val altitude = altitudeStr.toFloat() + geoidStr.toFloat()
            posData.alt = String.format(Locale.US, "%.1f", altitude)
        }
        val utcTime = gga[1]
        if (isNotTrimBlank(utcTime)) {
            posData.utc_time = utcTime
            // The listener runs before diff, hAcc and the fix type are updated, so it sees those
            // from the previous sentence.
            dataListener?.onBleReceiver(posData)
        }
        if (isNotTrimBlank(alt)) {
            posData.diff = alt
        }
        if (isNotTrimBlank(hAccStr)) {
            posData.sethAcc(hAccStr.toFloat())
        }
        if (isNotTrimBlank(typeStr)) {
            posData.fixtype = typeStr.toInt()
            // Fix quality 4 (RTK fixed in NMEA) gives type 2; any other value or an empty field
            // gives 1.
            if (typeStr == "4") {
                posData.type = 2
            } else {
                posData.type = 1
            }
        } else {
            posData.type = 1
        }
    }

    /**
     * Commands (3, 3) and (3, 4) on FUNCTION, each followed by a 20 ms pause.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendCommandBatch() {
        val msg = Utils.getCmdResult(3, 3)
        writeFunctionCharacteristic(msg)
        sleepMs(RETRY_CMD_MS)
        val msg2 = Utils.getCmdResult(3, 4)
        writeFunctionCharacteristic(msg2)
        sleepMs(RETRY_CMD_MS)
    }

    /**
     * Command (3, 2) on FUNCTION, followed by a 20 ms delay that an interrupt cannot cut short.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendQueryCommand() {
        val msg = Utils.getCmdResult(3, 2)
        writeFunctionCharacteristic(msg)
        delay(DEFAULT_COMMAND_PERIOD_MS)
    }

    /**
     * Waits 20 ms, then writes commands (3, 5) and (3, 6) on FUNCTION with 20 ms pauses.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendConfigCommands() {
        delay(DEFAULT_COMMAND_PERIOD_MS)
        val msg = Utils.getCmdResult(3, 5)
        writeFunctionCharacteristic(msg)
        sleepMs(RETRY_CMD_MS)
        val msg2 = Utils.getCmdResult(3, 6)
        writeFunctionCharacteristic(msg2)
        sleepMs(RETRY_CMD_MS)
    }

    /**
     * An interrupt ends the pause early and is only printed; the thread's interrupted status is
     * cleared by the exception.
     */
    private fun sleepMs(time: Int) {
        try {
            Thread.sleep(time.toLong())
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Only notifications of exactly 6 bytes whose first four bytes equal head count as a channel
     * reply. Byte 4 goes to Utils.dealChannels, byte 5 is ignored, and the listener is told
     * through onBleChannel.
     */
    private fun dealChannelData(data: ByteArray) {
        val head = byteArrayOf(
            0xC0.toByte(),
            0,
            0,
            0x1A
        ) // header of a channel reply
        val byteHead = ByteArray(4)
        if (data.size == 6) {
            System.arraycopy(data, 0, byteHead, 0, 4)
            val tail = data[4]
            if (java.util.Arrays.equals(byteHead, head)) {
                val channelCmd = tail
                Utils.dealChannels(channelCmd)
                dataListener?.onBleChannel()
            }
        }
    }

    /**
     * SystemClock.sleep ignores interrupts and always waits the full time.
     */
    private fun delay(time: Int) {
        SystemClock.sleep(time.toLong())
    }

    /**
     * The first call that passes isValidPosition creates ggaData with that position; later calls
     * only refresh the satellite count, so the sentence keeps the first accepted position. Each
     * valid call stores the sentence in aPiData.gga and passes it to onGGAOk.
     */
    private fun updateGga(lat: Int, lon: Int, staltiteNum: Byte) {
        // Byte comparison: 6 satellites pass, 5 do not.
        if (staltiteNum > FIXED_SALTITE_COUNT) {
            if (null == ggaData) {
                if (CommonUtils.isValidPosition(isZh, lat, lon)) {
                    ggaData = GgaData()
                    ggaData?.lat = lat.toDouble() / 1e7
                    ggaData?.lon = lon.toDouble() / 1e7
                    ggaData?.salitenum = staltiteNum.toInt()
                    aPiData.gga = ggaData!!.toGGA()
                    dataListener?.onGGAOk(ggaData!!.toGGA())
                }
            } else {
                ggaData?.salitenum = staltiteNum.toInt()
                val result = CommonUtils.isValidPosition(isZh, lat, lon)
                if (result) {
                    aPiData.gga = ggaData!!.toGGA()
                    dataListener?.onGGAOk(ggaData!!.toGGA())
                }
            }
        }
    }

    /**
     * The watchdog period is 6000 ms and packets are 20 bytes. RETRY_CMD_MS and
     * DEFAULT_COMMAND_PERIOD_MS are the 20 ms pauses between FUNCTION writes, and
     * FIXED_SALTITE_COUNT is the satellite count a fix must exceed.
     */
    companion object {
        private const val watchdogTimeoutMs = 6000L
        private const val BLE_PACKAGE_BYTES_LENGTH = 20
        private const val RETRY_CMD_MS = 20
        private const val DEFAULT_COMMAND_PERIOD_MS = 20
        private const val FIXED_SALTITE_COUNT: Byte = 5
    }

    /**
     * Runs after the property initializers above it; on a device without Bluetooth the default
     * adapter is null, and that is only logged here.
     */
    init {
        callbackHandler = handler
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        gatt = null
        state = STATE_NONE
        if (null == bluetoothAdapter) {
            Timber.d("Null adapters")
        }
        // sendDotCmd indexes this as msg - 6, so the order fixes which number selects which
        // channel.
        channelCommands = byteArrayOf(
            0x2D,
            0x32,
            0x37,
            0x3C,
            0x41,
            0x46,
            0x4B,
            0x50,
            0x55,
            0x5A,
            0x8C.toByte(),
            0xA0.toByte()
        )
    }
}
