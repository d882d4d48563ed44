/*
 * Lists the logs stored on a connected drone, downloads one into a local .bin file and uploads it.
 * Each msg_log_entry event is appended to logBeans until num_logs entries arrive, and then the
 * sorted list is shown. Tapping download opens a RandomAccessFile and requests the log. Each
 * msg_log_data event is decrypted, written at its offset and recorded by its 248-byte packet
 * number, while handler timers re-request the tail and any gaps. When the file reaches its end
 * point, handler message 6 closes the file and uploads it. getLogByte, endDownload and onDestroy
 * synchronize on the fragment around logFile.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.MAVLink.Messages.ardupilotmega.msg_log_data
import com.MAVLink.Messages.ardupilotmega.msg_log_entry
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseListFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.crypt.CryptUtils
import com.calmevel.android.k3a.http.modle.entity.IotLogBean
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.http.util.FileProvider7
import com.calmevel.android.k3a.utils.CommandUtils
import com.calmevel.android.k3a.utils.FileUtil
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.TimeUtil
import com.calmevel.android.k3a.view.HorizontalProgressBarWithNumber
import com.calmevel.android.k3a.view.progressbar.RefreshLogProgressBar
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.util.CommonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Hashtable

import kotlinx.android.synthetic.main.fragment_logs.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class LogFragment : BaseListFragment<IotLogBean, UltimateRecyclerviewViewHolder<IotLogBean>>() {
    /**
     * Download percentage as a float, shown as text on the row; progress holds the same value
     * truncated to an Int for the bar. Both are recomputed from downloadedBytes on each new
     * packet.
     */
    var progressDec = 0f
    /**
     * True from startDownload until endDownload. While set, it blocks a second download, list
     * refreshes and sharing.
     */
    var downLoading = false
    /**
     * File that uploadLog and shareLogFile read. It is set when a download starts or a share icon
     * is tapped, and endDownload does not clear it.
     */
    private var targetFile: File? = null
    /**
     * Counts the resends retryRunnable has made since scheduleRetry last reset it to 0.
     */
    private var retryCount = 0
    /**
     * Created in initData. decryptBytes uses it with !!, so it has to exist before the first
     * msg_log_data is handled.
     */
    var crypt: CryptUtils? = null
    /**
     * Open only during a download; while it is null, getLogByte drops incoming packets.
     */
    private var logFile: RandomAccessFile? = null
    /**
     * Time of the last gap request. getLogByte sends a new one only when at least 100 ms have
     * passed, and a matching resend sets it to 0 so the next gap is requested at once.
     */
    private var lastRequestTime: Long = 0
    /**
     * Set once the final packet is seen, either a short one or one ending at the log size. Before
     * that, each packet restarts the tail timer; after it, each packet triggers the gap checks.
     */
    private var tailReceived = false
    /**
     * Whether the refresh dialog is already open for the current list request. Each refresh resets
     * it to false so that the next entry opens the dialog again.
     */
    var flag = false
    /**
     * Sum of the write lengths of distinct packets; each packet number counts once, so resends do
     * not inflate progress.
     */
    private var downloadedBytes = 0
    var isback = false
    var progress = 0
    /**
     * Byte offset just past the last packet, that is, its ofs plus its length. The download is
     * complete only when the file length equals this value.
     */
    private var expectedEnd: Long = 0
    /**
     * Lets the spinner listener ignore the callback a Spinner fires for its initial selection, so
     * opening the screen does not change baud rates.
     */
    private var firstSpinnerCallback = true
    private val lowBaudRate = 57600
    private val highBaudRate = 460800
    private val timeoutMillis: Long = 3000
    /**
     * retryRunnable stops once retryCount reaches this value, so after each scheduleRetry at most
     * 4 resends are made.
     */
    private val maxRetries = 5
    /**
     * Entries from the latest log list, indexed by currentIndex. The entry being downloaded also
     * stores the offset and byte count of the last gap request.
     */
    private val logBeans: MutableList<IotLogBean> = ArrayList()
    private val baudRateOptions = arrayOf("遥控器：57600", "遥控器：115200")
    /**
     * Position of the log being downloaded, or -1 when idle; getLogByte ignores data while it is
     * negative.
     */
    private var currentIndex = -1
    // 2:低波特率 3:恢复低波特率并返回 4:高波特率 5:刷新进度 6:下载完成
    private val handler = Handler { msg: Message ->
        when (msg.what) {
            2 -> toggle(lowBaudRate)
            3 -> {
                toggle(lowBaudRate)
                Global.isRefeshLog = false
                (activity as ToolActivity).showToolFragment()
            }
            4 -> toggle(highBaudRate)
            5 -> notifyCurrentItemChanged()
            // Refreshes the row before endDownload resets currentIndex to -1, then uploads
            // targetFile, which endDownload leaves set.
            6 -> {
                notifyCurrentItemChanged()
                endDownload()
                uploadLog()
            }
        }
        true
    }
    /**
     * Posted by scheduleLastChunkRequest before the tail is seen; it fires only if 5 s pass
     * without a new packet.
     */
    private val lastChunkRequest = Runnable { requestLastChunk() }
    fun toggle(baudRate: Int) {
    }

    private fun cancelLastChunkRequest() {
        handler.removeCallbacks(lastChunkRequest)
    }

    private fun onNavigationClick(view: View) {
        exitLog()
    }

    private fun cancelRetry() {
        handler.removeCallbacks(retryRunnable)
    }

    fun exitLog() {
        // Confirmation dialog reached from both the toolbar navigation and the back key; only the
        // positive button stops the transfer.
        val dialog: AlertDialog.Builder = AlertDialog.Builder(context)
        dialog.setTitle(R.string.log_cancel)
        dialog.setMessage(R.string.log_cancel_tip)
        dialog.setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int -> confirmEndLog(dialogInterface, i) }
        dialog.setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, i: Int -> onCancelDialog(dialogInterface, i) }
        dialog.show()
    }

    private fun onCancelDialog(dialogInterface: DialogInterface, i: Int) {}
    private fun confirmEndLog(dialogInterface: DialogInterface, i: Int) {
        // These steps run in order: tell the drone to stop, stop both timers so no further
        // requests go out, refresh the row while currentIndex still points at it, then reset state
        // and close the file.
        CommandUtils.endLog(drone)
        cancelRetry()
        cancelLastChunkRequest()
        notifyCurrentItemChanged()
        endDownload()
        (activity as ToolActivity).showToolFragment()
    }

    /**
     * Synchronized with getLogByte and onDestroy so that logFile is not closed while a packet is
     * being written. downloadedBytes returns to 0, which is also the start offset startDownload
     * requests.
     */
    @Synchronized
    private fun endDownload() {
        downloadedBytes = 0
        progress = 0
        progressDec = 0f
        downLoading = false
        currentIndex = -1
        logFile?.close()
        logFile = null
    }

    /**
     * Packet numbers (ofs / 248, stored as strings) already written. Its size is compared against
     * the expected packet count to decide completion.
     */
    private val receivedChunks = Hashtable<String, Int>()
    private val retryRunnable: Runnable = object : Runnable {
        // Each run resends the range last stored in the current entry's offset and bytereq, then
        // reschedules itself until retryCount reaches maxRetries. A packet arriving at that offset
        // cancels it.
        override fun run() {
            retryCount++
            if (retryCount < maxRetries) {
                // 继续重新尝试请求丢失的数据包
                val index = logBeans[currentIndex]
                val offset = index.offset
                val count = index.bytereq
                Timber.d("任务 重新请求==offset=$offset" + "count=" + count)
                CommandUtils.downloadLogs(drone, index.id, offset.toInt(), count)
                handler.postDelayed(this, timeoutMillis)
            }
        }
    }

    /**
     * Handles one msg_log_data on the posting thread. It writes the bytes at ofs, updates progress
     * once per packet number and detects the tail. Once the tail is known, it either finishes or
     * asks for the first run of missing packets.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Throws(IOException::class)
    @Synchronized
    fun getLogByte(msg_log_data: msg_log_data) {
        if (currentIndex < 0 || logFile == null) return
        // Masks count to its low 8 bits, giving 0–255; only that many bytes of data are written.
        val write_len = 0xff and msg_log_data.count.toInt()
        // Seeking to ofs lets packets arrive out of order or be resent without corrupting the
        // file; a resend overwrites the same bytes.
        logFile!!.seek(msg_log_data.ofs.toLong())
        val data = msg_log_data.data
        // Decrypts the whole payload array in place before writing, including bytes past
        // write_len.
        decryptBytes(data)
        logFile!!.write(data, 0, write_len)
        val packetSize = 248

        // 确保计算本次数据包的编号
        val packetNumber = msg_log_data.ofs / packetSize
        if (!receivedChunks.containsKey(packetNumber.toString())) {
            downloadedBytes += write_len
            // 计算下载进度
            val totalSize = logBeans[currentIndex].size.toDouble()
            // Example: 496 of 1000 bytes gives progress 49 and progressDec 49.6.
            progress = (downloadedBytes.toDouble() / totalSize * 100).toInt()
            progressDec = (downloadedBytes.toDouble() / totalSize * 100).toFloat()
            Timber.d("下载进度=%f", progressDec)
            // The row is refreshed through handler message 5 instead of touching the adapter from
            // this thread.
            handler.sendEmptyMessage(5)
            receivedChunks[packetNumber.toString()] = 1
        }

        // 如果尚未收到最后一个数据包，设置定时任务来请求最后一个数据包
        if (!tailReceived) {
            // Restarted on every packet, so lastChunkRequest fires only after 5 s of silence.
            scheduleLastChunkRequest(5000)
            // The tail is either a packet shorter than 248 bytes or a full one ending exactly at
            // the log size. For size 1000 it is ofs 992 with 8 bytes, so expectedEnd becomes 1000;
            // for size 992 it is ofs 744 with 248 bytes.
            if (write_len < packetSize || write_len >= packetSize && msg_log_data.ofs + packetSize == logBeans[currentIndex].size.toInt()) {
                cancelLastChunkRequest()
                expectedEnd = (msg_log_data.ofs + write_len).toLong() // 设置最终结束点
                tailReceived = true
            }
        } else {
            //检查是否已重发
            val i = logBeans[currentIndex]
            val offset = i.offset
            // A packet at the offset last re-requested means the resend worked. Retrying stops,
            // and clearing lastRequestTime lets the next gap be requested at once.
            if (msg_log_data.ofs == offset.toInt()) {
                lastRequestTime = 0L
                cancelRetry()
            }
        }

        // 检查是否所有数据包都已接收
        if (tailReceived) {
            // The download is done when the file reaches expectedEnd and enough distinct packets
            // are recorded. For expectedEnd 1000 that is (1000+247)/248 = 5 packets (0–4).
            if (expectedEnd == logFile!!.length() && receivedChunks.size >= (expectedEnd + packetSize - 1) / packetSize) {
                // 所有数据包接收完毕
                Timber.d("任务完成")
                // Message 6 refreshes the row, ends the download and starts the upload on the
                // handler's thread.
                handler.sendEmptyMessage(6)
            } else if (System.currentTimeMillis() - lastRequestTime >= 100) {
                // 检查是否需要重新请求丢失的数据包
                var missingLength = packetSize
                // Scans packets 0 to chunkCount-1 for the first gap, then extends the request over
                // each following missing packet. Example: expectedEnd 1000 gives 5 packets; with
                // packets 0, 1 and 4 received, packets 2 and 3 are missing, so offset 496 and
                // length 496 are requested.
                val chunkCount = (expectedEnd + packetSize - 1) / packetSize
                for (index in 0L until chunkCount) {
                    if (!receivedChunks.containsKey(index.toString())) {
                        // 找到第一个丢失的数据包，累计其后连续丢失的长度
                        var next = index + 1
                        while (next < chunkCount && !receivedChunks.containsKey(next.toString())) {
                            missingLength += packetSize
                            next++
                        }

                        // 发送重新请求的消息
                        val missingOffset = index * packetSize // 丢失的起始偏移量
                        CommandUtils.downloadLogs(drone, logBeans[currentIndex].id, missingOffset.toInt(), missingLength)
                        lastRequestTime = System.currentTimeMillis()
                        // Stores the request on the entry so that retryRunnable can resend the
                        // same range and the offset check can cancel it.
                        logBeans[currentIndex].offset = missingOffset
                        logBeans[currentIndex].bytereq = missingLength
                        scheduleRetry()
                        Timber.d("任务 req missing $missingOffset bytes $missingLength got ${receivedChunks.size}" +
                                "/" + (expectedEnd / packetSize + 1))
                        // Only one gap request is sent per packet; later gaps are found on later
                        // packets once the 100 ms spacing has passed.
                        return
                    }
                }
            }
        }
    }

    /**
     * Replaces any pending retry and resets the counter, so each new gap request gets its own set
     * of resends.
     */
    private fun scheduleRetry() {
        cancelRetry()
        retryCount = 0
        handler.postDelayed(retryRunnable, timeoutMillis)
    }

    private fun scheduleLastChunkRequest(timeout: Long) {
        handler.removeCallbacks(lastChunkRequest)
        handler.postDelayed(lastChunkRequest, timeout)
    }

    /**
     * Asks for the bytes after the last whole 248-byte packet; for size 1000 that is offset 992,
     * count 8.
     */
    private fun requestLastChunk() {
        val index = logBeans[currentIndex]
        val size = index.size
        val count = size % 248
        val offset = size - count
        CommandUtils.downloadLogs(drone, index.id, offset.toInt(), count.toInt())
    }

    /**
     * Runs on a new thread because of the sleeps. It sets the drone-side baud rate, then the USB
     * side, pausing 20 ms after each command, and finally posts what to handler.
     */
    private fun restoreLowBaudRate(what: Int) {
        Thread {
            CommandUtils.setBaudRate(drone, 2, lowBaudRate)
            SystemClock.sleep(20)
            CommandUtils.setUsbBaudRate(2.toByte())
            SystemClock.sleep(20)
            handler.sendEmptyMessage(what)
        }.start()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Re-sends the same stream request as initData whenever the fragment is shown again.
            CommandUtils.updateStream(6)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        btnRefresh.setOnClickListener { onRefreshClick(it) }
        tool_spinner.addData(baudRateOptions)
        tool_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, pos: Int, id: Long) {
                if (firstSpinnerCallback) {
                    firstSpinnerCallback = false
                } else {
                    when (pos) {
                        // Position 0 switches to 57600 through restoreLowBaudRate with handler
                        // message 2. Position 1 sets 460800 on the drone for first arguments 0 and
                        // 2, then the USB side, and posts message 4.
                        0 -> restoreLowBaudRate(2)
                        1 -> Thread {
                            CommandUtils.setBaudRate(drone, 0, highBaudRate)
                            SystemClock.sleep(20)
                            CommandUtils.setBaudRate(drone, 2, highBaudRate)//更改为高波特率
                            SystemClock.sleep(20)
                            CommandUtils.setUsbBaudRate(3.toByte())
                            SystemClock.sleep(20)
                            handler.sendEmptyMessage(4)
                        }.start()
                    }
                    firstSpinnerCallback = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    fun doShare() {
        shareLogFile()
    }

    private fun shareLogFile() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "application/bin"
        // The file is shared through a content URI from FileProvider7, with read permission
        // granted so the receiving app can open it.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(context, targetFile))
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, "Share File"))
    }

    /**
     * Updates the connection label from event strings. The heartbeat-normal string shows connected
     * in green; disconnect and heartbeat-timeout show disconnected in gray; any other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        when (msg) {
            "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                tvState.text = BaseApp.getResString(R.string.state_connect_success)
                tvState.setTextColor(ContextCompat.getColor(activity!!, R.color.main_color_green))
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED",
            "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                tvState.text = BaseApp.getResString(R.string.state_disconnect)
                tvState.setTextColor(ContextCompat.getColor(activity!!, R.color.gray_bottom))
            }
        }
    }

    //接收日志列表条目
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getLogList(log_entry: msg_log_entry) {
        // Each entry is appended, so the list completes only when its size equals num_logs. The
        // first entry after a refresh opens the progress dialog with that total, and each entry
        // moves the dialog to its id.
        val current = log_entry.id
        val tot = log_entry.num_logs //总共多少个日志
        if (!flag) {
            RefreshLogProgressBar.showDialog(activity).setTotal(tot.toInt())
            flag = true
        }
        RefreshLogProgressBar.updateProgress(current.toInt())
        val size = log_entry.size
        val time_utc = log_entry.time_utc
        val bean = IotLogBean(current.toString() + "_" + time_utc + "_" + size, current, time_utc, size, tot)
        logBeans.add(bean)
        if (logBeans.size == tot.toInt()) {
            logBeans.sort()
            onRefreshFinish(logBeans)
            RefreshLogProgressBar.dismissDialog()
        }
    }

    /**
     * Ignores the tap while another download runs or the drone is disconnected. Otherwise it
     * resets the packet tracking, marks the row as downloading, recreates an empty "id time.bin"
     * file in logDir and requests the log from downloadedBytes, which is 0 after endDownload.
     */
    private fun startDownload(position: Int, logDir: String, bean: IotLogBean, target: File) {
        if (downLoading) {
            Timber.d("正在下载。。。")
            return
        }
        if (!drone.isConnected) {
            Timber.d("未连接，请连接后下载！")
            return
        }
        targetFile = target
        receivedChunks.clear()
        tailReceived = false
        // Starting the clock now means the first gap request waits at least 100 ms.
        lastRequestTime = System.currentTimeMillis()
        expectedEnd = 0
        downLoading = true
        currentIndex = position
        notifyCurrentItemChanged()
        // Uses the same name pattern as bindNormal, so after the download the row finds this file
        // and compares its length with the log size.
        val file = File(logDir, bean.id.toInt().toString() + " " + TimeUtil.formatDataTimeForFileName(bean.time_utc * 1000L) + ".bin")
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        logFile = RandomAccessFile(file, "rw")
        if (currentIndex >= 0) {
            CommandUtils.downloadLogs(drone, bean.id, downloadedBytes, -1)
        }
    }

    /**
     * Callers that also end the download call this first, before currentIndex becomes -1.
     */
    private fun notifyCurrentItemChanged() {
        mAdapter?.notifyItemChanged(currentIndex)
    }

    inner class LogAdapter(dataList: MutableList<IotLogBean>?) : UltimateGridLayoutAdapter<IotLogBean, LogAdapter.LogViewHolder>(dataList) {
        /**
         * Chooses the row state. The downloading row shows the progress bar. Otherwise, a file
         * whose length equals the log size shows the share icon and "downloaded", while any other
         * file, or no file, shows the download icon and "not downloaded". Rows without a log
         * directory keep only id and size.
         */
        override fun bindNormal(viewHolder: LogViewHolder, value: IotLogBean, position: Int) {
            viewHolder.tvId.text = value.id.toInt().toString() + " " + TimeUtil.formatDataTimeForFileName(value.time_utc * 1000L)
            viewHolder.tvLogTime.text = CommonUtils.convertFileSize(value.size)
            val dirFile = FileUtil.createLogDir(this@LogFragment.context) ?: return
            val f = File(dirFile, value.id.toInt().toString() + " " + TimeUtil.formatDataTimeForFileName(value.time_utc * 1000L) + ".bin")
            if (currentIndex == position) {
                viewHolder.hpb_log_download.setProgress(progress)
                viewHolder.hpb_log_download.setProgressText(progressDec)
                viewHolder.hpb_log_download.visibility = View.VISIBLE
                viewHolder.tv_download.visibility = View.GONE
            } else {
                if (f.exists()) {
                    // A partly written file, such as 744 of 1000 bytes, fails this test and is
                    // offered for download again.
                    if (f.length() - value.size == 0L) {
                        viewHolder.tv_share.visibility = View.VISIBLE
                        viewHolder.hpb_log_download.visibility = View.GONE
                        viewHolder.tv_download.visibility = View.GONE
                        viewHolder.tvLogTime.text = viewHolder.tvLogTime.text.toString() + "/" + this@LogFragment.getString(R.string.downloaded)
                        viewHolder.tv_share.setOnClickListener {
                            // Setting targetFile during a download would change the file uploadLog
                            // sends when it finishes, so taps are ignored then.
                            if (downLoading) {
                                Timber.d("正在下载，请下载完成后再分享！")
                            } else {
                                targetFile = f
                                doShare()
                            }
                        }
                    } else {
                        viewHolder.tv_share.visibility = View.GONE
                        viewHolder.tv_download.visibility = View.VISIBLE
                        viewHolder.tvLogTime.text = viewHolder.tvLogTime.text.toString() + "/" + this@LogFragment.getString(R.string.not_downloaded)
                    }
                } else {
                    viewHolder.tv_download.visibility = View.VISIBLE
                    viewHolder.tvLogTime.text = viewHolder.tvLogTime.text.toString() + "/" + this@LogFragment.getString(R.string.not_downloaded)
                    viewHolder.tv_share.visibility = View.GONE
                }
                viewHolder.hpb_log_download.progress = 0
                viewHolder.hpb_log_download.visibility = View.GONE
            }
            // Bound on every row, including the one downloading; startDownload itself ignores taps
            // while a download runs.
            viewHolder.tv_download.setOnClickListener { startDownload(position, dirFile, value, f) }
        }

        override fun newViewHolder(view: View): LogViewHolder {
            return LogViewHolder(view)
        }

        override fun withBindHolder(holder: LogViewHolder, data: IotLogBean, position: Int) {}
        override fun getNormalLayoutResId(): Int {
            return R.layout.item_log_list
        }

        inner class LogViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<IotLogBean>(itemView) {
            val tvId: TextView = itemView.findViewById<View>(R.id.tv_id) as TextView
            val tvLogTime: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView
            val tv_download: ImageView = itemView.findViewById<View>(R.id.tv_download) as ImageView
            val hpb_log_download: HorizontalProgressBarWithNumber = itemView.findViewById<View>(R.id.hpb_log_download)
                    as HorizontalProgressBarWithNumber
            val tv_download_s: TextView = itemView.findViewById<View>(R.id.tv_download_s) as TextView
            val tv_share: ImageView = itemView.findViewById<View>(R.id.tv_share) as ImageView

        }
    }

    /**
     * Builds a multipart form with the file under "logfile", reads the firmware string from the
     * drone status attribute and sends both on the io scheduler. UploadLogObserver gets the result
     * on the main thread.
     */
    fun uploadLog() {
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
        val MEDIA_TYPE_FILE_OBJ = MediaType.parse("multipart/form-data")
        val fileBody = RequestBody.create(MEDIA_TYPE_FILE_OBJ, targetFile!!)
        builder.addFormDataPart("logfile", targetFile!!.name, fileBody)
        val uploadparts = builder.build().parts()
        val firmware = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firemware

        //上传文件
        BuildApi.getAPIService().uploadBinLog(uploadparts, firmware, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UploadLogObserver()))
    }

    override fun onResume() {
        super.onResume()
        // The view takes focus each time the fragment resumes, so its key listener receives the
        // back key and opens the exit dialog.
        val view: View = requireView()
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event -> onBackKey(v, keyCode, event) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registration done in initData.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the file under the same lock as getLogByte, for the case where the fragment is
        // destroyed mid-download.
        synchronized(this) {
            logFile?.close()
            logFile = null
        }
    }

    private fun onBackKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            exitLog()
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Only the tail timer is cancelled here; retryRunnable keeps running.
        cancelLastChunkRequest()
    }

    private fun decryptBytes(bread: ByteArray) {
        // Transforms each byte with log_crypt in place; the caller writes from the same array.
        for (i in bread.indices) {
            bread[i] = crypt!!.log_crypt(bread[i])
        }
    }

    fun toggleDroneConnection() {
        val drone: Drone? = dpApp.drone
        // Connects when there is no drone or it is disconnected; otherwise it disconnects.
        if (drone != null && drone.isConnected) {
            dpApp.disconnectFromDrone()
        } else {
            dpApp.connectToDrone()
        }
    }

    override fun getListAdapter(): easyRegularAdapter<*, out UltimateRecyclerviewViewHolder<*>> {
        return LogAdapter(dataList)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_logs
    }

    override fun sendRequestForRefresh() {
        // Ignored during a download, since clearing logBeans would remove the entry that
        // currentIndex points at. Otherwise it clears the collected entries and, if connected,
        // asks the drone for its list and lets the next entry reopen the progress dialog.
        if (downLoading) {
            return
        }
        super.sendRequestForRefresh()
        if (logBeans.size > 0) {
            logBeans.clear()
        }
        if (drone.isConnected) {
            if (logBeans.size > 0) {
                logBeans.clear()
            }
            CommandUtils.refreshLog(drone)
            flag = false
        }
    }

    private fun onRefreshClick(view: View) {
        // Works like sendRequestForRefresh, but also re-sends the stream request and does nothing
        // when disconnected.
        if (!downLoading && drone.isConnected) {
            if (logBeans.size > 0) {
                logBeans.clear()
            }
            CommandUtils.updateStream(6)
            CommandUtils.refreshLog(drone)
            flag = false
        }
    }

    override fun initData() {
        super.initData()
        crypt = CryptUtils()
        listuv.enableDefaultSwipeRefresh(true)
        //设置分隔线
        val paint = Paint()
        paint.strokeWidth = OSUtil.dpToPixel(0.8f)
        paint.color = resources.getColor(R.color.color_div)
        paint.isAntiAlias = true
        // Dashed divider with 25-pixel dashes and 25-pixel gaps.
        paint.pathEffect = DashPathEffect(floatArrayOf(25f, 25f), 0f)
        listuv.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                        .paint(paint)
                        .build()
        )
        CommandUtils.updateStream(6)
        // Registering last means events arrive only after crypt and the list are set up.
        EventBus.getDefault().register(this)
    }

    companion object
}
