/*
 * Shows eight GAIN_CONTROL flight-controller parameters in text fields, reads them from the
 * connected drone and writes edited values back. On view creation, the fragment registers its
 * click listeners and asks ParamsUtil.readP to read the gainParams list. getParameters copies the
 * drone's current parameter values into the fields. Saving clears paramsToWrite, lets
 * validateAndStageParams parse and range-check every field and fill that list, then hands the list
 * to ParamsUtil.writeP. The Parameter fields are shared: the same instances sit in gainParams and
 * in paramsToWrite, so the values set during validation are the ones written.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.services.android.lib.drone.property.Parameter
import kotlinx.android.synthetic.main.fragment_v_control_params.*
import java.util.ArrayList
import java.util.Locale

class VControlParamsFragment : BaseFragment(), View.OnClickListener {
    /**
     * Each Parameter is created with only its name; a value is assigned only when a validated save
     * stages it.
     */
    var param_GAIN_CONTROL_SCA: Parameter = Parameter("GAIN_CONTROL_SCA")
    var param_GAIN_CONTROL_RP: Parameter = Parameter("GAIN_CONTROL_RP")
    var param_GAIN_CONTROL_YAW: Parameter = Parameter("GAIN_CONTROL_YAW")
    var param_GAIN_CONTROL_THR: Parameter = Parameter("GAIN_CONTROL_THR")
    var param_GAIN_CONTROL_TKO: Parameter = Parameter("GAIN_CONTROL_TKO")
    var param_GAIN_CONTROL_MOV: Parameter = Parameter("GAIN_CONTROL_MOV")
    var param_GAIN_CONTROL_BRA: Parameter = Parameter("GAIN_CONTROL_BRA")
    var param_GAIN_CONTROL_WP: Parameter = Parameter("GAIN_CONTROL_WP")

    /**
     * The anonymous ArrayList's init block reads the properties declared above, so it depends on
     * them being initialized first; moving this declaration above them would put unset entries
     * into the list.
     */
    private val gainParams: MutableList<Parameter> = object : ArrayList<Parameter>(8) {
        init {
            add(param_GAIN_CONTROL_SCA)
            add(param_GAIN_CONTROL_RP)
            add(param_GAIN_CONTROL_YAW)
            add(param_GAIN_CONTROL_THR)
            add(param_GAIN_CONTROL_TKO)
            add(param_GAIN_CONTROL_MOV)
            add(param_GAIN_CONTROL_BRA)
            add(param_GAIN_CONTROL_WP)
        }
    }
    /**
     * Filled only by validateAndStageParams, and only when all eight inputs pass; onClick clears
     * it before each save.
     */
    private val paramsToWrite: MutableList<Parameter> = ArrayList()

    /**
     * Reads all eight text fields and rejects the save with a toast if any field is blank.
     * Otherwise it parses each field and clears every field whose value is outside 0 to 300. If
     * all eight are in range, it copies them into the Parameter fields and appends those to
     * paramsToWrite.
     */
    private fun validateAndStageParams() {
        val stringGCBalance = etBalance.text.toString()
        val stringGCRoll = etRoll.text.toString()
        val stringGCPitch = etPitch.text.toString()
        val stringGCVertical = etVertical.text.toString()
        val stringGCTakeoff = etTakeoff.text.toString()
        val stringGCMove = etMove.text.toString()
        val stringGCBrake = etBrake.text.toString()
        val stringGCMission = etMission.text.toString()
        // A single blank field stops the method before parsing, so nothing is staged and no field
        // is cleared.
        if (StringUtil.isTrimBlank(stringGCRoll) || StringUtil.isTrimBlank(stringGCPitch)
                || StringUtil.isTrimBlank(stringGCVertical) || StringUtil.isTrimBlank(stringGCMission)
                || StringUtil.isTrimBlank(stringGCBalance) || StringUtil.isTrimBlank(stringGCTakeoff)
                || StringUtil.isTrimBlank(stringGCMove) || StringUtil.isTrimBlank(stringGCBrake)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
        } else {
            // Text that does not parse becomes -1.0, so it takes the out-of-range path: "abc"
            // gives -1.0, its field is emptied and the range toast is shown.
            val gcBalance = stringGCBalance.toDoubleOrNull() ?: -1.0
            val gcRoll = stringGCRoll.toDoubleOrNull() ?: -1.0
            val gcPitch = stringGCPitch.toDoubleOrNull() ?: -1.0
            val gcVertical = stringGCVertical.toDoubleOrNull() ?: -1.0
            val gcTakeoff = stringGCTakeoff.toDoubleOrNull() ?: -1.0
            val gcMove = stringGCMove.toDoubleOrNull() ?: -1.0
            val gcBrake = stringGCBrake.toDoubleOrNull() ?: -1.0
            val gcMission = stringGCMission.toDoubleOrNull() ?: -1.0
            // The bounds are inclusive, so 300 is kept and 300.5 is cleared. Each field is checked
            // on its own, leaving only the accepted values on screen.
            if (gcBalance < 0 || gcBalance > 300) {
                etBalance.setText("")
            }
            if (gcRoll < 0 || gcRoll > 300) {
                etRoll.setText("")
            }
            if (gcPitch < 0 || gcPitch > 300) {
                etPitch.setText("")
            }
            if (gcVertical < 0 || gcVertical > 300) {
                etVertical.setText("")
            }
            if (gcTakeoff < 0 || gcTakeoff > 300) {
                etTakeoff.setText("")
            }
            if (gcMove < 0 || gcMove > 300) {
                etMove.setText("")
            }
            if (gcBrake < 0 || gcBrake > 300) {
                etBrake.setText("")
            }
            if (gcMission < 0 || gcMission > 300) {
                etMission.setText("")
            }
            // All or nothing: staging happens only when none of the eight values is below 0 or
            // above 300.
            if (!(gcRoll < 0 || gcRoll > 300 || gcPitch < 0 || gcPitch > 300 || gcVertical < 0 || gcVertical > 300 || gcMission < 0 || gcMission > 300
                            || gcBalance < 0 || gcBalance > 300 || gcTakeoff < 0 || gcTakeoff > 300 || gcMove < 0 || gcMove > 300 || gcBrake < 0 || gcBrake > 300)) {
                // The fields map to parameters as Balance→SCA, Roll→RP, Pitch→YAW, Vertical→THR,
                // Takeoff→TKO, Move→MOV, Brake→BRA, Mission→WP, the same pairing getParameters
                // uses to fill them.
                param_GAIN_CONTROL_SCA.value = gcBalance
                param_GAIN_CONTROL_RP.value = gcRoll
                param_GAIN_CONTROL_YAW.value = gcPitch
                param_GAIN_CONTROL_THR.value = gcVertical
                param_GAIN_CONTROL_TKO.value = gcTakeoff
                param_GAIN_CONTROL_MOV.value = gcMove
                param_GAIN_CONTROL_BRA.value = gcBrake
                param_GAIN_CONTROL_WP.value = gcMission
                // Staged in the same order as gainParams.
                paramsToWrite.add(param_GAIN_CONTROL_SCA)
                paramsToWrite.add(param_GAIN_CONTROL_RP)
                paramsToWrite.add(param_GAIN_CONTROL_YAW)
                paramsToWrite.add(param_GAIN_CONTROL_THR)
                paramsToWrite.add(param_GAIN_CONTROL_TKO)
                paramsToWrite.add(param_GAIN_CONTROL_MOV)
                paramsToWrite.add(param_GAIN_CONTROL_BRA)
                paramsToWrite.add(param_GAIN_CONTROL_WP)
            } else {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            }
        }
    }


    fun getParameters() {
        if (drone != null) {
            val parameters = ParamsUtil.getParameters(drone)
            if (parameters != null) {
                val gc_sca = parameters.getParameter("GAIN_CONTROL_SCA")
                val gc_rp = parameters.getParameter("GAIN_CONTROL_RP")
                val gc_yaw = parameters.getParameter("GAIN_CONTROL_YAW")
                val gc_thr = parameters.getParameter("GAIN_CONTROL_THR")
                val gc_tko = parameters.getParameter("GAIN_CONTROL_TKO")
                val gc_mov = parameters.getParameter("GAIN_CONTROL_MOV")
                val gc_bra = parameters.getParameter("GAIN_CONTROL_BRA")
                val gc_wp = parameters.getParameter("GAIN_CONTROL_WP")
                if (gc_sca != null) {
                    val stringGCBalance = String.format(Locale.US, "%.2f", gc_sca.value)
                    etBalance.setText(stringGCBalance)
                }
                if (gc_rp != null) {
                    val stringGCRoll = String.format(Locale.US, "%.2f", gc_rp.value)
                    etRoll.setText(stringGCRoll)
                }
                if (gc_yaw != null) {
                    val stringGCPitch = String.format(Locale.US, "%.2f", gc_yaw.value)
                    etPitch.setText(stringGCPitch)
                }
                if (gc_thr != null) {
                    val stringGCVertical = String.format(Locale.US, "%.2f", gc_thr.value)
                    etVertical.setText(stringGCVertical)
                }
                if (gc_tko != null) {
                    val stringGCTakeoff = String.format(Locale.US, "%.2f", gc_tko.value)
                    etTakeoff.setText(stringGCTakeoff)
                }
                if (gc_mov != null) {
                    val stringGCMove = String.format(Locale.US, "%.2f", gc_mov.value)
                    etMove.setText(stringGCMove)
                }
                if (gc_bra != null) {
                    val stringGCBrake = String.format(Locale.US, "%.2f", gc_bra.value)
                    etBrake.setText(stringGCBrake)
                }
                if (gc_wp != null) {
                    val stringGCMission = String.format(Locale.US, "%.2f", gc_wp.value)
                    etMission.setText(stringGCMission)
                }
            }
        }
    }

    /**
     * Both read buttons call readFromFc. Save requires a connection, either the drone's own or
     * dpApp's multi-connection.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                if (drone.isConnected || dpApp.isMultiConnected) {
                    // Clearing first keeps an earlier save's entries from being written twice.
                    paramsToWrite.clear()
                    validateAndStageParams()
                    // When validation rejected the input, the list is empty at this point and
                    // writeP receives it unchanged.
                    ParamsUtil.writeP(paramsToWrite, drone)
                }
            }
            com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_v_control_params, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        readFromFc()
    }

    /**
     * Without a connection, nothing changes. Otherwise it shows the read/write bar and hides the
     * first read button, then requests a read of the eight gain parameters. The text fields are
     * not filled here; getParameters does that from the drone's parameter set.
     */
    fun readFromFc() {
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (linearReadWrite.visibility != View.VISIBLE) {
                linearReadWrite.visibility = View.VISIBLE
            }
            if (tvReadParams.visibility != View.GONE) {
                tvReadParams.visibility = View.GONE
            }
            ParamsUtil.readP(gainParams, drone)
        }
    }

    /**
     * The synthetic view references resolve against the fragment's inflated view, so this must run
     * after onCreateView, as onViewCreated does.
     */
    fun setListener() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
    }
}
