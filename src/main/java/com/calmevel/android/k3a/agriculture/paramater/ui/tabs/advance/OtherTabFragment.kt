/*
 * Reads and writes a drone's no-fly action and geofence parameters from one settings tab. A read
 * click calls readFromFc, which hands readParams to ParamsUtil.readP, and the parameters getter
 * copies the values from ParamsUtil.getParameters into radio buttons, toggles and text fields. A
 * save click clears writeParams, lets collectWriteParams check the inputs and set the shared
 * Parameter fields, then passes the list to ParamsUtil.writeP. The six Parameter fields are shared
 * by both paths, and CLOUD_FENCE_EN is added to either path only when the firmware string contains
 * "K++" and fc_version is at least 191030.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_tab_other.*

import org.britevel.services.android.impl.communication.model.Global

class OtherTabFragment : BaseFragment(), View.OnClickListener {

    /**
     * These instances are reused for every save, so a value that no checked radio button sets
     * keeps whatever it held from the previous save.
     */
    private val noFlyAction = Parameter("NO_FLY_ACTION")
    private val cloudFenceEnable = Parameter("CLOUD_FENCE_EN")
    private val fenceType = Parameter("FENCE_TYPE")
    private val fenceAltMax = Parameter("FENCE_ALT_MAX")
    private val fenceRadius = Parameter("FENCE_RADIUS")
    private val fenceAction = Parameter("FENCE_ACTION")

    /**
     * Holds the five fence parameters that every read asks for; readFromFc can append
     * cloudFenceEnable as a sixth, and it then stays in the list for all later reads.
     */
    private val readParams = object : ArrayList<Parameter>(5) {
        init {
            add(noFlyAction)
            add(fenceType)
            add(fenceAltMax)
            add(fenceRadius)
            add(fenceAction)
        }
    }

    /**
     * Rebuilt on each save: onClick clears it and collectWriteParams fills it, so it never carries
     * entries from an earlier save.
     */
    private val writeParams: MutableList<Parameter> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFenceViews()
        bindClickListeners()
    }

    private fun initFenceViews() {
        // The hint texts come from UnitUtils for the ranges 1 to 60 and 1 to 1000, the same end
        // points collectWriteParams checks.
        tvFenceAltHint.text =
            UnitUtils.convertMToFootHint(1, 60)
        tvFenceDisHint.text =
            UnitUtils.convertMToFootHint(1, 1000)

        // The remote-fence toggle starts from the stored preference, which the parameters getter
        // updates whenever CLOUD_FENCE_EN is read.
        val isRemoteFence = AppPrefs.getInstance().isFenceEnable
        tbFenceRemote.isChecked = isRemoteFence
    }

    private fun bindClickListeners() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
    }

    /**
     * Adds nothing to writeParams when a field is blank or an enabled fence is out of range, so in
     * those cases onClick passes an empty list to ParamsUtil.writeP.
     */
    private fun collectWriteParams() {
        val sAlt = etFenceAltitude.text.toString()
        val sDis = etFenceDis.text.toString()
        if (StringUtil.isTrimBlank(sAlt)) {
            Toast.makeText(activity, BaseApp.getResString(R.string.write_not_null), Toast.LENGTH_LONG)
                .show()
            return
        }
        if (StringUtil.isTrimBlank(sDis)) {
            Toast.makeText(activity, BaseApp.getResString(R.string.write_not_null), Toast.LENGTH_LONG)
                .show()
            return
        }

        // Text that does not parse becomes infinity, so it fails the upper bound below; "abc" is
        // treated like a value that is too large.
        val altFt = sAlt.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
        val disFt = sDis.toDoubleOrNull() ?: Double.POSITIVE_INFINITY

        // The same two bounds apply to both fields, altitude from 1 to 60 and distance from 1 to
        // 1000, each converted by UnitUtils with flag true.
        val minAlt = UnitUtils.convertFtToM(1f, true).toDouble()
        val maxAlt = UnitUtils.convertFtToM(60f, true).toDouble()
        val minDis = UnitUtils.convertFtToM(1f, true).toDouble()
        val maxDis = UnitUtils.convertFtToM(1000f, true).toDouble()

        // An out-of-range field is cleared even when its fence is off; the save then goes on
        // without a toast.
        if (altFt < minAlt || altFt > maxAlt) {
            etFenceAltitude.setText("")
        }

        if (disFt < minDis || disFt > maxDis) {
            etFenceDis.setText("")
        }

        // Only an enabled fence blocks the save, and the altitude check runs first, so at most one
        // range toast is shown.
        if (tbFenceAltitude.isChecked) {
            if (altFt < minAlt || altFt > maxAlt) {
                Toast.makeText(
                    activity, BaseApp.getResString(R.string.input_range_error),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }

        if (tbFenceDis.isChecked) {
            if (disFt < minDis || disFt > maxDis) {
                Toast.makeText(
                    activity, BaseApp.getResString(R.string.input_range_error),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }

        // The codes differ by group: no-fly uses hang 2, land 1, back 3, while the fence action
        // uses limit 3, land 2, back 1; the parameters getter reads them back with the same
        // mapping.
        if (rbNoflyHang.isChecked) {
            noFlyAction.value = 2.0
        } else if (rbNoflyLand.isChecked) {
            noFlyAction.value = 1.0
        } else if (rbNoflyBack.isChecked) {
            noFlyAction.value = 3.0
        }

        if (rbLimit.isChecked) {
            fenceAction.value = 3.0
        } else if (rbLand.isChecked) {
            fenceAction.value = 2.0
        } else if (rbBack.isChecked) {
            fenceAction.value = 1.0
        }

        // FENCE_TYPE is the sum of altitude (1) and distance (2); for example altitude on with
        // distance off gives 1, and both on gives 3.
        if (!tbFenceAltitude.isChecked && !tbFenceDis.isChecked) {
            fenceType.value = 0.0
        } else if (tbFenceAltitude.isChecked && !tbFenceDis.isChecked) {
            fenceType.value = 1.0
        } else if (!tbFenceAltitude.isChecked && tbFenceDis.isChecked) {
            fenceType.value = 2.0
        } else if (tbFenceAltitude.isChecked && tbFenceDis.isChecked) {
            fenceType.value = 3.0
        }

        // Stored values use UnitUtils with flag false, the opposite of the flag used for the
        // bounds and for display.
        if (tbFenceAltitude.isChecked) {
            fenceAltMax.value = UnitUtils.convertFtToM(altFt.toFloat(), false).toDouble()
            writeParams.add(fenceAltMax)
        }

        // When both fences are off, FENCE_ALT_MAX is written as 60 converted with flag false.
        if (tbFenceDis.isChecked) {
            fenceRadius.value = UnitUtils.convertFtToM(disFt.toFloat(), false).toDouble()
            writeParams.add(fenceRadius)
        } else if (!tbFenceAltitude.isChecked) {
            fenceAltMax.value = UnitUtils.convertFtToM(60f, false).toDouble()
            writeParams.add(fenceAltMax)
        }

        // Multi-link mode takes the firmware string from aPiData, while a single drone reads it
        // from the DRONESTATUS attribute.
        val firmwareVersion: String = if (Global.isMulti) {
            aPiData.firmType
        } else {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            droneStatus.firmwareVersion
        }
        val fcVersion = aPiData.fc_version
        // This gate matches the one in readFromFc, so CLOUD_FENCE_EN is written only to firmware
        // that also has it read.
        if (firmwareVersion.contains("K++") && fcVersion >= 191030) {
            if (tbFenceRemote.isChecked) {
                cloudFenceEnable.value = 1.0
            } else {
                cloudFenceEnable.value = 0.0
            }
            writeParams.add(cloudFenceEnable)
        }

        // The action and type parameters go last and are written on every save that passes the
        // checks, even when both fences are off.
        writeParams.add(noFlyAction)
        writeParams.add(fenceAction)
        writeParams.add(fenceType)
    }

    /**
     * A getter used only for its side effects: it fills the views from the drone's parameter set
     * and returns Unit, and it does nothing if there is no drone or no parameter set.
     */
    val parameters: Unit
        get() {
            val drone = this.drone ?: return Unit
            val parameters: Parameters = ParamsUtil.getParameters(drone) ?: return Unit
            val noFlyAction = parameters.getParameter("NO_FLY_ACTION")
            val fenceType = parameters.getParameter("FENCE_TYPE")
            val fenceAltMax = parameters.getParameter("FENCE_ALT_MAX")
            val fenceRadius = parameters.getParameter("FENCE_RADIUS")
            val fenceAction = parameters.getParameter("FENCE_ACTION")
            val cloudFenceEnable = parameters.getParameter("CLOUD_FENCE_EN")

            // A missing parameter, or a value outside the known codes, leaves the matching views
            // unchanged.
            noFlyAction?.let {
                val index = it.value
                when {
                    index == 1.0 -> rbNoflyLand.isChecked = true
                    index == 2.0 -> rbNoflyHang.isChecked = true
                    index == 3.0 -> rbNoflyBack.isChecked = true
                }
            }

            // Both toggles are set from FENCE_TYPE: bit 1 is the altitude fence, bit 2 the
            // distance fence.
            fenceType?.let {
                val mode = it.value
                when {
                    mode == 0.0 -> {
                        tbFenceAltitude.isChecked = false
                        tbFenceDis.isChecked = false
                    }
                    mode == 1.0 -> {
                        tbFenceAltitude.isChecked = true
                        tbFenceDis.isChecked = false
                    }
                    mode == 2.0 -> {
                        tbFenceAltitude.isChecked = false
                        tbFenceDis.isChecked = true
                    }
                    mode == 3.0 -> {
                        tbFenceAltitude.isChecked = true
                        tbFenceDis.isChecked = true
                    }
                }
            }

            fenceAltMax?.let {
                val alt = UnitUtils.convertFtToM(it.value.toFloat(), true).toDouble()
                etFenceAltitude.setText(String.format(Locale.US, "%.2f", alt))
            }

            fenceRadius?.let {
                val dis = UnitUtils.convertFtToM(it.value.toFloat(), true).toDouble()
                etFenceDis.setText(String.format(Locale.US, "%.2f", dis))
            }

            fenceAction?.let {
                val index = it.value
                when {
                    index == 3.0 -> rbLimit.isChecked = true
                    index == 2.0 -> rbLand.isChecked = true
                    index == 1.0 -> rbBack.isChecked = true
                }
            }

            // Any value other than 1.0 counts as off, and the result is stored in AppPrefs so that
            // initFenceViews restores it next time.
            cloudFenceEnable?.let {
                val status = it.value
                if (status == 1.0) {
                    tbFenceRemote.isChecked = true
                    AppPrefs.getInstance().setFenceEnable(true)
                } else {
                    tbFenceRemote.isChecked = false
                    AppPrefs.getInstance().setFenceEnable(false)
                }
            }
            return Unit
        }

    /**
     * Does nothing unless the active link is connected. When connected, it shows the read/save row
     * and hides the first read button before it starts the read.
     */
    fun readFromFc() {
        if (Global.isMulti) {
            if (dpApp.isMultiConnected) {
                if (linearReadWrite.visibility != View.VISIBLE) {
                    linearReadWrite.visibility = View.VISIBLE
                }
                if (tvReadParams.visibility != View.GONE) {
                    tvReadParams.visibility = View.GONE
                }

                val firmType = aPiData.firmType
                val fcVersion = aPiData.fc_version
                if (firmType.contains("K++") && fcVersion >= 191030) {
                    // The contains check stops cloudFenceEnable from being appended again on every
                    // read.
                    if (!readParams.contains(cloudFenceEnable)) {
                        readParams.add(cloudFenceEnable)
                    }
                }
                ParamsUtil.readP(readParams, drone)
            }
        } else {
            if (drone.isConnected) {
                if (linearReadWrite.visibility != View.VISIBLE) {
                    linearReadWrite.visibility = View.VISIBLE
                }
                if (tvReadParams.visibility != View.GONE) {
                    tvReadParams.visibility = View.GONE
                }

                val droneStatus =
                    drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                val firmwareVersion = droneStatus.firmwareVersion
                val fcversion = aPiData.fc_version
                if (firmwareVersion.contains("K++") && fcversion >= 191030) {
                    if (!readParams.contains(cloudFenceEnable)) {
                        readParams.add(cloudFenceEnable)
                    }
                }
                ParamsUtil.readP(readParams, drone)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams, com.calmevel.android.k3aPlus.R.id.tv_read_again -> readFromFc()
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                if (drone.isConnected || dpApp.isMultiConnected) {
                    // The field is cleared before collecting so that entries from an earlier save
                    // are not written twice.
                    writeParams.clear()
                    collectWriteParams()
                    ParamsUtil.writeP(writeParams, drone)
                }
            }
            else -> {}
        }
    }
}
