/*
 * Drives the accelerometer and compass calibration screen: taps on the two action views start or
 * step back a calibration, status strings from the flight controller are turned into a numeric
 * step, and that step picks the description and button text shown. Two connection modes run side
 * by side: with Global.isMulti set, commands and state go through dpApp.clientManager keyed by
 * Global.fcid, otherwise through the single drone object, CalibrationApi and broadcasts.
 * calibrationStep and calibrationType are shared by the click handler, the status parser and
 * updateDescription, so each status message changes what the next tap does. A Handler ticker
 * counts down an 8 second accelerometer timeout from startTime while the accelerometer is
 * mid-calibration.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.utils.ParamsUtil
import com.raltatix.android.client.apis.CalibrationApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.model.SimpleCommandListener
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_tab_sensor.*
import org.britevel.services.android.impl.communication.model.Global
import timber.log.Timber

class SensorTabFragment : BaseFragment(), View.OnClickListener {
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; timeoutTicker reposts itself on it every 100 ms.
     */
    private val handler = Handler()
    /**
     * 0 means idle; accelerometer messages set 1 or 2 and compass messages set 1 to 8 in
     * dispatchCalibrationMessage. Any nonzero value makes the next tap take the reset branch of
     * handleCalibrationAction.
     */
    private var calibrationStep = 0
    /**
     * One reusable Parameter whose value is set to 1.0 before every compass start and written
     * through ParamsUtil.writeP.
     */
    private val calTypeParam: Parameter = Parameter("COMPASS_CAL_TYPE")
    /**
     * Cleared and refilled on each compass start, so exactly one parameter is written per tap.
     */
    private val paramList: MutableList<Parameter> = ArrayList()
    /**
     * Last type passed to updateDescription, starting at 0; resetCalibration reuses it, so a reset
     * redraws whichever sensor was shown last.
     */
    private var calibrationType = 0

    /**
     * In multi mode the command goes to Global.fcid with no connection check; in single mode it is
     * sent only when the drone is connected, and otherwise nothing happens and tvCompassState
     * keeps its text. onSuccess only shows an in-progress text; the real steps arrive later as
     * status messages.
     */
    private fun startCompassCalibration() {
        if (Global.isMulti) {
            dpApp.clientManager.sendStartCompass(Global.fcid, object : SimpleCommandListener() {
                override fun onSuccess() {
                    tvCompassState.text = getString(R.string.calibration_doing)
                }

                override fun onError(executionError: Int) {
                    tvCompassState.text = getString(R.string.compass_calibration_start_error)
                }

                override fun onTimeout() {
                    tvCompassState.text = getString(R.string.compass_calibration_start_error2)
                }
            })
        } else {
            if (drone.isConnected) {
                CalibrationApi.getApi(drone).startCompassCalibration(object : SimpleCommandListener() {
                    override fun onSuccess() {
                        tvCompassState.text = getString(R.string.calibration_doing)
                    }

                    override fun onError(executionError: Int) {
                        tvCompassState.text = getString(R.string.compass_calibration_start_error)
                    }

                    override fun onTimeout() {
                        tvCompassState.text = getString(R.string.compass_calibration_start_error2)
                    }
                })
            }

        }
    }

    // type: 0 = accelerometer (IMU), 1 = compass
    private fun handleCalibrationAction(step: Int, type: Int) {
        // step is the current calibrationStep. At step 0 a tap either leaves the finished state,
        // detected by comparing the button's text with the done label, or starts calibration; at
        // any other step the tap drops progress back to step 0 and redraws the start text.
        when (type) {
            0 -> if (step == 0) {
                if (tvAccelAction.text.toString() == BaseApp.getResString(R.string.button_setup_done)) {
                    tvAccelAction.text = BaseApp.getResString(R.string.button_setup_calibrate)
                    tvAccelState.text = getString(R.string.setup_imu_start)
                } else {
                    startAccelCalibration()
                    // Marks the start of the 8 second countdown in updateTimeOutProgress;
                    // CALIBRATION_IMU broadcasts also reset it through processStatusMessage.
                    startTime = System.currentTimeMillis()
                }
            } else {
                calibrationStep = 0
                tvAccelState.setText(R.string.setup_imu_step)
                updateDescription(calibrationStep, type)
            }
            1 -> if (step == 0) {
                if (tvCompassAction.text.toString() == BaseApp.getResString(R.string.button_setup_done)) {
                    tvCompassAction.text = BaseApp.getResString(R.string.compass_calibrate)
                    tvCompassState.setText(R.string.setup_imu_step)
                } else {
                    // The COMPASS_CAL_TYPE write is issued in the same tap, just before the start
                    // command.
                    paramList.clear()
                    calTypeParam.value = 1.0
                    paramList.add(calTypeParam)
                    ParamsUtil.writeP(paramList, drone)
                    startCompassCalibration()
                }
            } else {
                calibrationStep = 0
                tvCompassState.setText(R.string.setup_imu_step)
                updateDescription(calibrationStep, type)
            }
        }
    }

    /**
     * Same pattern as startCompassCalibration, using the IMU start call and IMU error strings in
     * tvAccelState.
     */
    private fun startAccelCalibration() {
        if (Global.isMulti) {
            dpApp.clientManager.startAccelerometerCalibration(Global.fcid, object : SimpleCommandListener() {
                override fun onSuccess() {
                    tvAccelState.text = getString(R.string.calibration_doing)
                }

                override fun onError(executionError: Int) {
                    tvAccelState.text = getString(R.string.imu_calibration_start_error)
                }

                override fun onTimeout() {
                    tvAccelState.text = getString(R.string.imu_calibration_start_error_2)
                }
            })
        } else {
            if (drone.isConnected) {
                CalibrationApi.getApi(drone).startIMUCalibration(object : SimpleCommandListener() {
                    override fun onSuccess() {
                        tvAccelState.text = getString(R.string.calibration_doing)
                    }

                    override fun onError(executionError: Int) {
                        tvAccelState.text = getString(R.string.imu_calibration_start_error)
                    }

                    override fun onTimeout() {
                        tvAccelState.text = getString(R.string.imu_calibration_start_error_2)
                    }
                })
            }

        }
    }

    /**
     * Rebuilds the screen from the current state: if the vehicle is on the ground and already
     * calibrating, its latest status message is replayed, otherwise the step goes back to 0. In
     * multi mode a missing mapData entry for Global.fcid leaves the screen untouched.
     */
    override fun onApiConnected() {
        Timber.e("onApiConnected")
        if (Global.isMulti) {
            val data: MainData? = dpApp.clientManager.mapData[Global.fcid]
            if (data != null) {
                if (!data.isFlying) {
                    if (dpApp.clientManager.calibrating) {
                        // false keeps startTime unchanged, so the replay does not restart the
                        // accelerometer countdown.
                        data.message?.let { processStatusMessage(it, false) }
                    } else {
                        resetCalibration()
                    }
                } else {
                    resetCalibration()
                }
            }
        } else {
            val drone = drone
            val droneState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
            // A disconnected or flying vehicle always resets to step 0, even if it reports
            // calibrating.
            if (drone.isConnected && !droneState.isFlying) {
                if (droneState.isCalibrating) {
                    processStatusMessage(droneState.calibrationStatus, false)
                } else {
                    resetCalibration()
                }
            } else {
                resetCalibration()
            }
            // The receiver is registered only in single mode; multi mode reads mapData through
            // updateMessage and updateText instead.
            broadcastManager.registerReceiver(statusReceiver, broadcastFilter)
        }
    }

    override fun onApiDisconnected() {
        handler.removeCallbacks(timeoutTicker)
        broadcastManager.unregisterReceiver(statusReceiver)
    }

    /**
     * Both actions require a connection in either mode. Compass calibration also needs gps_state
     * above 2, so 3 proceeds while 2 only shows the warn_compass toast. The !! calls expect a
     * mapData entry for Global.fcid or a DroneStatus attribute to exist.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.calmevel.android.k3aPlus.R.id.tvCompassAction -> {
                if (drone.isConnected || dpApp.isMultiConnected) {
                    var gps_state: Byte
                    if (Global.isMulti) {
                        val mainData: MainData = dpApp.clientManager.mapData[Global.fcid]!!

                        gps_state = mainData.gps_state
                    } else {
                        val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                        gps_state = droneStatus!!.gpsStatus
                    }

                    if (gps_state > 2) {
                        handleCalibrationAction(calibrationStep, 1)
                    } else {
                        BaseApp.toastShort(R.string.warn_compass)
                    }
                }
            }
            com.calmevel.android.k3aPlus.R.id.tvAccelAction -> if (drone.isConnected || dpApp.isMultiConnected) {
                handleCalibrationAction(calibrationStep, 0)
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_sensor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    /**
     * Stops the ticker before the view goes away, since updateTimeOutProgress writes into
     * tvAccelState.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(timeoutTicker)
        super.onDestroyView()
    }

    /**
     * Registers the same statusReceiver instance that onApiConnected registers in single mode.
     */
    fun registerReceiver() {
        broadcastManager.registerReceiver(statusReceiver, broadcastFilter)
    }

    fun unRegisterReceiver() {
        broadcastManager.unregisterReceiver(statusReceiver)
    }

    /**
     * CALIBRATION_IMU strings go to processStatusMessage with forceFetching true, so each
     * accelerometer message restarts the countdown; a missing extra is ignored. STATE_CONNECTED
     * resets only while idle at step 0, so an ongoing calibration display survives;
     * STATE_DISCONNECTED always resets. DRONE_STATUS_UPDATED maps status bytes to text, and bytes
     * not listed leave the current text in place.
     */
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            when (action) {
                "com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU" -> {
                    val message = intent.getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.CALIBRATION_IMU_MESSAGE")
                        ?: return
                    processStatusMessage(message, true)
                }
                "com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU_TIMEOUT" -> {
                    // Timeout text is shown only while some connection is up.
                    if (!drone.isConnected && !dpApp.isMultiConnected) return
                    val timeoutMessage = intent
                        .getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.CALIBRATION_IMU_MESSAGE")
                    if (timeoutMessage != null) showMessage(timeoutMessage)
                }
                "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED" -> if (calibrationStep == 0) resetCalibration()
                "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED" -> resetCalibration()
                "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                    val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                    val imu_state = droneStatus.imuStatus
                    val compass_state = droneStatus.compassStatus
                    if (imu_state == 2.toByte()) {
                        tvImu.text = getString(R.string.imu_not_calibrated)
                    } else if (imu_state == 1.toByte()) {
                        tvImu.text = getString(R.string.imu_not_calibrated2)
                    } else if (imu_state == 3.toByte()) {
                        tvImu.text = getString(R.string.imu_vibration_large)
                    }
                    if (compass_state == 0.toByte()) {
                        tvCompass.text = getString(R.string.compass_not_connected)
                    } else if (compass_state == 2.toByte()) {
                        tvCompass.text = getString(R.string.compass_not_calibrated)
                    } else if (compass_state == 1.toByte()) {
                        tvCompass.text = getString(R.string.imu_not_calibrated2)
                    } else if (compass_state == 3.toByte()) {
                        tvCompass.text = getString(R.string.compass_is_disturbed)
                    }
                }
            }
        }
    }

    /**
     * Maps a status string to calibrationStep by substring. For the accelerometer, "Calibration"
     * and "accel-done" are checked before "accel-start", so a string holding both gives step 1. A
     * string matching no key keeps the previous step but is still shown. "any key." becomes
     * "'Next'", so "...press any key." reads "...press 'Next'".
     */
    private fun dispatchCalibrationMessage(msgStatus: String, calibrationType: Int) {
        when (calibrationType) {
            0 -> {
                when {
                    msgStatus.contains("Calibration") || msgStatus.contains("accel-done") -> {
                        calibrationStep = 1
                    }
                    msgStatus.contains("accel-start") -> {
                        calibrationStep = 2
                    }
                }
                val message = msgStatus.replace("any key.", "'Next'")
                showMessage(message)
                tvAccelState.text = message
            }
            1 -> {
                when {
                    msgStatus.contains("compass-doing-xy") -> {
                        calibrationStep = 1
                    }
                    msgStatus.contains("compass-xy-error") -> {
                        calibrationStep = 2
                    }
                    msgStatus.contains("compass-doing-z") -> {
                        calibrationStep = 3
                    }
                    msgStatus.contains("compass-z-error") -> {
                        calibrationStep = 4
                    }
                    msgStatus.contains("compass-done-good") -> {
                        calibrationStep = 5
                    }
                    msgStatus.contains("compass-done-normal") -> {
                        calibrationStep = 6
                    }
                    msgStatus.contains("compass-done-bad") -> {
                        calibrationStep = 7
                    }
                    msgStatus.contains("compass-start") -> {
                        calibrationStep = 8
                    }
                }
                val message = msgStatus.replace("any key.", "'Next'")
                showMessage(message)
                tvCompassState.text = message
            }
        }
        // Runs for every message, so the step just set picks the description and, for the
        // accelerometer, starts or stops the countdown.
        updateDescription(calibrationStep, calibrationType)
    }

    /**
     * Multi-mode counterpart of the CALIBRATION_IMU broadcast: replays the stored message with
     * forceFetching true, restarting the accelerometer countdown on each call. It returns quietly
     * if Global.fcid has no entry.
     */
    fun updateMessage() {
        val mainData: MainData = dpApp.clientManager.mapData[Global.fcid] ?: return
        mainData.message?.let { processStatusMessage(it, true) }
    }

    /**
     * Same byte-to-text mapping as the DRONE_STATUS_UPDATED branch, but read from the multi-mode
     * MainData.
     */
    fun updateText() {
        val mainData: MainData = dpApp.clientManager.mapData[Global.fcid] ?: return
        val imu_state = mainData.imu_state
        val compass_state = mainData.compass_state
        if (imu_state == 2.toByte()) {
            tvImu.text = getString(R.string.imu_not_calibrated)
        } else if (imu_state == 1.toByte()) {
            tvImu.text = getString(R.string.imu_not_calibrated2)
        } else if (imu_state == 3.toByte()) {
            tvImu.text = getString(R.string.imu_vibration_large)
        }
        if (compass_state == 0.toByte()) {
            tvCompass.text = getString(R.string.compass_not_connected)
        } else if (compass_state == 2.toByte()) {
            tvCompass.text = getString(R.string.compass_not_calibrated)
        } else if (compass_state == 1.toByte()) {
            tvCompass.text = getString(R.string.imu_not_calibrated2)
        } else if (compass_state == 3.toByte()) {
            tvCompass.text = getString(R.string.compass_is_disturbed)
        }
    }


    /**
     * Processes an accelerometer or compass calibration status message.
     *
     * @param message       Message with the calibration status in it.
     * @param forceFetching true to restart the accelerometer timeout countdown, false otherwise.
     */
    private fun processStatusMessage(message: String, forceFetching: Boolean) {
        // Accelerometer keys are tested first and by contains, so any string holding "Calibration"
        // is treated as accelerometer. A "Place" string passes here but matches no key in
        // dispatchCalibrationMessage, so the step stays as it was while startTime may be reset.
        if (message.contains("Place") || message.contains("Calibration")
                || message.contains("accel-start") || message.contains("accel-done")) {
            if (forceFetching) {
                startTime = System.currentTimeMillis()
            }

            dispatchCalibrationMessage(message, 0)
        } else if (message.startsWith("compass-xy-error") || message.startsWith("compass-z-error")
                || message.startsWith("compass-done-normal")
                || message.startsWith("compass-doing-z") || message.startsWith("compass-done-good")
                || message.startsWith("compass-doing-xy") || message.startsWith("compass-done-bad")
                || message.startsWith("compass-start")) {
            // Compass keys are matched with startsWith, so a compass string must begin with its
            // key; strings matching neither branch are dropped.
            dispatchCalibrationMessage(message, 1)
        }
    }

    /**
     * Stays 0 until the first start; with 0 the computed remaining time is negative and the
     * countdown shows "0s".
     */
    private var startTime = 0L

    private fun setListener() {
        tvCompassAction.setOnClickListener(this)
        tvAccelAction.setOnClickListener(this)
    }

    /**
     * For the accelerometer this also stops the ticker, because updateDescription removes it at
     * step 0.
     */
    private fun resetCalibration() {
        calibrationStep = 0
        updateDescription(calibrationStep, calibrationType)
    }

    /**
     * Stores type before anything else, so calibrationType changes even when a step outside 0 to 8
     * makes the method return early. It is public, so callers can set the step shown directly.
     */
    fun updateDescription(calibration_step: Int, type: Int) {
        this.calibrationType = type
        var description = 0
        when (calibration_step) {
            0 -> if (type == 0) {
                description = R.string.setup_imu_start
            } else {
                description = R.string.setup_compass_start
            }
            1 -> if (type == 0) {
                description = R.string.setup_imu_completed
            } else {
                description = R.string.x_ca
            }
            2 -> if (type == 0) {
                description = R.string.setup_imu_doing
            } else {
                description = R.string.xy_ca
            }
            3 -> if (type == 1) description = R.string.z_ca
            4 -> if (type == 1) description = R.string.z_cas
            5 -> if (type == 1) description = R.string.do_good
            6 -> if (type == 1) description = R.string.do_normal
            7 -> if (type == 1) description = R.string.do_bad
            8 -> if (type == 1) {
                description = R.string.setup_compass_doing
            }
            else -> return
        }
        when (type) {
            0 -> {
                // Synthetic view properties can be null when the fragment has no view, so each
                // view is checked before use.
                if (tvAccelState != null) tvAccelState!!.setText(description)
                if (tvAccelAction != null) {
                    when (calibration_step) {
                        0 -> tvAccelAction!!.setText(R.string.button_setup_calibrate)
                        1 -> tvAccelAction!!.setText(R.string.button_setup_done)
                        2 -> {
                        }
                    }
                }
                // Steps 0 and 1 stop the countdown; any other step removes and reposts the ticker,
                // keeping a single pending copy, with the first tick 100 ms later.
                if (calibration_step == 0 || calibration_step == 1) {
                    handler.removeCallbacks(timeoutTicker)
                } else {
                    handler.removeCallbacks(timeoutTicker)
                    handler.postDelayed(timeoutTicker, 100)
                }
            }
            1 -> {
                // findViewById on a view returns that view when the id is its own, so this
                // resolves to tvCompassState itself.
                if (tvCompassState != null && tvCompassState.findViewById<View>(R.id.tvCompassState) != null) {
                    tvCompassState.findViewById<TextView>(R.id.tvCompassState).setText(description)
                }
                if (tvCompassAction != null && tvCompassAction.findViewById<View>(R.id.tvCompassAction) != null) {

                    // Step 0 shows the calibrate label, steps 1 and 3 leave the button text as it
                    // is, and every other step shows the done label.
                    when (calibration_step) {
                        0 -> tvCompassAction.findViewById<TextView>(R.id.tvCompassAction).text = BaseApp.getResString(R.string.compass_calibrate)
                        1, 3 -> {
                        }
                        else ->
                            tvCompassAction.findViewById<TextView>(R.id.tvCompassAction).setText(R.string.button_setup_done)
                    }
                }
            }
        }
    }

    /**
     * Removes itself before reposting so at most one copy is queued; it keeps running until
     * updateDescription, onApiDisconnected or onDestroyView removes it.
     */
    private val timeoutTicker: Runnable = object : Runnable {
        override fun run() {
            handler.removeCallbacks(this)
            updateTimeOutProgress()
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Whole seconds are rounded up by adding 1: after 2500 ms elapsed, time is 5500, 5500 / 1000 =
     * 5, plus 1 shows "6s". At exactly 8000 ms it shows "1s", and after that "0s" on every tick.
     */
    protected fun updateTimeOutProgress() {
        // Counts down the 8 second accelerometer calibration timeout
        val time = 8000L - (System.currentTimeMillis() - startTime)
        if(time >= 0L) {
            tvAccelState.text = getString(R.string.setup_imu_doing) + ((time / 1000).toInt() + 1) + "s"
        } else {
            tvAccelState.text = getString(R.string.setup_imu_doing) + "0s"
        }
    }

    private fun showMessage(message: String) {}

    companion object {
        /**
         * Shared by all instances and filled once, when the companion object is initialized, with
         * the five actions statusReceiver handles.
         */
        private val broadcastFilter = IntentFilter()

        init {
            broadcastFilter.addAction("com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU")
            broadcastFilter.addAction("com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU_TIMEOUT")
            broadcastFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED")
            broadcastFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED")
            broadcastFilter.addAction("com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED")
        }
    }
}
