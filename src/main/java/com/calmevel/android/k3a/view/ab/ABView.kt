/*
 * Shows the A/B point panel for a flight mode and keeps its buttons, map markers, AB route and
 * task dialog in step with the aircraft's AB task state. switchModeView loads the previous
 * snapshot (per-aircraft TaskData in multi mode, the inherited last_* fields otherwise) and reads
 * the current state from TaskData or the drone's TaskStatus attribute. It compares the two to
 * decide what to redraw, show or dismiss, then writes the current values back as the new snapshot.
 * The three buttons forward to inherited goAPoint, goBPoint and goCancel, and cancelListener
 * reports command outcomes through the inherited onAB callbacks.
 */
package com.calmevel.android.k3a.view.ab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.view.VoicePromptView
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.Global

class ABView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SuperAB(context!!, attrs, defStyleAttr) {

    /**
     * Inflates the layout into this view and hides the point panel until switchModeView decides to
     * show it; the button ids are looked up on rootView, which View.inflate returns as this view
     * because a root is passed.
     */
    init {
        val rootView =
            View.inflate(context, R.layout.ab_point_layout, this)
        findViewById<LinearLayout>(R.id.pointAB).visibility = View.GONE
        initData()

        val rbPointA =
            rootView.findViewById<Button>(com.calmevel.android.k3aPlus.R.id.rbPointA)
        val rbPointB =
            rootView.findViewById<Button>(com.calmevel.android.k3aPlus.R.id.rbPointB)
        val rbClear = rootView.findViewById<Button>(com.calmevel.android.k3aPlus.R.id.rbClear)

        rbPointA.setOnClickListener { v -> onPointAClick(v) }
        rbPointB.setOnClickListener { v -> onPointBClick(v) }
        rbClear.setOnClickListener { v -> onClearClick(v) }
    }

    private fun onPointAClick(v: View) {
        goAPoint()
    }

    private fun onPointBClick(v: View) {
        goBPoint()
    }

    private fun onClearClick(v: View) {
        goCancel()
    }

    /**
     * Builds a listener that reports a command's outcome under the given id; on success the point
     * panel is hidden before onABSuccess runs, while error and timeout leave the panel as it is.
     */
    override fun cancelListener(id: Int): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onError(i: Int) {
                onABError(id)
            }
            override fun onSuccess() {
                findViewById<LinearLayout>(R.id.pointAB).visibility = GONE
                onABSuccess(id)
            }
            override fun onTimeout() {
                onABTimeOut(id)
            }
        }
    }

    fun switchModeView(
        currentFlightMode: Int,
        mFlightMapFragment: FlightMapFragment?,
        mVoicePromptView: VoicePromptView?
    ) {
        mode = currentFlightMode
        // restore the AB state last saved for the current aircraft
        if (Global.isMulti) {
            // Keyed by Global.fcid; with no entry the snapshot fields keep their earlier values.
            // last_ab_b_flag is read from last_ab_b_flag2, the field this method writes at its
            // end.
            val taskData = BaseApp.getInstance().clientManager.mapTaskData[Global.fcid]
            if (taskData != null) {
                last_mode = taskData.last_mode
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
        // last_mode here is still the value from before this call (from TaskData in multi mode,
        // from the field in single mode, which is only updated below), so the dialog is dismissed
        // only when leaving mode 22.
        if (last_mode == 22 && currentFlightMode != 22) {
            dialogDimiss()
        }
        // All current values default to zero, so in multi mode with no TaskData entry the method
        // acts as if no point is set and taskStatus becomes null.
        var task_status = 0.toByte()
        var abpoint_a_flag: Byte = 0
        var abpoint_b_flag: Byte = 0
        var abpoint_a_lat: Int = 0
        var abpoint_a_lon: Int = 0
        var abpoint_b_lat: Int = 0
        var abpoint_b_lon = 0
        var ab_direction: Byte = 0
        var line_space_m = 0.0
        var a_angle = 0f
        var b_angle = 0f
        if (Global.isMulti) {
            val taskData = BaseApp.getInstance().clientManager.mapTaskData[Global.fcid]
            if (taskData != null) {
                // The new mode is recorded in TaskData here so the next call's mode-22 check sees
                // it.
                taskData.last_mode = currentFlightMode
                task_status = taskData.task_status
                abpoint_a_flag = taskData.abpoint_a_flag
                abpoint_b_flag = taskData.abpoint_b_flag
                abpoint_a_lat = taskData.abpoint_a_lat
                abpoint_a_lon = taskData.abpoint_a_lon
                abpoint_b_lat = taskData.abpoint_b_lat
                abpoint_b_lon = taskData.abpoint_b_lon
                ab_direction = taskData.abpoint_direction
                line_space_m = taskData.line_distance_m
                a_angle = taskData.a_angle
                b_angle = taskData.b_angle
            }
            taskStatus = taskData
        } else {
            // drone must be non-null here or the !! throws; last_mode is only overwritten after
            // the mode-22 check above has used the old value.
            val status = drone!!.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
            last_mode = currentFlightMode
            task_status = status.task_status
            abpoint_a_flag = status.abpoint_a_flag
            abpoint_b_flag = status.abpoint_b_flag
            abpoint_a_lat = status.abpoint_a_lat
            abpoint_a_lon = status.abpoint_a_lon
            abpoint_b_lat = status.abpoint_b_lat
            abpoint_b_lon = status.abpoint_b_lon
            ab_direction = status.ab_direction
            line_space_m = status.line_space_m
            a_angle = status.a_angle
            b_angle = status.b_angle
            taskStatus = status
        }
        // With A flag 2 and B flag 0 in mode 23, only the path from the A point along a_angle is
        // drawn.
        if (currentFlightMode == 23 && abpoint_a_flag.toInt() == 2 && abpoint_b_flag.toInt() == 0 && mFlightMapFragment != null) {
            DataUtils.drawAPath(mFlightMapFragment, abpoint_a_lat, abpoint_a_lon, a_angle)
        }
        this.mVoicePromptView = mVoicePromptView
        // Button A is styled as selected and marker A placed only on the edge where the stored A
        // flag was at most 0, the new one is at least 1 and task_status is 0; a flag that stays at
        // 1 or more leaves button and marker untouched, and a flag of 0 resets both.
        if ((last_ab_a_flag <= 0) && (abpoint_a_flag >= 1) && (task_status.toInt() == 0)) {
            findViewById<Button>(R.id.rbPointA).background =
                ContextCompat.getDrawable(context, R.drawable.bg_boundary_select)
            findViewById<Button>(R.id.rbPointA).setTextColor(ContextCompat.getColor(context, R.color.white))
            if (mFlightMapFragment != null) {
                // Coordinates arrive as integers scaled by 1E7, e.g. abpoint_a_lat 225431234
                // becomes 22.5431234 degrees; a point at 0,0 gets no marker.
                val latLong = LatLong(abpoint_a_lat.toDouble() / 1E7, abpoint_a_lon.toDouble() / 1E7)
                val markerPoint = BasePoint()
                markerPoint.initPointer(latLong.latitude, latLong.longitude, 1)
                if (!markerPoint.isZeroLatLng) mFlightMapFragment.addAMarker(markerPoint)
            }
        } else if (abpoint_a_flag.toInt() == 0) {
            findViewById<Button>(R.id.rbPointA).background =
                ContextCompat.getDrawable(context, R.drawable.bg_boundary_unchecked)
            findViewById<Button>(R.id.rbPointA).setTextColor(ContextCompat.getColor(context, R.color.text_point_color))
            if (mFlightMapFragment != null) mFlightMapFragment.removeAMarker()
        }
        // Same edge rule for B, comparing last_ab_b_flag with abpoint_b_flag.
        if ((last_ab_b_flag <= 0) && (abpoint_b_flag >= 1) && (task_status.toInt() == 0)) {
            findViewById<Button>(R.id.rbPointB).background =
                ContextCompat.getDrawable(context, R.drawable.bg_boundary_select)
            findViewById<Button>(R.id.rbPointB).setTextColor(ContextCompat.getColor(context, R.color.white))
            if (mFlightMapFragment != null) {
                val latLong = LatLong(abpoint_b_lat.toDouble() / 1E7, abpoint_b_lon.toDouble() / 1E7)
                val markerPoint = BasePoint()
                markerPoint.initPointer(latLong.latitude, latLong.longitude, 1)
                if (!markerPoint.isZeroLatLng) mFlightMapFragment.addBMarker(markerPoint)
            }
        } else if (abpoint_b_flag.toInt() == 0) {
            findViewById<Button>(R.id.rbPointB).background =
                ContextCompat.getDrawable(context, R.drawable.bg_boundary_unchecked)
            findViewById<Button>(R.id.rbPointB).setTextColor(ContextCompat.getColor(context, R.color.text_point_color))
            if (mFlightMapFragment != null) mFlightMapFragment.removeBMarker()
        }
        if (currentFlightMode == 23) {
            // Task status 3 or 4 hides the panel, and nothing later in this branch shows it again.
            if (task_status.toInt() == 3 || task_status.toInt() == 4) {
                findViewById<LinearLayout>(R.id.pointAB).visibility = GONE
            }
            if (task_status.toInt() == 0) {
                // Neither point set: the panel is shown without the clear button.
                if ((abpoint_a_flag.toInt() == 0) && (abpoint_b_flag.toInt() == 0)) {
                    findViewById<LinearLayout>(R.id.pointAB).visibility = VISIBLE
                    findViewById<Button>(R.id.rbClear).visibility = GONE
                }
                // && binds tighter than ||, so this reads (A at least 0 and B equal to 1) or (A at
                // least 1 and B equal to 0). Example: A=2, B=0 matches the second part and shows
                // the clear button; A=2, B=2 matches neither and leaves the panel as it was.
                if (((abpoint_a_flag >= 1) || abpoint_a_flag.toInt() == 0) && (abpoint_b_flag == 1.toByte()) ||
                    (abpoint_a_flag >= 1) && (abpoint_b_flag.toInt() == 0)
                ) {
                    findViewById<LinearLayout>(R.id.pointAB).visibility = VISIBLE
                    findViewById<Button>(R.id.rbClear).visibility = VISIBLE
                }
                // With B unset the route is cleared and the stored B flag reset to 0, so a later B
                // flag of 1 counts as new and triggers the redraw below.
                if (abpoint_b_flag.toInt() == 0 && mFlightMapFragment != null) {
                    mFlightMapFragment.clearABRoute()
                    if (Global.isMulti) {
                        if (taskStatus is TaskData) {
                            (taskStatus as TaskData).last_ab_b_flag2 = 0
                        }
                    } else {
                        last_ab_b_flag = 0
                    }
                }
            }
            // Multi mode takes the flying state from TaskData; otherwise it comes from the drone's
            // State attribute when taskStatus holds a TaskStatus; with neither, the aircraft
            // counts as not flying.
            val isFlying = if (Global.isMulti) {
                if (taskStatus is TaskData) (taskStatus as TaskData).isFlying else false
            } else if (taskStatus is TaskStatus) {
                drone!!.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE").isFlying
            } else {
                false
            }
            // A grounded aircraft always has the panel hidden, overriding any showing done above.
            if (!isFlying) {
                findViewById<LinearLayout>(R.id.pointAB).visibility = GONE
            }
            // Each of the four checks that follow may redraw the AB route, and more than one can
            // fire in a single call. This one fires when B is newly 1 (stored flag at most 0) or
            // moves from 1 to 2.
            if (((abpoint_b_flag == 1.toByte()) && (last_ab_b_flag <= 0)) ||
                ((abpoint_b_flag == 2.toByte()) && (last_ab_b_flag.toInt() == 1))
            ) {
                if (mFlightMapFragment != null) {
                    DataUtils.drawABPathWithAngles(
                        mFlightMapFragment,
                        abpoint_a_lat,
                        abpoint_a_lon,
                        abpoint_b_lat,
                        abpoint_b_lon,
                        ab_direction,
                        line_space_m,
                        a_angle,
                        b_angle,
                        DataUtils.isAvailable(drone)
                    )
                }
            }
            // Redraws when A or B moved: needs a stored A position with non-zero lat and lng,
            // non-zero current A and B latitudes, and any coordinate differing from the stored
            // one; stored values are from the previous call because the snapshot is written only
            // at the end.
            if (((last_a_lat != 0) && (last_a_lng != 0) && (abpoint_a_lat != 0) && (abpoint_b_lat != 0)) &&
                (((abpoint_a_lat != last_a_lat) || (abpoint_b_lat != last_b_lat) ||
                        (abpoint_a_lon != last_a_lng) || (abpoint_b_lon != last_b_lng)))
            ) {
                if (mFlightMapFragment != null) {
                    DataUtils.drawABPathWithAngles(
                        mFlightMapFragment,
                        abpoint_a_lat,
                        abpoint_a_lon,
                        abpoint_b_lat,
                        abpoint_b_lon,
                        ab_direction,
                        line_space_m,
                        a_angle,
                        b_angle,
                        DataUtils.isAvailable(drone)
                    )
                }
            }
            // Redraws when the line direction changed; the stored direction is an Int, so both
            // sides are compared as Int.
            if (last_ab_direction.toInt() != ab_direction.toInt()) {
                if (mFlightMapFragment != null) {
                    DataUtils.drawABPathWithAngles(
                        mFlightMapFragment,
                        abpoint_a_lat,
                        abpoint_a_lon,
                        abpoint_b_lat,
                        abpoint_b_lon,
                        ab_direction,
                        line_space_m,
                        a_angle,
                        b_angle,
                        DataUtils.isAvailable(drone)
                    )
                }
            }
            // Redraws when either angle changed, but only once B is set and
            // DataUtils.isAvailable(drone) holds; floats are compared exactly, so any difference
            // counts.
            if ((abpoint_b_flag >= 1) && DataUtils.isAvailable(drone) && ((last_ab_bc_angle != b_angle) || (last_ab_ad_angle != a_angle))) {
                if (mFlightMapFragment != null) {
                    DataUtils.drawABPathWithAngles(
                        mFlightMapFragment,
                        abpoint_a_lat,
                        abpoint_a_lon,
                        abpoint_b_lat,
                        abpoint_b_lon,
                        ab_direction,
                        line_space_m,
                        a_angle,
                        b_angle,
                        DataUtils.isAvailable(drone)
                    )
                }
            }
            if (!isFlying) {
                dialogDimiss()
            }
            // Order matters: A going from 0 to at least 1 shows the task dialog, then B going from
            // 0 to at least 1, or both flags at 0, dismisses it, so if A and B both go from 0 to 1
            // in one call the dialog is shown and dismissed at once.
            if (last_ab_a_flag.toInt() == 0 && abpoint_a_flag >= 1) showTaskSetDialog()
            if ((last_ab_b_flag.toInt() == 0 && abpoint_b_flag >= 1) || (abpoint_a_flag.toInt() == 0 && abpoint_b_flag.toInt() == 0)) dialogDimiss()
            // Writes the current values back as the snapshot for the next call; this must stay
            // after every comparison above, since they all rely on the previous values. Multi mode
            // stores them per aircraft in TaskData as Ints, single mode in the inherited fields.
            if (Global.isMulti) {
                if (taskStatus is TaskData) {
                    val taskData: TaskData? = taskStatus as? TaskData
                    taskData?.let {
                        taskData.last_ab_a_flag = abpoint_a_flag.toInt()
                        taskData.last_ab_b_flag2 = abpoint_b_flag.toInt()
                        taskData.last_a_lat = abpoint_a_lat
                        taskData.last_a_lng = abpoint_a_lon
                        taskData.last_b_lat = abpoint_b_lat
                        taskData.last_b_lng = abpoint_b_lon
                        taskData.last_ab_direction = ab_direction.toInt()
                        taskData.last_a_angle = a_angle
                        taskData.last_b_angle = b_angle
                    }
                }
            } else {
                last_ab_a_flag = abpoint_a_flag
                last_ab_b_flag = abpoint_b_flag
                last_a_lat = abpoint_a_lat
                last_a_lng = abpoint_a_lon
                last_b_lat = abpoint_b_lat
                last_b_lng = abpoint_b_lon
                last_ab_direction = ab_direction.toInt()
                last_ab_ad_angle = a_angle
                last_ab_bc_angle = b_angle
            }
        } else {
            // Any mode other than 23 clears the AB route and resets the stored B flag only when a
            // map fragment is given, then hides the panel; the stored A flag, positions, direction
            // and angles are kept.
            if (mFlightMapFragment != null) {
                mFlightMapFragment.clearABRoute()
                if (Global.isMulti) {
                    if (taskStatus is TaskData) {
                        (taskStatus as TaskData).last_ab_b_flag2 = 0
                    }
                } else {
                    last_ab_b_flag = 0
                }
            }
            if (findViewById<LinearLayout>(R.id.pointAB).visibility == VISIBLE) {
                findViewById<LinearLayout>(R.id.pointAB).visibility = GONE
            }
        }
    }
}
