/*
 * Manages several TCP links to flight controllers, each keyed by an fcid string, and turns the
 * MAVLink packets they deliver into per-fcid state objects held in concurrent maps. Every incoming
 * packet passes through onReceived. It feeds the parameter and waypoint managers, hands acks and
 * return-location replies to the two command trackers, and otherwise updates the MainData,
 * TaskData, Radar, JrtkStatus, SmartStatus and RC entries for that fcid before posting EventBus
 * notifications. Outgoing messages are packed, stamped with one shared wrapping sequence counter
 * and written to the matching connection, with an optional listener registered for the reply. A
 * scheduler started in the constructor sends a heartbeat to every connected client each second,
 * and addClient must run before any send for an fcid, because every sender looks the connection up
 * in clientMaps.
 */
package com.calmevel.android.k3a.agriculture.multi.utils

import android.os.Handler
import android.text.TextUtils

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.MAVLinkPacket
import com.MAVLink.Messages.ardupilotmega.mavlink_ap_adc
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t
import com.MAVLink.Messages.ardupilotmega.msg_app_main
import com.MAVLink.Messages.ardupilotmega.msg_app_main2_t
import com.MAVLink.Messages.ardupilotmega.msg_avoid_backward_radar_status_t
import com.MAVLink.Messages.ardupilotmega.msg_command_ack
import com.MAVLink.Messages.ardupilotmega.msg_command_long
import com.MAVLink.Messages.ardupilotmega.msg_data64
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat
import com.MAVLink.Messages.ardupilotmega.msg_jrtk_status
import com.MAVLink.Messages.ardupilotmega.msg_kbox_status
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id
import com.MAVLink.Messages.ardupilotmega.msg_set_mode
import com.MAVLink.Messages.ardupilotmega.msg_statustext
import com.MAVLink.Messages.ardupilotmega.msg_sys_status
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.event.MultiEvent
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.http.modle.entity.Plane
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.k3a.maps.proxy.mission.MissionProxy
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.raltatix.services.android.lib.model.ICommandListener
import com.raltatix.services.android.lib.model.IMissionStateListener
import com.raltatix.services.android.lib.model.IMultiReturnListener
import com.raltatix.services.android.lib.util.CommonUtils

import io.reactivex.disposables.Disposable

import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.MAVLink.WaypointManager
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MultiRate
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MultiTcpClient
import org.britevel.services.android.impl.core.MAVLink.connection.multi.OnMavlinkDataReceived
import org.britevel.services.android.impl.core.drone.manager.DCommandTracker
import org.britevel.services.android.impl.core.drone.manager.DroneCommandTracker
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager
import org.britevel.services.android.impl.core.drone.variables.RC
import org.britevel.services.android.impl.core.firmware.FirmwareType
import org.britevel.services.android.impl.utils.CommonApiUtils
import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * The handler is handed to the trackers and managers built in init and must not be null, because
 * DCommandTracker receives it through a non-null assertion. The object registers itself as the
 * data listener of each connection it opens and serves as the view for both presenters.
 */
class ClientManager(handler: Handler?) : OnMavlinkDataReceived, ITaskView {
    /**
     * Connection per fcid. Values are cast to MulitiTcpConnection wherever they are read, so each
     * stored value must be both a Thread and a MulitiTcpConnection, as the ones addClient stores
     * are. The map is synchronized, but iterating it needs a lock on the map itself, which
     * sendHeartbeatToAll takes while copying.
     */
    var clientMaps: MutableMap<String, Thread> = Collections.synchronizedMap(HashMap())
    /**
     * Sequence number stamped on packets by sendCommand and sendMavCommonMessage. It runs from 0
     * to 255 and wraps, so 255 becomes 0 after the next send. It advances only when a packet is
     * actually written to a connection.
     */
    private var sequence = 0
    /**
     * Per-fcid state. addClient fills these maps with fresh objects, adaData replaces entries,
     * onReceived mutates the stored objects in place and onDisconnected removes them, so readers
     * see updates through the same instances.
     */
    val mapDroneName = ConcurrentHashMap<String, Plane?>()
    val mapData = ConcurrentHashMap<String, MainData>()
    val mapTaskData = ConcurrentHashMap<String, TaskData?>()
    val mapRadar = ConcurrentHashMap<String, Radar?>()
    val mapRtk = ConcurrentHashMap<String, JrtkStatus?>()
    val mapSmart = ConcurrentHashMap<String, SmartStatus?>()
    val mapRc = ConcurrentHashMap<String, RC?>()
    /**
     * Stream rates per fcid. While an entry exists, handleHeartbeat re-sends the stream requests
     * on each qualifying heartbeat. A task status message removes the entry.
     */
    private val mapRate = ConcurrentHashMap<String, MultiRate?>(2)
    /**
     * fcid of the connection that sent the most recent status text. It is set only in onReceived,
     * just before the autopilot message event is posted.
     */
    var curFcID = ""
        private set
    /**
     * Single instance returned by getParameters and refreshed on each call.
     */
    private val parameters = Parameters()
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this object. Toasts and the Global flag resets run on that thread.
     */
    private val mainHandler = Handler()
    private val droneCommandTracker: DroneCommandTracker
    private val commandTracker: DCommandTracker
    private val waypointManager: WaypointManager
    private val parameterManager: ParameterManager
    private val apiData: APiData
    /**
     * Cleared by handleCalibrationStatus when a final calibration text arrives. Nothing in this
     * class sets it to true.
     */
    var calibrating = false
    var missionProxy: MissionProxy
    /**
     * Runs heartbeatTask. It is created and shut down only inside setSchedulerRunning.
     */
    private var scheduler: ScheduledExecutorService? = null
    /**
     * These runnables are fixed instances, so removeCallbacks in the delay helpers can cancel an
     * earlier posting of the same task.
     */
    private val smartResetTask = Runnable { resetSmart() }
    private val f9pResetTask = Runnable { resetF9p() }
    private val r906BResetTask = Runnable { reset906B() }
    private val r482ResetTask = Runnable { reset482() }
    private val otherPresenter: OtherPresentImpl = OtherPresentImpl(this)
    private val taskPresenter: TaskPresenterImpl = TaskPresenterImpl(this)
    private val heartbeatTask = Runnable {
        sendHeartbeatToAll(this@ClientManager)
    }

    /**
     * Forwards a command ack to commandTracker, which holds the listeners registered by
     * sendCommand. The number 77 is passed through as given.
     */
    private fun handleCommandAck(ack: msg_command_ack?) {
        if (ack != null) {
            commandTracker.onCommandAck(77,ack)
        }
    }

    /**
     * Passes a return-location reply, together with its fcid, to droneCommandTracker, where
     * sendMavCommonMessage registered the listener.
     */
    private fun handleReturnLocation(rtl: msg_rtl_location?, fcid: String) {
        if (rtl != null) {
            droneCommandTracker.onMultiReturnAck(205, rtl, fcid)
        }
    }

    /**
     * Masking with 0xff turns the signed autopilot byte into the range 0 to 255 before lookup, so
     * a byte of -1 becomes 255.
     */
    private fun handleHeartbeat(heartbeat: msg_heartbeat, fcid: String?) {
        val type = FirmwareType.fromAutopilot(heartbeat.autopilot.toInt() and 0xff)
        // Only the K++ families mark the firmware type and trigger stream re-requests. For these
        // autopilots, every heartbeat re-sends all stream requests while a rate is stored for this
        // fcid.
        if (type.type.startsWith("K++")) {
            apiData?.setFirmType(type.type)
            if(fcid != null){
                val multiRate = mapRate.get(fcid)
                if(multiRate != null){
                    openStream(fcid,multiRate,null)
                }
            }

        }
    }

    /**
     * Removing before posting keeps at most one pending reset, so each call pushes the reset out
     * to the full delay from now.
     */
    private fun delayF9pReset(delay: Long) {
        mainHandler.removeCallbacks(f9pResetTask)
        mainHandler.postDelayed(f9pResetTask, delay)
    }

    /**
     * Same debounce as delayF9pReset, applied to the 906B flag.
     */
    private fun delay906BReset(delay: Long) {
        mainHandler.removeCallbacks(r906BResetTask)
        mainHandler.postDelayed(r906BResetTask, delay)
    }

    /**
     * Same debounce as delayF9pReset, applied to the 482 flag.
     */
    private fun delay482Reset(delay: Long) {
        mainHandler.removeCallbacks(r482ResetTask)
        mainHandler.postDelayed(r482ResetTask, delay)
    }

    /**
     * Derives flight and arm state from two values: the system_status the heartbeat branch stored
     * just before this call, and the status saved at the end of the previous call. Each flag is
     * mirrored onto taskData when it exists. Example: 3 followed by 4 sets isFlying and isArmed,
     * stamps startTime and posts a MultiEvent. 4 followed by 5 only clears isFlying and leaves
     * isArmed true, because neither transition matches.
     */
    private fun updateFlightState(mainData: MainData?, taskData: TaskData?) {
        if (mainData != null) {
            val system_status = mainData.system_status
            // 4: active, 3: standby
            if (system_status == 4) {
                mainData.isFlying = true
                if (taskData != null) {
                    taskData.isFlying = true
                }
            } else {
                mainData.isFlying = false
                if (taskData != null) {
                    taskData.isFlying = false
                }
            }
            // Only a direct step from 3 to 4 counts as arming. Passing through any other status in
            // between does not.
            if (mainData.last_system_status == 3 && system_status == 4
            ) {
                mainData.isArmed = true
                if (taskData != null) {
                    taskData.isArmed = true
                }
                mainData.startTime = System.currentTimeMillis()
                Timber.d("startTime=%d,%s", mainData.startTime, mainData.toString())
                val event = MultiEvent()
                event.mainData = mainData
                EventBus.getDefault().post(event)
            }
            if (mainData.last_system_status == 4 && system_status == 3) {
                mainData.endFlyTime = System.currentTimeMillis()
                Timber.d("endTime=%d,%s", mainData.endFlyTime, mainData.toString())
                mainData.isArmed = false
                if (taskData != null) {
                    taskData.isArmed = false
                }
                val event = MultiEvent()
                event.mainData = mainData
                EventBus.getDefault().post(event)
            }
            // Saved last, so both transition checks above compare against the status from the
            // previous heartbeat.
            mainData.last_system_status = system_status
        }
    }

    /**
     * Looks up the connection, stamps the shared sequence and writes the packet. If the fcid has
     * no connection or pack() returns null, nothing is sent, the counter stays where it is and the
     * listener is never registered, so it never hears back. Replies reach a registered listener
     * through handleCommandAck.
     */
    private fun sendCommand(
        fcid: String?,
        cmd: MAVLinkMessage,
        listener: ICommandListener?
    ) {
        val tcpClient = clientMaps[fcid] as MulitiTcpConnection?
        val packet = cmd.pack()
        if (packet != null) {
            packet.seq = sequence
            if (tcpClient != null) {
                tcpClient.sendMavPacket(packet)
                sequence = (sequence + 1) % 256
                if (listener != null) { //存在命令响应
                    commandTracker.onCommandSubmitted(cmd, listener, tcpClient)
                }
            }
        }
    }

    /**
     * The outer check decides which texts post the calibration event. Only final texts clear
     * calibrating: those starting with Calibration, accel-done, or the compass done and error
     * prefixes. The accel-start and compass-doing texts only post the event.
     */
    private fun handleCalibrationStatus(text: String?) {
        //用于传递IMU和多罗方向校准信息
        if (text != null
            && (text.startsWith("Calibration")
                    || text.startsWith("accel-start")
                    || text.startsWith("compass-doing-xy")
                    || text.startsWith("compass-doing-z")
                    || text.startsWith("compass-z-error")
                    || text.startsWith("compass-done-normal")
                    || text.startsWith("compass-done-good")
                    || text.startsWith("compass-done-bad")
                    || text.contains("compass-xy-error")
                    || text.startsWith("accel-done"))
        ) {
            if (text.startsWith("Calibration") || text.startsWith("accel-done")) {
                calibrating = false
            }
            if (text.startsWith("compass-xy-error")
                || text.startsWith("compass-z-error")
                || text.startsWith("compass-done-normal")
                || text.startsWith("compass-done-good")
                || text.startsWith("compass-done-bad")
            ) {
                calibrating = false
            }
            EventBus.getDefault()
                .post("com.raltatix.services.android.lib.attribute.event.MULTI_CALIBRATION_IMU")
        }
    }

    /**
     * Synchronized so two callers cannot both create an executor. Starting reuses a live
     * scheduler. A one-second fixed delay, with no initial delay, separates the end of one
     * heartbeat pass from the start of the next. Stopping interrupts the running task and drops
     * the executor, so a later start builds a new one.
     */
    @Synchronized
    private fun setSchedulerRunning(running: Boolean) {
        if (running) {
            if (scheduler == null || scheduler!!.isShutdown) {
                //开启心跳
                scheduler = Executors.newSingleThreadScheduledExecutor()
                scheduler!!.scheduleWithFixedDelay(heartbeatTask, 0, 1, TimeUnit.SECONDS)
            }
        } else {
            if (scheduler != null && !scheduler!!.isShutdown) {
                scheduler!!.shutdownNow()
                scheduler = null
            }
        }
    }

    /**
     * Sends a request for one stream id to the fcid's connection. The rate argument only chooses
     * start_stop: a positive rate starts the stream, and zero or a negative rate stops it. Nothing
     * is sent when no connection is stored.
     */
    private fun requestDataStream(fcid: String?, stream_id: Int, rate: Int) {
        val msg_request_data_stream = msg_request_data_stream()
        msg_request_data_stream.req_message_rate = 2
        msg_request_data_stream.req_stream_id = stream_id.toByte()
        msg_request_data_stream.target_system = 1
        msg_request_data_stream.target_component = 1
        if (rate > 0) msg_request_data_stream.start_stop = 1 else msg_request_data_stream.start_stop = 0
        val tcpClient = clientMaps[fcid] as MulitiTcpConnection?
        tcpClient?.sendMavPacket(msg_request_data_stream.pack())
    }

    /**
     * Default rates stored for a new client, the same values the heartbeat branch uses. rcRate and
     * extStatus keep MultiRate's own defaults.
     */
    private fun initRate(fcid: String) {
        var rate = MultiRate()
        rate.extRate = 1
        rate.mainRate = 5
        rate.taskRate = 5
        mapRate[fcid] = rate
    }

    /**
     * Same debounce as the other delay helpers, applied to the smart battery flag with its own
     * runnable.
     */
    private fun delaySmartReset(delay: Long) {
        mainHandler.removeCallbacks(smartResetTask)
        mainHandler.postDelayed(smartResetTask, delay)
    }

    /**
     * Routes an object to the map for its runtime type, keyed by its fcid. An object with an empty
     * fcid is dropped, and a second object for the same fcid replaces the first. Types other than
     * the six handled here are ignored.
     */
    fun adaData(any: Any) {
        if (any is MainData) {
            val fcid = any.fcid
            if (fcid != "") {
                mapData[fcid] = any
            }
        } else if (any is TaskData) {
            val fcid = any.fcid
            if (fcid != "") {
                mapTaskData[fcid] = any
            }
        } else if (any is Radar) {
            val fcid = any.fcid
            if (fcid != "") {
                mapRadar[fcid] = any
            }
        } else if (any is JrtkStatus) {
            val fcid = any.fcid
            if (fcid != "") {
                mapRtk[fcid] = any
            }
        } else if (any is SmartStatus) {
            val fcid = any.fcid
            if (fcid != "") {
                mapSmart[fcid] = any
            }
        } else if (any is RC) {
            val fcid = any.fcid
            if (fcid != "") {
                mapRc[fcid] = any

            }
        }
    }

    /**
     * The guard checks mapData rather than clientMaps, so an fcid whose data onDisconnected
     * already removed is set up again with a new connection. This manager is added as listener
     * before openConnection. Each state object gets its fcid before adaData, which would otherwise
     * drop it.
     */
    fun addClient(fcid: String, plane: Plane?) {
        if (!mapData.containsKey(fcid)) {
            val tcpClient: MulitiTcpConnection = MultiTcpClient()
            tcpClient.addMavListener(this)
            tcpClient.openConnection(fcid)
            clientMaps[fcid] = tcpClient
            initRate(fcid)
            mapDroneName[fcid] = plane
            val mainData = MainData()
            mainData.fcid = fcid
            adaData(mainData)
            val taskData = TaskData()
            taskData.fcid = fcid
            adaData(taskData)
            val smart = SmartStatus()
            val rtk = JrtkStatus()
            val radar = Radar()
            radar.fcid = fcid
            adaData(radar)
            rtk.fcid = fcid
            adaData(rtk)
            smart.fcid = fcid
            adaData(smart)
            val rc = RC()
            rc.fcid = fcid
            adaData(rc)
        }
    }

    //插泵标定
    fun doCalibration(fcid: String, mAdc_1: Float, listener: ICommandListener?) {
        // Every command_long helper here targets system 1, component 1 whatever the fcid. The fcid
        // only selects which connection carries the packet.
        val msg_command_long = msg_command_long()
        msg_command_long.target_component = 1
        msg_command_long.target_system = 1
        msg_command_long.command = 241
        msg_command_long.param1 = 0f
        msg_command_long.param2 = 0f
        msg_command_long.param3 = 0f
        msg_command_long.param4 = 0f
        msg_command_long.param5 = 0f
        msg_command_long.param6 = 3f
        msg_command_long.param7 = mAdc_1
        sendCommand(fcid, msg_command_long, listener)
    }

    //任务控制
    fun doControlMission(fcid: String, type: Float,direction: Byte,mode: Float, listener: AbstractCommandListener?) {
        // param1 always carries the mode. param2 carries type except when mode is 21, and param3
        // carries direction only when type is 3. Example: mode 21, type 3, direction 2 gives
        // params 21, 0, 2. Mode 5, type 1 gives 5, 1, 0.
        val msg_command_long = msg_command_long()
        msg_command_long.target_component = 1
        msg_command_long.target_system = 1
        msg_command_long.command = 241
        if (mode==21f){
            msg_command_long.param1 = mode
            msg_command_long.param2 = 0f
        }else{ //任务控制用command_long
            msg_command_long.param1 = mode
            msg_command_long.param2 = type
        }
        if (type==3f){
            msg_command_long.param3 = direction.toFloat()
        }else{
            msg_command_long.param3 = 0f
        }
        sendCommand(fcid, msg_command_long, listener as ICommandListener?)
    }

    //插泵标定
    fun doPumpCalibration(fcid: String, mAdc_1: Float, type: Int, listener: AbstractCommandListener?) {
        // Maps type to param1 (0 to 9, 1 to 8, 2 to 7, 3 to 13, 4 to 14) and puts the value in
        // param2. Any other type sets no param1, but the command is still sent.
        val msg_command_long = msg_command_long()
        msg_command_long.target_component = 1
        msg_command_long.target_system = 1
        msg_command_long.command = 241
        when(type){
            0 //  "喷洒标定"
            -> msg_command_long.param1 = 9f
            1 //   重置农药信息
             -> msg_command_long.param1 = 8f
             2 //  重置喷洒流量
             -> msg_command_long.param1 = 7f
             3 //设置喷洒圈数
             -> msg_command_long.param1 = 13f
             4 //起飞点掉头
             -> msg_command_long.param1 = 14f
        }
        msg_command_long.param2 = mAdc_1
        msg_command_long.param3 = 0f
        msg_command_long.param4 = 0f
        msg_command_long.param5 = 0f
        msg_command_long.param6 = 0f
        msg_command_long.param7 = 0f
        sendCommand(fcid, msg_command_long, listener)
    }

    //获取参数
    fun getParameters(): Parameters {
        // Copies the manager's current values into the shared instance. Every caller gets the same
        // object, so a later call changes what an earlier caller is holding.
        parameters.parametersList = parameterManager.parameters.values
        return parameters
    }

    //获取返航点
    fun getReturnPoint(type: Byte, listener: IMultiReturnListener?) {
        // Sends one request to every client in clientMaps and registers the listener with each
        // send. Replies arrive through handleReturnLocation together with their fcid.
        for ((key) in clientMaps) {
            val msg_request_rtl_location = msg_request_rtl_location()
            msg_request_rtl_location.target_system = 1
            msg_request_rtl_location.target_component = 1
            msg_request_rtl_location.type = type
            sendMavCommonMessage(key,msg_request_rtl_location, listener)
        }
    }

    /**
     * Returns false when no connection is stored for the fcid.
     */
    fun isConnected(fcid: String?): Boolean {
        val client = clientMaps[fcid] as MulitiTcpConnection?
        return if (client != null) client.isConnected else false
    }

    //读取航线
    fun loadWaypoints(fcid: String?, listener: IMissionStateListener?) {
        // Passes the looked-up connection, which is null for an unknown fcid, to waypointManager.
        // The same manager also sees every received message through onReceived.
        val connection = clientMaps[fcid] as MulitiTcpConnection?
        waypointManager.getWaypoints(connection,listener)
    }

    /**
     * Called by the connection. The toast is posted to mainHandler, so it runs on that handler's
     * thread.
     */
    override fun onConnected(fcid: String?) {
        if (fcid != null) {
            mainHandler.post { showConnectedToast(fcid) }
        }
    }

    override fun onConnecting() {
    }

    /**
     * Clears every state map for the fcid but leaves clientMaps and mapRate in place; removeClient
     * closes and removes the connection. Because mapData loses the key, a later addClient for this
     * fcid passes its guard.
     */
    override fun onDisconnected(fcid: String?) {
        if (fcid != null) {
            mapData.remove(fcid)
            mapTaskData.remove(fcid)
            mapRadar.remove(fcid)
            mapRtk.remove(fcid)
            mapSmart.remove(fcid)
            mapDroneName.remove(fcid)
            mapRc.remove(fcid)
            mainHandler.post { showDisconnectedToast(fcid) }
        }
    }

    /**
     * Each decoded message goes first to the parameter and waypoint managers. Acks and
     * return-location replies go to the trackers. Every other id looks up this fcid's state
     * objects, any of which may be null after a disconnect, so each branch checks them or uses
     * safe calls. A packet that fails to unpack is dropped.
     */
    override fun onReceived(pack: MAVLinkPacket, fcid: String) {
        val msg = pack.unpack()
        if (msg != null) {
            parameterManager.processMessage(msg)
            waypointManager.processMessage(msg)
            Timber.d("client" + msg.msgid)
            when (msg.msgid) {
                msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION -> handleReturnLocation(msg as msg_rtl_location?, fcid)
                msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK ->  handleCommandAck(msg as msg_command_ack?)
                else -> {
                    val mainData = mapData[fcid]
                    val taskData = mapTaskData[fcid]
                    val radar = mapRadar[fcid]
                    val rtk = mapRtk[fcid]
                    val smart = mapSmart[fcid]
                    val rc = mapRc[fcid]
                    when (msg.msgid) {
                        msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT -> {
                            val heart = msg as msg_heartbeat
                            // Stored before updateFlightState, so that call compares the new
                            // status with the previous one.
                            mainData?.system_status = heart.system_status.toInt()
                            handleHeartbeat(heart,fcid)
                            updateFlightState(mainData, taskData)
                            // isRequest is set by a task status message and cleared here. A
                            // heartbeat therefore stores default rates and re-requests the streams
                            // whenever no task status message arrived since the last heartbeat.
                            // Example: a task status followed by a heartbeat sends nothing here,
                            // but a second heartbeat with no task status in between sends the
                            // requests.
                            if (taskData != null && !taskData.isRequest) {
                                val mRate = MultiRate()
                                mRate.extRate = 1
                                mRate.mainRate = 5
                                mRate.taskRate = 5
                                mapRate[fcid] = mRate
                                openStream(fcid, mRate, null)
                            }
                            taskData?.isRequest = false
                            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.TASK_HEART")
                        }
                        msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS -> {
                            val sysStatus = msg as msg_sys_status
                            val curVolt = sysStatus.current_battery
                            val controlPresent = sysStatus.onboard_control_sensors_present
                            val controlEnabled = sysStatus.onboard_control_sensors_enabled
                            val controlHealth = sysStatus.onboard_control_sensors_health
                            // Each 32-bit sensor mask becomes eight upper-case hex digits, so the
                            // joined string has 24 characters. A mask of 0x1F gives 0000001F.
                            val p_hex = String.format("%08X", controlPresent)
                            val e_hex = String.format("%08X", controlEnabled)
                            val h_hex = String.format("%08X", controlHealth)
                            apiData?.setFcId(p_hex+e_hex+h_hex)
                            mainData?.current_battery = curVolt.toInt()
                        }
                        msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS -> {
                            val msg_rc_channels = msg as msg_rc_channels
                            if (rc != null) {
                                rc.setRcValuesKPlus(msg_rc_channels)
                                rc.fcid = fcid
                                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.RC_IN")
                            }
                        }
                        mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC -> {
                            val msg_ap_adc = msg as mavlink_ap_adc
                            // The six ADC values are stored in the Radar object as Int. Nothing is
                            // posted here, so listeners see them with the next radar event from
                            // the app main branch.
                            val adc1 = msg_ap_adc.getAdc1()
                            val adc2 = msg_ap_adc.getAdc2()
                            val adc3 = msg_ap_adc.getAdc3()
                            val adc4 = msg_ap_adc.getAdc4()
                            val adc5 = msg_ap_adc.getAdc5()
                            val adc6 = msg_ap_adc.getAdc6()
                            radar?.setAdc1(adc1.toInt())
                            radar?.setAdc2(adc2.toInt())
                            radar?.setAdc3(adc3.toInt())
                            radar?.setAdc4(adc4.toInt())
                            radar?.setAdc5(adc5.toInt())
                            radar?.setAdc6(adc6.toInt())
                        }
                        msg_data64.MAVLINK_MSG_ID_DATA64 -> {
                            val data64 = msg as msg_data64
                            // The id byte selects which payload fields are read, and the same
                            // SmartStatus is updated in every case. The JRTK event is posted for
                            // every data64 message, even when smart is null or the id matches no
                            // branch.
                            val id = data64.id
                            if (smart != null) {
                                smart.setId(id)
                                if (id.toInt() == 20) {
                                    //智能电池信息
                                    val volt = data64.vol
                                    val remain = data64.remain
                                    val bat_status = data64.batt_status
                                    val cycleCount = data64.cycle
                                    val sn_1 = data64.SN_1
                                    val sn_2 = data64.SN_2
                                    val sn_3 = data64.SN_3
                                    val sn_4 = data64.SN_4
                                    val manufac = data64.manufac
                                    val hardware = data64.hardware
                                    val software = data64.software
                                    // The four 32-bit serial parts become 32 hex digits, joined in
                                    // order.
                                    val sn1Hex = String.format("%08X", sn_1)
                                    val sn2Hex = String.format("%08X", sn_2)
                                    val sn3Hex = String.format("%08X", sn_3)
                                    val sn4Hex = String.format("%08X", sn_4)
                                    smart.setVol(volt.toInt().toString() + "")
                                    smart.setRemain(remain.toInt().toString() + "")
                                    smart.setBatt_status(bat_status.toInt().toString() + "")
                                    smart.setCycle(cycleCount.toInt().toString() + "")
                                    smart.setSn(sn1Hex + sn2Hex + sn3Hex + sn4Hex)
                                    smart.setManufac(manufac)
                                    smart.setHardware(hardware)
                                    smart.setSoftware(software)
                                    // Global flags follow only the fcid selected in Global.fcid.
                                    // Each arrival re-arms an 8000 ms reset, so isSmart stays true
                                    // only while battery messages keep arriving at least that
                                    // often.
                                    if (Global.fcid == fcid) {
                                        Global.isSmart = true
                                        delaySmartReset(8000)
                                    }
                                    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE")
                                } else if (id == 30.toByte() || id == 35.toByte() || id == 36.toByte()) {
                                    val rtk_sn = data64.rtk_sn
                                    val compile_time = data64.compile_time
                                    smart.setRtk_sn(rtk_sn)
                                    smart.setCompile_time(compile_time)
                                    apiData?.setRtk_sn(rtk_sn)
                                    // Sets exactly one of the three flags from the id and clears
                                    // the other two at once. Only the reset for the flag just set
                                    // is re-armed, with a 5000 ms delay.
                                    if (Global.fcid == fcid) {
                                        Global.isF9p = id == 35.toByte()
                                        Global.is906B = id == 36.toByte()
                                        Global.is482 = id == 30.toByte()
                                        if (id == 35.toByte()) {
                                            delayF9pReset(5000)
                                        }
                                        if (id == 36.toByte()) {
                                            delay906BReset(5000)
                                        }
                                        if (id == 30.toByte()) {
                                            delay482Reset(5000)
                                        }
                                    }
                                } else if (id == 40.toByte()) {
                                    //rtk相关信息
                                    val rtk_status = data64.rtk_status
                                    val rtk_sat = data64.rtk_sat
                                    val sacc = data64.sacc
                                    val diff_age = data64.diff_age
                                    val rtk_period = data64.rtk_period
                                    smart.setRtk_status(rtk_status)
                                    smart.setRtk_sat(rtk_sat)
                                    smart.setSacc(sacc.toInt().toString() + "")
                                    smart.setDiff_age(diff_age.toInt())
                                    smart.setRtk_period(rtk_period)
                                    smart.setId_2(id)
                                } else if (id == 60.toByte()) {
                                    // 帧头标记为60
                                    val avoid_status_2 = data64.avoid_status_2
                                    val avoid_status_1 = data64.avoid_status_1
                                    val terrain_status = data64.terrain_status
                                    smart.setAvoid_status_1(avoid_status_1)
                                    smart.setAvoid_status_2(avoid_status_2)
                                    smart.setTerrain_status(terrain_status)
                                }
                            }
                            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.JRTK")
                        }
                        msg_app_main2_t.MAVLINK_MSG_ID_APP_MAIN2 -> {
                            val main = msg as msg_app_main2_t
                            // copyMain2 receives the radar object along with the message. The copy
                            // is skipped unless both objects exist.
                            if (radar != null && mainData != null) { //集合了雷达的信息
                                mainData.copyMain2(main, radar)
                            }
                            if (taskData != null) {
                                taskData.mission_break_loc_alt = main.mission_break_loc_alt
                                // Angles arrive scaled by 100, so 4550 becomes 45.5.
                                taskData.a_angle = main.ad_angle / 100f
                                taskData.b_angle = main.bc_angle / 100f
                                taskData.pumpType = main.pump_type
                                taskData.disc_speed = main.disc_speed
                            }
                        }
                        msg_app_main.MAVLINK_MSG_ID_APP_MAIN -> {
                            val appMain = msg as msg_app_main
                            if (radar != null && mainData != null) {
                                mainData.dataCopy(appMain, radar)
                            }
                            if (taskData != null) {
                                // Divides by ten and rounds to one decimal through a Locale.US
                                // string, so the decimal separator is a dot that toFloat can
                                // parse. For example, 123 gives 12.3.
                                val speed = String.format(Locale.US, "%.1f", appMain.spray_speed / 10f)
                                taskData.spray_speed = speed.toFloat()
                            }
                            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED")
                            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.RADAR")
                        }
                        msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS -> {
                            val task_status_t = msg as msg_task_status_t
                            // Removing the rate stops handleHeartbeat from re-requesting streams
                            // once task data is flowing.
                            mapRate.remove(fcid)
                            if (taskData != null) {
                                taskData.copyData(task_status_t)
                                taskData.isRequest = true
                                //在停止（0）或者任务中断（6）时进行断点保存
                                if ((taskData.task_status.toInt() == 0 || taskData.task_status.toInt() == 6)
                                    && taskData.main_last_status == 5
                                ) {
                                    val mission_break_flag = taskData.mission_break_flag
                                    val mission_nav_index = taskData.mission_nav_index
                                    // The breakpoint location is sent as one comma-separated
                                    // string of latitude, longitude and altitude.
                                    val loc =
                                        taskData.mission_break_lat.toString() + "," + taskData.mission_break_lon + "," + taskData.mission_break_loc_alt
                                    Timber.d(
                                        "查看=" + "client" + mission_break_flag.toInt() + "," + mission_nav_index + "," + loc
                                    )
                                    taskPresenter?.updateAuto(
                                        task_status_t.mission_id.toString() + "", loc,
                                        mission_nav_index, mission_break_flag
                                    )
                                }
                                // Recorded after the breakpoint check, so the next message
                                // compares against this one. For example, 5 followed by 6 triggers
                                // updateAuto, while 6 followed by 6 does not.
                                taskData.main_last_status = task_status_t.task_status.toInt() //记录最近一次的状态
                            }
                            mainData?.missionId = task_status_t.mission_id
                            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.TASK_DATA")
                        }
                        msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS -> {
                            val backward = msg as msg_avoid_backward_radar_status_t
                            val distance = backward.distance
                            val connected = backward.connected
                            radar?.setBackWardDistance(distance)
                            radar?.setBackWarConnected(connected)
                        }
                        msg_statustext.MAVLINK_MSG_ID_STATUSTEXT -> {
                            val statustext = msg as msg_statustext
                            val splitText = statustext.text
                            // An empty text returns from onReceived at once, so no fields, uploads
                            // or events are touched.
                            if (TextUtils.isEmpty(splitText)) {
                                return
                            }
                            // parseText yields a severity and a string resource id. Three ids each
                            // trigger their own presenter upload. Any other id is uploaded as a
                            // warning only when severity is 5.
                            val pairs = CommonUtils.parseText(splitText)
                            val severity = pairs.first
                            val ids = pairs.second
                            mainData?.message = splitText
                            mainData?.logLevel = severity
                            mainData?.ids = ids
                            when (ids) {
                                R.string.warn57 -> {
                                    otherPresenter?.droneManager()
                                }
                                R.string.warn120 -> {
                                    otherPresenter?.uploadProtect()
                                }
                                R.string.warn121 -> {
                                    otherPresenter?.uploadMotor(splitText)
                                }
                                else -> {
                                    if (severity == 5) {
                                        otherPresenter?.uploadWarn(BaseApp.getResString(ids), splitText)
                                    }
                                }
                            }
                            // Calibration handling and curFcID are updated after the uploads, and
                            // the event is posted last, so listeners reading curFcID and mainData
                            // see this message.
                            handleCalibrationStatus(splitText)
                            curFcID = fcid
                            EventBus.getDefault()
                                .post("com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE")
                        }
                        msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS -> {
                            val kbox_status = msg as msg_kbox_status
                            // The kbox and JRTK status branches both update the JrtkStatus for
                            // this fcid and post the same JRTK event.
                            val connected = kbox_status.connected
                            val version = kbox_status.version
                            val sim_id = kbox_status.sim_id
                            val signal = kbox_status.signal
                            val internet = kbox_status.internet
                            val sim_atived = kbox_status.sim_atived
                            rtk?.setConnected_kox(connected)
                            rtk?.setVersion(version)
                            rtk?.setSim_id(sim_id)
                            rtk?.setSignal(signal)
                            rtk?.setInternet(internet)
                            rtk?.setSim_atived(sim_atived)
                            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.JRTK")
                        }
                        msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS -> {
                            val jrtk_status = msg as msg_jrtk_status
                            val connected = jrtk_status.connected
                            val account_set = jrtk_status.account_set
                            val account_status = jrtk_status.account_status
                            rtk?.setConnected(connected)
                            rtk?.setAccount_set(account_set)
                            rtk?.setAccount_status(account_status.toInt())
                            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.JRTK")
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Requests five streams by id, each with the matching MultiRate field; fields a caller left
     * unset keep MultiRate's defaults. onSuccess is called right after sending rather than on any
     * reply, and it is called even when the fcid has no connection.
     */
    fun openStream(fcid: String, multiRate: MultiRate, listener: AbstractCommandListener?) {
        val task_rate = multiRate.taskRate
        val ext_rate = multiRate.extRate
        val rc_rate = multiRate.rcRate
        val altitude_rate = multiRate.mainRate
        val status_rate = multiRate.extStatus
        requestDataStream(fcid, 19, task_rate)
        requestDataStream(fcid, 2, ext_rate)
        requestDataStream(fcid, 3, rc_rate)
        requestDataStream(fcid, 16, altitude_rate)
        requestDataStream(fcid, 14, status_rate)
        listener?.onSuccess()
    }

    //读取参数
    fun readParams(fcid: String?, parameters: Parameters?) {
        // Does nothing when the fcid has no connection. Otherwise the read goes through
        // parameterManager, which receives the replies via onReceived.
        val connection = clientMaps[fcid] as MulitiTcpConnection?
        if (connection != null) {
            CommonApiUtils.readMultiParameters(parameters, parameterManager, connection)
        }
    }

    /**
     * A failure while closing is printed, and the entry is still removed. The state maps are left
     * for onDisconnected to clear.
     */
    fun removeClient(fcid: String?) {
        if(clientMaps.containsKey(fcid)){
            val client = clientMaps[fcid] as MulitiTcpConnection?
            try {
                client?.closeClient()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            clientMaps.remove(fcid)
        }
    }

    /**
     * Uses the same packing, sequencing and null handling as sendCommand and shares its counter.
     * The listener goes to droneCommandTracker instead, which receives the replies routed through
     * handleReturnLocation.
     */
    protected fun sendMavCommonMessage(fcid: String?, message: MAVLinkMessage, listener: IMultiReturnListener?) {
        //命令的发送和回复分开处理
        val tcpClient = clientMaps[fcid] as MulitiTcpConnection?
        val packet = message.pack()
        if (packet != null) {
            packet.seq = sequence
            if (tcpClient != null) {
                tcpClient.sendMavPacket(packet)
                sequence = (sequence + 1) % 256
                if (listener != null) { //存在命令响应
                    droneCommandTracker.setReturnAckListener(listener)
                }
            }
        }
    }

    //设置任务id
    fun sendMissionId(fcid: String, mission_id: Long, listener: AbstractCommandListener?) {
        // Sent through sendCommand, so the ack reaches the listener via handleCommandAck.
        val mission = msg_set_mission_id()
        mission.mission_id = mission_id
        sendCommand(fcid, mission, listener as ICommandListener?)
    }

    //发送航点
    fun sendMisson(fcid: String?, listener: IMissionStateListener?) {
        // missionProxy receives the looked-up connection, which is null for an unknown fcid.
        val connection = clientMaps[fcid] as MulitiTcpConnection?
        missionProxy.sendMission(connection, listener)
    }

    //控制多旋翼停止遥控器校准
    fun sendRcCalibrationOff(fcid: String, listener: ICommandListener?) {
        // Differs from sendRemoteCalibration only in param1: 4 here against 3 there.
        val msg_command_long = msg_command_long()
        msg_command_long.target_component = 1
        msg_command_long.target_system = 1
        msg_command_long.command = 241
        msg_command_long.param1 = 4F
        msg_command_long.param2 = 0F
        msg_command_long.param3 = 0F
        msg_command_long.param4 = 0F
        msg_command_long.param5 = 0F
        msg_command_long.param6 = 0F
        msg_command_long.param7 = 0F
        sendCommand(fcid, msg_command_long, listener)
    }

    //控制多旋翼开始遥控器校准
    fun sendRemoteCalibration(fcid: String, listener: ICommandListener?) {
        val msg_command_long = msg_command_long()
        msg_command_long.target_component = 1
        msg_command_long.target_system = 1
        msg_command_long.command = 241
        msg_command_long.param1 = 3f
        msg_command_long.param2 = 0f
        msg_command_long.param3 = 0f
        msg_command_long.param4 = 0f
        msg_command_long.param5 = 0f
        msg_command_long.param6 = 0f
        msg_command_long.param7 = 0f
        sendCommand(fcid, msg_command_long, listener)
    }

    //启动磁力计
    fun sendStartCompass(fcid: String, listener: ICommandListener?) {
        // Same command 241 layout as startAccelerometerCalibration, with the flag in param2
        // instead of param5.
        val cmg = msg_command_long()
        cmg.target_system = 1
        cmg.target_component = 1
        cmg.command = 241
        cmg.param1 = 0F //IMU
        cmg.param2 = 1F //磁力
        cmg.param3 = 0F //gyro
        cmg.param4 = 0F
        cmg.param5 = 0F
        cmg.param6 = 0F
        cmg.param7 = 0F
        cmg.confirmation = 0
        sendCommand(fcid, cmg, listener)
    }

    //任务参数
    fun sendTaskParams(fcid: String, task_param_t: mavlink_set_task_param_t, listener: AbstractCommandListener?) {
        sendCommand(fcid, task_param_t, listener as ICommandListener?)
    }

    //设置返航辅助点
    fun setBackHelpPoint(fcid: String, lat: Int, lon: Int, listener: ICommandListener?) {
        // Only the first slot of each point array is filled and count is 1, so a single point is
        // sent.
        val msg_helper = mavlink_rtl_relay_point_t()
        msg_helper.latitude[0] = lat
        msg_helper.longitude[0] = lon
        msg_helper.count = 1
        sendCommand(fcid, msg_helper, listener)
    }

    //设置模式
    fun setMode(fcid: String, value: Int, listener: AbstractCommandListener?) {
        // custom_mode carries the value widened to Long, and base_mode is fixed at 1.
        val cmg = msg_set_mode()
        cmg.base_mode = 1
        cmg.custom_mode = value.toLong()
        cmg.target_system = 1
        sendCommand(fcid, cmg, listener as ICommandListener?)
    }

    //控制多旋翼开始自检
    fun startAccelerometerCalibration(fcid: String, listener: ICommandListener?) {
        val cmg = msg_command_long()
        cmg.target_system = 1
        cmg.target_component = 1
        cmg.command = 241
        cmg.param1 = 0F
        cmg.param2 = 0F
        cmg.param3 = 0F
        cmg.param4 = 0F
        cmg.param5 = 1F
        cmg.param6 = 0F
        cmg.param7 = 0F
        cmg.confirmation = 0
        sendCommand(fcid, cmg, listener)
    }

    //任务开始
    fun startMission(fcid: String, listener: AbstractCommandListener?, alt: Float, is3d: Boolean) {
        // Command 300, with param1 set to 1 for 3D and 0 otherwise and the altitude in param7.
        // params 2 to 6 keep the new message's initial values.
        val cmg = msg_command_long()
        cmg.target_system = 1
        cmg.target_component = 1
        cmg.command = 300
        if (is3d) {
            cmg.param1 = 1f
        } else {
            cmg.param1 = 0f
        }
        cmg.param7 = alt
        sendCommand(fcid, cmg, listener as ICommandListener?)
    }

    /**
     * 用于请求发送数据流
     */
    fun updateStream(flag: Int, fcid: String, listener: AbstractCommandListener?) {
        // Flag 0 adds the RC rate and flag 2 adds the ext status rate on top of the base rates.
        // Flag 3 sets only the base rates, and any other flag sends a MultiRate with every field
        // at its default. Unlike the heartbeat path, these rates are not stored in mapRate.
        val mRate = MultiRate()
        when (flag) {
            0 -> {
                mRate.extRate = 1
                mRate.mainRate = 5
                mRate.taskRate = 5
                mRate.rcRate = 5
            }

            2 -> {
                mRate.extRate = 1
                mRate.mainRate = 5
                mRate.taskRate = 5
                mRate.extStatus = 1
            }

            3 -> {
                mRate.extRate = 1
                mRate.mainRate = 5
                mRate.taskRate = 5
            }
        }
        openStream(fcid, mRate, listener)
    }

    //写入参数
    fun writeParams(fcid: String?, parameters: Parameters?) {
        // Uses the same connection check as readParams, and writes through parameterManager.
        val connection = clientMaps[fcid] as MulitiTcpConnection?
        if (connection != null) {
            CommonApiUtils.writeMultiParameters(parameters, parameterManager, connection)
        }
    }

    /**
     * The view callbacks are empty, so results and errors from both presenters are dropped.
     */
    override fun loadNoDaraSuccess(event: String) {
    }

    override fun loadSuccess(data: Any, type: Int) {
    }

    override fun loadError(msg: String) {
    }

    override fun showToast(result: String) {
    }

    override fun addRxSubscription(disposable: Disposable) {
    }

    /**
     * These helpers hold no instance state. The heartbeat helper takes the manager as an argument.
     */
    companion object {
        private fun showConnectedToast(fcid: String) {
            BaseApp.toastShort("${fcid}连接成功")
        }

        private fun showDisconnectedToast(fcid: String) {
            BaseApp.toastShort("${fcid}断开连接")
        }

        private fun sendHeartbeatToAll(manager: ClientManager) {
            // One heartbeat message, with type 6 and autopilot 20, is built per pass and packed
            // again for each client.
            val msg_heartbeat = msg_heartbeat()
            msg_heartbeat.type = 6
            msg_heartbeat.autopilot = 20
            // The synchronized map is copied to a list under its own lock, so the iteration cannot
            // race with addClient or removeClient. Only connected clients are written to.
            for ((_, value1) in synchronized(manager.clientMaps) { manager.clientMaps.toList() }) {
                val value = value1 as MulitiTcpConnection
                if (value.isConnected) {
                    value.sendMavPacket(msg_heartbeat.pack())
                }
            }
        }

        /**
         * The reset tasks clear the Global flags set in the data64 branch once no new message
         * arrived within the delay.
         */
        private fun resetSmart() {
            Global.isSmart = false
        }

        private fun resetF9p() {
            Global.isF9p = false
        }

        private fun reset906B() {
            Global.is906B = false
        }

        private fun reset482() {
            Global.is482 = false
        }
    }

    /**
     * Builds the trackers and managers from the handler; DCommandTracker needs it to be non-null.
     * The heartbeat scheduler starts here, before any client exists.
     */
    init {
        droneCommandTracker =  DroneCommandTracker(handler)
        commandTracker = DCommandTracker(handler!!)
        waypointManager =  WaypointManager(handler)
        parameterManager =  ParameterManager(handler)
        missionProxy =  MissionProxy(BaseApp.getInstance())
        apiData = APiData.getInstance()
        // apiData receives the same waypointManager that onReceived feeds.
        apiData?.setWaypointManager(waypointManager)
        setSchedulerRunning(true)
    }
}
