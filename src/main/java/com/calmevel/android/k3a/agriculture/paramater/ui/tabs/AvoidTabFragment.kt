/*
 * Shows and edits a connected vehicle's obstacle-avoidance settings. The radar's avoidRadarState
 * (2 versus any other value) picks which views are shown, and the same test picks which parameters
 * are read and written. readFromFc builds parameterList from the firmware string and the numeric
 * fc_version code, then asks VehicleApi to read them. getParameters later copies values from the
 * vehicle's PARAMETERS attribute into the widgets. On save, writeToDrone turns widget states into
 * values queued in params_send, which onClick passes to writeParameters, and getAvoid refreshes
 * the live radar status and distance readouts.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_tab_avoid.*

class AvoidTabFragment : BaseFragment(), View.OnClickListener {

    // These Parameter objects are reused for every save. writeToDrone sets values on these same
    // instances before queuing them, so each one keeps the last value set on it until a later save
    // overwrites it.
    private val param_WPNAV_OA_ENABLE = Parameter("WPNAV_OA_ENABLE")
    private val param_AVOID_ENABLE = Parameter("AVOID_ENABLE")
    private val param_AVOID_BEHAVIOR = Parameter("AVOID_BEHAVIOR")
    private val param_AVOID_SENSITY = Parameter("AVOID_SENSITY")
    private val param_AVOID_FWD_DIST = Parameter("AVOID_FWD_DIST")
    private val param_AVOID_MARGIN = Parameter("AVOID_MARGIN")
    private val param_AVOID_AUTO_EN = Parameter("AVOID_AUTO_EN")

    private val param_OA_MARGIN_MAX = Parameter("OA_MARGIN_MAX")
    private val param_OA_LOOKAHEAD = Parameter("OA_LOOKAHEAD")
    private val param_OA_RETURN_DIST = Parameter("OA_RETURN_DIST")


    // Starts with AVOID_ENABLE only and is extended by readFromFc. Because it is a field, entries
    // added by one read stay for the next, and the entries guarded by contains checks are added at
    // most once.
    private val parameterList = object : ArrayList<Parameter>(3) {
        init {
            add(param_AVOID_ENABLE)
        }
    }

    // Rebuilt on each save: onClick clears it, writeToDrone appends the parameters that apply, and
    // the same list is wrapped in Parameters and sent.
    private val params_send: MutableList<Parameter> = ArrayList<Parameter>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_avoid, container, false)
    }

    // The three init calls use the synthetic view references, which resolve only once the view
    // inflated in onCreateView exists. initData reads the radar state only here, so a later change
    // of state does not re-lay out the tab.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initUnits()
        initListener()
    }

    private fun initListener() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
    }

    /**
     * 初始化单位
     */
    private fun initUnits() {
        // The hint ranges shown here match the bounds that writeToDrone checks: safe 6–15, help
        // 3–20, margin max 3–10, look-ahead 15–20 and return 5–100, each passed through UnitUtils.
        tvAvoidValue.text = UnitUtils.convertMToFootWithUnit(0f)
        tvSafe_hint.text = UnitUtils.convertMToFootHint(6, 15)
        tvHelp_hint.text = UnitUtils.convertMToFootHint(3, 20)
        tvMARGIN_MAX_Hint.text = UnitUtils.convertMToFootHint(3, 10)
        tvLookAhead_hint.text = UnitUtils.convertMToFootHint(15, 20)
        tvReturn_dis_hint.text = UnitUtils.convertMToFootHint(5, 100)

    }

    private fun initData() {
        val radar: Radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
        // Radar state 2 shows the multi_ rows and hides sig_view_2 and sig_recy_2. Any other value
        // does the reverse. sig_view_1 is visible in both cases.
        if (radar.avoidRadarState == 2.toByte()) {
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

    // Both read buttons run the same request. Save does nothing while the drone is disconnected.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvReadParams -> readFromFc()
            R.id.tv_read_again -> readFromFc()
            R.id.tv_save_params -> {
                if (drone.isConnected) {
                    // Cleared first so parameters queued by an earlier save are not sent again.
                    params_send.clear()
                    writeToDrone()
                    val parameters = Parameters()
                    parameters.setParametersList(params_send)
                    VehicleApi.getApi(drone).writeParameters(parameters)
                }
            }
        }
    }

    // Does nothing when disconnected. Otherwise it swaps the single read button for the read/write
    // row and requests the chosen parameters; the widgets are filled later by getParameters, not
    // here.
    fun readFromFc() {
        if (drone.isConnected) {
            if (linearReadWrite.visibility != View.VISIBLE) {
                linearReadWrite.visibility = View.VISIBLE
            }
            if (tvReadParams.visibility != View.GONE) {
                tvReadParams.visibility = View.GONE
            }
            val droneStatus: DroneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            val fc_version = droneStatus.firmwareVersion
            // Two separate gates apply below: the "K++" text test on the firmware string from
            // DroneStatus and a numeric threshold on the code held in aPiData. An entry is added
            // only when both pass.
            val fc_version_code: Int = aPiData.fc_version
            val radar: Radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
            val avoidRadarState = radar.avoidRadarState
            if (avoidRadarState == 2.toByte()) {
                if (fc_version.contains("K++") && !parameterList.contains(param_WPNAV_OA_ENABLE)) {
                    parameterList.add(param_WPNAV_OA_ENABLE)
                }
            } else {
                parameterList.add(param_AVOID_ENABLE)
            }
            // Example: with a firmware string containing "K++", code 200300 and radar state 2, the
            // list becomes AVOID_ENABLE, WPNAV_OA_ENABLE, AVOID_BEHAVIOR, AVOID_SENSITY,
            // AVOID_MARGIN, OA_MARGIN_MAX, OA_LOOKAHEAD and OA_RETURN_DIST. AVOID_AUTO_EN is
            // skipped because 200300 < 200421.
            if (fc_version.contains("K++") && !parameterList.contains(param_AVOID_BEHAVIOR)) {
                parameterList.add(param_AVOID_BEHAVIOR)
            }
            //K++增强模式
            if (fc_version.contains("K++") && fc_version_code >= 190731 && !parameterList.contains(param_AVOID_SENSITY)) {
                parameterList.add(param_AVOID_SENSITY)
            }
            if (fc_version.contains("K++") && fc_version_code >= 191225 && !parameterList.contains(param_AVOID_MARGIN)) {
                parameterList.add(param_AVOID_MARGIN)
            }
            if (fc_version.contains("K++") && fc_version_code >= 200421 && !parameterList.contains(param_AVOID_AUTO_EN)) {
                parameterList.add(param_AVOID_AUTO_EN)
            }

            // The three OA_ parameters are requested only for radar state 2, and AVOID_FWD_DIST
            // only otherwise. This mirrors the fields initData shows for each state.
            if (avoidRadarState == 2.toByte()) {
                if (fc_version.contains("K++") && fc_version_code >= 200205 && !parameterList.contains(param_OA_MARGIN_MAX)) {
                    parameterList.add(param_OA_MARGIN_MAX)
                }
                if (fc_version.contains("K++") && fc_version_code >= 200205 && !parameterList.contains(param_OA_LOOKAHEAD)) {
                    parameterList.add(param_OA_LOOKAHEAD)
                }
                if (fc_version.contains("K++") && fc_version_code >= 200205 && !parameterList.contains(param_OA_RETURN_DIST)) {
                    parameterList.add(param_OA_RETURN_DIST)
                }
            } else {
                if (fc_version.contains("K++") && fc_version_code >= 191225 && !parameterList.contains(param_AVOID_FWD_DIST)) {
                    parameterList.add(param_AVOID_FWD_DIST)
                }
            }
            // Only sends a read request; the returned values are picked up from the PARAMETERS
            // attribute by getParameters.
            val parameters = Parameters()
            parameters.setParametersList(parameterList)
            VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    /**
     * 写入
     */
    private fun writeToDrone() {
        // Sets values on the shared Parameter fields and appends them to params_send. Any early
        // return below leaves params_send holding only what was appended before it.
        val radar: Radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
        val avoidRadarState: Byte = radar.avoidRadarState
        val fc_version_code: Int = aPiData.fc_version
        // The avoidance toggle maps to 1.0 when checked and 0.0 when unchecked for AVOID_ENABLE.
        // WPNAV_OA_ENABLE is also set for radar state 2 or for codes of 200205 and above.
        if (tbAvoid.isChecked) {
            //开启避障
            if (avoidRadarState == 2.toByte()) {
                param_WPNAV_OA_ENABLE.setValue(1.0)
                param_AVOID_ENABLE.setValue(1.0)
            } else {
                if (fc_version_code >= 200205) {
                    param_WPNAV_OA_ENABLE.setValue(1.0)
                }
                param_AVOID_ENABLE.setValue(1.0)
            }
        } else {
            //关闭避障
            if (avoidRadarState == 2.toByte() || fc_version_code >= 200205) {
                param_WPNAV_OA_ENABLE.setValue(0.0)
            }
            param_AVOID_ENABLE.setValue(0.0)
        }
        // WPNAV_OA_ENABLE is queued only from code 200205 on, whatever radar state set its value
        // above.
        if (fc_version_code >= 200205) {
            params_send.add(param_WPNAV_OA_ENABLE)
        }
        params_send.add(param_AVOID_ENABLE)
        val droneStatus: DroneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val fc_version = droneStatus.firmwareVersion
        if (fc_version.contains("K++")) {
            // If neither radio button is checked, AVOID_BEHAVIOR keeps its previous value but is
            // still queued.
            if (rb_cross.isChecked) {
                param_AVOID_BEHAVIOR.setValue(0.0)
            } else if (rb_hang.isChecked) {
                param_AVOID_BEHAVIOR.setValue(1.0)
            }
            params_send.add(param_AVOID_BEHAVIOR)
            // Auto avoidance is written only from code 200421 on, as 1.0 when checked and 0.0
            // otherwise.
            if (fc_version_code >= 200421) {
                if (tb_avoid_auto.isChecked) {
                    param_AVOID_AUTO_EN.setValue(1.0)
                } else {
                    param_AVOID_AUTO_EN.setValue(0.0)
                }
                params_send.add(param_AVOID_AUTO_EN)
            }
            if (fc_version_code >= 190731) {
                // Checked enhance writes 2.0 and unchecked writes 1.0, the same mapping
                // getParameters reads back.
                if (tb_enhance.isChecked) {
                    param_AVOID_SENSITY.setValue(2.0)
                } else {
                    param_AVOID_SENSITY.setValue(1.0)
                }
                params_send.add(param_AVOID_SENSITY)
            }
            if (avoidRadarState != 2.toByte()) {
                if (fc_version_code >= 191225) {
                    var helpDis = etHelp_dis.text.toString()
                    var safeDis = etSafe_dis.text.toString()
                    if (StringUtil.isTrimBlank(helpDis) || StringUtil.isTrimBlank(safeDis)) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                        return
                    }
                    val help_dis_1: Double? = helpDis.toDoubleOrNull()
                    val safeDis_1: Double? = safeDis.toDoubleOrNull()
                    if (help_dis_1 == null || safeDis_1 == null) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                        return
                    }
                    val min = 3
                    val max = 20
                    // The foot-based bounds 3 and 20 go through UnitUtils.convertFtToM before
                    // comparison. The comparisons are strict, so a value equal to a converted
                    // bound is accepted.
                    val minMetric: Double = UnitUtils.convertFtToM(min.toFloat(), true)
                    val maxMetric: Double = UnitUtils.convertFtToM(max.toFloat(), true)
                    if (help_dis_1 < minMetric || help_dis_1 > maxMetric) {
                        // Each out-of-range field is cleared on its own, so the user sees which
                        // entry failed, and the combined check below then rejects the save.
                        etHelp_dis.setText(
                            ""
                        )
                    }

                    val safeMin = 6
                    val safeMax = 15
                    val minMetric1: Double = UnitUtils.convertFtToM(safeMin.toFloat(), true)
                    val maxMetric1: Double = UnitUtils.convertFtToM(safeMax.toFloat(), true)
                    if (safeDis_1 < minMetric1 || safeDis_1 > maxMetric1) {
                        etSafe_dis.setText(
                            ""
                        )
                    }

                    if (safeDis_1 < minMetric1 || safeDis_1 > maxMetric1
                        || help_dis_1 < minMetric || help_dis_1 > maxMetric
                    ) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                        return
                    }
                    // AVOID_FWD_DIST and AVOID_MARGIN are set and queued only when both values
                    // passed, so neither is sent without the other.
                    param_AVOID_FWD_DIST.setValue(help_dis_1)
                    param_AVOID_MARGIN.setValue(safeDis_1)
                    params_send.add(param_AVOID_FWD_DIST)
                    params_send.add(param_AVOID_MARGIN)
                }
            } else {
                if (fc_version_code >= 200205) {
                    // etSafe_dis feeds AVOID_MARGIN in both radar branches. In this branch it is
                    // checked against 6–15 like the other, while the other three fields have their
                    // own bounds.
                    var overlap_dis = etSafe_dis.text.toString()
                    var look_head = etLookAhead.text.toString()
                    var max_distance = etMARGIN_MAX.text.toString()
                    var return_dis = etReturn_dis.text.toString()
                    if (StringUtil.isTrimBlank(look_head) || StringUtil.isTrimBlank(max_distance) || StringUtil.isTrimBlank(
                            return_dis
                        ) || StringUtil.isTrimBlank(overlap_dis)
                    ) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                        return
                    }
                    val overlap_dis1: Double? = overlap_dis.toDoubleOrNull()
                    val look_head1: Double? = look_head.toDoubleOrNull()
                    val max_distance1: Double? = max_distance.toDoubleOrNull()
                    val return_dis1: Double? = return_dis.toDoubleOrNull()
                    if (overlap_dis1 == null || look_head1 == null || max_distance1 == null || return_dis1 == null) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                        return
                    }

                    val overlapMin = 6
                    val overlapMax = 15
                    val overlapMinMetric: Double = UnitUtils.convertFtToM(overlapMin.toFloat(), true)
                    val overlapMaxMetric: Double = UnitUtils.convertFtToM(overlapMax.toFloat(), true)
                    if (overlap_dis1 < overlapMinMetric || overlap_dis1 > overlapMaxMetric) {
                        etSafe_dis.setText(
                            ""
                        )
                    }

                    val backMin = 5
                    val backMax = 100
                    val backMinMetric: Double = UnitUtils.convertFtToM(backMin.toFloat(), true)
                    val backMaxMetric: Double = UnitUtils.convertFtToM(backMax.toFloat(), true)
                    if (return_dis1 < backMinMetric || return_dis1 > backMaxMetric) {
                        etReturn_dis.setText(
                            ""
                        )
                    }

                    val heightMin = 15
                    val heightMax = 20
                    val minMetricHeight: Double = UnitUtils.convertFtToM(heightMin.toFloat(), true)
                    val maxMetricHeight: Double = UnitUtils.convertFtToM(heightMax.toFloat(), true)
                    if (look_head1 < minMetricHeight || look_head1 > maxMetricHeight) {
                        etLookAhead.setText(
                            ""
                        )
                    }

                    val valueMin = 3
                    val valueMax = 10
                    val minMetricValue: Double = UnitUtils.convertFtToM(valueMin.toFloat(), true)
                    val maxMetricValue: Double = UnitUtils.convertFtToM(valueMax.toFloat(), true)
                    if (max_distance1 < minMetricValue || max_distance1 > maxMetricValue) {
                        etMARGIN_MAX.setText(
                            ""
                        )
                    }

                    // Re-tests all four ranges after the fields are cleared. One bad value blocks
                    // all four OA-branch parameters from being queued.
                    if (overlap_dis1 < overlapMinMetric || overlap_dis1 > overlapMaxMetric
                        || max_distance1 < minMetricValue || max_distance1 > maxMetricValue
                        || look_head1 < minMetricHeight || look_head1 > maxMetricHeight
                        || return_dis1 < backMinMetric || return_dis1 > backMaxMetric
                    ) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                        return
                    }
                    param_AVOID_MARGIN.setValue(overlap_dis1)
                    param_OA_LOOKAHEAD.setValue(look_head1)
                    param_OA_MARGIN_MAX.setValue(max_distance1)
                    param_OA_RETURN_DIST.setValue(return_dis1)

                    params_send.add(param_OA_MARGIN_MAX)
                    params_send.add(param_OA_LOOKAHEAD)
                    params_send.add(param_OA_RETURN_DIST)
                    params_send.add(param_AVOID_MARGIN)
                }
            }
        }
    }

    // Reads from the vehicle's PARAMETERS attribute, not from a new request. Parameters missing
    // there leave their widgets unchanged.
    fun getParameters() {
        if (drone != null) {
            val parameters = drone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")
            if (parameters != null) {
                val param_AVOID_ENABLE = parameters.getParameter("AVOID_ENABLE")
                val param_AVOID_BEHAVIOR = parameters.getParameter("AVOID_BEHAVIOR")
                val param_AVOID_SENSITY = parameters.getParameter("AVOID_SENSITY")
                val param_AVOID_FWD_DIST = parameters.getParameter("AVOID_FWD_DIST")
                val param_AVOID_MARGIN = parameters.getParameter("AVOID_MARGIN")
                val param_AVOID_AUTO_EN = parameters.getParameter("AVOID_AUTO_EN")

                val radar: Radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
                val avoidRadarState = radar.avoidRadarState
                val avoid_enable = parameters.getParameter("WPNAV_OA_ENABLE")
                if (avoid_enable != null) {
                    // b xor true is the negation of b. For example, a value of 1.0 gives b false,
                    // so the toggle is checked; only 0.0 unchecks it.
                    val b = avoid_enable.value == 0.0
                    tbAvoid.isChecked = b xor true
                }
                // Runs after the WPNAV_OA_ENABLE check, so AVOID_ENABLE decides the toggle when
                // both are present. It also mirrors the state into aPiData.isAvoid and AppPrefs.
                if (param_AVOID_ENABLE != null) {
                    if (param_AVOID_ENABLE.value == 0.0) {
                        tbAvoid.isChecked = false
                        aPiData.isAvoid = false
                        AppPrefs.getInstance().avoidEnable = false
                    } else {
                        tbAvoid.isChecked = true
                        aPiData.isAvoid = true
                        AppPrefs.getInstance().avoidEnable = true
                    }
                }

                if (param_AVOID_MARGIN != null) {
                    val safeDis: Double = param_AVOID_MARGIN.value
                    etSafe_dis.setText(
                        String.format(
                            Locale.US,
                            "%.1f",
                            safeDis
                        )
                    )
                }

                // As in readFromFc, radar state 2 fills the OA_ fields and any other state fills
                // the help distance.
                if (avoidRadarState == 2.toByte()) {
                    val param_OA_MARGIN_MAX = parameters.getParameter("OA_MARGIN_MAX")
                    val param_OA_LOOKAHEAD = parameters.getParameter("OA_LOOKAHEAD")
                    val param_OA_RETURN_DIST = parameters.getParameter("OA_RETURN_DIST")
                    if (param_OA_RETURN_DIST != null) {
                        val value: Double = param_OA_RETURN_DIST.value
                        etReturn_dis.setText(
                            String.format(
                                Locale.US,
                                "%.1f",
                                value
                            )
                        )
                    }
                    if (param_OA_LOOKAHEAD != null) {
                        val value: Double = param_OA_LOOKAHEAD.value
                        etLookAhead.setText(
                            String.format(
                                Locale.US,
                                "%.1f",
                                value
                            )
                        )
                    }
                    if (param_OA_MARGIN_MAX != null) {
                        val value: Double = param_OA_MARGIN_MAX.value
                        etMARGIN_MAX.setText(
                            String.format(
                                Locale.US,
                                "%.1f",
                                value
                            )
                        )
                    }
                } else {
                    if (param_AVOID_FWD_DIST != null) {
                        val helpDis: Double = param_AVOID_FWD_DIST.value
                        etHelp_dis.setText(
                            String.format(
                                Locale.US,
                                "%.1f",
                                helpDis
                            )
                        )
                    }
                }

                if (param_AVOID_BEHAVIOR != null) {
                    val behavior: Double = param_AVOID_BEHAVIOR.value
                    // Values other than 0.0 and 1.0 leave both radio buttons as they were.
                    if (behavior == 0.0) {
                        rb_cross.isChecked = true
                    } else if (behavior == 1.0) {
                        rb_hang.isChecked = true
                    }
                }

                if (param_AVOID_SENSITY != null) {
                    val sensity: Double = param_AVOID_SENSITY.value
                    // Any sensitivity other than 1.0 or 2.0 leaves the enhance toggle unchanged,
                    // and auto avoidance below follows the same rule for 0.0 and 1.0.
                    if (sensity == 1.0) {
                        tb_enhance.isChecked = false
                    } else if (sensity == 2.0) {
                        tb_enhance.isChecked = true
                    }
                }

                if(param_AVOID_AUTO_EN != null){
                    val auto_avoid: Double = param_AVOID_AUTO_EN.value
                    if (auto_avoid == 0.0) {
                        tb_avoid_auto.isChecked = false
                    } else if (auto_avoid == 1.0) {
                        tb_avoid_auto.isChecked = true
                    }
                }
            }
        }
    }

    // Refreshes the status labels and distance readouts from the RADAR attribute, and from
    // SMART_STATUS when a sensor reports state 1.
    fun getAvoid() {
        val radar: Radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
        val radarState: Float = radar.avoidRadarState.toFloat()
        val avoidRadarDis: Float = radar.avoidRadarDis
        val backWardConnect: Byte = radar.backWarConnected
        val avoidRadarReverseDis: Float = radar.backWardDistance
        // The byte state is compared as a float. States other than 0, 1 and 2 leave the forward
        // labels untouched.
        if (radarState == 0f) {
            //设备断开
            tvAvoidState.text = getString(R.string.disconnected)
            // activity!! throws if the fragment is not attached when this runs.
            tvAvoidState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            tv_mulit_avoid_value.text = getString(R.string.disconnected)
            tv_mulit_avoid_value.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
        } else if (radarState == 1f) {
            val smartState: SmartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
            // In state 1, avoid_status_1 equal to 0 shows connected in the accent colour, and any
            // other value shows fault in red. The forward distance updates in both cases.
            if (smartState.avoid_status_1 == 0) {
                tvAvoidState.text = getString(R.string.connected)
                tvAvoidState.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorAccent
                    )
                )
            } else {
                tvAvoidState.text = getString(R.string.fault)
                tvAvoidState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            }
            tvAvoidValue.text = UnitUtils.convertMToFootWithUnit(avoidRadarDis)
        } else if (radarState == 2f) {
            // In state 2 the multi readout reads connected while the single forward label reads
            // disconnected. tvAvoidValue is not updated in this state.
            tv_mulit_avoid_value.text = getString(R.string.connected)
            tv_mulit_avoid_value.setTextColor(
                ContextCompat.getColor(activity!!, R.color.colorAccent)
            )
            tvAvoidState.text = getString(R.string.disconnected)
            tvAvoidState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
        }
        // The backward sensor is handled separately from the forward state. A value of 0 shows
        // disconnected, and values other than 0 and 1 change nothing.
        if (backWardConnect == 0.toByte()) {
            tvAvoidStateBack.text = getString(R.string.disconnected)
            tvAvoidStateBack.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
        } else if (backWardConnect == 1.toByte()) {
            val smartState: SmartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
            if (smartState.avoid_status_2 == 0) {
                tvAvoidStateBack.text = getString(R.string.connected)
                tvAvoidStateBack.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorAccent
                    )
                )
            } else {
                tvAvoidStateBack.text = getString(R.string.fault)
                tvAvoidStateBack.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            }
            // The backward distance is refreshed only while the backward sensor reports 1, whether
            // its status is connected or fault.
            tvAvoidBackValue.text = UnitUtils.convertMToFootWithUnit(avoidRadarReverseDis)
        }
    }
}
