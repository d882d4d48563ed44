/*
 * Runs a stick-calibration wizard for the first four RC input channels, driven by one button whose
 * presses move through a step counter. Step 0 resets the recorded ranges, starts collecting and
 * asks the vehicle to begin calibration, through the client manager for Global.fcid when
 * Global.isMulti is set or through VehicleApi otherwise. Step 1 stops collecting and starts
 * capturing centre positions, step 2 validates the captured values and writes them as RCn_MIN,
 * RCn_MAX and RCn_TRIM parameters, and step 3 sends the end-calibration command. getParamsRc feeds
 * live channel values into the shared range and mid arrays according to the collecting and
 * adjusting flags, and mirrors them on disabled seek bars. A failed validation, or a successful
 * end command, returns step to 0.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.model.AbstractCommandListener
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.drone.variables.RC
import timber.log.Timber
import java.util.Locale

class FragmentTabRemoteCalibration : BaseFragment(), View.OnClickListener {

    /**
     * Set from step 0 until step 1; while true, getParamsRc widens the per-channel min and max
     * with each reading.
     */
    private var collecting = false
    /**
     * Set at step 1; while true, getParamsRc overwrites midValues with each reading. It is cleared
     * by resetOnFailure or by a successful end command.
     */
    private var adjusting = false
    /**
     * Wizard position 0 to 3, read by onClick. It leaves 0 only in the start command's onSuccess,
     * leaves 1 in onClick, leaves 2 only through getParameters, and returns to 0 on failed
     * validation or after the end command succeeds.
     */
    private var step: Int = 0

    /**
     * Offset subtracted from channel values to get seek bar progress, so an input of 900 maps to
     * progress 0.
     */
    private val rcMin = 900

    /**
     * These Parameter objects are reused across runs; checkAndWriteParams sets their values before
     * each write.
     */
    private val rc1Min = Parameter("RC1_MIN")
    private val rc2Min = Parameter("RC2_MIN")
    private val rc3Min = Parameter("RC3_MIN")
    private val rc4Min = Parameter("RC4_MIN")

    private val rc1Max = Parameter("RC1_MAX")
    private val rc2Max = Parameter("RC2_MAX")
    private val rc3Max = Parameter("RC3_MAX")
    private val rc4Max = Parameter("RC4_MAX")

    private val rc1Trim = Parameter("RC1_TRIM")
    private val rc2Trim = Parameter("RC2_TRIM")
    private val rc3Trim = Parameter("RC3_TRIM")
    private val rc4Trim = Parameter("RC4_TRIM")

    /**
     * Rebuilt on every successful validation, in the order of the four mins, then the four maxes,
     * then the four trims.
     */
    private val parameters = mutableListOf<Parameter>()

    /**
     * Each array holds [lowest, highest] seen for one channel. Both start at 1500, so the first
     * reading on either side of centre widens the range.
     */
    private val rollRange = intArrayOf(1500, 1500)
    private val pitchRange = intArrayOf(1500, 1500)
    private val motorRange = intArrayOf(1500, 1500)
    private val yawRange = intArrayOf(1500, 1500)

    /**
     * Indexed 0 roll, 1 pitch, 2 throttle, 3 yaw, which checkAndWriteParams maps to RC1 through
     * RC4.
     */
    private val midValues = intArrayOf(1500, 1500, 1500, 1500)
    private val maxValues = intArrayOf(1500, 1500, 1500, 1500)
    private val minValues = intArrayOf(1500, 1500, 1500, 1500)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_remote_calbration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All five bars get a 0..1200 range and are disabled, so they only display input.
        setProperty(requireView().findViewById(R.id.seekBarRoll))
        setProperty(requireView().findViewById(R.id.seekBarPitch))
        setProperty(requireView().findViewById(R.id.seekBarMotor))
        setProperty(requireView().findViewById(R.id.seekBarYaw))
        setProperty(requireView().findViewById(R.id.seekBarMode))

        requireView().findViewById<TextView>(R.id.tvStartRemote).setOnClickListener(this)
    }

    /**
     * 更新飞机最大值或最小值
     */
    private fun updateRange(range: IntArray, value: Int): IntArray {
        // Only one bound can move per reading. With both bounds at 1500, a value of 1100 gives
        // [1100, 1500], and a later 1950 gives [1100, 1950]. The array is changed in place, so
        // callers do not need the return value.
        val min = range[0]
        val max = range[1]
        if (value < min) {
            range[0] = value
        } else if (value > max) {
            range[1] = value
        }
        return range
    }

    /**
     * Called at step 0 so a new run does not inherit extremes or centres from an earlier one.
     */
    private fun resetRanges() {
        for (index in midValues.indices) {
            midValues[index] = 1500
            maxValues[index] = 1500
            minValues[index] = 1500
        }

        for (index in rollRange.indices) {
            rollRange[index] = 1500
            pitchRange[index] = 1500
            motorRange[index] = 1500
            yawRange[index] = 1500
        }
    }

    /**
     * collecting is not touched here; it is already false after step 1.
     */
    private fun resetOnFailure() {
        requireView().findViewById<TextView>(R.id.tvStartRemote).setText(getString(R.string.start_remote))
        adjusting = false
        step = 0
        requireView().findViewById<TextView>(R.id.tvRemoteContent).setText(getString(R.string.adjust_fail_data))
    }

    /**
     * Bounds are inclusive: each min must lie in 900..1200, each max in 1800..2100 and each trim
     * in 1400..1600. The first value out of range stops the check and resets the wizard to step 0
     * without writing anything. A channel whose stick never left centre keeps min and max at 1500
     * and fails the min check.
     */
    private fun checkAndWriteParams() {
        val tempRc1Min = minValues[0]
        val tempRc2Min = minValues[1]
        val tempRc3Min = minValues[2]
        val tempRc4Min = minValues[3]

        val tempRc1Max = maxValues[0]
        val tempRc2Max = maxValues[1]
        val tempRc3Max = maxValues[2]
        val tempRc4Max = maxValues[3]

        val tempRc1Trim = midValues[0]
        val tempRc2Trim = midValues[1]
        val tempRc3Trim = midValues[2]
        val tempRc4Trim = midValues[3]

        if (tempRc1Min > 1200 || tempRc1Min < 900) {
            resetOnFailure()
            return
        }
        if (tempRc2Min > 1200 || tempRc2Min < 900) {
            resetOnFailure()
            return
        }
        if (tempRc3Min > 1200 || tempRc3Min < 900) {
            resetOnFailure()
            return
        }
        if (tempRc4Min > 1200 || tempRc4Min < 900) {
            resetOnFailure()
            return
        }

        if (tempRc1Max > 2100 || tempRc1Max < 1800) {
            resetOnFailure()
            return
        }
        if (tempRc2Max > 2100 || tempRc2Max < 1800) {
            resetOnFailure()
            return
        }
        if (tempRc3Max > 2100 || tempRc3Max < 1800) {
            resetOnFailure()
            return
        }
        if (tempRc4Max > 2100 || tempRc4Max < 1800) {
            resetOnFailure()
            return
        }

        if (tempRc1Trim > 1600 || tempRc1Trim < 1400) {
            resetOnFailure()
            return
        }
        if (tempRc2Trim > 1600 || tempRc2Trim < 1400) {
            resetOnFailure()
            return
        }
        if (tempRc3Trim > 1600 || tempRc3Trim < 1400) {
            resetOnFailure()
            return
        }
        if (tempRc4Trim > 1600 || tempRc4Trim < 1400) {
            resetOnFailure()
            return
        }

        // Cleared first so a repeated press at step 2 does not queue the same parameters twice.
        parameters.clear()
        rc1Min.value = tempRc1Min.toDouble()
        rc2Min.value = tempRc2Min.toDouble()
        rc3Min.value = tempRc3Min.toDouble()
        rc4Min.value = tempRc4Min.toDouble()

        rc1Max.value = tempRc1Max.toDouble()
        rc2Max.value = tempRc2Max.toDouble()
        rc3Max.value = tempRc3Max.toDouble()
        rc4Max.value = tempRc4Max.toDouble()

        rc1Trim.value = tempRc1Trim.toDouble()
        rc2Trim.value = tempRc2Trim.toDouble()
        rc3Trim.value = tempRc3Trim.toDouble()
        rc4Trim.value = tempRc4Trim.toDouble()

        parameters.add(rc1Min)
        parameters.add(rc2Min)
        parameters.add(rc3Min)
        parameters.add(rc4Min)

        parameters.add(rc1Max)
        parameters.add(rc2Max)
        parameters.add(rc3Max)
        parameters.add(rc4Max)

        parameters.add(rc1Trim)
        parameters.add(rc2Trim)
        parameters.add(rc3Trim)
        parameters.add(rc4Trim)

        // step is not changed here; it stays at 2 until getParameters runs.
        ParamsUtil.writeP(parameters, drone)
    }

    /**
     * Moves the wizard from step 2 to 3, relabels the button for the final press and logs the
     * write-success text at error level.
     */
    fun getParameters() {
        requireView().findViewById<TextView>(R.id.tvRemoteContent).setText(BaseApp.getResString(R.string.remote_tip_2))
        requireView().findViewById<TextView>(R.id.tvStartRemote).setText(BaseApp.getResString(R.string.button_setup_done))
        step += 1
        Timber.e(BaseApp.getResString(R.string.write_success))
    }

    /**
     * Does nothing until a drone is present and an RC record is available.
     */
    fun getParamsRc() {
        if (drone == null) return

        var rc: RC? = null
        if (Global.isMulti) {
            // In multi mode the RC record comes from the client manager's map, keyed by the
            // current Global.fcid; otherwise it is the drone's RC_IN attribute.
            rc = dpApp.clientManager.mapRc[Global.fcid]
        } else {
            rc = drone.getAttribute("com.raltatix.services.android.lib.attribute.event.RC_IN")
        }
        if (rc == null) return
        // Channels 0 to 3 are roll, pitch, throttle and yaw; channel 4 is only shown on the mode
        // bar.
        val temps = rc.`in`
        val roll = temps[0]
        val pitch = temps[1]
        val throttle = temps[2]
        val yaw = temps[3]
        val mode = temps[4]

        // The min and max arrays are copied from the ranges on every reading while collecting, so
        // they always hold the widest values seen so far.
        if (collecting) {
            updateRange(rollRange, roll)
            updateRange(pitchRange, pitch)
            updateRange(motorRange, throttle)
            updateRange(yawRange, yaw)

            minValues[0] = rollRange[0]
            minValues[1] = pitchRange[0]
            minValues[2] = motorRange[0]
            minValues[3] = yawRange[0]

            maxValues[0] = rollRange[1]
            maxValues[1] = pitchRange[1]
            maxValues[2] = motorRange[1]
            maxValues[3] = yawRange[1]
        }

        // The last reading before the step 2 press becomes the trim, so the sticks must sit
        // centred at that moment.
        if (adjusting) {
            midValues[0] = roll
            midValues[1] = pitch
            midValues[2] = throttle
            midValues[3] = yaw
        }

        requireView().findViewById<TextView>(R.id.tvRoll).text = String.format(Locale.US, "%d ", roll)
        requireView().findViewById<TextView>(R.id.tvPitch).text = String.format(Locale.US, "%d ", pitch)
        requireView().findViewById<TextView>(R.id.tvMotor).text = String.format(Locale.US, "%d ", throttle)
        requireView().findViewById<TextView>(R.id.tvYaw).text = String.format(Locale.US, "%d ", yaw)

        // Progress is the value minus 900, so an input of 1500 shows as 600 on a bar whose max is
        // 1200.
        requireView().findViewById<SeekBar>(R.id.seekBarRoll).progress = roll - rcMin
        requireView().findViewById<SeekBar>(R.id.seekBarPitch).progress = pitch - rcMin
        requireView().findViewById<SeekBar>(R.id.seekBarMotor).progress = throttle - rcMin
        requireView().findViewById<SeekBar>(R.id.seekBarYaw).progress = yaw - rcMin
        requireView().findViewById<SeekBar>(R.id.seekBarMode).progress = mode - rcMin
    }

    fun setProperty(seekBar: SeekBar?) {
        // 2100 - 900 = 1200, which matches the highest accepted max value. The !! throws if the
        // view lookup returned null.
        seekBar!!.max = 2100 - rcMin
        seekBar.isEnabled = false
    }

    override fun onClick(v: View?) {
        when (step) {
            // Ranges are reset and collecting starts before the command is sent, so readings
            // gather even if the vehicle rejects it. On error or timeout, step stays 0 and
            // collecting stays true.
            0 -> {
                resetRanges()
                collecting = true
                if (Global.isMulti) {
                    val clientManager = BaseApp.getInstance().clientManager
                    clientManager.sendRemoteCalibration(Global.fcid, object : AbstractCommandListener() {
                        override fun onSuccess() {
                            // The view may be gone by the time the callback runs, hence the null
                            // checks before each update.
                            if (view?.findViewById<TextView>(R.id.tvStartRemote) != null) {
                                view?.findViewById<TextView>(R.id.tvStartRemote)?.text = getString(R.string.get_mid)
                            }
                            if (view?.findViewById<TextView>(R.id.tvRemoteContent) != null) {
                                view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.max_min)
                            }
                            // If the button was pressed again while a start command was pending,
                            // each success callback fires; this guard lets only the first one
                            // advance the step.
                            if (step == 0) step++
                        }

                        override fun onError(executionError: Int) {
                            if (view?.findViewById<TextView>(R.id.tvRemoteContent) != null) {
                                view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.rc_fail)
                            }

                        }

                        override fun onTimeout() {
                            if (view?.findViewById<TextView>(R.id.tvRemoteContent) != null) {
                                view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.rc_fail)
                            }
                        }
                    })
                } else {
                    VehicleApi.getApi(drone).startRemoteCalbration(object : AbstractCommandListener() {
                        override fun onSuccess() {
                            if (view?.findViewById<TextView>(R.id.tvStartRemote) != null) {
                                view?.findViewById<TextView>(R.id.tvStartRemote)?.text = getString(R.string.get_mid)
                            }
                            if (view?.findViewById<TextView>(R.id.tvRemoteContent) != null) {
                                view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.max_min)
                            }
                            if (step == 0) step++
                        }

                        override fun onError(executionError: Int) {
                            if (view?.findViewById<TextView>(R.id.tvRemoteContent) != null) {
                                view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.rc_fail)
                            }
                        }

                        override fun onTimeout() {
                            if (view?.findViewById<TextView>(R.id.tvRemoteContent) != null) {
                                view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.rc_fail)
                            }
                        }
                    })
                }
            }

            // Freezes the recorded extremes and switches getParamsRc to capturing centre values.
            1 -> {
                collecting = false
                adjusting = true
                requireView().findViewById<TextView>(R.id.tvStartRemote).text = getString(R.string.adjust_end)
                step += 1
                requireView().findViewById<TextView>(R.id.tvRemoteContent).text = getString(R.string.mid)
            }

            2 -> {
                //校验并写入校准参数
                checkAndWriteParams()
            }

            // Ends calibration on the vehicle. Only onSuccess clears adjusting and returns step to
            // 0; errors and timeouts keep step at 3, so the button can be pressed again.
            3 -> {
                if (Global.isMulti) {
                    val clientManager = BaseApp.getInstance().clientManager
                    clientManager.sendRcCalibrationOff(Global.fcid, object : AbstractCommandListener() {
                        override fun onSuccess() {
                            view?.findViewById<TextView>(R.id.tvStartRemote)?.text = getString(R.string.start_remote)
                            view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.adjust_success)
                            adjusting = false
                            step = 0
                        }

                        override fun onError(executionError: Int) {
                            view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = BaseApp.getResString(R.string.remote_tip_1)
                        }

                        override fun onTimeout() {
                            view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = BaseApp.getResString(R.string.remote_tip_1)
                        }
                    })
                } else {
                    // Same flow as the multi branch, sent through VehicleApi for the single drone.
                    VehicleApi.getApi(drone).exttRemoteCalbration(object : AbstractCommandListener() {
                        override fun onSuccess() {
                            view?.findViewById<TextView>(R.id.tvStartRemote)?.text = getString(R.string.start_remote)
                            view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = getString(R.string.adjust_success)
                            adjusting = false
                            step = 0
                        }

                        override fun onError(executionError: Int) {
                            view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = BaseApp.getResString(R.string.remote_tip_1)
                        }

                        override fun onTimeout() {
                            view?.findViewById<TextView>(R.id.tvRemoteContent)?.text = BaseApp.getResString(R.string.remote_tip_1)
                        }
                    })
                }

            }
        }
    }
}
