/*
 * Lets the user view, change and save a connected drone's spray parameters, and run a pump
 * calibration dialog. Reading asks the flight controller for parameterList. The parameters getter
 * copies whatever the PARAMETERS attribute holds into the radio buttons and toggles. Saving turns
 * the controls back into values through writeToDrone and writes them. The Parameter fields are
 * long-lived objects held by both the read and write lists, so a value set for one write stays
 * until overwritten. The dialog's K1/K2 buttons write SPRAY_MAUAL_PWM and set current_selection,
 * which the getter passes to startSprayCalbration; deliverStatus closes the dialog on a status
 * change.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.Global

class SprayTabFragment : BaseFragment(), View.OnClickListener {
    private var setTaskTwoDialog: UniDialog? = null
    /**
     * Last dose parsed in writeParams. The stop button sends it as stored, while the parameters
     * getter first converts it with convertGalToL(..., false).
     */
    var dose_value = 0f
    /**
     * Holds the current_battery value from the previous deliverStatus call, starting at 0, so a
     * change from 1 to 2 can be detected.
     */
    private var end_status = 0
    /**
     * Passed as the last argument of startSprayCalbration in the parameters getter. It is set to 1
     * when a single-mode dialog opens, and to 3 after K1 or 4 after K2 in double mode. Opening a
     * double-mode dialog does not reset it, so it keeps its old value until K1 or K2 is tapped.
     */
    var current_selection = 0
    var parameterFS_LIQ_ENABLE: Parameter = Parameter("FS_LIQ_ENABLE")
    var parameterSPRAY_FLOWVEL_EN: Parameter = Parameter("SPRAY_FLOWVEL_EN")
    var parameterSPRAY_PUMP_TYPE: Parameter = Parameter("SPRAY_PUMP_TYPE")
    var parameterSPRAY_MAUAL_PWM: Parameter = Parameter("SPRAY_MAUAL_PWM")
    var parameterSPRAY_AUTO_PUMP: Parameter = Parameter("SPRAY_AUTO_PUMP")
    var parameterLSF_TYPE: Parameter = Parameter("LSF_TYPE")
    var parameterLIQUID_TYPE: Parameter = Parameter("LIQUID_TYPE")
    /**
     * Parameters requested by readFromFc. It starts with three entries, and readFromFc may append
     * SPRAY_AUTO_PUMP and LSF_TYPE once each; nothing removes them afterwards. SPRAY_MAUAL_PWM and
     * SPRAY_FLOWVEL_EN are never requested through it.
     */
    private val parameterList = object : ArrayList<Parameter>(3) {
        init {
            add(parameterFS_LIQ_ENABLE)
            add(parameterSPRAY_PUMP_TYPE)
            add(parameterLIQUID_TYPE)
        }
    }
    /**
     * Outgoing write list shared by the save button and writeParams; each clears it before filling
     * it.
     */
    private val params_send: MutableList<Parameter> = ArrayList()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_spray, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_calbration).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_read_params).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both read buttons run the same request.
            R.id.tv_read_params, R.id.tv_read_again -> readFromFc()
            // Calibration and saving do nothing while disconnected; reading checks the connection
            // itself inside readFromFc.
            R.id.tv_calbration -> if (drone.isConnected) {
                showSetSprayDialog()
            }
            R.id.tv_save_params -> if (drone.isConnected) {
                // Cleared first because writeToDrone only appends, and writeParams may have left
                // SPRAY_MAUAL_PWM in the list.
                params_send.clear()
                writeToDrone()
                VehicleApi.getApi(drone).writeParameters(Parameters().apply {
                    parametersList = params_send
                })
            }
        }
    }

    fun readFromFc() {
        if (drone != null && drone.isConnected) {
            // Shows the read/write row and hides the first read button, touching each view only
            // when its visibility differs.
            if (view!!.findViewById<LinearLayout>(R.id.linear_read_write).visibility != View.VISIBLE) {
                view!!.findViewById<LinearLayout>(R.id.linear_read_write).visibility = View.VISIBLE
            }
            if (view!!.findViewById<TextView>(R.id.tv_read_params).visibility != View.GONE) {
                view!!.findViewById<TextView>(R.id.tv_read_params).visibility = View.GONE
            }
            val status = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            val firmware_version = status.firmwareVersion
            val fc_version = aPiData.fc_version
            // && binds tighter than ||, so the test is (K++ above 190617) or (K3A at or above
            // 190620). For example, K++ at 190617 is skipped and K++ at 190618 is added. The
            // contains check keeps repeated reads from adding the same Parameter twice.
            if ((firmware_version.contains("K++")
                            && fc_version > 190617
                            || firmware_version.contains("K3A")
                            && fc_version >= 190620)
                    && !parameterList.contains(parameterSPRAY_AUTO_PUMP)) {
                parameterList.add(parameterSPRAY_AUTO_PUMP)
            }
            // Only firmware containing K++ at 200211 or later requests LSF_TYPE; a K3A string
            // alone never does.
            if ((firmware_version.contains("K++")
                            && fc_version >= 200211)
                    && !parameterList.contains(parameterLSF_TYPE)) {
                parameterList.add(parameterLSF_TYPE)
            }
            // Only sends the request; the UI is updated separately by the parameters getter from
            // the PARAMETERS attribute.
            VehicleApi.getApi(drone).readParameters(Parameters().apply {
                parametersList = parameterList
            })
        }
    }

    private fun showSetSprayDialog() {
        // Returns early because the dialog and its drawables need a context.
        if (context == null) {
            return
        }
        // The tab's single/double choice decides whether K2 is shown and how K1 is styled and
        // labelled.
        val isDouble = view!!.findViewById<RadioButton>(R.id.rb_spray_double).isChecked
        val context = context
        setTaskTwoDialog = UniDialog(context!!, R.layout.view_spray_calibration)
        // With both cancel paths disabled, the dialog closes only through the stop button's
        // success callback or deliverStatus.
        setTaskTwoDialog!!.setCanceledOnTouchOutside(false)
        setTaskTwoDialog!!.setCancelable(false)
        val taskStatus = drone.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
        val spraying_pwm = taskStatus.spraying_pwm
        val mEtDose = setTaskTwoDialog!!.findViewById<EditText>(R.id.et_total_dose)
        //设置提示
        mEtDose.hint = UnitUtils.convertLToGalHint(5.0, 50.0)
        val tvK1 = setTaskTwoDialog!!.findViewById<TextView>(R.id.dialog_tv_k1)
        val tvK2 = setTaskTwoDialog!!.findViewById<TextView>(R.id.dialog_tv_k2)
        if (isDouble) {
            tvK2.visibility = View.VISIBLE
            tvK1.background = ContextCompat.getDrawable(context!!, R.drawable.btn_selector_center)
            tvK1.text = "K1"
        } else {
            current_selection = 1
            tvK2.visibility = View.GONE
            tvK1.background = ContextCompat.getDrawable(context!!, R.drawable.btn_selector_right_3dp)
            tvK1.text = this.getString(R.string.start)
        }
        val mSeekPwm = setTaskTwoDialog!!.findViewById<SeekBar>(R.id.seek_pump_pwm)
        val mTvPwm = setTaskTwoDialog!!.findViewById<TextView>(R.id.tv_pum_pwm)
        // The slider starts at the pump PWM reported in TASK_STATUS.
        mSeekPwm.progress = spraying_pwm.toInt()
        mTvPwm.text = spraying_pwm.toString() + "%"
        mSeekPwm.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mTvPwm.text = progress.toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mTvPwm.text = seekBar.progress.toString() + "%"
            }
        })

        // In double mode, K1 sets current_selection to 3 even when writeParams rejected the input
        // and returned early. In single mode it stays at the 1 set on opening.
        tvK1.setOnClickListener {
            writeParams(mEtDose, mSeekPwm)
            if (isDouble) {
                current_selection = 3
            }
        }
        // K2 sets selection 4 whether or not writeParams accepted the dose.
        tvK2.setOnClickListener {
            writeParams(mEtDose, mSeekPwm)
            current_selection = 4
        }
        setTaskTwoDialog!!.findViewById<View>(R.id.dialog_tv_stop).setOnClickListener {
            // Sends the stored dose with 0 as the selection. Only success closes the dialog; error
            // and timeout show a toast and leave it open.
            VehicleApi.getApi(drone).startSprayCalbration(object : AbstractCommandListener() {
                override fun onSuccess() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_2))
                    setTaskTwoDialog!!.dismiss()
                }

                override fun onError(executionError: Int) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_4))
                }

                override fun onTimeout() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_6))
                }
            }, dose_value, 0)
        }
        setTaskTwoDialog!!.show()
    }

    private fun writeParams(mEtDose: EditText, mSeekPwm: SeekBar) {
        // Input is accepted only when it is non-empty and numeric, the reported current_battery is
        // not 1, and the dose lies within the converted limits. Each failure shows a toast and
        // writes nothing.
        val doseValueStr = mEtDose.text.toString().trim()
        if (TextUtils.isEmpty(doseValueStr)) {
            BaseApp.toastShort(R.string.write_not_null)
            return
        }
        // Stored before the battery and range checks, so a rejected entry still replaces the dose
        // that the stop button and the parameters getter use. Text that is not a number is
        // rejected without changing the dose.
        val parsedDose = doseValueStr.toFloatOrNull()
        if (parsedDose == null) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        dose_value = parsedDose
        val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        // A current_battery of 1 blocks the write; deliverStatus treats the step from 1 to 2 as
        // the moment to close the dialog.
        if (droneStatus.current_battery == 1) {
            BaseApp.toastShort(R.string.spray_7)
            return
        }
        // The limits come from 5.0 and 50.0 through convertGalToL, the same pair used for the
        // field's hint.
        val min = UnitUtils.convertGalToL(5.0, true)
        val max = UnitUtils.convertGalToL(50.0, true)
        if (dose_value < min || dose_value > max) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        // Only the slider PWM is written here; the dose stays in dose_value for a later
        // startSprayCalbration call.
        val pwm = mSeekPwm.progress
        params_send.clear()
        parameterSPRAY_MAUAL_PWM.value = pwm.toDouble()
        params_send.add(parameterSPRAY_MAUAL_PWM)
        VehicleApi.getApi(drone).writeParameters(Parameters().apply {
            parametersList = params_send
        })
    }

    private fun writeToDrone() {
        // If neither liquid-type radio is checked, LIQUID_TYPE keeps the value it last held,
        // because the Parameter objects are fields. FS_LIQ_ENABLE below behaves the same way.
        if (view!!.findViewById<RadioButton>(R.id.rb_type_none).isChecked) {
            parameterLIQUID_TYPE.value = 0.0
        } else if (view!!.findViewById<RadioButton>(R.id.rb_type_switch).isChecked) {
            parameterLIQUID_TYPE.value = 2.0
        }
        // Toggle on maps to pump type 2 and off to 1, matching the reverse mapping in the
        // parameters getter.
        if (view!!.findViewById<ToggleButton>(R.id.tb_spray_type).isChecked) {
            parameterSPRAY_PUMP_TYPE.value = 2.0
        } else {
            parameterSPRAY_PUMP_TYPE.value = 1.0
        }

        // The radios map to values as close 0, back 3, hang 5 and hang_land 7; the getter maps the
        // same four values back.
        if (view!!.findViewById<RadioButton>(R.id.rb_close).isChecked) {
            parameterFS_LIQ_ENABLE.value = 0.0
        } else if (view!!.findViewById<RadioButton>(R.id.rb_back).isChecked) {
            parameterFS_LIQ_ENABLE.value = 3.0
        } else if (view!!.findViewById<RadioButton>(R.id.rb_hang).isChecked) {
            parameterFS_LIQ_ENABLE.value = 5.0
        } else if (view!!.findViewById<RadioButton>(R.id.rb_hang_land).isChecked) {
            parameterFS_LIQ_ENABLE.value = 7.0
        }
        val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val firmware_version = droneStatus.firmwareVersion
        val fc_version = aPiData.fc_version
        // Uses the same version gate as readFromFc, so SPRAY_AUTO_PUMP is written only to firmware
        // it is also read from.
        if (firmware_version.contains("K++") && fc_version > 190617 || firmware_version.contains("K3A") && fc_version >= 190620) {
            if (view!!.findViewById<ToggleButton>(R.id.tb_spray_auto).isChecked) {
                parameterSPRAY_AUTO_PUMP.value = 1.0
            } else {
                parameterSPRAY_AUTO_PUMP.value = 0.0
            }
            params_send.add(parameterSPRAY_AUTO_PUMP)
        }
        if ((firmware_version.contains("K++") && fc_version >= 200211)) {
            // If neither single nor double is checked, LSF_TYPE is still sent with its previous
            // value.
            if (view!!.findViewById<RadioButton>(R.id.rb_spray_single).isChecked) {
                parameterLSF_TYPE.value = 1.0
            }
            if (view!!.findViewById<RadioButton>(R.id.rb_spray_double).isChecked) {
                parameterLSF_TYPE.value = 2.0
            }
            params_send.add(parameterLSF_TYPE)
        }
        // Sent only when the flight controller has reported it, and then with the reported value.
        val flowvel = drone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")?.getParameter("SPRAY_FLOWVEL_EN")
        if (flowvel != null) {
            parameterSPRAY_FLOWVEL_EN.value = flowvel.value
            params_send.add(parameterSPRAY_FLOWVEL_EN)
        }
        // These three are always appended last, after any version-gated entries and
        // SPRAY_FLOWVEL_EN.
        params_send.add(parameterFS_LIQ_ENABLE)
        params_send.add(parameterSPRAY_PUMP_TYPE)
        params_send.add(parameterLIQUID_TYPE)
    }

    fun deliverStatus(status: DroneStatus) {
        val current_battery = status.current_battery
        // Dismisses only on a change from 1 in the previous status to 2 in this one. A sequence of
        // 1 then 2 closes the dialog, while 2 then 2 or 0 then 2 does not. end_status is updated
        // on every call, even when no dialog exists.
        if (current_battery == 2 && end_status == 1 && setTaskTwoDialog != null) {
            setTaskTwoDialog!!.dismiss()
        }
        end_status = current_battery
    }

    // Applies the parameters read from the flight controller to the UI
    val parameters: Unit
        get() {
            // Evaluating this property has side effects: it may start a calibration and then syncs
            // each control. It does nothing if the drone or its PARAMETERS attribute is null.
            if (drone != null) {
                val parameters = drone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS") ?: return
                val fs_liq = parameters.getParameter("FS_LIQ_ENABLE")
                val spray_pump_type = parameters.getParameter("SPRAY_PUMP_TYPE")
                val spray_maual_pwm = parameters.getParameter("SPRAY_MAUAL_PWM")
                val spray_auto_pump = parameters.getParameter("SPRAY_AUTO_PUMP")
                val lsf_type = parameters.getParameter("LSF_TYPE")
                val liquid_type = parameters.getParameter("LIQUID_TYPE")
                // Fires on any evaluation where SPRAY_MAUAL_PWM is present and Global.isParams
                // holds. It uses whatever current_selection and dose_value hold at that moment.
                if (spray_maual_pwm != null && Global.isParams) {
                    val f = UnitUtils.convertGalToL(dose_value.toDouble(), false).toFloat()
                    VehicleApi.getApi(drone).startSprayCalbration(object : AbstractCommandListener() {
                        override fun onSuccess() {
                            BaseApp.toastShort(BaseApp.getResString(R.string.spray_1))
                        }

                        override fun onError(executionError: Int) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.spray_3))
                        }

                        override fun onTimeout() {
                            BaseApp.toastShort(BaseApp.getResString(R.string.spray_5))
                        }
                    }, f, current_selection)
                }
                // Each block below changes its control only for the values it recognises. Any
                // other value, or a missing parameter, leaves the control as it was.
                if (liquid_type != null) {
                    val value = liquid_type.value
                    if (value == 0.0) {
                        view!!.findViewById<RadioButton>(R.id.rb_type_none).isChecked = true
                    } else if (value == 2.0) {
                        view!!.findViewById<RadioButton>(R.id.rb_type_switch).isChecked = true
                    }
                }
                if (lsf_type != null) {
                    val value = lsf_type.value
                    if (value == 1.0) {
                        view!!.findViewById<RadioButton>(R.id.rb_spray_single).isChecked = true
                    } else if (value == 2.0) {
                        view!!.findViewById<RadioButton>(R.id.rb_spray_double).isChecked = true
                    }
                }
                if (spray_pump_type != null) {
                    val value = spray_pump_type.value
                    if (value == 1.0) {
                        view!!.findViewById<ToggleButton>(R.id.tb_spray_type).isChecked = false
                    } else if (value == 2.0) {
                        view!!.findViewById<ToggleButton>(R.id.tb_spray_type).isChecked = true
                    }
                }
                if (fs_liq != null) {
                    val value = fs_liq.value
                    if (value == 0.0) { //关闭
                        view!!.findViewById<RadioButton>(R.id.rb_close).isChecked = true
                    } else if (value == 3.0) {
                        view!!.findViewById<RadioButton>(R.id.rb_back).isChecked = true
                    } else if (value == 5.0) {
                        view!!.findViewById<RadioButton>(R.id.rb_hang).isChecked = true
                    } else if (value == 7.0) {
                        view!!.findViewById<RadioButton>(R.id.rb_hang_land).isChecked = true
                    }
                }
                if (spray_auto_pump != null) {
                    val value = spray_auto_pump.value
                    if (value == 0.0) {
                        view!!.findViewById<ToggleButton>(R.id.tb_spray_auto).isChecked = false
                    } else if (value == 1.0) {
                        view!!.findViewById<ToggleButton>(R.id.tb_spray_auto).isChecked = true
                    }
                }
            }
        }
}
