/*
 * Base activity for the drone-operation screens. It hosts the flight map, the FPV video, a stack
 * of BaseMod overlay views and the spray, seed and flow calibration flows. initFpv picks a video
 * pipeline by remoteType, and disconnect, run from onDestroy, tears that same pipeline down, so a
 * subclass must set remoteType and its views before calling initFpv. EventBus events (AltEvent,
 * MultiEvent) start or steer missions and show flight times. Drone callbacks turn autopilot
 * messages into voice prompts, and after landing a work report popup can start a pump calibration.
 * Shared state lives in fields here and in the static Global flags, which many methods read and
 * reset.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.usb.UsbDevice
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.PixelCopy
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.core.widget.PopupWindowCompat

import com.zalvavel.station.listen.ArlinkDataListener
import com.zalvavel.station.listen.ArlinkListen
import com.zalvavel.station.prorocol.ProtocolListener
import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket
import com.zalvavel.station.prorocol.bean.DeviceInfo
import com.zalvavel.station.prorocol.bean.UartRx
import com.data.data.kit.algorithm.geometry.Point
import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.event.AltEvent
import com.calmevel.android.k3a.agriculture.event.MultiEvent
import com.calmevel.android.k3a.agriculture.ground.Base2Mod
import com.calmevel.android.k3a.agriculture.ground.BaseMod
import com.calmevel.android.k3a.agriculture.ground.GroundListComp
import com.calmevel.android.k3a.agriculture.ground.GroundMod
import com.calmevel.android.k3a.agriculture.ground.simple.RouteSettingsFragment
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment
import com.calmevel.android.k3a.agriculture.task.ui.EditSprayTurnView
import com.calmevel.android.k3a.agriculture.task.ui.MainCardFragment
import com.calmevel.android.k3a.agriculture.task.ui.TaskListComp
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.ConfirmFccPwdDialog
import com.calmevel.android.k3a.dialogs.cmds.DialogWarn
import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.http.modle.entity.BData
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.modle.entity.MainParamDtas
import com.calmevel.android.k3a.http.modle.entity.TestData
import com.calmevel.android.k3a.http.util.JsonUtil
import com.calmevel.android.k3a.map.geotransport.IMapUtils
import com.calmevel.android.k3a.map.geotransport.MercatorProjection
import com.calmevel.android.k3a.maps.DPMap
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.mode.bean.PlayerThread
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.DensityUtil
import com.calmevel.android.k3a.utils.FileUtil
import com.calmevel.android.k3a.utils.ImageUtils
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.PartialCommunication
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.TimeUtils
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.CompassView
import com.calmevel.android.k3a.view.CrossView
import com.calmevel.android.k3a.view.RadarView
import com.calmevel.android.k3a.view.VoicePromptView
import com.calmevel.android.k3a.view.WorkReportModel
import com.calmevel.android.k3a.view.WorkReportView
import com.calmevel.android.k3a.view.video.TextureVideoView
import com.raltatix.android.client.apis.MissionApi
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.android.client.interfaces.DroneListener
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Pump
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SeedState
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AMultiReturnListener
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.raltatix.services.android.lib.model.AbstractReturnListener
import com.selrevio.imagetransmission.connection.ConnectionListener
import com.selrevio.imagetransmission.connection.ConnectionManager
import com.galbedex.android.usbserial.DeviceFilter
import com.galbedex.android.usbserial.USBMonitor
import com.galbedex.fpvlibrary.serial.SerialPortConnection
import com.galbedex.fpvlibrary.serial.SerialPortControl
import com.galbedex.fpvlibrary.usbserial.UsbSerialConnection
import com.galbedex.fpvlibrary.usbserial.UsbSerialControl
import com.galbedex.fpvlibrary.utils.BusinessUtils
import com.galbedex.fpvlibrary.video.FPVVideoClient
import com.galbedex.fpvlibrary.widget.GLHttpVideoSurface
import com.rallenor.aoalibrary.accessory.AccessoryHelper
import com.rallenor.aoalibrary.accessory.AccessoryListener
import com.rallenor.aoalibrary.host.UsbDeviceHelper
import com.rallenor.aoalibrary.host.UsbDeviceListener
import com.rallenor.fflibrary.FFJNI
import com.rallenor.fflibrary.listeners.FFListener
import com.rallenor.fflibrary.listeners.FFListenerManager
import com.rallenor.medialibrary.H264Extractor
import com.rallenor.medialibrary.H264Saver
import com.rallenor.medialibrary.MediaHelper
import com.rallenor.medialibrary.MediaListener

import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import java.util.Stack
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.JvmField

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.drone.variables.RC
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Subclasses supply the layout-dependent parts: the mod container, the voice prompt view, the map
 * fragment and the show and hide methods for fragments, bottom bars and compass.
 */
abstract class BaseModActivity : BaseActivity() ,
    DPMap.OnMarkerClickListener, ITaskView, DroneListener,
    ConnectionListener, TextureView.SurfaceTextureListener {
    /**
     * Mode and pump settings shared with subclasses; pumpType picks the percentage parameter in
     * setSpraySpeed and is copied into the work report.
     */
    protected var mode = 0
    protected var disc_speed: Byte = 0
    protected var pumpType = 0
    protected var isPower = false
    protected var isAvoid = false
    private var arlinkListen: ArlinkListen? = null
    private var usbDeviceHelper: UsbDeviceHelper? = null
    /**
     * Last state passed to doPumpCalibrate, kept so that prompts fire only on a change of state,
     * not on every repeated report.
     */
    private var flowCalibrateState = 0
    /**
     * Last FPV direction seen by doPumpCalibrate; a change from -1 to 1 or from 1 to -1 switches
     * the camera.
     */
    protected var endFpvDir = 0
    private var mediaHelper: MediaHelper? = null
    private var playerThread: PlayerThread? = null
    private var workReportPopup: PopupWindow? = null
    private var ffListenerManager: FFListenerManager? = null
    private var workReportView: WorkReportView? = null
    private var h264Saver: H264Saver? = null
    /**
     * Flight start and end in milliseconds, set by uploadRecord and read by createWorkReportModel.
     */
    protected var endFlyTime: Long = 0
    protected var startFlyTime: Long = 0
    protected var recordPresenter: OtherPresentImpl? = null
    private var mediaFormat: MediaFormat? = null
    /**
     * RC channel value from the previous authBle call; 0 means no value yet, so the first reading
     * is never counted as a change.
     */
    var lastMode = 0
    var jobType = 0
    /**
     * Counts changes of that RC channel while authState is true; three changes complete the
     * authorization.
     */
    var modeCount = 0
    private var lastToastTime = 0L
    /**
     * Set when the user confirms the authorization dialog; only then are channel changes counted.
     */
    var authState = false
    /**
     * Non-null while an authorization prompt exists, which keeps authBle from building a second
     * dialog.
     */
    var dialog: AlertDialog.Builder? = null
    private var settingFragment: SettingFragment? = null
    private var fpvVideoClient: FPVVideoClient? = null
    private var surface: Surface? = null
    private var usbMonitor: USBMonitor? = null
    /**
     * Periodic timer started by seedStart after the calibration command succeeds; seedStop cancels
     * it.
     */
    var seedTimer: Timer? = null
    var seedTask: TimerTask? = null
    private var usbDevice: UsbDevice? = null
    /**
     * Wall-clock start of seed calibration, logged against elapsed time when each step fires.
     */
    var seedStartTime: Long = 0
    private var usbSerialConnection: UsbSerialConnection? = null
    /**
     * Seed weights read at the steps of the calibration: w0 at PWM 0, w1 after the 25 step, w2
     * after the 50 step, w3 after the 100 step.
     */
    var w1 = 0
    var w2 = 0
    var w3 = 0
    var w0 = 0
    private var serialPortConnection: SerialPortConnection? = null
    /**
     * One-shot timer for the current PWM step of seed calibration; at most one is pending, and a
     * PWM change cancels it first.
     */
    private var seedCalcTimer: Timer? = null
    protected var mEditRoutePop: PopupWindow? = null
    private var serialPortControl: SerialPortControl? = null
    private var seedCalcTask: TimerTask? = null
    private var usbSerialControl: UsbSerialControl? = null
    var type = 0
    protected var testInfo: TestData? = null
    protected var mUsbConnectionManager: ConnectionManager? = null
    /**
     * Mission resume point handed to routeComp by initRouteComp; createMissionListener resets all
     * five fields to zero after a start on the ground.
     */
    var mis_lat = 0
    var mis_lng = 0
    var mis_alt = 0f
    var mis_nav = 0
    var mis_flag = 0
    /**
     * Selects the video and control link: 0 USB serial, 1 and 2 texture-based, 3, 4, 5 and 8
     * txVideoView, 7 serial port, 9 and 10 MediaHelper decoding; 6 is skipped by disconnect and
     * the surface callbacks.
     */
    protected var remoteType = 0
    protected var txVideoView: TextureVideoView? = null
    protected var editSprayTurnView: EditSprayTurnView? = null
    protected var tbFpv: ImageView? = null
    protected var tbFlash: ImageView? = null
    protected var fpvCross: CrossView? = null
    protected var spraylink_min_pwm: Byte = 0
    protected var spraylink_max_pwm: Byte = 0
    protected var bdInfo: BData? = null
    protected var texture: TextureView? = null
    protected var fpvDotLine: View? = null
    var mainParamDtas: MainParamDtas? = null
    protected var mapFragment: FlightMapFragment? = null
    var groundListComp: GroundListComp? = null
    var taskListComp: TaskListComp? = null
    protected var mainCardFragment: MainCardFragment? = null
    protected var spraying_mode: Byte = 0
    var routeComp: RouteSettingsFragment? = null
    var groundItem: GroundItem? = null
    protected var isBDUse = false
    protected var terrain_enable: Byte = 0
    protected var spraying_pwm: Byte = 0
    var mSurfaceView: TextureView? = null
    var mSuraface: Surface? = null
    protected var isIotUse = false
    /**
     * Defaults used until real settings arrive; spraying_unit also feeds the work report dosage.
     */
    protected var sprayWidth = 4f
    protected var spraying_unit = 0.5f
    protected var terrain_alt = 1f
    protected var taskSpeed = 500f
    var isShowMap = true
    @JvmField
    var partialCommunication = PartialCommunication()
    /**
     * Active overlay mods; the top of the stack is the resumed one, and every entry's view also
     * sits in modsWrap.
     */
    var modsStack = Stack<BaseMod<*>>()
    /**
     * Line spacing last passed to showTaskDialog.
     */
    var lineSpace = 4.0
    /**
     * USBMonitor callbacks for the remoteType 0 path; they open the USB serial video link and
     * close it again for the one device recorded in usbDevice.
     */
    private val usbConnectListener: USBMonitor.OnDeviceConnectListener = object : USBMonitor.OnDeviceConnectListener {
        // With a null device, asks permission only when exactly one device is listed, so it never
        // guesses among several; exceptions are only printed.
        private fun requestPermission(device: UsbDevice?, activity: BaseModActivity) {
            try {
                if (device == null) {
                    val list = activity.usbMonitor!!.deviceList
                    if (list.size == 1) {
                        activity.usbMonitor!!.requestPermission(list[0])
                    }
                } else {
                    activity.usbMonitor!!.requestPermission(device)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Ignores a device that is already open and asks for permission only while no device is
        // open; the request runs on the UI thread.
        override fun onAttach(device: UsbDevice?) {
            if (isSameDevice(device)) {
                return
            }
            if (usbDevice == null) {
                runOnUiThread { requestPermission(device, this@BaseModActivity) }
            }
        }

        // Only UART video devices are opened. usbDevice is set after openConnection returns, so a
        // failed open leaves it null and a later connect can try again.
        override fun onConnect(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock?, createNew: Boolean) {
            if (!BusinessUtils.deviceIsUartVideoDevice(device)) {
                return
            }
            if (isSameDevice(device)) {
                return
            }
            // Locks the listener object so that two connect callbacks cannot open the link at the
            // same time.
            synchronized(this) {
                if (BusinessUtils.deviceIsUartVideoDevice(device)) {
                    try {
                        usbSerialConnection!!.openConnection(device)
                        usbDevice = device
                        if (fpvVideoClient != null) {
                            fpvVideoClient!!.startPlayback()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Detach and disconnect both close the link, and only when the event is for the device
        // that is open.
        override fun onDisconnect(device: UsbDevice?, ctrlBlock: USBMonitor.UsbControlBlock?) {
            if (!BusinessUtils.deviceIsUartVideoDevice(device)) {
                return
            }
            if (!isSameDevice(device)) {
                return
            }
            closeUsbVideo()
        }

        override fun onDettach(device: UsbDevice?) {
            if (!BusinessUtils.deviceIsUartVideoDevice(device)) {
                return
            }
            if (!isSameDevice(device)) {
                return
            }
            closeUsbVideo()
        }

        override fun onCancel() {}
    }
    /**
     * Keeps the MediaFormat reported by the decoder and attaches two byte buffers to it; the other
     * decoder callbacks do nothing.
     */
    private val mediaListener: MediaListener = object : MediaListener{
        override fun onStart() {}
        override fun onConfigure(mediaFormat: MediaFormat) {
            this@BaseModActivity.mediaFormat = mediaFormat
            this@BaseModActivity.mediaFormat!!.setByteBuffer("", ByteBuffer.wrap(byteArrayOf()))
            this@BaseModActivity.mediaFormat!!.setByteBuffer("", ByteBuffer.wrap(byteArrayOf()))
        }

        override fun onFrameData(syncFrame: H264Extractor.SyncFrame) {}
        override fun onBitRate(bitRate: Float) {}
        override fun onRelease() {}
    }
    /**
     * Passes the stream size to the decoder for channel 1, used by initArlinkVideo, and channel 2,
     * used by startFpvSurface.
     */
    private val ffListener: FFListener = object : FFListener(){
        override fun onMediaFormat(url: String, width: Int, height: Int, frameRate: Long, channel: Int) {
            if (channel == ffChannel || channel == 2) {
                mediaHelper!!.updateVideoSize(width, height)
            }
        }
    }
    /**
     * Sends raw accessory bytes to the ArlinkListen parser, which must already exist from
     * initArlinkVideo.
     */
    private val accessoryListener: AccessoryListener = object : AccessoryListener{
        override fun onReadyToOpenConnect() {}
        override fun onData(data: ByteArray, length: Int) {
            arlinkListen!!.ArlinkRxPacketDataAnalyze(data, length)
        }

        override fun onDisconnect() {}
    }
    /**
     * Only stream data on streamChannel reaches the decoder; control data is dropped.
     */
    private val arlinkDataListener: ArlinkDataListener = object : ArlinkDataListener{
        override fun onStreamData(channelIndex: Int, data: ByteArray, length: Int) {
            if (channelIndex == streamChannel) {
                mediaHelper!!.offerData(data, length)
            }
        }

        override fun onCtrlData(data: ByteArray, length: Int) {}
    }
    /**
     * Host-mode USB video bytes go straight to the decoder, with no channel filter.
     */
    private val usbDeviceListener: UsbDeviceListener = object : UsbDeviceListener{
        override fun onVideoData(data: ByteArray, length: Int) {
            mediaHelper!!.offerData(data, length)
        }

        override fun onAudioData(data: ByteArray, length: Int) {}
        override fun onCtrlData(data: ByteArray, length: Int) {}
        override fun onDisconnect() {}
    }
    /**
     * Latest DeviceInfo packet received through protocolListener.
     */
    private var deviceInfo = DeviceInfo()
    /**
     * DeviceInfo packets replace deviceInfo. UartRx payloads are formatted byte by byte into a
     * local builder that is then discarded.
     */
    private val protocolListener: ProtocolListener = object : ProtocolListener{
        override fun onReadCmd(baseZalvavelPacket: BaseZalvavelPacket) {
            if (baseZalvavelPacket is DeviceInfo) {
                deviceInfo = baseZalvavelPacket
            } else if (baseZalvavelPacket is UartRx) {
                val packet = baseZalvavelPacket.data
                if (packet != null && packet.isNotEmpty()) {
                    val bufDebug = StringBuilder(packet.size)
                    for (i in packet.indices) bufDebug.append(String.format("", packet[i]))
                }
            }
        }

        // Writes through the host USB helper only when the accessory link is not connected and the
        // helper reports status 0; otherwise the data is dropped.
        override fun onWrite(data: ByteArray) {
            if (AccessoryHelper.UsbStatus != AccessoryHelper.USB_CONNECTED) {
                if (usbDeviceHelper!!.usbStatus == 0) {
                    usbDeviceHelper!!.writeData(data)
                }
            }
        }
    }
    /**
     * Both are 1: ffChannel names the MediaHelper and FFJNI decoder channel, streamChannel the
     * ArlinkListen stream index.
     */
    private val ffChannel = 1
    private val streamChannel = 1
    /**
     * One shared instance, so that removeCallbacks in authBle and createMissionListener can cancel
     * a delayed post of it made through the runnable getter.
     */
    private val onFailedRunnable = Runnable { onFailed() }
    /**
     * Starts at -1, which can never equal a PWM value, so the first advanceSeedCalc call always
     * counts as a change.
     */
    private var lastSprayingPwm = -1
    /**
     * Holds the three calibration slopes for one pass; it is cleared after each pass so the next
     * one starts empty.
     */
    var kList = ArrayList<Short>()

    /**
     * Starts seed calibration: marks Global.isCalcSeed, resets the progress view and sends the
     * calibration command with 1f and 5.
     */
    fun seedStart() {
        seedStartTime = System.currentTimeMillis()
        Timber.d("", seedStartTime)
        Global.isCalcSeed = true
        editSprayTurnView!!.setCalcProgress(0)
        VehicleApi.getApi(drone).startSprayCalbration(object :AbstractCommandListener(){
            override fun onTimeout() {
            }

            override fun onSuccess() {
                // The null check keeps a second success from starting a second periodic timer.
                if (seedTimer == null) {
                    seedTimer = Timer()
                    seedTask = SeedCalcTimerTask(this@BaseModActivity)
                    // The first run comes after 1000 ms and then one every 100 ms until seedStop
                    // cancels it.
                    seedTimer!!.schedule(seedTask, 1000L, 100L)
                }
            }

            override fun onError(executionError: Int) {
            }

        }, 1f,5)
    }

    /**
     * Ends seed calibration: clears the flag, sends the calibration command with 2f through
     * startSprayCalibration (which retries on timeout) and stops the periodic timer.
     */
    fun seedStop() {
        Global.isCalcSeed = false
        startSprayCalibration()
        seedTimer?.cancel()
        seedTimer = null
        seedTask?.cancel()
        seedTask = null
    }

    /**
     * remoteType 9 path: ArlinkListen parses link packets, the host USB helper supplies bytes, and
     * MediaHelper decodes channel 1 straight to the SurfaceView.
     */
    private fun initArlinkVideo(surfaceView: SurfaceView) {
        arlinkListen = ArlinkListen()
        arlinkListen!!.setControlListener(arlinkDataListener)
        arlinkListen!!.setStreamListener(streamChannel, arlinkDataListener)
        usbDeviceHelper = UsbDeviceHelper.getInstance(applicationContext)
        usbDeviceHelper!!.addListener(usbDeviceListener)
        mediaHelper = MediaHelper(MediaHelper.DECODE_MODE.FF_DIRECT_SURFACE, null, surfaceView, null, null, ffChannel)
        // Probe size 1024 * 1024 = 1,048,576 bytes for the decoder on channel 1.
        mediaHelper!!.setProbeSize(ffChannel, (1024 * 1024).toLong())
        mediaHelper!!.setListener(mediaListener)
        // disconnect removes this registration again through ffListenerManager.
        ffListenerManager = FFListenerManager.addListener(this, ffListener)
    }

    /**
     * remoteType 10 path: decodes on channel 2 in path mode over RTSP with TCP; playback starts
     * 2000 ms later and only when state is nonzero (initFpv passes 1).
     */
    private fun startFpvSurface(mSurfaceView: SurfaceView, state: Int) {
        mediaHelper = MediaHelper(MediaHelper.DECODE_MODE.FF_DIRECT_SURFACE_PATH, null, mSurfaceView, null, null, 2)
        ffListenerManager = FFListenerManager.addListener(this, ffListener)
        mediaHelper?.setRtspTcp(true)
        // start playback with a short delay once the decoder is set up
        dpApp.handler.postDelayed({
            if (state != 0) {
                mediaHelper?.playFile("")
            }
        }, 2000)
    }

    /**
     * Aircraft position from the GPS attribute, or null when that attribute is missing.
     */
    val fccPostion: LatLong?
        get() {
            val gps = drone.getAttribute<Gps?>("com.raltatix.services.android.lib.attribute.GPS")
            return gps?.position
        }

    /**
     * Resets the main parameter set and the frame counter, then starts the video path for
     * remoteType. Types 1 and 2 start in the TextureView callbacks instead, and any other value
     * starts no video here.
     */
    fun initFpv(sfvVideo: GLHttpVideoSurface) {
        mainParamDtas = DataUtils.initMainDtas()
        Global.frame_count = 0
        sfvVideo.init()
        when (remoteType) {
            0 -> initT12Video(sfvVideo)
            3, 4, 5 -> DataUtils.initH16Ctr(txVideoView!!, remoteType)
            7 -> initSerialVideo(sfvVideo)
            8 -> DataUtils.initH16Ctr(txVideoView!!, remoteType)
            9 -> initArlinkVideo(findViewById<View>(R.id.sFpvView) as SurfaceView)
            10 -> startFpvSurface(findViewById<View>(R.id.sFpvView) as SurfaceView, 1)
            else -> {
            }
        }
        // In single-aircraft mode the FPV button toggles automatic camera switching; while it is
        // on, the second video view is hidden and the button shows level 1.
        if (!Global.isMulti) {
            tbFpv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Global.isFpvAuto = !Global.isFpvAuto
                    if (Global.isFpvAuto) {
                        tbFpv?.setImageLevel(1)
                        mSurfaceView?.visibility = View.INVISIBLE
                    } else {
                        tbFpv?.setImageLevel(0)
                        mSurfaceView?.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * One step of the seed calibration state machine, called repeatedly while Global.isCalcSeed is
     * set. On each change of the reported spray PWM it cancels the pending step and arms the next
     * one: 15 s at 25, 8 s at 50, 4 s at 100. A call at PWM 0 records w0. Trace: the first call
     * sees 0 against -1 and only resets progress; the next call at 0 finds no change and sends PWM
     * 25, and when 25 is reported the 15 s step is armed.
     */
    fun advanceSeedCalc() {
        if (Global.isCalcSeed) {
            val real = spraying_pwm
            if (real.toInt() == 0) {
                val seedState = drone.getAttribute<SeedState?>("com.raltatix.services.android.lib.attribute.SEED_DATA")
                w0 = seedState!!.weight
            }
            Timber.d("real=%d", real.toInt())
            // A repeated value at 25, 50 or 100 falls into the else branch and does nothing, so a
            // step timer, once armed, is not restarted.
            if (lastSprayingPwm != real.toInt()) {
                editSprayTurnView?.setCalcProgress(real.toInt())
                Timber.d("")
                cancelSeedTimer()
                when (real.toInt()) {
                    25 -> scheduleSeedCalc(15000L, real.toInt())
                    50 -> scheduleSeedCalc(8000L, real.toInt())
                    100 -> scheduleSeedCalc(4000L, real.toInt())
                }
            } else {
                if (real.toInt() == 0) {
                    val pwm = mainParamDtas!!.sprayManualPwm
                    pwm.value = 25.0
                    CommonUtil.sendAllParams(drone, pwm)
                }
            }
            lastSprayingPwm = real.toInt()
        }
    }

    /**
     * Cancels both the timer and its task and clears them, which lets scheduleSeedCalc arm a new
     * step.
     */
    private fun cancelSeedTimer() {
        if (seedCalcTimer != null) {
            seedCalcTimer!!.cancel()
            seedCalcTask?.cancel()
            seedCalcTimer = null
            seedCalcTask = null
        }
    }

    /**
     * Arms one delayed step if none is pending. The task runs on the timer's background thread.
     * The 25 step sets PWM 50 and reads w1, the 50 step sets 100 and reads w2, and the 100 step
     * reads w3 and finishes the calibration.
     */
    private fun scheduleSeedCalc(delay: Long, end: Int) {
        if (seedCalcTimer == null) {
            seedCalcTimer = Timer()
            seedCalcTask = object : TimerTask() {
                override fun run() {
                    Timber.d("", System.currentTimeMillis() - seedStartTime)
                    val param = mainParamDtas!!.sprayManualPwm
                    val seedState = drone.getAttribute<SeedState?>("com.raltatix.services.android.lib.attribute.SEED_DATA")
                    when (end) {
                        25 -> {
                            param.value = 50.0
                            w1 = seedState!!.weight
                        }
                        50 -> {
                            param.value = 100.0
                            w2 = seedState!!.weight
                        }
                        100 -> {
                            w3 = seedState!!.weight
                            Timber.d("", w0, w1, w2, w3)
                            Global.isCalcSeed = false
                            // Integer slopes per step. Example: w0=10000, w1=9800, w2=9600,
                            // w3=9300 give k1=200/20=10, k2=200/10=20, k3=300/5=60, which is valid
                            // because 1 <= 10 < 20 < 60.
                            val k1 = (w0 - w1) / 20
                            val k2 = (w1 - w2) / 10
                            val k3 = (w2 - w3) / 5
                            kList.add(k1.toShort())
                            kList.add(k2.toShort())
                            kList.add(k3.toShort())
                            Timber.d("")
                            // Slopes are sent to the view only when they are at least 1 and
                            // strictly increasing; the view is told the result either way.
                            val isValid = 1 <= k1 && k1 < k2 && k2 < k3
                            if (isValid) {
                                editSprayTurnView?.setK(kList)
                            }
                            startSprayCalibration()
                            editSprayTurnView?.setCalcEnd(isValid)
                            kList.clear()
                            FileUtil.RecodeToGyroLogFile2(w0, w1, w2, w3)
                        }
                    }
                    // Every step sends the parameter; in the 100 step it is sent again with the
                    // value it already had.
                    CommonUtil.sendAllParams(drone, param)
                    Timber.d("openSize=%f", param.value)
                }
            }
            seedCalcTimer!!.schedule(seedCalcTask, delay)
        }
    }

    /**
     * Sends the calibration command with 2f and 5 and calls itself again on each timeout, so it
     * keeps retrying until success or error; errors are ignored.
     */
    private fun startSprayCalibration() {
        VehicleApi.getApi(drone).startSprayCalbration(object : AbstractCommandListener() {
            override fun onSuccess() {}
            override fun onError(i: Int) {}
            override fun onTimeout() {
                startSprayCalibration()
            }
        }, 2f, 5)
    }

    /**
     * Exposes the shared failure runnable so that callers outside can post it and the
     * removeCallbacks calls here can cancel it.
     */
    val runnable: Runnable
        get() = onFailedRunnable

    /**
     * Authorization check for connection type 9 against the list of authorized user names stored
     * in preferences. While disarmed and logged in, an unlisted user gets one voice prompt and
     * dialog. After the user confirms, three changes of RC input channel 4 store the user as
     * authorized. Example: readings 1000, 2000, 1000, 2000 give three counted changes, since the
     * first reading only sets lastMode. While armed, an unlisted user is disconnected at once.
     */
    fun authBle(mDroneStatus: DroneStatus, isArm: Boolean) {
        val firemware = mDroneStatus.firmwareVersion
        if (firemware.contains("") && BaseApp.getPrefs().connectionParameterType == 9) {
            val rc = drone.getAttribute<RC?>("com.raltatix.services.android.lib.attribute.event.RC_IN")
            if (!isArm) {
                val loginInfo = BaseApp.getPrefs().loginInfo
                if (loginInfo != null) {
                    val rc0 = rc!!.`in`[4]
                    val userName = loginInfo.userName
                    val resp = BaseApp.getPrefs().getP3()
                    if (authState) {
                        if (lastMode != 0 && rc0 != lastMode) modeCount++
                        if (modeCount >= 3) {
                            saveAuthSuccess(resp, userName)
                            authState = false
                            // Cancels a pending failure post so the now authorized session is not
                            // disconnected.
                            dpApp.handler.removeCallbacks(onFailedRunnable)
                        }
                    }
                    Timber.d("", rc0)
                    Timber.d("modeCount=%d", modeCount)
                    lastMode = rc0
                    if (!resp.contains(userName) && dialog == null) {
                        val speak = BDSpeaker.getInstance()
                        speak?.push(getString(R.string.p3_tip), 3)
                        dialog = AlertDialog.Builder(context)
                        dialog!!.setMessage(getString(R.string.p3_tip))
                        dialog!!.setCancelable(false)
                        // Both buttons send a stream-rate update with 0; cancel also fails the
                        // authorization and disconnects.
                        dialog!!.setPositiveButton(R.string.ok) { dialogInterface: DialogInterface?, which: Int ->
                            authState = true
                            updateStreamRate(userName, resp, 0)
                        }
                        dialog!!.setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface?, which: Int ->
                            onFailed()
                            updateStreamRate(userName, resp, 0)
                        }
                        dialog!!.show()
                    }
                }
            } else {
                val loginInfo = BaseApp.getPrefs().loginInfo
                if (loginInfo != null) {
                    val userName = loginInfo.userName
                    val resp = BaseApp.getPrefs().getP3()
                    if (!resp.contains(userName)) {
                        dpApp.disconnectFromDrone()
                    }
                }
            }
        }
    }

    /**
     * Announces the failure, disconnects from the aircraft and drops the dialog reference.
     */
    fun onFailed() {
        val speak = BDSpeaker.getInstance()
        speak?.push(getString(R.string.p3_auth_fail), 3)
        dpApp.disconnectFromDrone()
        dimiss()
    }

    /**
     * Appends the user name to the stored JSON list of names, or starts a new list when nothing is
     * stored. A list that fails to parse leaves the stored value unchanged, but the success prompt
     * and the stream-rate update with 1 still follow, and modeCount is reset.
     */
    private fun saveAuthSuccess(res: String, userName: String) {
        if (StringUtil.isNotTrimBlank(res)) {
            val nameList: MutableList<String>? = JsonUtil.json2Any(res, object : TypeToken<ArrayList<String>>() {}.type)
            if (nameList != null) {
                nameList.add(userName)
                val json = JsonUtil.toJson(nameList)
                BaseApp.getPrefs().savP3(json)
            }
        } else {
            val nameList = ArrayList<String>()
            nameList.add(userName)
            val json = JsonUtil.toJson(nameList)
            BaseApp.getPrefs().savP3(json)
        }
        val speak = BDSpeaker.getInstance()
        speak?.push(getString(R.string.p3_auth_success), 3)
        updateStreamRate(userName, res, 1)
        modeCount = 0
    }

    /**
     * Sets dialog to null so that a later authBle call may prompt again.
     */
    fun dimiss() {
        if (dialog != null) {
            dialog!!.create().dismiss()
            dialog = null
        }
    }

    /**
     * pumpType 7 writes the sow percentage parameter and 8 the other pump percentage; any other
     * pump type sends nothing.
     */
    protected fun setSpraySpeed(value: Float) {
        if (pumpType == 7) {
            val pwm = mainParamDtas!!.spraySowPct
            pwm.value = value.toDouble()
            CommonUtil.sendAllParams(drone, pwm)
        } else if (pumpType == 8) {
            val pwm = mainParamDtas!!.sprayLixinPct
            pwm.value = value.toDouble()
            CommonUtil.sendAllParams(drone, pwm)
        }
    }

    /**
     * remoteType 0 toggles the LED over USB serial, 7 over the serial port while it is connected,
     * and 1, 4 and 5 send a remote-mode switch; other types do nothing.
     */
    fun openLed(isOpenLed: Boolean) {
        when (remoteType) {
            0 -> usbSerialControl?.toggleLED()
            1, 4, 5 -> if (isOpenLed) {
                VehicleApi.getApi(drone).swichRemoteMode("")
            } else {
                VehicleApi.getApi(drone).swichRemoteMode("")
            }
            7 -> {
                val isConnection = serialPortConnection?.isConnection
                if (isConnection!!) serialPortControl?.toggleLED()
            }
        }
    }

    fun setUpListener(videoView: TextureView, compassView: CompassView) {
        mapFragment!!.setCompassView(compassView)
        // The activity itself receives the TextureView callbacks that start remoteType 1 and 2
        // video.
        videoView.surfaceTextureListener = this
    }

    fun setupMapListener() {
        mapFragment!!.setOnMarkerClickListener(this)
    }

    /**
     * Adds the settings fragment on the first call and only shows it on later calls;
     * commitAllowingStateLoss lets the commit go through after the state has been saved.
     */
    fun showSettingFragment() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out)
        if (settingFragment == null) {
            settingFragment = SettingFragment()
            transaction.add(R.id.mFrameLayout, settingFragment!!)
        } else {
            transaction.show(settingFragment!!)
            settingFragment!!.isRtk
        }
        transaction.commitAllowingStateLoss()
    }

    abstract fun showViews()
    abstract fun showBottom()
    abstract fun showCompass()
    fun showFpvLine(isShow: Boolean) {
        if (isShow) {
            fpvDotLine?.visibility = View.VISIBLE
        } else {
            fpvDotLine?.visibility = View.GONE
        }
    }

    open fun showFpv() {}
    abstract fun onMapClick()
    abstract fun hideAllFragment()
    open fun hideView() {}
    open fun hideViewConfirm() {}
    abstract fun hideBottom()
    abstract fun hideCompass()
    abstract fun hideSplitView()
    /**
     * Subclasses that override this should call it so that lineSpace stays current.
     */
    open fun showTaskDialog(line_space: Double) {
        lineSpace = line_space
    }

    /**
     * Leaves through the normal back handling, then clears the editing, help, move and offline
     * flags; in multi mode it also removes the selected aircraft's path from the map.
     */
    fun doubleBackOut() {
        super.onBackPressed()
        hideWaitDialog()
        Global.isEditable = false
        Global.isTaskEditable = false
        Global.isBreakMove = false
        Global.isHelpMode = false
        Global.isMoveMode = false
        Global.isShow = false
        Global.isOpen = false
        Global.isOffline = false
        if (Global.isMulti) {
            if (mapFragment != null) {
                mapFragment!!.clearMultiPath(Global.fcid)
            }
        }
    }

    /**
     * jobType 0 makes sure one GroundMod is on the stack and loads the ground block saved in
     * preferences; any other job type makes sure one Base2Mod is on the stack.
     */
    protected fun jumpMod() {
        if (jobType == 0) {
            if (getMod(GroundMod::class.java) == null) {
                pushMod(GroundMod::class.java)
            }
            val groundItem = AppPrefs.getInstance().groundInfo
            loadGroundItem(groundItem)
        } else if (getMod(Base2Mod::class.java) == null) pushMod(Base2Mod::class.java)
    }

    open fun initBottom() {}
    abstract fun showFragment(index: Int)
    abstract val mapFeature: FlightMapFragment?
    abstract val voicePromptView: VoicePromptView?
    abstract val modsWrap: ViewGroup?

    protected fun initPresent() {
        // Must run first: it creates mapFragment, which the presenter needs in setMap.
        initFragments()
        recordPresenter = OtherPresentImpl(this)
        recordPresenter!!.setMap(mapFragment)
        recordPresenter!!.queryFencePoints()
    }

    /**
     * A null item is ignored, and a blank name is replaced by the incomplete-block label before
     * saving.
     */
    private fun loadGroundItem(groundItem: GroundItem?) {
        if (groundItem == null) {
            return
        }
        if (StringUtil.isTrimBlank(groundItem.name)) {
            groundItem.name = BaseApp.getResString(R.string.no_complete_block)
        }
        saveGroundItem(groundItem)
    }

    /**
     * Creates the shared fragments on first use. The map fragment is taken from the
     * FragmentManager when it is already in the container, for example after recreation; otherwise
     * a new one is added. The list and route fragments are only created here.
     */
    private fun initFragments() {
        val fm = supportFragmentManager
        if (mapFragment == null) {
            mapFragment = fm.findFragmentById(com.calmevel.android.k3aPlus.R.id.mapContainer) as FlightMapFragment?
            if (mapFragment == null) {
                mapFragment = FlightMapFragment()
                val tx = fm.beginTransaction()
                tx.add(com.calmevel.android.k3aPlus.R.id.mapContainer, mapFragment!!).commit()
            }
        }
        if (groundListComp == null) {
            groundListComp = GroundListComp.newInstance(2, false, this)
        }
        if (taskListComp == null) {
            taskListComp = TaskListComp.newInstance(2, false)
        }
        if (routeComp == null) {
            routeComp = RouteSettingsFragment()
        }
    }

    fun initGround(groundItem: GroundItem?) {
        this.groundItem = groundItem
    }

    /**
     * Copies the resume point into the route fragment, turns off AB mode and shows fragment 2 when
     * the main UI is active.
     */
    fun initRouteComp() {
        routeComp!!.mis_lat = mis_lat
        routeComp!!.mis_lng = mis_lng
        routeComp!!.mis_alt = mis_alt
        routeComp!!.mis_nav = mis_nav
        routeComp!!.mis_flag = mis_flag
        routeComp!!.isAB = false
        if (Global.isUIMain) {
            showFragment(2)
        }
    }

    /**
     * Swaps the top mod for a Base2Mod built from groundItem, switches to task mode (jobType 1)
     * and redraws zone and route. Plane types 2 and 3 use the 3D layout. groundItem must be set
     * beforehand.
     */
    fun callTask() {
        popMod()
        groundItem!!.planeType = type
        pushMod(Base2Mod::class.java)
        val mod = getMod(Base2Mod::class.java)
        mod?.makePoints(groundItem!!)
        showFragment(1)
        jobType = 1
        mapFragment!!.clearAll()
        if (type == 2 || type == 3) {
            mapFragment!!.init3dZoneAndRoute(groundItem!!, true, 1)
        } else {
            mapFragment!!.initZoneAndRoute(groundItem!!, true)
        }
        groundItem!!.planeType = type
    }

    override fun onDroneServiceInterrupted(errorMsg: String) {}

    /**
     * Makes the map fill its parent and shrinks the video to 160 by 120 dp: index 0 puts it
     * bottom-left with 8 dp margins, any other index bottom-right with margins of 10 and 54 dp.
     */
    fun onMapEvent(flpMp: FrameLayout, frameVideo: FrameLayout, mContainer: FrameLayout, index: Int) {
        flpMp.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val params = FrameLayout.LayoutParams(DensityUtil.dip2px(this, 160f),
                DensityUtil.dip2px(this, 120f))
        if (index == 0) {
            params.gravity = Gravity.LEFT or Gravity.BOTTOM
            params.leftMargin = DensityUtil.dip2px(context, 8f)
            params.bottomMargin = DensityUtil.dip2px(context, 8f)
        } else {
            params.gravity = Gravity.RIGHT or Gravity.BOTTOM
            params.rightMargin = DensityUtil.dip2px(context, 10f)
            params.bottomMargin = DensityUtil.dip2px(context, 54f)
        }
        frameVideo.layoutParams = params
        // The video frame is raised first and the second video view after it, so the second view
        // ends up on top.
        mContainer.bringChildToFront(frameVideo)
        mSurfaceView?.let { mContainer.bringChildToFront(it) }
        // A SurfaceView draws in its own layer behind the window, so it has to be put on top
        // explicitly to stay visible over the map.
        if (findViewById<View>(R.id.sFpvView).visibility == View.VISIBLE) {
            (findViewById<View>(R.id.sFpvView) as SurfaceView).setZOrderOnTop(true)
        }
        Global.isOpen = false
        fpvCross?.visibility = View.GONE
    }

    /**
     * Tears down the pipeline that initFpv or the surface callbacks built for remoteType; type 6
     * is skipped, and each branch clears or destroys what that path created.
     */
    fun disconnect() {
        if (remoteType != 6) {
            if (remoteType == 0) {
                closeUsbVideo()
                if (usbMonitor != null) {
                    usbMonitor!!.unregister()
                    usbMonitor!!.destroy()
                    usbMonitor = null
                }
            } else if (remoteType == 7) {
                if (serialPortConnection != null) {
                    try {
                        serialPortConnection!!.closeConnection()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                serialPortConnection = null
                if (fpvVideoClient != null) {
                    fpvVideoClient!!.stopPlayback()
                }
                fpvVideoClient = null
            }
            // The API-level guard matches the one in the surface callbacks that set up
            // mUsbConnectionManager.
            if (remoteType == 1 && Build.VERSION.SDK_INT > 19) {
                mUsbConnectionManager!!.release()
            }
            if (remoteType == 3 || remoteType == 4 || remoteType == 5) {
                txVideoView!!.release()
            }
            // Stops the remoteType 9 pipeline: listeners first, then the native decoder channel,
            // the saver and the decoder.
            if (remoteType == 9) {
                usbDeviceHelper?.removeListener(usbDeviceListener)
                usbDeviceHelper?.onDestroy()
                ffListenerManager?.removeListener()
                FFJNI.stop(ffChannel)
                h264Saver?.stop()
                mediaHelper?.destroy()
            }
            if (remoteType == 10) {
                ffListenerManager?.removeListener()
                mediaHelper?.destroy()
            }
        }
    }

    /**
     * In the main UI, for remote 2 with RC enabled, adds one 160 by 120 dp TextureView at the
     * bottom-start of mContainer (8 dp and 130 dp margins) and passes its surface to the
     * connection manager as the second surface.
     */
    override fun onConnected(remote: Int) {
        if (Global.isUIMain) {
            runOnUiThread {
                val rcEnable = DataUtils.isRcEnable()
                // The null check means the view is created only once, however often the connection
                // is reported.
                if (remote == 2 && rcEnable && mSurfaceView == null) {
                    mSurfaceView = TextureView(this)
                    mSurfaceView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                            val surfaceTexture = mSurfaceView!!.surfaceTexture
                            if (surfaceTexture != null) {
                                mSuraface = Surface(surfaceTexture)
                            }
                            if (mUsbConnectionManager != null) {
                                mUsbConnectionManager!!.notifySecondSurfaceCreate(mSuraface)
                            }
                            Timber.d("surfaceCreated")
                        }

                        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                        // Returning true lets the TextureView release the SurfaceTexture itself
                        // after the manager has been told.
                        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                            if (mUsbConnectionManager != null) {
                                mUsbConnectionManager!!.notifySecondSurfaceDestroy(mSuraface)
                            }
                            surface.releaseTexImage()
                            mSuraface = null
                            return true
                        }

                        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                    }
                    val params = FrameLayout.LayoutParams(DensityUtil.dip2px(this, 160f),
                            DensityUtil.dip2px(this, 120f))
                    params.leftMargin = DensityUtil.dip2px(context, 8f)
                    params.bottomMargin = DensityUtil.dip2px(context, 130f)
                    params.gravity = Gravity.START or Gravity.BOTTOM
                    (findViewById<View>(R.id.mContainer) as FrameLayout).addView(mSurfaceView, params)
                }
            }
        }
    }

    override fun onDisconnected(connectionType: Int) {}

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The host USB helper exists only on the remoteType 9 path.
        if (remoteType == 9) usbDeviceHelper!!.onResume()
    }

    /**
     * Shows the elapsed time between the two timestamps, prefixed with the drone name, in the
     * prompt view's header.
     */
    private fun showFlightTime(startTime: Long, endTime: Long, droneName: String?) {
        val voicePromptView = voicePromptView
        Timber.d("" + droneName + "," + startTime + "," + endTime)
        val str = TimeUtils.stringForTime(endTime - startTime)
        voicePromptView!!.showHeadItemData()
        voicePromptView.setHeadItemData(droneName + "," + BaseApp.getResString(R.string.total_flight_time) + str)
    }

    /**
     * Video teardown runs before the drone and EventBus listeners are removed; EventBus
     * registration happens in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        disconnect()
        drone.unregisterDroneListener(this)
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindowFlags()
        // Sets the global region delay to 2000 ms for every screen built on this class.
        Global.REGION_DELAY = 2000L
        EventBus.getDefault().register(this)
    }

    /**
     * Captures the decoded FPV frame at the decoder's video size, only while sFpvView is visible
     * and on API 24 or higher; on older versions nothing happens. mediaHelper must exist, so this
     * fits the MediaHelper paths.
     */
    fun takePicture() {
        if (findViewById<View>(R.id.sFpvView).visibility == View.VISIBLE) {
            val bitmap = Bitmap.createBitmap(mediaHelper!!.VIDEO_WIDTH, mediaHelper!!.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PixelCopy.request(findViewById<View>(R.id.sFpvView) as SurfaceView, bitmap,
                        { copyResult -> saveCapture(bitmap, copyResult) },
                        Handler(Looper.getMainLooper()))
            }
        }
    }

    /**
     * Only a successful copy is saved; any other result drops the bitmap.
     */
    private fun saveCapture(bitmap: Bitmap, copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            ImageUtils.saveBitmap(bitmap)
        }
    }

    /**
     * The stream-rate change was refused or timed out: it is sent again with the same values.
     */
    fun onOpenRcFailed(userName: String?, res: String?, enable: Int) {
        updateStreamRate(userName, res, enable)
    }

    /**
     * Null user name or result become empty strings before they go to the command listener.
     */
    fun updateStreamRate(userName: String?, res: String?, enable: Int) {
        VehicleApi.getApi(drone).updateVehicleDataStreamRate(enable, OpenRcCommandListener(enable, this, userName.orEmpty(), res.orEmpty()))
    }

    /**
     * remoteType 7 path: a serial port at 4,000,000 baud feeds FPVVideoClient, which draws through
     * H12VideoDelegate. A failed open is only printed, and serialPortControl is created anyway.
     */
    private fun initSerialVideo(surface: GLHttpVideoSurface) {
        serialPortConnection = SerialPortConnection.newBuilder("", 4000000).flags(8192).build()
        serialPortConnection?.setDelegate(object : SerialPortConnection.Delegate {
            // The delegate can fire before fpvVideoClient is assigned below, hence the null
            // checks.
            override fun connect() {
                if (fpvVideoClient != null) {
                    fpvVideoClient!!.startPlayback()
                }
            }

            override fun received(bytes: ByteArray, size: Int) {
                if (fpvVideoClient != null) {
                    fpvVideoClient!!.received(bytes, size)
                }
            }
        })
        fpvVideoClient = FPVVideoClient()
        fpvVideoClient!!.setDelegate(H12VideoDelegate(this, surface))
        try {
            if (serialPortConnection != null) {
                serialPortConnection!!.openConnection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        serialPortControl = SerialPortControl(serialPortConnection)
    }

    /**
     * remoteType 0 path: USB serial H264 chunks go to FPVVideoClient with offset 4 and are drawn
     * through T12VideoDelegate. The link opens later, in usbConnectListener.onConnect, after
     * USBMonitor finds a device that matches the XML filter.
     */
    fun initT12Video(surface: GLHttpVideoSurface) {
        usbSerialConnection = UsbSerialConnection(this)
        usbSerialConnection!!.setDelegate(object : UsbSerialConnection.Delegate {
            override fun onH264Received(bytes: ByteArray, size: Int) {
                if (fpvVideoClient != null) {
                    fpvVideoClient?.received(bytes, 4, size)
                }
            }

            override fun onDebugReceived(bytes: ByteArray) {}
            override fun onDataReceived(bytes: ByteArray) {}
            override fun onGPSReceived(bytes: ByteArray) {}
        })
        fpvVideoClient = FPVVideoClient()
        fpvVideoClient?.setDelegate(T12VideoDelegate(this, surface))
        usbSerialControl = UsbSerialControl(usbSerialConnection)
        usbMonitor = USBMonitor(this, usbConnectListener)
        val filters = DeviceFilter.getDeviceFilters(this, R.xml.device_filter)
        usbMonitor!!.setDeviceFilter(filters)
        usbMonitor!!.register()
    }

    /**
     * A null device never matches, even when no device is open.
     */
    private fun isSameDevice(device: UsbDevice?): Boolean {
        return device != null && device == usbDevice
    }

    /**
     * Synchronized on the activity. Close errors are only printed, playback stops and usbDevice is
     * cleared so that onAttach will request a device again.
     */
    @Synchronized
    private fun closeUsbVideo() {
        if (usbSerialConnection != null) {
            try {
                usbSerialConnection!!.closeConnection()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fpvVideoClient?.stopPlayback()
        usbDevice = null
    }

    /**
     * In the main UI all fragments are hidden; otherwise, when the main card is hidden and the
     * task list is visible, fragment 2 and the FPV view are shown.
     */
    private fun showMainOrFpv() {
        if (Global.isUIMain) {
            hideAllFragment()
        } else {
            if (mainCardFragment!!.isHidden
                    && !taskListComp!!.isHidden) {
                showFragment(2)
                showFpv()
            }
        }
    }

    /**
     * Level 1 starts the mission (or controls the running AB mission), level 2 shows a warning dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAlt(altData: AltEvent) {
        // Flight mode 23 is handled as a running mission: instead of a new start, a control
        // command with a direction is sent, in the multi-aircraft branch and in the
        // single-aircraft branch alike.
        if (altData.level == 1) {
            if (Global.isMulti) {
                val fleetClient = dpApp.clientManager
                val mData = fleetClient.mapData[Global.fcid]
                if (mData!!.flihgt_mode.toInt() != 23) {
                    showMainOrFpv()
                    val alt = altData.alt
                    val space = altData.space
                    val isIs3d = altData.isIs3d
                    // Starts every fleet member except those with break flag 0 and a navigation
                    // index above 1, which are counted. When every member is skipped, a prompt
                    // tells the user. Each listener gets the isFlying value of the selected
                    // aircraft.
                    if (altData.isMulti) {
                        var num = 0
                        for ((key, _) in fleetClient.mapData.entries) {
                            val mTaskData = fleetClient.mapTaskData[key]
                            val breakPoint: Byte? = mTaskData?.mission_break_flag
                            val mission_nav_index = mTaskData?.mission_nav_index
                            if (breakPoint != null && breakPoint == 0.toByte()) {
                                if (mission_nav_index!! > 1) {
                                    num++
                                    continue
                                }
                            }
                            fleetClient.startMission(key, createMissionListener(space, mData.isFlying), alt, isIs3d)
                        }
                        if (num == fleetClient.mapData.size) {
                            val voicePromptView = findViewById<VoicePromptView>(R.id.voicePromptView)
                            val str = BaseApp.getResString(R.string.multi_tip)
                            voicePromptView!!.addItemData(str, 2)
                        }
                    } else {
                        fleetClient.startMission(Global.fcid!!, createMissionListener(space, mData.isFlying), alt, isIs3d)
                    }
                } else {
                    // A pending direction adjustment chooses -1 for left and 1 otherwise; without
                    // one the stored direction is used, or -1 when the aircraft has no task data.
                    val AB: Byte
                    if (Global.isDirAdjust) {
                        AB = if (Global.isLeft) -1 else 1
                    } else {
                        val mTaskData = fleetClient.mapTaskData[Global.fcid]
                        AB = if (mTaskData != null) mTaskData.abpoint_direction else (-1).toByte()
                    }
                    fleetClient.doControlMission(Global.fcid!!, 3f, AB, 20f, createControlListener())
                }
            } else {
                val vState = dpApp.drone.getAttribute<State?>("com.raltatix.services.android.lib.attribute.STATE")
                val mTaskStatus = dpApp.drone.getAttribute<TaskStatus?>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
                // Single aircraft: the STATE attribute must be present, since its flight mode
                // decides between start and control.
                if (vState!!.flightMode != 23) {
                    showMainOrFpv()
                    val alt = altData.alt
                    val space = altData.space
                    val isIs3d = altData.isIs3d
                    MissionApi.getApi(drone).startMission(createMissionListener(space, vState.isFlying), alt, isIs3d)
                } else {
                    val AB: Byte
                    if (Global.isDirAdjust) {
                        AB = if (Global.isLeft) -1 else 1
                    } else {
                        AB = mTaskStatus!!.ab_direction
                    }
                    MissionApi.getApi(dpApp.drone)
                            .doControlMission(3f, AB, 20f, createControlListener())
                }
            }
        } else if (altData.level == 2) {
            // Level 2 shows the event's log text in a warning dialog.
            val logMessage = altData.logMessage
            val dialogWarn = DialogWarn()
            dialogWarn.setLogMessage(logMessage)
            dialogWarn.show(supportFragmentManager, "dialogWarn")
        }
    }

    /**
     * Success clears the pending direction adjustment and shows a prompt only while the aircraft
     * is not flying; errors and timeouts always show a prompt.
     */
    private fun createControlListener(): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                Global.isDirAdjust = false
                val attribute = dpApp.drone.getAttribute<State?>("com.raltatix.services.android.lib.attribute.STATE")
                if (attribute != null && !attribute.isFlying) {
                    voicePromptView!!.addItemData(BaseApp.getResString(R.string.excute_success), 3)
                }
            }

            override fun onError(i: Int) {
                voicePromptView!!.addItemData(BaseApp.getResString(R.string.excute_fail), 2)
            }

            override fun onTimeout() {
                voicePromptView!!.addItemData(BaseApp.getResString(R.string.excute_timeout), 2)
            }
        }
    }

    /**
     * Listener for a mission start. On success it clears the selected aircraft's pending route
     * points, marks the ground item as edited and reads, then resets, the map's start-back flag.
     * On the ground the resume fields and the map are cleared after 200 ms. With start-back, roll
     * waypoints built from the resume point are uploaded and, when auto-start is on and the
     * aircraft is flying, started.
     */
    private fun createMissionListener(space: Float, isFlying: Boolean): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                val map = mapFragment!!.multiDronePolygonLine
                val points = map!!.getCurrentPoints(Global.fcid!!)
                groundItem!!.isEditined = true
                map.deletePointsByIndex(Global.fcid!!, 0, points.size)
                val isStartBack = mapFragment!!.isStartBack
                mapFragment!!.isStartBack = false
                if (isFlying) {
                    val voicePromptView = findViewById<VoicePromptView>(R.id.voicePromptView)
                    val str = BaseApp.getResString(R.string.excute_success)
                    voicePromptView.addItemData(str, VoicePromptView.TIP_SUCCESS)
                    Global.isStart = true
                } else {
                    // The 200 ms delay means the resume fields are still intact when the
                    // start-back branch below reads them for insertTaskWayPoints.
                    dpApp.handler.postDelayed({
                        mis_lat = 0
                        mis_lng = 0
                        mis_alt = 0f
                        mis_nav = 0
                        mis_flag = 0
                        initRouteComp()
                        mapFragment!!.clearPoints()
                        mapFragment!!.isRTL = false
                    }, 200)
                }
                if (!isStartBack) {
                    mapFragment!!.removeLeader(Global.fcid!!)
                } else {
                    val zoneList = groundItem!!.zoneList
                    val rollWayPoint = WayPointModifyUtils.insertTaskWayPoints(zoneList,
                            mis_lat,
                            mis_lng,
                            mis_alt,
                            mapFragment!!.missionSender,
                            -1,
                            Global.CMD_WP_ROUTE_TYPE_ROLL,
                            Global.is3d,
                            9)
                    mapFragment!!.mapSpray_check(rollWayPoint, Global.fcid!!)
                    if (groundItem!!.isEditined) {
                        MissionApi.getApi(drone).setMission(rollWayPoint, true)
                    }
                    if (Global.isAutoStart && isFlying) {
                        MissionApi.getApi(dpApp.drone).startMission(true, true,
                                object : AbstractCommandListener() {
                                    override fun onSuccess() {
                                        Global.isStartBack = false
                                    }

                                    override fun onError(i: Int) {
                                        BaseApp.toast(R.string.back_error)
                                    }

                                    override fun onTimeout() {
                                        BaseApp.toast(R.string.back_timeout)
                                    }
                                })
                    }
                }
                // Cancels any pending failure post once the mission has started.
                dpApp.handler.removeCallbacks(onFailedRunnable)
            }

            override fun onError(i: Int) {
                val voicePromptView = findViewById<VoicePromptView>(R.id.voicePromptView)
                val str = BaseApp.getResString(R.string.excute_fail)
                voicePromptView.addItemData(str, VoicePromptView.TIP_ERROR)
            }

            override fun onTimeout() {
                val voicePromptView = findViewById<VoicePromptView>(R.id.voicePromptView)
                val str = BaseApp.getResString(R.string.excute_timeout)
                voicePromptView.addItemData(str, VoicePromptView.TIP_ERROR)
            }
        }
    }

    /**
     * Pump calibration listener that resends the same liters on each timeout and passes itself
     * again, so it retries until success or error.
     */
    private fun createCalListener(liters: Float): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {}
            override fun onError(i: Int) {}
            override fun onTimeout() {
                if (Global.isMulti) {
                    dpApp.clientManager.doPumpCalibration(Global.fcid, liters, 2, this)
                } else {
                    VehicleApi.getApi(drone).startSprayCalbration(this, liters, 2)
                }
            }
        }
    }

    /**
     * Only autopilot messages are handled; their id, level and text go to showWarnLogs with no
     * drone name.
     */
    override fun onDroneEvent(event: String, extras: Bundle) {
        when (event) {
            "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE" -> {
                val warnID = extras.getInt("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_ID")
                val level = extras.getInt("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_LEVEL")
                val content = extras.getString("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE")
                showWarnLogs(level, warnID, content, null)
            }
        }
    }

    /**
     * Requires groundListComp, which initFragments creates.
     */
    val selectGroundItem: GroundItem?
        get() = groundListComp!!.getSelectItem()

    /**
     * Multi mode only: arming clears that aircraft's path and reads the main parameters; disarming
     * shows its flight time with the fleet's name for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMainData(multiEvent: MultiEvent) {
        Timber.d("\u6e05\u9664\uff1amultiEvent,%s", multiEvent.mainData.fcid)
        if (Global.isMulti) {
            val mainData = multiEvent.mainData
            val nameMap = dpApp.clientManager.mapDroneName
            if (mainData.isArmed) {
                mapFragment?.clearMultiPath(mainData.fcid)
                getMainParams()
            } else {
                val startTime: Long = mainData.startTime
                val endFlyTime: Long = mainData.endFlyTime
                val plane = nameMap[mainData.fcid]
                showFlightTime(startTime, endFlyTime, plane?.dronename)
            }
        }
    }

    /**
     * Requests the return point with argument 1 and draws it on the UI thread, then reads the
     * avoidance parameter, plus the RTK mode parameter when the firmware check passes and the
     * version is at least 190806.
     */
    protected fun getMainParams() {
            if (Global.isMulti) {
                val fleetClient = dpApp.clientManager
                fleetClient.getReturnPoint(1.toByte(), object : AMultiReturnListener() {
                    override fun onSuccess(flightMode: Byte, lat: Int, lng: Int, fcId: String) {
                        runOnUiThread { mapFragment!!.drawMultHomePoint(flightMode, lat, lng, fcId) }
                    }
                })
                val params = ArrayList<Parameter>()
                params.add(mainParamDtas!!.avoidEnable)
                val firmType = aPiData.firmType
                val fc_version = aPiData.fc_version
                if (firmType.contains("") && fc_version >= 190806) params.add(mainParamDtas!!.navRtkMode)
                ParamsUtil.readP(params, drone)
            } else {
                VehicleApi.getApi(drone).getReturnPoint(1.toByte(),
                        object : AbstractReturnListener() {
                            override fun onSuccess(flightMode: Byte, lat: Int, lng: Int) {
                                runOnUiThread { mapFragment!!.drawHomePoint(flightMode, lat, lng) }
                            }
                        })
                val params = ArrayList<Parameter>()
                params.add(mainParamDtas!!.avoidEnable)
                val status = drone.getAttribute<DroneStatus?>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                val firemark = status!!.firmwareVersion
                val fc_version = aPiData.fc_version
                if (firemark.contains("") && fc_version >= 190806) params.add(mainParamDtas!!.navRtkMode)
                ParamsUtil.readP(params, drone)
            }
        }

    /**
     * warnID is a string resource id. Levels 2 and 4 add a prompt, level 5 adds one and speaks it,
     * and level 6 sets the header and speaks. Levels 2, 4 and 5 share a 500 ms throttle whose time
     * is updated even when a message is suppressed. Example: messages at 0, 300 and 600 ms show
     * only the first, because 600 - 300 is still under 500.
     */
    protected fun showWarnLogs(level: Int, warnID: Int, msg: String?, name: String?) {
        val voicePromptView = voicePromptView
        when (level) {
            2, 4 -> {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastToastTime > 500) {
                    if (level == 2) {
                        if (name == null) voicePromptView!!.addItemData(resources.getString(warnID), 3) else voicePromptView!!.addItemData(name + "," + resources.getString(warnID), 3)
                    } else {
                        if (name == null) voicePromptView!!.addItemData(resources.getString(warnID), 3) else voicePromptView!!.addItemData(name + "," + resources.getString(warnID), 3)
                    }
                }
                lastToastTime = currentTime
                // The password dialog opens once per raised isPsw flag, since the flag is cleared
                // first.
                if (warnID == R.string.warn58 && Global.isPsw) {
                    Global.isPsw = false
                    ConfirmFccPwdDialog.show(this, false, null)
                }
            }
            5 -> {
                // warn121 at level 5 is dropped without touching the throttle time.
                if (warnID == R.string.warn121) {
                    return
                }
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastToastTime > 500) {
                    val str = resources.getString(warnID)
                    if (StringUtil.isNotTrimBlank(str)) {
                        if (name == null) voicePromptView!!.addItemData(str, 1) else voicePromptView!!.addItemData(name + "," + str, 1)
                        val speaker = BDSpeaker.getInstance()
                        speaker?.push(resources.getString(warnID), 3)
                    }
                }
                lastToastTime = currentTime
            }
            // Level 6 is not throttled and replaces the header text.
            6 -> {
                val strs = resources.getString(warnID)
                if (StringUtil.isNotTrimBlank(strs)) {
                    voicePromptView!!.showHeadItemData()
                    if (name == null) voicePromptView.setHeadItemData(strs) else voicePromptView.setHeadItemData(name + "," + strs)
                    val speaker = BDSpeaker.getInstance()
                    speaker?.push(resources.getString(warnID), 3)
                }
            }
        }
    }

    /**
     * current_battery is read as the flow calibration state: 1 running, 2 success, 3 failure.
     * Success and failure are announced only right after state 1, and running only when entered
     * from 0, 2 or 3, so repeated reports do not repeat prompts. In single mode with automatic
     * FPV, a direction change also switches the camera.
     */
    protected fun doPumpCalibrate(current_battery: Int, fpvDir: Int) {
        val voicePromptView = voicePromptView
        if (current_battery == 2 && flowCalibrateState == 1) {
            voicePromptView!!.addItemData(BaseApp.getResString(R.string.flow_calbrate_success), 3)
            BaseApp.toast(R.string.flow_calbrate_success)
        } else if (current_battery == 3 && flowCalibrateState == 1) {
            voicePromptView!!.addItemData(BaseApp.getResString(R.string.flow_calbrate_fail), 3)
            BaseApp.toast(R.string.flow_calbrate_fail)
        } else if (current_battery == 1 && (flowCalibrateState == 0 || flowCalibrateState == 3 || flowCalibrateState == 2)) {
            voicePromptView!!.addItemData(BaseApp.getResString(R.string.flow_calbrating), 3)
            BaseApp.toast(R.string.flow_calbrating)
        }
        flowCalibrateState = current_battery
        if (!Global.isMulti && Global.isFpvAuto) {
            Timber.d("", fpvDir, endFpvDir)
            if (endFpvDir == -1 && fpvDir == 1) {
                toggleCamera(true)
            }
            if (endFpvDir == 1 && fpvDir == -1) {
                toggleCamera(false)
            }
            endFpvDir = fpvDir
        }
    }

    /**
     * Flips the global flash flag and shows the matching button level.
     */
    protected fun initFlash() {
        Global.isFlashOn = !Global.isFlashOn
        if (Global.isFlashOn) {
            tbFlash?.setImageLevel(1)
        } else {
            tbFlash?.setImageLevel(0)
        }
    }

    /**
     * Online, the block is added to the list with an area computed from its WGS border points;
     * offline, the presenter stores it. Both paths then clear the saved ground info so that
     * jumpMod does not load it again.
     */
    private fun saveGroundItem(groundItem: GroundItem) {
        val isEditable = groundItem.isEditable
        val points = LinkedList<Point>()
        for (t in groundItem.borderPoints) {
            val latLngForMap = t.latLngForMap
            points.add(Point(MercatorProjection.longitudeToX(latLngForMap.longitude),
                    MercatorProjection.latitudeToY(latLngForMap.latitude)))
        }
        if (CommonUtil.isNetworkConnected(this)) {
            val latLongs = ArrayList<LatLong>()
            for (borderPoint in groundItem.borderPoints) {
                latLongs.add(LatLong(borderPoint.wgsLatLng.latitude, borderPoint.wgsLatLng.longitude))
            }
            val area = IMapUtils.computeArea(latLongs)
            groundListComp!!.addBlock(groundItem, isEditable, area, 2)
            AppPrefs.getInstance().saveGroundInfo(null)
        } else {
            recordPresenter!!.saveOfflineGroundData(groundItem, isEditable)
            AppPrefs.getInstance().saveGroundInfo(null)
        }
    }

    /**
     * Multi mode reads flow and area from the fleet data of the selected aircraft, single mode
     * from the status and pump attributes. Times are stored in seconds, for example 1700000000123
     * ms becomes 1700000000.
     */
    private fun createWorkReportModel(): WorkReportModel {
        val fcId: String
        val sprayerVol: Float
        val sprayerArea: Int
        if (Global.isMulti) {
            fcId = aPiData.fcId
            val data = dpApp.clientManager.mapData[Global.fcid]
            sprayerVol = data!!.sprayer_vol
            sprayerArea = data.sprayer_area.toInt()
        } else {
            val status = drone.getAttribute<DroneStatus?>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            val pump = drone.getAttribute<Pump?>("com.raltatix.services.android.lib.attribute.PUMP")
            fcId = status!!.firemware
            sprayerVol = pump!!.sprayer_vol
            sprayerArea = status.aream
        }
        val loginInfo = AppPrefs.getInstance().loginInfo
        val model = WorkReportModel()
        model.flyTime = TimeUtils.stringForTime(endFlyTime - startFlyTime)
        model.startFlyTime = startFlyTime / 1000
        model.endFlyTime = endFlyTime / 1000
        model.droneId = fcId
        model.totalFlowCap = sprayerVol
        model.workArea = sprayerArea
        if (groundItem != null) {
            model.cropName = groundItem!!.crop
        }
        model.sprayDosage = spraying_unit
        model.pumpType = pumpType
        if (loginInfo != null) {
            val nickname = loginInfo.nickname
            model.username = loginInfo.userName
            model.nickname = nickname
        }
        return model
    }

    /**
     * For type 0, a dosage that differs from the model's value and falls between 4 and 30 gallons
     * (both converted by UnitUtils) starts a pump calibration with mode 2 and the dosage in
     * liters; the popup closes in every case. Any other type only refreshes the view.
     */
    private fun onWorkReportConfirm(model: WorkReportModel?, type: Int, sprayDose: String) {
        if (type == 0) {
            if (model != null) {
                val totalFlowCapTwo = model.totalFlowCapTwo
                if (StringUtil.isNotTrimBlank(totalFlowCapTwo) && StringUtil.isNotTrimBlank(sprayDose)
                        && totalFlowCapTwo != sprayDose) {
                    val dose = sprayDose.toFloatOrNull()?.toDouble()
                    val min = UnitUtils.convertGalToL(4.0, true)
                    val max = UnitUtils.convertGalToL(30.0, true)
                    // out-of-range values, and text that is no number, close the report without calibrating
                    if (dose == null || dose < min || dose > max) {
                        workReportPopup!!.dismiss()
                        return
                    }
                    val liters = UnitUtils.convertGalToL(dose, false)
                    if (Global.isMulti) {
                        dpApp.clientManager.doPumpCalibration(Global.fcid, liters.toFloat(), 2, createCalListener(liters.toFloat()))
                    } else {
                        VehicleApi.getApi(drone).startSprayCalbration(createCalListener(liters.toFloat()), liters.toFloat(), 2)
                    }
                }
            }
            workReportPopup!!.dismiss()
        } else {
            workReportView!!.refreshView()
        }
    }

    /**
     * At most one report popup is shown at a time. It is full-screen (-1 is MATCH_PARENT) and
     * focusable, anchored below recyTopBar with gravity 17, the value of Gravity.CENTER.
     */
    protected fun showWorkReportPop(viewType: Int, recyTopBar: View) {
        if (workReportPopup != null && workReportPopup!!.isShowing) {
            return
        }
        workReportView = WorkReportView(this)
        val model = createWorkReportModel()
        workReportView!!.setViewData(viewType, model)
        workReportView!!.setOnConfirmListener { i, sprayDose -> onWorkReportConfirm(model, i, sprayDose) }
        workReportPopup = PopupWindow(workReportView, -1, -1, true)
        workReportPopup!!.animationStyle = R.style.anim_left_right_translate
        workReportPopup!!.isOutsideTouchable = false
        workReportPopup!!.setBackgroundDrawable(BitmapDrawable())
        workReportPopup!!.setOnDismissListener { }
        PopupWindowCompat.showAsDropDown(workReportPopup!!, recyTopBar, 0, 0, 17)
    }

    /**
     * Records the flight first, so that the report model built next sees the new start and end
     * times.
     */
    fun uploadArmData() {
        uploadRecord()
        val view = findViewById<View>(R.id.recyTopBar)
        showWorkReportPop(0, view!!)
    }

    /**
     * Sets the end time from the phone clock, replaces it with the aircraft UTC time when that is
     * past the threshold, and switches back to the phone clock when Global.isPhoneTime is set; the
     * start comes from aPiData.
     */
    protected fun uploadRecord() {
        endFlyTime = System.currentTimeMillis()
        val utcTime = drone.getAttribute<DroneStatus?>("com.raltatix.services.android.lib.attribute.DRONESTATUS")!!.utc_time
        // only trust the aircraft clock when it reports a plausible time
        if (utcTime > 1646372215387L) {
            endFlyTime = utcTime
        }
        if (Global.isPhoneTime) {
            endFlyTime = System.currentTimeMillis()
        }
        startFlyTime = aPiData.startTime
        val time = TimeUtils.stringForTime(endFlyTime - startFlyTime)
        voicePromptView!!.showHeadItemData()
        voicePromptView!!.setHeadItemData(BaseApp.getResString(R.string.total_flight_time) + time)
        // Each upload has its own try, so a failure in one does not stop the other.
        if (isBDUse) {
            try {
                recordPresenter!!.sendAreaMessage(drone, startFlyTime, endFlyTime, bdInfo!!, groundItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (isIotUse) {
            try {
                recordPresenter!!.insertRecord(drone, startFlyTime, endFlyTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the mod by reflection, so the class needs a constructor that takes a Context; if that
     * fails the stack is left as it was and null is returned. Lifecycle order: pause the old top,
     * add to the stack and the container, then attach and resume the new top.
     */
    fun <T : BaseMod<*>> pushMod(baseModClass: Class<T>): T? {
        var mod: T? = null
        try {
            val constructor = baseModClass.getDeclaredConstructor(Context::class.java)
            mod = constructor.newInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mod != null) {
            if (modsStack.size > 0) modsStack.peek().onPause()
            modsStack.add(mod)
            modsWrap?.addView(mod)
            modsStack.peek().onAttach()
            modsStack.peek().onResume()
        }
        return mod
    }

    /**
     * The stack must not be empty, since peek throws on an empty stack. Removing the top goes
     * through popMod, which resumes the next mod; a mod lower down is detached and removed with no
     * pause or resume calls.
     */
    fun removeMod(mod: BaseMod<*>) {
        if (modsStack.peek() == mod) popMod() else if (modsStack.remove(mod)) {
            mod.onDetach()
            modsWrap?.removeView(mod)
        }
    }

    /**
     * Does nothing when the stack is empty; after a pop, the new top is resumed.
     */
    fun popMod() {
        if (modsStack.size > 0) {
            modsStack.peek().onPause()
            modsStack.peek().onDetach()
            modsWrap?.removeView(modsStack.peek())
            modsStack.pop()
            if (modsStack.size > 0) modsStack.peek().onResume()
        }
    }

    /**
     * Searches from the top of the stack down on a reversed copy, so the newest match wins;
     * classes are compared by exact name, so subclasses do not match.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseMod<*>> getMod(tClass: Class<T>): T? {
        val tempModsStack = Stack<BaseMod<*>>()
        tempModsStack.addAll(modsStack)
        Collections.reverse(tempModsStack)
        for (mod in tempModsStack) {
            if (mod.javaClass.name == tClass.name) return mod as T
        }
        return null
    }

    /**
     * Switches the camera over the serial link when it is connected and RC is enabled.
     *
     * @param isHead true selects the first camera
     */
    protected fun toggleCamera(isHead: Boolean) {
        // Only the serial-port path (remoteType 7) has a connection, so on the other paths nothing
        // is sent.
        if (serialPortConnection != null) {
            val isConnection = serialPortConnection!!.isConnection
            val setting = DataUtils.isRcEnable()
            if (isConnection && setting) {
                Global.isHead = isHead
                if (isHead) {
                    Timber.d("")
                    if (serialPortConnection != null) {
                        serialPortConnection!!.sendData("AT+SWITCH -d0\r\n".toByteArray(Charsets.UTF_8))
                    }
                } else {
                    Timber.d("")
                    if (serialPortConnection != null) {
                        serialPortConnection!!.sendData("AT+SWITCH -d1\r\n".toByteArray(Charsets.UTF_8))
                    }
                }
            }
        }
    }

    /**
     * Keeps the screen on and hides the status bar for every screen built on this class.
     */
    private fun setupWindowFlags() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * remoteType 1 gives the surface to the USB connection manager and 2 starts a PlayerThread
     * once; both require an API level above 19.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (remoteType != 6) {
            if (remoteType == 1) {
                val surfaceTexture = texture!!.surfaceTexture
                if (surfaceTexture != null) {
                    this.surface = Surface(surfaceTexture)
                }
                if (Build.VERSION.SDK_INT > 19) {
                    mUsbConnectionManager!!.notifySurfaceCreate(this.surface)
                }
            } else if (remoteType == 2) {
                val surfaceTexture = texture!!.surfaceTexture
                if (surfaceTexture != null) {
                    this.surface = Surface(surfaceTexture)
                }
                if (playerThread == null) {
                    if (Build.VERSION.SDK_INT > 19) {
                        playerThread = PlayerThread(this.surface)
                        playerThread!!.start()
                    }
                }
            }
        }
    }

    /**
     * Returning false leaves the SurfaceTexture to be released by the caller, not by the
     * TextureView; for type 2 the player thread is interrupted and the Surface wrapper released.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (remoteType != 6) {
            if (remoteType == 1) {
                if (Build.VERSION.SDK_INT > 19) {
                    mUsbConnectionManager!!.notifySurfaceDestroy(this.surface)
                }
            } else if (remoteType == 2) {
                if (playerThread != null) {
                    playerThread!!.interrupt()
                    playerThread = null
                }
                if (this.surface != null) {
                    this.surface!!.release()
                    this.surface = null
                }
            }
        }
        return false
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    protected fun onBaseMapLoaded() {}

    /**
     * Avoidance from aPiData, from this activity or from the radar's own flag shows the radar
     * through the presenter; otherwise the view is hidden.
     */
    protected fun updateRadarView(radarView: RadarView, radar: Radar, isArm: Boolean, autoPilot: Int) {
        val avoid = aPiData.isAvoid
        val mult_avoid_on = radar.mult_avoid_on.toInt()
        if (avoid || this.isAvoid || mult_avoid_on == 1) {
            recordPresenter!!.dealAvoidRadar(radar, radarView, isArm, autoPilot)
        } else {
            radarView.hideRadarView()
        }
    }

    private inner class SeedTaskRunnable internal constructor(private val activity: BaseModActivity) : TimerTask() {
        override fun run() {
            if (activity.dpApp.perferences.sprayPump < 0) return
        }
    }

    /**
     * Forwards decoder configuration and frames from FPVVideoClient to the GL surface for the
     * serial path; data packets are ignored.
     */
    private inner class H12VideoDelegate(activity: BaseModActivity, surface: GLHttpVideoSurface) : FPVVideoClient.Delegate {
        private val surface: GLHttpVideoSurface?
        val activity: BaseModActivity
        override fun onVideoConfigured(width: Int, height: Int, frameRate: Int, extra: ByteArray?) {
            if (surface != null) {
                surface.configure(width, height, frameRate, extra)
            }
        }

        override fun onVideoGot(offset: Int, bytes: ByteArray?, size: Int) {
            if (surface != null) {
                surface.received(offset, bytes, size)
            }
        }

        override fun onDataGot(data: ByteArray?, size: Int) {
        }

        init {
            this.surface = surface
            this.activity = activity
        }
    }

    /**
     * Same forwarding for the USB serial path, which also reads state from data packets.
     */
    private inner class T12VideoDelegate(activity: BaseModActivity, surface: GLHttpVideoSurface) : FPVVideoClient.Delegate {
        private val surface: GLHttpVideoSurface?
        val activity: BaseModActivity
        override fun onVideoConfigured(width: Int, height: Int, frameRate: Int, extra: ByteArray?) {
            if (surface != null) {
                surface.configure(width, height, frameRate, extra)
            }
        }

        override fun onVideoGot(offset: Int, bytes: ByteArray?, size: Int) {
            if (surface != null) {
                surface.received(offset, bytes, size)
            }
        }

        /**
         * Skips a 17-byte header and splits the rest at commas; with at least four fields, the
         * second is parsed as the state. Example: "a,1,b,c" sets state 1. Packets shorter than 17
         * bytes or a non-numeric second field throw.
         */
        override fun onDataGot(data: ByteArray?, size: Int) {
            val bytes = ByteArray(size - 17)
            System.arraycopy(data, 17, bytes, 0, bytes.size)
            val sr = String(bytes)
            val vs = sr.split(",").toTypedArray()
            if (vs.size >= 4) {
                usbSerialControl!!.setState(vs[1].toInt())
            }
        }

        init {
            this.surface = surface
            this.activity = activity
        }
    }
}
