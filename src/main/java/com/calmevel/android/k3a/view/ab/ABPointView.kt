/*
 * A control panel for switching the aircraft's flight mode and for marking the A and B points of a
 * route, which it keeps in step with a map fragment. `switchModeView` is the main entry. It loads
 * the snapshot left by the previous call, applies the layout for the current mode, and reads the
 * current point flags, coordinates and angles. It then updates the A/B icons, markers and route
 * drawing wherever those values changed, and finally saves them as the new snapshot. In
 * multi-vehicle mode (`Global.isMulti`) both the status and the snapshot live in the `TaskData`
 * for `Global.fcid`; otherwise they come from the drone's `TASK_STATUS` attribute and the
 * inherited `last_*` fields. `onClick` sends mode-change commands whose callbacks update the same
 * icons and `modeState` that `switchModeView` sets. `modeViewVisible` is changed only when the
 * mode menu's animations end.
 */
package com.calmevel.android.k3a.view.ab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.cmds.DialogStart
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.view.VoicePromptView
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.drone.property.VehicleMode
import com.raltatix.services.android.lib.model.AbstractCommandListener
import org.britevel.services.android.impl.communication.model.Global
import timber.log.Timber

/**
 * Acts as the click listener for its own buttons, which `setupViews` registers. Most state it
 * reads and writes (`mode`, `last_*`, `taskStatus`, `drone`, `dpApp`, `controlListener`,
 * `mVoicePromptView`) is inherited from `SuperAB`.
 */
class ABPointView : SuperAB, View.OnClickListener {
    /**
     * Becomes true only when the show animation ends and false only when the hide animation ends.
     * While either animation is running it still holds the old value, so `toggleModeView` picks
     * its direction from the state before that animation.
     */
    private var modeViewVisible = false
    /**
     * Layout code written by the `apply*` methods and the mode callbacks: 0 attitude, 1 AB, 2
     * manual, 3 the mode behind `ivMode_mplus`, and 4 for any other mode. A tap on `ivAb_point`
     * reads it to decide which mode icons to reveal; with value 1 it opens the start dialog
     * instead.
     */
    private var modeState = 0

    /**
     * Every constructor runs `setupViews`, so the layout is inflated before any `findViewById`
     * call in this class.
     */
    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setupViews()
    }

    /**
     * Stores the listener that receives the `controlPosition` calls with 0, 1 and 2. Several taps
     * and the A-point transition call it through `!!`, so it must be set before those paths run.
     */
    fun setRotationListener(mControlListener: SuperAB.ControlListener?) {
        this.controlListener = mControlListener
    }

    /**
     * Keeps UI work to transitions: each check compares the incoming status with the snapshot from
     * the previous call. This stops layout resets, dialogs and route redraws from repeating on
     * every update. `fragment` may be null, in which case the map work is skipped and only the
     * panel changes.
     */
    fun switchModeView(
        flightMode: Int,
        fragment: FlightMapFragment?,
        voicePromptView: VoicePromptView?
    ) {
        // Stored so that `onClick` can refuse the task list and check task status while in mode
        // 23.
        mode = flightMode
        // Copies this vehicle's snapshot into the inherited fields so that every comparison below
        // uses its previous values. If no `TaskData` exists for `fcid`, the fields keep whatever
        // the last call left.
        if (Global.isMulti) {
            val taskData = dpApp!!.clientManager.mapTaskData[Global.fcid]
            if (taskData != null) {
                last_mode = taskData.last_mode
                // The B flag is read from `last_ab_b_flag2`, the same `TaskData` field that the
                // save step and the route-clearing steps write.
                last_ab_a_flag = taskData.last_ab_a_flag.toByte()
                last_ab_b_flag = taskData.last_ab_b_flag2.toByte()
                last_a_lat = taskData.last_a_lat
                last_a_lng = taskData.last_a_lng
                last_b_lat = taskData.last_b_lat
                last_b_lng = taskData.last_b_lng
                last_ab_direction = taskData.last_ab_direction
                last_ab_ad_angle = taskData.last_a_angle
                last_ab_bc_angle = taskData.last_b_angle
            }
        }
        // Each known mode applies its layout only when it differs from `last_mode`, so repeated
        // calls in the same mode do not reset visibility the user changed. The codes 2, 5, 23 and
        // 22 are the same ones `onClick` sends for the att, manual, ab and mplus buttons.
        if (flightMode == 2) {
            if (last_mode != 2) {
                applyAttitudeState()
            }
        } else if (flightMode == 5) {
            if (last_mode != 5) {
                applyManualState()
            }
        } else if (flightMode == 23) {
            if (last_mode != 23) {
                applyAbState()
            }
        } else if (flightMode == 22) {
            if (last_mode != 22) {
                applyMplusState()
                // On entering mode 22, a `mainType` of "right" moves the listener to position 2;
                // any other value opens the task-setting dialog.
                if (dpApp!!.mainType == "right") {
                    if (controlListener != null) {
                        controlListener!!.controlPosition(2)
                    }
                } else {
                    showTaskSetDialog()
                }
            }
        }
        // Unlike the branches above, this idle layout has no `last_mode` check, so it is reapplied
        // on every call made with an unlisted mode.
        if (flightMode != 5 && flightMode != 2 && flightMode != 23 && flightMode != 22) {
            applyIdleState()
        }
        // `last_mode` still holds the previous mode here, because it is updated only further down.
        // The result is that leaving mode 22 dismisses the dialog exactly once.
        if (last_mode == 22) {
            if (flightMode != 22) {
                dialogDimiss()
            }
        }
        // These locals default to zero. In multi mode with no `TaskData` they stay zero, which the
        // code below treats as task status 0 with neither point recorded.
        var task_status: Byte = 0
        var abpoint_a_flag: Byte = 0
        var abpoint_b_flag: Byte = 0
        var abpoint_a_lat = 0
        var abpoint_a_lon = 0
        var abpoint_b_lat = 0
        var abpoint_b_lon = 0
        var abpoint_direction: Byte = 0
        var line_distance_m = 0.0
        var a_angle = 0f
        var b_angle = 0f
        // In single-vehicle mode the values come straight from the drone attribute. `last_mode` is
        // updated here, after the transition checks above have already used the old value.
        if (!Global.isMulti) {
            val attribute = drone!!.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
            last_mode = flightMode
            task_status = attribute.task_status
            abpoint_a_flag = attribute.abpoint_a_flag
            abpoint_b_flag = attribute.abpoint_b_flag
            abpoint_a_lat = attribute.abpoint_a_lat
            abpoint_a_lon = attribute.abpoint_a_lon
            abpoint_b_lat = attribute.abpoint_b_lat
            abpoint_b_lon = attribute.abpoint_b_lon
            abpoint_direction = attribute.ab_direction
            line_distance_m = attribute.line_space_m.toDouble()
            a_angle = attribute.a_angle
            b_angle = attribute.b_angle
            // The object kept here is checked later with `is TaskStatus` and `is TaskData` to
            // choose where `isFlying` and `task_status` are read from.
            taskStatus = attribute
        } else {
            // The entry may be missing, in which case `taskStatus` becomes null and every later
            // `is TaskData` check is false.
            val taskData = dpApp!!.clientManager.mapTaskData[Global.fcid]
            if (taskData != null) {
                // In multi mode the new mode is written into the vehicle's `TaskData`, not into
                // the inherited `last_mode`.
                taskData.last_mode = flightMode
                task_status = taskData.task_status
                abpoint_a_flag = taskData.abpoint_a_flag
                abpoint_b_flag = taskData.abpoint_b_flag
                abpoint_a_lat = taskData.abpoint_a_lat
                abpoint_a_lon = taskData.abpoint_a_lon
                abpoint_b_lat = taskData.abpoint_b_lat
                abpoint_b_lon = taskData.abpoint_b_lon
                abpoint_direction = taskData.abpoint_direction
                line_distance_m = taskData.line_distance_m.toDouble()
                a_angle = taskData.a_angle
                b_angle = taskData.b_angle
            }
            taskStatus = taskData
        }
        // In AB mode with the A flag equal to 2 and no B point, this draws the single-point path
        // from A using `a_angle`.
        if (flightMode == 23 && abpoint_a_flag.toInt() == 2 && abpoint_b_flag.toInt() == 0 && fragment != null) {
            DataUtils.drawAPath(fragment, abpoint_a_lat, abpoint_a_lon, a_angle)
        }
        mVoicePromptView = voicePromptView
        // The A icon lights up only on a transition: the previous flag was <= 0, the current flag
        // is >= 1, and task status is 0. Coordinates arrive as integers scaled by 10^7, so a
        // stored latitude of 225431000 becomes 22.5431. The marker is skipped when `BasePoint`
        // reports a zero position.
        if (last_ab_a_flag <= 0 && abpoint_a_flag >= 1 && task_status.toInt() == 0) {
            findViewById<ImageView>(R.id.ivAb_a_point).setImageLevel(1)
            if (fragment != null) {
                val latLong = LatLong(abpoint_a_lat / 10000000.0, abpoint_a_lon / 10000000.0)
                val basePoint = BasePoint()
                basePoint.initPointer(latLong.latitude, latLong.longitude, 1)
                if (!basePoint.isZeroLatLng) {
                    fragment.addAMarker(basePoint)
                }
            }
        } else if (abpoint_a_flag.toInt() == 0) {
            findViewById<ImageView>(R.id.ivAb_a_point).setImageLevel(0)
            fragment?.removeAMarker()
        }
        // The B icon requires the flag to be exactly 1, whereas the A check accepts any value >=
        // 1. Otherwise it follows the same transition rule and scaling as A.
        if (last_ab_b_flag <= 0 && abpoint_b_flag.toInt() == 1 && task_status.toInt() == 0) {
            findViewById<ImageView>(R.id.ivAb_b_point).setImageLevel(1)
            if (fragment != null) {
                val latLong = LatLong(abpoint_b_lat / 10000000.0, abpoint_b_lon / 10000000.0)
                val basePoint = BasePoint()
                basePoint.initPointer(latLong.latitude, latLong.longitude, 1)
                if (!basePoint.isZeroLatLng) {
                    fragment.addBMarker(basePoint)
                }
            }
        } else if (abpoint_b_flag.toInt() == 0) {
            findViewById<ImageView>(R.id.ivAb_b_point).setImageLevel(0)
            fragment?.removeBMarker()
        }
        // Everything down to the snapshot save applies only in mode 23. In any other mode the AB
        // route is cleared in the `else` branch at the end.
        if (flightMode == 23) {
            // Task status 3 or 4 hides the AB row and shows the task and origin rows, with the
            // mode icon at level 3.
            if (task_status.toInt() == 3 || task_status.toInt() == 4) {
                findViewById<View>(R.id.rec_ab).visibility = GONE
                findViewById<View>(R.id.taskListIv).visibility = INVISIBLE
                findViewById<View>(R.id.rec_task).visibility = VISIBLE
                findViewById<View>(R.id.rec_origin).visibility = VISIBLE
                findViewById<View>(R.id.ivAb_point).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivAb_point).setImageLevel(3)
            }
            // With task status 0, the cancel button is shown only once some point is recorded. The
            // AB row stays visible and the task and origin rows stay hidden.
            if (task_status.toInt() == 0) {
                if (abpoint_a_flag.toInt() == 0 && abpoint_b_flag.toInt() == 0) {
                    findViewById<View>(R.id.ivAb_cancel).visibility = GONE
                    findViewById<View>(R.id.rec_ab).visibility = VISIBLE
                    findViewById<View>(R.id.rec_task).visibility = GONE
                    findViewById<View>(R.id.rec_origin).visibility = GONE
                    findViewById<ImageView>(R.id.ivAb_point).setImageLevel(3)
                }
                // Traced cases: a=0,b=1 gives true; a=1,b=0 gives true; a=2,b=1 gives true;
                // a=0,b=0 gives false and leaves the layout from the block above.
                if ((abpoint_a_flag >= 1 || abpoint_a_flag.toInt() == 0) && abpoint_b_flag.toInt() == 1
                    || abpoint_a_flag >= 1 && abpoint_b_flag.toInt() == 0
                ) {
                    findViewById<View>(R.id.ivAb_cancel).visibility = VISIBLE
                    findViewById<View>(R.id.rec_ab).visibility = VISIBLE
                    findViewById<View>(R.id.rec_task).visibility = GONE
                    findViewById<View>(R.id.rec_origin).visibility = GONE
                    findViewById<ImageView>(R.id.ivAb_point).setImageLevel(3)
                }
                // While B is unset, the route is cleared and the stored B flag is reset to 0. That
                // way, once B is recorded, the `last_ab_b_flag <= 0` test at the first draw below
                // fires and the route is drawn.
                if (abpoint_b_flag.toInt() == 0 && fragment != null) {
                    fragment.clearABRoute()
                    if (Global.isMulti) {
                        if (taskStatus is TaskData) {
                            (taskStatus as TaskData).last_ab_b_flag2 = 0
                        }
                    } else {
                        last_ab_b_flag = 0
                    }
                }
            }
            // In multi mode this reads the flag stored in `TaskData`. In single mode it asks the
            // drone's `STATE` attribute, but only when `taskStatus` holds a `TaskStatus`. Any
            // other case counts as not flying.
            val isFlying: Boolean
            if (Global.isMulti) {
                isFlying = if (taskStatus is TaskData) {
                    (taskStatus as TaskData).isFlying
                } else {
                    false
                }
            } else {
                isFlying = if (taskStatus is TaskStatus) {
                    val state = drone!!.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    state.isFlying
                } else {
                    false
                }
            }
            // On the ground this reverts to the task/origin layout, overriding the task-status-0
            // layout chosen above for the same call.
            if (!isFlying) {
                findViewById<View>(R.id.rec_ab).visibility = GONE
                findViewById<View>(R.id.taskListIv).visibility = INVISIBLE
                findViewById<View>(R.id.rec_task).visibility = VISIBLE
                findViewById<View>(R.id.rec_origin).visibility = VISIBLE
                findViewById<View>(R.id.ivAb_point).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivAb_point).setImageLevel(3)
            }
            // Draws the full AB route when B first becomes recorded. More than one of the draw
            // blocks below can run in the same call if several conditions hold.
            if (abpoint_b_flag >= 1 && last_ab_b_flag <= 0 && fragment != null) {
                Timber.d("绘制:%f,%f", a_angle, b_angle)
                DataUtils.drawABPathWithAngles(
                    fragment,
                    abpoint_a_lat,
                    abpoint_a_lon,
                    abpoint_b_lat,
                    abpoint_b_lon,
                    abpoint_direction,
                    line_distance_m,
                    a_angle,
                    b_angle,
                    DataUtils.isAvailable(drone)
                )
            }
            // Redraws when any A or B coordinate differs from the snapshot. This is skipped when
            // the previous A position or the current latitudes are zero, so the first recording is
            // left to the block above.
            if (last_a_lat != 0 && last_a_lng != 0 && abpoint_a_lat != 0 && abpoint_b_lat != 0) {
                if (abpoint_a_lat != last_a_lat || abpoint_b_lat != last_b_lat || abpoint_a_lon != last_a_lng || abpoint_b_lon != last_b_lng) {
                    fragment?.let {
                        DataUtils.drawABPathWithAngles(
                            it,
                            abpoint_a_lat,
                            abpoint_a_lon,
                            abpoint_b_lat,
                            abpoint_b_lon,
                            abpoint_direction,
                            line_distance_m,
                            a_angle,
                            b_angle,
                            DataUtils.isAvailable(drone)
                        )
                    }
                }
            }
            // Redraws on a change of flight-line direction. The stored value is an `Int`, so the
            // byte is widened before the comparison.
            if (last_ab_direction != abpoint_direction.toInt() && fragment != null) {
                DataUtils.drawABPathWithAngles(
                    fragment,
                    abpoint_a_lat,
                    abpoint_a_lon,
                    abpoint_b_lat,
                    abpoint_b_lon,
                    abpoint_direction,
                    line_distance_m,
                    a_angle,
                    b_angle,
                    DataUtils.isAvailable(drone)
                )
            }
            // An angle change redraws only when `DataUtils.isAvailable(drone)` is true; otherwise
            // the new angles are still saved below without a redraw.
            if (abpoint_b_flag >= 1) {
                if (DataUtils.isAvailable(drone)) {
                    if ((last_ab_bc_angle != b_angle || last_ab_ad_angle != a_angle) && fragment != null) {
                        DataUtils.drawABPathWithAngles(
                            fragment,
                            abpoint_a_lat,
                            abpoint_a_lon,
                            abpoint_b_lat,
                            abpoint_b_lon,
                            abpoint_direction,
                            line_distance_m,
                            a_angle,
                            b_angle,
                            DataUtils.isAvailable(drone)
                        )
                    }
                }
            }
            // Dismisses any open dialog while on the ground.
            if (!isFlying) {
                dialogDimiss()
            }
            // A first becoming recorded triggers the same follow-up as entering mode 22. Here,
            // though, `controlListener` is used through `!!`.
            if (last_ab_a_flag.toInt() == 0 && abpoint_a_flag >= 1) {
                if (dpApp!!.mainType == "right") {
                    controlListener!!.controlPosition(2)
                } else {
                    showTaskSetDialog()
                }
            }
            // Runs after the A check. So if A and B both go from 0 to set in one call, the dialog
            // is shown and then dismissed in the same pass. Clearing both points also dismisses
            // it.
            if (last_ab_b_flag.toInt() == 0 && abpoint_b_flag >= 1
                || abpoint_a_flag.toInt() == 0 && abpoint_b_flag.toInt() == 0
            ) {
                dialogDimiss()
            }
            // Saving must come last, so that every comparison above sees the previous call's
            // values. In multi mode the snapshot goes into the vehicle's `TaskData`; otherwise it
            // goes into the inherited fields.
            if (Global.isMulti) {
                if (taskStatus is TaskData) {
                    (taskStatus as TaskData).let {
                        it.last_ab_a_flag = abpoint_a_flag.toInt()
                        it.last_ab_b_flag2 = abpoint_b_flag.toInt()
                        it.last_a_lat = abpoint_a_lat
                        it.last_a_lng = abpoint_a_lon
                        it.last_b_lat = abpoint_b_lat
                        it.last_b_lng = abpoint_b_lon
                        it.last_ab_direction = abpoint_direction.toInt()
                        it.last_a_angle = a_angle
                        it.last_b_angle = b_angle
                    }
                }
            } else {
                last_ab_a_flag = abpoint_a_flag
                last_ab_b_flag = abpoint_b_flag
                last_a_lat = abpoint_a_lat
                last_a_lng = abpoint_a_lon
                last_b_lat = abpoint_b_lat
                last_b_lng = abpoint_b_lon
                last_ab_direction = abpoint_direction.toInt()
                last_ab_ad_angle = a_angle
                last_ab_bc_angle = b_angle
            }
        } else if (fragment != null) {
            fragment.clearABRoute()
            if (Global.isMulti) {
                if (taskStatus is TaskData) {
                    (taskStatus as TaskData).last_ab_b_flag2 = 0
                }
            } else {
                last_ab_b_flag = 0
            }
        }
    }

    /**
     * Dispatches taps for the eleven buttons registered in `setupViews`. Point and cancel taps go
     * to inherited methods, and mode buttons send commands whose callbacks update the panel.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivAb_a_point -> {
                goAPoint()
            }
            R.id.ivAb_b_point -> {
                goBPoint()
            }
            R.id.ivAb_cancel -> {
                goCancel()
            }
            R.id.iv_back_home -> {
                controlListener!!.controlPosition(0)
            }
            R.id.taskListIv -> {
                // With no single or multi connection, this opens position 1 unless move or help
                // mode is active, then returns. When connected, mode 23 shows a warning instead of
                // opening the list.
                if (!drone!!.isConnected && !dpApp!!.isMultiConnected) {
                    if (!Global.isMoveMode && !Global.isHelpMode) {
                        controlListener!!.controlPosition(1)
                    }
                    return
                }
                when (mode) {
                    23 -> {
                        BaseApp.toastShort(R.string.warn_ab_mgs)
                    }
                    else -> if (!Global.isMoveMode && !Global.isHelpMode) {
                        controlListener!!.controlPosition(1)
                    }
                }
            }
            R.id.multiIv -> {
                controlListener!!.controlPosition(2)
            }
            // Reveals every mode icon except the current one, according to `modeState`, and then
            // toggles the menu. For example, state 2 (manual) shows ab, att and mplus but leaves
            // manual hidden.
            R.id.ivAb_point -> {
                // In AB mode the mode menu is not toggled here
                if (modeState != 1) {
                    when (modeState) {
                        4 -> {
                            findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_mplus).visibility = VISIBLE
                        }
                        0 -> {
                            findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_mplus).visibility = VISIBLE
                        }
                        2 -> {
                            findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_mplus).visibility = VISIBLE
                        }
                        3 -> {
                            findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
                        }
                    }
                    toggleModeView()
                } else {
                    // In AB mode the wheel continues AB work through the slide-to-start dialog.
                    DialogStart().show((context as FragmentActivity).supportFragmentManager, "start")
                }
                // Whichever branch ran above, a known task status of 3 or 4 in mode 23 hides the
                // ab icon, shows manual and att, and toggles the menu again. When `taskStatus` is
                // null this block is skipped.
                var task_status: Byte = 0
                if (taskStatus != null) {
                    if (Global.isMulti) {
                        task_status = if (taskStatus is TaskData) {
                            (taskStatus as TaskData).task_status
                        } else {
                            0
                        }
                    } else {
                        task_status = if (taskStatus is TaskStatus) {
                            (taskStatus as TaskStatus).task_status
                        } else {
                            0
                        }
                    }
                    if (mode == 23) {
                        if (task_status.toInt() == 3 || task_status.toInt() == 4) {
                            findViewById<View>(R.id.ivMode_ab).visibility = GONE
                            findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
                            findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
                            toggleModeView()
                        }
                    }
                }
                // Hidden on every tap of this icon, whatever the mode.
                findViewById<View>(R.id.rec_ab).visibility = GONE
            }
            // Each mode button builds its own callback and sends the command. In multi mode it
            // goes through `clientManager.setMode` with the same numeric code `switchModeView`
            // checks; in single mode it goes through `VehicleApi` with a `VehicleMode`. Timeout
            // and error only push a voice prompt, passing 3 as the second argument.
            R.id.ivMode_ab -> {
                val callback: AbstractCommandListener = object : AbstractCommandListener() {
                    override fun onSuccess() {
                        if (modeViewVisible) {
                            hideModeView()
                        }
                        findViewById<View>(R.id.rec_origin).visibility = GONE
                        findViewById<View>(R.id.rec_task).visibility = GONE
                        findViewById<View>(R.id.rec_ab).visibility = VISIBLE
                        // State 1 makes the next tap on `ivAb_point` open the start dialog instead
                        // of the menu.
                        modeState = 1
                    }

                    override fun onTimeout() {
                        mVoicePromptView?.addItemData(
                            BaseApp.getResString(
                                R.string.mode_timeout
                            ), 3
                        )
                    }

                    override fun onError(i: Int) {
                        mVoicePromptView?.addItemData(BaseApp.getResString(R.string.mode_fail), 3)
                    }
                }
                if (Global.isMulti) {
                    val fcid = Global.fcid
                    dpApp!!.clientManager.setMode(fcid, 23, callback)
                } else {
                    VehicleApi.getApi(drone).setVehicleMode(VehicleMode.PLANE_CRUISE, callback)
                }
            }
            R.id.ivMode_att -> {
                val callback: AbstractCommandListener = object : AbstractCommandListener() {
                    override fun onSuccess() {
                        if (modeViewVisible) {
                            hideModeView()
                        }
                        findViewById<View>(R.id.ivMode_att).visibility = GONE
                        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
                        findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
                        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(1)
                        // Attitude success leaves its own icon hidden and sets state 0, matching
                        // what `applyAttitudeState` produces when the mode arrives through
                        // `switchModeView`.
                        modeState = 0
                        findViewById<View>(R.id.rec_ab).visibility = GONE
                    }

                    override fun onTimeout() {
                        mVoicePromptView?.addItemData(
                            BaseApp.getResString(
                                R.string.mode_timeout
                            ), 3
                        )
                    }

                    override fun onError(i: Int) {
                        mVoicePromptView?.addItemData(BaseApp.getResString(R.string.mode_fail), 3)
                    }
                }
                if (Global.isMulti) {
                    val fcid = Global.fcid
                    dpApp!!.clientManager.setMode(fcid, 2, callback)
                } else {
                    VehicleApi.getApi(drone).setVehicleMode(VehicleMode.PLANE_STABILIZE, callback)
                }
            }
            R.id.ivMode_manual -> {
                val callback: AbstractCommandListener = object : AbstractCommandListener() {
                    override fun onSuccess() {
                        if (modeViewVisible) {
                            hideModeView()
                        }
                        findViewById<View>(R.id.ivMode_manual).visibility = GONE
                        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
                        findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
                        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(2)
                        // Manual success mirrors `applyManualState`: level 2, state 2, manual icon
                        // hidden.
                        modeState = 2
                        findViewById<View>(R.id.rec_ab).visibility = GONE
                    }

                    override fun onTimeout() {
                        mVoicePromptView?.addItemData(
                            BaseApp.getResString(
                                R.string.mode_timeout
                            ), 3
                        )
                    }

                    override fun onError(i: Int) {
                        mVoicePromptView?.addItemData(BaseApp.getResString(R.string.mode_fail), 3)
                    }
                }
                if (Global.isMulti) {
                    val fcid = Global.fcid
                    dpApp!!.clientManager.setMode(fcid, 5, callback)
                } else {
                    VehicleApi.getApi(drone).setVehicleMode(VehicleMode.PLANE_FLY_BY_WIRE_A, callback)
                }
            }
            R.id.ivMode_mplus -> {
                val callback: AbstractCommandListener = object : AbstractCommandListener() {
                    override fun onSuccess() {
                        if (modeViewVisible) {
                            hideModeView()
                        }
                        findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
                        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
                        findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
                        findViewById<View>(R.id.ivMode_mplus).visibility = GONE
                        findViewById<View>(R.id.rec_ab).visibility = GONE
                        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(4)
                        // Matches `applyMplusState`: level 4, state 3, mplus icon hidden.
                        modeState = 3
                    }

                    override fun onTimeout() {
                        mVoicePromptView?.addItemData(
                            BaseApp.getResString(
                                R.string.mode_timeout
                            ), 3
                        )
                    }

                    override fun onError(i: Int) {
                        mVoicePromptView?.addItemData(BaseApp.getResString(R.string.mode_fail), 3)
                    }
                }
                // The command is sent only when `DataUtils.isAvailable(drone)` holds; otherwise
                // the tap does nothing and gives no prompt.
                if (DataUtils.isAvailable(drone)) {
                    if (Global.isMulti) {
                        val fcid = Global.fcid
                        dpApp!!.clientManager.setMode(fcid, 22, callback)
                    } else {
                        VehicleApi.getApi(drone).setVehicleMode(
                            VehicleMode.PLANE_FLY_BY_WIRE_B,
                            callback
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the callback for a command tagged with `requestCode`. Success restores the non-AB
     * layout, shows all four mode icons, sets icon level 0 and state 0, then passes the code on to
     * `onABSuccess`. Timeout and error only forward the code.
     */
    override fun cancelListener(requestCode: Int): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                findViewById<View>(R.id.rec_origin).visibility = VISIBLE
                findViewById<View>(R.id.rec_task).visibility = VISIBLE
                findViewById<View>(R.id.taskListIv).visibility = VISIBLE
                findViewById<View>(R.id.rec_ab).visibility = GONE
                findViewById<View>(R.id.ivAb_point).visibility = VISIBLE
                showModeIcons()
                findViewById<ImageView>(R.id.ivAb_point).setImageLevel(0)
                modeState = 0
                onABSuccess(requestCode)
            }

            override fun onTimeout() {
                onABTimeOut(requestCode)
            }

            override fun onError(i: Int) {
                onABError(requestCode)
            }
        }
    }

    /**
     * The base layout shared by every non-AB `apply*` method. It leaves the mode icons for each
     * caller to set.
     */
    private fun resetLayout() {
        findViewById<View>(R.id.rec_task).visibility = VISIBLE
        findViewById<View>(R.id.taskListIv).visibility = VISIBLE
        findViewById<View>(R.id.rec_origin).visibility = VISIBLE
        findViewById<View>(R.id.rec_ab).visibility = GONE
        findViewById<ImageView>(R.id.ivAb_point).visibility = VISIBLE
    }

    private fun showModeIcons() {
        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_mplus).visibility = VISIBLE
    }

    /**
     * Does not call `resetLayout`, so the task-list icon and mode-icon visibility stay as they
     * were.
     */
    private fun applyAbState() {
        modeState = 1
        findViewById<View>(R.id.rec_ab).visibility = VISIBLE
        findViewById<View>(R.id.rec_task).visibility = GONE
        findViewById<View>(R.id.rec_origin).visibility = GONE
        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(3)
    }

    private fun applyAttitudeState() {
        modeState = 0
        resetLayout()
        findViewById<View>(R.id.ivMode_att).visibility = GONE
        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_mplus).visibility = VISIBLE
        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(1)
    }

    private fun applyManualState() {
        modeState = 2
        resetLayout()
        findViewById<View>(R.id.ivMode_manual).visibility = GONE
        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_mplus).visibility = VISIBLE
        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(2)
    }

    private fun applyMplusState() {
        modeState = 3
        resetLayout()
        findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_mplus).visibility = GONE
        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(4)
    }

    /**
     * Used for any mode `switchModeView` does not list: all four mode icons show and the panel
     * icon drops to level 0.
     */
    private fun applyIdleState() {
        modeState = 4
        resetLayout()
        findViewById<View>(R.id.ivMode_manual).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_ab).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_att).visibility = VISIBLE
        findViewById<View>(R.id.ivMode_mplus).visibility = VISIBLE
        findViewById<ImageView>(R.id.ivAb_point).setImageLevel(0)
    }

    /**
     * The direction depends on `modeViewVisible`, which changes only when an animation ends. A
     * second call during a fade therefore repeats the same direction.
     */
    private fun toggleModeView() {
        if (modeViewVisible) {
            hideModeView()
        } else {
            showModeView()
        }
    }

    /**
     * Fades `rec_mode` from alpha 1 to 0 over 300 ms. Only at the end is it made `INVISIBLE` and
     * the flag cleared.
     */
    private fun hideModeView() {
        val hideAnim = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.rec_mode), "alpha",
            1f, 0f
        )
        hideAnim.duration = 300
        hideAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                modeViewVisible = false
                findViewById<LinearLayout>(R.id.rec_mode)?.let {
                    it.visibility = View.INVISIBLE
                }
            }
        })
        hideAnim.start()
    }

    /**
     * Makes the menu visible first, then runs a 200 ms linear fade-in together with a vertical
     * scale through 0, 0.4 and 1. The flag turns true only when both finish.
     */
    private fun showModeView() {
        val showAnim: Animator
        val modeView: LinearLayout? = findViewById(R.id.rec_mode)
        if (modeView != null) {
            // Moving the pivot to the bottom edge makes the menu grow upward. Before the first
            // layout, `height` is 0 and the pivot ends up at the top.
            if (modeView.pivotY
                != modeView.height.toFloat()
            ) {
                modeView.pivotY =
                    modeView.height.toFloat()
            }
            if (modeView.visibility != View.VISIBLE) {
                modeView.visibility = View.VISIBLE
            }
        }
        showAnim = AnimatorSet()
        showAnim.interpolator = LinearInterpolator()
        val showFadeIn = ObjectAnimator.ofFloat(modeView, "alpha", 0f, 1f)
        showFadeIn.duration = 200
        val showVerticalZoom = ObjectAnimator.ofFloat(modeView, "scaleY", 0f, 0.4f, 1f)
        showVerticalZoom.duration = 200
        showAnim.play(showFadeIn).with(showVerticalZoom)
        showAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                modeViewVisible = true
            }
        })
        showAnim.start()
    }

    /**
     * Inflates `view_ab_point` into this view and registers the click handlers. The order matters:
     * the layout must exist before any lookup, and the handlers are set before `initData` and the
     * multi icon update run.
     */
    private fun setupViews() {
        View.inflate(context, R.layout.view_ab_point, this)
        dpApp = BaseApp.getInstance()
        findViewById<View>(R.id.rec_ab).visibility = GONE
        findViewById<LinearLayout>(R.id.rec_mode).visibility = View.INVISIBLE
        // Zero `scaleY` and `alpha` match the starting values of `showModeView`, so the first open
        // animates from nothing.
        findViewById<LinearLayout>(R.id.rec_mode).scaleY = 0f
        findViewById<LinearLayout>(R.id.rec_mode).alpha = 0f
        findViewById<View>(R.id.ivAb_a_point).setOnClickListener(this)
        findViewById<View>(R.id.ivAb_b_point).setOnClickListener(this)
        findViewById<View>(R.id.ivAb_cancel).setOnClickListener(this)
        findViewById<View>(R.id.ivAb_point).setOnClickListener(this)
        findViewById<View>(R.id.ivMode_att).setOnClickListener(this)
        findViewById<View>(R.id.ivMode_manual).setOnClickListener(this)
        findViewById<View>(R.id.ivMode_mplus).setOnClickListener(this)
        findViewById<View>(R.id.ivMode_ab).setOnClickListener(this)
        findViewById<View>(R.id.taskListIv).setOnClickListener(this)
        findViewById<View>(R.id.iv_back_home).setOnClickListener(this)
        findViewById<View>(R.id.multiIv).setOnClickListener(this)
        initData()
        updateMultiIcon()
    }

    /**
     * Shows the multi-vehicle icon only in multi mode. It is called only from `setupViews`, so a
     * later change of `Global.isMulti` is not reflected.
     */
    private fun updateMultiIcon() {
        if (Global.isMulti) {
            findViewById<View>(R.id.multiIv).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.multiIv).visibility = GONE
        }
    }
}
