/*
 * Runs the main flight screen. Drone and multi-aircraft telemetry arrives as string events on the
 * main thread in onEvent, which reads the matching drone attribute or the client manager's
 * per-aircraft maps and passes the values to the update helpers that fill the status bar, data
 * panels and radar view. Task updates fill shared spray state (pump type, spray mode, PWM limits,
 * terrain altitude), which the spray and radar popups read and edit, sending changed values back
 * as parameters. Taps on the top bar, map, video window and control wheel switch panels, fragments
 * and the map/video swap, while the top of the mods stack handles back presses first.
 */
package com.calmevel.android.k3a

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.TextureView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat

import com.calmevel.android.k3a.agriculture.ground.Base2Mod
import com.calmevel.android.k3a.agriculture.ground.BaseMod
import com.calmevel.android.k3a.agriculture.ground.GroundMod
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.agriculture.task.ui.EditRouteTurnView
import com.calmevel.android.k3a.agriculture.task.ui.EditRouteView
import com.calmevel.android.k3a.agriculture.task.ui.EditSprayTurnView
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.cmds.DialogReturn
import com.calmevel.android.k3a.dialogs.cmds.DialogStatus
import com.calmevel.android.k3a.http.modle.entity.Plane
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.k3a.http.modle.entity.TaskItem
import com.calmevel.android.k3a.map.EMapType
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.DialogUtils
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.utils.VTransToggle
import com.calmevel.android.k3a.view.CompassView
import com.calmevel.android.k3a.view.RadarView
import com.calmevel.android.k3a.view.VoicePromptView
import com.calmevel.android.k3a.view.ab.ABPointView
import com.calmevel.android.k3a.view.ab.SuperAB
import com.calmevel.android.k3a.view.video.TextureVideoView
import com.galbedex.fpvlibrary.widget.GLHttpVideoSurface
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Pump
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SeedState
import com.raltatix.services.android.lib.drone.property.Speed
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.drone.property.VehicleMode
import com.raltatix.services.android.lib.model.AbstractCommandListener

import io.reactivex.disposables.Disposable

import java.util.Locale

import kotlinx.android.synthetic.main.activity_flight.*

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class FlightActivity : BaseModActivity() {

    /**
     * Supplies the layout the base activity inflates for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_flight
    }

    /**
     * Pump type from the previous task update. updateTaskInfo compares it with the new pumpType so
     * the spray/seed title changes only when the type moves into or out of 7. Because it starts at
     * 0, the first update with type 7 switches the title to seed.
     */
    private var lastPumpType = 0

    // Set by FlightActivity_ViewBinding when BaseActivity calls ButterKnife.bind.
    lateinit var mVideoView: TextureVideoView
    /**
     * Obstacle radar display. updateRadarView redraws it from single-aircraft or multi-aircraft
     * radar data, and a heartbeat timeout hides it.
     */
    lateinit var radarView: RadarView
    /**
     * Passed to the altitude helpers updateAlt and refreshAlt together with the altitude panel.
     */
    lateinit var ivRadar: ImageView
    /**
     * Shows the second battery level unpacked from the reserve value in updateBatteryInfo. tvVolt
     * shows the first level or the voltage.
     */
    lateinit var remoteBatTv: TextView
    lateinit var compassView: CompassView
    lateinit var mFrameLayout: FrameLayout
    lateinit var cbPosition: CheckBox
    /**
     * Anchor for the edit popups, which drop down 10 dp below it; the settings click slides it
     * away.
     */
    lateinit var recyTopBar: RelativeLayout
    lateinit var llCompass: LinearLayout
    lateinit var arsTvLink: TextView
    lateinit var imgSignal: ImageView
    lateinit var tvVolt: TextView
    lateinit var tvSatNum: TextView
    lateinit var tvpanelSpeed: TextView
    lateinit var tvpanelFlowSpeed: TextView
    lateinit var tvpanelFlow: TextView
    lateinit var tvpanelAlt: TextView
    lateinit var tvpanelDis: TextView
    lateinit var tvpanelArea: TextView
    lateinit var tvFlightMode: TextView
    lateinit var imgDisconnect: ImageView
    /**
     * Link-state badge. Its background switches between the green and red status drawables, and
     * tapping it leads to the status dialog.
     */
    lateinit var recyStatus: RelativeLayout
    lateinit var imgRemote: ImageView
    lateinit var imgRemoteSignal: ImageView
    lateinit var videoLevelIv: ImageView
    lateinit var ivSmartBat: ImageView
    lateinit var mVoicePromptView: VoicePromptView
    /**
     * Control wheel. Its rotation listener maps position 0 to the return dialog, 1 to the job list
     * fragment and 2 to hiding the multi-aircraft view.
     */
    lateinit var controlUnionView: ABPointView
    lateinit var recyBottomData: RelativeLayout
    /**
     * Container returned as modsWrap for the mods held in modsStack.
     */
    lateinit var modsFL: FrameLayout
    lateinit var sprayWidthTv: TextView
    lateinit var mapContainer: FrameLayout
    lateinit var frameVideo: FrameLayout
    lateinit var mContainer: FrameLayout
    /**
     * Handed to initFpv in initData and to initRemoteCtr in initView.
     */
    lateinit var sfv_video: GLHttpVideoSurface
    /**
     * Its background is chosen per job type in setupJobType.
     */
    lateinit var taskListIv: ImageView
    lateinit var sprayUnitTv: TextView
    /**
     * Shows the current spray setting in the form of the spray mode: a PWM value, a per-area
     * amount, or a min–max PWM range.
     */
    lateinit var sprayTv: TextView
    lateinit var tvRadarAlt: TextView
    lateinit var tvFowDis: TextView
    lateinit var tvBacDis: TextView
    lateinit var ivAvoid: ImageView

    /**
     * Only a TaskItem result is acted on. It is passed to the task list fragment to start a
     * multi-route, and nothing happens if that fragment is null.
     */
    override fun loadSuccess(data: Any, page: Int) {
        if (data is TaskItem) {
            taskListComp?.goMultiRoute(data, this)
        }
    }

    override fun loadNoDaraSuccess(event: String) {

    }

    override fun loadError(msg: String) {

    }

    /**
     * 更新流量显示
     */
    private fun updateFlowDisplay(totalAmount: Float) {
        // Pump type 7 is the seeding case. The argument is ignored, and the seed weight from the
        // SEED_DATA attribute is shown in kilograms with the weight title.
        if (pumpType == 7){
            val intPart = drone.getAttribute<SeedState>("com.raltatix.services.android.lib.attribute.SEED_DATA").weight
            // Divides by 50 and multiplies back, so an integral weight first drops to the lower
            // multiple of 50 and is then divided by 1000. For example, 1234 becomes 24, then 1200,
            // and is shown as "1.20" kg.
            var data = intPart / 50
            val weight =
                String.format(Locale.US, "%.2f", (data * 50 / 1000.0f))
            viewSprayLeft.setContent(weight,"kg")
            viewSprayLeft.setTextTitle(getString(R.string.weight))
        }else{
            // Every other pump type shows the given amount through the litre/gallon converter,
            // which returns the number text and its unit.
            val left: Pair<String, String> = UnitUtils.convertLToGalNew(totalAmount.toDouble())
            viewSprayLeft.setContent(left.first, left.second)
            viewSprayLeft.setTextTitle(getString(R.string.flow))
        }

    }

    /**
     * 更新作业状态
     */
    private fun updateTaskInfo(taskInfo: Any?) {
        // TaskStatus comes from the single-drone attribute and TaskData from the multi-aircraft
        // map. Both copy the same fields into the shared spray state that the llSpray and llRadar
        // popups read later.
        when (taskInfo) {
            is TaskStatus -> {
                pumpType = taskInfo.pumpType.toInt()
                disc_speed = taskInfo.discSpeed
                spraylink_min_pwm = taskInfo.spraylink_min_pwm
                spraylink_max_pwm = taskInfo.spraylink_max_pwm
                spraying_mode = taskInfo.spraying_mode
                spraying_pwm = taskInfo.spraying_pwm
                spraying_unit = taskInfo.spraying_unit
                terrain_enable = taskInfo.terrain_enable
                terrain_alt = taskInfo.terrain_alt
                taskSpeed = taskInfo.task_speed

                // Only the low three bits select the mode, so a raw value of 9 is treated as mode
                // 1. Mode 0 shows the PWM, 1 the per-area amount and 2 the min–max PWM range; any
                // other value leaves sprayTv unchanged.
                spraying_mode = (spraying_mode.toInt() and 7).toByte()
                if (spraying_mode == 0.toByte()) {
                    sprayTv.text = spraying_pwm.toString()
                } else if (spraying_mode == 1.toByte()) {
                    // For seeding, the per-area amount is shown as received with one decimal.
                    // Otherwise it goes through convertHecTareToMu first.
                    if (pumpType == 7){
                        val unit = String.format(
                            Locale.US,
                            "%.1f",
                            spraying_unit
                        )
                        sprayTv.text =unit
                    }else{
                        val perMuValue =
                            UnitUtils.convertHecTareToMu(spraying_unit.toDouble(), true)
                        val unit = String.format(
                            Locale.US,
                            "%.1f",
                            perMuValue
                        )
                        sprayTv.text =unit
                    }

                } else if (spraying_mode == 2.toByte()) {
                    sprayTv.text = "${spraylink_min_pwm.toInt()}-${spraylink_max_pwm.toInt()}"
                }
                // Terrain altitude goes through convertFtToM and is shown in its default string
                // form here. The TaskData path formats it to one decimal instead.
                tvRadarAlt.text = UnitUtils.convertFtToM(terrain_alt, true).toString()

            }
            is TaskData -> {
                pumpType = taskInfo.pumpType.toInt()
                disc_speed = taskInfo.disc_speed
                spraylink_min_pwm = taskInfo.spraylink_min_pwm
                spraylink_max_pwm = taskInfo.spraylink_max_pwm
                spraying_mode = taskInfo.spraying_mode
                spraying_pwm = taskInfo.spraying_pwm
                spraying_unit = taskInfo.spraying_unit
                terrain_enable = taskInfo.terrain_enable
                terrain_alt = taskInfo.terrain_alt

                spraying_mode = (spraying_mode.toInt() and 7).toByte()
                taskSpeed = taskInfo.task_speed
                if (spraying_mode == 0.toByte()) {
                    sprayTv.text = spraying_pwm.toString()
                } else if (spraying_mode == 1.toByte()) {
                    val perMuValue =
                        UnitUtils.convertHecTareToMu(spraying_unit.toDouble(), true)
                    val unit = String.format(
                        Locale.US,
                        "%.1f",
                        perMuValue
                    )
                    sprayTv.text = unit
                } else if (spraying_mode == 2.toByte()) {
                    sprayTv.text = "${spraylink_min_pwm.toInt()}-${spraylink_max_pwm.toInt()}"
                }
                val altTemp = UnitUtils.convertFtToM(terrain_alt, true)
                tvRadarAlt.text = String.format(Locale.US, "%.1f", altTemp)
            }
        }
        // The title changes only when the type moves across 7, so repeated updates with the same
        // type leave the title text alone.
        if (lastPumpType != 7 &&pumpType == 7){
            tvSprayTitle.text = getString(R.string.seed)
        }
        if (lastPumpType == 7 &&pumpType != 7){
            tvSprayTitle.text = getString(R.string.spray)
        }
        lastPumpType = pumpType
        // Task data reaches Base2Mod only while it is the top of modsStack. Other mods and an
        // empty stack get nothing.
        if (modsStack.size > 0 && modsStack.peek() != null) {
            if (modsStack.peek() is Base2Mod) {
                val base2Mod: Base2Mod? = getMod(Base2Mod::class.java)
                base2Mod?.updateTaskStatus(taskInfo)
            }
        }
    }

    /**
     * 显示前端UI编辑的弹窗
     * type 3: radar altitude, 4: spray settings, others: route values
     */
    private fun showEditPopup(type: Int, vararg fltParams: Float) {
        // No popup is built for a screen that is finishing.
        if (isFinishing) return
        // An open popup is dismissed before the new one is built, so at most one edit popup is
        // shown at a time.
        if (mEditRoutePop != null) {
            mEditRoutePop!!.dismiss()
        }
        val contentView: View?

        contentView = when (type) {
            // Spray settings need seven values in the order the llSpray click passes them: PWM,
            // per-area unit, min PWM, max PWM, disc speed, pump type, task speed. Passing fewer
            // throws an index error.
            4 -> {
                editSprayTurnView = EditSprayTurnView(context)
                editSprayTurnView!!.setViewForEditType(
                    type,
                    spraying_mode.toInt(),
                    fltParams[0],
                    fltParams[1],
                    fltParams[2],
                    fltParams[3],
                    fltParams[4],
                    fltParams[5],
                    fltParams[6]
                )
                // type1 is the spray mode and subType the edited field. Each branch writes one
                // entry of mainParamDtas and sends it with sendAllParams, except field 6, which
                // goes through setSpraySpeed. sprayTv shows the raw value at once, before any
                // check.
                editSprayTurnView!!.setOnValueEditedListener { subType, value, type1 ->
                    sprayTv.text = value.toString()
                    when (type1) {
                        0 -> {
                            when (subType) {
                                4, 5 -> {
                                    val param2 = mainParamDtas!!.sprayManualPwm
                                    param2.value = value.toDouble()
                                    CommonUtil.sendAllParams(drone, param2)
                                }
                                6 -> setSpraySpeed(value)
                            }
                        }
                        1 -> {
                            when (subType) {
                                4 -> {
                                    val param3 = mainParamDtas!!.sprayVolUnit
                                    param3.value = value.toDouble()
                                    CommonUtil.sendAllParams(drone, param3)

                                }
                                6 -> setSpraySpeed(value)
                            }
                        }
                        2 -> {
                            when (subType) {
                                // In link mode a new minimum must stay below the current maximum,
                                // and a new maximum above the current minimum. With a maximum of
                                // 80, a minimum of 90 only shows the min/max error toast and sends
                                // nothing. The limits compared come from the last task update, not
                                // from values just edited.
                                4 ->
                                    if (spraylink_max_pwm > value) {
                                        val param4 = mainParamDtas!!.spraySpdlMin
                                        param4.value = value.toDouble()
                                        CommonUtil.sendAllParams(drone, param4)
                                    } else {
                                        BaseApp.toast(R.string.min_max_error)
                                    }
                                5 -> {
                                    if (spraylink_min_pwm < value) {
                                        val param5 = mainParamDtas!!.spraySpdlMax
                                        param5.value = value.toDouble()
                                        CommonUtil.sendAllParams(drone, param5)
                                    } else {
                                        BaseApp.toast(R.string.min_max_error)
                                    }

                                }
                                6 -> setSpraySpeed(value)
                            }
                        }
                    }
                }
                // The toggle starts from the current spray mode. Checking an option writes its
                // index to the pump mode parameter.
                editSprayTurnView!!.setTurnType(spraying_mode.toInt())
                editSprayTurnView!!.setOnTurnCheckListener(object : EditSprayTurnView.OnTurnCheckListener {
                    override fun onTurnChecked(isChecked: Int) {
                        val param1 = mainParamDtas!!.sprayPumpMode
                        param1.value = isChecked.toDouble()
                        CommonUtil.sendAllParams(drone, param1)
                    }

                    // Calibration start first sets the manual PWM to 0 and sends it, then starts
                    // seeding with seedStart. onCancel below closes the popup and stops seeding.
                    override fun calcStart() {
                        val param2 = mainParamDtas?.sprayManualPwm!!
                        param2.value = 0.0
                        CommonUtil.sendAllParams(drone, param2)
                        seedStart()
                    }

                    override fun onCancel() {
                        mEditRoutePop?.dismiss()
                        seedStop()
                    }
                })
                editSprayTurnView!!
            }
            // Radar altitude popup with one value, the current terrain altitude. Edits update
            // tvRadarAlt and the radar altitude parameter, and the toggle sends 1.0 or 0.0 for
            // terrain following.
            3 -> {
                val editRouteTurnView = EditRouteTurnView(context)
                editRouteTurnView.setViewForEditType(type, fltParams[0])
                editRouteTurnView.setOnValueEditedListener { subType, value ->
                    tvRadarAlt.text = String.format(Locale.US, "%.1f", value)
                    val param7 = mainParamDtas!!.posconRadrAlt
                    param7.value = value.toDouble()
                    CommonUtil.sendAllParams(drone, param7)
                }
                editRouteTurnView.setTurnType(terrain_enable.toInt())
                editRouteTurnView.setOnTurnCheckListener { isChecked ->
                    val param6 = mainParamDtas!!.terrainEnable
                    param6.value = if (isChecked) 1.0 else 0.0
                    CommonUtil.sendAllParams(drone, param6)
                }
                editRouteTurnView
            }
            else -> {
                // All other types only update views and send no parameters. Field 1 stores and
                // shows sprayWidth, and any other field updates sprayUnitTv only when the popup
                // type is 2.
                val editRouteView = EditRouteView(context)
                editRouteView.setViewForEditType(type, fltParams[0])
                editRouteView.setOnValueEditedListener { subType, value ->
                    if (subType == 1) {
                        sprayWidth = value
                        sprayWidthTv.text = sprayWidth.toString()
                    } else if (type == 2) {
                        sprayUnitTv.text = value.toString()
                    }
                }
                editRouteView
            }
        }

        // The spray popup wraps its content, the radar popup is 120 dp tall and all others are 60
        // dp. The type 7 branch below overrides this height.
        val height: Int = if (type == 4) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else if (type == 3) {
            OSUtil.dpToPixel(120f).toInt()
        } else {
            OSUtil.dpToPixel(60f).toInt()
        }
        mEditRoutePop = PopupWindow(
            contentView,
            WindowManager.LayoutParams.MATCH_PARENT,
            height
        )

        // A non-null background together with outside touch and focus lets a tap outside the
        // popup, or the back key, close it.
        mEditRoutePop?.apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(BitmapDrawable())
        }
        // On API 24+ type 7 is placed explicitly below the top bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && type == 7) {
            val location = IntArray(2)
            recyTopBar.getLocationInWindow(location)
            // y is the window offset just below the top bar plus a 10 dp gap, and the popup fills
            // the rest of the screen. For example, a bar at 0 that is 150 px tall, with a 30 px
            // gap, gives y = 180, so on a 2000 px screen the popup is 1820 px tall.
            val y = location[1] + recyTopBar.height + OSUtil.dpToPixel(10f).toInt()
            mEditRoutePop?.apply {
                this.height = (OSUtil.getScreenHeight() - y).toInt()
                showAtLocation(
                    contentView,
                    Gravity.CENTER_HORIZONTAL,
                    0,
                    y
                )
            }
        } else {
            // Every other case drops down from the top bar with the same 10 dp gap, centred
            // horizontally.
            mEditRoutePop?.apply {
                PopupWindowCompat.showAsDropDown(
                    this,
                    recyTopBar,
                    0,
                    OSUtil.dpToPixel(10f).toInt(),
                    Gravity.CENTER_HORIZONTAL
                )
            }

        }

    }

    /**
     * Shows the sprayed area and runs pump calibration with the current battery value and FPV
     * direction. It then fills the battery fields from the packed reserve value when that is
     * positive, otherwise from the voltage.
     */
    private fun updateBatteryInfo(
        areaAcres: Int,
        current_battery: Int,
        reserve: Int,
        volt: Double,
        fpvDir: Int
    ) {
        val left = UnitUtils.getAreaFormatNew(areaAcres.toFloat())
        viewSprayArea.setContent(left.first, left.second)
        doPumpCalibrate(current_battery, fpvDir)
        if (reserve > 0) {
            // The low byte holds the first level and bits 9 to 16 the second; each byte is halved
            // with its low bit dropped. For reserve 51400 the low byte is 200 and the shifted byte
            // 100, shown as 100% in tvVolt and 50% in remoteBatTv.
            val batteryControRemote = reserve and 0xFF
            val batterySelfRemote = reserve shr 9 and 0xFF
            val remoteRealLevel = (batteryControRemote - (batteryControRemote and 1)) / 2
            val selfRealRemoteLevel = (batterySelfRemote - (batterySelfRemote and 1)) / 2
            tvVolt.text = "$remoteRealLevel%"
            remoteBatTv.text = "$selfRealRemoteLevel%"
        } else {
            if (testInfo != null) {
                if (testInfo!!.isOpen) {
                    // With test info enabled, the voltage is placed linearly between its min and
                    // max and clamped to 0–100%. For min 44, max 50.4 and 47.2 V this gives 3.2 /
                    // 6.4 × 100 = 50.0%. Without test info, or when it is off, the raw voltage is
                    // shown.
                    val voltageTemp = (volt - testInfo!!.min_voltage) / (testInfo!!.max_voltage -
                            testInfo!!.min_voltage) * 100

                    if (voltageTemp <= 0) {
                        tvVolt.text = "0%"
                    } else if (voltageTemp >= 100) {
                        tvVolt.text = "100%"
                    } else {
                        tvVolt.text = "${String.format(Locale.US, "%.1f", voltageTemp)}%"
                    }
                } else {
                    tvVolt.text = volt.toString()
                }
            } else {
                tvVolt.text = volt.toString()
            }
        }
    }

    /**
     * 更新喷洒信息
     */
    private fun updatePumpInfo(sprayFlowRate: Float, sprayPesticide: Float) {
        // Flow rate is shown with one decimal in L/min, with no unit conversion.
        viewSpray.setContent(String.format(Locale.US, "%.1f", sprayFlowRate), "L/min")
        if (testInfo != null) {
            // With test info enabled, the remaining amount is the dose capacity minus the amount
            // used, floored at zero: capacity 20 with 7.5 used shows 12.5, and with 25 used shows
            // 0. Otherwise updateFlowDisplay receives the used amount, which seeding replaces with
            // the seed weight.
            if (testInfo!!.isOpen) {
                val left = testInfo!!.dose_capacity - sprayPesticide
                if (left < 0) {
                    val leftTemp: Pair<String, String> = UnitUtils.convertLToGalNew(0.0)
                    viewSprayLeft.setContent(leftTemp.first, leftTemp.second)
                    viewSprayLeft.setTextTitle(getString(R.string.flow))
                } else {
                    val leftTemp: Pair<String, String> = UnitUtils.convertLToGalNew(left)
                    viewSprayLeft.setContent(leftTemp.first, leftTemp.second)
                    viewSprayLeft.setTextTitle(getString(R.string.flow))
                }
            } else {
                updateFlowDisplay(sprayPesticide)
            }
        } else {
            updateFlowDisplay(sprayPesticide)
        }
    }

    private fun updateSpeedView() {
        // Ground speed of the single connected drone. The multi-aircraft path sets viewSpeed from
        // velocity_xy instead.
        val speed = drone.getAttribute<Speed>("com.raltatix.services.android.lib.attribute.SPEED")
        val speeds: Pair<String, String> = UnitUtils.convertMToMPHNew(speed.groundSpeed)
        viewSpeed.setContent(speeds.first, speeds.second)
    }

    /**
     * Builds a new listener for each return command. Each outcome adds a voice prompt: level 3 for
     * success, level 2 for error or timeout.
     */
    private fun createCommandListener(): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                voicePromptView.addItemData(BaseApp.getResString(R.string.back_success), 3)
            }

            override fun onError(executionError: Int) {
                voicePromptView.addItemData(BaseApp.getResString(R.string.back_fail), 2)
            }

            override fun onTimeout() {
                voicePromptView.addItemData(BaseApp.getResString(R.string.back_timeout), 2)
            }

        }
    }

    /**
     * Brings back the small map or video window
     */
    private fun toggleVideoView() {
        // When Global.isOpen is set, the map container is the window brought back; otherwise it is
        // the video frame and, if present, the surface view. showFpv makes the same calls with
        // true.
        if (Global.isOpen){
            VTransToggle.toggleViewPlus(mapContainer, 2, false)
        }else{
            VTransToggle.toggleViewPlus(frameVideo, 2, false)
            if (mSurfaceView != null){
                VTransToggle.toggleViewPlus(mSurfaceView, 2, false)
            }
        }

    }

    /**
     * 更新连接状态
     */
    private fun updateLinkStatus() {
        // Gives the same result as the connected and disconnected branches of onEvent, read from
        // Global.isExtralDeviceOn, so the badge is right on resume even without a new event.
        if (Global.isExtralDeviceOn) {
            recyStatus.background = ContextCompat.getDrawable(this, R.drawable.status_green)
            arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
            imgDisconnect.visibility = View.GONE
        }else{
            arsTvLink.text = BaseApp.getResString(R.string.state_disconnect)
            recyStatus.background = ContextCompat.getDrawable(this, R.drawable.status_red)
            imgDisconnect.visibility = View.VISIBLE
            imgRemote.setImageLevel(0)
            imgRemoteSignal.setImageLevel(0)
            videoLevelIv.setImageLevel(0)
        }
    }

    private fun setupJobType(){
        // Runs on every resume. It clears the split-route flag, reads the job type from the "type"
        // extra (0 when absent) and reloads the main parameters. Type 0 gets the task list icon;
        // any other value gets the ground list icon.
        Global.isSplitRoute = false
        jobType = intent.getIntExtra("type", 0)
        getMainParams()
        if (jobType == 0) {
            taskListIv.background = ContextCompat.getDrawable(this, R.drawable.selector_task_list)
        } else{
            taskListIv.background = ContextCompat.getDrawable(this, R.drawable.selector_ground_list)
        }
    }

    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * Mods are placed inside modsFL.
     */
    override val modsWrap: ViewGroup get() {
        return modsFL
    }

    override val mapFeature: FlightMapFragment get() {
        // Throws while mapFragment is still null.
        return mapFragment!!
    }

    override val voicePromptView: VoicePromptView get() {
        // Looked up by id on each access instead of being held in a field.
        return findViewById<VoicePromptView>(R.id.voicePromptView)
    }

    override fun initData() {
        // Sets Global.isMain after the base setup and starts the FPV feed on sfv_video.
        super.initData()
        Global.isMain = true
        initFpv(sfv_video)
    }

    override fun initView() {
        // gotoDrone below reads mapFragment and recordPresenter with !!, so both must already be
        // set once initPresent has run.
        super.initView()
        initPresent()
        controlUnionView.setRotationListener(object : SuperAB.ControlListener {
            override fun controlPosition(position: Int) {
                when (position) {
                    0 -> {
                        DialogReturn().show(supportFragmentManager, "return")
                    }
                    1 -> {
                        showFragment(jobType)
                    }
                    2 ->{
                        DialogUtils.hideMultiView(multiView)
                    }
                }
            }
        })
        DialogUtils.gotoDrone(multiView,mapFragment!!,recordPresenter!!)

        // The texture view is found before setUpListener and initRemoteCtr, which both take it
        // with !!.
        texture = findViewById(R.id.texture)
        setUpListener(texture!!, compassView)
        val data = DataUtils.initRemoteCtr(texture!!, sfv_video, sFpvView, mVideoView, frameVideo, intent, this)
        // A visible FPV surface is put on top of the window. The frame_video click turns this off
        // when the video is enlarged.
        if (sFpvView.visibility == View.VISIBLE) {
            sFpvView.setZOrderOnTop(true)
        }
        // Remote type and USB connection manager come from the setup result. The remaining views
        // are looked up afterwards, and initBottom runs last.
        remoteType = data.remoteType

        mUsbConnectionManager = data.mUsbConnectionManager
        tbFpv = findViewById(R.id.tb_fpv)
        txVideoView = findViewById(R.id.mVideoView)
        tbFlash = tb_video_flash
        fpvDotLine = findViewById(R.id.fpvDotLine)
        fpvCross = findViewById(R.id.fpvCross)
        initBottom()
    }


    override fun onBackPressed() {
        // The top mod handles back first. The double-press exit runs only when the stack is empty
        // or the mod returns false.
        if (modsStack.size <= 0) {
            doubleBackOut()
        } else {
            val mod = modsStack.peek() as BaseMod
            if (!mod.onBack()) {
                doubleBackOut()
            }
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.cb_position ->{
                // Position popup: one button moves the map to the phone's location and the other
                // to the drone's, and each closes the popup through AppUtils.dimiss.
                val pop = layoutInflater.inflate(R.layout.pop_position, null)
                val tvPositinMy = pop.findViewById<ImageView>(R.id.tv_positin_my)
                val tvPositinFly = pop.findViewById<ImageView>(R.id.tv_positin_fly)

                tvPositinMy.setOnClickListener {
                    mapFragment!!.goToMyLocation()
                    AppUtils.dimiss()
                }

                tvPositinFly.setOnClickListener {
                    mapFragment!!.goToDroneLocation()
                    AppUtils.dimiss()
                }
                AppUtils.showPopPos(this, 300, 160, cbPosition, pop)
            }
            ///内部擦除路径
            R.id.btn_erase ->{
                // In multi-aircraft mode only the selected aircraft's path is cleared.
                if (Global.isMulti){
                    mapFragment?.clearMultiPath(Global.fcid)
                }else{
                    mapFragment?.clearFlyPath()
                }
            }
            R.id.cb_map -> {
                // After a tap, isShowMap is true exactly when SAT was just set, so successive taps
                // alternate between the two map types.
                if (isShowMap) {
                    mapFragment!!.setMapType(EMapType.NORMAL)
                } else {
                    mapFragment!!.setMapType(EMapType.SAT)
                }
                isShowMap = !isShowMap
            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.tb_video_flash -> {
                // The flash state is set up first, then the LED follows Global.isFlashOn.
                initFlash()
                openLed(Global.isFlashOn)
            }
            R.id.frame_video -> {
                // The first tap enlarges the video: it marks the video open, shows the crosshair,
                // takes the FPV surface off the top z-order and swaps the containers. Later taps
                // switch the camera to the opposite of Global.isHead, unless FPV is in automatic
                // mode.
                if (!Global.isOpen) {
                    Global.isOpen = true
                    fpvCross?.visibility = View.VISIBLE
                    if (sFpvView.visibility == View.VISIBLE) {
                        sFpvView.setZOrderOnTop(false)
                    }

                    DataUtils.initVideoView(mContainer, mapContainer, frameVideo, this,0)
                }else{
                    if (!Global.isFpvAuto) {
                        Timber.d("点击")
                        toggleCamera(!Global.isHead)
                    }
                }
            }
            R.id.iv_settings -> {
                // Opens settings and hides the flight overlays. It then sets Global.isParams to
                // true and isMain to false; initData is where isMain is set to true.
                showSettingFragment()
                hideAllFragment()
                VTransToggle.toggleView(recyTopBar, 1, true)
                hideCompass()
                hideBottom()
                VTransToggle.toggleView(controlUnionView, 2, true)
                showFpv()
                Global.isParams = true
                Global.isMain = false
            }
            R.id.recy_status -> {
                // Nothing happens without login info. An account whose idStatus is not 1 gets the
                // certification toast. With no drone connection and no multi-aircraft data,
                // toggle(0) runs; otherwise the status dialog opens.
                val userInfo = AppPrefs.getInstance().loginInfo
                if (userInfo != null) {
                    if (userInfo.idStatus != 1) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.certification_msg2))
                    } else if (!drone.isConnected && dpApp.clientManager.mapData.size <= 0) {
                        toggle(0)
                    } else {
                        DialogStatus().show(supportFragmentManager, "show status")
                    }
                }
            }
            R.id.llRadar -> {

                // The radar comes from the selected aircraft in multi mode, or from the single
                // drone attribute otherwise. The popup opens only when a radar exists and its
                // radarState is 1.
                val radar: Radar? =
                    if (Global.isMulti) {
                        dpApp.clientManager.mapRadar[Global.fcid]
                    }else{
                        drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
                    }
                radar?.let {
                    if (it.radarState.toInt() == 1) {
                        showEditPopup(3, terrain_alt)
                    }
                }
            }
            R.id.llSpray -> {
                // The argument order must match the indices read by the type 4 branch of
                // showEditPopup.
                showEditPopup(
                    4,
                    spraying_pwm.toFloat(),
                    spraying_unit,
                    spraylink_min_pwm.toFloat(),
                    spraylink_max_pwm.toFloat(),
                    disc_speed.toFloat(),
                    pumpType.toFloat(),
                    taskSpeed
                )
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so every branch can update views directly. The event
     * is only a string naming what changed, and each branch re-reads the matching attribute or map
     * entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String?) {
            when(event){
                "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED" ->{
                    recyStatus.background = ContextCompat.getDrawable(this, R.drawable.status_green)
                    arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
                    imgDisconnect.visibility = View.GONE
                    // Main parameters are reloaded on connect unless the link is of the GPS type.
                    if (!DataApi.isGpsType){
                        this.getMainParams()
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING" ->{
                    arsTvLink.text = BaseApp.getResString(R.string.state_connecting)
                    recyStatus.background = ContextCompat.getDrawable(this, R.drawable.status_red)
                    imgDisconnect.visibility = View.VISIBLE
                }
                "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT",
                "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED",
                "com.raltatix.services.android.lib.attribute.event.DOT_DISCONNECTED" ->{
                    // A heartbeat timeout also clears the smart-battery icon and hides the radar
                    // view. A real disconnect instead resets modeCount and calls dimiss.
                    arsTvLink.text = BaseApp.getResString(R.string.state_disconnect)
                    recyStatus.background = ContextCompat.getDrawable(this, R.drawable.status_red)
                    imgDisconnect.visibility = View.VISIBLE
                    imgRemote.setImageLevel(0)
                    imgRemoteSignal.setImageLevel(0)
                    videoLevelIv.setImageLevel(0)
                    if (event == "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT"){
                        ivSmartBat.setImageLevel(0)
                        if (radarView.visibility == View.VISIBLE){
                            radarView.visibility = View.GONE
                        }
                    } else {
                        modeCount = 0
                        dimiss()
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED" ->{
                    recyStatus.background = ContextCompat.getDrawable(this, R.drawable.status_green)
                    arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
                    imgDisconnect.visibility = View.GONE
                }
                "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" ->{
                    if (!isPower) {
                        val batVolt = aPiData.voltage.toDouble()
                        String.format(Locale.US, "%.1f", batVolt / 100.0)
                    } else {
                        aPiData.phonePower
                    }
                    // A heartbeat turns the badge green only when the label reads disconnected; a
                    // connecting label is left as it is.
                    if (arsTvLink != null && ((arsTvLink.text.toString() == BaseApp.getResString(R.string.state_disconnect)))) {
                        recyStatus.background = ContextCompat.getDrawable(
                            this,
                            R.drawable.status_green
                        )
                        arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
                        imgDisconnect.visibility = View.GONE
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_MODE" ->{
                    val state = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    // Stores the flight mode in mode, which the ALTITUDE_UPDATED branch later
                    // passes to updateAlt.
                    this.mode = state.flightMode
                    DataUtils.showMode(mapFragment,controlUnionView,tvFlightMode,this,this.mode,voicePromptView)
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_BACK" ->{
                    if (Global.isMulti){
                        // Return-home sends mode 6 to the selected aircraft in multi mode, or
                        // ROTOR_RTL to the single drone. Both report through
                        // createCommandListener.
                        dpApp.clientManager.setMode(Global.fcid,6,createCommandListener())
                    }else{
                        VehicleApi.getApi(drone).setVehicleMode(VehicleMode.ROTOR_RTL,createCommandListener())
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.ALTITUDE_UPDATED" -> {
                    // Uses the flight mode stored by the vehicle-mode branch and the terrain flag
                    // from the last task update.
                    DataUtils.updateAlt(drone,viewHeight, ivRadar,mode, terrain_enable)
                }
                "com.raltatix.services.android.lib.attribute.event.GPS_COUNT" -> {
                    // Satellite count and distance both come from the same GPS attribute.
                    val gps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
                    tvSatNum.text = gps.satellitesCount.toString()
                    val latLong = gps.position
                    DataUtils.updateDis(latLong, viewDistance, mapFragment)
                }
                "com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED" -> {
                    // Only the aircraft selected by Global.fcid is drawn. multiView still receives
                    // all aircraft data even when that entry is missing.
                    if (Global.isMulti){
                        val clientManager = dpApp.clientManager
                        val mainData = clientManager.mapData[Global.fcid]
                        if (mainData != null){
                            val areaAcres = mainData.sprayer_area
                            val volt = mainData.battery_voltage
                            val reserve = mainData.reserve1
                            val currentBattery = mainData.current_battery
                            DataUtils.showWarnStatus(
                                this,
                                mainData,
                                imgRemote,
                                imgRemoteSignal,
                                recyStatus,
                                imgDisconnect,
                                arsTvLink,
                                videoLevelIv,
                                imgSignal,
                                aPiData
                            )
                            // FPV direction is fixed at 0 on this path.
                            updateBatteryInfo(areaAcres.toInt(), currentBattery, reserve, volt, 0)
                            // Arm state, flight mode, satellites, speed and position all come from
                            // this aircraft record. Latitude and longitude are integers divided by
                            // 10^7, so 301234567 becomes 30.1234567.
                            val armState = mainData.isFlying
                            val flightMode = mainData.flihgt_mode.toInt()
                            DataUtils.showMode(mapFragment,controlUnionView,tvFlightMode,this,flightMode,voicePromptView)

                            tvSatNum.text = mainData.gps_sats.toString()
                            updatePumpInfo(
                                mainData.sprayer_vel,
                                mainData.sprayer_vol
                            )
                            //更新速度
                            val speed: Pair<String, String> =
                                UnitUtils.convertMToMPHNew(mainData.velocity_xy)
                            viewSpeed.setContent(speed.first, speed.second)
                            //更新高度
                            val altitude = mainData.relative_alt
                            // 更新距离
                            DataUtils.updateMultiDis(
                                LatLong(
                                    mainData.latitude.toDouble() / 10000000,
                                    mainData.longitude.toDouble() / 10000000
                                ), viewDistance, mapFragment
                            )
                            //获取雷达
                            val  radar = clientManager.mapRadar[Global.fcid]
                            // Radar view and altitude refresh only when the selected aircraft has
                            // radar data; relative_alt is used only here.
                            if (radar != null){
                                updateRadarView(radarView, radar, armState, flightMode)
                                DataUtils.refreshAlt(radar,viewHeight,altitude,ivRadar, flightMode,drone,terrain_enable)
                            }
                        }
                        if (multiView != null) {
                            multiView.setData(clientManager.mapData)
                        }
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.PUMP_UPDATED" -> {
                    // The used volume is passed as the second argument, even though the local is
                    // named sprayer_area.
                    val pump = drone.getAttribute<Pump>("com.raltatix.services.android.lib.attribute.PUMP")
                    val sprayer_area = pump.sprayer_vol
                    updatePumpInfo(pump.sprayer_vel, sprayer_area)
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_ARMING_LAND" ->{
                    val state = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    // When isArmed2 is true the arm data is uploaded; otherwise the current time
                    // becomes startFlyTime. The main parameters are reloaded in both cases.
                    if (state.isArmed2){
                        this.uploadArmData()
                    }else{
                        startFlyTime = System.currentTimeMillis()
                    }
                    getMainParams()
                }
                "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                    // Single-drone counterpart of MULTI_STATUS_UPDATED. Warnings, battery, radar
                    // and BLE authorisation all come from one DroneStatus read, and its reverse1
                    // field supplies the packed reserve value.
                    val radar = drone.getAttribute<Radar>("com.raltatix.services.android.lib.attribute.RADAR")
                    val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                    val aream = droneStatus.aream
                    val volt = droneStatus.volt
                    val reserve = droneStatus.reverse1
                    val current_battery = droneStatus.current_battery
                    val fpv_dir = droneStatus.fpv_dir
                    DataUtils.showWarnStatus(
                        this,
                        droneStatus,
                        imgRemote,
                        imgRemoteSignal,
                        recyStatus,
                        imgDisconnect,
                        arsTvLink,
                        videoLevelIv,
                        imgSignal,
                        aPiData
                    )
                    updateBatteryInfo(aream, current_battery, reserve, volt,fpv_dir)
                    val state = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    val armState = state.isFlying
                    val flightMode = state.flightMode
                    updateRadarView(radarView, radar, armState, flightMode)
                    authBle(droneStatus, armState)
                }
                "com.raltatix.services.android.lib.attribute.event.SPEED_UPDATED" -> {
                    this.updateSpeedView()
                }
                "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE" -> {
                    val mapData = dpApp.clientManager.mapData
                    // Uses the client manager's current aircraft ID, not Global.fcid, and adds the
                    // aircraft name when the name map has one.
                    val curFcID = dpApp.clientManager.curFcID
                    if(mapData.containsKey(curFcID)){
                        val data = mapData[curFcID]
                        if (data != null){
                            val plane: Plane? = dpApp.clientManager.mapDroneName[curFcID]
                            val name = plane?.dronename
                            showWarnLogs(data.logLevel,data.ids,data.message, name)
                        }
                    }

                }
                "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE_BT_INVALID" -> {
                    // Fixed warning at level 6 with the warn187 text and no aircraft name.
                    showWarnLogs(6, R.string.warn187, "bt rent", null)
                }
                "0x08" ->{
                    hideWaitDialog()
                }
                "0x09" -> {
                    // Announces the settings now on the aircraft. Pump mode 2, 1 and 0 match the
                    // link, per-area and PWM spray modes shown by sprayTv, and terrain 1 or 0
                    // reports the radar switched on or off. Other values and absent parameters
                    // produce no prompt.
                    val parameters = ParamsUtil.getParameters(drone)
                    if(parameters != null){
                        val pumpParam = parameters.getParameter("SPRAY_PUMP_MODE")
                        val teramin = parameters.getParameter("TERRAIN_ENABLE")
                        pumpParam?.apply {
                            val state = value
                            if (state == 2.0) {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.link_success), 3)
                            } else if (state == 1.0) {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.mu_unit_success), 3)
                            } else if (state == 0.0) {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.mu_pwm_success), 3)
                            }
                        }
                        teramin?.apply {
                            val state = value
                            if (state == 1.0) {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.radar_open), 3)
                            } else if (state == 0.0) {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.radar_close), 3)
                            }
                        }

                    }
                }
                "0x10" ->{
                    val parameters = ParamsUtil.getParameters(drone)
                    if (parameters != null) {
                        // Copies firmware version and RTK mode into aPiData, and sets isAvoid when
                        // AVOID_ENABLE equals 1.0. A missing parameter leaves the old value in
                        // place.
                        val fwversion = parameters.getParameter("FWVERSION")
                        val avoid = parameters.getParameter("AVOID_ENABLE")
                        val rtkMode = parameters.getParameter("NAV_RTK_MODE")
                        fwversion?.apply {
                            val version = value.toInt()
                            this@FlightActivity.aPiData.fc_version = version
                        }
                        avoid?.apply {
                            this@FlightActivity.isAvoid = value == 1.0
                        }
                        rtkMode?.apply {
                            val mode = value.toInt().toByte()
                            this@FlightActivity.aPiData.rtk_data_mode = mode
                        }
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.TASK_STATUS_UPDATE" -> {
                    val task = drone.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
                    updateTaskInfo(task)
                }
                "com.raltatix.services.android.lib.attribute.event.TASK_DATA" -> {
                    // Task data is read from the map only in multi mode; single mode uses
                    // TASK_STATUS_UPDATE.
                    if (Global.isMulti){
                        val clientManager = dpApp.clientManager
                        val taskData = clientManager.mapTaskData[Global.fcid]
                        if (taskData != null){
                            updateTaskInfo(taskData)
                        }
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE" -> {
                    // The smart-battery icon level follows Global.isSmart: 1 when set, 0
                    // otherwise.
                    if (Global.isSmart) {
                        ivSmartBat.setImageLevel(1)
                    } else {
                        ivSmartBat.setImageLevel(0)
                    }
                }

            }
    }

    override fun onStart() {
        super.onStart()
        // The drone listener is registered each time the screen starts.
        drone.registerDroneListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Preferences are read on every resume, so changes made elsewhere apply on return; bdInfo
        // is loaded only when that state is on. Then the job type is set up, followed by jumpMod,
        // the map listener and the link badge.
        testInfo = AppPrefs.getInstance().testInfo
        isPower = AppPrefs.getInstance().power
        isBDUse = AppPrefs.getInstance().getBDState()
        isIotUse = AppPrefs.getInstance().getIOTState()
        isAvoid = AppPrefs.getInstance().isAvoidEnable
        if (isBDUse) {
            bdInfo = AppPrefs.getInstance().bdInfo
        }
        this.setupJobType()
        jumpMod()
        this.setupMapListener()
        this.updateLinkStatus()

    }

    override fun hideAllFragment() {
        // Hides whichever list fragment is showing with a slide-out animation and brings the
        // control wheel back. commitAllowingStateLoss lets the hide go through even after the
        // activity state was saved. The small map or video window is restored at the end in every
        // case.
        Global.isShow = false
        if (null != taskListComp) {
            if (taskListComp!!.isAdded && !taskListComp!!.isHidden) {
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.left_slide_in,R.anim.left_slide_out)
                    .hide(taskListComp!!)
                    .commitAllowingStateLoss()
                VTransToggle.toggleView(controlUnionView, 2, false)
            }
        }
        if (null != groundListComp) {
            if (groundListComp!!.isAdded && !groundListComp!!.isHidden) {
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.left_slide_in,R.anim.left_slide_out)
                    .hide(groundListComp!!)
                    .commitAllowingStateLoss()
                VTransToggle.toggleView(controlUnionView, 2, false)
            }
        }
        toggleVideoView()
    }



    override fun hideBottom() {
        // Direction 0 slides the data panel layout_osd; true hides it and false shows it.
        VTransToggle.toggleView(layout_osd, 0, true)
    }

    override fun showBottom() {
        VTransToggle.toggleView(layout_osd, 0, false)
    }

    override fun showCompass(){
        // Visibility changes only from GONE to VISIBLE, so an INVISIBLE compass stays hidden.
        if (llCompass.visibility == View.GONE) {
            llCompass.visibility = View.VISIBLE
        }
    }

    override fun hideCompass(){
        if (llCompass.visibility == View.VISIBLE) {
            llCompass.visibility = View.GONE
        }
    }

    override fun hideView() {
        // Clears the screen for full-map work: list fragments, data panel, wheel, small window and
        // compass all go away. hideViewConfirm brings them back.
        hideAllFragment()
        hideBottom()
        VTransToggle.toggleView(controlUnionView, 2, true)
        showFpv()
        hideCompass()
    }

    override fun hideViewConfirm() {
        hideAllFragment()
        showBottom()
        VTransToggle.toggleView(controlUnionView, 2, false)
        toggleVideoView()
        showCompass()
    }

    override fun showViews() {
        VTransToggle.toggleView(recyTopBar, 1, false)
        if (!Global.isSplitRoute) {
            // `or` evaluates both sides, and the compass shows unless both editing flags are set.
            // During split-route editing none of these views return. The avoidance flag is re-read
            // from preferences in both cases.
            if (!Global.isEditable or!Global.isTaskEditable) {
                this.showCompass()
            }
            this.showBottom()
            VTransToggle.toggleView(controlUnionView, 2, false)
            toggleVideoView()
        }
        this.isAvoid = AppPrefs.getInstance().isAvoidEnable
    }

    override fun showFpv() {
        if (Global.isOpen) {
            VTransToggle.toggleViewPlus(mapContainer, 2, true)
        } else {
            VTransToggle.toggleViewPlus(frameVideo, 2, true)
            if (mSurfaceView != null) {
                VTransToggle.toggleViewPlus(mSurfaceView, 2, true)
            }
        }
    }

    override fun hideSplitView() {
        // Only a GroundMod on top of the stack is asked to hide its split view.
        if(modsStack.peek() is GroundMod){
            val mod: GroundMod? = getMod(GroundMod::class.java)
            mod?.hideSplitGround()
        }
    }

    override fun showFragment(index:Int) {
        // Every call hides both lists first. Index 0 shows the ground list, index 1 shows the task
        // list and sets Global.isShow, and any other value leaves both hidden. A fragment is added
        // on first use or shown again if hidden, and each time the wheel and the small window are
        // hidden.
        hideAllFragment()
        if (0 == index) {
            if (groundListComp != null) {
                if (!groundListComp!!.isAdded) {
                    VTransToggle.toggleView(controlUnionView, 2, true)
                    this.showFpv()
                    supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.left_slide_in,R.anim.left_slide_out)
                        .add(R.id.flContainer, groundListComp!!)
                        .commitAllowingStateLoss()
                } else {
                    if (groundListComp!!.isHidden) {
                        this.showFpv()
                        VTransToggle.toggleView(controlUnionView, 2, true)
                        supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in,R.anim.left_slide_out)
                            .show(groundListComp!!)
                            .commitAllowingStateLoss()
                    }
                }
            }
        } else if (1 == index) {
            Global.isShow = true
            if (taskListComp != null) {
                if (!taskListComp!!.isAdded) {
                    VTransToggle.toggleView(controlUnionView, 2, true)
                    this.showFpv()
                    supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.left_slide_in,R.anim.left_slide_out)
                        .add(R.id.flContainer, taskListComp!!)
                        .commitAllowingStateLoss()
                } else {
                    if (taskListComp!!.isHidden) {
                        this.showFpv()
                       VTransToggle.toggleView(controlUnionView, 2, true)
                        supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in,R.anim.left_slide_out)
                            .show(taskListComp!!)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onMapClick() {
        // Map taps go to onMapEvent with the three containers and mode 0.
        onMapEvent(mapContainer,frameVideo,mContainer,0)
    }

    override fun onMarkerClick(markerInfo: MarkerInfo): Boolean {
        // Forwards the click to the Base2Mod when one is registered, and returns true whether or
        // not one is.
        val mod = getMod(Base2Mod::class.java)
        if(mod != null){
            mod?.onMarkerClick(markerInfo)
        }
        return true
    }

    override fun showToast(result: String) {
        // Shown as a short toast.
        BaseApp.toastShort(result)
    }
}
