/*
 * Shows live drone telemetry on a dashboard card: link quality, battery, GPS and RTK fix, height,
 * speed, spray flow, area worked, and a top status bar. The host calls the public update methods
 * whenever new data arrives. Most of them read drone attributes by string key, turn them into
 * display units through UnitUtils or DataUtils, and write the result into views looked up on each
 * call. Because every update calls requireView(), it must only run while the view exists. Taps go
 * through onClick, either to the CardEvent set by the host or to dialogs, and a mode picked in
 * ModeDialogFg comes back through onModeItem.
 */
package com.calmevel.android.k3a.agriculture.task.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.ModeDialogFg
import com.calmevel.android.k3a.dialogs.cmds.DialogStatus
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.ab.ABView
import com.calmevel.android.k3a.view.signal.ImgTextView
import com.calmevel.android.k3a.view.signal.JICardValueItem
import com.calmevel.android.k3a.view.signal.JIStateTextView
import com.calmevel.android.k3a.view.signal.RtkSignalView
import com.calmevel.android.k3a.view.signal.SignalView
import com.raltatix.services.android.lib.drone.property.Altitude
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Pump
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SeedState
import com.raltatix.services.android.lib.drone.property.Speed
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.util.KitGpsPosData

import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global

class MainCardFragment : BaseFragment(), View.OnClickListener, ModeDialogFg.MappingSelectListener {

    /**
     * Receiver for task list, radar and spray taps; while it is null those three clicks do
     * nothing.
     */
    private var cardEvent: CardEvent? = null
    /**
     * Mode from the previous onModeUpdate call, starting at 0, so that call changes the icon only
     * when the mode actually changes.
     */
    private var lastMode = 0

    override fun getLayoutId(): Int {
        return R.layout.container_common
    }

    /**
     * Routes clicks on these five views to this fragment, so onClick is the only place they are
     * handled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.viewWorkMode).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.viewTaskList).setOnClickListener(this)
        requireView().findViewById<JIStateTextView>(R.id.viewRadarObstacleImg).setOnClickListener(this)
        requireView().findViewById<JICardValueItem>(R.id.viewSpray).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.top_bar_status).setOnClickListener(this)
    }

    fun setOnCardEvent(cardEvent: CardEvent) {
        this.cardEvent = cardEvent
    }

    /**
     * Maps the remote-control score to a five-level bar: a score of 75 or more gives 5, 55 gives
     * 4, 30 gives 3, 15 gives 2, 0 to 14 gives 1, and a negative score gives 0. For example, a
     * score of 60 shows 4 bars.
     */
    fun updateAirSignal() {
        val rateStatus = (drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus).rateStatus
        // The score is only used for rate status 1 or 2. Status 0 or 3 forces 0 bars, and any
        // other status leaves the bar as it was.
        if (rateStatus == 1.toByte() || rateStatus == 2.toByte()) {
            val rcScore = aPiData.rcScore
            if (rcScore >= 0) {
                if (rcScore >= 75) {
                    requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 5)
                } else if (rcScore >= 55) {
                    requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 4)
                } else if (rcScore >= 30) {
                    requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 3)
                } else if (rcScore >= 15) {
                    requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 2)
                } else if (rcScore in 0..14) {
                    requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 1)
                }
            } else {
                requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 0)
            }
        } else if (rateStatus == 0.toByte() || rateStatus == 3.toByte()) {
            requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 0)
        }
    }

    /**
     * A non-positive reverse1 means no capacity data, so the raw battery value is shown with a "v"
     * unit. Otherwise two capacity fields are taken from reverse1 and shown as a percentage.
     */
    fun updateBattery(reverse1: Int, battery: Double) {
        if (reverse1 <= 0) {
            requireView().findViewById<ImgTextView>(R.id.statusAirBattery).setContent(battery.toString(), "v", ContextCompat.getColor(requireContext(), R.color.tiny_green))
        } else {
            // The first field is the low byte and the second comes from bits 9 and up. Each then
            // drops its lowest bit and is halved, so 0 to 255 becomes 0 to 127. For example,
            // 0xA064 gives 100 becoming 50 and 80 becoming 40.
            var capacity1 = reverse1 and 0xFF
            var capacity2 = reverse1 shr 9 and 0xFF
            capacity1 = (capacity1 - (capacity1 and 1)) / 2
            capacity2 = (capacity2 - (capacity2 and 1)) / 2
            // Shows the smaller of the two values, except that a second value of 0 falls back to
            // the first. In the 0xA064 example, 50 and 40 give 40%.
            if (capacity1 >= capacity2) {
                if(capacity2!=0) {
                    capacity1 = capacity2
                }
            }
            requireView().findViewById<ImgTextView>(R.id.statusAirBattery).setContent(capacity1.toString(), "%", ContextCompat.getColor(requireContext(), R.color.tiny_green))
        }
    }

    /**
     * Refreshes the GPS satellite count and the top bar from the shared KitGpsPosData singleton.
     * The count is always drawn at full signal level, and the fix quality shows only through the
     * bar color and text.
     */
    fun onDotChange() {
        val instance = KitGpsPosData.getInstance()
        val fixtype = instance.fixtype
        val satNum = instance.satNum
        val gethAcc = instance.gethAcc()
        val type = instance.type
        requireView().findViewById<SignalView>(R.id.statusGps).setContent(satNum.toString(), 5)
        // Poor accuracy has priority over fix type. A horizontal accuracy above 2.5 or fewer than
        // 6 satellites gives the red bar, with the accuracy in one decimal, so 3.14 shows as
        // "(3.1)".
        if (gethAcc > 2.5 || satNum < 6) {
            setTopBarStatus(R.drawable.tiny_top_shape_red, BaseApp.getResString(R.string.dot_info_2) + "(" + String.format(Locale.US, "%.1f", gethAcc) + ")", 0)
        } else if (type == 1.toByte() || type == 2.toByte()) {
            if (Global.isCancelFix) {
                if (fixtype == 4) {
                    setTopBarStatus(R.drawable.tiny_green, BaseApp.getResString(R.string.blox_data_3), 1)
                } else {
                    setTopBarStatus(R.drawable.tiny_top_shape_yellow, BaseApp.getResString(R.string.dot_info_2) + "(" + String.format(Locale.US, "%.1f", gethAcc) + ")", 0)
                }
            } else {
                setTopBarStatus(R.drawable.tiny_green, BaseApp.getResString(R.string.blox_data_3), 1)
            }
            requireView().findViewById<RtkSignalView>(R.id.signal_resolving_rtk).setContent(1, fixtype.toString())
        } else {
            setTopBarStatus(R.drawable.tiny_green, BaseApp.getResString(R.string.dot_info_1), 1)
            requireView().findViewById<RtkSignalView>(R.id.signal_resolving_rtk).setContent(0, fixtype.toString())
        }
    }

    // mode 0 uses bgRes for the gradient bar, mode 1 always shows the green connected style
    private fun setTopBarStatus(bgRes: Int, text: String, mode: Int) {
        // Mode values other than 0 or 1 leave both bars unchanged.
        when (mode) {
            0 -> {
                requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), bgRes)
                requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.transparent)
                requireView().findViewById<TextView>(R.id.top_bar_status).text = text
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), R.color.color_card_bg)
                requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.tiny_green)
                requireView().findViewById<TextView>(R.id.top_bar_status).text = text

            }
        }
    }

    /**
     * Connected, connecting and disconnected all reset the gradient bar to the card background.
     * Only the status pill color and text differ: green for success, gray for the other two.
     */
    fun onConnected() {
        requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), R.color.color_card_bg)
        requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.tiny_green)
        requireView().findViewById<TextView>(R.id.top_bar_status).text = BaseApp.getResString(R.string.state_connect_success)
    }

    fun onConnecting() {
        requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), R.color.color_card_bg)
        requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.tiny_gray)
        requireView().findViewById<TextView>(R.id.top_bar_status).text = BaseApp.getResString(R.string.state_connecting)
    }

    fun onDisConnected() {
        requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), R.color.color_card_bg)
        requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.tiny_gray)
        requireView().findViewById<TextView>(R.id.top_bar_status).text = BaseApp.getResString(R.string.state_disconnect)
    }

    /**
     * Sets the initial link state from Global.isExtralDeviceOn, using the same styling as
     * onConnected or onDisConnected.
     */
    fun initLinkDot() {
        if (Global.isExtralDeviceOn) {
            requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), R.color.color_card_bg)
            requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.tiny_green)
            requireView().findViewById<TextView>(R.id.top_bar_status).text = BaseApp.getResString(R.string.state_connect_success)
        } else {
            requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), R.color.color_card_bg)
            requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.tiny_gray)
            requireView().findViewById<TextView>(R.id.top_bar_status).text = BaseApp.getResString(R.string.state_disconnect)
        }
    }

    /**
     * Passes the current flight mode, the drone status and both top bar views to DataUtils, which
     * decides the warning styling.
     */
    fun onDroneUpdate() {
        val flightMode = (drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE") as State).flightMode
        val droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus
        val topbar_gradient = requireView().findViewById<TextView>(R.id.topbar_gradient)
        val top_bar_status = requireView().findViewById<TextView>(R.id.top_bar_status)
        DataUtils.updateNewWarnStatus(requireContext(),droneStatus, topbar_gradient, top_bar_status,flightMode)
    }

    /**
     * Each branch runs only when the mode differs from lastMode, so repeated updates with the same
     * mode do no work. For example, two calls with mode 22 open the task set dialog once. Modes
     * not listed change no views, but they still update lastMode.
     */
    fun onModeUpdate(mode: Int, abView: ABView) {
        // Modes 2 and 5 keep the task list button visible, while 23 and 22 hide it.
        if (mode == 2 && lastMode != 2) {
            requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_a)
        } else if (mode == 5 && lastMode != 5) {
            requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_m)
        } else if (mode == 23 && lastMode != 23) {
            requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_ab)
        } else if (mode == 22 && lastMode != 22) {
            requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_mplus)
            abView.showTaskSetDialog()
        } else if (mode == 22 && lastMode != 22) {
            requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_ab)
        }
        // Stored on every call, whatever the branch taken, so the next call compares against the
        // latest mode.
        lastMode = mode
    }

    /**
     * Treated as a disconnect: the status bar turns gray, and both GPS and air signal bars drop to
     * 0.
     */
    fun onHeartTimeOut() {
        requireView().findViewById<TextView>(R.id.topbar_gradient).background = ContextCompat.getDrawable(requireContext(), R.color.color_card_bg)
        requireView().findViewById<TextView>(R.id.top_bar_status).background = ContextCompat.getDrawable(requireContext(), R.color.tiny_gray)
        requireView().findViewById<TextView>(R.id.top_bar_status).text = BaseApp.getResString(R.string.state_disconnect)
        requireView().findViewById<SignalView>(R.id.statusGps).setContent("", 0)
        requireView().findViewById<SignalView>(R.id.statusAirSignal).setContent("", 0)
    }

    /**
     * Handles the index chosen in ModeDialogFg. Indexes 0 to 2 keep the task list button and 3 to
     * 4 hide it, and any other index is ignored. Unlike onModeUpdate, it does not touch lastMode.
     */
    override fun onModeItem(mode: Int) {
        when (mode) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_m)
            }
            1 -> {
                requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_ab)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_a)
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_mplus)
            }
            4 -> {
                requireView().findViewById<ImageView>(R.id.viewTaskList).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.viewWorkMode).setImageResource(R.drawable.menu_b)
            }
        }
    }

    /**
     * A missing drone status leaves both the GPS and RTK status at 0. The satellite count drives
     * both the GPS bar label and the RTK view.
     */
    fun updateGps(mapFragment: FlightMapFragment?) {
        val droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus?
        var gpsStatus = 0.toByte()
        var rtk_status = 0.toByte()
        if (droneStatus != null) {
            gpsStatus = droneStatus.gpsStatus
            rtk_status = droneStatus.rtk_status
        }
        val gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS") as Gps
        val position = gps.position
        // GPS status 4 is raised to 5 before it is used as the signal level.
        if (gpsStatus == 4.toByte()) {
            gpsStatus = 5
        }
        // The RTK view shows the satellite count only while RTK status is positive; otherwise it
        // is switched off with empty text.
        if (rtk_status > 0) {
            requireView().findViewById<RtkSignalView>(R.id.signal_resolving_rtk).setContent(1, gps.satellitesCount.toString())
        } else {
            requireView().findViewById<RtkSignalView>(R.id.signal_resolving_rtk).setContent(0, "")
        }
        requireView().findViewById<SignalView>(R.id.statusGps).setContent(gps.satellitesCount.toString(), gpsStatus.toInt())
        // DataUtils uses the map fragment, which may be null, together with the drone position to
        // fill the distance item.
        DataUtils.updateDisNew(position, requireView().findViewById<JICardValueItem>(R.id.viewDistance), mapFragment)
    }

    /**
     * UnitUtils returns a value and unit pair for the worked area, and it is written straight into
     * the card.
     */
    fun updateArea(aream: Int) {
        val areaFormat = UnitUtils.getAreaFormatNew(aream.toFloat())
        requireView().findViewById<JICardValueItem>(R.id.viewHadWork).setContent(areaFormat.first, areaFormat.second)
    }

    /**
     * The height source depends on the radar state. State 0 shows the altitude attribute and marks
     * the radar as not connected, state 1 may use the radar distance, and any other state changes
     * nothing.
     */
    fun updateAlt(mode: Int) {
        val altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE") as Altitude
        val radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR") as Radar
        val alt = altitude.altitude.toFloat()
        val radar_state = radar.radarState
        val radarDis = radar.radarDis
        when (radar_state) {
            0.toByte() -> {
                var convertMToFoot = UnitUtils.convertMToFootNew(alt)
                requireView().findViewById<JICardValueItem>(R.id.viewHeight).setContent(convertMToFoot.first, convertMToFoot.second)
                requireView().findViewById<JIStateTextView>(R.id.viewRadarObstacleImg).setDrawable(context, R.drawable.icon_link_not_connected)
            }
            1.toByte() -> {
                requireView().findViewById<JIStateTextView>(R.id.viewRadarObstacleImg).setDrawable(context, R.drawable.icon_link_normal)
                val taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS") as TaskStatus
                // With terrain following on, mode 8 still shows altitude, and other modes show the
                // radar distance.
                if (taskStatus.terrain_enable.toInt() == 1) {
                    if (mode == 8) {
                        var convertMToFoot = UnitUtils.convertMToFootNew(alt)
                        requireView().findViewById<JICardValueItem>(R.id.viewHeight).setContent(convertMToFoot.first, convertMToFoot.second)
                    } else {
                        // A radar distance of exactly 0 shows 0 only while the drone is not
                        // flying. While flying, the height keeps its last shown value.
                        if (radarDis != 0.0f) {
                            var convertMToFoot = UnitUtils.convertMToFootNew(radarDis)
                            requireView().findViewById<JICardValueItem>(R.id.viewHeight).setContent(convertMToFoot.first, convertMToFoot.second)
                        } else {
                            val s = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE") as State
                            if (!s.isFlying) {
                                var convertMToFoot = UnitUtils.convertMToFootNew(0f)
                                requireView().findViewById<JICardValueItem>(R.id.viewHeight).setContent(convertMToFoot.first, convertMToFoot.second)
                            }
                        }
                    }
                } else {
                    var convertMToFoot = UnitUtils.convertMToFootNew(alt)
                    requireView().findViewById<JICardValueItem>(R.id.viewHeight).setContent(convertMToFoot.first, convertMToFoot.second)
                }
            }
        }
    }

    /**
     * Skips the work while the fragment is hidden, so the speed item may be stale when it is shown
     * again.
     */
    fun updateSpeed() {
        if (isHidden) {
            return
        }
        val speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED") as Speed
        val convert = UnitUtils.convertMToMPHNew(speed.groundSpeed)
        requireView().findViewById<JICardValueItem>(R.id.viewSpeed).setContent(convert.first, convert.second)
    }

    /**
     * Writes the caller's already formatted obstacle value and unit, without any conversion here.
     */
    fun updateRadar(data: String, unit: String) {
        requireView().findViewById<JIStateTextView>(R.id.viewRadarObstacleImg).setContent(data, unit)
    }

    /**
     * The spray rate is always shown in L/min with one decimal. The second item shows either the
     * seed weight or the remaining volume, depending on the pump type.
     */
    fun updatePump(pumpType: Int) {
        val pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP") as Pump
        val sprayer_vol = pump.sprayer_vol
        val sprayer_vel = pump.sprayer_vel
        requireView().findViewById<JICardValueItem>(R.id.viewSpray).setContent(String.format(Locale.US , "%.1f", sprayer_vel), "L/min")
        if (pumpType == 7) {
            val weight = (drone.getAttribute("com.raltatix.services.android.lib.attribute.SEED_DATA") as SeedState).weight
            // If weight is an integral type, the division first truncates it to a multiple of 50
            // before dividing by 1000. For example, 1234 becomes 1200 and shows as "1.20" kg.
            val setWeight = weight / 50 * 50 / 1000.0f
            requireView().findViewById<JICardValueItem>(R.id.viewSprayLeft).setContent(String.format(Locale.US, "%.2f", setWeight), "kg")
            // The title is set in both branches because the same item is reused for weight and
            // flow.
            requireView().findViewById<JICardValueItem>(R.id.viewSprayLeft).setTextTitle(getString(R.string.weight))
        } else {
            val convert = UnitUtils.convertLToGalNew(sprayer_vol.toDouble())
            requireView().findViewById<JICardValueItem>(R.id.viewSprayLeft).setContent(convert.first, convert.second)
            requireView().findViewById<JICardValueItem>(R.id.viewSprayLeft).setTextTitle(getString(R.string.flow))
        }
    }

    companion object {
        fun newInstance(): MainCardFragment {
            return MainCardFragment()
        }

    }

    /**
     * super.onClick runs first, then the handling depends on which registered view was tapped.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            com.calmevel.android.k3aPlus.R.id.viewWorkMode -> {
                // Opens the full-screen mode picker with this fragment as its listener, so the
                // chosen item arrives in onModeItem.
                val fg = ModeDialogFg()
                fg.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                fg.show(childFragmentManager, "mode")
                fg.setMappingSelectListener(this)
            }
            com.calmevel.android.k3aPlus.R.id.viewTaskList -> cardEvent?.onTaskList()
            com.calmevel.android.k3aPlus.R.id.viewRadarObstacleImg -> cardEvent?.onTouchRadar()
            com.calmevel.android.k3aPlus.R.id.viewSpray -> cardEvent?.onTouchSpray()
            com.calmevel.android.k3aPlus.R.id.top_bar_status -> {
                // Without saved login info the tap does nothing. Only idStatus 1 may open the
                // status dialog; any other status shows a toast.
                val loginInfo = AppPrefs.getInstance().loginInfo
                if (loginInfo != null) {
                    if (loginInfo.idStatus == 1) {
                        // When the drone is not connected and the client manager holds no map
                        // data, the host activity's toggle(0) runs instead of the dialog.
                        if (!drone.isConnected && dpApp.getClientManager().mapData.size <= 0) {
                            (requireActivity() as BaseActivity).toggle(0)
                            return
                        }
                        DialogStatus().show(childFragmentManager, "show status")
                    } else {
                        BaseApp.toastShort(R.string.certification_msg2)
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host and registered with setOnCardEvent, so it can react to taps on the
     * task list, spray and radar items.
     */
    interface CardEvent {
        fun onTaskList()
        fun onTouchSpray()
        fun onTouchRadar()
    }
}
