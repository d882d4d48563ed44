/*
 * Edits three flight-controller parameters that ParamsUtil.initParams places in params when the
 * fragment is built. Two are limited to 0.5–8 and one to 0–2. The read buttons call readFromFc,
 * which shows the read/write bar and asks ParamsUtil.readP to fetch params from the drone. The
 * parameters getter copies cached values back into the fields, dividing by 100. Save calls
 * writePm, which validates the fields, scales them by 100 and passes them to ParamsUtil.writeP,
 * but only while the drone or a multi-connection is connected.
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
import com.raltatix.services.android.lib.drone.property.Parameter
import java.util.Locale

class ParamsSetFragment : BaseFragment(), View.OnClickListener {

    /**
     * Entries 0, 1 and 2 pair with etUp, etDown and etLand in that order, and writePm and the
     * parameters getter index them directly, so initParams must supply at least three.
     */
    private val params = mutableListOf<Parameter>()
    /**
     * Cleared at the start of each save so only the three just-validated parameters are sent.
     */
    private val writeParams = mutableListOf<Parameter>()
    init {
        ParamsUtil.initParams(params)
    }

    private fun writePm() {
        writeParams.clear()
        val etUp = requireView().findViewById<EditText>(R.id.etUp).text.toString().trim()
        val etDown = requireView().findViewById<EditText>(R.id.etDown).text.toString().trim()
        val etLand = requireView().findViewById<EditText>(R.id.etLand).text.toString().trim()
        if (etUp.isEmpty() || etDown.isEmpty() || etLand.isEmpty()) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
            return
        }
        // Each field is checked before returning, so all out-of-range inputs are cleared in one
        // pass and not just the first.
        var needSet = true
        // Unparsable text becomes -1.0, which falls below every lower bound and is handled like an
        // out-of-range value, so "abc" clears its field.
        val uv = etUp.toDoubleOrNull() ?: -1.0
        val dv = etDown.toDoubleOrNull() ?: -1.0
        val lv = etLand.toDoubleOrNull() ?: -1.0
        if (uv < 0.5 || uv > 8) {
            requireView().findViewById<EditText>(R.id.etUp).setText("")
            needSet = false
        }
        if (dv < 0.5 || dv > 8) {
            requireView().findViewById<EditText>(R.id.etDown).setText("")
            needSet = false
        }
        if (lv < 0 || lv > 2) {
            requireView().findViewById<EditText>(R.id.etLand).setText("")
            needSet = false
        }
        if (!needSet) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
        } else {
            // values are stored on the flight controller scaled by 100
            params[0].value = uv * 100
            params[1].value = dv * 100
            // For example a landing input of 1.5 is written as 150 and an up input of 0.5 as 50.
            params[2].value = lv * 100
            writeParams.add(params[0])
            writeParams.add(params[1])
            writeParams.add(params[2])
            ParamsUtil.writeP(writeParams, drone)
        }
    }

    /**
     * Reading this property fills the fields from ParamsUtil's cached parameters, looked up by
     * name, and a parameter missing from the cache leaves its field unchanged. Values are divided
     * by 100 and shown with two decimals in US locale, so a stored 350 appears as 3.50 with a dot
     * separator.
     */
    val parameters: Unit
        get() {
            drone?.let {
                val parameters = ParamsUtil.getParameters(it)
                parameters?.let {
                    it.getParameter(params[0].name)?.let {
                        val v = Locale.US.let { l ->
                            String.format(l, "%.2f", it.value / 100)
                        }
                        requireView().findViewById<EditText>(R.id.etUp).setText("$v")
                    }
                    it.getParameter(params[1].name)?.let {
                        val v = Locale.US.let { l ->
                            String.format(l, "%.2f", it.value / 100)
                        }
                        requireView().findViewById<EditText>(R.id.etDown).setText("$v")
                    }
                    it.getParameter(params[2].name)?.let {
                        val v = Locale.US.let { l ->
                            String.format(l, "%.2f", it.value / 100)
                        }
                        requireView().findViewById<EditText>(R.id.etLand).setText("$v")
                    }
                }
            }
        }

    override fun onClick(view: View) {
        when (view.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams, com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                // A save click does nothing while neither the drone nor a multi-connection is
                // connected.
                if (drone.isConnected ||
                    dpApp.isMultiConnected
                ) {
                    writePm()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_params_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    /**
     * Puts the screen into read/write mode by showing linearReadWrite and hiding the first read
     * button, then requests every entry of params from the drone.
     */
    fun readFromFc() {
        if (drone.isConnected ||
            dpApp.isMultiConnected
        ) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            ParamsUtil.readP(params, drone)
        }
    }

    /**
     * Uses requireView, so it can only run once the view is inflated, which is why onViewCreated
     * calls it.
     */
    fun setListener() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }
}
