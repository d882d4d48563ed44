/*
 * Drives the main flight screen of a drone spraying and seeding app. It turns string events from
 * EventBus into updates of the status, battery, spray, speed, GPS and radar views, and lets the
 * user edit spray and terrain parameters in popups that push the values to the drone. Each event
 * reads either the connected drone's attributes or, when Global.isMulti is set, the clientManager
 * maps keyed by Global.fcid. Task reports pass through applyTaskInfo, which stores the spray and
 * terrain fields that the popups and the altitude card later read, while Global.isOpen decides
 * whether the video frame or the map container is toggled. A stack of mods inherited from
 * BaseModActivity gets first say on back presses and receives task updates and marker clicks, and
 * onResume reloads preferences before it refreshes the icon, mods, map listener and link status.
 */
package com.calmevel.android.k3a

import android.graphics.drawable.BitmapDrawable
import android.os.Build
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.calmevel.android.k3a.view.ab.ABPointView
import com.calmevel.android.k3a.view.ab.SuperAB
import com.calmevel.android.k3a.view.signal.JICardValueItem
import com.calmevel.android.k3a.view.video.TextureVideoView
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Pump
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SeedState
import com.raltatix.services.android.lib.drone.property.Speed
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.drone.property.VehicleMode
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.galbedex.fpvlibrary.widget.GLHttpVideoSurface

import io.reactivex.disposables.Disposable

import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Extends BaseModActivity and supplies the views, fragments and hooks it asks for: modsWrap,
 * mapFeature, voicePromptView, the show and hide methods and the load callbacks. Most views are
 * looked up with findViewById each time they are used; only the video, flash and cross views are
 * cached in inherited fields by initView.
 */
class SimpleActivity : BaseModActivity() {

    /**
     * Sets the link status area from Global.isExtralDeviceOn alone, so onResume can bring the
     * badge in line with the current link after the screen comes back. The disconnected branch
     * also zeroes the three signal icon levels, the same reset the disconnect events in onEvent
     * apply; the connected branch leaves those levels for later status events to set.
     */
    private fun updateConnectStatus() {
        if (Global.isExtralDeviceOn) {
            findViewById<RelativeLayout>(R.id.recyStatus).background =
                ContextCompat.getDrawable(this, R.drawable.status_green)
            findViewById<TextView>(R.id.arsTvLink).text = BaseApp.getResString(R.string.state_connect_success)
            findViewById<ImageView>(R.id.imgDisconnect).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.arsTvLink).text = BaseApp.getResString(R.string.state_disconnect)
            findViewById<RelativeLayout>(R.id.recyStatus).background =
                ContextCompat.getDrawable(this, R.drawable.status_red)
            findViewById<ImageView>(R.id.imgDisconnect).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgRemote).setImageLevel(0)
            findViewById<ImageView>(R.id.imgRemoteSignal).setImageLevel(0)
            findViewById<ImageView>(R.id.videoLevelIv).setImageLevel(0)
        }
    }


    /**
     * Shared by the single-drone and multi-drone status events. The area card is always updated
     * and doPumpCalibrate always gets currentBattery and fpvDir. The battery text then comes from
     * one of three sources: a packed percentage in reserve when it is positive, a percentage
     * computed from volt when testInfo is open, or the raw volt value otherwise.
     */
    private fun updateBatteryInfo(
        totalArea: Int,
        currentBattery: Int,
        reserve: Int,
        volt: Double,
        fpvDir: Int
    ) {
        // UnitUtils returns a pair whose two parts go straight into the card as its content, the
        // same shape the speed and spray cards receive.
        val pair = UnitUtils.getAreaFormatNew(totalArea.toFloat())
        findViewById<JICardValueItem>(R.id.viewSprayArea).setContent(pair.first, pair.second)
        doPumpCalibrate(currentBattery, fpvDir)
        // Any positive reserve wins over the voltage readout, so only a zero or negative reserve
        // leads to the branch below.
        if (reserve > 0) {
            // reserve packs the battery level (bits 0-7) and the remote controller battery level (bits 9-16)
            val batValue = reserve and 0xff
            val remoteBatValue = (reserve shr 9) and 0xff
            // Subtracting the remainder before halving gives the value divided by two, rounded
            // down. Example: reserve = 201 + (150 shl 9) = 77001 gives batValue 201 and bat (201 -
            // 1) / 2 = 100, and remoteBatValue 150 and remoteBat 75. Bit 8 is read by neither
            // mask.
            val bat = (batValue - (batValue % 2)) / 2
            val remoteBat = (remoteBatValue - (remoteBatValue % 2)) / 2
            findViewById<TextView>(R.id.tvVolt).text = "$bat" + "%"
            findViewById<TextView>(R.id.remoteBatTv).text = "$remoteBat" + "%"
        } else {
            // Linear map of volt between min_voltage and max_voltage. Example: min 42.0, max 50.4
            // and volt 46.2 give 100 * 4.2 / 8.4 = 50.0, shown as 50.0%; volt 41.0 clamps to 0%
            // and 51.0 to 100%. The clamped ends print without a decimal, values between them with
            // one.
            if (testInfo != null && testInfo!!.isOpen) {
                val maxVoltage = testInfo!!.max_voltage
                val minVoltage = testInfo!!.min_voltage
                val batStr = volt
                val calVolt = (100) * ((batStr - minVoltage) / (maxVoltage - minVoltage))
                if (calVolt <= 0) {
                    findViewById<TextView>(R.id.tvVolt).text = "0" + "%"
                } else if (calVolt >= 100) {
                    findViewById<TextView>(R.id.tvVolt).text = "100" + "%"
                } else {
                    findViewById<TextView>(R.id.tvVolt).text =
                        String.format(Locale.US, "%.1f", calVolt) + "%"
                }
            } else {
                // Without a positive reserve or an open testInfo the raw voltage is printed with
                // no unit or percent sign.
                findViewById<TextView>(R.id.tvVolt).text = "$volt"
            }
        }
    }

    /**
     * Only a TaskItem result is acted on: it starts a multi-route run through taskListComp,
     * skipped when that fragment is null. Any other data type is ignored.
     */
    override fun loadSuccess(data: Any, page: Int) {
        when (data) {
            is TaskItem -> {
                taskListComp?.goMultiRoute(data, this)
            }
            else -> {
            }
        }
    }

    /**
     * A top mod whose onBack returns true has consumed the press; false, or an empty modsStack,
     * falls back to doubleBackOut. The cast assumes the top entry of modsStack is a BaseMod.
     */
    override fun onBackPressed() {
        if (modsStack.size > 0) {
            if (!(modsStack.peek() as BaseMod).onBack()) {
                doubleBackOut()
            }
        } else {
            doubleBackOut()
        }
    }

    /**
     * Both this and loadNoDaraSuccess are empty, so load failures and empty results change nothing
     * on this screen.
     */
    override fun loadError(msg: String) {
    }

    override fun loadNoDaraSuccess(event: String) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_simple
    }

    /**
     * Resolved on every read; mods are hosted inside the modsFL frame of activity_simple.
     */
    override val modsWrap: ViewGroup get() {
        return findViewById<FrameLayout>(R.id.modsFL)
    }

    /**
     * Non-null asserted, so reading this before mapFragment is assigned throws.
     */
    override val mapFeature: FlightMapFragment get() {
        return mapFragment!!
    }

    /**
     * Disposables handed over through this hook go into the activity's own list via
     * addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * Marks this screen as the main one in Global; the settings click later clears the flag. The
     * GL video surface is handed to initFpv once here.
     */
    override fun initData() {
        super.initData()
        Global.isMain = true
        val surfaceView = findViewById<GLHttpVideoSurface>(R.id.sfv_video)
        initFpv(surfaceView)
    }

    /**
     * Wires the control bar, compass, video views and bottom panel, in that order; initPresent
     * runs right after the base setup and before any of these listeners exist.
     */
    override fun initView() {
        super.initView()
        initPresent()
        findViewById<ABPointView>(R.id.controlUnionView)
            .setRotationListener(object : SuperAB.ControlListener {

                // Positions 0 to 3 map to the return dialog, the list fragment chosen by jobType,
                // the route fragment in AB mode, and hiding every fragment; any other position
                // does nothing. jobType is read at tap time, so it holds whatever
                // updateTaskListIcon last took from the intent.
                override fun controlPosition(position: Int) {
                    when (position) {
                        0 -> {
                            DialogReturn().show(supportFragmentManager, "return")
                        }
                        1 -> {
                            showFragment(jobType)
                        }
                        2 -> {
                            showFragment(2)
                            // isAB is set after showFragment(2) has queued the route fragment;
                            // routeComp must be non-null at this point or the assertion throws.
                            routeComp!!.isAB = true
                        }
                        3 -> {
                            hideAllFragment()
                        }
                    }
                }
            })
        // texture is kept in the inherited field and also passed to setUpListener together with
        // the compass view.
        texture = findViewById<TextureView>(R.id.texture)
        setUpListener(texture!!, findViewById<CompassView>(R.id.compassView))

        // initRemoteCtr receives every candidate video view plus the intent and this activity, and
        // returns an object from which remoteType and the USB connection manager are copied below.
        val arr = DataUtils.initRemoteCtr(
            texture!!,
            findViewById<GLHttpVideoSurface>(R.id.sfv_video),
            findViewById<SurfaceView>(R.id.sFpvView),
            findViewById<TextureVideoView>(R.id.mVideoView),
            findViewById<FrameLayout>(R.id.frameVideo),
            this.intent, this
        )

        // A SurfaceView draws in its own layer; placing it on top keeps the FPV picture visible
        // above the window's other views. The frameVideo click turns this off again before it
        // rearranges the video containers.
        if (findViewById<SurfaceView>(R.id.sFpvView).visibility == View.VISIBLE) {
            findViewById<SurfaceView>(R.id.sFpvView).setZOrderOnTop(true)
        }
        remoteType = arr.remoteType
        mUsbConnectionManager = arr.mUsbConnectionManager
        // These views are found once and cached in inherited fields, unlike the rest of the class,
        // which calls findViewById on each use.
        tbFpv = findViewById(R.id.tb_fpv)
        txVideoView = findViewById<TextureVideoView>(R.id.mVideoView)
        tbFlash = findViewById(R.id.tb_video_flash)
        fpvDotLine = findViewById(R.id.fpvDotLine)
        fpvCross = findViewById<CrossView>(R.id.fpvCross)
        initBottom()
    }

    /**
     * Builds one of three editor views, wraps it in a full-width PopupWindow and shows it under
     * recyTopBar. vars must hold seven values for editType 4 (pwm, unit, min pwm, max pwm, disc
     * speed, pump type, task speed, in the order the llSpray click passes them) and at least one
     * for any other type, or the indexing throws. Nothing happens while the activity is finishing.
     */
    private fun showEditPopup(editType: Int, vararg vars: Float) {
        if (isFinishing) return
        // Only one editor popup is open at a time: a previous one is dismissed before
        // mEditRoutePop is replaced below.
        if (mEditRoutePop != null) {
            mEditRoutePop?.dismiss()
        }
        var mView: View
        var mHeight: Int
        when (editType) {
            // manual spray popup
            4 -> {
                // The spray editor is also kept in editSprayTurnView, so it stays reachable
                // outside this method while the popup is open.
                editSprayTurnView = EditSprayTurnView(context)
                editSprayTurnView!!.setViewForEditType(
                    editType,
                    spraying_mode.toInt(), vars[0], vars[1], vars[2], vars[3], vars[4], vars[5], vars[6]
                )
                // type identifies the edited item and spraymode the mode the editor is in. sprayTv
                // takes the value first, for every edit, before the branches below decide what, if
                // anything, is sent.
                editSprayTurnView!!.setOnValueEditedListener { type, value, spraymode ->
                    findViewById<TextView>(R.id.sprayTv).text = value.toString()
                    when (spraymode) {
                        // the parameter to send depends on the spraying mode and the edited item
                        0 -> {
                            // Mode 0: items 4 and 5 both write sprayManualPwm and item 6 sets the
                            // spray speed.
                            when (type) {
                                4, 5 -> {
                                    // Inside run, this is the parameter object: setValue changes
                                    // it locally and sendAllParams pushes it to the drone. Every
                                    // edit in this popup follows the same two steps.
                                    mainParamDtas!!.sprayManualPwm.run {
                                        setValue(value.toDouble())
                                        CommonUtil.sendAllParams(drone, this)
                                    }
                                }
                                6 -> {
                                    setSpraySpeed(value)
                                }
                            }
                        }
                        1 -> {
                            // Mode 1: item 4 writes sprayVolUnit and item 6 sets the spray speed;
                            // item 5 has no branch and sends nothing.
                            when (type) {
                                4 -> {
                                    mainParamDtas!!.sprayVolUnit.run {
                                        setValue(value.toDouble())
                                        CommonUtil.sendAllParams(drone, this)
                                    }
                                }
                                6 -> {
                                    setSpraySpeed(value)
                                }
                            }
                        }
                        2 -> {
                            // Mode 2 keeps the minimum below the maximum. Both checks compare
                            // against the fields applyTaskInfo last stored, not against a value
                            // just sent. Example with stored min 1100 and max 1900: a new min of
                            // 1500 is sent, while a new min of 2000 or a new max of 1000 only
                            // raises the min_max_error toast.
                            when (type) {
                                4 -> {
                                    if (spraylink_max_pwm > value) {
                                        mainParamDtas!!.spraySpdlMin.run {
                                            setValue(value.toDouble())
                                            CommonUtil.sendAllParams(drone, this)
                                        }
                                    } else {
                                        BaseApp.toast(R.string.min_max_error)
                                    }

                                }
                                5 -> {
                                    if (spraylink_min_pwm < value) {
                                        mainParamDtas!!.spraySpdlMax.run {
                                            setValue(value.toDouble())
                                            CommonUtil.sendAllParams(drone, this)
                                        }
                                    } else {
                                        BaseApp.toast(R.string.min_max_error)
                                    }

                                }
                                6 -> {
                                    setSpraySpeed(value)
                                }
                            }
                        }
                    }
                }
                // The toggle starts on the current spraying_mode, which applyTaskInfo has already
                // masked to its low three bits.
                editSprayTurnView!!.setTurnType(spraying_mode.toInt())
                editSprayTurnView!!.setOnTurnCheckListener(object :
                    EditSprayTurnView.OnTurnCheckListener {
                    // Cancel closes the popup if it is still set and then stops seeding.
                    override fun onCancel() {
                        if (mEditRoutePop != null) {
                            mEditRoutePop!!.dismiss()
                        }
                        seedStop()
                    }

                    // The chosen item index is written to sprayPumpMode and sent at once; this
                    // class updates spraying_mode in applyTaskInfo, not here.
                    override fun onTurnChecked(item: Int) {
                        mainParamDtas!!.sprayPumpMode.run {
                            setValue(item.toDouble())
                            CommonUtil.sendAllParams(drone, this)
                        }
                    }

                    // Order matters here: the zero manual PWM is pushed to the drone first, and
                    // seedStart runs only after that send call returns.
                    override fun calcStart() {
                        mainParamDtas?.sprayManualPwm!!.run {
                            setValue(0.0)
                            CommonUtil.sendAllParams(drone, this)
                        }
                        seedStart()
                    }
                })
                mView = editSprayTurnView!!
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            3 -> {
                // Radar altitude editor; vars[0] is the terrain_alt value passed by the llRadar
                // click.
                val editRouteTurnView = EditRouteTurnView(context)
                editRouteTurnView.setViewForEditType(editType, vars[0])
                // Each edit shows the value with one decimal and sends it as posconRadrAlt; the
                // type argument is not used.
                editRouteTurnView.setOnValueEditedListener { type, value ->
                    findViewById<TextView>(R.id.tvRadarAlt).text = String.format(Locale.US, "%.1f", value)
                    mainParamDtas!!.posconRadrAlt.run {
                        setValue(value.toDouble())
                        CommonUtil.sendAllParams(drone, this)
                    }
                }
                // terrain_enable, stored by applyTaskInfo, sets the toggle's initial state; a
                // check sends terrainEnable as 1.0 for true and 0.0 for false.
                editRouteTurnView.setTurnType(terrain_enable.toInt())
                editRouteTurnView.setOnTurnCheckListener {
                    mainParamDtas!!.terrainEnable.run {
                        setValue(
                            when (it) {
                                true -> 1.0
                                false -> 0.0
                            }
                        )
                        CommonUtil.sendAllParams(drone, this)
                    }
                }
                mView = editRouteTurnView
                // Fixed 120 dp height converted to pixels; the default editor below uses 60 dp.
                mHeight = OSUtil.dpToPixel(120f).toInt()
            }


            else -> {
                // Fallback for every other editType, including 7, which only the showing code
                // below treats differently.
                val editRouteView = EditRouteView(context)
                mView = editRouteView
                editRouteView.setViewForEditType(editType, vars[0])
                editRouteView.setOnValueEditedListener { type, value ->
                    if (type == 1) {
                        sprayWidth = value
                        findViewById<TextView>(R.id.sprayWidthTv).text = sprayWidth.toString()
                    } else if (editType == 2) {
                        findViewById<TextView>(R.id.sprayUnitTv).text = value.toString()
                    }
                }
                mHeight = OSUtil.dpToPixel(60f).toInt()
            }
        }

        // Full screen width, with the height chosen per editor above.
        mEditRoutePop = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
        mEditRoutePop!!.isOutsideTouchable = true
        // Focusable plus outside-touchable, together with the background drawable set next, lets a
        // tap outside close the popup; older Android releases ignore outside touches on a
        // PopupWindow without a background.
        mEditRoutePop!!.isFocusable = true

        mEditRoutePop!!.setBackgroundDrawable(BitmapDrawable())
        // On Android 7.0 and later, editType 7 fills the screen from 10 dp below the top bar to
        // the bottom. Example: a bar whose top is at 0 and which is 150 px tall, with 10 dp = 30
        // px on a 3x screen, gives screenY 180; on a 2400 px screen the popup height becomes 2220
        // px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && editType == 7) {
            val checkValues = IntArray(2)
            findViewById<View>(R.id.recyTopBar).getLocationInWindow(checkValues)
            val screenY = checkValues[1] + findViewById<View>(R.id.recyTopBar).height +
                    OSUtil.dpToPixel(10f).toInt()
            mEditRoutePop!!.height = (OSUtil.getScreenHeight() - screenY).toInt()
            mEditRoutePop!!.showAtLocation(mView, Gravity.CENTER_HORIZONTAL, 0, screenY)
        } else {
            // Every other case anchors the popup under recyTopBar, 10 dp lower and centred
            // horizontally, keeping the height chosen above.
            PopupWindowCompat.showAsDropDown(
                mEditRoutePop!!, findViewById<View>(R.id.recyTopBar), 0,
                OSUtil.dpToPixel(10f).toInt(), Gravity.CENTER_HORIZONTAL
            )
        }
    }

    /**
     * The flow rate always shows with one decimal in L/min. The remaining-amount card depends on
     * testInfo: when it is open, the card shows dose_capacity minus sprayerVol, floored at 0 and
     * converted by convertLToGalNew; otherwise updateSprayFlow fills it. Example: capacity 20.0
     * and volume 7.5 give 12.5, and volume 25 gives 0.
     */
    private fun updateSprayInfo(sprayerVel: Float, sprayerVol: Float) {
        findViewById<JICardValueItem>(R.id.viewSpray).setContent(
            String.format(
                Locale.US,
                "%.1f",
                sprayerVel
            ), "L/min"
        )
        if (testInfo != null && testInfo!!.isOpen) {
            val target = testInfo!!.dose_capacity
            val current = sprayerVol.toDouble()
            val delta = target - current
            val pair =
                UnitUtils.convertLToGalNew(if (delta < 0) 0.0 else delta)
            findViewById<JICardValueItem>(R.id.viewSprayLeft).setContent(
                pair.first,
                pair.second
            )
            findViewById<JICardValueItem>(R.id.viewSprayLeft).setTextTitle(getString(R.string.flow))
        } else {
            updateSprayFlow(sprayerVol)
        }

    }

    /**
     * Reads ground speed from the drone's SPEED attribute on each SPEED_UPDATED event; the
     * multi-drone branch feeds velocity_xy through the same converter instead.
     */
    private fun updateSpeed() {
        val pair = UnitUtils.convertMToMPHNew(
            drone.getAttribute<Speed>("com.raltatix.services.android.lib.attribute.SPEED").groundSpeed
        )
        findViewById<JICardValueItem>(R.id.viewSpeed).setContent(pair.first, pair.second)

    }

    /**
     * Click handler for the screen's views, chosen by view id; ids without a branch are ignored.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.frameVideo -> {
                // The first tap opens the video: Global.isOpen becomes true, the cross appears,
                // the FPV surface leaves the top layer and initVideoView rearranges the three
                // frames. Later taps switch the camera to the inverse of Global.isHead, but only
                // while Global.isFpvAuto is false. isOpen also tells toggleVideoMapView and
                // showFpv which container to move.
                if (!Global.isOpen) {
                    Global.isOpen = true
                    if (fpvCross != null) {
                        fpvCross!!.visibility = View.VISIBLE
                    }
                    if (findViewById<SurfaceView>(R.id.sFpvView).visibility == View.VISIBLE) {
                        findViewById<SurfaceView>(R.id.sFpvView).setZOrderOnTop(false)
                    }
                    DataUtils.initVideoView(
                        findViewById<FrameLayout>(R.id.mContainer),
                        findViewById<FrameLayout>(R.id.mapContainer),
                        findViewById<FrameLayout>(R.id.frameVideo),
                        this,
                        0
                    )
                } else if (!Global.isFpvAuto) {
                    Timber.d("点击")
                    toggleCamera(!Global.isHead)
                }
            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.btn_erase -> {
                // In multi-drone mode only the path of the selected drone, Global.fcid, is
                // cleared; otherwise the single flight path is.
                if (Global.isMulti) {
                    if (mapFragment != null) {
                        mapFragment!!.clearMultiPath(Global.fcid)
                    }
                } else {
                    if (mapFragment != null) {
                        mapFragment!!.clearFlyPath()
                    }
                }
            }
            R.id.cb_map -> {
                // isShowMap flips after each tap, so it is true right after SAT was applied: a tap
                // with false switches to satellite, a tap with true returns to normal.
                if (isShowMap) {
                    mapFragment!!.setMapType(EMapType.NORMAL)
                } else {
                    mapFragment!!.setMapType(EMapType.SAT)
                }
                isShowMap = !isShowMap
            }
            R.id.iv_settings -> {
                // Opens settings and clears the main screen: fragments, top bar, compass, bottom
                // panel and control bar are hidden, the FPV view is shown, Global moves from main
                // to params mode, and any Base2Mod way operation is cancelled.
                showSettingFragment()
                hideAllFragment()
                VTransToggle.toggleView(findViewById<View>(R.id.recyTopBar), 1, true)
                hideCompass()
                hideBottom()
                VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
                showFpv()
                Global.isParams = true
                Global.isMain = false
                getMod(Base2Mod::class.java)?.onWayCancel()
            }
            R.id.tb_video_flash -> {
                // openLed reads Global.isFlashOn only after initFlash has run.
                initFlash()
                openLed(Global.isFlashOn)
            }
            R.id.cbPosition -> {
                // The chooser is inflated anew on each tap; each of its buttons moves the map and
                // then closes the popup through AppUtils.dimiss.
                val popView = layoutInflater.inflate(R.layout.pop_position, null)
                val tvMy = popView.findViewById<ImageView>(R.id.tv_positin_my)
                val tvFly = popView.findViewById<ImageView>(R.id.tv_positin_fly)
                tvMy.setOnClickListener {
                    mapFragment!!.goToMyLocation()
                    AppUtils.dimiss()
                }
                tvFly.setOnClickListener {
                    mapFragment!!.goToDroneLocation()
                    AppUtils.dimiss()
                }
                AppUtils.showPopPos(this, 300, 160, findViewById<CheckBox>(R.id.cbPosition), popView)
            }
            R.id.llRadar -> {
                // The radar source follows the drone mode: the clientManager map by Global.fcid in
                // multi mode, the drone attribute otherwise. The altitude popup opens only when a
                // radar exists and its radarState is 1.
                var radar: Radar? = null
                if (Global.isMulti) {
                    val map = dpApp.clientManager.mapRadar
                    radar = map.get(Global.fcid)
                } else {
                    radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
                }
                if (radar != null) {
                    if (radar.radarState.toInt() == 1) {
                        showEditPopup(3, terrain_alt)
                    }
                }
            }
            // Passes the seven values showEditPopup expects for editType 4, in its order, all from
            // fields applyTaskInfo stores.
            R.id.llSpray -> showEditPopup(
                4, spraying_pwm.toFloat(), spraying_unit, spraylink_min_pwm.toFloat(),
                spraylink_max_pwm.toFloat(), disc_speed.toFloat(), pumpType.toFloat(), taskSpeed
            )
            R.id.recyStatus -> {
                // Nothing happens without stored login info. With idStatus 1 the status dialog
                // opens if the drone is connected or any multi-drone data exists, otherwise
                // toggle(0) runs; any other idStatus only shows a certification toast.
                val loginData = AppPrefs.getInstance().loginInfo
                if (loginData != null) {
                    if (loginData.idStatus == 1) {
                        if (drone.isConnected || dpApp.clientManager.mapData.size > 0) {
                            DialogStatus().show(supportFragmentManager, "show status")
                        } else {
                            toggle(0)
                        }

                    } else {
                        BaseApp.toastShort(BaseApp.getResString(R.string.certification_msg2))
                    }
                }
            }
        }
    }

    /**
     * Called from onResume: clears Global.isSplitRoute, reloads jobType from the intent's type
     * extra (0 when absent), requests the main parameters and picks the list icon, the task-list
     * selector for jobType 0 and the ground-list selector for any other value.
     */
    private fun updateTaskListIcon() {
        Global.isSplitRoute = false
        jobType = intent.getIntExtra("type", 0)
        getMainParams()
        if (jobType == 0) {
            findViewById<ImageView>(R.id.taskListIv).background =
                ContextCompat.getDrawable(this, R.drawable.selector_task_list)
        } else {
            findViewById<ImageView>(R.id.taskListIv).background =
                ContextCompat.getDrawable(this, R.drawable.selector_ground_list)
        }
    }

    override fun onStart() {
        super.onStart()
        // The drone listener is registered each time the activity becomes visible.
        drone.registerDroneListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Preferences are reloaded on every resume, so changes made on other screens apply here.
        // bdInfo is only refreshed while BD use is on; otherwise the previous bdInfo stays. The
        // calls below run after all these fields are set.
        testInfo = AppPrefs.getInstance().testInfo
        isPower = AppPrefs.getInstance().getPower()
        isBDUse = AppPrefs.getInstance().getBDState()
        isIotUse = AppPrefs.getInstance().getIOTState()
        isAvoid = AppPrefs.getInstance().isAvoidEnable
        if (this.isBDUse) {
            bdInfo = AppPrefs.getInstance().getBDInfo()
        }
        updateTaskListIcon()
        jumpMod()
        setupMapListener()
        updateConnectStatus()
    }

    /**
     * Seeding pumps (pumpType 7) show the seed weight in kg; every other pump type shows the
     * remaining volume through convertLToGalNew. The card title is set to match in both branches.
     */
    private fun updateSprayFlow(sprayer_vol: Float) {
        if (pumpType == 7) {
            val seedState = drone.getAttribute<SeedState>("com.raltatix.services.android.lib.attribute.SEED_DATA")
            // weight is shown in steps of 50
            val seedNum = seedState.getWeight() / 50
            // Example: seedNum 24 gives 24 * 50 / 1000 = 1.2, shown as 1.20 kg.
            val weight = String.format(Locale.US, "%.2f", seedNum * 50 / 1000.0f)
            findViewById<JICardValueItem>(R.id.viewSprayLeft).setContent(weight, "kg")
            findViewById<JICardValueItem>(R.id.viewSprayLeft).setTextTitle(getString(R.string.weight))
        } else {
            val pair = UnitUtils.convertLToGalNew(sprayer_vol.toDouble())
            findViewById<JICardValueItem>(R.id.viewSprayLeft).setContent(
                pair.first,
                pair.second
            )
            findViewById<JICardValueItem>(R.id.viewSprayLeft).setTextTitle(getString(R.string.flow))
        }
    }

    /**
     * pumpType from the previous applyTaskInfo call. It starts at 0, so a first report with
     * pumpType 7 switches the title to seed, while a first report with any other type leaves the
     * title the layout set.
     */
    private var lastPumpType = 0

    /**
     * Stores the task settings from a TaskStatus (single drone) or a TaskData (multi) and
     * refreshes the spray and terrain labels. Then it forwards taskInfo to Base2Mod, but only
     * while that mod is on top of modsStack.
     */
    private fun applyTaskInfo(taskInfo: Any) {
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

                // Only the low three bits select the mode. Example: a reported 10 becomes 2, shown
                // as the range such as 1100-1900; results 3 to 7 leave sprayTv unchanged.
                spraying_mode = (0x07 and spraying_mode.toInt()).toByte()
                if (spraying_mode.toInt() == 0) {
                    findViewById<TextView>(R.id.sprayTv).text = this.spraying_pwm.toString()
                } else if (spraying_mode.toInt() == 1) {
                    // For seeding pumps the unit value is shown as it is with one decimal; other
                    // pumps convert it with convertHecTareToMu first.
                    if (pumpType == 7) {
                        findViewById<TextView>(R.id.sprayTv).text =
                            String.format(Locale.US, "%.1f", spraying_unit)
                    } else {
                        findViewById<TextView>(R.id.sprayTv).text =
                            UnitUtils.convertHecTareToMu(this.spraying_unit.toDouble(), true)
                                .let { String.format(Locale.US, "%.1f", it) }
                    }
                } else if (spraying_mode.toInt() == 2) {
                    findViewById<TextView>(R.id.sprayTv).text =
                        "${spraylink_min_pwm.toInt()}-${spraylink_max_pwm.toInt()}"
                }
                // The TaskStatus path shows the converted altitude with one decimal; the TaskData
                // path below prints it through toString.
                findViewById<TextView>(R.id.tvRadarAlt).text =
                    String.format(Locale.US, "%.1f", UnitUtils.convertFtToM(terrain_alt, true))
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

                // Same masking as the TaskStatus branch; the TaskData branch has no seeding
                // special case for mode 1 and always converts the unit value.
                spraying_mode = (0x07 and spraying_mode.toInt()).toByte()
                taskSpeed = taskInfo.task_speed
                if (spraying_mode.toInt() == 0) {
                    findViewById<TextView>(R.id.sprayTv).text = this.spraying_pwm.toString()
                } else if (spraying_mode.toInt() == 1) {
                    findViewById<TextView>(R.id.sprayTv).text =
                        UnitUtils.convertHecTareToMu(this.spraying_unit.toDouble(), true)
                            .let { String.format(Locale.US, "%.1f", it) }
                } else if (spraying_mode.toInt() == 2) {
                    findViewById<TextView>(R.id.sprayTv).text =
                        "${spraylink_min_pwm.toInt()}-${spraylink_max_pwm.toInt()}"
                }
                findViewById<TextView>(R.id.tvRadarAlt).text =
                    UnitUtils.convertFtToM(terrain_alt, true).toString()
            }
        }
        // The title changes only on a transition into or out of pumpType 7, not on every report.
        if (lastPumpType != 7 && pumpType == 7) {
            findViewById<TextView>(R.id.tvSprayTitle).text = getString(R.string.seed)
        }
        if (lastPumpType == 7 && pumpType != 7) {
            findViewById<TextView>(R.id.tvSprayTitle).text = getString(R.string.spray)
        }
        lastPumpType = pumpType
        // isEmpty is checked first so peek is never reached on an empty stack; task updates reach
        // Base2Mod only while it is the top mod.
        if (!modsStack.isEmpty() && modsStack.peek() is Base2Mod) {
            val mod = getMod(Base2Mod::class.java)
            mod?.updateTaskStatus(taskInfo)
        }
    }


    /**
     * EventBus subscriber run on the main thread, so every branch can update views directly.
     * Events are plain strings; null and unmatched strings are ignored. Single-drone branches read
     * attributes from drone, multi-drone branches read the clientManager maps keyed by
     * Global.fcid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String?) {
        if (event != null) {
            when (event) {
                "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED",
                "com.raltatix.services.android.lib.attribute.event.DOT_DISCONNECTED" -> {
                    // Both disconnect events show the same red status as updateConnectStatus, and
                    // in addition reset modeCount and call dimiss.
                    findViewById<TextView>(R.id.arsTvLink).text =
                        BaseApp.getResString(R.string.state_disconnect)
                    findViewById<RelativeLayout>(R.id.recyStatus)
                        .background = ContextCompat.getDrawable(this, R.drawable.status_red)
                    findViewById<ImageView>(R.id.imgDisconnect).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgRemote).setImageLevel(0)
                    findViewById<ImageView>(R.id.imgRemoteSignal).setImageLevel(0)
                    findViewById<ImageView>(R.id.videoLevelIv).setImageLevel(0)
                    modeCount = 0
                    dimiss()
                }
                "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                    // A heartbeat timeout gives the red status plus a zero smart-battery level and
                    // hides the radar view; unlike the disconnect events it keeps modeCount.
                    findViewById<TextView>(R.id.arsTvLink).text =
                        BaseApp.getResString(R.string.state_disconnect)
                    findViewById<RelativeLayout>(R.id.recyStatus)
                        .background = ContextCompat.getDrawable(this, R.drawable.status_red)
                    findViewById<ImageView>(R.id.imgDisconnect).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgRemote).setImageLevel(0)
                    findViewById<ImageView>(R.id.imgRemoteSignal).setImageLevel(0)
                    findViewById<ImageView>(R.id.videoLevelIv).setImageLevel(0)
                    findViewById<ImageView>(R.id.ivSmartBat).setImageLevel(0)
                    if (findViewById<RadarView>(R.id.radarView).visibility == View.VISIBLE) {
                        findViewById<RadarView>(R.id.radarView).visibility = View.GONE
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED" -> {
                    findViewById<RelativeLayout>(R.id.recyStatus)
                        .background = ContextCompat.getDrawable(
                        this,
                        R.drawable.status_green
                    )
                    findViewById<TextView>(R.id.arsTvLink).text =
                        BaseApp.getResString(R.string.state_connect_success)
                    findViewById<ImageView>(R.id.imgDisconnect).visibility = View.GONE
                }
                "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                    if (!isPower) {
                        String.format(Locale.US, "%.1f", aPiData.voltage.toDouble() / 100)
                    } else {
                        aPiData.phonePower
                    }
                    // A normal heartbeat restores the green status only while the label still
                    // reads the disconnect resource string; any other label text is left
                    // unchanged.
                    if (findViewById<TextView>(R.id.arsTvLink) != null) {
                        if (findViewById<TextView>(R.id.arsTvLink).text.toString() ==
                            BaseApp.getResString(R.string.state_disconnect)
                        ) {
                            findViewById<RelativeLayout>(R.id.recyStatus)
                                .background = ContextCompat.getDrawable(
                                this,
                                R.drawable.status_green
                            )
                            findViewById<TextView>(R.id.arsTvLink).text =
                                BaseApp.getResString(R.string.state_connect_success)
                            findViewById<ImageView>(R.id.imgDisconnect).visibility = View.GONE
                        }
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING" -> {
                    findViewById<TextView>(R.id.arsTvLink).text =
                        BaseApp.getResString(R.string.state_connecting)
                    findViewById<RelativeLayout>(R.id.recyStatus)
                        .background = ContextCompat.getDrawable(this, R.drawable.status_red)
                    findViewById<ImageView>(R.id.imgDisconnect).visibility = View.VISIBLE
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED" -> {
                    findViewById<RelativeLayout>(R.id.recyStatus)
                        .background = ContextCompat.getDrawable(
                        this,
                        R.drawable.status_green
                    )
                    findViewById<TextView>(R.id.arsTvLink).text =
                        BaseApp.getResString(R.string.state_connect_success)
                    findViewById<ImageView>(R.id.imgDisconnect).visibility = View.GONE
                    // Main parameters are requested on connect unless DataApi.isGpsType is set.
                    if (!DataApi.isGpsType) {
                        getMainParams()
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.GPS_COUNT" -> {
                    // Updates the satellite count and the distance card, which DataUtils computes
                    // from the drone position and mapFragment.
                    val gps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
                    findViewById<TextView>(R.id.tvSatNum).text = gps.satellitesCount.toString()
                    DataUtils.updateDis(
                        gps.position,
                        findViewById<JICardValueItem>(R.id.viewDistance),
                        mapFragment
                    )
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_ARMING_LAND" -> {
                    val state = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    // When isArmed2 is false the current time goes into startFlyTime, when true
                    // uploadArmData runs; main parameters are requested in both cases.
                    if (!state.isArmed2) {
                        startFlyTime = System.currentTimeMillis()
                        mapFragment
                    } else {
                        uploadArmData()
                    }
                    getMainParams()
                }
                "com.raltatix.services.android.lib.attribute.event.ALTITUDE_UPDATED" -> {
                    // mode comes from the last STATE_VEHICLE_MODE event and terrain_enable from
                    // the last task report, so the altitude card uses whatever those events last
                    // stored.
                    DataUtils.updateAlt(
                        drone,
                        findViewById<JICardValueItem>(R.id.viewHeight),
                        findViewById<ImageView>(R.id.ivRadar),
                        mode,
                        terrain_enable
                    )
                }
                "0x08" -> {
                    // Short codes such as this one are matched as literal strings like every other
                    // event.
                    hideWaitDialog()
                }
                "0x09" -> {
                    // Each recognised SPRAY_PUMP_MODE value (0, 1 or 2) and TERRAIN_ENABLE value
                    // (0 or 1) posts one prompt at level 3; missing parameters, or any other
                    // value, post nothing.
                    val parameters = ParamsUtil.getParameters(drone)
                    if (parameters != null) {
                        val parameter = parameters.getParameter("SPRAY_PUMP_MODE")
                        if (parameter != null) {
                            val value = parameter.value
                            if (value == 2.toDouble()) {
                                findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(
                                    BaseApp.getResString(R.string.link_success),
                                    3
                                )
                            } else if (value == 1.toDouble()) {
                                findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(
                                    BaseApp.getResString(R.string.mu_unit_success),
                                    3
                                )
                            } else if (value == 0.toDouble()) {
                                findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(
                                    BaseApp.getResString(
                                        R.string.mu_pwm_success
                                    ), 3
                                )
                            }
                        }
                        val terrainParam: Parameter? = parameters.getParameter("TERRAIN_ENABLE")
                        if (terrainParam != null) {
                            val value = terrainParam.value
                            if (value == 1.toDouble()) {
                                findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.radar_open),
                                        3
                                    )
                            } else if (value == 0.toDouble()) {
                                findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.radar_close),
                                        3
                                    )
                            }
                        }
                    }

                }
                "0x10" -> {
                    // Each of the four parameters is applied only when present. AVOID_ENABLE sets
                    // isAvoid true only for exactly 1.0, and onResume and showViews later
                    // overwrite isAvoid from preferences. NAV_RTK_MODE is truncated to Int and
                    // then Byte, so 3.0 becomes 3. AUTO_DISTANCE goes straight to showTaskDialog.
                    val parameters = ParamsUtil.getParameters(drone)
                    if (parameters != null) {
                        val fwVersion = parameters.getParameter("FWVERSION")
                        val avoidEnable = parameters.getParameter("AVOID_ENABLE")
                        val navRtkMode = parameters.getParameter("NAV_RTK_MODE")
                        val autoDistance = parameters.getParameter("AUTO_DISTANCE")
                        if (fwVersion != null) {
                            aPiData.fc_version = fwVersion.value.toInt()
                        }
                        if (avoidEnable != null) {
                            val result = avoidEnable.value == 1.toDouble()
                            isAvoid = result
                        }
                        if (navRtkMode != null) {
                            aPiData.rtk_data_mode = navRtkMode.value.toInt().toByte()
                        }
                        if (autoDistance != null) {
                            showTaskDialog(autoDistance.value)
                        }
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.SPEED_UPDATED" -> updateSpeed()
                "com.raltatix.services.android.lib.attribute.event.PUMP_UPDATED" -> {
                    // Both values come from the PUMP attribute; updateSprayInfo handles the flow
                    // rate and the remaining amount.
                    val pump = drone.getAttribute<Pump>("com.raltatix.services.android.lib.attribute.PUMP")
                    val mSprayerVol = pump.sprayer_vol
                    updateSprayInfo(pump.sprayer_vel, mSprayerVol)
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_MODE" -> {
                    val state = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    // mode is stored for later ALTITUDE_UPDATED events as well as shown now.
                    mode = state.flightMode
                    DataUtils.showMode(
                        mapFragment,
                        findViewById<ABPointView>(R.id.controlUnionView),
                        findViewById<TextView>(R.id.tvFlightMode),
                        this,
                        mode,
                        findViewById<VoicePromptView>(R.id.voicePromptView)
                    )
                }
                "com.raltatix.services.android.lib.attribute.event.TASK_STATUS_UPDATE" -> {
                    // Single-drone task settings; the multi-drone equivalent is the TASK_DATA
                    // branch.
                    val taskStatus =
                        drone.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
                    applyTaskInfo(taskStatus)
                }
                "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE" -> {
                    // Messages are looked up for clientManager.curFcID, not Global.fcid; the drone
                    // name is optional and passed as null when mapDroneName has no entry.
                    val clientManager = dpApp.clientManager
                    val fcId = clientManager.curFcID
                    if (clientManager.mapData.containsKey(fcId)) {
                        val info = clientManager.mapData[fcId]
                        if (info != null) {
                            var droneName: String? = null
                            val plane = clientManager.mapDroneName[fcId]
                            if (plane != null) {
                                droneName = plane.dronename
                            }
                            showWarnLogs(info.logLevel, info.ids, info.message, droneName)
                        }
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE_BT_INVALID" -> {
                    showWarnLogs(6, R.string.warn187, "bt rent", null)
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_BACK" -> {
                    if (Global.isMulti) {
                        // Return-home goes through clientManager.setMode for the selected drone in
                        // multi mode and through VehicleApi with ROTOR_RTL otherwise; both report
                        // the outcome through a new createCommandListener.
                        dpApp.clientManager.setMode(Global.fcid, 6, createCommandListener())
                    } else {
                        VehicleApi.getApi(drone).setVehicleMode(
                            VehicleMode.ROTOR_RTL,
                            createCommandListener()
                        )
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE" -> {
                    // Smart battery icon level is 1 while Global.isSmart is set and 0 otherwise.
                    if (Global.isSmart) {
                        findViewById<ImageView>(R.id.ivSmartBat).setImageLevel(1)
                    } else {
                        findViewById<ImageView>(R.id.ivSmartBat).setImageLevel(0)
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                    // Single-drone status path: DataUtils updates the link and signal views,
                    // updateBatteryInfo the area and battery, and then the radar view and authBle
                    // receive the flying state. reverse1 is passed on as the packed reserve value.
                    val radar = drone.getAttribute<Radar>("com.raltatix.services.android.lib.attribute.RADAR")
                    val droneStatus =
                        drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                    val area = droneStatus.aream
                    val volt = droneStatus.volt
                    val reserve = droneStatus.reverse1
                    val currentBattery = droneStatus.current_battery
                    val fpv_dir = droneStatus.fpv_dir
                    DataUtils.showWarnStatus(
                        this,
                        droneStatus,
                        findViewById<ImageView>(R.id.imgRemote),
                        findViewById<ImageView>(R.id.imgRemoteSignal),
                        findViewById<RelativeLayout>(R.id.recyStatus),
                        findViewById<ImageView>(R.id.imgDisconnect),
                        findViewById<TextView>(R.id.arsTvLink),
                        findViewById<ImageView>(R.id.videoLevelIv),
                        findViewById<ImageView>(R.id.imgSignal),
                        aPiData
                    )
                    updateBatteryInfo(area, currentBattery, reserve, volt, fpv_dir)
                    val droneState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    val isFlying = droneState.isFlying
                    val flightMode = droneState.flightMode
                    val radarView = findViewById<RadarView>(R.id.radarView)
                    updateRadarView(radarView, radar, isFlying, flightMode)
                    authBle(droneStatus, isFlying)
                }
                "com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED" -> {
                    // Multi-drone status path for Global.fcid, feeding the same cards as the
                    // single-drone branches from one mapData entry. Nothing updates when multi
                    // mode is off or the entry is missing, and fpvDir reaches updateBatteryInfo as
                    // 0.
                    if (Global.isMulti) {
                        val clientManager = dpApp.clientManager
                        val multiInfo = clientManager.mapData[Global.fcid]
                        if (multiInfo != null) {
                            val area = multiInfo.sprayer_area
                            val volt = multiInfo.battery_voltage
                            val reserve = multiInfo.reserve1
                            val currentBattery = multiInfo.current_battery
                            DataUtils.showWarnStatus(
                                this,
                                multiInfo,
                                findViewById<ImageView>(R.id.imgRemote),
                                findViewById<ImageView>(R.id.imgRemoteSignal),
                                findViewById<RelativeLayout>(R.id.recyStatus),
                                findViewById<ImageView>(R.id.imgDisconnect),
                                findViewById<TextView>(R.id.arsTvLink),
                                findViewById<ImageView>(R.id.videoLevelIv),
                                findViewById<ImageView>(R.id.imgSignal),
                                aPiData
                            )
                            updateBatteryInfo(area.toInt(), currentBattery, reserve, volt, 0)
                            val isFlying = multiInfo.isFlying
                            val flightMode = multiInfo.flihgt_mode
                            DataUtils.showMode(
                                mapFragment,
                                findViewById<ABPointView>(R.id.controlUnionView),
                                findViewById<TextView>(R.id.tvFlightMode),
                                this,
                                multiInfo.flihgt_mode.toInt(),
                                findViewById<VoicePromptView>(R.id.voicePromptView)
                            )
                            findViewById<TextView>(R.id.tvSatNum).text = multiInfo.gps_sats.toString()
                            updateSprayInfo(multiInfo.sprayer_vel, multiInfo.sprayer_vol)
                            val speed = UnitUtils.convertMToMPHNew(multiInfo.velocity_xy)
                            findViewById<JICardValueItem>(R.id.viewSpeed).setContent(
                                speed.first,
                                speed.second
                            )
                            // relative flight altitude
                            var alt = multiInfo.relative_alt
                            var latitude = multiInfo.latitude
                            var longitude = multiInfo.longitude
                            // Coordinates arrive as degrees times 10^7. Example: latitude
                            // 301234567 becomes 30.1234567.
                            DataUtils.updateMultiDis(
                                LatLong(latitude / 10000000.toDouble(), longitude / 10000000.toDouble()),
                                findViewById<JICardValueItem>(R.id.viewDistance),
                                mapFragment
                            )
                            // The radar view and the altitude card update only when a radar entry
                            // exists for this drone; alt is the relative altitude read above.
                            val map = clientManager.mapRadar
                            val radar = map[Global.fcid]
                            if (radar != null) {
                                val radarView = findViewById<RadarView>(R.id.radarView)
                                updateRadarView(radarView, radar, isFlying, flightMode.toInt())
                                DataUtils.refreshAlt(
                                    radar, findViewById<JICardValueItem>(R.id.viewHeight), alt,
                                    findViewById<ImageView>(R.id.ivRadar), multiInfo.flihgt_mode.toInt(), drone,
                                    terrain_enable
                                )
                            }
                        }
                    }
                    return
                }
                "com.raltatix.services.android.lib.attribute.event.TASK_DATA" -> {
                    // Multi-drone task settings for Global.fcid go through the same applyTaskInfo
                    // as the single-drone TaskStatus.
                    if (Global.isMulti) {
                        val clientManager = dpApp.clientManager
                        val map = clientManager.mapTaskData
                        val taskData = map[Global.fcid]
                        if (taskData != null) {
                            applyTaskInfo(taskData)
                        }
                    }
                }
                else -> {

                }
            }

        }
    }

    /**
     * A map tap hands the three containers to onMapEvent with 0, the same trio initVideoView
     * receives on the first video tap.
     */
    override fun onMapClick() {
        onMapEvent(
            findViewById<FrameLayout>(R.id.mapContainer),
            findViewById<FrameLayout>(R.id.frameVideo),
            findViewById<FrameLayout>(R.id.mContainer), 0
        )
    }

    /**
     * Marker taps go to Base2Mod when it exists; true is returned in either case.
     */
    override fun onMarkerClick(markerInfo: MarkerInfo): Boolean {
        val mod = getMod(Base2Mod::class.java)
        mod?.onMarkerClick(markerInfo)
        return true
    }

    /**
     * A new listener is built per command; success posts a level 3 prompt, while error and timeout
     * post level 2 prompts.
     */
    private fun createCommandListener(): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                findViewById<VoicePromptView>(R.id.voicePromptView)
                    .addItemData(BaseApp.getResString(R.string.back_success), 3)
            }

            override fun onError(executionError: Int) {
                findViewById<VoicePromptView>(R.id.voicePromptView)
                    .addItemData(BaseApp.getResString(R.string.back_fail), 2)
            }

            override fun onTimeout() {
                findViewById<VoicePromptView>(R.id.voicePromptView)
                    .addItemData(BaseApp.getResString(R.string.back_timeout), 2)
            }

        }
    }

    /**
     * Each of the three list fragments is hidden only if it exists, is added and is visible, with
     * a slide animation and commitAllowingStateLoss, which lets the commit go through even after
     * state has been saved. Each hide also toggles the control bar with false, and the video/map
     * toggle runs once at the end.
     */
    override fun hideAllFragment() {
        Global.isShow = false
        if (taskListComp != null && taskListComp!!.isAdded && taskListComp!!.isHidden.not()) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                .hide(taskListComp!!)
                .commitAllowingStateLoss()
            findViewById<ABPointView>(R.id.controlUnionView).run {
                VTransToggle.toggleView(this, 2, false)
            }
        }
        if (groundListComp != null && groundListComp!!.isAdded && groundListComp!!.isHidden.not()) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                .hide(groundListComp!!)
                .commitAllowingStateLoss()
            findViewById<ABPointView>(R.id.controlUnionView).run {
                VTransToggle.toggleView(this, 2, false)
            }
        }
        if (routeComp != null && routeComp!!.isAdded && routeComp!!.isHidden.not()) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                .hide(routeComp!!)
                .commitAllowingStateLoss()
            findViewById<ABPointView>(R.id.controlUnionView).run {
                VTransToggle.toggleView(this, 2, false)
            }
        }
        toggleVideoMapView()
    }

    /**
     * Restores the main overlay. Inside a split route only the top bar returns. The compass shows
     * unless both Global.isEditable and Global.isTaskEditable are true, and isAvoid is re-read
     * from preferences in every case.
     */
    override fun showViews() {
        VTransToggle.toggleView(findViewById<View>(R.id.recyTopBar), 1, false)
        if (Global.isSplitRoute.not()) {
            if (!Global.isEditable || !Global.isTaskEditable) {
                showCompass()
            }
            showBottom()
            findViewById<ABPointView>(R.id.controlUnionView).run {
                VTransToggle.toggleView(this, 2, false)
            }
            toggleVideoMapView()
        }
        isAvoid = AppPrefs.getInstance().isAvoidEnable
    }

    /**
     * showBottom and hideBottom differ only in the last argument passed to toggleView for
     * layout_osd.
     */
    override fun showBottom() {
        VTransToggle.toggleView(findViewById<ConstraintLayout>(R.id.layout_osd), 0, false)

    }

    // 隐藏地图或者图传
    private fun toggleVideoMapView() {
        // Global.isOpen picks the target: with video open the map container is toggled, otherwise
        // the video frame and mSurfaceView when it exists. showFpv makes the same calls with true.
        if (Global.isOpen) {
            VTransToggle.toggleViewPlus(findViewById<FrameLayout>(R.id.mapContainer), 2, false)
        } else {
            VTransToggle.toggleViewPlus(findViewById<FrameLayout>(R.id.frameVideo), 2, false)
            if (mSurfaceView != null) {
                VTransToggle.toggleViewPlus(mSurfaceView, 2, false)
            }
        }
    }

    /**
     * hideAllFragment runs first. Index 0 is groundListComp, 1 is taskListComp (which also sets
     * Global.isShow) and 2 is routeComp; any other index only hides. A fragment is added to
     * flContainer the first time and shown later while hidden; a null fragment is skipped.
     */
    override fun showFragment(index: Int) {
        hideAllFragment()
        when (index) {
            0 -> {
                if (groundListComp != null) {
                    if (groundListComp!!.isAdded.not()) {
                        VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
                        showFpv()
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .add(R.id.flContainer, groundListComp!!)
                            .commitAllowingStateLoss()
                    } else if (groundListComp!!.isHidden) {
                        showFpv()
                        VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .show(groundListComp!!)
                            .commitAllowingStateLoss()
                    }
                }
            }
            1 -> {
                Global.isShow = true
                if (taskListComp != null) {
                    if (taskListComp!!.isAdded.not()) {
                        VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
                        showFpv()
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .add(R.id.flContainer, taskListComp!!)
                            .commitAllowingStateLoss()
                    } else if (taskListComp!!.isHidden) {
                        showFpv()
                        VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .show(taskListComp!!)
                            .commitAllowingStateLoss()
                    }
                }
            }
            2 -> {
                if (routeComp != null) {
                    if (routeComp!!.isAdded.not()) {
                        VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
                        showFpv()
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .add(R.id.flContainer, routeComp!!)
                            .commitAllowingStateLoss()

                    } else if (routeComp!!.isHidden) {
                        showFpv()
                        VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                            .show(routeComp!!)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun showToast(result: String) {
        BaseApp.toastShort(result)
    }

    /**
     * Counterpart of toggleVideoMapView, passing true to toggleViewPlus for the same views.
     */
    override fun showFpv() {
        if (Global.isOpen) {
            VTransToggle.toggleViewPlus(findViewById<FrameLayout>(R.id.mapContainer), 2, true)
        } else {
            VTransToggle.toggleViewPlus(findViewById<FrameLayout>(R.id.frameVideo), 2, true)
            if (mSurfaceView != null) {
                VTransToggle.toggleViewPlus(mSurfaceView, 2, true)
            }
        }
    }

    /**
     * Acts only when a GroundMod is on top of modsStack; peek expects the stack to be non-empty.
     */
    override fun hideSplitView() {
        if (modsStack.peek() is GroundMod) {
            val mod = getMod(GroundMod::class.java)
            mod?.hideSplitGround()
        }
    }

    /**
     * Hides the fragments, bottom panel, control bar and compass and shows the FPV view;
     * hideViewConfirm restores most of these.
     */
    override fun hideView() {
        hideAllFragment()
        hideBottom()
        VTransToggle.toggleView(findViewById<ABPointView>(R.id.controlUnionView), 2, true)
        showFpv()
        hideCompass()
    }

    /**
     * Only a GONE compass is made visible, so an INVISIBLE one stays as it is; hideCompass
     * likewise only acts on a VISIBLE one.
     */
    override fun showCompass() {
        if (findViewById<LinearLayout>(R.id.llCompass).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.llCompass).visibility = View.VISIBLE
        }
    }

    override fun hideBottom() {
        VTransToggle.toggleView(findViewById<ConstraintLayout>(R.id.layout_osd), 0, true)
    }

    override fun hideCompass() {
        if (findViewById<LinearLayout>(R.id.llCompass).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.llCompass).visibility = View.GONE
        }
    }

    /**
     * Reverse of hideView: fragments stay hidden while the bottom panel, control bar, video/map
     * toggle and compass are restored.
     */
    override fun hideViewConfirm() {
        hideAllFragment()
        showBottom()
        findViewById<ABPointView>(R.id.controlUnionView).run {
            VTransToggle.toggleView(this, 2, false)
        }
        toggleVideoMapView()
        showCompass()
    }

    /**
     * Looked up on each read; null when the layout has no such view.
     */
    override val voicePromptView: VoicePromptView? get() {
        return findViewById(R.id.voicePromptView)
    }
}
