/*
 * Lets the user read, edit and write the spray system's flight-controller parameters through a
 * form of EditText fields. readFromFc asks ParamsUtil.readP for the parameters in readParams, and
 * getParameters copies the values that ParamsUtil.getParameters returns into the fields. The save
 * button runs collectParams, which checks the fields, stores their values in the shared Parameter
 * fields, fills writeParams and then hands that list to ParamsUtil.writeP. The two sow parameters
 * are read and written only when the firmware type text contains "K++V2" and fc_version is at
 * least 220407. No parameters are read or written when fc_version is below 190814.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import org.britevel.services.android.impl.communication.model.Global
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Each Parameter field is created once by name and reused, so the values collectParams sets stay
 * on these objects between saves.
 */
class SprayAdvanceFragment : BaseFragment(), View.OnClickListener {
    private val lsfFactor = Parameter("LSF_FACTOR")
    private val sprayOutputMin = Parameter("SPRAY_OUPUT_MIN")
    private val sprayOutputMax = Parameter("SPRAY_OUPUT_MAX")
    private val spraySpMin = Parameter("SPRAY_SP_MIN")
    private val sprayFvelMin = Parameter("SPRAY_FVEL_MIN")
    private val sprayFvelMax = Parameter("SPRAY_FVEL_MAX")
    private val sprayVelKp = Parameter("SPRAY_VEL_KP")
    private val spraySowMax = Parameter("SPRAY_SOWMAX")
    private val spraySowMin = Parameter("SPRAY_SOWMIN")
    /**
     * Rebuilt on every save: onClick clears it, then collectParams fills it. Any early return in
     * collectParams leaves it empty.
     */
    private val writeParams: MutableList<Parameter> = ArrayList()
    /**
     * Starts with the seven spray parameters. readFromFc may append the two sow parameters and
     * never removes them, so the list holds at most nine.
     */
    private val readParams: MutableList<Parameter> = object : ArrayList<Parameter>(7) {
        init {
            add(lsfFactor)
            add(sprayOutputMin)
            add(sprayOutputMax)
            add(spraySpMin)
            add(sprayFvelMin)
            add(sprayFvelMax)
            add(sprayVelKp)
        }
    }

    /**
     * Stops at the first failed stage: blank fields, then the seven main ranges, then the sow
     * ranges. Parameters are added to writeParams only after the first two stages pass.
     */
    private fun collectParams() {
        val fcVersion = aPiData.fc_version
        if (fcVersion < 190814) {
            return
        }
        val flowCoefficient =
            requireView().findViewById<View?>(R.id.et_flow_coefficient) as EditText?
        val flowCoefficientText = flowCoefficient!!.text.toString()
        val minPwm = requireView().findViewById<View?>(R.id.et_min_pwm) as EditText?
        val minPwmText = minPwm!!.text.toString()
        val maxPwm = requireView().findViewById<View?>(R.id.et_max_pwm) as EditText?
        val maxPwmText = maxPwm!!.text.toString()
        val startPwm = requireView().findViewById<View?>(R.id.et_start_pwm) as EditText?
        val startPwmText = startPwm!!.text.toString()
        val minFlow = requireView().findViewById<View?>(R.id.et_min_flow) as EditText?
        val minFlowText = minFlow!!.text.toString()
        val maxFlow = requireView().findViewById<View?>(R.id.et_max_flow) as EditText?
        val maxFlowText = maxFlow!!.text.toString()
        val spraySp = requireView().findViewById<View?>(R.id.et_spray_control) as EditText?
        val sprayControlText = spraySp!!.text.toString()
        val etSowMin = requireView().findViewById<View?>(R.id.et_sow_min) as EditText?
        val sowMin = etSowMin!!.text.toString()
        val etSowMax = requireView().findViewById<View?>(R.id.et_sow_max) as EditText?
        val sowMax = etSowMax!!.text.toString()


        // Blank text is caught first and gets its own toast, so the range checks below only see
        // text that is not blank.
        if (StringUtil.isTrimBlank(flowCoefficientText) || StringUtil.isTrimBlank(minPwmText) || StringUtil.isTrimBlank(maxPwmText) ||
            StringUtil.isTrimBlank(startPwmText) || StringUtil.isTrimBlank(minFlowText) || StringUtil.isTrimBlank(maxFlowText)||
            StringUtil.isTrimBlank(sowMin)||
            StringUtil.isTrimBlank(sowMax)||
            StringUtil.isTrimBlank(sprayControlText)
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
            return
        }

        // Text that will not parse becomes positive infinity, which fails every upper bound. For
        // example, "abc" in the sow max field gives infinity > 2000, so the field is cleared and
        // the input is rejected like an out-of-range value.
        val sowMaxValue = sowMax.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val sowMinValue = sowMin.toDoubleOrNull() ?: Double.POSITIVE_INFINITY


        // The sow fields are cleared here on every firmware. Their values only block the save
        // later, in the K++V2 branch, so on other firmware a bad sow entry is erased but the save
        // goes ahead.
        if (sowMinValue<800||sowMinValue>1150){
           etSowMin.setText("")
        }

        if (sowMaxValue<1850||sowMaxValue>2000){
            etSowMax.setText("")
        }

        val value1 = flowCoefficientText.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val value2 = minPwmText.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val value3 = maxPwmText.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val value4 = startPwmText.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val value5 = minFlowText.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val value6 = maxFlowText.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val value7 = sprayControlText.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        // Each failing field is cleared on its own so the user can see which inputs were wrong.
        // All seven checks run before the single combined rejection below.
        if (value1 < 100 || value1 > 5000) {
            flowCoefficient.setText("")
        }
        if (value2 < 1000 || value2 > 1150) {
            minPwm.setText("")
        }
        if (value3 < 1850 || value3 > 2000) {
            maxPwm.setText("")
        }
        if (value4 < 1200 || value4 > 1600) {
            startPwm.setText("")
        }
        if (value5 < 0.6 || value5 > 1.8) {
            minFlow.setText("")
        }
        if (value6 < 1.8 || value6 > 9) {
            maxFlow.setText("")
        }
        if (value7 < 0.2 || value7 > 1) {
            spraySp.setText("")
        }
        // Repeats the seven range checks. If any fails, writeParams is still empty and nothing has
        // been assigned to the Parameter fields.
        if (value1 < 100 || value1 > 5000 || value2 < 1000 || value2 > 1150 || value3 < 1850 || value3 > 2000 ||value7<0.2||value7>1||
            value4 < 1200 || value4 > 1600 || value5 < 0.6 || value5 > 1.8 || value6 < 1.8 || value6 > 9
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            return
        }

        lsfFactor.value = value1
        sprayOutputMin.value = value2
        sprayOutputMax.value = value3
        spraySpMin.value = value4
        // flow fields are shown scaled by 0.06 relative to the parameter value
        sprayFvelMin.value = value5 / 0.06
        // The accepted flow field ranges, 0.6 to 1.8 and 1.8 to 9, become stored values of about
        // 10 to 30 and 30 to 150. For example, a field value of 9 becomes 9 / 0.06 = 150.
        sprayFvelMax.value = value6 / 0.06
        sprayVelKp.value = value7
        // Parameters are added in the same order as the first seven entries of readParams.
        writeParams.add(lsfFactor)
        writeParams.add(sprayOutputMin)
        writeParams.add(sprayOutputMax)
        writeParams.add(spraySpMin)
        writeParams.add(sprayFvelMin)
        writeParams.add(sprayFvelMax)
        writeParams.add(sprayVelKp)

        // In multi mode the firmware type comes from aPiData. Otherwise it comes from the
        // connected drone's status attribute.
        val types =
            if (Global.isMulti) aPiData.firmType else drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firmwareVersion
        // Uses the same gate as readFromFc, so the sow parameters are written only on firmware
        // where they are also read.
        if (types.contains("K++V2") && fcVersion >= 220407) {
            if (sowMinValue < 800 || sowMinValue > 1150 || sowMaxValue < 1850 || sowMaxValue > 2000) {
                // The seven main parameters are already in the list at this point, so it is
                // cleared here to make a bad sow value block the whole save.
                writeParams.clear()
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                return
            }
            spraySowMin.value = sowMinValue
            spraySowMax.value = sowMaxValue
            writeParams.add(spraySowMin)
            writeParams.add(spraySowMax)
        }
    }

    /**
     * Sends all three buttons to onClick. It needs the inflated view, which is why onViewCreated
     * calls it.
     */
    private fun setListener() {
        val textReadParams = requireView().findViewById<View?>(R.id.tvReadParams) as TextView?
        textReadParams!!.setOnClickListener(this)
        val tvSaveParams = requireView().findViewById<View?>(R.id.tv_save_params) as TextView?
        tvSaveParams!!.setOnClickListener(this)
        val tvReadAgain = requireView().findViewById<View?>(R.id.tv_read_again) as TextView?
        tvReadAgain!!.setOnClickListener(this)
    }

    /**
     * Does nothing when drone is null or no parameter set is returned. A parameter missing from
     * the set leaves its field unchanged, so the field keeps any text it already had.
     */
    fun getParameters() {
        drone?.let {
            val parameters = ParamsUtil.getParameters(it)
            parameters?.let { p ->
                val lsf = p.getParameter("LSF_FACTOR")
                val minOutput = p.getParameter("SPRAY_OUPUT_MIN")
                val maxOutput = p.getParameter("SPRAY_OUPUT_MAX")
                val startSpeed = p.getParameter("SPRAY_SP_MIN")
                val minFlow = p.getParameter("SPRAY_FVEL_MIN")
                val maxFlow = p.getParameter("SPRAY_FVEL_MAX")
                val control = p.getParameter("SPRAY_VEL_KP")
                val parSowMax=p.getParameter("SPRAY_SOWMAX")
                val parSowMin=p.getParameter("SPRAY_SOWMIN")

                parSowMax?.let {sow->
                    val value=sow.value
                    // The double is narrowed to a float before formatting, so the field shows the
                    // float's shortest text rather than the double's longer one.
                    val format = value.toFloat().toString()
                    val sowMax = requireView().findViewById<View?>(R.id.et_sow_max) as EditText?
                    sowMax!!.setText(format)
                }

                parSowMin?.let { sow->
                    val value=sow.value
                    val format = value.toFloat().toString()
                    val sowMin = requireView().findViewById<View?>(R.id.et_sow_min) as EditText?
                    sowMin!!.setText(format)
                }

                lsf?.let { value ->
                    val f = value.value
                    val format = f.toFloat().toString()
                    val flowCoefficient =
                        requireView().findViewById<View?>(R.id.et_flow_coefficient) as EditText?
                    flowCoefficient!!.setText(format)
                }
                minOutput?.let { value ->
                    val format = value.value.toFloat().toString()
                    val minPwm = requireView().findViewById<View?>(R.id.et_min_pwm) as EditText?
                    minPwm!!.setText(format)
                }
                maxOutput?.let { value ->
                    val format = value.value.toFloat().toString()
                    val maxPwm = requireView().findViewById<View?>(R.id.et_max_pwm) as EditText?
                    maxPwm!!.setText(format)
                }
                startSpeed?.let { value ->
                    val format = value.value.toFloat().toString()
                    val startPwm = requireView().findViewById<View?>(R.id.et_start_pwm) as EditText?
                    startPwm!!.setText(format)
                }
                // Each field shows the float's shortest text, so saving an unedited field writes
                // back the value read. Flow fields show the stored value times 0.06, the inverse of
                // the division in collectParams. A stored SPRAY_FVEL_MIN of 21 shows as "1.26", and
                // saving "1.26" writes 1.26 / 0.06 = 21.
                minFlow?.let { value ->
                    val format = BigDecimal(value.value.toFloat().toString()).multiply(BigDecimal("0.06")).stripTrailingZeros().toPlainString()
                    val startPwm = requireView().findViewById<View?>(R.id.et_min_flow) as EditText?
                    startPwm!!.setText(format)
                }
                maxFlow?.let { value ->
                    val format = BigDecimal(value.value.toFloat().toString()).multiply(BigDecimal("0.06")).stripTrailingZeros().toPlainString()
                    val startPwm = requireView().findViewById<View?>(R.id.et_max_flow) as EditText?
                    startPwm!!.setText(format)
                }
                control?.let { value ->
                    val format = value.value.toFloat().toString()
                    val startPwm =
                        requireView().findViewById<View?>(R.id.et_spray_control) as EditText?
                    startPwm!!.setText(format)
                }
            }
        }
    }

    /**
     * The read button and the read-again button both run readFromFc.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvReadParams -> {
                readFromFc()
            }

            R.id.tv_save_params -> {
                // A save needs either the single drone or the multi link to be connected.
                // writeParams is cleared before collectParams so parameters from an earlier save
                // are not sent again.
                if (drone.isConnected || dpApp.isMultiConnected
                ) {
                    writeParams.clear()
                    collectParams()
                    ParamsUtil.writeP(writeParams, drone)
                }
            }

            R.id.tv_read_again -> {
                readFromFc()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_advance_spray, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    /**
     * Returns at once when neither link is connected. Otherwise it switches the view to its
     * read/write state before checking the firmware version.
     */
    fun readFromFc() {
        if (!drone.isConnected && !dpApp.isMultiConnected) {
            return
        }
        // These visibility changes happen before the version check, so they take effect even when
        // fc_version is below 190814 and no read follows.
        if ((requireView().findViewById<View?>(R.id.linearReadWrite) as LinearLayout?)!!.visibility != View.VISIBLE) {
            (requireView().findViewById<View?>(R.id.linearReadWrite) as LinearLayout?)!!.visibility = View.VISIBLE
        }
        if ((requireView().findViewById<View?>(R.id.tvReadParams) as TextView?)!!.visibility != View.GONE) {
            (requireView().findViewById<View?>(R.id.tvReadParams) as TextView?)!!.visibility = View.GONE
        }
        val fcVersion = aPiData.fc_version
        if (fcVersion < 190814) {
            return
        }
        val types =
            if (Global.isMulti) aPiData.firmType else drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firmwareVersion
        // Only this firmware type, from fc_version 220407 on, adds the two sow parameters to the
        // read list.
        if (types.contains("K++V2") && fcVersion >= 220407) {
            // add the sow parameters only once, even when reading repeatedly
            if (!readParams.contains(spraySowMin)) {
                readParams.add(spraySowMin)
            }
            if (!readParams.contains(spraySowMax)) {
                readParams.add(spraySowMax)
            }
        }
        // The request covers the seven spray parameters plus any sow parameters added above.
        ParamsUtil.readP(readParams, drone)
    }
}
