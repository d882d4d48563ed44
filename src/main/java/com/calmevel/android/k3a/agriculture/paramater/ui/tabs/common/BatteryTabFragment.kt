/*
 * Provides a battery-protection settings tab that reads the flight controller's battery parameters
 * into a form, validates edits, writes them back and sends a voltage calibration. A reserve value
 * chooses between percentage-based parameters (reserve above zero) and voltage-based ones, and
 * that choice drives the labels, the parameters read, the valid ranges and the fields written. The
 * value comes from the multi-client map when Global.isMulti is set and from the drone's
 * DroneStatus otherwise. Reading goes onClick → readFromFc → updateRequiredParams →
 * ParamsUtil.readP, and the parameters getter copies loaded values into the views. Saving goes
 * onClick → collectAndValidate, which fills writeParams, → ParamsUtil.writeP, followed in voltage
 * mode by writeToMult.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_tab_battery.*
import org.britevel.services.android.impl.communication.model.Global

/**
 * Implements View.OnClickListener itself, so the three buttons wired in setListener share one
 * onClick dispatch.
 */
class BatteryTabFragment : BaseFragment(), View.OnClickListener {
    /**
     * Local Parameter holders: collectAndValidate sets their values and queues them in
     * writeParams, and requiredParams lists the ones readFromFc requests.
     */
    private val fsBattEnable = Parameter("FS_BATT_ENABLE")
    private val fsBattVoltage = Parameter("FS_BATT_VOLTAGE")
    private val fsBattWarning = Parameter("FS_BATT_WARNING")
    private val battVoltMult = Parameter("BATT_VOLT_MULT")

    /**
     * Percentage-mode counterparts, used when reserve is above zero.
     */
    private val battWarnPers = Parameter("BATT_WARN_PERS")
    private val battFsPers = Parameter("BATT_FS_PERS")


    /**
     * Starts with only FS_BATT_ENABLE, and updateRequiredParams appends the mode-specific entries.
     * Entries are only ever added, so after one read in each mode the list holds both sets.
     */
    private val requiredParams: MutableList<Parameter> = object : ArrayList<Parameter>(4) {
        init {
            add(fsBattEnable)
        }
    }
    /**
     * Rebuilt on every save: onClick clears it, then collectAndValidate appends FS_BATT_ENABLE
     * plus the two thresholds for the current mode.
     */
    private val writeParams = ArrayList<Parameter>()
    /**
     * Looks up reserve and adds the mode's parameters to requiredParams, with contains checks so
     * repeated reads add no duplicates. In multi mode, a missing map entry for Global.fcid returns
     * without changing the list.
     */
    private fun updateRequiredParams() {
        val reserve: Int
        if (Global.isMulti) {
            val mainData = dpApp.clientManager.mapData[Global.fcid] ?: return
            reserve = mainData.reserve1
        } else {
            // DroneStatus exposes the field as reverse1 and the multi-client data as reserve1;
            // both feed the same mode decision.
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            reserve = droneStatus.reverse1
        }
        // reserve > 0 uses the percentage-based parameters, otherwise the voltage-based ones
        if (reserve > 0) {
            if (!requiredParams.contains(battWarnPers)) {
                requiredParams.add(battWarnPers)
            }
            if (!requiredParams.contains(battFsPers)) {
                requiredParams.add(battFsPers)
            }
        } else {
            if (!requiredParams.contains(fsBattVoltage)) {
                requiredParams.add(fsBattVoltage)
            }
            if (!requiredParams.contains(fsBattWarning)) {
                requiredParams.add(fsBattWarning)
            }
            if (!requiredParams.contains(battVoltMult)) {
                requiredParams.add(battVoltMult)
            }
        }
    }


    /**
     * Maps the FS_BATT_ENABLE value to a spinner row: 0→0, 3→1, 6→2, 8→3. Any other value leaves
     * the current selection untouched, and collectAndValidate applies the reverse mapping.
     */
    private fun selectProtectItem(protect: Double) {
        if (protect == 0.0) {
            sp_bat.setSelection(0)
        } else if (protect == 3.0) {
            sp_bat.setSelection(1)
        } else if (protect == 6.0) {
            sp_bat.setSelection(2)
        } else if (protect == 8.0) {
            sp_bat.setSelection(3)
        }
    }

    /**
     * Fills the spinner from the PROTECTS string array, whose order has to match the row positions
     * used by selectProtectItem and collectAndValidate.
     */
    private fun setupSpinner() {
        val items = resources.getStringArray(R.array.PROTECTS)
        sp_bat.addData(items)
        // In the "right" layout variant, the protection label, rgb_out_of_control and line1 are
        // hidden.
        if (uiType == "right") {
            tvQualityP.visibility = View.GONE
            rgb_out_of_control.visibility = View.GONE
            line1.visibility = View.GONE
        }
    }

    /**
     * Reads both threshold fields and checks them against the current mode's ranges. Only when
     * every check passes does it set the parameters and queue them in writeParams. Each failure
     * shows a toast and returns with nothing added.
     */
    private fun collectAndValidate() {
        val reserve: Int
        if (Global.isMulti) {
            val mainData = dpApp.clientManager.mapData[Global.fcid] ?: return
            reserve = mainData.reserve1
        } else {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            reserve = droneStatus.reverse1
        }
        val fs = etSecondWarn.text.toString()
        val wa = etFirstWarn.text.toString()
        // Both fields must be non-blank; otherwise only the write_not_null toast is shown.
        if (!StringUtil.isTrimBlank(fs) && !StringUtil.isTrimBlank(wa)) {
            val xf = wa.toDoubleOrNull()
            val xs = fs.toDoubleOrNull()
            if (xf == null || xs == null) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                return
            }
            // Voltage mode: both thresholds must lie in 7..80. Only an out-of-range field is
            // cleared, so first 90 with second 20 clears just the first field and then rejects.
            if (reserve <= 0) {
                if (xf < 7 || xf > 80) {
                    etFirstWarn.setText("")
                }
                if (xs < 7 || xs > 80) {
                    etSecondWarn.setText("")
                }
                if (xf < 7 || xf > 80 || xs < 7 || xs > 80) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                    return
                }
            } else {
                // Percentage mode: the first warning must be 20..80 and the second 10..30. For
                // example, first 30 with second 35 clears only the second field.
                if (xf < 20 || xf > 80) {
                    etFirstWarn.setText("")
                }
                if (xs < 10 || xs > 30) {
                    etSecondWarn.setText("")
                }
                if (xf < 20 || xf > 80 || xs < 10 || xs > 30) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                    return
                }
            }
            // The first warning must be strictly above the second: 22 and 20 passes, while 25 and
            // 25 shows bat_error.
            if (xf <= xs) {
                BaseApp.toastShort(BaseApp.getResString(R.string.bat_error))
                return
            }
            // Converts the spinner row back to FS_BATT_ENABLE (0, 3, 6, 8). A position outside
            // 0..3 keeps whatever value the holder already has.
            when (sp_bat.getSelectedItemPosition()) {
                0 -> fsBattEnable.value = 0.0
                1 -> fsBattEnable.value = 3.0
                2 -> fsBattEnable.value = 6.0
                3 -> fsBattEnable.value = 8.0
            }
            writeParams.add(fsBattEnable)
            // Voltage mode stores the second field as FS_BATT_VOLTAGE and the first as
            // FS_BATT_WARNING, so 22 and 20 give FS_BATT_WARNING=22 and FS_BATT_VOLTAGE=20.
            // Percentage mode maps them the same way to BATT_WARN_PERS and BATT_FS_PERS.
            if (reserve <= 0) {
                fsBattVoltage.value = xs
                fsBattWarning.value = xf
                writeParams.add(fsBattVoltage)
                writeParams.add(fsBattWarning)
            } else {
                battFsPers.value = xs
                battWarnPers.value = xf
                writeParams.add(battFsPers)
                writeParams.add(battWarnPers)
            }

        } else {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
        }
    }

    private fun setListener() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
    }

    /**
     * Sends the measured battery voltage as a calibration, clamped to 6..80 with the field
     * rewritten to the clamped value. The text must parse, because toFloat throws
     * NumberFormatException otherwise; onClick checks this before calling.
     */
    private fun writeToMult() {
        var voltage = etMeasureBattery.text.toString().toFloat()
        if (voltage < 6) {
            etMeasureBattery.setText("6")
            voltage = 6f
        }
        if (voltage > 80) {
            etMeasureBattery.setText("80")
            voltage = 80f
        }
        // Multi mode routes calibration through clientManager for Global.fcid, and single mode
        // goes through VehicleApi on drone. Both report success, error or timeout only as toasts.
        if (Global.isMulti) {
            dpApp.clientManager.doCalibration(
                Global.fcid,
                voltage,
                object : AbstractCommandListener() {
                    public override fun onSuccess() {
                        BaseApp.toastShort(BaseApp.getResString(R.string.send_success))
                    }

                    public override fun onError(executionError: Int) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.send_fail))
                    }

                    public override fun onTimeout() {
                        BaseApp.toastShort(BaseApp.getResString(R.string.send_timeout))
                    }
                })
        } else {
            VehicleApi.getApi(drone).setCalbrationBat(voltage, object : AbstractCommandListener() {
                public override fun onSuccess() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.send_success))
                }

                public override fun onError(executionError: Int) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.send_fail))
                }

                public override fun onTimeout() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.send_timeout))
                }
            })
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_battery, container, false)
    }

    /**
     * Sets the mode labels, wires the click handlers and fills the spinner once the synthetic view
     * references exist.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setListener()
        setupSpinner()
    }

    /**
     * A getter with side effects: each access reads the loaded parameter set and copies
     * FS_BATT_ENABLE into the spinner and the thresholds into the two fields. Values are formatted
     * with two decimals in Locale.US, so 22.5 becomes 22.50. It returns silently when drone or the
     * parameter set is null.
     */
    val parameters: Unit
        get() {
            if (drone == null) {
                return
            }
            val parameters = ParamsUtil.getParameters(drone)
            if (parameters == null) {
                return
            }
            val fsBattEnable = parameters.getParameter("FS_BATT_ENABLE")
            val battWarnPers = parameters.getParameter("FS_BATT_WARNING")
            val battFsPers = parameters.getParameter("FS_BATT_VOLTAGE")

            val fsBattVoltage = parameters.getParameter("BATT_WARN_PERS")
            val fsBattWarning = parameters.getParameter("BATT_FS_PERS")
            if (fsBattEnable != null) {
                selectProtectItem(fsBattEnable.value)
            }
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            // Only the single-drone DroneStatus decides the mode here. At or below zero, the first
            // field gets FS_BATT_WARNING and the second FS_BATT_VOLTAGE; otherwise the first gets
            // BATT_WARN_PERS and the second BATT_FS_PERS, matching the write mapping.
            if (droneStatus.reverse1 <= 0) {
                if (battWarnPers != null) {
                    val wa = String.format(Locale.US, "%.2f", battWarnPers.value)
                    etFirstWarn.setText(wa)
                }
                if (battFsPers != null) {
                    val wa = String.format(Locale.US, "%.2f", battFsPers.value)
                    etSecondWarn.setText(wa)
                }
            } else {
                if (fsBattVoltage != null) {
                    val wa = String.format(Locale.US, "%.2f", fsBattVoltage.value)
                    etFirstWarn.setText(wa)
                }
                if (fsBattWarning != null) {
                    val wa = String.format(Locale.US, "%.2f", fsBattWarning.value)
                    etSecondWarn.setText(wa)
                }
            }
        }

    /**
     * Relabels the form for the mode. A reverse1 above zero shows percentage wording with 20-80%
     * and 10-30% hints, and hides the measurement input, title and notice. Otherwise it shows
     * voltage wording with 7-80V hints and makes those views visible.
     */
    fun initViews() {
        if (drone == null) {
            return
        }
        val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        if (droneStatus.reverse1 > 0) {
            tvQualityP!!.text = getString(R.string.low_quality)
            tvWarnP.text = getString(R.string.alarm_quality)
            tvFsP.text = getString(R.string.first_quality)
            tvFshint.text = "(20-80%)"
            tvSeQ.text = getString(R.string.second_quality)
            tvSeH.text = "(10-30%)"
            tvCal.text = getString(R.string.voltage_calibration_smart)
            etMeasureBattery.setVisibility(View.INVISIBLE)
            tv_title.visibility = View.INVISIBLE
            tv_notice.visibility = View.INVISIBLE
        } else {
            tvQualityP!!.text = getString(R.string.low_voltage_protect)
            tvWarnP.text = getString(R.string.alarm_voltage)
            tvFsP.text = getString(R.string.level_voltage)
            tvFshint.text = "(7-80V)"
            tvSeQ.text = getString(R.string.secondary_voltage)
            tvSeH.text = "(7-80V)"
            tvCal.text = getString(R.string.voltage_calibration)
            etMeasureBattery.setVisibility(View.VISIBLE)
            tv_title.visibility = View.VISIBLE
            tv_notice.visibility = View.VISIBLE
        }
    }

    /**
     * Both read buttons call readFromFc, and saving needs either a single-drone or a multi
     * connection.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams, com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                if (!drone.isConnected && !dpApp.isMultiConnected) {
                    return
                }
                // Cleared first so values from an earlier save are not sent again. If
                // collectAndValidate rejects the input, the list reaches writeP empty.
                writeParams.clear()
                collectAndValidate()
                ParamsUtil.writeP(writeParams, drone)
                val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                // Calibration is only attempted in voltage mode and only when the measurement
                // field is non-blank. For example, 5 is rewritten as 7 and 95 as 80 before
                // writeToMult reads the field.
                if (droneStatus.reverse1 <= 0) {
                    val voltage = etMeasureBattery.text.toString()
                    if (!StringUtil.isTrimBlank(voltage)) {
                        val v = voltage.toDoubleOrNull()
                        if (v == null) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                            return
                        }
                        if (v < 7) {
                            etMeasureBattery.setText("7")
                        }
                        if (v > 80) {
                            etMeasureBattery.setText("80")
                        }
                        writeToMult()
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a connection. Otherwise it shows the read/write bar, hides the initial
     * read button, refreshes requiredParams for the current mode and asks ParamsUtil to fetch
     * them.
     */
    fun readFromFc() {
        if (!drone.isConnected && !dpApp.isMultiConnected) {
            return
        }
        if (linearReadWrite.visibility != View.VISIBLE) {
            linearReadWrite.visibility = View.VISIBLE
        }
        if (tvReadParams.visibility != View.GONE) {
            tvReadParams.visibility = View.GONE
        }
        updateRequiredParams()
        ParamsUtil.readP(requiredParams, drone)
    }

    /**
     * Shows the live battery voltage in tvBat. Voltage mode uses the reported voltage directly,
     * and percentage mode uses SmartStatus.vol divided by 100.
     */
    fun showBatt() {
        if (Global.isMulti) {
            val multiDatas = dpApp.clientManager.mapData
            val smartStatusMap = dpApp.clientManager.mapSmart
            val mainData = multiDatas[Global.fcid]
            val smartStatus = smartStatusMap[Global.fcid]
            if (mainData != null) {
                if (mainData.reserve1 <= 0) {
                    val volt = mainData.battery_voltage
                    tvBat.text = String.format(Locale.US, getString(R.string.volt_params), volt)
                } else {
                    if (smartStatus != null) {
                        // vol is narrowed to a signed 16-bit Short before scaling, so 4850 gives
                        // 48.5. In multi mode nothing is shown when the smart entry is missing.
                        val s = smartStatus.vol.toShort()
                        val volt = s / 100.0f
                        tvBat.text = String.format(Locale.US, getString(R.string.volt_params), volt)
                    }
                }
            }
        } else {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            if (droneStatus.reverse1 <= 0) {
                val volt = droneStatus.volt
                tvBat.text = String.format(Locale.US, getString(R.string.volt_params), volt)
            } else {
                val smartStatus = drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS")
                val s = smartStatus.vol.toShort()
                val volt = s / 100.0f
                tvBat.text = String.format(Locale.US, getString(R.string.volt_params), volt)
            }
        }
    }
}
