/*
 * Bridges a DoubleConnectionClient's camera callbacks to app listeners. It registers itself with
 * the client for streams 1 and 2. It turns record results and statuses into recording, card-mount
 * and data-lost events, and relays zoom, feedback and camera-info updates. Every notify method
 * posts to a main-looper handler, so listeners run later on the main thread. The recording flag
 * and the last status persist between calls, so repeated reports do not re-notify recording
 * changes, and clearListeners stops the data-lost timer.
 */
package com.selrevio.imagetransmission.camera

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.IntDef
import androidx.annotation.Keep
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo
import com.selrevio.imagetransmission.log.Logcat
import app.solvolio.DoubleConnectionClient
import java.lang.ref.WeakReference

open class SYSDKCameraManager @JvmOverloads constructor(
    open var client: DoubleConnectionClient? = null
) : CameraManagerInterface {
    /**
     * Changed by both onRecordResult and onRecordStatus, and compared with each new report so
     * listeners hear only transitions.
     */
    private var isRecording = false

    private var feedbackListeners: MutableList<FeedbackListener>? = null

    private var zoomListeners: MutableList<ZoomListener>? = null

    private val recordStateListeners: MutableList<RecordStateListener> = mutableListOf()

    private val cameraInfoListeners: MutableList<CameraInfoListener> = mutableListOf()

    /**
     * Main-looper handler through which all listener callbacks and the data-lost timer run.
     */
    private val handler = MessageHandler(WeakReference(this))

    /**
     * Last status seen by onRecordStatus. It starts at -1, so the first status of 3 always starts
     * the data-lost timer.
     */
    private var recordStatus: Int = -1

    init {
        // Registers this manager for both streams of the constructor's client. If client is null,
        // nothing is registered until updateClient.
        client?.setStreamOptions(1, this)
        client?.setStreamOptions(2, this)
    }

    override fun setMultiZoom(multiZoom: Float) {
        notifyScaleSize(multiZoom)
    }

    protected open fun notifyScaleSize(multiZoom: Float, cameraIndex: Int = 1) {
        zoomListeners?.forEach {
            handler.post {
                it.onScaleChanged(multiZoom)
            }
        }
    }

    override fun setCameraInfo(cameraInfo: CameraInfo) {
        notifyCameraInfoChanged(cameraInfo)
    }

    /**
     * Only successful results count: type 1 marks recording started and type 0 marks it stopped. A
     * failure, or a result matching the current state, notifies no one.
     */
    override fun onRecordResult(type: Int, succeed: Boolean) {
        Logcat.d("CameraManager", "onRecordResult, type: $type, succeed: $succeed, mIsRecording: $isRecording")
        if (type == 1 && succeed) {
            if (!isRecording) {
                isRecording = true
                notifyRecordChanged(true)
            }
        } else if (type == 0 && succeed) {
            if (isRecording) {
                isRecording = false
                notifyRecordChanged(false)
            }
        }
    }

    override fun onRecordStatus(cameraUrl: String, status: Int) {
        // Statuses 1 and 3 count as recording. For example, status 3 while isRecording is false
        // notifies true, and a later status 0 notifies false.
        val isRecord = status == 1 || status == 3
        Logcat.d("CameraManager", "onRecordStatus, cameraUrl: $cameraUrl, status: $status, mRecordStatus: $recordStatus")
        // 在recordStatus与status不一致，才判断为录像状态开始改变，避免高频重复触发
        if (status == 3 && recordStatus != status) {
            // Restarts the data-lost cycle: one notification right away, then one every 6000 ms
            // through handleDelayedMessage.
            handler.removeMessages(MSG_RECORD_DATA_LOST)
            handler.sendEmptyMessage(MSG_RECORD_DATA_LOST)
        } else if (status != 3) {
            handler.removeMessages(MSG_RECORD_DATA_LOST)
        }
        // Sent for every status, repeated or not; mounted is false only for status 2.
        dispatchTFCardMountState(cameraUrl, status != 2)
        recordStatus = status
        // Compares before assigning, so only a change of recording state reaches listeners.
        if (isRecording != isRecord) {
            notifyRecordChanged(isRecord)
        }
        isRecording = isRecord
    }

    override fun setInfoType(infoType: Int) {
        notifyFeedback(infoType)
    }

    /**
     * Cancels the pending data-lost message and empties every list. Runnables already posted by
     * the notify methods still run, because each one captured its listener.
     */
    open fun clearListeners() {
        handler.removeMessages(MSG_RECORD_DATA_LOST)
        recordStateListeners.clear()
        feedbackListeners?.clear()
        zoomListeners?.clear()
        cameraInfoListeners.clear()
    }

    protected open fun notifyRecordDataLost(cameraIndex: Int = 1) {
        recordStateListeners.forEach {
            handler.post {
                it.onRecordDataLost()
            }
        }
    }

    protected open fun dispatchTFCardMountState(cameraUrl: String, mounted: Boolean) {
        recordStateListeners.forEach {
            handler.post {
                it.onTFCardMountState(cameraUrl, mounted)
            }
        }
    }

    protected open fun notifyRecordChanged(isRecording: Boolean, cameraIndex: Int = 1) {
        recordStateListeners.forEach {
            handler.post {
                it.onRecordChange(isRecording, cameraIndex)
            }
        }
    }

    /**
     * Null here, so updateClient binds nothing to stream 2; a subclass may return a listener for
     * it.
     */
    protected open fun getSecondaryListener(): CameraEventListener? = null

    protected open fun notifyFeedback(infoType: Int, cameraIndex: Int = 1) {
        feedbackListeners?.forEach {
            handler.post {
                it.onFeedbackInfo(infoType)
            }
        }
    }

    protected open fun notifyCameraInfoChanged(cameraInfo: CameraInfo, cameraIndex: Int = 1) {
        cameraInfoListeners.forEach {
            handler.post {
                it.onCameraInfoChanged(cameraInfo)
            }
        }
    }

    /**
     * Holds the manager weakly, so queued or delayed messages do not keep it reachable.
     */
    @Suppress("WeakerAccess")
    protected class MessageHandler(
        private val weakReference: WeakReference<SYSDKCameraManager>
    ) :
        Handler(Looper.getMainLooper()) {

        /**
         * If the manager has already been collected, the message is dropped.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            weakReference.get()?.apply {
                handleDelayedMessage(msg)
            }
        }
    }

    /**
     * Each data-lost message notifies listeners and schedules the next one 6000 ms later, so the
     * notice repeats, for example at 0, 6 and 12 seconds. This continues until a status other than
     * 3 arrives or clearListeners runs. Removing before sending keeps at most one message pending.
     */
    open fun handleDelayedMessage(msg: Message) {
        when (msg.what) {
            MSG_RECORD_DATA_LOST -> {
                notifyRecordDataLost()
                handler.removeMessages(MSG_RECORD_DATA_LOST)
                handler.sendEmptyMessageDelayed(MSG_RECORD_DATA_LOST, TIMEOUT_RECORD_MOUNT)
            }
        }
    }

    /**
     * Unlike init, binds stream 2 to getSecondaryListener instead of to this manager, and only
     * when that listener is non-null.
     */
    fun updateClient(client: DoubleConnectionClient) {
        this.client = client
        client.setStreamOptions(1, this)
        val secondListener = getSecondaryListener()
        Logcat.d("SYCameraManager","updateClient, secondListener: $secondListener")
        if (secondListener != null) {
            client.setStreamOptions(2, secondListener)
        }
    }

    /**
     * Maps the code to a frame size: 0 gives 640x480, 1 gives 1280x720, 2 gives 1920x1080, 3 gives
     * 2560x1440 and 4 gives 3840x2160. Any other code keeps the 1280x720 default. Nothing is sent
     * while client is null.
     */
    open fun setResolution(cameraIndex: Int, streamType: Int, @CameraManagerInterface.CameraResolution resolution: Int) {
        var width = 1280
        var height = 720
        when (resolution) {
            0 -> {
                width = 640
                height = 480
            }
            1 -> {
                width = 1280
                height = 720
            }
            2 -> {
                width = 1920
                height = 1080
            }
            3 -> {
                width = 2560
                height = 1440
            }
            4 -> {
                width = 3840
                height = 2160
            }
        }
        client?.sendControl(cameraIndex, streamType, width, height)
    }

    /**
     * Passes width and height to the client unchecked.
     */
    open fun setResolution(cameraIndex: Int, streamType: Int, width: Int, height: Int) {
        client?.sendControl(cameraIndex, streamType, width, height)
    }

    companion object {
        /**
         * Milliseconds between repeated data-lost notifications.
         */
        private const val TIMEOUT_RECORD_MOUNT = 6000L
        private const val MSG_RECORD_DATA_LOST = 100

        @Keep
        const val ZOOM_OUT = -1
        @Keep
        const val ZOOM_STOP = 0
        @Keep
        const val ZOOM_IN = 1

        /**
         * Values allowed by FocusType.
         */
        @Keep
        const val FOCUS_CLOSE_SHOT = -1
        @Keep
        const val FOCUS_STOP = 0
        @Keep
        const val FOCUS_DISTANCE = 1
    }

    @IntDef(ZOOM_OUT, ZOOM_STOP, ZOOM_IN)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ZoomType

    @IntDef(FOCUS_CLOSE_SHOT, FOCUS_STOP, FOCUS_DISTANCE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class FocusType
}
