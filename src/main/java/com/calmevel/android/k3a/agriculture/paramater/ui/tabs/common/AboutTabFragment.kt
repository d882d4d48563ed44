/*
 * Shows the connected flight controller's identity and rental settings in an about tab.
 * requestParams asks ParamsUtil to read the three parameters in parameterList. It does this when
 * the view is created and each time the fragment is shown again. getParameters then takes whatever
 * values ParamsUtil has cached and writes them into the text views. The serial number and firmware
 * name come from APiData in multi mode and from the drone's DroneStatus otherwise, and the copy
 * button puts that same serial onto the clipboard.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.raltatix.services.android.lib.drone.attribute.AttributeType
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.util.CommonUtils

import java.util.ArrayList
import java.util.Locale

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

class AboutTabFragment : BaseFragment(), View.OnClickListener {

    private val firmwareVersionParameter = Parameter("FWVERSION")
    private val rentEnableParameter = Parameter("RENT_ENABLE")
    private val rentDueDateParameter = Parameter("RENT_DUE_DATE")
    /**
     * Fixed request list, in the order firmware version, rent switch, rent due date; it is handed
     * whole to ParamsUtil.readP.
     */
    private val parameterList: MutableList<Parameter> = object : ArrayList<Parameter>(3) {
        init {
            add(firmwareVersionParameter)
            add(rentEnableParameter)
            add(rentDueDateParameter)
        }
    }

    /**
     * Uses requireView, so it must run only while the view exists; each of the three sections is
     * skipped when its parameter is missing from the cache.
     */
    fun getParameters() {
        val drone = drone ?: return
        val parameters = ParamsUtil.getParameters(drone) ?: return
        val sysId = parameters.getParameter("FWVERSION")
        val enable = parameters.getParameter("RENT_ENABLE")
        val dueDate = parameters.getParameter("RENT_DUE_DATE")
        if (sysId != null) {
            // toInt drops any fraction, so 12.7 becomes 12.
            val systemId = sysId.value.toInt()
            val fcid: String
            var firmwareVersion : String
            if (Global.isMulti) {
                fcid = aPiData.fcId
                firmwareVersion = aPiData.getFirmType()
            } else {
                val droneStatus = drone.getAttribute<DroneStatus>(AttributeType.DRONESTATUS)
                fcid = droneStatus.firemware
                firmwareVersion = droneStatus.firmwareVersion
            }
            requireView().findViewById<TextView>(R.id.tvSerialNumber).text = fcid
            // Short display names for three known firmware types; any other name passes through
            // unchanged, so "K++P3" with system id 12 shows "P312".
            firmwareVersion =
                when (firmwareVersion) {
                    "K++P3" -> "P3"
                    "K++Lite" -> "KXLite"
                    "K++BOX" -> "FCBOX"
                    else -> firmwareVersion
                }
            requireView().findViewById<TextView>(R.id.tvFirmwareCode).text =
                firmwareVersion + systemId
            requireView().findViewById<TextView>(R.id.tvIOTVersion).text =
                aPiData.getIot_version().toString()
        }
        if (enable != null ) {
            // Only an exact 0.0 counts as closed; any other value, such as 2.0, shows open.
            if (enable.value == 0.0){
                requireView().findViewById<TextView>(R.id.tvRentState).text = BaseApp.getResString(R.string.close)
            }else{
                requireView().findViewById<TextView>(R.id.tvRentState).text = BaseApp.getResString(R.string.open)
            }
        }
        if (dueDate != null) {
            val due = dueDate.value
            enable?.let {
                // Zero decimals, so 1234.0 is shown as "1234" rather than "1234.0".
                val numFormat = String.format(Locale.US, "%.0f", due)
                // The date is written only when the rent switch is exactly 1.0; otherwise the view
                // keeps its earlier text.
                if(enable.value == 1.0){
                    requireView().findViewById<TextView>(R.id.tvRentDate).text = numFormat
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id) {
            com.calmevel.android.k3aPlus.R.id.tvRtkSnCopy -> {
                if (Global.isMulti) {
                    // In multi mode, nothing is copied and no toast is shown when fcId is null.
                    aPiData.fcId?.let {
                        CommonUtils.copyToBorad(context, it)
                        BaseApp.toastShort(R.string.copy_success)
                    }
                } else if (drone.isConnected) {
                    val droneStatus = drone.getAttribute<DroneStatus>(AttributeType.DRONESTATUS)
                    CommonUtils.copyToBorad(context, droneStatus.firemware)
                    BaseApp.toastShort(R.string.copy_success)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_tab_about, container, false)
        // Set before requestParams and before any click can happen, since getParameters and
        // onClick both read aPiData.
        aPiData = APiData.getInstance()
        requestParams()
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-reads the parameters each time the tab becomes visible, so the shown values can be
        // refreshed.
        if (!hidden)
            requestParams()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.tvRtkSnCopy).setOnClickListener(this)
    }

    fun requestParams(){
        val drone = drone ?: return
        // Proceeds when either the single drone is connected or the multi connection is up; a null
        // dpApp counts as not connected.
        if (!drone.isConnected && dpApp?.isMultiConnected != true) {
            return
        }
        ParamsUtil.readP(parameterList, drone)
    }

}
