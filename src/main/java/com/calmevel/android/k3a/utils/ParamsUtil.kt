/*
 * Sends mission, calibration, stream-rate and parameter requests to the flight controller through
 * one of two routes chosen by Global.isMulti: the app's clientManager addressed by Global.fcid, or
 * MissionApi and VehicleApi on a single Drone. The mission-control routines report their outcome
 * by pushing a localized line into the activity's VoicePromptView, and some also hide a
 * caller-supplied panel. The init* helpers fill a caller-owned list with named Parameter objects,
 * which readP or writeP then wrap in a Parameters object and send. saveOffineRoute copies a
 * GroundItem plus a break location into a TaskItem and stores it through AppPrefs. Shared state
 * lives in Global: isMulti and fcid are read on most calls, isSplitRoute by saveOffineRoute, and
 * isAdjustAb is cleared after a successful cancel.
 */
package com.calmevel.android.k3a.utils

import android.view.View
import android.widget.LinearLayout
import com.google.gson.GsonBuilder
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.modle.entity.TaskItem
import com.calmevel.android.k3a.map.geotransport.WayPoint
import com.calmevel.android.k3a.view.VoicePromptView
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.MissionApi
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.raltatix.services.android.lib.model.IMissionStateListener
import org.britevel.services.android.impl.communication.model.Global

/**
 * Singleton with no mutable state of its own; every request reads BaseApp.getInstance() or Global
 * when it is made, so switching Global.isMulti takes effect on the next call.
 */
object ParamsUtil {

    /**
     * Sends the fixed control triple cmd 2f, direction 0, param 20f. Both arguments are nullable
     * but are dereferenced with !! inside the callbacks, so callers must pass live, non-null
     * objects; the check happens only when the callback fires, not at call time.
     */
    fun doMissionCancel(attachActivity: BaseModActivity?, llPartOne: LinearLayout?) {
        val app = BaseApp.getInstance()
        if (Global.isMulti) {
            app.clientManager.doControlMission(
                Global.fcid,
                2f,
                0,
                20f,
                object : AbstractCommandListener() {
                    // Multi-vehicle success runs four steps in order: prompt with the
                    // pause_success text, hide llPartOne, clear Global.isAdjustAb, then switch the
                    // activity to fragment 1.
                    override fun onSuccess() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.pause_success), 3)
                        llPartOne!!.visibility = View.GONE
                        Global.isAdjustAb = false
                        attachActivity.showFragment(1)
                    }

                    // In this branch every outcome passes 3 as the second addItemData argument,
                    // while the single-drone branch below passes 2 on error and timeout.
                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.pause_fail), 3)
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.pause_timeout), 3)
                    }
                })
        } else {
            // The single-drone route uses app.drone with no connection check. Success here only
            // clears isAdjustAb and shows cancel_success; the panel stays visible and no fragment
            // switch happens, unlike the multi-vehicle branch.
            MissionApi.getApi(app.drone).doControlMission(2f, 0, 20f, object : AbstractCommandListener() {
                override fun onSuccess() {
                    Global.isAdjustAb = false
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.cancel_success), 3)
                }

                override fun onError(executionError: Int) {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.cancel_fail), 2)
                }

                override fun onTimeout() {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.cancel_timeout), 2)
                }
            })
        }


    }

    /**
     * Passes the caller's cmd, direction and param_type through unchanged. Both branches react the
     * same way: on success the panel is hidden and continue_success is spoken; on failure the
     * panel is left as it was.
     */
    fun doMissionControl(attachActivity: BaseModActivity?, cmd: Float, direction: Byte, param_type: Float , llPartOne: LinearLayout?) {
        val app = BaseApp.getInstance()
        if (Global.isMulti) {
            // No connection check in either branch, so the request goes out even when no link is
            // up and the outcome arrives through onError or onTimeout.
            app.clientManager.doControlMission(Global.fcid, cmd, direction, param_type,object : AbstractCommandListener() {
                override fun onSuccess() {
                    llPartOne!!.visibility = View.GONE
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.continue_success), 3)
                }

                override fun onError(executionError: Int) {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.continue_fail), 2)
                }

                override fun onTimeout() {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.continue_timeout), 2)
                }
            })
        } else {
            MissionApi.getApi(app.drone).doControlMission(cmd, direction, param_type,object : AbstractCommandListener() {
                override fun onSuccess() {
                    llPartOne!!.visibility = View.GONE
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.continue_success), 3)
                }

                override fun onError(executionError: Int) {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.continue_fail), 2)
                }

                override fun onTimeout() {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.continue_timeout), 2)
                }
            })
        }
    }

    /**
     * Unlike the cancel, continue and pause routines, this one first checks the link
     * (isMultiConnected or drone.isConnected). When the link is down nothing is sent and no prompt
     * appears, so the user gets no feedback. It touches no panel.
     */
    fun doMissionEnd(attachActivity: BaseModActivity?, cmd: Float, direction: Byte, param_type: Float) {
        val app = BaseApp.getInstance()
        if (Global.isMulti) {
            if (app.isMultiConnected) {
                app.clientManager.doControlMission(Global.fcid, cmd, direction, param_type,object : AbstractCommandListener() {
                    override fun onSuccess() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.end_success), 3)
                    }

                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.end_fail), 3)
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.end_timeout), 3)
                    }
                })
            }
        } else {
            if (app.drone.isConnected) {
                MissionApi.getApi(app.drone).doControlMission(cmd, direction, param_type,object : AbstractCommandListener() {
                    override fun onSuccess() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.end_success), 3)
                    }

                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.end_fail), 3)
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(BaseApp.getResString(R.string.end_timeout), 3)
                    }
                })
            }
        }
    }

    /**
     * Same request path as doMissionControl, but with the pause messages. Every outcome uses 3 as
     * the second addItemData argument, and the panel is hidden only after a successful reply.
     */
    fun doMissionPause(attachActivity: BaseModActivity?, cmd: Float, direction: Byte, param_type: Float,llPartOne: LinearLayout?) {
        val app = BaseApp.getInstance()
        if (Global.isMulti) {
            app.clientManager.doControlMission(Global.fcid, cmd, direction, param_type,object : AbstractCommandListener() {
                override fun onSuccess() {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.pause_success), 3)
                    // The prompt is queued before the panel is hidden; a null llPartOne would
                    // throw after the success message has already been added.
                    llPartOne!!.visibility = View.GONE
                }

                override fun onError(executionError: Int) {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.pause_fail), 3)
                }

                override fun onTimeout() {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.pause_timeout), 3)
                }
            })
        } else {
            MissionApi.getApi(app.drone).doControlMission(cmd, direction, param_type,object : AbstractCommandListener() {
                override fun onSuccess() {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.pause_success), 3)
                    llPartOne!!.visibility = View.GONE
                }

                override fun onError(executionError: Int) {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.pause_fail), 3)
                }

                override fun onTimeout() {
                    attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                        .addItemData(BaseApp.getResString(R.string.pause_timeout), 3)
                }
            })
        }
    }

    /**
     * The caller supplies the listener, so it alone decides how success, error and timeout are
     * reported. No connection check is made before sending.
     */
    fun doRecord(isAPoint:Boolean,listener:AbstractCommandListener) {
        val app = BaseApp.getInstance()
        // isAPoint true sends command 6f and false sends 7f. Direction 0 and param 20f match the
        // fixed values that doMissionCancel uses.
        val record_filed = if(isAPoint) 6f else 7f
        if (Global.isMulti)
            app.clientManager.doControlMission(Global.fcid, record_filed, 0, 20f,listener)
        else MissionApi.getApi(app.drone).doControlMission(record_filed, 0, 20f,listener)
    }

    /**
     * In multi-vehicle mode the drone argument is ignored and the clientManager's parameter set is
     * returned. Otherwise the PARAMETERS attribute is read from the drone by its string key. The
     * result is nullable and callers must handle null.
     */
    fun getParameters(drone: Drone): Parameters? {
        return if (Global.isMulti)
            BaseApp.getInstance().clientManager.getParameters()
        else
            drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS")
    }

    /**
     * The list is not cleared, so several init* helpers can build one combined request. Calling
     * this twice on the same list adds SHAPE and FRAME a second time.
     */
    fun initFrame(parameterList: MutableList<Parameter>) {
        val mParam_shape = Parameter("SHAPE")
        val mParam_frame = Parameter("FRAME")
        parameterList.add(mParam_shape)
        parameterList.add(mParam_frame)
    }

    /**
     * Appends the six flight-mode slots in order, so an empty list ends with index 0 holding
     * FLTMODE1 and index 5 holding FLTMODE6. Existing entries are kept ahead of them.
     */
    fun initGate(parameterList: MutableList<Parameter>) {
        val fl_model0 = Parameter("FLTMODE1")
        val fl_model1 = Parameter("FLTMODE2")
        val fl_model2 = Parameter("FLTMODE3")
        val fl_model3 = Parameter("FLTMODE4")
        val fl_model4 = Parameter("FLTMODE5")
        val fl_model5 = Parameter("FLTMODE6")
        parameterList.add(fl_model0)
        parameterList.add(fl_model1)
        parameterList.add(fl_model2)
        parameterList.add(fl_model3)
        parameterList.add(fl_model4)
        parameterList.add(fl_model5)
    }

    /**
     * 初始化安装参数
     */
    fun initInstall(parameterList: MutableList<Parameter>) {
        // Clearing first means the list ends with exactly five entries: index 0 NAV_COMP_ORIENT, 1
        // NAV_IMU_ORIENT, and 2 to 4 the X, Y and Z positions.
        parameterList.clear()
        val ff_imu_head = Parameter("NAV_COMP_ORIENT")
        val ff_imu_axis = Parameter("NAV_IMU_ORIENT")
        val ff_imu_ofx = Parameter("NAV_IMU_POS_X")
        val ff_imu_ofy = Parameter("NAV_IMU_POS_Y")
        val ff_imu_ofz = Parameter("NAV_IMU_POS_Z")
        parameterList.add(ff_imu_head)
        parameterList.add(ff_imu_axis)
        parameterList.add(ff_imu_ofx)
        parameterList.add(ff_imu_ofy)
        parameterList.add(ff_imu_ofz)
    }

    /**
     * Parameter-name strings used by initInstallK3P. The value of each constant is the name sent
     * to the vehicle, whatever the Kotlin identifier says.
     */
    val AHRS_ORIENTATION = "AHRS_ORIENTATION"

    val COPASS_ORIENT = "COMPASS_ORIENT"

    val AHRS_IMU_LARM_X = "AHRS_IMU_LARM_X"

    val AHRS_IMU_LARM_Y = "AHRS_IMU_LARM_Y"

    val AHRS_IMU_LARM_Z = "AHRS_IMU_LARM_Z"

    val NAV_GPS_POS_X = "NAV_GPS_POS_X"

    val NAV_GPS_POS_Y = "NAV_GPS_POS_Y"

    val NAV_GPS_POS_Z = "NAV_GPS_POS_Z"

    /**
     * K3P 安装参数
     */
    fun initInstallK3P(parameterList: MutableList<Parameter>) {
        // Clears the list and keeps the same five-slot layout as initInstall, with the two
        // orientation names at indices 0 and 1 and the X, Y, Z lever-arm names at 2 to 4. Code
        // that reads the list by position then works for either variant.
        parameterList.clear()
        val ff_imu_head = Parameter(COPASS_ORIENT)
        val ff_imu_axis = Parameter(AHRS_ORIENTATION)
        val ff_imu_ofx = Parameter(AHRS_IMU_LARM_X)
        val ff_imu_ofy = Parameter(AHRS_IMU_LARM_Y)
        val ff_imu_ofz = Parameter(AHRS_IMU_LARM_Z)
        parameterList.add(ff_imu_head)
        parameterList.add(ff_imu_axis)
        parameterList.add(ff_imu_ofx)
        parameterList.add(ff_imu_ofy)
        parameterList.add(ff_imu_ofz)
    }


    /**
     * Appends one entry without clearing, so the motor parameter joins whatever the list already
     * holds.
     */
    fun initMotors(parameterList: MutableList<Parameter>) {
        val spin_armed = Parameter("MOT_SPIN_ARMED")
        parameterList.add(spin_armed)
    }

    /**
     * Appends three names in order: climb velocity, descent velocity, then land speed. The list is
     * not cleared.
     */
    fun initParams(parameterList: MutableList<Parameter>) {
        val pilot_velz_up = Parameter("PILOT_VELZ_UP")
        val pilot_velz_down = Parameter("PILOT_VELZ_DOWN")
        val land_speed = Parameter("LAND_SPEED")
        parameterList.add(pilot_velz_up)
        parameterList.add(pilot_velz_down)
        parameterList.add(land_speed)
    }

    /**
     * Appends the RTK antenna parameter followed by the NAV_GPS3 X, Y and Z positions; earlier
     * entries stay in place.
     */
    fun initRtk(parameterList: MutableList<Parameter>) {
        val rtk_anti_deg = Parameter("RTK_ANTI_DEG")
        val nav_imu_ofx = Parameter("NAV_GPS3_POS_X")
        val nav_imu_ofy = Parameter("NAV_GPS3_POS_Y")
        val nav_imu_ofz = Parameter("NAV_GPS3_POS_Z")
        parameterList.add(rtk_anti_deg)
        parameterList.add(nav_imu_ofx)
        parameterList.add(nav_imu_ofy)
        parameterList.add(nav_imu_ofz)
    }

    /**
     * Builds a Parameters object around the caller's list and requests a read. The multi-vehicle
     * path sends it without a link check, while the single-drone path silently does nothing if the
     * drone is not connected. Nothing is returned and no listener is registered here.
     */
    fun readP(pmList:MutableList<Parameter>,drone:Drone){
        val parameters = Parameters()
        parameters.parametersList = pmList
        if (Global.isMulti) {
            BaseApp.getInstance().clientManager.readParams(Global.fcid, parameters)
        } else {
            if (drone.isConnected) {
                VehicleApi.getApi(drone).readParameters(parameters)
            }
        }
    }

    /**
     * Returns a new Parameter carrying only the SYSID_SW_MREV name on every call; no value is set
     * here.
     */
    fun resetData(): Parameter {
        return Parameter("SYSID_SW_MREV")
    }

    fun saveOffineRoute(groundItem:GroundItem?,mis_task_lat:Int,mis_task_lng:Int,mission_break_loc_alt:Float, mis_task_nav:Int){
        val taskItem = TaskItem()
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        taskItem.reserved = groundItem!!.reserved
        taskItem.intellectWpNo = groundItem.intellectWpNo
        taskItem.intellects = gson.toJson(groundItem.intellectWayPoints)
        taskItem.ismove = groundItem.isIsmove
        taskItem.drone_pos = groundItem.drone_pos
        taskItem.beginpoint = groundItem.startIndex
        taskItem.endpoint = groundItem.endIndex
        taskItem.xaxis = groundItem.xaxis
        taskItem.yaxis = groundItem.yaxis
        taskItem.referencePoint = gson.toJson(groundItem.referencePoint)
        taskItem.misTotalNum = groundItem.mis_total_num
        // When the route is not split, the break flag, break point and nav index are copied from
        // the ground item; for a split route they are reset to 0, "0,0" and 0.
        if (!Global.isSplitRoute) {
            taskItem.breakflg = groundItem.mis_task_flag
            taskItem.mis_break_point = groundItem.mis_break_point
            taskItem.mis_nav_index = groundItem.mis_nav_index
        } else {
            taskItem.breakflg = 0
            taskItem.mis_break_point = "" + "0" + "," + "0"
            taskItem.mis_nav_index = 0
        }
        taskItem.chooseindex = groundItem.chooseindex
        taskItem.blockid = groundItem.blockid
        taskItem.type = groundItem.crop
        taskItem.workid = groundItem.workId
        taskItem.area = groundItem.area
        taskItem.workarea = groundItem.workarea
        taskItem.obstaclearea = groundItem.obstaclearea
        taskItem.obstaclepoints = groundItem.obstaclepoints
        taskItem.workmargins = groundItem.workmargins
        taskItem.angle = groundItem.angle
        taskItem.contract = groundItem.contract
        taskItem.spacing = groundItem.spacing
        taskItem.startline = groundItem.startline
        taskItem.barriermargins = groundItem.barriermargins
        taskItem.startpoint = groundItem.startpoint
        taskItem.workstatus = groundItem.workstatus
        taskItem.cutoffline = gson.toJson(groundItem.divisionPoints)
        // These two assignments always overwrite whatever the isSplitRoute branch set, so that
        // branch ends up deciding only breakflg. For example, lat 123, lng 456 and alt 7.5 give
        // the string "123,456,7.5".
        taskItem.mis_break_point = "$mis_task_lat,$mis_task_lng,$mission_break_loc_alt"
        taskItem.mis_nav_index = mis_task_nav
        taskItem.name = groundItem.getName()
        taskItem.missiontype = groundItem.planeType
        // Persists the assembled task through the app-wide preferences, so only the most recent
        // save is what later reads will see, as far as this method is concerned.
        AppPrefs.getInstance().saveMissionInfo(taskItem)
    }

    /**
     * Both branches load the waypoints into the shared dpApp.missionProxy before sending, so the
     * proxy holds this route whichever route the send takes. latLongs is passed on as is, null
     * included.
     */
    fun sendRoutes(latLongs: List<WayPoint>?, dpApp: BaseApp, mPlanType:Int,missionStateListener: IMissionStateListener) {
        if (Global.isMulti) {
            val clientManager = dpApp.clientManager
            dpApp.missionProxy.addWaypoints(latLongs,mPlanType)
            // The multi-vehicle send is addressed only by Global.fcid and does not reference the
            // proxy directly.
            clientManager.sendMisson(Global.fcid, missionStateListener)
        } else {
            val missionProxy = dpApp.missionProxy
            missionProxy.addWaypoints(latLongs, mPlanType)
            missionProxy.sendMission(dpApp.drone, missionStateListener)
        }
    }

    /**
     * 发送任务控制指令 3 (参数 21)
     */
    fun startMission(drone: Drone, dir:Byte) {
        // The drone argument is used only in the single-drone branch. Both listeners have empty
        // callbacks, so success, failure and timeout all go unreported.
        if (Global.isMulti) {
            BaseApp.getInstance().clientManager.doControlMission(
                Global.fcid,
                3f,
                dir,
                21f,
                object : AbstractCommandListener() {
                    override fun onSuccess() {}

                    override fun onError(executionError: Int) {}

                    override fun onTimeout() {}
                })
        } else {
            MissionApi.getApi(drone).doControlMission(3f, dir,21f,object : AbstractCommandListener() {
                override fun onSuccess() {}

                override fun onError(executionError: Int) {}

                override fun onTimeout() {}
            })
        }
    }

    /**
     * Passes dose_value with a fixed 0 on both routes. Success shows a toast and dismisses
     * setTaskTwoDialog, which must then be non-null. Error and timeout show a toast but leave the
     * dialog open.
     */
    fun startSprayCalbration(dose_value: Float, setTaskTwoDialog: UniDialog?, drone: Drone){
        if (Global.isMulti){
            BaseApp.getInstance().clientManager.doPumpCalibration(Global.fcid,dose_value,0,object : AbstractCommandListener() {
                override fun onSuccess() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_2))
                    setTaskTwoDialog!!.dismiss()
                }

                override fun onError(executionError: Int) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_4))
                }

                override fun onTimeout() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_6))
                }
            })
        }else{
            // The VehicleApi call takes the listener first and the dose and 0 after it, the
            // reverse of the argument order used by doPumpCalibration.
            VehicleApi.getApi(drone).startSprayCalbration(object : AbstractCommandListener() {
                override fun onSuccess() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_2))
                    setTaskTwoDialog!!.dismiss()
                }

                override fun onError(executionError: Int) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_4))
                }

                override fun onTimeout() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_6))
                }
            }, dose_value,0)
        }
    }

    /**
     * Requests a new telemetry stream rate. Both routes use listeners with empty callbacks, so the
     * caller cannot tell whether the rate change was accepted.
     */
    fun updateStream(rate:Int) {
        val app = BaseApp.getInstance()
        if (Global.isMulti) {
            app.clientManager.updateStream(rate,Global.fcid,object : AbstractCommandListener() {
                override fun onSuccess() {

                }

                override fun onError(executionError: Int) {

                }

                override fun onTimeout() {

                }
            })
        } else {
            (VehicleApi.getApi(app.drone)).updateVehicleDataStreamRate(rate,object : AbstractCommandListener() {
                override fun onSuccess() {

                }

                override fun onError(executionError: Int) {

                }

                override fun onTimeout() {

                }
            })
        }
    }

    /**
     * Returns a fresh listener whose three callbacks do nothing. Every log action sent by doRecord
     * below is therefore sent without any feedback.
     */
    private fun createLogListener(type: Int): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {

            }
            override fun onError(executionError: Int) {

            }
            override fun onTimeout() {

            }

        }
    }

    /**
     * Mirrors readP, but for writing: the multi-vehicle write goes out without a link check, while
     * the single-drone write is skipped silently when the drone is disconnected.
     */
    fun writeP(params_send:MutableList<Parameter>,drone:Drone){
        val parameters = Parameters()
        parameters.parametersList = params_send
        if (Global.isMulti) {
            BaseApp.getInstance().clientManager.writeParams(Global.fcid, parameters)
        } else {
            if (drone.isConnected) {
                VehicleApi.getApi(drone).writeParameters(parameters)
            }
        }
    }

    /**
     * Always uses VehicleApi on the given drone and never consults Global.isMulti. Type 0 sends
     * action 1 with 0x7FFFFFFE and type 1 sends action 1 with 0x7FFFFFFD; seq is used only by type
     * 3 (action 0) and type 4 (action 1). Any other type, including 2, sends nothing.
     */
    fun doRecord(drone: Drone, type: Int,seq:Int) {
        when(type) {
            0 -> {
                VehicleApi.getApi(drone).doLogAction(createLogListener(type), 1, 0x7FFFFFFE)
            }
            1 -> {
                VehicleApi.getApi(drone).doLogAction(createLogListener(type), 1, 0x7FFFFFFD)
            }
            3 -> {
                VehicleApi.getApi(drone).doLogAction(createLogListener(type), 0, seq)
            }
            4 -> {
                VehicleApi.getApi(drone).doLogAction(createLogListener(type), 1, seq)
            }
        }
    }
}
