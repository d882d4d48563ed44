/*
 * Shows radar sensor status and lets the user read and write one flight-controller sensitivity
 * parameter through a three-level spinner. When the view is created, it fills the spinner, sets a
 * placeholder altitude, wires the three buttons and may hide the sensor row. A read request goes
 * through ParamsUtil.readP, getParameters later copies the cached parameter value into the
 * spinner, and saving writes the spinner position back. getRadar reads a Radar snapshot from
 * either the multi-client map or the single drone and updates the F, M and B state and altitude
 * rows.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus

import org.britevel.services.android.impl.communication.model.Global

import timber.log.Timber

class RadarTabFragment : BaseFragment(), View.OnClickListener {
    /**
     * Spinner labels in order low, middle, high. The position index (0–2) is the value written to
     * POSCON_RADR_SEN, and getParameters maps 0.0, 1.0 and 2.0 back to these same positions, so
     * the order must stay aligned.
     */
    var arr = arrayOf(
        BaseApp.getResString(R.string.rb_low_text),
        BaseApp.getResString(R.string.rb_middle_text),
        BaseApp.getResString(R.string.rb_high_text)
    )
    /**
     * The same Parameter instance sits in readParams and is added to writeParams, so
     * saveSensorValue changes its value in place for both lists.
     */
    var paramPOSCON_RADR_SEN =
        Parameter("POSCON_RADR_SEN") //雷达灵敏度
    /**
     * Holds only the sensitivity parameter and is passed to ParamsUtil.readP. The init block adds
     * the parameter when the fragment is constructed.
     */
    private val readParams = object : ArrayList<Parameter>(2) {
        init {
            add(paramPOSCON_RADR_SEN)
        }
    }
    /**
     * Rebuilt on every save (cleared, then refilled), so repeated saves never send the parameter
     * twice.
     */
    private val writeParams: MutableList<Parameter> = ArrayList()

    /**
     * Putting the literal first means a null uiType simply compares false and leaves the row
     * visible.
     */
    private fun hideSensorIfRight() {
        if ("right" == uiType) {
            requireView().findViewById<RelativeLayout>(R.id.radarSensor).visibility = View.GONE
        }
    }

    /**
     * The spinner position becomes the raw value; for example, choosing the third label (high)
     * writes 2.0. onClick clears writeParams before calling this.
     */
    private fun saveSensorValue() {
        val spinner = requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
        val selectedItemPosition = spinner.selectedItemPosition
        paramPOSCON_RADR_SEN.value = selectedItemPosition.toDouble()
        writeParams.add(paramPOSCON_RADR_SEN)
    }

    /**
     * Shows 0 converted by UnitUtils as placeholder text for tvRadarAlt; getRadar updates the F, M
     * and B altitude views, not this one.
     */
    private fun setAltitudeDefault() {
        requireView().findViewById<TextView>(R.id.tvRadarAlt).text =
            UnitUtils.convertMToFootWithUnit(0f)
    }

    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * Both read buttons trigger the same read. Saving happens only when a single drone or a
     * multi-connection is active; otherwise the click does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> if (drone.isConnected || dpApp.isMultiConnected) {
                writeParams.clear()
                saveSensorValue()
                ParamsUtil.writeP(writeParams, drone)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_tab_radar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is valid here because onCreateView has already returned the inflated layout.
        val spinner = requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
        spinner.addData(arr)
        setAltitudeDefault()
        setListener()
        hideSensorIfRight()
    }


    /**
     * Does nothing unless connected. The first read reveals the linearReadWrite row and hides
     * tvReadParams, so later reads go through tv_read_again. The visibility checks skip setting a
     * value that is already in place.
     */
    fun readFromFc() {
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility =
                    View.VISIBLE
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE)
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            // Only sends the request; the spinner is not updated here, because getParameters reads
            // the resulting parameter set back from ParamsUtil separately.
            ParamsUtil.readP(readParams, drone)
        }
    }

    /**
     * A null drone, parameter set or POSCON_RADR_SEN entry leaves the spinner unchanged, as does
     * any value other than exactly 0.0, 1.0 or 2.0 (for example 3.0).
     */
    fun getParameters() {
        Timber.e("超时")
        drone?.let {
            val parameters = ParamsUtil.getParameters(it)
            parameters?.let {
                val parameter = parameters.getParameter("POSCON_RADR_SEN")
                parameter?.let {
                    val value = it.value
                    if (value == 0.0) {
                        requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
                            .setSelection(0)
                    } else if (value == 1.0) {
                        requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
                            .setSelection(1)
                    } else if (value == 2.0) {
                        requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
                            .setSelection(2)
                    }
                }
            }
        }

    }

    /**
     * In multi mode the snapshot comes from clientManager.mapRadar keyed by Global.fcid; otherwise
     * it comes from the drone's RADAR attribute. A null result updates nothing.
     */
    fun getRadar() {
        val radar =
            if (Global.isMulti) dpApp.clientManager.mapRadar[Global.fcid] else drone.getAttribute<Radar?>(
                "com.raltatix.services.android.lib.attribute.RADAR"
            )
        radar?.let {
            val radarState = it.radarState
            val radarDis = it.radarDis
            val adc1 = it.adc1
            // The adc2, adc4 and adc6 raw values are divided by 1000 before display, so a raw 2500
            // shows as convertMToFootWithUnit(2.5f).
            val adc2 = it.adc2 / 1000f
            val adc3 = it.adc3
            val adc4 = it.adc4 / 1000f
            val adc5 = it.adc5
            val adc6 = it.adc6 / 1000f
            // 0 sets red disconnected text, and 1 sets accent connected text plus the scaled adc2
            // altitude. Any other value leaves the F row as it was.
            when (adc1) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.tvRadarFState).text =
                        getString(R.string.disconnected)
                    requireView().findViewById<TextView>(R.id.tvRadarFState)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.tvRadarFState).text =
                        getString(R.string.connected)
                    requireView().findViewById<TextView>(R.id.tvRadarFState).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorAccent
                        )
                    )
                    requireView().findViewById<TextView>(R.id.tvRadarFAlt)
                        .setText(UnitUtils.convertMToFootWithUnit(adc2))
                }
            }
            // In single-drone mode, !! throws if the DRONESTATUS attribute is absent.
            val firmType =
                if (Global.isMulti) aPiData.firmType else drone.getAttribute<DroneStatus?>(
                    "com.raltatix.services.android.lib.attribute.DRONESTATUS"
                )!!.firmwareVersion
            val fcVersion = aPiData.fc_version
            // Newer firmware drives the M row from adc3/adc4, just like the F and B rows. For
            // example, a "K++" firmware with fcVersion 200210 falls to the else branch, which uses
            // radarState and SmartStatus instead.
            if (firmType.contains("K++") && fcVersion >= 200211) {
                when (adc3) {
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tvRadarMState).text =
                            getString(R.string.disconnected)
                        requireView().findViewById<TextView>(R.id.tvRadarMState)
                            .setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                    }
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tvRadarMState).text =
                            getString(R.string.connected)
                        requireView().findViewById<TextView>(R.id.tvRadarMState).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorAccent
                            )
                        )
                        requireView().findViewById<TextView>(R.id.tvRadarMAlt)
                            .setText(UnitUtils.convertMToFootWithUnit(adc4))
                    }
                }
            } else {
                // radarState 1 alone does not mean connected; the terrain_status from SmartStatus
                // decides between connected (0) and fault (any other value). Other radarState
                // values leave the row untouched.
                if (radarState.toInt() == 0) {
                    requireView().findViewById<TextView>(R.id.tvRadarMState).text =
                        getString(R.string.disconnected)
                    requireView().findViewById<TextView>(R.id.tvRadarMState)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                } else if (radarState.toInt() == 1) {
                    val status =
                        if (Global.isMulti) dpApp.clientManager.mapSmart[Global.fcid] else drone.getAttribute<SmartStatus?>(
                            "com.raltatix.services.android.lib.attribute.SMART_STATUS"
                        )
                    // !! throws if no SmartStatus exists for the current source.
                    if (status!!.terrain_status.toInt() == 0) {
                        requireView().findViewById<TextView>(R.id.tvRadarMState).text =
                            getString(R.string.connected)
                        requireView().findViewById<TextView>(R.id.tvRadarMState).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorAccent
                            )
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRadarMState).text =
                            getString(R.string.fault)
                        requireView().findViewById<TextView>(R.id.tvRadarMState)
                            .setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                    }
                    // A distance of 0.0 keeps the previous altitude text. Unlike adc4, radarDis is
                    // passed to UnitUtils without dividing by 1000.
                    if (radarDis != 0.0f)
                        requireView().findViewById<TextView>(R.id.tvRadarMAlt)
                            .setText(UnitUtils.convertMToFootWithUnit(radarDis))
                }
            }

            // The B row follows the F row pattern, using adc5 for state and adc6 for altitude.
            when (adc5) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.tvRadarBState).text =
                        getString(R.string.disconnected)
                    requireView().findViewById<TextView>(R.id.tvRadarBState)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.tvRadarBState).text =
                        getString(R.string.connected)
                    requireView().findViewById<TextView>(R.id.tvRadarBState).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorAccent
                        )
                    )
                    requireView().findViewById<TextView>(R.id.tvRadarBAlt)
                        .setText(UnitUtils.convertMToFootWithUnit(adc6))
                }
            }
        }

    }
}
