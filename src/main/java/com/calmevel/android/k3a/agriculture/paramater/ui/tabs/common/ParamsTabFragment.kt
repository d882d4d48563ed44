/*
 * Shows a fixed set of drone parameters as editable fields, switches, radio buttons and spinners,
 * and lets the user read them again or save them. A read tap goes to readFromFc, which adds any
 * parameters that depend on firmware and version to readParams and passes that list to
 * ParamsUtil.readP. getParameters then fills the widgets from the drone's current parameter set,
 * dividing most stored values by 100. A save tap clears writeParams, lets validateAndApply check
 * the inputs, scale them back up and queue them, and then passes the list to ParamsUtil.writeP.
 * Every method reaches widgets through view!!, so it may only run while the fragment's view
 * exists.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import org.britevel.services.android.impl.communication.model.Global
import java.util.Locale

/**
 * Reads and saves both reuse the Parameter objects held in the fields below: values are written
 * into those objects and the same objects are queued, so no new Parameter is created per save.
 */
class ParamsTabFragment : BaseFragment(), View.OnClickListener {

    /**
     * Each field starts as a Parameter built from its key name only; its value is set in
     * validateAndApply just before it is queued for writing.
     */
    private var loiterSpeedParam = Parameter("WPNAV_LOIT_SPEED")

    private var rtlAltParam = Parameter("RTL_ALT")

    private var abpointDisParam = Parameter("ABPOINT_DIS")

    private var abpointSpeedParam = Parameter("ABPOINT_SPEED")

    private var wpnavEnableUParam = Parameter("WPNAV_ENABLE_U")

    private var autoSpeedParam = Parameter("AUTO_SPEED")

    private var angleMaxParam = Parameter("ANGLE_MAX")

    private var missionEndActParam = Parameter("MISSION_END_ACT")

    private val wpYawBehaviorParam = Parameter("WP_YAW_BEHAVIOR")

    private val wpnavRtlYawParam = Parameter("WPNAV_RTL_YAW")

    /**
     * Starts with eight parameters even though the capacity hint is seven. MISSION_END_ACT and
     * WPNAV_RTL_YAW are appended later by readFromFc when the version and firmware allow, so the
     * list only grows while the fragment lives.
     */
    private val readParams = object : ArrayList<Parameter>(7) {
        init {
            add(parameterWPNAV_LOIT_SPEED)
            add(parameterRTL_ALT)
            add(parameterABPOINT_DIS)
            add(parameterABPOINT_SPEED)
            add(parameterWPNAV_ENABLE_U)
            add(parameterAUTO_SPEED)
            add(parameterANGLE_MAX)
            add(wpYawBehaviorParam)
        }
    }

    /**
     * Holds the parameters for one save. onClick clears it before each validateAndApply, so values
     * from an earlier save are never sent twice.
     */
    private val writeParams = arrayListOf<Parameter>()



    /**
     * Each of these properties returns its backing field and can replace it. readParams keeps the
     * objects it captured at construction, while validateAndApply writes into whatever object the
     * property returns at save time.
     */
    var parameterABPOINT_DIS: Parameter
        get() = abpointDisParam
        set(parameter) {
            this.abpointDisParam = parameter
        }

    var parameterABPOINT_SPEED: Parameter
        get() = abpointSpeedParam
        set(parameter) {
            this.abpointSpeedParam = parameter
        }

    var parameterANGLE_MAX: Parameter
        get() = angleMaxParam
        set(parameter) {
            this.angleMaxParam = parameter
        }

    var parameterAUTO_SPEED: Parameter
        get() = autoSpeedParam
        set(parameter) {
            this.autoSpeedParam = parameter
        }

    var parameterMISSION_END_ACT: Parameter
        get() = missionEndActParam
        set(parameter) {
            this.missionEndActParam = parameter
        }

    var parameterRTL_ALT: Parameter
        get() = rtlAltParam
        set(parameter) {
            this.rtlAltParam = parameter
        }

    var parameterWPNAV_ENABLE_U: Parameter
        get() = wpnavEnableUParam
        set(parameter) {
            this.wpnavEnableUParam = parameter
        }

    var parameterWPNAV_LOIT_SPEED: Parameter
        get() = loiterSpeedParam
        set(parameter) {
            this.loiterSpeedParam = parameter
        }

    /**
     * 界面更新参数数据
     */
    fun getParameters() {
        // Returns without touching the UI when no parameter set is available. A key missing from
        // the set leaves its widget showing whatever it showed before.
        val parameters = ParamsUtil.getParameters(drone)
        if (parameters != null) {


            val mMission_end_act = parameters.getParameter("MISSION_END_ACT")

            val mWPNAV_LOIT_SPEED = parameters.getParameter("WPNAV_LOIT_SPEED")
            val mRTL_ALT = parameters.getParameter("RTL_ALT")
            val mABPOINT_DIS = parameters.getParameter("ABPOINT_DIS")
            val mABPOINT_SPEED = parameters.getParameter("ABPOINT_SPEED")
            val mWPNAV_ENABLE_U = parameters.getParameter("WPNAV_ENABLE_U")
            val mAUTO_SPEED = parameters.getParameter("AUTO_SPEED")


            val mANGLE_MAX = parameters.getParameter("ANGLE_MAX")

            val mYawBehavior = parameters.getParameter("WP_YAW_BEHAVIOR")

            val rtlYaw = parameters.getParameter("WPNAV_RTL_YAW")

            //返航航向
            if (rtlYaw != null) {
                // Stored values 0, 1 and 2 select the spHome position with the same number. Any
                // other value leaves the current selection, so the HOME_MODE array order must
                // match these values.
                if (rtlYaw.value == 0.0) {
                    view!!.findViewById<SimpleColorSpinner>(R.id.spHome).setSelection(0)
                } else if (rtlYaw.value == 1.0) {
                    view!!.findViewById<SimpleColorSpinner>(R.id.spHome).setSelection(1)
                } else if (rtlYaw.value == 2.0) {
                    view!!.findViewById<SimpleColorSpinner>(R.id.spHome).setSelection(2)
                }
            }

            //任务结束动作
            if (mMission_end_act != null) {
                // A value of 1 checks rbHang and 2 checks rbBack. Any other value leaves both
                // radio buttons as they were.
                if (mMission_end_act.value == 1.0) {
                    view!!.findViewById<RadioButton>(R.id.rbHang).isChecked = true
                } else if (mMission_end_act.value == 2.0) {
                    view!!.findViewById<RadioButton>(R.id.rbBack).isChecked = true
                }
            }
            if (mANGLE_MAX != null) {
                val maxAngel = view!!.findViewById<EditText>(R.id.etMaxAngel)
                // Shown with one decimal after dividing by 100; for example, a stored 2500 appears
                // as "25.0". validateAndApply multiplies by 100 again when saving.
                maxAngel.setText(String.format(Locale.US, "%.1f", mANGLE_MAX.value / 100))
            }

            //最大速度
            if (mWPNAV_LOIT_SPEED != null) {
                // The stored speed goes through convertMPHToSec with the flag true, then is
                // divided by 100 and shown with two decimals. validateAndApply reverses this: it
                // multiplies by 100 first, then converts with the flag false.
                val value = UnitUtils.convertMPHToSec(mWPNAV_LOIT_SPEED.value, true)
                val format = String.format(Locale.US, "%.2f", value / 100)
                val etMaxSpeed = view!!.findViewById<EditText>(R.id.etMaxSpeed)
                etMaxSpeed.setText(format)
            }

            //返航高度
            if (mRTL_ALT != null) {
                // RTL_ALT is narrowed to Float before convertFtToM, so the shown value carries
                // Float precision. ABPOINT_DIS below follows the same path.
                val value = UnitUtils.convertFtToM(mRTL_ALT.value.toFloat(), true)
                val format = String.format(Locale.US, "%.2f", value / 100)
                val etBack = view!!.findViewById<EditText>(R.id.etBackAlt)
                etBack.setText(format)
            }

            //AB点间距
            if (mABPOINT_DIS != null) {
                val value = UnitUtils.convertFtToM(mABPOINT_DIS.value.toFloat(), true)
                val format = String.format(Locale.US, "%.2f", value / 100)
                val etAbspce = view!!.findViewById<EditText>(R.id.etAbSpace)
                etAbspce.setText(format)
            }

            //AB点速度
            if (mABPOINT_SPEED != null) {
                val value = UnitUtils.convertMPHToSec(mABPOINT_SPEED.value, true)
                val format = String.format(Locale.US, "%.2f", value / 100)
                val etAbSpeed = view!!.findViewById<EditText>(R.id.etAbSpeed)
                etAbSpeed.setText(format)
            }

            //自动模式飞行速度
            if (mAUTO_SPEED != null) {
                val value = UnitUtils.convertMPHToSec(mAUTO_SPEED.value, true)
                val format = String.format(Locale.US, "%.2f", value / 100)
                val etAutoSpeed = view!!.findViewById<EditText>(R.id.etAutoSpeed)
                etAutoSpeed.setText(format)
            }

            //拐角U航点
            if (mWPNAV_ENABLE_U != null) {
                // Only the values 1 and 0 change the switch and its label. Setting isChecked also
                // fires the listener added in onViewCreated, which writes the same label text
                // again.
                if (mWPNAV_ENABLE_U.value == 1.0) {
                    val button = view!!.findViewById<SwitchCompat>(R.id.tbCrossOpen)
                    button.isChecked = true
                    val text = view!!.findViewById<TextView>(R.id.tv_ucross_state)
                    text.text = BaseApp.getResString(R.string.u_work)

                } else if (mWPNAV_ENABLE_U.value == 0.0) {
                    val button = view!!.findViewById<SwitchCompat>(R.id.tbCrossOpen)
                    button.isChecked = false
                    val text = view!!.findViewById<TextView>(R.id.tv_ucross_state)
                    text.text = BaseApp.getResString(R.string.u_work_close)
                }
            }

            if (mYawBehavior != null) {
                // Positions map as 0→0, 4→1 and 1→2, the same mapping validateAndApply uses in
                // reverse. Any other value leaves the spinner selection unchanged.
                if (view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner) != null) {
                    if (mYawBehavior.value == 0.0) {
                        view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(0)
                    } else if (mYawBehavior.value == 4.0) {
                        view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(1)
                    } else if (mYawBehavior.value == 1.0) {
                        view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(2)
                    }
                }
            }

        }
    }

    /**
     * 筛选更新数据
     */
    private fun validateAndApply() {
        val angel = view!!.findViewById<EditText>(R.id.etMaxAngel)
        val speed = view!!.findViewById<EditText>(R.id.etMaxSpeed)
        val alt = view!!.findViewById<EditText>(R.id.etBackAlt)
        val abSpace = view!!.findViewById<EditText>(R.id.etAbSpace)
        val abSpeed = view!!.findViewById<EditText>(R.id.etAbSpeed)
        val autoSpeed = view!!.findViewById<EditText>(R.id.etAutoSpeed)

        val angelStr = angel.text.toString()
        val speedStr = speed.text.toString()
        val altStr = alt.text.toString()
        val abspaceStr = abSpace.text.toString()
        val abSpeedStr = abSpeed.text.toString()
        val autoSpeedStr = autoSpeed.text.toString()


        // If any field is blank or is not a number, only the write_not_null toast is shown and
        // writeParams stays empty. onClick still calls writeP afterwards, with that empty list.
        if (StringUtil.isTrimBlank(speedStr) || StringUtil.isTrimBlank(altStr) || StringUtil.isTrimBlank(abspaceStr) || StringUtil.isTrimBlank(abSpeedStr) || StringUtil.isTrimBlank(autoSpeedStr) || StringUtil.isTrimBlank(angelStr)
                || angelStr.toDoubleOrNull() == null || speedStr.toDoubleOrNull() == null || altStr.toDoubleOrNull() == null || abspaceStr.toDoubleOrNull() == null || abSpeedStr.toDoubleOrNull() == null || autoSpeedStr.toDoubleOrNull() == null)
            BaseApp.toastShort(R.string.write_not_null)
        else {
            val angelDouble = angelStr.toDouble()
            val speedDouble = speedStr.toDouble()
            val altDouble = altStr.toDouble()
            val abspaceDouble = abspaceStr.toDouble()
            val abSpeedDouble = abSpeedStr.toDouble()
            val autoSpeedDouble = autoSpeedStr.toDouble()
            // The angle must lie in 15..30 inclusive. A field outside its range is emptied, but
            // checking goes on so that every bad field is emptied in one pass.
            if (angelDouble < 15 || angelDouble > 30) {
                angel.setText("")
            }
            // Both branches give the same maximum-speed bounds of 0.5 to 20 before conversion.
            // Only the AB and auto speed bounds further down depend on the factory flag.
            val factory = AppPrefs.getInstance().isFactory
            val speedMin: Double
            val speedMax: Double
            if (factory) {
                speedMin = UnitUtils.convertMPHToSec(.5, true)
                speedMax = UnitUtils.convertMPHToSec(20.0, true)
            } else {
                speedMin = UnitUtils.convertMPHToSec(.5, true)
                speedMax = UnitUtils.convertMPHToSec(20.0, true)

            }


            if (speedDouble < speedMin || speedDouble > speedMax) {
                speed.setText("")
            }

            // Altitude bounds are 0 and 300, and AB spacing bounds are 1 and 50, each converted
            // with convertFtToM and the flag true. That is the same conversion getParameters uses
            // for display, so the bounds are in the unit the user sees.
            val altMin: Double = UnitUtils.convertFtToM(0F, true).toDouble()
            val altMax: Double = UnitUtils.convertFtToM(300F, true).toDouble()

            if (altDouble < altMin || altDouble > altMax) {
                alt.setText("")
            }

            val abspaceMin: Double = UnitUtils.convertFtToM(1F, true).toDouble()
            val abspaceMax: Double = UnitUtils.convertFtToM(50F, true).toDouble()

            if (abspaceDouble < abspaceMin || abspaceDouble > abspaceMax) {
                abSpace.setText("")
            }

            val abspeedMin: Double
            val abspeedMax: Double
            val autospeedMin: Double
            val autospeedMax: Double

            // Factory mode raises the lower bound of AB speed and auto speed from 0.5 to 1; the
            // upper bound is 20 in both modes. updateHintTexts shows the same ranges, so the two
            // must change together.
            if (factory) {
                abspeedMin = UnitUtils.convertMPHToSec(1.0, true)
                abspeedMax = UnitUtils.convertMPHToSec(20.0, true)
                autospeedMin = UnitUtils.convertMPHToSec(1.0, true)
                autospeedMax = UnitUtils.convertMPHToSec(20.0, true)
            } else {
                abspeedMin = UnitUtils.convertMPHToSec(.5, true)
                abspeedMax = UnitUtils.convertMPHToSec(20.0, true)
                autospeedMin = UnitUtils.convertMPHToSec(.5, true)
                autospeedMax = UnitUtils.convertMPHToSec(20.0, true)

            }

            if (abSpeedDouble < abspeedMin || abSpeedDouble > abspeedMax) {
                abSpeed.setText("")
            }

            if (autoSpeedDouble < autospeedMin || autoSpeedDouble > autospeedMax) {
                autoSpeed.setText("")
            }

            // Repeats every range test so that a single toast covers all bad fields. Parameters
            // are only written into and queued when all six values are in range.
            if (angelDouble < 15 || angelDouble > 30 || speedDouble < speedMin || speedDouble > speedMax || altDouble < altMin || altDouble > altMax || abspaceDouble < abspaceMin || abspaceDouble > abspaceMax || abSpeedDouble < abspeedMin || abSpeedDouble > abspeedMax || autoSpeedDouble < autospeedMin || autoSpeedDouble > autospeedMax)
                BaseApp.toastShort(R.string.input_range_error)
            else {


                // Each value is multiplied by 100 before convertMPHToSec or convertFtToM with the
                // flag false, which undoes the display path in getParameters. Altitude and spacing
                // go through Float.
                val rtlSpeed = UnitUtils.convertMPHToSec(speedDouble * 100, false)
                val rtlAlt = UnitUtils.convertFtToM((altDouble * 100).toFloat(), false)

                val rtlAbSpace = UnitUtils.convertFtToM((abspaceDouble * 100).toFloat(), false)

                val rtlAbSpeed = UnitUtils.convertMPHToSec(abSpeedDouble * 100, false)

                val rtlAutoSpeed = UnitUtils.convertMPHToSec(autoSpeedDouble * 100, false)
                parameterWPNAV_LOIT_SPEED.value = rtlSpeed
                parameterRTL_ALT.value = rtlAlt.toDouble()
                parameterABPOINT_DIS.value = rtlAbSpace.toDouble()
                parameterABPOINT_SPEED.value = rtlAbSpeed
                parameterAUTO_SPEED.value = rtlAutoSpeed

                // WPNAV_ENABLE_U is taken only from the switch: 1.0 when it is on, 0.0 when it is
                // off.
                val button = view!!.findViewById<SwitchCompat>(R.id.tbCrossOpen)
                if (button.isChecked) {
                    parameterWPNAV_ENABLE_U.value = 1.0
                } else {
                    parameterWPNAV_ENABLE_U.value = 0.0
                }

                // With Global.isMulti the firmware name comes from aPiData.firmType; otherwise it
                // comes from the drone's DRONESTATUS attribute. The K++ check below depends on it.
                val firmName: String = if (Global.isMulti) {
                    aPiData.firmType
                } else {
                    drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                            .firmwareVersion
                }
                val fc_version = aPiData.fc_version
                // MISSION_END_ACT is queued only from this fc_version on. If neither radio button
                // is checked, its current value is sent unchanged.
                if (fc_version >= 190705) {
                    if (view!!.findViewById<RadioButton>(R.id.rbBack).isChecked) {
                        parameterMISSION_END_ACT.value = 2.0
                    } else if (view!!.findViewById<RadioButton>(R.id.rbHang).isChecked) {
                        parameterMISSION_END_ACT.value = 1.0
                    }
                    writeParams.add(parameterMISSION_END_ACT)
                }
                // WPNAV_RTL_YAW is written only when both the version threshold is met and the
                // firmware name contains "K++", the same test readFromFc uses to read it. The
                // spinner position is sent as the value itself.
                if (fc_version >= 201021) {
                    if (firmName.contains("K++")) {
                        wpnavRtlYawParam.value = view!!.findViewById<SimpleColorSpinner>(R.id.spHome).selectedItemPosition.toDouble()
                        writeParams.add(wpnavRtlYawParam)

                    }
                }


                // The one-decimal angle is stored times 100; for example, 25.0 becomes 2500.
                parameterANGLE_MAX.value = angelDouble * 100

                // 列表位置对应 WP_YAW_BEHAVIOR 的取值
                when (view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).selectedItemPosition) {
                    0 -> wpYawBehaviorParam.value = 0.0
                    1 -> wpYawBehaviorParam.value = 4.0
                    2 -> wpYawBehaviorParam.value = 1.0
                }

                // The optional parameters are queued first, before this fixed group. Because
                // writeParams was cleared beforehand, each parameter appears at most once per
                // save.
                writeParams.add(wpYawBehaviorParam)
                writeParams.add(parameterWPNAV_LOIT_SPEED)
                writeParams.add(parameterRTL_ALT)
                writeParams.add(parameterABPOINT_DIS)
                writeParams.add(parameterABPOINT_SPEED)
                writeParams.add(parameterAUTO_SPEED)
                writeParams.add(parameterWPNAV_ENABLE_U)
                writeParams.add(parameterANGLE_MAX)
            }
        }

    }

    /**
     * 根据不同的模式，更新UI
     */
    private fun updateHintTexts() {

        // These hint ranges must match the bounds in validateAndApply: maximum speed is 0.5..20 in
        // both modes, and AB and auto speed start at 1 only in factory mode.
        if (AppPrefs.getInstance().isFactory) {
            view!!.findViewById<TextView>(R.id.tvMaxSpeedHint).text = UnitUtils.convertMToMPHHint(.5f, 20f)
            view!!.findViewById<TextView>(R.id.tvAbSpeedHint).text = UnitUtils.convertMToMPHHint(1f, 20f)
            view!!.findViewById<TextView>(R.id.tvAutoSpeedHint).text = UnitUtils.convertMToMPHHint(1f, 20f)
        } else {
            view!!.findViewById<TextView>(R.id.tvMaxSpeedHint).text = UnitUtils.convertMToMPHHint(.5f, 20f)
            view!!.findViewById<TextView>(R.id.tvAbSpeedHint).text = UnitUtils.convertMToMPHHint(.5f, 20f)
            view!!.findViewById<TextView>(R.id.tvAutoSpeedHint).text = UnitUtils.convertMToMPHHint(.5f, 20f)
        }
        // The altitude hint covers 0..300 and the AB spacing hint covers 1..50, matching the
        // convertFtToM bounds checked on save.
        view!!.findViewById<TextView>(R.id.tvAltHint).text = UnitUtils.convertMToFootHint(0, 300)
        view!!.findViewById<TextView>(R.id.tvAbSpaceHint).text = UnitUtils.convertMToFootHint(1, 50)

    }

    /**
     * 设置监听
     */
    private fun setListener() {
        view!!.findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * The read tap and the read-again tap both go to readFromFc. Save is the only action that
     * writes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvReadParams -> {
                readFromFc()
            }
            R.id.tv_save_params -> {
                // If neither the single drone nor the multi connection is up, save returns without
                // clearing, validating or writing anything.
                if (!drone.isConnected && !dpApp.isMultiConnected) {
                    return
                }
                writeParams.clear()
                validateAndApply()
                ParamsUtil.writeP(writeParams, drone)


            }
            R.id.tv_read_again -> {
                readFromFc()
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_params, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The switch is reset before its listener is attached, so this line does not change the
        // tv_ucross_state label.
        this.view!!.findViewById<SwitchCompat>(R.id.tbCrossOpen).isChecked = false
        this.view!!.findViewById<SwitchCompat>(R.id.tbCrossOpen).setOnCheckedChangeListener { buttonView, isChecked ->
            updateCrossStateText(this, buttonView, isChecked)
        }

        // The order of the AVOID_MODE and HOME_MODE arrays sets the spinner positions that
        // getParameters and validateAndApply map to parameter values.
        val avoidMode = resources.getStringArray(R.array.AVOID_MODE)
        this.view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).addData(avoidMode)

        val wGoHome = resources.getStringArray(R.array.HOME_MODE)
        this.view!!.findViewById<SimpleColorSpinner>(R.id.spHome).addData(wGoHome)
        // Hints and click listeners are set up only after the widgets above are prepared, and both
        // need the inflated view.
        updateHintTexts()
        setListener()
    }

    /**
     * Switches the U-turn label between u_work and u_work_close to follow the switch state;
     * buttonView is passed in but never read.
     */
    private fun updateCrossStateText(fragment: ParamsTabFragment, buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            fragment.view!!.findViewById<TextView>(R.id.tv_ucross_state).text = BaseApp.getResString(R.string.u_work)
        } else {
            fragment.view!!.findViewById<TextView>(R.id.tv_ucross_state).text = BaseApp.getResString(R.string.u_work_close)
        }
    }

    /**
     * 从飞控读取参数
     */
    fun readFromFc() {
        // Does nothing while neither connection is up. Otherwise it reveals linearReadWrite and
        // hides tvReadParams, and the visibility checks make repeat calls harmless.
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (view!!.findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                view!!.findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
            }
            if (view!!.findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                view!!.findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            //任务结束动作
            val fc_version = aPiData.fc_version
            // MISSION_END_ACT joins readParams only from this fc_version on. The contains check
            // stops repeated reads from adding it twice.
            if (fc_version >= 190705) {
                if (!readParams.contains(parameterMISSION_END_ACT)) {
                    readParams.add(parameterMISSION_END_ACT)
                }
            }

            val firmName: String

            if (Global.isMulti) {
                firmName = aPiData.firmType

            } else {
                firmName = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                        .firmwareVersion
            }


            // WPNAV_RTL_YAW is read only for firmware whose name contains "K++" and at or above
            // this fc_version, the same rule validateAndApply uses before writing it.
            if (firmName.contains("K++") && fc_version >= 201021) {
                if (!readParams.contains(wpnavRtlYawParam)) {
                    readParams.add(wpnavRtlYawParam)
                }
            }
            // 读取参数
            ParamsUtil.readP(readParams, drone)
        }
    }


}
