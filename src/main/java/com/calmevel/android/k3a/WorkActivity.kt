/*
 * Runs the main field-work screen, combining the map, the FPV video, a card fragment and small
 * edit popups, and keeping them in step with the connected drone. Drone events arrive as strings
 * through the EventBus handler on the main thread, which refreshes the card, the radar view and
 * the voice prompts. handleTaskData caches the spray and terrain values from task status.
 * showEditRoutePop later reads those cached values to fill its editors, and each edit is written
 * back with CommonUtil.sendAllParams. currentIndex records which list or card is showing in the
 * work container, and the back button reads it. initView sets up the card and video views, onStart
 * registers the drone listener, and onResume rereads the intent and reattaches the mods and the
 * map listener on every resume.
 */
package com.calmevel.android.k3a

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.calmevel.android.k3a.agriculture.ground.Base2Mod
import com.calmevel.android.k3a.agriculture.ground.BaseMod
import com.calmevel.android.k3a.agriculture.ground.GroundMod
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.agriculture.task.ui.EditRouteTurnView
import com.calmevel.android.k3a.agriculture.task.ui.EditRouteView
import com.calmevel.android.k3a.agriculture.task.ui.EditSprayTurnView
import com.calmevel.android.k3a.agriculture.task.ui.MainCardFragment
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.RemoteData
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.k3a.http.modle.entity.TaskItem
import com.calmevel.android.k3a.map.EMapType
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.utils.VTransToggle
import com.calmevel.android.k3a.view.CompassView
import com.calmevel.android.k3a.view.CrossView
import com.calmevel.android.k3a.view.RadarView
import com.calmevel.android.k3a.view.VoicePromptView
import com.calmevel.android.k3a.view.ab.ABView
import com.calmevel.android.k3a.view.video.TextureVideoView
import com.raltatix.android.client.interfaces.DroneListener
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.galbedex.fpvlibrary.widget.GLHttpVideoSurface

import io.reactivex.disposables.Disposable

import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Passes itself to drone.registerDroneListener in onStart, which is why it implements
 * DroneListener.
 */
class WorkActivity : BaseModActivity(), DroneListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_work
    }

    /**
     * Holds the slot showing in the work container: 2 for the main card, 1 for the task list and 0
     * for the ground list, as set by showFragment. The back button finishes the activity only when
     * it is 2.
     */
    private var currentIndex = 0
    /**
     * Copies the spray, terrain and speed values from either a TaskStatus or a TaskData into the
     * shared fields. Any other type leaves them unchanged, but the radar label is still refreshed
     * from the current terrain_alt.
     */
    private fun handleTaskData(o: Any) {
        if (o is TaskStatus) {
            pumpType = o.pumpType.toInt()
            disc_speed = o.discSpeed
            spraylink_min_pwm = o.spraylink_min_pwm
            spraylink_max_pwm = o.spraylink_max_pwm
            spraying_mode = o.spraying_mode
            spraying_pwm = o.spraying_pwm
            spraying_unit = o.spraying_unit
            terrain_enable = o.terrain_enable
            terrain_alt = o.terrain_alt
            taskSpeed = o.task_speed
            // Keeps only the low three bits, so the mode is always 0 to 7. For example, a raw 10
            // (binary 1010) becomes 2. The spray editor and setTurnType receive this masked value.
            spraying_mode = (spraying_mode.toInt() and 0x07).toByte()
        } else if (o is TaskData) {
            pumpType = o.pumpType.toInt()
            disc_speed = o.disc_speed
            spraylink_min_pwm = o.spraylink_min_pwm
            spraylink_max_pwm = o.spraylink_max_pwm
            spraying_mode = o.spraying_mode
            spraying_pwm = o.spraying_pwm
            spraying_unit = o.spraying_unit
            terrain_enable = o.terrain_enable
            terrain_alt = o.terrain_alt
            taskSpeed = o.task_speed
            spraying_mode = (spraying_mode.toInt() and 0x07).toByte()
        }
        if (spraying_mode.toInt() == 0) {

        } else if (spraying_mode.toInt() == 1) {

        }
        // Converts terrain_alt with the flag set to true. The pair's first and second values go to
        // updateRadar, which is the same text-and-unit shape the radar editor uses.
        val untis =
            UnitUtils.convertFtToMNew(
                terrain_alt,
                true
            )
        mainCardFragment?.updateRadar(untis.first, untis.second)
    }

    /**
     * Builds and shows one editor popup. Type 4 is the spray editor and reads seven floats from
     * args. Type 3 is the terrain editor and reads one float. Any other type gets a plain route
     * editor that reads one float. Passing fewer args than the chosen type reads throws an index
     * exception.
     */
    private fun showEditRoutePop(type: Int, vararg args: Float) {
        // Stops here while the activity is closing, because a popup cannot be attached to the
        // window of a finishing activity.
        if (isFinishing) return
        // Dismisses any popup already open, so mEditRoutePop only ever refers to the one popup on
        // screen.
        mEditRoutePop?.dismiss()

        val view: View
        val width: Int
        val height: Int

        when (type) {
            4 -> {
                val editSprayTurnView = EditSprayTurnView(context)
                editSprayTurnView.setViewForEditType(
                    type,
                    spraying_mode.toInt(),
                    args[0],
                    args[1],
                    args[2],
                    args[3],
                    args[4],
                    args[5],
                    args[6]
                )
                // The flag chooses the spray-mode group and the id chooses the field. Flag 0 with
                // id 4 or 5 writes sprayManualPwm, flag 1 with id 4 writes sprayVolUnit, and flag
                // 2 with id 4 or 5 writes spraySpdlMin or spraySpdlMax. Id 6 sets the spray speed
                // in every group. Any other combination does nothing.
                editSprayTurnView.setOnValueEditedListener { id, value, flag ->
                    when (flag) {
                        0 -> {
                            when (id) {
                                4, 5 -> {
                                    // mainParamDtas must already be loaded by getMainParams,
                                    // because the !! throws on null. Every parameter write in this
                                    // listener depends on that.
                                    val p2 = mainParamDtas!!.sprayManualPwm
                                    p2.setValue(value.toDouble())
                                    CommonUtil.sendAllParams(drone, p2)
                                }
                                6 -> {
                                    setSpraySpeed(value)
                                }
                            }
                        }
                        1 -> {
                            when (id) {
                                4 -> {
                                    val p3 = mainParamDtas!!.sprayVolUnit
                                    p3.setValue(value.toDouble())
                                    CommonUtil.sendAllParams(drone, p3)
                                }
                                6 ->
                                    setSpraySpeed(value)

                            }
                        }
                        2 -> {
                            when (id) {
                                4 ->
                                    if (spraylink_max_pwm > value) {
                                        val p4 = mainParamDtas!!.spraySpdlMin
                                        p4.setValue(value.toDouble())
                                        CommonUtil.sendAllParams(drone, p4)
                                    } else {
                                        BaseApp.toast(R.string.min_max_error)
                                    }
                                5 ->
                                    if (spraylink_min_pwm < value) {
                                        val p5 = mainParamDtas!!.spraySpdlMax
                                        p5.setValue(value.toDouble())
                                        CommonUtil.sendAllParams(drone, p5)
                                    } else {
                                        BaseApp.toast(R.string.min_max_error)
                                    }
                                6 ->
                                    setSpraySpeed(value)
                            }
                        }
                    }
                }
                // Opens the editor on the masked spray mode the drone last reported.
                editSprayTurnView.setTurnType(spraying_mode.toInt())
                editSprayTurnView.setOnTurnCheckListener(object :
                    EditSprayTurnView.OnTurnCheckListener {
                    // Closing the editor also calls seedStop, so spreading started from the editor
                    // does not keep running after it is gone.
                    override fun onCancel() {
                        mEditRoutePop?.dismiss()
                        seedStop()
                    }

                    // Writes a manual PWM of 0 before calling seedStart. The !! after the safe
                    // call still throws if the parameters are not loaded.
                    override fun calcStart() {
                        val p2 = mainParamDtas?.sprayManualPwm!!
                        p2.setValue(0.0)
                        CommonUtil.sendAllParams(drone, p2)
                        seedStart()
                    }

                    // Writes the chosen turn number to sprayPumpMode. When the drone reports the
                    // value back with event "0x09", a voice prompt is shown for values 0, 1 and 2.
                    override fun onTurnChecked(turnNo: Int) {
                        val p1 = mainParamDtas!!.sprayPumpMode
                        p1.setValue(turnNo.toDouble())
                        CommonUtil.sendAllParams(drone, p1)
                    }
                })
                view = editSprayTurnView
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = OSUtil.dpToPixel(120f).toInt()
            }
            // The terrain editor receives terrain_alt as args[0] from onTouchRadar.
            3 -> {
                val editSprayTurnView = EditRouteTurnView(context)
                editSprayTurnView.setViewForEditType(type, args[0])
                editSprayTurnView.setOnValueEditedListener { _, value ->
                    val usUnits = AppPrefs.getInstance().usUnits
                    // Locale.US forces a dot as the decimal separator, whatever the device locale.
                    // For example, 2.46 becomes "2.5".
                    val text = String.format(Locale.US, "%.1f", value)
                    // Only the label unit follows the usUnits preference. The value is shown and
                    // sent to posconRadrAlt without conversion.
                    if (usUnits) {
                        mainCardFragment?.updateRadar(text, "Ft")
                    } else {
                        mainCardFragment?.updateRadar(text, "m")
                    }
                    val p7 = mainParamDtas!!.posconRadrAlt
                    p7.setValue(value.toDouble())
                    CommonUtil.sendAllParams(drone, p7)
                }
                // Starts the check state from terrain_enable. Toggling it writes 1.0 or 0.0 to
                // terrainEnable.
                editSprayTurnView.setTurnType(terrain_enable.toInt())
                editSprayTurnView.setOnTurnCheckListener { ischecked ->
                    val p6 = mainParamDtas!!.terrainEnable
                    p6.setValue(if (ischecked) 1.0 else 0.0)
                    CommonUtil.sendAllParams(drone, p6)
                }
                view = editSprayTurnView
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = OSUtil.dpToPixel(120f).toInt()
            }
            else -> {
                // Edits made in the plain route editor are received but not stored or sent.
                val editSprayTurnView = EditRouteView(context)
                editSprayTurnView.setViewForEditType(type, args[0])
                editSprayTurnView.setOnValueEditedListener { _, _ ->
                }
                view = editSprayTurnView
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = OSUtil.dpToPixel(60f).toInt()
            }
        }


        // Being focusable and touchable outside, with a non-null background, lets back presses and
        // outside touches dismiss the popup. Older platform versions need that background for
        // outside dismissal to work.
        mEditRoutePop = PopupWindow(view, width, height)
        mEditRoutePop?.apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(BitmapDrawable())
        }
        // Anchors the popup under the compass bar. The y position is the bar's window top plus
        // 42dp, and the x position is 30dp in from the end edge. For example, a bar top of 100px
        // at density 2 gives y = 100 + 84 = 184.
        val location = IntArray(2)
        val llCompass: LinearLayout = findViewById(R.id.llCompass)
        llCompass.getLocationInWindow(location)
        val yAxis = location[1] + OSUtil.dpToPixel(42f).toInt()
        mEditRoutePop?.showAtLocation(
            llCompass,
            Gravity.TOP or Gravity.END,
            OSUtil.dpToPixel(30f).toInt(),
            yAxis
        )
    }

    /**
     * Creates and adds the card only once. Later calls start an unused transaction and change
     * nothing. currentIndex is set to 2 only on that first creation.
     */
    private fun addMainCardFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if (mainCardFragment == null) {
            currentIndex = 2
            mainCardFragment = MainCardFragment.newInstance()
            val fragment = mainCardFragment!!
            ft.add(com.calmevel.android.k3aPlus.R.id.wkContainer, fragment).commitAllowingStateLoss()
        }
    }

    /*
        隐藏fpv
     */
    private fun hideFpvView() {
        // Global.isOpen selects the view to hide: mapContainer when it is true, frameVideo
        // otherwise. showFpv uses the same branch to show it again.
        if (Global.isOpen) {
            val mapContainer = findViewById<FrameLayout>(R.id.mapContainer)
            VTransToggle.toggleViewPlus(mapContainer, 3, true)
        } else {
            val mapContainer = findViewById<FrameLayout>(R.id.frameVideo)
            VTransToggle.toggleViewPlus(mapContainer, 3, true)
        }
    }


    /**
     * Reversed by showWorkContainer, which uses the same mode with the hide flag set to false.
     */
    private fun hideWorkContainer() {
        val workContainer = findViewById<FrameLayout>(R.id.wkContainer)
        VTransToggle.toggleView(workContainer, 2, true)
    }

    private fun setupMainCardEvents() {
        // Must run before setOnCardEvent, because the listener is only attached when
        // mainCardFragment is non-null.
        addMainCardFragment()
        mainCardFragment?.setOnCardEvent(object : MainCardFragment.CardEvent {
            override fun onTaskList() {
                hideFpvView()
                // jobType comes from the intent extra "type", which defaults to 0 (the ground list
                // slot in showFragment).
                showFragment(jobType)
            }

            /*
            设置喷洒信息
             */
            override fun onTouchSpray() {
                // The argument order must match args[0] to args[6] in the type-4 branch of
                // showEditRoutePop: PWM, unit, min PWM, max PWM, disc speed, pump type and task
                // speed.
                showEditRoutePop(
                    4, spraying_pwm.toFloat(),
                    spraying_unit.toFloat(),
                    spraylink_min_pwm.toFloat(),
                    spraylink_max_pwm.toFloat(),
                    disc_speed.toFloat(),
                    pumpType.toFloat(),
                    taskSpeed
                )
            }

            override fun onTouchRadar() {
                showEditRoutePop(3, terrain_alt)
            }

        })
    }

    private fun initCardLinkDot() {
        mainCardFragment?.initLinkDot()
    }

    /**
     * Runs on every onResume. It clears split-route mode, rereads jobType and requests the main
     * parameters again.
     */
    private fun initFromIntent() {
        Global.isSplitRoute = false
        jobType = intent.getIntExtra("type", 0)
        getMainParams()
    }

    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    /**
     * Throws if mapFragment has not been set yet.
     */
    override val mapFeature: FlightMapFragment get() {
        return mapFragment!!
    }

    override val modsWrap: ViewGroup get() {
        return findViewById<FrameLayout>(R.id.modsFL)
    }

    override val voicePromptView: VoicePromptView? get() {
        return findViewById(R.id.voicePromptView)
    }

    fun onClick(view: View) {
        when (view.id) {
            // Opening settings hides the compass, the back button, the work container and the FPV
            // window. It then sets Global.isParams to true and Global.isMain to false.
            R.id.viewSettingImg -> {
                hideCompass()
                hideBottom()
                showSettingFragment()
                hideWorkContainer()
                hideFpvView()
                Global.isParams = true
                Global.isMain = false
            }
            com.calmevel.android.k3aPlus.R.id.cb_map -> {
                // isShowMap records whether the satellite map is showing. Each tap switches the
                // map type and flips the flag.
                isShowMap = if (isShowMap) {
                    mapFragment!!.setMapType(EMapType.NORMAL)
                    false
                } else {
                    mapFragment!!.setMapType(EMapType.SAT)
                    true
                }
            }

            R.id.tb_video_flash -> {
                // initFlash runs first, so openLed reads Global.isFlashOn after it has been set
                // up.
                initFlash()
                openLed(Global.isFlashOn)
            }

            // Shows a small menu with two buttons that centre the map on the user or on the drone.
            // Each button then closes the menu through AppUtils.dimiss.
            com.calmevel.android.k3aPlus.R.id.cbPosition -> {
                val menuView = layoutInflater.inflate(R.layout.pop_position, null)
                val tvPositionMy = menuView.findViewById<ImageView>(R.id.tv_positin_my)
                val tvPositionFly = menuView.findViewById<ImageView>(R.id.tv_positin_fly)
                tvPositionMy.setOnClickListener { view: View? ->
                    mapFragment!!.goToMyLocation()
                    AppUtils.dimiss()
                }
                tvPositionFly.setOnClickListener { view: View? ->
                    mapFragment!!.goToDroneLocation()
                    AppUtils.dimiss()
                }
                AppUtils.showPopPos(
                    this@WorkActivity,
                    300,
                    160,
                    findViewById<CheckBox>(R.id.cbPosition),
                    menuView
                )
            }
            com.calmevel.android.k3aPlus.R.id.viewBack -> {
                // From the main card, back clears Global.isOpen and closes the activity. From
                // either list, it returns to the card and shows the FPV window again.
                if (currentIndex == 2) {
                    Global.isOpen = false
                    finish()
                } else {
                    showFragment(2)
                    showFpv()
                }
            }
            R.id.btn_erase -> {
                // In multi-drone mode only the path of the drone Global.fcid is cleared. Otherwise
                // the single flight path is cleared.
                if (Global.isMulti) {
                    mapFragment?.clearMultiPath(Global.fcid)
                } else {
                    mapFragment?.clearFlyPath()
                }
            }
            com.calmevel.android.k3aPlus.R.id.frameVideo -> {
                // The first tap on the video sets Global.isOpen and shows the cross. It then lets
                // DataUtils.initVideoView swap the map and video containers. Later taps switch
                // camera, unless Global.isFpvAuto is set.
                if (!Global.isOpen) {
                    fpvCross?.visibility = View.VISIBLE
                    Global.isOpen = true
                    val sFpvView = findViewById<SurfaceView>(R.id.sFpvView)
                    if (sFpvView.visibility == View.VISIBLE) {
                        // Reverses the top z-order that initView gives a visible SurfaceView, so
                        // the surface does not draw over the swapped views.
                        sFpvView.setZOrderOnTop(false)
                    }
                    val mContainer = findViewById<FrameLayout>(R.id.mContainer)
                    val mapContainer = findViewById<FrameLayout>(R.id.mapContainer)
                    val frameVideo = findViewById<FrameLayout>(R.id.frameVideo)
                    DataUtils.initVideoView(mContainer, mapContainer, frameVideo, this@WorkActivity, 1)
                } else {
                    if (!Global.isFpvAuto) {
                        toggleCamera(!Global.isHead)
                    }
                }
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Handles drone events that EventBus posts as strings, on the main thread. Null and unlisted
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(result: String?) {
        if (result != null) {
            when (result) {
                "0x10" -> {
                    // Reads the cached parameters. Each of the three values is applied only if
                    // that parameter is present.
                    val parameters: Parameters? = ParamsUtil.getParameters(drone)
                    if (parameters != null) {
                        val fw: Parameter? = parameters.getParameter("FWVERSION")
                        val avoid_enable: Parameter? = parameters.getParameter("AVOID_ENABLE")
                        val rtkMode: Parameter? = parameters.getParameter("NAV_RTK_MODE")
                        if (fw != null) {
                            aPiData!!.fc_version = fw.value.toInt()
                        }
                        if (avoid_enable != null) {
                            // Avoidance counts as on only when the value is exactly 1.0. Any other
                            // value turns it off.
                            val enable: Boolean = avoid_enable.value == 1.0
                            isAvoid = enable
                        }
                        if (rtkMode != null) {
                            // The conversion keeps only the low eight bits of the integer value.
                            aPiData!!.rtk_data_mode = rtkMode.value.toInt().toByte()
                        }
                    }
                }
                "0x09" -> {
                    val parameters: Parameters? = ParamsUtil.getParameters(drone)
                    if (parameters != null) {
                        // Shows a voice prompt for pump-mode values 2, 1 and 0 only. Other values
                        // are silent.
                        val spraying_drop_mode_param: Parameter? =
                            parameters.getParameter("SPRAY_PUMP_MODE")
                        if (spraying_drop_mode_param != null) {
                            if (spraying_drop_mode_param.value == 2.0) {
                                voicePromptView!!.addItemData(
                                    BaseApp.getResString(R.string.link_success),
                                    3
                                )
                            } else if (spraying_drop_mode_param.value == 1.0) {
                                voicePromptView!!.addItemData(
                                    BaseApp.getResString(R.string.mu_unit_success),
                                    3
                                )
                            } else if (spraying_drop_mode_param.value == 0.0) {
                                voicePromptView!!.addItemData(
                                    BaseApp.getResString(R.string.mu_pwm_success),
                                    3
                                )
                            }
                        }
                        val terrain_enable: Parameter? =
                            parameters.getParameter("TERRAIN_ENABLE")
                        if (terrain_enable != null) {
                            // The terrain switch is announced only for 1.0 and 0.0.
                            if (terrain_enable.value == 1.0) {
                                voicePromptView!!.addItemData(
                                    BaseApp.getResString(R.string.radar_open),
                                    3
                                )
                            } else if (terrain_enable.value == 0.0) {
                                voicePromptView!!.addItemData(
                                    BaseApp.getResString(R.string.radar_close),
                                    3
                                )
                            }
                        }
                    }
                }
                "0x08" -> {
                    hideWaitDialog()
                }
                "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                    // Needs the radar, status and state attributes to be present, because the !!
                    // calls throw on null.
                    val terrainInfo: Radar? = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
                    val droneStatus: DroneStatus? = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                    val aream = droneStatus!!.aream
                    val volt = droneStatus.volt
                    val battery = droneStatus.reverse1
                    // Passes the current battery and fpv_dir values to doPumpCalibrate on every
                    // status update.
                    doPumpCalibrate(droneStatus.current_battery, droneStatus.fpv_dir)
                    mainCardFragment?.updateBattery(battery, volt)
                    mainCardFragment?.updateArea(aream)
                    mainCardFragment?.onDroneUpdate()
                    mainCardFragment?.updateAirSignal()
                    val droneState: State? = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                    val isFlying: Boolean = droneState!!.isFlying
                    val flightMode = droneState.flightMode
                    val radarView: RadarView = findViewById(R.id.radarView)
                    updateRadarView(radarView, terrainInfo!!, isFlying, flightMode)
                    authBle(droneStatus, isFlying)
                }
                "com.raltatix.services.android.lib.attribute.event.TASK_STATUS_UPDATE" -> {
                    // Refreshes the cached spray fields first. A Base2Mod receives the status only
                    // when it is on top of the mods stack.
                    val taskStatus: TaskStatus? = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS")
                    handleTaskData(taskStatus!!)
                    if (modsStack.size > 0 && modsStack.peek() is Base2Mod) {
                        val baseMod = getMod(Base2Mod::class.java)
                        baseMod?.updateTaskStatus(taskStatus)
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED" -> {
                    // Clears modeCount and closes the open dialog. DOT_DISCONNECTED does the same.
                    mainCardFragment?.onDisConnected()
                    modeCount = 0
                    dimiss()
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED" -> {
                    mainCardFragment?.onConnected()
                    // On connection, the main parameters are reloaded unless DataApi.isGpsType is
                    // set.
                    if (!DataApi.isGpsType) getMainParams()
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING" -> {
                    mainCardFragment?.onConnecting()
                }
                "com.raltatix.services.android.lib.attribute.event.GPS_COUNT" -> {
                    mainCardFragment?.updateGps(mapFragment)
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_ARMING_LAND" -> {
                    val droneState: State? = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                    // When isArmed2 is true, the flight record is uploaded and a work report is
                    // shown under the compass bar. Otherwise the flight start time is recorded.
                    // Both cases reload the parameters.
                    if (droneState!!.isArmed2) {
                        uploadRecord()
                        val llCompass: LinearLayout = findViewById(R.id.llCompass)
                        showWorkReportPop(0, llCompass)
                    } else {
                        startFlyTime = System.currentTimeMillis()
                        mapFragment
                    }
                    getMainParams()
                }
                "com.raltatix.services.android.lib.attribute.event.ALTITUDE_UPDATED" -> {
                    mainCardFragment?.updateAlt(mode)
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_MODE" -> {
                    val droneState: State? = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                    // Stores the flight mode in mode, which later ALTITUDE_UPDATED events pass to
                    // the card.
                    mode = droneState!!.flightMode
                    DataUtils.speakMode(mode)
                    mainCardFragment?.onModeUpdate(mode, findViewById<ABView>(R.id.abView))
                    findViewById<ABView>(R.id.abView).switchModeView(mode, mapFragment, voicePromptView)
                }
                "com.raltatix.services.android.lib.attribute.event.DOT_DATA" -> {
                    mainCardFragment?.onDotChange()
                }
                "com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED" -> {
                    mainCardFragment?.onConnected()
                }
                "com.raltatix.services.android.lib.attribute.event.DOT_DISCONNECTED" -> {
                    mainCardFragment?.onDisConnected()
                    modeCount = 0
                    dimiss()
                }
                "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                    mainCardFragment?.onHeartTimeOut()
                }
                "com.raltatix.services.android.lib.attribute.event.PUMP_UPDATED" -> {
                    // Passes the pumpType cached by the last handleTaskData.
                    mainCardFragment?.updatePump(pumpType)
                }
                "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE_BT_INVALID" -> {
                    showWarnLogs(6, R.string.warn187, "bt rent", null)
                }
                "com.raltatix.services.android.lib.attribute.event.SPEED_UPDATED" -> {
                    mainCardFragment?.updateSpeed()
                }
            }
        }
    }


    override fun initData() {
        super.initData()
        // Marks the main screen as active, which settings later clears by setting Global.isMain to
        // false.
        Global.isMain = true
        val glVideo: GLHttpVideoSurface = findViewById(R.id.glVideo)
        initFpv(glVideo)
    }

    /**
     * initPresent and the card setup run before the video views are looked up. initRemoteCtr then
     * wires the video views and returns the remote data.
     */
    override fun initView() {
        super.initView()
        initPresent()
        setupMainCardEvents()
        txVideoView = findViewById<View>(R.id.tvVideo) as TextureVideoView
        tbFpv = findViewById<View>(R.id.tb_fpv) as ImageView
        tbFlash = findViewById<View>(R.id.tb_video_flash) as ImageView
        fpvDotLine = findViewById<View>(R.id.fpvDotLine) as View
        fpvCross = findViewById<View>(R.id.fpvCross) as CrossView
        texture = findViewById<View>(R.id.texture) as TextureView
        val compassView = findViewById<View>(R.id.compassView) as CompassView
        setUpListener(texture!!, compassView)
        val sFpvView = findViewById<SurfaceView>(R.id.sFpvView)
        val data: RemoteData? = DataUtils.initRemoteCtr(
            texture!!, findViewById<GLHttpVideoSurface>(R.id.glVideo), sFpvView,
            txVideoView!!, findViewById<FrameLayout>(R.id.frameVideo), intent, this
        )
        // Places a visible SurfaceView above the other layers. Enlarging the video in onClick
        // reverses this.
        if (sFpvView.visibility == View.VISIBLE) {
            sFpvView.setZOrderOnTop(true)
        }
        // Throws if initRemoteCtr returns null.
        remoteType = data!!.remoteType
        mUsbConnectionManager = data.mUsbConnectionManager
    }

    override fun loadNoDaraSuccess(event: String?) {
    }

    /**
     * Only a TaskItem result is handled, and it opens the multi-route flow. Other data is ignored.
     */
    override fun loadSuccess(data: Any, type: Int) {
        if (data is TaskItem) {
            taskListComp?.goMultiRoute(data, this)
        }
    }

    override fun loadError(msg: String?) {
    }

    override fun showBottom() {
        val viewBack: ImageView = findViewById(R.id.viewBack)
        // Animates only when the button is hidden, so repeated calls do not replay the animation.
        // hideBottom applies the same guard in reverse.
        if (viewBack.visibility == View.GONE) {
            VTransToggle.toggleView(viewBack, 0, false)
            viewBack.visibility = View.VISIBLE
        }
    }

    override fun hideBottom() {
        val viewBack: ImageView = findViewById(R.id.viewBack)
        if (viewBack.visibility == View.VISIBLE) {
            VTransToggle.toggleView(viewBack, 0, true)
            viewBack.visibility = View.GONE
        }
    }

    override fun showToast(str: String?) {
        BaseApp.toastShort(str)
    }

    override fun hideCompass() {
        val llCompass: LinearLayout = findViewById(R.id.llCompass)
        // Uses the same toggle mode as showCompass, with the hide flag set to true here.
        VTransToggle.toggleViewPlus(llCompass, 1, true)
    }

    override fun showCompass() {
        val llCompass: LinearLayout = findViewById(R.id.llCompass)
        VTransToggle.toggleViewPlus(llCompass, 1, false)
    }

    override fun hideSplitView() {
        // Only a GroundMod on top of the stack hides its split view.
        if (modsStack.peek() is GroundMod) {
            val centerMod = getMod(GroundMod::class.java)
            centerMod?.hideSplitGround()
        }
    }

    override fun showViews() {
        // Nothing is shown again while a route is being split. The compass comes back unless both
        // edit flags are true. For example, isEditable true with isTaskEditable false still shows
        // it. The avoidance flag is reloaded from preferences in every case.
        if (!Global.isSplitRoute) {
            showBottom()
            showWorkContainer()
            showFpv()
            if (!Global.isEditable || !Global.isTaskEditable) {
                showCompass()
            }
        }
        isAvoid = AppPrefs.getInstance().isAvoidEnable
    }

    override fun showFragment(type: Int) {
        // Records the slot before hiding everything. The chosen fragment is then added the first
        // time or shown if it was hidden. A null fragment or an unknown type leaves the container
        // empty, but the back button is still shown.
        currentIndex = type
        hideAllFragment()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        when (type) {
            2 -> {
                if (mainCardFragment != null) {
                    val fragment = mainCardFragment!!
                    if (!fragment.isAdded) {
                        ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .add(com.calmevel.android.k3aPlus.R.id.wkContainer, fragment).commitAllowingStateLoss()
                    } else {
                        if (fragment.isHidden) {
                            ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                                .show(fragment).commitAllowingStateLoss()
                        }
                    }
                }
            }
            1 -> {
                if (taskListComp != null) {
                    val fragment = taskListComp!!
                    if (!fragment.isAdded) {
                        ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .add(com.calmevel.android.k3aPlus.R.id.wkContainer, fragment).commitAllowingStateLoss()
                    } else {
                        if (fragment.isHidden) {
                            ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                                .show(fragment).commitAllowingStateLoss()
                        }
                    }
                }
            }
            0 -> {
                if (groundListComp != null) {
                    val fragment = groundListComp!!
                    if (!fragment.isAdded) {
                        ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .add(com.calmevel.android.k3aPlus.R.id.wkContainer, fragment).commitAllowingStateLoss()
                    } else {
                        if (fragment.isHidden) {
                            ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                                .show(fragment).commitAllowingStateLoss()
                        }
                    }
                }
            }
        }
        showBottom()
    }


    override fun hideAllFragment() {
        // Each visible fragment is hidden in its own transaction, with the same slide animations
        // used to show it.
        if (taskListComp != null) {
            if (taskListComp!!.isAdded) {
                if (!taskListComp!!.isHidden) {
                    val fm = supportFragmentManager
                    val ft = fm.beginTransaction()
                    ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                    ft.hide(taskListComp!!).commitAllowingStateLoss()
                }
            }
        }
        if (groundListComp != null) {
            if (groundListComp!!.isAdded) {
                if (!groundListComp!!.isHidden) {
                    val fm = supportFragmentManager
                    val ft = fm.beginTransaction()
                    ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                    ft.hide(groundListComp!!).commitAllowingStateLoss()
                }
            }
        }
        if (mainCardFragment != null) {
            val fragment = mainCardFragment!!
            if (fragment.isAdded) {
                if (!fragment.isHidden) {
                    val fm = supportFragmentManager
                    val ft = fm.beginTransaction()
                    ft.setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                    ft.hide(fragment).commitAllowingStateLoss()
                }
            }
        }
    }

    /*
       fpv 控制相关
       */
    override fun showFpv() {
        // Shows the view that hideFpvView hid, choosing it with the same Global.isOpen branch.
        if (Global.isOpen) {
            val mapContainer = findViewById<FrameLayout>(R.id.mapContainer)
            VTransToggle.toggleViewPlus(mapContainer, 3, false)
        } else {
            val mapContainer = findViewById<FrameLayout>(R.id.frameVideo)
            VTransToggle.toggleViewPlus(mapContainer, 3, false)
        }
    }

    override fun onBackPressed() {
        // The top mod handles back first. If the stack is empty or onBack returns false, the
        // double-press exit runs instead.
        if (modsStack.size <= 0) {
            doubleBackOut()
        } else {
            if (!(modsStack.peek() as BaseMod).onBack()) {
                doubleBackOut()
            }
        }
    }

    private fun showWorkContainer() {
        val workContainer = findViewById<FrameLayout>(R.id.wkContainer)
        VTransToggle.toggleView(workContainer, 2, false)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the DroneListener interface, so the drone can call back into this activity
        // once it has started.
        drone.registerDroneListener(this)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, in this order: reread the intent, restore the mods, attach the map
        // listener and refresh the card's link dot.
        initFromIntent()
        jumpMod()
        setupMapListener()
        initCardLinkDot()
    }

    override fun onMapClick() {
        val mapContainer = findViewById<FrameLayout>(R.id.mapContainer)
        val frameVideo = findViewById<FrameLayout>(R.id.frameVideo)
        val mContainer = findViewById<FrameLayout>(R.id.mContainer)
        // Uses the same three containers as the frameVideo tap and passes mode 1 to onMapEvent.
        onMapEvent(mapContainer, frameVideo, mContainer, 1)
    }

    override fun onMarkerClick(marker: MarkerInfo): Boolean {
        val baseMod = getMod(Base2Mod::class.java)
        baseMod?.onMarkerClick(marker)
        // Always reports the click as handled, even when no Base2Mod is available to receive it.
        return true
    }
}
