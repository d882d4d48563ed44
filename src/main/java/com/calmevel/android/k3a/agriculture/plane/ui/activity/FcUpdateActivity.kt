/*
 * Flashes a firmware file from external storage to a flight controller over a USB update
 * connection, using a small state machine. A click starts a thread that sends start commands and
 * asks the handler to reconnect at 460800 baud. Three seconds later the file is loaded, split into
 * a head and a body, and a sync is sent. Each acknowledgement in onReceivedData moves the state
 * from sync to erase to writing, and then sends one chunk per reply; any other reply during
 * writing resends the last chunk. The head is written first, then the body after a second sync and
 * erase, and the connection is finally reopened at 57600 baud.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.utils.SendParametersUtils
import com.calmevel.android.k3a.view.RoundProgressBarWidthNumber
import com.raltatix.android.client.utils.FileUtils
import java.io.File
import org.britevel.services.android.impl.communication.connection.update.IUpdateListener
import org.britevel.services.android.impl.communication.connection.update.UpdateConnection
import org.britevel.services.android.impl.communication.connection.update.UsbInterface
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.model.ComData
import timber.log.Timber

class FcUpdateActivity : BaseActivity(), IUpdateListener {

    /**
     * Head and body sections cut from the file by parseFirmware; both are cleared before each
     * parse, and the upload continues only when both are set.
     */
    private var firmwareHead: ByteArray? = null
    private var firmwareBody: ByteArray? = null
    /**
     * Payload size of the last chunk sent, kept so rewindWrite can step writeOffset back by
     * exactly that amount.
     */
    private var chunkLength = 0
    private var connection: UpdateConnection? = null
    private var lastClickTime: Long = 0
    /**
     * Bytes of earlier sections already written, added to writeOffset for overall progress; it is
     * set from writeOffset when an erase completes, so it holds the head length while the body is
     * written.
     */
    private var offsetBase = 0
    /**
     * Section currently being sent: the head first, switched to the body once the head has been
     * fully written.
     */
    private var pendingData: ByteArray? = null
    private var writeOffset = 0
    /**
     * False while the head is written; once the head finishes it is set, so the next completion
     * ends the update instead of starting another pass.
     */
    private var retried = false
    private var tickCount = 0

    /**
     * Message codes: 1 updates the progress ring from arg1, 4 reconnects at 460800 baud, and 5
     * reconnects at 57600 baud after the update.
     */
    private val handler: Handler = Handler { msg -> handleMessage(msg) }
    private var state: ERequestStates = ERequestStates.IDLE
    private val tickIntervalMs = 2000L // 2秒
    private val maxTicks = 30

    override fun onIOException(message: String?) {
        runOnUiThread { showErrorToast(message) }
    }

    override fun onReceivedData(comData: ComData) {
        val receivedHex = AppUtils.byteArraytoHex(comData.rec, comData.len)
        Timber.d("收到%s", receivedHex)
        // A reply counts as an acknowledgement when its hex text is exactly "10" or contains "12
        // 10"; in IDLE or UPDATEFINISH acknowledgements are ignored.
        if (receivedHex == "12 10" || "10" == receivedHex || receivedHex.contains("12 10")) {
            when (state) {
                ERequestStates.COM_SYNC -> {
                    state = ERequestStates.COM_ERASE
                    SystemClock.sleep(100)
                    Timber.d("同步完成，正在擦除。。。")
                    runOnUiThread { showEraseStartedToast() }
                    SendParametersUtils.sendErase(connection)
                }
                ERequestStates.COM_ERASE -> {
                    state = ERequestStates.WRITEFILE
                    SystemClock.sleep(100)
                    Timber.d("擦除完成，正在升级。。。")
                    runOnUiThread { showWriteStartedToast() }
                    // The bytes written so far become the progress base, and the new section
                    // starts again from offset 0.
                    offsetBase = writeOffset
                    writeOffset = 0
                    sendNextChunk()
                }
                ERequestStates.WRITEFILE -> {
                    // Example: with a 1000-byte head, a 3000-byte body, offsetBase 1000 and
                    // writeOffset 1000, the result is 2000 / 4000 * 100 = 50.
                    val progress = ((writeOffset + offsetBase).toDouble() / (firmwareHead!!.size + firmwareBody!!.size).toDouble() * 100).toInt()
                    Timber.d("写入文件进度%d,sent=%d", progress, writeOffset)
                    val msg = Message.obtain()
                    msg.what = 1
                    msg.arg1 = progress
                    handler.sendMessage(msg)
                    sendNextChunk()
                }
                else -> {}
            }
        } else {
            // A non-acknowledging reply while writing is taken as a rejected chunk, and that chunk
            // is sent again.
            if (state == ERequestStates.WRITEFILE) {
                Timber.d("发送%d长度，飞控接收升级包返回1213", writeOffset)
                rewindWrite()
            }
        }
    }

    /**
     * Copies up to 128 bytes of pendingData from writeOffset, advances writeOffset, and sends a
     * frame of a leading byte, a length byte, the payload and a trailing byte, so each frame is 3
     * bytes longer than its payload. When writeOffset already equals the section length, the next
     * acknowledgement ends that section instead.
     */
    private fun sendNextChunk() {
        val buff = ByteArray(128)
        chunkLength = 0
        val totalLen = pendingData!!.size
        if (writeOffset < totalLen) {
            val remain = totalLen - writeOffset
            // Example: a 300-byte section goes out as chunks of 128, 128 and 44 bytes.
            if (remain >= 128) {
                chunkLength = 128
            } else if (remain > 0) {
                chunkLength = remain
            }
            System.arraycopy(pendingData!!, writeOffset, buff, 0, chunkLength)
            if (remain == 0) {
                Timber.d("发送完成")
            } else {
                writeOffset += chunkLength
                Timber.d("发送的字节为：%d", writeOffset)
                if (chunkLength < 0) {
                    Timber.d("暂停发送")
                } else {
                    val packLen = chunkLength + 3
                    val data = ByteArray(packLen)
                    data[0] = 39.toByte()
                    data[1] = AppUtils.HexString2Bytes(Integer.toHexString(chunkLength))[0]
                    System.arraycopy(buff, 0, data, 2, chunkLength)
                    data[chunkLength + 2] = 32.toByte()
                    SendParametersUtils.writeFile(ComData(data, packLen).rec, connection)
                }
            }
        } else if (writeOffset == totalLen) {
            // The head has just finished: switch to the body, reboot, send the 405 update command
            // twice and sync again, so the next acknowledgements erase and then write the body.
            if (!retried) {
                Timber.d("升级UPDATE405")
                retried = true
                pendingData = firmwareBody
                SystemClock.sleep(100)
                SendParametersUtils.reboot(connection)
                SystemClock.sleep(500)
                SendParametersUtils.sendUpload("K++UPDATE405:USART2", connection)
                SystemClock.sleep(100)
                SendParametersUtils.sendUpload("K++UPDATE405:USART2", connection)
                SystemClock.sleep(100)
                state = ERequestStates.COM_SYNC
                SendParametersUtils.sendSync(connection)
            } else {
                // The body has just finished: reboot, mark the update finished, request the 57600
                // baud reconnect, and clear both offsets for a later run.
                SendParametersUtils.reboot(connection)
                SystemClock.sleep(100)
                SendParametersUtils.reboot(connection)
                state = ERequestStates.UPDATEFINISH
                Timber.d("升级完成")
                handler.sendEmptyMessage(5)
                writeOffset = 0
                offsetBase = 0
            }
        }
    }

    /**
     * Steps back one chunk and sends it again; at offset 0 nothing has been sent yet, so nothing
     * is resent.
     */
    private fun rewindWrite() {
        if (writeOffset != 0) {
            writeOffset -= chunkLength
            sendNextChunk()
        }
    }

    private fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> findViewById<RoundProgressBarWidthNumber>(R.id.roundProgress1).setProgress(msg.arg1)
            4 -> reconnect(460800)
            5 -> reconnect(57600)
        }
        return true
    }

    /**
     * Reopens the same connection at a new baud rate; does nothing when no connection exists.
     */
    private fun reconnect(baud: Int) {

            connection?.let {
                it.disconnect()
                it.setmBaudRate(baud)
                it.connect(this)
            }

    }

    /**
     * Starts only when th.firmware exists under jiyi/upload on external storage; otherwise the
     * click has no effect.
     */
    private fun startFirmwareUpload() {
        val filePath = Environment.getExternalStorageDirectory().absolutePath +
                File.separator + "jiyi" + File.separator + "upload"
        val file = File(filePath, "th.firmware")
        if (file.exists()) {
            Thread {
                state = ERequestStates.IDLE
                SendParametersUtils.sendUpload("K++", connection)
                SendParametersUtils.sendRebootStart(connection)
                SystemClock.sleep(50)
                handler.sendEmptyMessage(4)
                retried = false
                // The load is posted through the handler 3000 ms after the reconnect request, then
                // runs on its own thread so the sleeps in loadAndSyncFirmware stay off the
                // handler's thread.
                handler.postDelayed({ Thread { loadAndSyncFirmware(file) }.start() }, 3000)
            }.start()
        }
    }

    /**
     * Runs on a worker thread; if parsing fails it returns with the state still IDLE, so later
     * replies are ignored.
     */
    private fun loadAndSyncFirmware(file: File) {
        val fileData = FileUtils.file2Byte(file.path)
        Timber.d("文件大小为%d", fileData!!.size)
        firmwareHead = null
        firmwareBody = null
        parseFirmware(fileData)
        if (firmwareHead == null || firmwareBody == null) return
        SystemClock.sleep(50)
        SendParametersUtils.sendUpload("K++UPDATE407:USART2", connection)
        SystemClock.sleep(50)
        SendParametersUtils.sendUpload("K++UPDATE407:USART2", connection)
        SystemClock.sleep(500)
        pendingData = firmwareHead
        state = ERequestStates.COM_SYNC
        SendParametersUtils.sendSync(connection)
    }

    /**
     * Expected layout is a 4-byte head length, the head, a 4-byte body length, then the body; each
     * length is hex-formatted and parsed in base 16. Example: with headLen 16 the head is bytes
     * 4..19, the body length is in bytes 20..23 and the body starts at byte 24; bytes after the
     * body are ignored.
     */
    private fun parseFirmware(buff: ByteArray) {
        if (buff.size > 4) {
            val headLenHex = AppUtils.bytesToHexString(byteArrayOf(buff[0], buff[1], buff[2], buff[3]))
            val headLen = headLenHex.toInt(16)
            if (headLen + 4 > buff.size || headLen + 5 > buff.size || headLen + 6 > buff.size || headLen + 8 > buff.size) {
                Timber.d("固件大小不对")
                return
            }
            firmwareHead = buff.copyOfRange(4, 4 + headLen)
            val bodyLenHex = AppUtils.bytesToHexString(byteArrayOf(buff[4 + headLen], buff[5 + headLen], buff[6 + headLen], buff[7 + headLen]))
            val bodyLen = bodyLenHex.toInt(16)
            if (4 + headLen + 4 > buff.size || 4 + headLen + 4 + bodyLen > buff.size) {
                Timber.d("固件大小不对")
                return
            }
            firmwareBody = buff.copyOfRange(4 + headLen + 4, 4 + headLen + 4 + bodyLen)
        } else {
            Timber.d("固件大小不对")
        }
    }

    private fun showEraseStartedToast() {
        BaseApp.toastShort(R.string.update_info3)
    }

    private fun showWriteStartedToast() {
        BaseApp.toastShort(R.string.update_info2)
    }

    private fun showConnectingState() {
        findViewById<TextView>(R.id.btnConnect).setText(getString(R.string.state_connecting))
    }

    private fun showConnectedState() {
        findViewById<TextView>(R.id.btnConnect).setText(getString(R.string.connnected))
    }

    private fun showDisconnectedState() {
        findViewById<TextView>(R.id.btnConnect).setText(getString(R.string.connect))
    }

    private fun showErrorToast(msg: String?) {
        BaseApp.toastShort(msg)
    }

    /**
     * Clears Global.isUpdate and drops the connection before closing, the same steps that
     * onBackPressed takes.
     */
    private fun onToolbarClick(v: View) {
        Global.isUpdate = false
        connection?.disconnect()
        finish()
    }

    /**
     * Connect always closes any earlier connection and creates a new UsbInterface at 57600 baud;
     * update clicks within 3 seconds of the last accepted one are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            com.calmevel.android.k3aPlus.R.id.btnConnect -> {
                connection?.disconnect()
                connection = UsbInterface(this, 57600)
                connection!!.connect(this)
            }
            R.id.btnDisConnect -> connection?.disconnect()
            R.id.btnUpdate -> if (System.currentTimeMillis() - lastClickTime > 3000) {
                startFirmwareUpload()
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun onConnecting() {
        runOnUiThread { showConnectingState() }
    }

    override fun onConnected() {
        runOnUiThread { showConnectedState() }
    }

    override fun onDisconnected() {
        runOnUiThread { showDisconnectedState() }
    }

    override fun initData() {
        super.initData()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Global.isUpdate stays set while this screen is open and is cleared on back or on toolbar
        // exit.
        Global.isUpdate = true
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { v -> onToolbarClick(v) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Global.isUpdate = false
        connection?.disconnect()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fc_update
    }

    /**
     * IDLE and UPDATEFINISH ignore replies, COM_SYNC and COM_ERASE each wait for one
     * acknowledgement, and WRITEFILE sends one chunk per acknowledgement.
     */
    private enum class ERequestStates {
        COM_SYNC, COM_ERASE, IDLE, WRITEFILE, UPDATEFINISH
    }

    /**
     * Each run resends the last chunk and reposts itself every 2 s; it stops when tickCount
     * reaches maxTicks, so there are at most 29 resends.
     */
    private val watchdogCallback = object : Runnable {
        override fun run() {
            tickCount++
            if (tickCount >= maxTicks) {
                return // 停止看门狗
            }
            rewindWrite()
            handler.postDelayed(this, tickIntervalMs)
        }
    }
}
