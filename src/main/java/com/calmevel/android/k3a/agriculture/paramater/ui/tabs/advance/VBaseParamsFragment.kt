/*
 * Shows six GAIN_BASIC_* flight-controller parameters in edit fields, reads them from the drone
 * and writes edited values back. readFromFc hands readParams to ParamsUtil.readP, and the
 * parameters getter copies values from ParamsUtil.getParameters into the fields as two-decimal
 * text. On save, onClick clears writeParams, validateAndStoreInputs range-checks the fields and
 * queues the parameters, and ParamsUtil.writeP sends that list. The same six Parameter instances
 * sit in both lists, so values set for writing are also held by the read list.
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
import kotlinx.android.synthetic.main.fragment_v_base_params.*
import java.util.ArrayList
import java.util.Locale

/**
 * Acts as its own click listener for the three buttons wired in setListener.
 */
class VBaseParamsFragment : BaseFragment(), View.OnClickListener {

    var param_GAIN_BASIC_R_PI = Parameter("GAIN_BASIC_R_PI")
    var param_GAIN_BASIC_R_D = Parameter("GAIN_BASIC_R_D")

    var param_GAIN_BASIC_P_PI = Parameter("GAIN_BASIC_P_PI")
    var param_GAIN_BASIC_P_D = Parameter("GAIN_BASIC_P_D")

    var param_GAIN_BASIC_YAW= Parameter("GAIN_BASIC_YAW")
    var param_GAIN_BASIC_THR= Parameter("GAIN_BASIC_THR")


    /**
     * An anonymous ArrayList subclass whose init block adds the six fields in a fixed order.
     * Property initializers run top to bottom, so this must stay below the six Parameter fields,
     * or the list would be filled before those fields are set.
     */
    private val readParams: MutableList<Parameter> = object :
        ArrayList<Parameter>(6) {
        init {
            add(param_GAIN_BASIC_R_PI)
            add(param_GAIN_BASIC_R_D)

            add(param_GAIN_BASIC_P_PI)
            add(param_GAIN_BASIC_P_D)

            add(param_GAIN_BASIC_YAW)
            add(param_GAIN_BASIC_THR)
        }

    }
    /**
     * Refilled on every save. It stays empty until validateAndStoreInputs queues the six
     * parameters, and stays empty when validation fails.
     */
    private val writeParams: MutableList<Parameter> = ArrayList()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_save_params -> {
                // Save does nothing unless a drone link or multi-connection is up. writeParams is
                // cleared first, so a failed validation leaves an empty list for writeP rather
                // than the previous save's entries.
                if (drone.isConnected || dpApp.isMultiConnected) {
                    writeParams.clear()
                    validateAndStoreInputs()
                    ParamsUtil.writeP(writeParams, drone)
                }
            }

            // Both read buttons start the same read.
            R.id.tvReadParams -> {
                readFromFc()
            }

            R.id.tv_read_again -> {
                readFromFc()
            }
        }
    }

    // Every gain must lie in (0, 200]; only then are all six queued for writing
    private fun validateAndStoreInputs() {

        val valRollPi = etRoll.text.toString()
        val valRollD = etRollD.text.toString()

        val valPitchPi  = etPitch.text.toString()
        val valPitchD = etPitchD.text.toString()

        val valYaw= etYaw.text.toString()
        val valThr = etVertical.text.toString()

        // A blank or whitespace-only field stops the save with one toast, and nothing is queued.
        if (StringUtil.isTrimBlank(valRollPi)||
            StringUtil.isTrimBlank(valPitchPi)||
            StringUtil.isTrimBlank(valYaw)||
            StringUtil.isTrimBlank(valThr) or
            StringUtil.isTrimBlank(valRollD)||
            StringUtil.isTrimBlank(valPitchD)
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
        } else {

            // Text that is not a number falls back to 0.0, which then fails the range check below.
            // For example, "abc" becomes 0.0 and its field is cleared.
            val rPi = valRollPi.trim().toDoubleOrNull() ?: 0.0
            val r_d = valRollD.trim().toDoubleOrNull() ?: 0.0

            val pPi = valPitchPi.trim().toDoubleOrNull() ?: 0.0
            val p_d = valPitchD.trim().toDoubleOrNull() ?: 0.0

            val  y = valYaw.trim().toDoubleOrNull() ?: 0.0
            val thr = valThr.trim().toDoubleOrNull() ?: 0.0


            // Each out-of-range field is cleared on its own, so the user sees which ones to
            // retype. For example, 200 passes, while 200.5 and 0 clear the field.
            if (rPi <= 0 || rPi > 200) {
                etRoll.setText("")
            }
            if (r_d <= 0 || r_d > 200) {
                etRollD.setText("")
            }

            if (pPi <= 0 || pPi > 200) {
                etPitch.setText("")
            }
            if (p_d <= 0 || p_d > 200) {
                etPitchD.setText("")
            }

            if (y <= 0 || y > 200) {
                etYaw.setText("")
            }
            if (thr <= 0 || thr > 200) {
                etVertical.setText("")
            }

            // This check returns before any Parameter value is changed, so a save updates either
            // all six or none.
            if (rPi <= 0 || rPi > 200||
                pPi <= 0 || pPi > 200||
                p_d <= 0 || p_d > 200||
                r_d <= 0 || r_d > 200||
                y <= 0 || y > 200||
                thr <= 0 || thr > 200

            ) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                return
            }

            // These objects are the same ones held in readParams, so the new values are visible
            // there too.
            param_GAIN_BASIC_R_PI.value = rPi
            param_GAIN_BASIC_R_D.value = r_d

            param_GAIN_BASIC_P_PI.value = pPi
            param_GAIN_BASIC_P_D.value = p_d

            param_GAIN_BASIC_YAW.value = y
            param_GAIN_BASIC_THR.value = thr

            writeParams.add(param_GAIN_BASIC_R_PI)
            writeParams.add(param_GAIN_BASIC_R_D)

            writeParams.add(param_GAIN_BASIC_P_PI)
            writeParams.add(param_GAIN_BASIC_P_D)

            writeParams.add(param_GAIN_BASIC_YAW)
            writeParams.add(param_GAIN_BASIC_THR)

        }

    }

    /**
     * A Unit-typed property used only for its getter's side effect: each read pulls the parameter
     * set for the drone and fills the fields. If getParameters returns null, or a name is not
     * found, those fields keep their current text.
     */
    val parameters: Unit
        get() {
            drone?.apply {
                ParamsUtil.getParameters(this)?.apply {
                    val gainBasicRPi = getParameter("GAIN_BASIC_R_PI")
                    val gainBasicRD = getParameter("GAIN_BASIC_R_D")

                    val gainBasicPPi = getParameter("GAIN_BASIC_P_PI")
                    val gainBasicPD = getParameter("GAIN_BASIC_P_D")

                    val gainBasicYaw = getParameter("GAIN_BASIC_YAW")
                    val gainBasicThr = getParameter("GAIN_BASIC_THR")

                    gainBasicRPi?.apply {
                        Locale.US.run {
                            val value = String.format(this, "%.2f", value)
                            etRoll.setText(value)
                        }
                    }
                    gainBasicRD?.apply {
                        Locale.US.run {
                            val value = String.format(this, "%.2f", value)
                            etRollD.setText(value)
                        }
                    }

                    gainBasicPPi?.apply {
                        Locale.US.run {
                            val value = String.format(this, "%.2f", value)
                            etPitch.setText(value)
                        }
                    }
                    gainBasicPD?.apply {
                        Locale.US.run {
                            val value = String.format(this, "%.2f", value)
                            etPitchD.setText(value)
                        }
                    }
                    gainBasicYaw?.apply {
                        Locale.US.run {
                            val value = String.format(this, "%.2f", value)
                            etYaw.setText(value)
                        }
                    }
                    gainBasicThr?.apply {
                        Locale.US.run {
                            val value = String.format(this, "%.2f", value)
                            etVertical.setText(value)
                        }
                    }
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_v_base_params, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set before the first read. readFromFc touches the synthetic view
        // properties, so it must run after the layout is inflated.
        setListener()
        readFromFc()
    }

    /**
     * Acts only while connected. It shows the read/write row, hides the initial read button and
     * starts a read of readParams. This method does not fill the fields itself; the parameters
     * getter does.
     */
    fun readFromFc() {
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (linearReadWrite.visibility != View.VISIBLE) {
                linearReadWrite.visibility = View.VISIBLE
            }

            if (tvReadParams.visibility != View.GONE) {
                tvReadParams.visibility = View.GONE
            }
            ParamsUtil.readP(readParams, drone)
        }
    }


    /**
     * All three buttons route to this fragment's onClick.
     */
    fun setListener() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
    }
}
