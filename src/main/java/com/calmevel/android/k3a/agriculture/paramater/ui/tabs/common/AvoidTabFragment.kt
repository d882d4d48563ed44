/*
 * Shows the obstacle-avoidance settings screen: it reads avoidance parameters from the flight
 * controller, shows the state of the front and rear radar, and checks user input before writing
 * values back. After the view is created, initData and applyUiTypeVisibility choose which widgets
 * are shown. The read buttons call readFromFc, which collects parameter names into readParams and
 * hands them to ParamsUtil.readP. getParameters fills the widgets from ParamsUtil.getParameters,
 * and the save button clears writeParams, fills it through buildWriteParams and passes it to
 * ParamsUtil.writeP. Each data lookup branches on Global.isMulti: multi mode uses
 * dpApp.clientManager maps keyed by Global.fcid plus aPiData, and single mode uses drone
 * attributes.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus
import kotlinx.android.synthetic.main.fragment_tab_avoid.*
import org.britevel.services.android.impl.communication.model.Global
import java.util.Locale

/**
 * 避障设置
 */
class AvoidTabFragment : BaseFragment(), View.OnClickListener {

    /**
     * Each Parameter instance is created once and reused for the life of the fragment. The same
     * objects go into readParams and writeParams, and buildWriteParams sets their value in place
     * before they are written.
     */
    private val wpnavOaEnable = Parameter("WPNAV_OA_ENABLE")
    private val avoidEnable = Parameter("AVOID_ENABLE") // 避障开关
    private val avoidBehavior = Parameter("AVOID_BEHAVIOR") // 正前方有障碍物时的行为，0交叉、1悬停
    /**
     * Sensitivity is kept in the range 1..100. The seek bar holds it as progress 0..99, so the
     * stored value is always progress + 1.
     */
    private val avoidSensitivity = Parameter("AVOID_SENSITY")
    private val avoidFwdDist = Parameter("AVOID_FWD_DIST")
    private val avoidMargin = Parameter("AVOID_MARGIN") // 安全距离
    private val avoidAutoEnable = Parameter("AVOID_AUTO_EN")
    private val oaMarginMax = Parameter("OA_MARGIN_MAX")
    private val oaLookahead = Parameter("OA_LOOKAHEAD")
    private val oaReturnDist = Parameter("OA_RETURN_DIST")

    /**
     * The list starts with AVOID_ENABLE, and readFromFc appends to it on every read without
     * clearing it. A parameter added once for one radar state or version therefore stays in later
     * reads.
     */
    private val readParams = object : ArrayList<Parameter>(3) {
        init {
            add(avoidEnable)
        }
    }// 读取参数
    /**
     * Rebuilt on each save: onClick clears it, and then buildWriteParams appends only the
     * parameters that apply to the current radar state and version.
     */
    private val writeParams = ArrayList<Parameter>()// 写参数


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_avoid, container, false)
    }

    /**
     * The order matters. applyUiTypeVisibility runs after initData, so in the "right" UI type it
     * hides views such as sig_view_1 even though initData has just made them visible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initHints()
        initListeners()
        applyUiTypeVisibility()
    }
    /**
     * The read, read-again and save buttons all go through onClick. The seek bar listener only
     * mirrors the chosen level into tv_pum_pwm.
     */
    private fun initListeners() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
        sb_avoid.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Shows progress + 1 so the label matches the 1..100 value that gets written. For
                // example, progress 49 displays 50.
                tv_pum_pwm.setText((progress+1).toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                tv_pum_pwm.setText((seekBar!!.progress+1).toString())
            }

        })
    }


    /**
     * The hint pairs here (6–15 safe, 3–20 help, 3–10 margin max, 15–20 lookahead, 5–100 return)
     * are the same pairs that buildWriteParams passes to UnitUtils.convertFtToM as its input
     * bounds.
     */
    private fun initHints() {
        tvAvoidValue.text = UnitUtils.convertMToFootWithUnit(0f)
        tvSafe_hint.text = UnitUtils.convertMToFootHint(6, 15)
        tvHelp_hint.text = UnitUtils.convertMToFootHint(3, 20)
        tvMARGIN_MAX_Hint.text = UnitUtils.convertMToFootHint(3, 10)
        tvLookAhead_hint.text = UnitUtils.convertMToFootHint(15, 20)
        tvReturn_dis_hint.text = UnitUtils.convertMToFootHint(5, 100)
    }

    /**
     * The "right" UI type hides the sensor block, the auto-avoid switch, the behavior radio group
     * and the single-radar rows.
     */
    private fun applyUiTypeVisibility() {
        if (uiType == "right") {
            re_avoid_sensor.visibility = View.GONE
            avoidAuto.visibility = View.GONE
            avoid_action_title.visibility = View.GONE
            tvAvoidTitle.visibility = View.GONE
            line1.visibility = View.GONE
            avoidAuto.visibility = View.GONE
            line2.visibility = View.GONE
            avoid_action_title.visibility = View.GONE
            rgb_action.visibility = View.GONE
            sig_view_1.visibility = View.GONE
            sig_recy_1.visibility = View.GONE
            sig_view_2.visibility = View.GONE
            sig_recy_2.visibility = View.GONE
        }
    }

    /**
     * Picks the layout once, at view creation. Radar state 2 (multi-radar, per the labels in
     * getAvoid) shows the multi_* rows and hides the second single-radar rows; any other state
     * does the reverse.
     */
    private fun initData() {
        // This reads the drone attribute even when Global.isMulti is set, unlike readFromFc and
        // buildWriteParams.
        val avoidRadarState = (drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR") as Radar).avoidRadarState
        if (avoidRadarState == 0x02.toByte()) {
            sig_view_1.visibility = View.VISIBLE
            sig_view_2.visibility = View.GONE
            sig_recy_2.visibility = View.GONE
            multi_recy_1.visibility = View.VISIBLE
            multi_recy_2.visibility = View.VISIBLE
            multi_recy_3.visibility = View.VISIBLE
            multi_view_1.visibility = View.VISIBLE
            multi_view_2.visibility = View.VISIBLE
            multi_view_3.visibility = View.VISIBLE
        } else {
            sig_view_1.visibility = View.VISIBLE
            sig_view_2.visibility = View.VISIBLE
            sig_recy_2.visibility = View.VISIBLE
            multi_recy_1.visibility = View.GONE
            multi_recy_2.visibility = View.GONE
            multi_recy_3.visibility = View.GONE
            multi_view_1.visibility = View.GONE
            multi_view_2.visibility = View.GONE
            multi_view_3.visibility = View.GONE
        }

    }

    /**
     * 读取参数
     */
    fun readFromFc() {
        // Does nothing unless either a single or a multi connection is up. The first successful
        // call swaps the read button for the read/write bar.
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (linearReadWrite.visibility != View.VISIBLE)
                linearReadWrite.visibility = View.VISIBLE

            if (tvReadParams.visibility != View.GONE)
                tvReadParams.visibility = View.GONE
            // In multi mode, the firmware type and fc_version both come from aPiData; otherwise
            // the firmware type comes from the DroneStatus attribute.
            val firmType = if (Global.isMulti) {
                aPiData.firmType
            } else {
                (drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus).firmwareVersion
            }

            // In multi mode the radar may be missing from mapRadar for this fcid. In that case let
            // is skipped and nothing is read.
            val radar = if (Global.isMulti) {
                dpApp.clientManager.mapRadar[Global.fcid]
            } else {
                drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR") as Radar
            }
            radar?.let {
                val fcVersion = aPiData.fc_version
                val avoidRadarState = it.avoidRadarState
                // The enable flag depends on the radar state. With multi-radar, WPNAV_OA_ENABLE is
                // added only for the marker firmware; other states use AVOID_ENABLE, which is
                // already in the list from construction.
                if (avoidRadarState == 0x02.toByte()) {
                    if (firmType.contains("K++")) {
                        if (!readParams.contains(wpnavOaEnable)) {
                            readParams.add(wpnavOaEnable)
                        }
                    }
                } else {
                    if (!readParams.contains(avoidEnable)) {
                        readParams.add(avoidEnable)
                    }
                }
                // Each parameter below is gated on the firmware-type marker and, for most of them,
                // on fc_version. For example, version 191225 adds AVOID_SENSITY and AVOID_MARGIN
                // but not the OA_* parameters, which need 200205.
                if (firmType.contains("K++")) {
                    if (!readParams.contains(avoidBehavior)) {
                        readParams.add(avoidBehavior)
                    }
                }
                if (firmType.contains("K++") && fcVersion >= 190731) {
                    if (!readParams.contains(avoidSensitivity)) {
                        readParams.add(avoidSensitivity)
                    }
                }
                if (firmType.contains("K++") && fcVersion >= 191225) {
                    if (!readParams.contains(avoidMargin)) {
                        readParams.add(avoidMargin)
                    }
                }
                // Multi-radar reads the three OA_* distances. Other states read AVOID_FWD_DIST,
                // the value behind the help-distance field.
                if (avoidRadarState == 0x02.toByte()) {
                    if (firmType.contains("K++") && fcVersion >= 200205) {
                        if (!readParams.contains(oaMarginMax)) {
                            readParams.add(oaMarginMax)
                        }
                    }
                    if (firmType.contains("K++") && fcVersion >= 200205) {
                        if (!readParams.contains(oaLookahead)) {
                            readParams.add(oaLookahead)
                        }
                    }
                    if (firmType.contains("K++") && fcVersion >= 200205) {
                        if (!readParams.contains(oaReturnDist)) {
                            readParams.add(oaReturnDist)
                        }
                    }
                } else {
                    if (firmType.contains("K++") && fcVersion >= 191225) {
                        if (!readParams.contains(avoidFwdDist)) {
                            readParams.add(avoidFwdDist)
                        }
                    }
                }
                // The contains checks keep the list free of duplicates across repeated reads, so
                // each name is requested once per call.
                ParamsUtil.readP(readParams, drone)
            }
        }
    }

    /**
     * Fills writeParams from the widgets. An empty field, a non-numeric field or an out-of-range
     * field shows a toast and returns before the distance parameters are added.
     */
    private fun buildWriteParams() {
        val radar = if (Global.isMulti) {
            dpApp.clientManager.mapRadar[Global.fcid]
        } else {
            drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR") as Radar
        }
        radar?.let {
            val avoidRadarState = it.avoidRadarState
            val fcVersion = aPiData.fc_version
            // Turning the switch on always sets AVOID_ENABLE to 1. WPNAV_OA_ENABLE is also set to
            // 1 with multi-radar, or when fc_version is at least 200205.
            if (tbAvoid.isChecked) {
                if (avoidRadarState == 0x02.toByte()) {
                    wpnavOaEnable.value = 1.0
                    avoidEnable.value = 1.0
                } else {
                    if (fcVersion >= 200205) {
                        wpnavOaEnable.value = 1.0
                    }
                    avoidEnable.value = 1.0
                }
            } else {
                // Turning the switch off clears WPNAV_OA_ENABLE under the same condition and
                // always clears AVOID_ENABLE.
                if (avoidRadarState == 0x02.toByte() || fcVersion >= 200205) {
                    wpnavOaEnable.value = 0.0
                }
                avoidEnable.value = 0.0
            }
            // WPNAV_OA_ENABLE is added for every fcVersion >= 200205 whatever the radar state.
            // With the switch off it is sent as 0.
            if (fcVersion >= 200205) {
                writeParams.add(wpnavOaEnable)
            }
            writeParams.add(avoidEnable)

            val firmType = if (Global.isMulti) {
                aPiData.firmType
            } else {
                (drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus).firmwareVersion
            }
            // Behavior, auto-avoid, sensitivity and the distance fields are written only for the
            // marker firmware type. Other firmware sends just the enable flags.
            if (firmType.contains("K++")) {
                // If neither radio button is checked, AVOID_BEHAVIOR keeps its previous in-memory
                // value but is still added.
                if (rb_cross.isChecked) {
                    avoidBehavior.value = 0.0 // 交叉
                } else if (rb_hang.isChecked) { // 悬停
                    avoidBehavior.value = 1.0
                }
                writeParams.add(avoidBehavior)

                // AVOID_AUTO_EN needs fc_version 200421 or later, so a controller on version
                // 200205 gets the OA_* values but not the auto switch.
                if (fcVersion >= 200421) {
                    if (tb_avoid_auto.isChecked) {
                        avoidAutoEnable.value = 1.0
                    } else {
                        avoidAutoEnable.value = 0.0
                    }
                    writeParams.add(avoidAutoEnable)
                }

                if (fcVersion >= 190731) {
                    // This maps seek bar progress 0..99 to a value of 1..100. For example,
                    // progress 0 writes 1.0.
                    avoidSensitivity.value = (sb_avoid.progress+1).toDouble() //1-100
                    writeParams.add(avoidSensitivity)
                }
                // Single-radar or disconnected states write the help and safe distances.
                // Multi-radar writes the safe margin plus the three OA_* distances.
                if (avoidRadarState != 0x02.toByte()) {
                    if (fcVersion >= 191225) {
                        val helpDetector = etHelp_dis.text.toString() //3-20
                        val safeDetector = etSafe_dis.text.toString() //6-15
                        // Blank checks come first, so a field that holds only whitespace gets the
                        // not-null message rather than the range message.
                        if (StringUtil.isTrimBlank(helpDetector) || StringUtil.isTrimBlank(safeDetector)) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                            return
                        }
                        val helpD = helpDetector.toDoubleOrNull()
                        val safeD = safeDetector.toDoubleOrNull()
                        if (helpD == null || safeD == null) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                            return
                        }
                        val min0 = UnitUtils.convertFtToM(3f, true)
                        val max0 = UnitUtils.convertFtToM(20f, true)
                        // Each out-of-range field is cleared on its own before the shared check
                        // below, so every bad field shows up empty at once. For example, if the
                        // bounds resolve to 3 and 20, a help distance of 25 is cleared.
                        if (helpD < min0 || helpD > max0) {
                            etHelp_dis.setText("")
                        }
                        val min1 = UnitUtils.convertFtToM(6f, true)
                        val max1 = UnitUtils.convertFtToM(15f, true)
                        if (safeD < min1 || safeD > max1) {
                            etSafe_dis.setText("")
                        }
                        // One toast covers both fields. Nothing from this block is added to
                        // writeParams if either field is out of range.
                        if (safeD < min1 || safeD > max1 || helpD < min0 || helpD > max0) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                            return
                        }
                        // Both values are stored exactly as entered, with no unit conversion; only
                        // the bounds pass through UnitUtils.
                        avoidFwdDist.value = helpD
                        avoidMargin.value = safeD
                        writeParams.add(avoidFwdDist)
                        writeParams.add(avoidMargin)
                    }
                } else {
                    // Multi-radar distances need fc_version 200205 or later. Below that, no
                    // distance parameter is written for this state.
                    if (fcVersion >= 200205) {
                        val safeD = etSafe_dis.text.toString() //6-15
                        val lookAheadD = etLookAhead.text.toString() //15-20
                        val marginMaxD = etMARGIN_MAX.text.toString() //3-10
                        val returnD = etReturn_dis.text.toString() //5-100

                        // All four fields must be filled before any of them is parsed.
                        if (StringUtil.isTrimBlank(lookAheadD) || StringUtil.isTrimBlank(marginMaxD) || StringUtil.isTrimBlank(returnD) || StringUtil.isTrimBlank(
                                safeD
                            )
                        ) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                            return
                        }
                        val safeDm = safeD.toDoubleOrNull()
                        val lookAheadDm = lookAheadD.toDoubleOrNull()
                        val marginMaxDm = marginMaxD.toDoubleOrNull()
                        val returnDm = returnD.toDoubleOrNull()
                        if (safeDm == null || lookAheadDm == null || marginMaxDm == null || returnDm == null) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                            return
                        }
                        // Same pattern as the single-radar branch: clear each field that is out of
                        // its own bounds, then reject the whole group if any one of them failed.
                        val min1 = UnitUtils.convertFtToM(6f, true)
                        val max1 = UnitUtils.convertFtToM(15f, true)
                        if (safeDm < min1 || safeDm > max1) {
                            etSafe_dis.setText("")
                        }
                        val min3 = UnitUtils.convertFtToM(5f, true)
                        val max3 = UnitUtils.convertFtToM(100f, true)
                        if (returnDm < min3 || returnDm > max3) {
                            etReturn_dis.setText("")
                        }
                        val min4 = UnitUtils.convertFtToM(15f, true)
                        val max4 = UnitUtils.convertFtToM(20f, true)
                        if (lookAheadDm < min4 || lookAheadDm > max4) {
                            etLookAhead.setText("")
                        }
                        val min2 = UnitUtils.convertFtToM(3f, true)
                        val max2 = UnitUtils.convertFtToM(10f, true)
                        if (marginMaxDm < min2 || marginMaxDm > max2) {
                            etMARGIN_MAX.setText("")
                        }
                        if (safeDm < min1 || safeDm > max1 || marginMaxDm < min2 || marginMaxDm > max2 || lookAheadDm < min4 ||
                            lookAheadDm > max4 || returnDm < min3 || returnDm > max3
                        ) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                            return
                        }
                        // The safe-distance field feeds AVOID_MARGIN in both branches, so it is
                        // written for either radar state once the version gate passes.
                        avoidMargin.value = safeDm //6-15
                        oaLookahead.value = lookAheadDm //15-20
                        oaMarginMax.value = marginMaxDm //3-10
                        oaReturnDist.value = returnDm //5-100
                        writeParams.add(oaMarginMax)
                        writeParams.add(oaLookahead)
                        writeParams.add(oaReturnDist)
                        writeParams.add(avoidMargin)
                    }
                }
            }
        }
    }


    /**
     * The ids come from a different R class than the layout inflated in onCreateView, so these
     * branches match only if the ids are equal.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                // writeParams is cleared before each build, so values left from an earlier save
                // that returned early are not sent again.
                if (drone.isConnected || dpApp.isMultiConnected) {
                    writeParams.clear()
                    buildWriteParams()
                    ParamsUtil.writeP(writeParams, drone)
                }
            }
        }

    }

    /**
     * Refreshes the status labels for the front and rear radar from the current radar and
     * smart-status data. In multi mode, a missing radar entry leaves the rear state at 0 and skips
     * the front update.
     */
    fun getAvoid() {
        val avoidBackState: Byte
        val backWardDistance: Float
        val avoidRadar: Radar?
        if (Global.isMulti) {
            avoidRadar = dpApp.clientManager.mapRadar[Global.fcid]
            if (avoidRadar != null) {
                avoidBackState = avoidRadar.backWarConnected
                backWardDistance = avoidRadar.backWardDistance
            } else {
                avoidBackState = 0x00
                backWardDistance = 0f
            }
        } else {
            // In single mode, the rear state and distance come straight from the drone's Radar
            // attribute.
            avoidRadar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR") as Radar
            avoidBackState = avoidRadar.backWarConnected //后视镜连接状态
            backWardDistance = avoidRadar.backWardDistance //后视镜距离
        }
        avoidRadar?.let {
            // The byte state is compared as a float: 0 means disconnected, 1 means single radar
            // connected and 2 means multi-radar. Any other value leaves the front labels
            // unchanged.
            val fl = it.avoidRadarState.toFloat()
            val avoidValue = it.avoidRadarDis

            if (fl == 0.0f) { // 断开连接
                tvAvoidState.text = getString(R.string.disconnected)
                tvAvoidState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                tv_mulit_avoid_value.text = getString(R.string.disconnected)
                tv_mulit_avoid_value.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            } else if (fl == 1.0f) { // 连接
                // With a single radar connected, avoid_status_1 decides between connected and
                // fault. A null status in multi mode, such as a missing mapSmart entry, counts as
                // connected.
                val status = if (Global.isMulti) {
                    val smartMapStatus = dpApp.clientManager.mapSmart
                    val smartStatus = smartMapStatus[Global.fcid]
                    smartStatus?.avoid_status_1
                } else {
                    (drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS") as SmartStatus).avoid_status_1
                }
                if (status == null || status == 0x00.toByte()) {
                    tvAvoidState.text = getString(R.string.connected)
                    tvAvoidState.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                } else {
                    tvAvoidState.text = getString(R.string.fault)
                    tvAvoidState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                }
                // The distance label is updated only in the single-radar state; the multi-radar
                // state updates only the connection labels.
                tvAvoidValue.setText(UnitUtils.convertMToFootWithUnit(avoidValue))
            } else if (fl == 2.0f) { // 多雷达
                tv_mulit_avoid_value.text = getString(R.string.connected)
                tv_mulit_avoid_value.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                tvAvoidState.text = getString(R.string.disconnected)
                tvAvoidState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            }

            // The rear radar follows the same rule as the front: state 0 means disconnected, and
            // state 1 checks avoid_status_2, where null or 0 means connected and anything else
            // means fault. Its distance is shown only when state is 1.
            if (avoidBackState == 0x00.toByte()) {
                tvAvoidStateBack.text = getString(R.string.disconnected)
                tvAvoidStateBack.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            } else if (avoidBackState == 0x01.toByte()) {
                val backStatus = if (Global.isMulti) {
                    dpApp.clientManager.mapSmart[Global.fcid]?.avoid_status_2
                } else {
                    (drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS") as SmartStatus).avoid_status_2
                }
                if (backStatus == null || backStatus == 0x00.toByte()) {
                    tvAvoidStateBack.text = getString(R.string.connected)
                    tvAvoidStateBack.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                } else {
                    tvAvoidStateBack.text = getString(R.string.fault)
                    tvAvoidStateBack.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                }
                tvAvoidBackValue.setText(UnitUtils.convertMToFootWithUnit(backWardDistance))
            }
        }
    }

    /**
     * Copies parameter values from ParamsUtil.getParameters into the widgets. A parameter that is
     * missing from the set leaves its widget unchanged.
     */
    fun getParameters() {
        if (drone != null) {
        val parameters = ParamsUtil.getParameters(drone)
        parameters?.let { params ->
            val avoidEnable = params.getParameter("AVOID_ENABLE")
            val avoidBehavior = params.getParameter("AVOID_BEHAVIOR")
            val avoidSensitivity = params.getParameter("AVOID_SENSITY")
            val avoidFwdDist = params.getParameter("AVOID_FWD_DIST")
            val avoidMargin = params.getParameter("AVOID_MARGIN")
            val avoidAutoEnable = params.getParameter("AVOID_AUTO_EN")
            val avoidRadar = if (Global.isMulti) {
                dpApp.clientManager.mapRadar[Global.fcid]
            } else {
                drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR") as Radar
            }
            avoidRadar?.let {
                val avoidState = it.avoidRadarState
                val wpnavOaEnableV = params.getParameter("WPNAV_OA_ENABLE")
                // WPNAV_OA_ENABLE sets the switch first, but AVOID_ENABLE below runs afterwards
                // and overrides it when both are present.
                wpnavOaEnableV?.let { w->
                    val fl = w.value
                    if (fl != 0.0) {
                        tbAvoid.isChecked = true

                    } else {
                        tbAvoid.isChecked = false
                    }
                }
                // Any nonzero AVOID_ENABLE counts as on. The result is also stored in
                // aPiData.isAvoid and AppPrefs, so it stays outside this screen.
                avoidEnable?.let { p ->
                    if (p.value == 0.0) {
                        tbAvoid.isChecked = false
                        aPiData.isAvoid = false
                        AppPrefs.getInstance().setAvoidEnable(false)
                    } else { //非0即1
                        tbAvoid.isChecked = true
                        aPiData.isAvoid = true
                        AppPrefs.getInstance().setAvoidEnable(true)
                    }
                }

                avoidMargin?.let { ma ->
                    val yVal = ma.value
                    val s = String.format(Locale.US, "%.1f", yVal)
                    etSafe_dis.setText(s)
                }

            // The radar state chooses which distance fields are filled. Multi-radar fills the
            // three OA_* fields and the other states fill the help distance.
            if (avoidState == 0x02.toByte()) {
                val omm = params.getParameter("OA_MARGIN_MAX")
                val ol = params.getParameter("OA_LOOKAHEAD")
                val or = params.getParameter("OA_RETURN_DIST")
                or?.let {
                    val yVal = it.value
                    val s = String.format(Locale.US, "%.1f", yVal)
                    etReturn_dis.setText(s)
                }
                ol?.let {
                    val yVal = it.value
                    val s = String.format(Locale.US, "%.1f", yVal)
                    etLookAhead.setText(s)
                }
                omm?.let {
                    val yVal = it.value
                    val s = String.format(Locale.US, "%.1f", yVal)
                    etMARGIN_MAX.setText(s)
                }
            } else {
                avoidFwdDist?.let {
                    val yVal = it.value
                    val s = String.format(Locale.US, "%.1f", yVal)
                    etHelp_dis.setText(s)
                }
            }
            // Only 0 and 1 select a radio button; any other value leaves both buttons as they
            // were.
            avoidBehavior?.let {
                val fl = it.value
                if (fl == 0.0) {
                    rb_cross.isChecked = true
                } else if (fl == 1.0) {
                    rb_hang.isChecked = true
                }
            }
            avoidSensitivity?.let { as0 ->
                val fl = as0.value
                // Values outside 1..100 are ignored. A value of 50.0 sets progress 49 and a label
                // of 50, the reverse of the mapping in buildWriteParams.
                if (fl in 1.0..100.0) {
                    sb_avoid.progress = fl.toInt() - 1
                    tv_pum_pwm.text = fl.toInt().toString()
                }

            }
            // Like AVOID_BEHAVIOR, only exact 0 or 1 changes the auto-avoid switch.
            avoidAutoEnable?.let {
                val fl = it.value
                if (fl == 0.0) {
                    tb_avoid_auto.isChecked = false
                } else if (fl == 1.0) {
                    tb_avoid_auto.isChecked = true
                }
            }
        }
    }
        }
    }
}
