/*
 * Drives a firmware update for a device reached over a USB link at 115200 baud. It fetches a
 * version description over HTTP, downloads the firmware to external storage, then streams it to
 * the device in numbered 134-byte packets. Button clicks start each phase. The download listener,
 * the upload worker thread and device replies report progress by posting messages to one Handler,
 * whose callback updates the screen. Device replies are routed by the state field through sync,
 * erase and write steps. During writing, sentOffset, chunkLength and lastCommand are shared
 * between reply handling and a one-second timeout that resends the current packet.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.BottomDialogRadioFragment
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.utils.DownloadUtil
import com.calmevel.android.k3a.utils.SendParametersUtils2
import com.calmevel.android.k3a.view.RoundProgressBarWidthNumber

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

import okhttp3.ResponseBody

import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener
import org.britevel.services.android.impl.communication.connection.update.IUpdateListener
import org.britevel.services.android.impl.communication.connection.update.UpdateConnection2
import org.britevel.services.android.impl.communication.connection.update.UsbInterface2
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.model.ComData
import org.json.JSONObject

class BoxUploadActivity2 : BaseActivity(), IUpdateListener, IBlueAddressListener{
    /**
     * Timestamps of the last accepted update and refresh clicks; each button ignores presses
     * within 3000 ms of its previous accepted one.
     */
    private var lastUpdateClick: Long = 0
    private var lastRefreshClick: Long = 0

    /**
     * Upload phases; onReceivedData picks its action from the current one and ignores replies in
     * IDLE and UPDATEFINISH.
     */
    private enum class ERequestStates {
        COM_GET_SN, COM_SYNC, COM_ERASE, IDLE, WRITEFILE, UPDATEFINISH
    }

    /**
     * Built with the activity, so its callback runs on the thread that creates the activity, which
     * lets worker threads and listeners post screen updates through it.
     */
    private val handler = Handler(Handler.Callback { msg -> handleUpgradeMessage(msg) })
    private var state: ERequestStates = ERequestStates.IDLE
    /**
     * Delay before timeoutRunnable resends the current packet; MAX_RETRY caps the resends of one
     * packet.
     */
    private val REQ_TIMEOUT = 1000L
    private val MAX_RETRY = 30
    /**
     * Resends made for the current packet; restartTimer clears it whenever a packet is armed.
     */
    private var retryCount = 0
    /**
     * Data size of the most recent packet, used by resendOnTimeout to rewind sentOffset.
     */
    private var chunkLength = 0

    /**
     * Holds reply fragments shorter than eight hex characters during writing; null means no
     * fragment is pending.
     */
    var sb: java.lang.StringBuffer? = null

    /**
     * Packet last written; its second and third bytes, the little-endian sequence number, identify
     * the acknowledgement expected for it.
     */
    private var lastCommand: ComData? = null

    private fun cancelTimer() {
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * Reads the whole file into memory; throws FileNotFoundException when the path does not exist.
     */
    fun file2Byte(filePath: String?): ByteArray {
        val file = File(filePath)
        if (!file.exists()) {
            throw FileNotFoundException("file not exists")
        }
        return file.readBytes()
    }

    /**
     * Arms a single timeout for the packet just sent, replacing any pending one.
     */
    private fun restartTimer() {
        cancelTimer()
        retryCount = 0
        handler.postDelayed(timeoutRunnable, REQ_TIMEOUT)
    }

    override fun getLayoutId(): Int = R.layout.activity_fc_update


    private var connection: UpdateConnection2? = null

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v ->
            onToolbarBack(v)
        }
    }

    /**
     * Disconnects and stops the timer, so no resend fires after leaving the screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        connection?.disconnect()
        cancelTimer()
    }

    /**
     * Same teardown as a back press, then closes the screen.
     */
    private fun onToolbarBack(view: View) {
        connection?.disconnect()
        cancelTimer()
        finish()
    }

    /**
     * Connect opens the device picker, whose selection arrives in onGetAddress.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnConnect -> {
                showAddressDialog()
                connectStep = 0
            }
            R.id.btnDisConnect -> {
                connection?.disconnect()
            }
            R.id.btnRefresh -> {
                if (System.currentTimeMillis() - lastRefreshClick > 3000) {
                    // The pull code picks the description file, e.g. without the RTKA preference
                    // the request goes to baseFirmwareUrl + "982.txt".
                    val pullCode: String = if (AppPrefs.getInstance().isRTKA) {
                        "rtka"
                    } else {
                        "982"
                    }
                    BuildApi.getAPIService().queryFc(Global.baseFirmwareUrl + pullCode + ".txt")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createVersionObserver(pullCode))
                    lastRefreshClick = System.currentTimeMillis()
                }
            }
            R.id.btnUpdate -> {
                if (System.currentTimeMillis() - lastUpdateClick > 3000) {
                    // Restarts the transfer from the first byte; without a connection the press
                    // only updates the debounce time.
                    if (connection != null) {
                        sentOffset = 0
                        savedSent = 0
                        cancelTimer()
                        startUpload()
                    }
                    lastUpdateClick = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * The observer's subscription is registered through addSubscription; errors are shown as a
     * toast.
     */
    private fun createVersionObserver(pullCode: String): Observer<ResponseBody> {
        return object : Observer<ResponseBody> {
            override fun onSubscribe(d: Disposable) {
                addSubscription(d)
            }

            override fun onNext(responseBody: ResponseBody) {
                val res: String = responseBody.string() ?: return
                // The pull code is saved only once a response body has arrived.
                AppPrefs.getInstance().setPullCode(pullCode)
                val jsonObj = JSONObject(res)
                var model = jsonObj.optString("model")
                // Model 982 is shown to the user as RNB; the dialog title reads model, then a
                // comma, then version.
                if (model == "982") {
                    model = "RNB"
                }
                val version: String = jsonObj.optString("version")
                val url: String = jsonObj.optString("url")
                val info = model + "," + version
                showUpgradeDialog(info, url)
            }

            override fun onError(e: Throwable) {
                Toast.makeText(this@BoxUploadActivity2, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
            }
            override fun onComplete() {}
        }
    }

    private fun showUpgradeDialog(info: String, url: String) {
        val dialog = AlertDialog.Builder(context)
        dialog.setCancelable(false)
        dialog.setTitle("最新版本为：" + info + ",请确认是否升级?")
        // On OK the download is started from a new thread, not from the dialog callback.
        dialog.setPositiveButton(R.string.ok) { _, _ ->
            Thread { downloadFirmwareAsync(url) }.start()
        }
        dialog.setNegativeButton(R.string.cancel) { _, _ ->
            dismissDialog(dialog)
        }
        dialog.show()
    }

    private fun dismissDialog(dialog: AlertDialog.Builder) {
        dialog.create().dismiss()
    }

    private fun downloadFirmwareAsync(url:String){
        downloadFirmware(url)
    }

    /**
     * Saves the firmware as jiyi/upload/v2.firmware under external storage, the same path
     * startUpload reads. The listener callbacks only post messages, so the screen is updated on
     * the handler's thread whichever thread invokes them.
     */
    private fun downloadFirmware(url: String) {
        DownloadUtil.get().download(
            url,
            Environment.getExternalStorageDirectory().absolutePath
                    + File.separator + "jiyi"
                    + File.separator + "upload",
            "v2.firmware",
            object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {
                    val msg = handler.obtainMessage()
                    msg.what = HandleMessageCode.DOWNLOAD_SUCCESS
                    handler.sendMessage(msg)
                }

                override fun onDownloading(progress: Int) {
                    val msg = handler.obtainMessage()
                    msg.what = HandleMessageCode.DOWNLOADING
                    msg.obj = progress
                    handler.sendMessage(msg)
                }

                override fun onDownloadFailed(e: Exception?) {
                    val msg = handler.obtainMessage()
                    msg.what = HandleMessageCode.DOWNLOAD_FAILED
                    msg.obj = e
                    handler.sendMessage(msg)
                }
            })
    }

    /**
     * Handler callback for both download and upload events. Download progress arrives in obj and
     * write progress in arg1. It always returns true, so each message counts as handled.
     */
    private fun handleUpgradeMessage(msg: Message): Boolean {
        when(msg.what){
            HandleMessageCode.DOWNLOAD_FAILED ->{
                Toast.makeText(this, msg.obj?.toString() ?: "", Toast.LENGTH_SHORT).show()
            }
            HandleMessageCode.DOWNLOADING ->{
                val progress = msg.obj as Int
                findViewById<RoundProgressBarWidthNumber>(R.id.roundProgress1).setProgress(progress)
            }
            HandleMessageCode.HANDLER_WRITING ->{
                val progress = msg.arg1
                findViewById<RoundProgressBarWidthNumber>(R.id.roundProgress1).setProgress(progress)
            }
            HandleMessageCode.HANDLER_ERASE ->{
                BaseApp.toastShort(R.string.update_info3)
                findViewById<TextView>(R.id.tvState).text = getString(R.string.update_info3)
            }
            HandleMessageCode.HANDLER_RESTART ->{
                findViewById<TextView>(R.id.tvState).text = getString(R.string.station_restart)
            }
            HandleMessageCode.HANDLER_UPGRADE_COMPLETE ->{
                findViewById<TextView>(R.id.tvState).text = getString(R.string.button_setup_done)
            }
            HandleMessageCode.HANDLER_UPGRADE_FORMAT ->{
                BaseApp.toastShort(R.string.update_info2)
                findViewById<TextView>(R.id.tvState).text = getString(R.string.update_info2)
            }
        }
        return true
    }

    /**
     * Message codes shared by the download listener and the upload path; values must stay distinct
     * because handleUpgradeMessage dispatches on them.
     */
    private object HandleMessageCode{
        internal const val DOWNLOAD_SUCCESS = 0
        internal const val DOWNLOAD_FAILED = 3
        internal const val DOWNLOADING = 11
        internal const val HANDLER_ERASE = 2
        internal const val HANDLER_WRITING = 1
        internal const val HANDLER_RESTART = 4
        internal const val HANDLER_UPGRADE_COMPLETE = 5
        internal const val HANDLER_UPGRADE_FORMAT = 6
    }

    /**
     * Starts the upload on a worker thread only if the downloaded file exists; otherwise the click
     * does nothing.
     */
    private fun startUpload() {
        val file = File(
            Environment.getExternalStorageDirectory().absolutePath
                    + File.separator + "jiyi"
                    + File.separator + "upload", "v2.firmware"
        )
        if (file.exists()) {
            Thread { runUpload(file) }.start()
        }
    }

    /**
     * Runs off the main thread because it sleeps between commands.
     */
    private fun runUpload(file: File) {
        // IDLE makes onReceivedData ignore replies to the preparatory commands.
        state = ERequestStates.IDLE

        handler.sendEmptyMessage(HandleMessageCode.HANDLER_RESTART)
        // Each preparatory command is sent twice, with a pause before the next step.
        val data = "AT+JYPOWD=1\r"
        SendParametersUtils2.sendUpload(data,connection)
        SendParametersUtils2.sendUpload(data,connection)
        SystemClock.sleep(1000)
        val data1 = "jyBAseUpgrad"
        SendParametersUtils2.sendUpload(data1,connection)
        SendParametersUtils2.sendUpload(data1,connection)
        SystemClock.sleep(500)
        firmwareSent = false
        firmwareBytes = file2Byte(file.path)
        SystemClock.sleep(500)

        // State is switched before the sync commands go out, so the first matching reply is
        // handled in COM_SYNC.
        state = ERequestStates.COM_SYNC
        SendParametersUtils2.sendSync(connection)
        SendParametersUtils2.sendSync(connection)
    }

    override fun onConnected() {
        runOnUiThread { showConnectedState() }
    }

    override fun onConnecting() {
        runOnUiThread { showConnectingState() }
    }

    /**
     * Clearing the connection lets the next address selection build a new one.
     */
    override fun onDisconnected() {
        connection = null
        runOnUiThread { showConnectState() }
    }
    private var connectStep = 0
    /**
     * Builds and connects a USB link only when none exists; the baud rate is set before connect.
     */
    override fun onGetAddress(address: String?) {
        if (connection == null) {
            connection = UsbInterface2(this, address)
            connection?.setmBaudRate(115200)
            connection?.connect(this)
        }
    }

    override fun onIOException(message: String?) = runOnUiThread { noOp() }


    private var savedSent = 0
    private var sentOffset = 0
    private var firmwareBytes: ByteArray? = null
    private var firmwareSent = false
    /**
     * Converts each reply to hex text and advances the upload according to state: sync, then
     * erase, then one packet per acknowledgement until the file is sent.
     */
    override fun onReceivedData(comData: ComData) {
        var res = AppUtils.byteArraytoHexNoSpaces(comData.rec, comData.len)
        Log.d(LOG_TAG, "response=$res")
        val resLen = res.length
        // Replies longer than eight hex characters that begin with FE09 are dropped in every
        // state.
        if (resLen > 2 * 4) {
            if (res.startsWith("FE09")) {
                return
            }
        }

        when (state) {
            ERequestStates.COM_GET_SN -> {
                state = ERequestStates.COM_SYNC
                SendParametersUtils2.sendSync(connection)
            }
            ERequestStates.COM_SYNC -> {
                // Sync and erase each advance only when the reply contains 1210; other replies are
                // ignored, and no timer resends these steps.
                if (res.contains("1210")) {
                    state = ERequestStates.COM_ERASE
                    SystemClock.sleep(100)
                    Log.d(LOG_TAG, "同步完成，正在擦除。。。")
                    handler.sendEmptyMessage(HandleMessageCode.HANDLER_ERASE)
                    SendParametersUtils2.sendErase(connection)
                }
            }
            ERequestStates.COM_ERASE -> {
                if (res.contains("1210")) {
                    state = ERequestStates.WRITEFILE
                    SystemClock.sleep(100)
                    Log.d(LOG_TAG, "擦除完成，正在升级。。。")
                    handler.sendEmptyMessage(HandleMessageCode.HANDLER_UPGRADE_FORMAT)
                    // The offset moves into savedSent and writing restarts at zero; the progress
                    // figure adds both back.
                    savedSent = sentOffset
                    sentOffset = 0
                    sendNextChunk()
                }
            }
            ERequestStates.WRITEFILE -> {
                // short replies are collected until a complete one is buffered
                if (resLen < 8 && null == sb) {
                    sb = java.lang.StringBuffer()
                }
                // Example: fragments 0200 and then 1210 join into 02001210, which is used and the
                // buffer dropped. A reply of any length arriving while a buffer exists is appended
                // too.
                if (null != sb) {
                    sb!!.append(res)
                    if (sb!!.length >= 8) {
                        res = sb.toString().trim()
                        sb = null
                    }
                }

                if (res.length >= 8) {
                    Log.d(LOG_TAG, "res2=$res")
                    // Builds the expected acknowledgement from the last packet's sequence bytes,
                    // uppercased and zero-padded to two hex digits. Sequence 2 is sent as bytes 02
                    // 00, so a reply containing 02001210 is awaited.
                    if (lastCommand != null) {
                        val tdat = lastCommand?.rec
                        val dat1 = tdat!![1].toInt() and 0xff
                        val dat2 = tdat[2].toInt() and 0xff
                        var strDat1 = Integer.toHexString(dat1)
                        strDat1 = strDat1.uppercase(Locale.US)
                        var strDat2 = Integer.toHexString(dat2)
                        strDat2 = strDat2.uppercase(Locale.US)

                        if (strDat1.length < 2) {
                            strDat1 = "0$strDat1"
                        }
                        if (strDat2.length < 2) {
                            strDat2 = "0$strDat2"
                        }
                        val strDatRe = strDat1 + strDat2 + "1210"
                        val running = res.contains(strDatRe)
                        if (running) {
                            cancelTimer()

                            // Example: 256 bytes sent of a 300-byte file gives 85.
                            val progress = (((sentOffset + savedSent).toDouble() / firmwareBytes!!.size.toDouble() * 100).toInt())
                            Log.d(
                                LOG_TAG, "写入文件进度" + (progress) + ",sent=" + (sentOffset)
                            )
                            val message = Message.obtain()
                            message.what = HandleMessageCode.HANDLER_WRITING
                            message.arg1 = progress
                            handler.sendMessage(message)

                            // An acknowledged packet cancels its timeout and triggers the next
                            // one, so only one packet is outstanding at a time.
                            sendNextChunk()
                        }
                    }
                }

            }
            else -> {
            }
        }
    }

    /**
     * Sends the chunk starting at sentOffset and advances sentOffset past it; once sentOffset
     * equals the file size, it finishes the upload instead. For a 300-byte file, calls send chunks
     * of 128, 128 and 44 bytes, and the fourth call finishes.
     */
    private fun sendNextChunk() {
        // Always 128 bytes; a short final chunk leaves the rest zero.
        val data = ByteArray(DATA_LEN)
        chunkLength = 0
        val length = firmwareBytes!!.size
        if (sentOffset < length ) {
            var remaining = length - sentOffset
            if (remaining >= DATA_LEN) {
                chunkLength = DATA_LEN
            } else if (remaining > 0) {
                chunkLength = remaining
            }
            System.arraycopy(firmwareBytes, sentOffset, data, 0, chunkLength)
            remaining = length - sentOffset
            if (remaining == 0) {
                Log.d(LOG_TAG, "发送完成")
            } else {
                sentOffset += chunkLength
                Log.d(LOG_TAG, "发送的字节为：" + sentOffset)
                if (chunkLength < 0) {
                    Log.d(LOG_TAG, "暂停发送")
                } else {
                    // Packet layout: head byte, two-byte little-endian sequence, command byte, 128
                    // data bytes, checksum byte and tail byte, 134 bytes in all.
                    val sendLen = 134
                    val bb = ByteBuffer.allocate(sendLen)
                    bb.order(ByteOrder.LITTLE_ENDIAN)
                    //报文头
                    val protoMsgHead: Byte = -92
                    bb.put(protoMsgHead)
                    // Zero-based chunk index, computed after sentOffset has advanced: for a
                    // 300-byte file the chunks end at 128, 256 and 300, giving 0, 1 and 2.
                    var seq = sentOffset / DATA_LEN
                    if (sentOffset % DATA_LEN > 0) {
                        seq++
                    }
                    seq--
                    Log.d("seq","seq=$seq")
                    val short = seq.toShort()
                    bb.putShort(short)
                    val cmdType: Byte = -128
                    bb.put(cmdType)
                    for (i in data.indices) {
                        bb.put(data[i])
                    }
                    // The checksum is computed over the whole 134-byte backing array, whose last
                    // two bytes are still zero at this point.
                    val sum = AppUtils.calCheckSum(bb.array())
                    val checkSum = sum.toByte()
                    bb.put(checkSum)
                    val protoMsgTail: Byte = 32
                    bb.put(protoMsgTail)
                    var dd = bb.array()
                    // Kept so reply matching can read this packet's sequence bytes.
                    lastCommand = ComData(dd, dd.size)
                    SendParametersUtils2.writeFile(lastCommand!!.rec, connection)
                    restartTimer()
                }
            }

        } else if (sentOffset  == length) {
            Log.d(LOG_TAG, "升级UPDATE405")
            handler.sendEmptyMessage(HandleMessageCode.HANDLER_UPGRADE_COMPLETE)
            SendParametersUtils2.reboot(connection)
            state = ERequestStates.UPDATEFINISH
        }
    }

    /**
     * Timeout path: in WRITEFILE it rewinds sentOffset by the last chunk's size and sends the same
     * chunk again. This happens only after something has been sent and while retryCount is below
     * MAX_RETRY.
     */
    private fun resendOnTimeout() {
        val state = state
        when (state) {
            ERequestStates.WRITEFILE -> {
                if (sentOffset != 0 && retryCount < MAX_RETRY) {
                    // The incremented count is taken before sendNextChunk, because restartTimer
                    // inside it resets retryCount to zero; it is written back afterwards.
                    val retries = retryCount + 1
                    sentOffset -= chunkLength
                    Log.d(LOG_TAG, "超时重发：" + sentOffset)
                    sendNextChunk()
                    retryCount = retries
                }
            }
            else -> {}
        }
    }

    /**
     * The same instance is posted and removed, so cancelTimer removes exactly the pending timeout.
     */
    private val timeoutRunnable = Runnable { resendOnTimeout() }

    /**
     * Connection state is shown as the connect button's label.
     */
    private fun showConnectingState() {
        val update: TextView = findViewById(R.id.btnConnect)
        update.text = getString(R.string.state_connecting)
    }

    private fun showConnectedState() {
        val update: TextView = findViewById(R.id.btnConnect)
        update.text = getString(R.string.connnected)
    }

    private fun showConnectState() {
        val update: TextView = findViewById(R.id.btnConnect)
        update.text = getString(R.string.connect)
    }

    /**
     * The chosen address comes back through onGetAddress.
     */
    private fun showAddressDialog() {
        val fragment = BottomDialogRadioFragment()
        fragment.setBlueAddressListener(this)
        fragment.show(supportFragmentManager, "fragment")
    }

    private fun noOp() {}

    companion object {
        const val LOG_TAG = "box get"
        /**
         * Payload size of every packet and the step by which sentOffset advances.
         */
        const val DATA_LEN = 128
    }

}
