/*
 * Shows spray settings from the flight controller in radio buttons, spinners and a switch, and
 * writes them back. readFromFc adds parameters to parameterList by firmware type and version, then
 * calls ParamsUtil.readP. Reading the parameters property copies the values ParamsUtil holds back
 * into the controls. Saving runs collectSprayParams to fill the Parameter fields and
 * pendingWriteList, then calls ParamsUtil.writeP. A calibration dialog sets a pump PWM and a dose
 * and records dose_value and current_selection for the calibration commands. deliverStatus closes
 * the dialog when the battery state goes from 1 to 2.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.calmevel.android.k3a.view.signal.JISpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener
import org.britevel.services.android.impl.communication.model.Global

/**
 * Pix 喷洒设置fragment
 */

class SprayTabFragment : BaseFragment(), View.OnClickListener {
    /**
     * showSetSprayDialog creates a new dialog on each call. The calibration success callback and
     * deliverStatus dismiss whichever dialog this field holds at that moment.
     * onStartCalibrationClick reads it with !!, so it relies on the dialog having been opened
     * first.
     */
    private var calibrationDialog: UniDialog? = null
    /**
     * Holds the dose last accepted by applyDose, in the unit the user typed, and is 0 until a dose
     * passes the checks. Both calibration calls convert it with UnitUtils.convertGalToL(...,
     * false) before sending.
     */
    var dose_value = 0f
    /**
     * The parameters getter passes this channel code as the last argument of startSprayCalbration.
     * It is 1 in single mode (set when the dialog opens), 3 after K1 in double mode and 4 after
     * K2.
     */
    var current_selection = 0
    /**
     * These Parameter instances are reused across saves: collectSprayParams overwrites their
     * values and adds the same objects to pendingWriteList.
     */
    var parameterFS_LIQ_ENABLE = Parameter("FS_LIQ_ENABLE")

    // 定义一系列 Parameter，对应飞控里喷洒参数
    var parameterSPRAY_FLOWVEL_EN = Parameter("SPRAY_FLOWVEL_EN")
    var parameterSPRAY_PUMP_TYPE = Parameter("SPRAY_PUMP_TYPE")
    var parameterWPNAV_PUMP_TYPE = Parameter("WPNAV_PUMP_TYPE")
    var parameterSPRAY_MAUAL_PWM = Parameter("SPRAY_MAUAL_PWM")
    var parameterSPRAY_AUTO_PUMP = Parameter("SPRAY_AUTO_PUMP")
    var parameterLSF_TYPE = Parameter("LSF_TYPE")
    var parameterLIQUID_TYPE = Parameter("LIQUID_TYPE")


    // 参数集合：用于读取时批量操作
    private val parameterList: MutableList<Parameter> = object : ArrayList<Parameter>(3) {
        init {
            add(parameterFS_LIQ_ENABLE)
            add(parameterSPRAY_PUMP_TYPE)
            add(parameterLIQUID_TYPE)
        }
    }
    // 待写入参数集合：只用于写入飞控
    private val pendingWriteList = mutableListOf<Parameter>()

    /**
     * 把喷洒界面上所见的控件值填到 Parameter 并加入待写入集合
     */
    private fun collectSprayParams() {
        // 1) LIQUID_TYPE
        if (requireView().findViewById<RadioButton>(R.id.rb_type_none).isChecked) {
            // If neither radio button is checked, LIQUID_TYPE keeps its previous value and is
            // still added in step 8.
            parameterLIQUID_TYPE.value = 0.0
        } else if (requireView().findViewById<RadioButton>(R.id.rb_type_switch).isChecked) {
            parameterLIQUID_TYPE.value = 2.0
        }

        // 2) SPRAY_PUMP_TYPE & WPNAV_PUMP_TYPE
        when (requireView().findViewById<JISpinner>(R.id.spPump).selectedItemPosition) {
            // Maps spinner positions 0, 1, 2, 3 to pump codes 1, 2, 7, 8, and gives both pump
            // parameters the same code. Any other position leaves both unchanged. The parameters
            // getter applies the reverse mapping.
            0 -> {
                parameterSPRAY_PUMP_TYPE.value = 1.0
                parameterWPNAV_PUMP_TYPE.value = 1.0
            }
            1 -> {
                parameterSPRAY_PUMP_TYPE.value = 2.0
                parameterWPNAV_PUMP_TYPE.value = 2.0
            }
            2 -> {
                parameterSPRAY_PUMP_TYPE.value = 7.0
                parameterWPNAV_PUMP_TYPE.value = 7.0
            }
            3 -> {
                parameterSPRAY_PUMP_TYPE.value = 8.0
                parameterWPNAV_PUMP_TYPE.value = 8.0
            }
        }

        // 3) FS_LIQ_ENABLE
        when (requireView().findViewById<SimpleColorSpinner>(R.id.sp_spray).selectedItemPosition) {
            // Maps positions 0 to 3 to codes 0, 3, 5 and 7. For example, position 2 writes 5, and
            // reading 5 back selects position 2 again.
            0 -> parameterFS_LIQ_ENABLE.value = 0.0
            1 -> parameterFS_LIQ_ENABLE.value = 3.0
            2 -> parameterFS_LIQ_ENABLE.value = 5.0
            3 -> parameterFS_LIQ_ENABLE.value = 7.0
        }

        // 4) 固件版本 + pix版本判断
        val firmVersion =
            if (Global.isMulti) aPiData.firmType else (
                drone.getAttribute(
                    "com.raltatix.services.android.lib.attribute.DRONESTATUS",
                ) as DroneStatus
                ).firmwareVersion
        // In multi mode the firmware string comes from aPiData, otherwise from the drone's
        // DRONESTATUS attribute. fc_version is compared as a plain number. For example, K3A
        // firmware at 190620 qualifies for SPRAY_AUTO_PUMP, but not for LSF_TYPE or
        // WPNAV_PUMP_TYPE, which need K++.
        val version = aPiData.fc_version

        // 5) SPRAY_AUTO_PUMP
        //    仅当 K++ 且 version > 190617 或 K3A 且 version >= 190620 才要写
        if ((firmVersion.contains("K++") && version > 190617) ||
            (firmVersion.contains("K3A") && version >= 190620)
        ) {
            val tbSprayAuto = requireView().findViewById<SwitchCompat>(R.id.tb_spray_auto)

            if (tbSprayAuto.isChecked) {
                parameterSPRAY_AUTO_PUMP.value = 1.0
            } else {
                parameterSPRAY_AUTO_PUMP.value = 0.0
            }
            // The SPRAY_AUTO_PUMP, LSF_TYPE and WPNAV_PUMP_TYPE gates here are the same as in
            // readFromFc. A parameter is only written on firmware where it is also requested.
            pendingWriteList.add(parameterSPRAY_AUTO_PUMP)
        }

        // 6) LSF_TYPE
        //    当 K++ 且 version >= 200211 才能写
        if (firmVersion.contains("K++") && version >= 200211) {
            if (requireView().findViewById<RadioButton>(R.id.rb_spray_single).isChecked) {
                parameterLSF_TYPE.value = 1.0
            }
            if (requireView().findViewById<RadioButton>(R.id.rb_spray_double).isChecked) {
                parameterLSF_TYPE.value = 2.0
            }
            // If neither the single nor the double button is checked, LSF_TYPE keeps its prior
            // value but is still added.
            pendingWriteList.add(parameterLSF_TYPE)
        }

        // 7) SPRAY_FLOWVEL_EN: no control here, so it is sent only when the flight controller has
        //    reported it, and then with the reported value.
        val flowvel = ParamsUtil.getParameters(drone)?.getParameter("SPRAY_FLOWVEL_EN")
        if (flowvel != null) {
            parameterSPRAY_FLOWVEL_EN.value = flowvel.value
            pendingWriteList.add(parameterSPRAY_FLOWVEL_EN)
        }
        // WPNAV_PUMP_TYPE already got its value in step 2. It is sent only on K++ firmware at
        // 210330 or later.
        if (firmVersion.contains("K++") && version >= 210330) {
            pendingWriteList.add(parameterWPNAV_PUMP_TYPE)
        }

        // 8) 剩余的常用参数也加入
        pendingWriteList.add(parameterFS_LIQ_ENABLE)
        pendingWriteList.add(parameterSPRAY_PUMP_TYPE)
        pendingWriteList.add(parameterLIQUID_TYPE)
    }

    /**
     * Handler for the K1 button. It applies the dose and PWM and, in double mode, selects channel
     * 3. In single mode current_selection stays at the 1 set when the dialog opened.
     */
    private fun onDoseConfirmClick(fragment: SprayTabFragment, text: EditText, bar: SeekBar, isDouble: Boolean, v: View) = fragment.run {
        applyDose(text, bar)
        if (isDouble) {
            current_selection = 3
        }
    }

    /**
     * 填充喷洒选项，并根据 uiType 隐藏某些界面元素
     */
    private fun initViews() {
        // Fills the fail-safe spinner from R.array.PROTECTS. Its entry order must match positions
        // 0 to 3, which map to FS_LIQ_ENABLE codes 0, 3, 5 and 7.
        val stringArray = resources.getStringArray(R.array.PROTECTS)
        requireView().findViewById<SimpleColorSpinner>(R.id.sp_spray).addData(stringArray)
        // When uiType is "right", hides the flow action row, both flow type groups, the auto-pump
        // row and their divider lines.
        if (uiType == "right") {
            requireView().findViewById<TextView>(R.id.flowActionTitle).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rgb_action).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.flowTypeTitle).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.flowType).visibility = View.GONE
            requireView().findViewById<View>(R.id.line1).visibility = View.GONE
            requireView().findViewById<View>(R.id.line2).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.flowType2Title).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.flowType2).visibility = View.GONE
            requireView().findViewById<View>(R.id.line4).visibility = View.GONE

            requireView().findViewById<RelativeLayout>(R.id.flowAuto).visibility = View.GONE
            requireView().findViewById<View>(R.id.line5).visibility = View.GONE
        }
    }

    /**
     * Handler for the K2 button, which is visible only in double mode. It applies the dose and
     * PWM, then selects channel 4.
     */
    private fun onDoseConfirmSingleClick(fragment: SprayTabFragment, text: EditText, bar: SeekBar, v: View) = fragment.run {
        applyDose(text, bar)
        current_selection = 4
    }

    /**
     * Starts spray calibration with the stored dose_value converted by convertGalToL(..., false)
     * and a fixed channel argument of 0. Only success dismisses the dialog; an error or timeout
     * shows a toast and leaves it open.
     */
    private fun onStartCalibrationClick(fragment: SprayTabFragment, v: View) = fragment.run {
        // 执行校准
        VehicleApi.getApi(drone).startSprayCalbration(
            object : AbstractCommandListener() {
                override fun onSuccess() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_2))
                    calibrationDialog!!.dismiss()
                }

                override fun onError(executionError: Int) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_4))
                }

                override fun onTimeout() {
                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_6))
                }
            },
            UnitUtils.convertGalToL(dose_value.toDouble(), false).toFloat(),
            0
        )
    }

    /**
     * 给底部几个按钮添加点击事件
     */
    private fun setListener() {
        // All four buttons go to onClick, which dispatches on the view id.
        requireView().findViewById<TextView>(R.id.tv_calbration).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * 对话框里点击确认后，写入喷洒剂量PWM等
     */
    private fun applyDose(text: EditText, bar: SeekBar) {
        // Checks run in this order: empty text, text that is not a number, battery state 1, then
        // the range. Any failure shows a toast and returns before dose_value or SPRAY_MAUAL_PWM is
        // touched.
        val inputPwm = text.text.toString().trim()
        if (TextUtils.isEmpty(inputPwm)) {
            BaseApp.toastShort(R.string.write_not_null)
            return
        }
        // dose_value is only stored after the battery and range checks pass.
        val dose = inputPwm.toFloatOrNull()
        if (dose == null) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }

        val batState = (drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus).current_battery
        // Refuses a dose while current_battery is 1. deliverStatus also treats 1 as the state
        // before closing the dialog.
        if (batState == 1) {
            BaseApp.toastShort(R.string.spray_7)
            return
        }
        // The bounds are 5 and 50 passed through convertGalToL(..., true), the same 5 and 50 used
        // for the input hint in showSetSprayDialog.
        val volMin = UnitUtils.convertGalToL(5.0, true)
        val volMax = UnitUtils.convertGalToL(50.0, true)
        if (dose < volMin || dose > volMax) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        dose_value = dose

        // Writes only the seek-bar progress, as SPRAY_MAUAL_PWM. Clearing the list first discards
        // anything a save left there. The dose is not written to the flight controller here; it is
        // kept for the calibration calls.
        val pwm = bar.progress
        // 写 SPRAY_MAUAL_PWM
        pendingWriteList.clear()
        parameterSPRAY_MAUAL_PWM.value = pwm.toDouble()
        pendingWriteList.add(parameterSPRAY_MAUAL_PWM)
        ParamsUtil.writeP(pendingWriteList, drone)
    }

    /**
     * 用已读取的参数刷新界面，必要时下发喷洒校准
     */
    val parameters: Unit
         get() {
            // Reading the parameters property refreshes the controls from the values ParamsUtil
            // holds for the drone. It returns nothing, and changes nothing when there is no drone
            // or no stored parameter set.
            if (drone == null) return
            val parameters = ParamsUtil.getParameters(drone)

            if (parameters != null) {
                val parameterFS_LIQ_ENABLE = parameters.getParameter("FS_LIQ_ENABLE")
                val parameterSPRAY_PUMP_TYPE = parameters.getParameter("SPRAY_PUMP_TYPE")
                val parameterSPRAY_MAUAL_PWM = parameters.getParameter("SPRAY_MAUAL_PWM")
                val parameterSPRAY_AUTO_PUMP = parameters.getParameter("SPRAY_AUTO_PUMP")

                val parameterLSF_TYPE = parameters.getParameter("LSF_TYPE")

                val parameterLIQUID_TYPE = parameters.getParameter("LIQUID_TYPE")
                // When SPRAY_MAUAL_PWM is present and Global.isParams is set, each read of this
                // property also starts spray calibration with the converted dose_value and
                // current_selection. Reading it twice sends the command twice.
                if (parameterSPRAY_MAUAL_PWM != null) {
                    if (Global.isParams) {
                        val pwm =
                            UnitUtils.convertGalToL(dose_value.toDouble(), false).toFloat()
                        VehicleApi.getApi(drone).startSprayCalbration(
                            object : AbstractCommandListener() {
                                override fun onSuccess() {
                                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_1))
                                }

                                override fun onError(executionError: Int) {
                                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_3))
                                }

                                override fun onTimeout() {
                                    BaseApp.toastShort(BaseApp.getResString(R.string.spray_5))
                                }
                            },
                            pwm,
                            current_selection
                        )
                    }
                }
                // In this and the checks below, a null parameter or a code outside the known set
                // leaves the control as it was.
                if (parameterLIQUID_TYPE != null) {
                    if (parameterLIQUID_TYPE.value == 0.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_type_none).isChecked = true
                    } else if (parameterLIQUID_TYPE.value == 2.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_type_switch).isChecked = true
                    }
                }
                if (parameterLSF_TYPE != null) {
                    if (parameterLSF_TYPE.value == 1.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_spray_single).isChecked = true
                    } else if (parameterLSF_TYPE.value == 2.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_spray_double).isChecked = true
                    }
                }

                // Reverses the pump mapping in collectSprayParams. For example, code 7 selects
                // position 2 and code 8 selects position 3.
                if (parameterSPRAY_PUMP_TYPE != null) {
                    if (parameterSPRAY_PUMP_TYPE.value == 1.0) {
                        requireView().findViewById<JISpinner>(R.id.spPump).setSelection(0)
                    } else if (parameterSPRAY_PUMP_TYPE.value == 2.0) {
                        requireView().findViewById<JISpinner>(R.id.spPump).setSelection(1)
                    } else if (parameterSPRAY_PUMP_TYPE.value == 7.0) {
                        requireView().findViewById<JISpinner>(R.id.spPump).setSelection(2)
                    } else if (parameterSPRAY_PUMP_TYPE.value == 8.0) {
                        requireView().findViewById<JISpinner>(R.id.spPump).setSelection(3)
                    }
                }
                if (parameterFS_LIQ_ENABLE != null) {
                    if (parameterFS_LIQ_ENABLE.value == 0.0) {
                        requireView().findViewById<SimpleColorSpinner>(R.id.sp_spray).setSelection(0)
                    } else if (parameterFS_LIQ_ENABLE.value == 3.0) {
                        requireView().findViewById<SimpleColorSpinner>(R.id.sp_spray).setSelection(1)
                    } else if (parameterFS_LIQ_ENABLE.value == 5.0) {
                        requireView().findViewById<SimpleColorSpinner>(R.id.sp_spray).setSelection(2)
                    } else if (parameterFS_LIQ_ENABLE.value == 7.0) {
                        requireView().findViewById<SimpleColorSpinner>(R.id.sp_spray).setSelection(3)
                    }
                }
                if (parameterSPRAY_AUTO_PUMP != null) {
                    if (parameterSPRAY_AUTO_PUMP.value == 0.0) {
                        requireView().findViewById<SwitchCompat>(R.id.tb_spray_auto).isChecked = false
                    } else if (parameterSPRAY_AUTO_PUMP.value == 1.0) {
                        requireView().findViewById<SwitchCompat>(R.id.tb_spray_auto).isChecked = true
                    }
                }
            }
        }

    /**
     * 弹出的校准对话框
     */
    private fun showSetSprayDialog() {
        // Returns when the fragment is detached, because requireContext and the dialog need a
        // context.
        if (context == null) return
        // 判断当前是哪种模式(单路/双路)
        val isDouble = requireView().findViewById<RadioButton>(R.id.rb_spray_double).isChecked

        // 新建 dialog
        calibrationDialog = UniDialog(requireContext(), R.layout.view_spray_calibration)
        calibrationDialog!!.setCanceledOnTouchOutside(false)
        calibrationDialog!!.setCancelable(false)

        // 读无人机状态
        val drone_status =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS") as TaskStatus
        // TASK_STATUS spraying_pwm sets the starting slider position, so the dialog opens at the
        // reported pump output. A value of 42.7 shows as 42%, because toInt truncates.
        val pwm = drone_status.spraying_pwm

        // 找到 dialog 内部控件
        val et_dose = calibrationDialog!!.findViewById<EditText>(R.id.et_total_dose)
        et_dose.hint = UnitUtils.convertLToGalHint(5.0, 50.0)

        val tv_k1 = calibrationDialog!!.findViewById<TextView>(R.id.dialog_tv_k1)
        val tv_k2 = calibrationDialog!!.findViewById<TextView>(R.id.dialog_tv_k2)

        // 判断是单路还是双路
        if (isDouble) {
            // Double mode shows both channel buttons and gives K1 the centre style. Single mode
            // hides K2, relabels K1 as start and fixes current_selection at 1. Double mode leaves
            // current_selection unchanged until K1 or K2 is pressed.
            tv_k2.visibility = View.VISIBLE
            tv_k1.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.btn_selector_center)
            tv_k1.text = "K1"
        } else {
            current_selection = 1
            tv_k2.visibility = View.GONE
            tv_k1.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.btn_selector_right_3dp)
            tv_k1.text = getString(R.string.start)
        }

        // 初始化滑动条 & 百分比
        val bar = calibrationDialog!!.findViewById<SeekBar>(R.id.seek_pump_pwm)
        val tv_pwm = calibrationDialog!!.findViewById<TextView>(com.calmevel.android.k3aPlus.R.id.tv_pum_pwm)
        bar.progress = pwm.toInt()
        tv_pwm.text = "${pwm.toInt()}%"

        // Keeps the percentage label equal to the slider progress while dragging and when the
        // touch ends.
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tv_pwm.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tv_pwm.text = "${seekBar.progress}%"
            }
        })

        // 第 1 路按钮
        tv_k1.setOnClickListener { v: View -> onDoseConfirmClick(this, et_dose, bar, isDouble, v) }

        // 第 2 路按钮
        tv_k2.setOnClickListener { v: View -> onDoseConfirmSingleClick(this, et_dose, bar, v) }

        // 校准按钮
        calibrationDialog!!.findViewById<View>(R.id.dialog_tv_stop)
            .setOnClickListener { v: View -> onStartCalibrationClick(this, v) }

        calibrationDialog!!.show()
    }

    /**
     * 收到飞机状态后，如果 current_battery 从 1 变为 2，就关闭 dialog
     */
    fun deliverStatus(status: DroneStatus) {
        // lastBatteryState starts at 0, so the first status received cannot close the dialog. Only
        // 1 followed directly by 2 in consecutive calls closes it: 1, 2 closes, but 1, 0, 2 does
        // not.
        val current_battery = status.current_battery
        if (current_battery == 2 && lastBatteryState == 1) {
            calibrationDialog?.dismiss()
        }
        lastBatteryState = current_battery
    }

    private var lastBatteryState = 0

    override fun onClick(v: View) {
        when (v.id) {
            // Opens calibration only when the single drone or the multi-link is connected;
            // otherwise the click does nothing.
            com.calmevel.android.k3aPlus.R.id.tv_calbration -> {
                // 校准
                if (drone.isConnected || dpApp.isMultiConnected) {
                    showSetSprayDialog()
                }
            }

            // Both read buttons run the same read.
            com.calmevel.android.k3aPlus.R.id.tv_read_params -> {
                readFromFc()
            }

            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                // 仅在连接状态下写入
                if (drone.isConnected || dpApp.isMultiConnected) {
                    // collectSprayParams only appends, so clearing first drops anything left by
                    // applyDose or an earlier save.
                    pendingWriteList.clear()
                    collectSprayParams()
                    ParamsUtil.writeP(pendingWriteList, drone)
                }
            }

            com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_spray, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because both setListener and initViews look up views through requireView.
        setListener()
        initViews()
    }

    /**
     * 从飞控读取喷洒相关参数
     */
    fun readFromFc() {
        // 如果飞机和多机都没连上，就不干活
        if (!(drone != null && drone.isConnected) && !dpApp.isMultiConnected) return

        // 切换 linear_read_write / tv_read_params 可见/隐藏
        if (requireView().findViewById<LinearLayout>(R.id.linear_read_write).visibility !=
            View.VISIBLE) {
            // The first read swaps the initial read button for the read/write row. Later reads
            // find both already in place and change nothing.
            requireView().findViewById<LinearLayout>(R.id.linear_read_write).visibility = View.VISIBLE
        }
        if (requireView().findViewById<TextView>(R.id.tv_read_params).visibility != View.GONE) {
            requireView().findViewById<TextView>(R.id.tv_read_params).visibility = View.GONE
        }
        // 决定要不要多读几个版本相关参数
        val firmVersion =
            if (Global.isMulti) aPiData.firmType else (
                drone.getAttribute(
                    "com.raltatix.services.android.lib.attribute.DRONESTATUS",
                ) as DroneStatus
                ).firmwareVersion
        val version = aPiData.fc_version

        // parameterList keeps growing across calls, so readP gets the whole accumulated list each
        // time. This method only requests the read and does not update the controls itself.
        if (((firmVersion.contains("K++") && version > 190617) ||
                (firmVersion.contains("K3A") && version >= 190620)) &&
            !parameterList.contains(parameterSPRAY_AUTO_PUMP)
        ) {
            parameterList.add(parameterSPRAY_AUTO_PUMP)
        }

        // pixversion >= 200211
        if (firmVersion.contains("K++") && version >= 200211 &&
            !parameterList.contains(parameterLSF_TYPE)
        ) {
            parameterList.add(parameterLSF_TYPE)
        }

        // pix version >= 210330
        if (firmVersion.contains("K++") && version >= 210330 &&
            !parameterList.contains(parameterWPNAV_PUMP_TYPE)
        ) {
            parameterList.add(parameterWPNAV_PUMP_TYPE)
        }

        // 读 parameterList
        ParamsUtil.readP(parameterList, drone)
    }
}
