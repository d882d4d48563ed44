/*
 * Edits the radar angle and radar position parameters, TRIP_RADR_ANGLE and TRIP_RADR_POS, held as
 * two Parameter objects shared by the read list and the write list. The read buttons call
 * readFromFc, which shows the read/write bar and asks ParamsUtil.readP for both. The parameters
 * getter later copies cached values into the two fields. Save clears writeParams, lets
 * collectRadarInput validate and queue the inputs, then passes the list to ParamsUtil.writeP.
 * Reading and queuing both require fc_version of at least 200211 and a connected drone or
 * multi-connection.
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
import com.raltatix.services.android.lib.drone.property.Parameter
import java.util.ArrayList
import java.util.Locale

class RadarAdvanceFragment : BaseFragment(), View.OnClickListener {

    private val radarAngle = Parameter("TRIP_RADR_ANGLE")
    private val radarPos = Parameter("TRIP_RADR_POS")
    private val writeParams= mutableListOf<Parameter>()
    /**
     * Holds the same two Parameter instances, so values set by collectRadarInput are also seen
     * here.
     */
    private val readParams =
        object : ArrayList<Parameter>(2) {
            init {
                add(radarAngle)
                add(radarPos)
            }
        }

    /**
     * Adds to writeParams only when every check passes, so any early return leaves the list as
     * onClick cleared it and writeP then gets no parameters.
     */
    private fun collectRadarInput() {
        // radar parameters are only handled from flight controller version 200211 on
        if (aPiData.fc_version < 200211) {
            return
        }
        val radarDegStr = requireView().findViewById<EditText>(R.id.et_radar_deg).text.toString()
        val radarAltStr = requireView().findViewById<EditText>(R.id.et_radar_alt).text.toString()
        if (StringUtil.isTrimBlank(radarDegStr) || StringUtil.isTrimBlank(radarAltStr)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
            return
        }
        // Text that is not blank but fails to parse, such as "1.2.3", shows the range error
        // without clearing either field.
        val radarDeg = radarDegStr.toDoubleOrNull()
        val radarAlt = radarAltStr.toDoubleOrNull()
        if (radarDeg == null || radarAlt == null) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            return
        }
        // Each out-of-range field is cleared on its own, so an angle of 50 is cleared while an
        // altitude of 10 is kept.
        if (radarDeg < 0 || radarDeg > 45) {
            requireView().findViewById<EditText>(R.id.et_radar_deg).setText("")
        }
        if (radarAlt < 0 || radarAlt > 50) {
            requireView().findViewById<EditText>(R.id.et_radar_alt).setText("")
        }
        if (radarDeg < 0 || radarDeg > 45 || radarAlt < 0 || radarAlt > 50) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            return
        }
        // Stored as entered with no ×100 scaling, so 30 degrees is written as 30.
        radarAngle.value = radarDeg
        radarPos.value = radarAlt
        writeParams.add(radarAngle)
        writeParams.add(radarPos)
    }

    /**
     * Reading this property fills the two fields from ParamsUtil's cached parameters by name, with
     * one decimal in US locale, so 12 shows as 12.0. A missing parameter leaves its field as it
     * was.
     */
    val parameters: Unit
        get() {
            drone?.let {
                val parameters = ParamsUtil.getParameters(it)
                parameters?.let {
                    val pngRadarAngle = it.getParameter("TRIP_RADR_ANGLE")
                    val pngRadarPos = it.getParameter("TRIP_RADR_POS")
                    if (pngRadarAngle != null) {
                        val fV = pngRadarAngle.value
                        val v = Locale.US.let { l ->
                            String.format(l, "%.1f", fV)
                        }
                        requireView().findViewById<EditText>(R.id.et_radar_deg).setText("$v")
                    }
                    if (pngRadarPos != null) {
                        val fV = pngRadarPos.value
                        val v = Locale.US.let { l ->
                            String.format(l, "%.1f", fV)
                        }
                        requireView().findViewById<EditText>(R.id.et_radar_alt).setText("$v")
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
                if (drone.isConnected ||
                    dpApp.isMultiConnected
                ) {
                    // Cleared first so a save never resends parameters queued by an earlier click.
                    writeParams.clear()
                    collectRadarInput()
                    ParamsUtil.writeP(writeParams, drone)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.avoid_advance_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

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
            // The version check comes after the visibility changes, so on older firmware the
            // read/write bar still appears but no read request is sent.
            if (aPiData.fc_version < 200211) {
                return
            }
            ParamsUtil.readP(readParams, drone)
        }
    }


    /**
     * Called from onViewCreated because requireView needs the inflated view.
     */
    fun setListener() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }
}
