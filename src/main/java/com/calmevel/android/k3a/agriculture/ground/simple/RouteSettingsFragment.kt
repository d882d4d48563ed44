/*
 * Builds and sends the task-parameter message that configures a route job on the drone, from a
 * settings panel whose fields are pre-filled from the drone's TASK_STATUS and STATE attributes.
 * refreshView reads the current spray mode, pump type, speed, terrain and break-point data, shows
 * or hides rows for the plan type and pump type, and attaches the switch and spinner listeners
 * that rearrange the fields when the user changes them. Confirm branches on autoMode:
 * sendAbTaskParams fills a mavlink_set_task_param_t from the fields alone, while
 * sendTaskParameters also works out mission type, parameter type and resume point from the ground
 * item, the mis_* values and the map. A successful send closes the panels; on the non-AB path it
 * first hands the ground's route data to Base2Mod. The public fields isAB, isSame, mGroundItem,
 * mPlanType and mis_* are read by refreshView and both send paths, so they need their values
 * before the panel is shown or confirmed.
 */
package com.calmevel.android.k3a.agriculture.ground.simple

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.Base2Mod
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.modle.entity.SeedEntity
import com.calmevel.android.k3a.http.modle.entity.SpolitBean
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.FloatFormat
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.VoicePromptView
import com.calmevel.android.k3a.view.WhiteColorSpinner
import com.calmevel.android.k3a.view.progressbar.UploadRoutePointProgressBar
import com.calmevel.android.k3a.view.simple.ConfigView
import com.calmevel.android.k3a.view.simple.SpinnerView
import com.calmevel.android.k3a.view.simple.SwitchView
import com.raltatix.android.client.apis.MissionApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import java.util.Locale

/**
 * Implements ConfigView.IConfigListener so that the spacing, speed and rate fields report edits to
 * onConfig.
 */
class RouteSettingsFragment : BaseFragment(), ConfigView.IConfigListener {
    /**
     * These three are cached from the host BaseModActivity in initView and onViewCreated; later
     * uses go through !!, so they must be set before any click, refresh or send callback runs.
     */
    private var voicePromptView: VoicePromptView? = null
    private var modActivity: BaseModActivity? = null
    private var flightMapFragment: FlightMapFragment? = null

    /**
     * Break point used when the drone's current mission id differs from the ground item's work id.
     * sendTaskParameters sends mis_flag as the break flag and, when it equals 1, mis_nav, mis_lat,
     * mis_lng and mis_alt as index, position and height. The lat and lng values go into the
     * message unchanged, into the same fields that elsewhere receive degrees times 1e7.
     */
    var mis_lat = 0
    var mis_lng = 0
    var mis_nav = 0
    var mis_flag = 0
    var mis_alt = 0f

    /**
     * Copied into autoMode at each refresh. When true the panel forces plan type 0, hides the auto
     * group, shows the drone's line_space_m as spacing, and confirm sends through
     * sendAbTaskParams.
     */
    var isAB = false
    /**
     * Only matters when the ground item's work id equals the drone's mission id: it then selects
     * the resume path (parameter type 2 or 5, break point from TASK_STATUS, uploadRoutes) instead
     * of a fresh start.
     */
    var isSame = false
    /**
     * sendTaskParameters and workAndMissionId dereference this with !!, while sendWorkData does
     * nothing when it is null.
     */
    var mGroundItem: GroundItem? = null
    /**
     * Values 0 to 3 drive layout and message: 0 and 1 show the U-turn and terrain switches, 2 and
     * 3 show the area spinner instead, and 3 also shows the circle controls and hides the
     * pump-mode spinner.
     */
    var mPlanType = 0
    var routeEndPointIndex = -1
    var routeStartPointIndex = -1
    /**
     * Cached from TASK_STATUS in refreshView so the listeners and updateSpeedDesc can test it;
     * onConfirmClick and the send methods read a fresh value from the drone.
     */
    private var pumpType = 0
    private var autoMode = false
    /**
     * Set only when refreshView runs the pump-type-7 branch; showSprayMuMode and showSprayLinkMode
     * use it to hide the seed spinner when the database holds no seed entries.
     */
    private var seedListEmpty = false
    /**
     * The cast throws if the host is not a BaseModActivity. onViewCreated, the click handlers and
     * the send callbacks all dereference modActivity with !!, so they rely on this having run
     * first.
     */
    override fun initView(view: View?) {
        super.initView(view)
        modActivity = activity as BaseModActivity
        flightMapFragment = modActivity!!.mapFeature
    }

    override fun getLayoutId(): Int {
        return R.layout.dlg_mission_start_config2
    }

    /**
     * The panel is shown and hidden rather than recreated, so each time it becomes visible all
     * fields are re-read from the drone's current TASK_STATUS and STATE, replacing unsent edits.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshView()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        voicePromptView = modActivity!!.voicePromptView
        val fragment = this
        // Only these three fields report to onConfig; every other field is read only when confirm
        // is pressed.
        requireView().findViewById<ConfigView>(R.id.re_ab_space)
            .setConfigValueListener(this)
        requireView().findViewById<ConfigView>(R.id.cgSpeed)
            .setConfigValueListener(this)
        requireView().findViewById<ConfigView>(R.id.re_mu)
            .setConfigValueListener(this)
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .setOnClickListener { view -> onConfirmClick(fragment, view) }
        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener { view -> onCancelClick(fragment, view) }
        // refreshView must come before updateSpeedDesc, because the latter reads the re_mu
        // visibility and the pumpType field that refreshView sets.
        refreshView()
        updateSpeedDesc()
    }

    /**
     * Reads every field at click time and sends one of two messages: sendAbTaskParams when
     * autoMode is on, otherwise sendTaskParameters with the values passed in as arguments.
     */
    private fun onConfirmClick(fragment: RouteSettingsFragment, view: View) {
        val reSeedMod = fragment.requireView().findViewById<SpinnerView>(R.id.reSeedMode)
        val seedSpinner = reSeedMod.spinner
        val stRadar = fragment.requireView().findViewById<SwitchView>(R.id.stRadar)
        val radarSwitch = stRadar.tog
        val stUturn = fragment.requireView().findViewById<SwitchView>(R.id.stUturn)
        val uTurnSwitch = stUturn.tog
        val reArea = fragment.requireView().findViewById<SpinnerView>(R.id.reArea)
        val areaSpinner = reArea.spinner
        val stCircle = fragment.requireView().findViewById<SwitchView>(R.id.stCircle)
        val circleSwitch = stCircle.tog
        val endVersion = fragment.drone!!.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS").pumpType.toInt()
        // For pump type 7 the chosen seed is saved as its position plus one, and refreshView
        // restores it with seed - 1. Example: selecting the third entry stores 3 and later
        // reselects position 2.
        if (endVersion == 7) {
            val index = seedSpinner.selectedItemPosition
            AppPrefs.getInstance().saveSeed(index + 1)
            val seedEntityDao = BuildApi.getDbAPI().seedEntityDao
            val list = seedEntityDao.loadAll()
            // With an empty seed table the CommonUtil call is skipped; otherwise the lookup
            // assumes the spinner positions match the database order loaded in refreshView.
            if (list.size > 0) {
                CommonUtil.setSeed(list[seedSpinner.selectedItemPosition].data)
            }
        }
        val rePumpMode = fragment.requireView().findViewById<SpinnerView>(R.id.rePumpMode)
        val sprayModeSpinner = rePumpMode.spinner
        // In AB mode none of the field values read in the else branch are used, since
        // sendAbTaskParams reads the fields itself.
        if (fragment.autoMode) {
            fragment.sendAbTaskParams()
        } else {
            val rePwm = fragment.requireView().findViewById<ConfigView>(R.id.re_pwm)
            val pwm = rePwm.value
            val reMu = fragment.requireView().findViewById<ConfigView>(R.id.re_mu)
            val mu = reMu.value
            val reStart = fragment.requireView().findViewById<ConfigView>(R.id.re_start_spray)
            val startSpray = reStart.value
            val reFull = fragment.requireView().findViewById<ConfigView>(R.id.re_full_spary)
            val fullSpray = reFull.value
            val reRadar = fragment.requireView().findViewById<ConfigView>(R.id.cgRadar)
            val radarAlt = reRadar.value
            val reSpeed = fragment.requireView().findViewById<ConfigView>(R.id.cgSpeed)
            val speed = reSpeed.value
            val reDisc = fragment.requireView().findViewById<ConfigView>(R.id.cgDisc)
            val discSpeed = reDisc.value
            // The circle switch state and count are passed for every plan type; sendTaskParameters
            // stores them only when the ground item's planeType is 3.
            fragment.sendTaskParameters(
                sprayModeSpinner,
                pwm,
                mu,
                startSpray,
                fullSpray,
                radarAlt,
                radarSwitch,
                uTurnSwitch,
                speed,
                discSpeed,
                endVersion,
                areaSpinner,
                circleSwitch.isChecked,
                fragment.requireView().findViewById<ConfigView>(R.id.cgCircle).value
            )
        }
    }

    /**
     * Cancel sends nothing and only asks the host activity to show fragment 1.
     */
    private fun onCancelClick(fragment: RouteSettingsFragment, view: View) {
        fragment.modActivity!!.showFragment(1)
    }

    /**
     * Turning the switch on shows the count field and, when an earlier plan-type-3 send saved a
     * SpolitBean, fills it with that saved count; turning it off only hides the field, so the
     * typed count stays in the edit.
     */
    private fun onCircleToggled(
        fragment: RouteSettingsFragment,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            fragment.requireView().findViewById<ConfigView>(R.id.cgCircle).visibility = View.VISIBLE

            val spolitPoint = AppPrefs.getInstance().spolitPoint
            if (spolitPoint != null) {
                val configView =
                    fragment.requireView().findViewById<ConfigView>(R.id.cgCircle).getValueEdit()
                configView.setText("" + spolitPoint.count)
            }
        } else {
            fragment.requireView().findViewById<ConfigView>(R.id.cgCircle).visibility = View.GONE
        }
    }

    /**
     * terrainAlt is the TASK_STATUS value captured when refreshView attached this listener, so
     * turning terrain following on resets the height field to that drone value, replacing anything
     * typed before.
     */
    private fun onRadarToggled(
        fragment: RouteSettingsFragment,
        terrainAlt: Float,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            fragment.requireView().findViewById<ConfigView>(R.id.cgRadar).visibility = View.VISIBLE
            val reRadar = fragment.requireView().findViewById<ConfigView>(R.id.cgRadar)
            reRadar.setUnit(terrainAlt)
        } else {
            fragment.requireView().findViewById<ConfigView>(R.id.cgRadar).visibility = View.GONE
        }
    }


    /**
     * Called by the three registered ConfigViews with the view's id as type. Outside AB mode a
     * spacing change is also passed to Base2Mod at once, converted with convertFtToM(value,
     * false). For any of the three ids the speed description is then recomputed.
     */
    override fun onConfig(value: Float, type: Int) {
        if (type == com.calmevel.android.k3aPlus.R.id.cgSpeed || type == com.calmevel.android.k3aPlus.R.id.re_ab_space
            || type == com.calmevel.android.k3aPlus.R.id.re_mu
        ) {
            if (!autoMode) {
                if (type == com.calmevel.android.k3aPlus.R.id.re_ab_space) {
                    val width = UnitUtils.convertFtToM(value, false)
                    val mod =
                        modActivity!!.getMod(Base2Mod::class.java) as Base2Mod
                    mod.changeRouteSetting(1, width)
                }
            }
            // setSpeedDesc receives speed, rate and spacing together, so a change to any one of
            // them refreshes the description.
            val configView = requireView().findViewById<ConfigView>(R.id.cgSpeed)
            configView.setSpeedDesc(
                configView.value,
                requireView().findViewById<ConfigView>(R.id.re_mu).value,
                requireView().findViewById<ConfigView>(R.id.re_ab_space).value
            )
        }
    }


    /**
     * Called only from the success callback in sendTaskParameters. It saves the ground data and
     * hides the smart view first, then either re-uploads routes through Base2Mod when the drone is
     * already on this work and isSame is set, or sends the ground item's route points with a
     * progress bar and updates the route.
     */
    private fun sendWorkData(missionId: Long, workId: Long) {
        if (mGroundItem != null) {
            BaseApp.getInstance().writeStation2Log("sendWorkData")
            val mod = modActivity!!.getMod(Base2Mod::class.java) as Base2Mod
            mod.saveGroundData()
            mod.hideSmart()
            if (workId == missionId && isSame) {
                BaseApp.getInstance().writeStation2Log("sendWorkData uploadRoutes")
                mod.uploadRoutes()
            } else {
                val routePoints = mGroundItem!!.routePoints
                val progressBar: UploadRoutePointProgressBar =
                    UploadRoutePointProgressBar.showProgressBar(context)
                // The progress total is one more than the number of route points; with 12 points
                // the bar counts to 13.
                progressBar.setTotalNum(routePoints.size + 1)
                // mod.listener is dereferenced with !!, so Base2Mod must have its listener set
                // before this path runs.
                ParamsUtil.sendRoutes(
                    routePoints,
                    dpApp!!,
                    mPlanType,
                    mod.listener!!
                )
                BaseApp.getInstance().writeStation2Log("sendWorkData updateRoute")
                mod.updateRoute()
            }
        }
    }

    /**
     * Only pump types 7 and 8 change the disc row; any other value leaves it untouched. Both show
     * the percentage; type 7 also shows a derived value of 900 × (percent / 100) × 1.22 with the
     * rpm label, so 50 % shows 900 × 0.5 × 1.22 = 549.
     */
    internal fun updateDiscDisplay(discSpeed: Int, pumpTypeResult: Int) {
        if (pumpTypeResult == 7) {
            requireView().findViewById<ConfigView>(R.id.cgDisc).showDesc(true)
            requireView().findViewById<ConfigView>(R.id.cgDisc)
                .setEtValue(discSpeed.toString(), "%")
            requireView().findViewById<ConfigView>(R.id.cgDisc).setBottomData(
                900 * (discSpeed / 100f) * 1.22f,
                BaseApp.getResString(R.string.rpm)
            )
        } else if (pumpTypeResult == 8) {
            requireView().findViewById<ConfigView>(R.id.cgDisc).showDesc(false)
            requireView().findViewById<ConfigView>(R.id.cgDisc)
                .setEtValue(discSpeed.toString(), "%")
        }
    }

    /**
     * Layout for spray mode 1: of the four spray inputs only the rate row stays visible. The seed
     * spinner is shown only for pump type 7 with a non-empty seed table.
     */
    private fun showSprayMuMode(sprayUnit: Float, pumpTypeResult: Int) {
        requireView().findViewById<ConfigView>(R.id.re_pwm).visibility = View.GONE
        requireView().findViewById<ConfigView>(R.id.re_full_spary).visibility = View.GONE
        requireView().findViewById<ConfigView>(R.id.re_start_spray).visibility = View.GONE
        requireView().findViewById<ConfigView>(R.id.re_mu).visibility = View.VISIBLE
        if (pumpTypeResult == 7) {
            if (seedListEmpty) {
                requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.GONE
            } else {
                requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.GONE
        }
    }

    /**
     * The speed description appears only when the rate row is visible and the cached pump type is
     * not 7; in spray modes 0 and 2, where re_mu is hidden, it is always hidden.
     */
    private fun updateSpeedDesc() {
        if (requireView().findViewById<ConfigView>(R.id.re_mu).visibility == View.GONE) {
            requireView().findViewById<ConfigView>(R.id.cgSpeed).showDesc(false)
        } else if (pumpType != 7) {
            requireView().findViewById<ConfigView>(R.id.cgSpeed).showDesc(true)
        } else {
            requireView().findViewById<ConfigView>(R.id.cgSpeed).showDesc(false)
        }
    }

    /**
     * Rebuilds the whole panel from current state: copies isAB into autoMode, sets limits and
     * hints, shows rows by plan and pump type, fills the spinners, selects the drone's current
     * modes and attaches listeners. setOnCheckedChangeListener and setOnItemSelectedListener
     * replace the previous listener, so repeated refreshes do not stack handlers. Listeners
     * attached before a programmatic isChecked change, as for the circle and radar switches, run
     * for that change.
     */
    private fun refreshView() {
        val selectIndex: Int
        autoMode = isAB
        val groupAuto: Group
        // AB mode overrides any plan type set from outside with 0, which also selects the U-turn
        // and terrain layout and the plan-0/1 rules used later in sendTaskParameters.
        if (autoMode) {
            mPlanType = 0
            groupAuto = requireView().findViewById(R.id.groupAuto)
            groupAuto.visibility = View.GONE
        } else if (mPlanType < 2) {
            groupAuto = requireView().findViewById(R.id.groupAuto)
            groupAuto.visibility = View.GONE
        } else {
            groupAuto = requireView().findViewById(R.id.groupAuto)
            groupAuto.visibility = View.VISIBLE
        }


        // drone!! throws when no drone is attached; every drone value below comes from these two
        // attribute snapshots taken once per refresh.
        val state =
            drone!!.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
        val flightMode = state.flightMode
        val taskStatus =
            drone!!.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
        val rePumpMode = requireView().findViewById<SpinnerView>(R.id.rePumpMode)
        val sprayMode = rePumpMode.spinner
        val muRate = requireView().findViewById<ConfigView>(R.id.re_mu).valueEdit
        val startSpray = requireView().findViewById<ConfigView>(R.id.re_start_spray).valueEdit
        val endSpray = requireView().findViewById<ConfigView>(R.id.re_full_spary).valueEdit
        val stRadar = requireView().findViewById<SwitchView>(R.id.stRadar)
        val radarSwitch = stRadar.tog
        val stUturn = requireView().findViewById<SwitchView>(R.id.stUturn)
        val uTurnSwitch = stUturn.tog
        val reArea = requireView().findViewById<SpinnerView>(R.id.reArea)
        val areaSpinner = reArea.spinner
        // Only shown for plan type 3
        val stCircle = requireView().findViewById<SwitchView>(R.id.stCircle)
        val circleSwitch = stCircle.tog
        val reSeedMode = requireView().findViewById<SpinnerView>(R.id.reSeedMode)
        val seedModeSpinner = reSeedMode.spinner
        val reAbSpace = requireView().findViewById<ConfigView>(R.id.re_ab_space)
        reAbSpace.getValueEdit().setHint(UnitUtils.convertMToFootHint3(1F, 50F))
        // Spacing bounds 1 to 50 and step 0.1 pass through convertFtToM(..., true) before
        // setLimit, and the hint above is built from the same bounds.
        val minSpace = UnitUtils.convertFtToM(1f, true)
        val maxSpace = UnitUtils.convertFtToM(50f, true)
        val stepSpace = UnitUtils.convertFtToM(0.1f, true)
        reAbSpace.setLimit(minSpace, maxSpace, stepSpace)
        // Speed bounds 0.2 to 20 and step 0.1 are converted as doubles and turned back into Float
        // for setLimit.
        val flightSpeedMin = UnitUtils.convertMPHToSec(0.2f.toDouble(), true)
        val fligthSpeedMax = UnitUtils.convertMPHToSec(20.0, true)
        val flightSpeedStep = UnitUtils.convertMPHToSec(0.1f.toDouble(), true)
        val reSpeed = requireView().findViewById<ConfigView>(R.id.cgSpeed)
        reSpeed.valueEdit.setHint(UnitUtils.convertMToMPHHint(0.2F, 20F))
        reSpeed.setLimit(
            flightSpeedMin.toFloat(),
            fligthSpeedMax.toFloat(),
            flightSpeedStep.toFloat()
        )
        // Terrain height uses bounds 1 to 10 and step 0.1, converted the same way as the spacing.
        val minRadar = UnitUtils.convertFtToM(1f, true)
        val maxRadar = UnitUtils.convertFtToM(10f, true)
        val stepRadar = UnitUtils.convertFtToM(0.1f, true)
        val reRadar = requireView().findViewById<ConfigView>(R.id.cgRadar)
        reRadar.valueEdit.setHint(UnitUtils.convertMToFootHint3(1F, 10F))
        reRadar.setLimit(minRadar, maxRadar, stepRadar)
        // Attached before the plan-type-3 block sets circleSwitch.isChecked, so restoring a saved
        // circle flag also runs onCircleToggled and refills the count.
        circleSwitch.setOnCheckedChangeListener { button, isChecked ->
            onCircleToggled(
                this@RouteSettingsFragment,
                button,
                isChecked
            )
        }

        // For plan type 3 the count row is first made visible whatever the switch state. With a
        // saved SpolitBean the switch and count text follow the saved values; a saved isCircle of
        // false hides the row through the listener only if the switch was on before.
        if (mPlanType == 3) {
            requireView().findViewById<ConfigView>(R.id.cgCircle).visibility = View.VISIBLE
            requireView().findViewById<SwitchView>(R.id.stCircle).visibility = View.VISIBLE
            val spolitPoint = AppPrefs.getInstance().spolitPoint
            if (spolitPoint != null) {
                circleSwitch.isChecked = spolitPoint.isCircle

                requireView().findViewById<ConfigView>(R.id.cgCircle)
                    .setEtValue(spolitPoint.count.toString(), "")

                if (spolitPoint.isCircle) {
                    requireView().findViewById<ConfigView>(R.id.cgCircle).visibility = View.VISIBLE
                }
            }
        } else {
            requireView().findViewById<ConfigView>(R.id.cgCircle).visibility = View.GONE
            requireView().findViewById<SwitchView>(R.id.stCircle).visibility = View.GONE
        }

        // Plan types 2 and 3 replace the U-turn and terrain switches with the area spinner, whose
        // position sendTaskParameters later sends as terrain_enable.
        if (mPlanType == 2 || mPlanType == 3) {
            requireView().findViewById<SwitchView>(R.id.stUturn).visibility = View.GONE
            requireView().findViewById<SwitchView>(R.id.stRadar).visibility = View.GONE
            requireView().findViewById<SpinnerView>(R.id.reArea).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SwitchView>(R.id.stUturn).visibility = View.VISIBLE
            requireView().findViewById<SwitchView>(R.id.stRadar).visibility = View.VISIBLE
            requireView().findViewById<SpinnerView>(R.id.reArea).visibility = View.GONE
        }
        val mSprayMode = taskStatus.spraying_mode
        val mSprayUnit = taskStatus.spraying_unit
        val mSprayPwm = taskStatus.spraying_pwm
        val mSprayMinPwm = taskStatus.spraylink_min_pwm
        val mSprayMaxPwm = taskStatus.spraylink_max_pwm
        val mTerrainAlt = taskStatus.terrain_alt
        val mTerrainEnable = taskStatus.terrain_enable
        val mEnableU = taskStatus.u_enable
        // task_speed becomes a whole number offset by 5 and is shown below as (spraySpeed + 5) /
        // 10. Example: 123 gives 12.3 - 5 = 7.3, truncated to 7, then (7 + 5) / 10 = 1.2; 57 gives
        // 0.7, truncated to 0, shown as 0.5.
        val spraySpeed = (taskStatus.task_speed / 10.0f - 5).toInt()
        val mPumpType = taskStatus.pumpType.toInt()
        pumpType = mPumpType
        val discSpeed =
            java.lang.Byte.valueOf(taskStatus.discSpeed)
        // AB mode shows the drone's line_space_m as spacing; otherwise the spacing comes from
        // DataApi.workSpace.
        val workSpace = (if (isAB) taskStatus.line_space_m.toDouble() else DataApi.workSpace.toDouble()).toFloat()
        reAbSpace.setUnit(workSpace)
        // mTerrainAlt is captured here, so the radar listener resets the height to this snapshot
        // whenever the switch is turned on, including the programmatic change at the end of this
        // method.
        radarSwitch.setOnCheckedChangeListener { button, isChecked ->
            onRadarToggled(
                this@RouteSettingsFragment,
                mTerrainAlt,
                button,
                isChecked
            )
        }
        // Three layouts by pump type: types other than 7 and 8 get a PWM title, no disc or seed
        // rows and the PumpTypes list; type 8 shows the disc row with the PumpTypes list; type 7
        // hides the area spinner, shows disc and seed rows, loads seed names from the database and
        // uses the SeedTypes list.
        if (mPumpType != 7 && mPumpType != 8) {
            requireView().findViewById<ConfigView>(R.id.re_pwm)
                .setTitle(BaseApp.getResString(R.string.pump_pwm))
            requireView().findViewById<ConfigView>(R.id.cgDisc).visibility = View.GONE
            requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.GONE
            sprayMode.addData(
                context!!.resources.getStringArray(R.array.PumpTypes)
            )
            muRate.setHint(UnitUtils.convertMuToAcreHint(0.2f.toDouble(), 10.0))
        } else if (mPumpType == 8) {
            rePumpMode.tvTitle.text =
                BaseApp.getResString(R.string.pump_pwm)
            requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.GONE
            requireView().findViewById<ConfigView>(R.id.cgDisc).visibility = View.VISIBLE
            sprayMode.addData(
                context!!.resources.getStringArray(R.array.PumpTypes)
            )
        } else {
            requireView().findViewById<SpinnerView>(R.id.reArea).visibility = View.GONE
            requireView().findViewById<ConfigView>(R.id.re_pwm)
                .setTitle(BaseApp.getResString(R.string.open_size))
            requireView().findViewById<ConfigView>(R.id.cgDisc).visibility = View.VISIBLE
            requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.VISIBLE
            // Seed names are loaded in database order; onConfirmClick and the seed listener index
            // a fresh loadAll list by spinner position, so all three rely on that order staying
            // the same.
            val seedEntityDao = BuildApi.getDbAPI().seedEntityDao
            val list = seedEntityDao.loadAll()
            val dataList: MutableList<String> =
                mutableListOf()
            for (entity in list) {
                dataList.add(entity.name)
            }
            if (dataList.size > 0) {
                // The names are copied into a nullable String array for addData; an empty table
                // adds nothing to the seed spinner and sets seedListEmpty.
                val nameList = arrayOfNulls<String>(dataList.size)
                dataList.toTypedArray().copyInto(nameList)
                seedModeSpinner.addData(nameList)
                seedListEmpty = false
            } else {
                seedListEmpty = true
            }
            sprayMode.addData(
                context!!.resources.getStringArray(R.array.SeedTypes)
            )
            // This limit is replaced later in this method: the pumpType == 7 block sets re_mu
            // limits again from convertKgToMu of 0, 30 and 0.1.
            val minMu = UnitUtils.convertKgToMu(0.1f.toDouble(), true)
            requireView().findViewById<ConfigView>(R.id.re_mu).setLimit(0f, 30f, minMu.toFloat())
            muRate.setHint(UnitUtils.convertMuToKgHint(0.0, 30.0))
        }
        // In flight mode 22 the U-turn switch is retitled and forced on; otherwise it gets the
        // coordinated-turn title and mirrors u_enable, where any non-zero value counts as on. No
        // listener is attached to this switch, so the change only affects what confirm sends.
        if (flightMode == 22) {
            requireView().findViewById<SwitchView>(R.id.stUturn)
                .setTvTitle(BaseApp.getResString(R.string.mplus_lock))
            uTurnSwitch.isChecked = true
        } else {
            requireView().findViewById<SwitchView>(R.id.stUturn)
                .setTvTitle(BaseApp.getResString(R.string.coordinated_turn))
            uTurnSwitch.isChecked = mEnableU.toInt() != 0
        }
        requireView().findViewById<ConfigView>(R.id.cgSpeed)
            .setUnit((spraySpeed + 5) / 10.0f)
        // Plan type 3 hides the pump-mode spinner, but its selection is still set below and still
        // decides which spray fields are sent.
        if (mPlanType == 2 || mPlanType == 3) {
            if (mPlanType == 3) {
                requireView().findViewById<SpinnerView>(R.id.rePumpMode).visibility = View.GONE
            } else {
                requireView().findViewById<SpinnerView>(R.id.rePumpMode).visibility = View.VISIBLE
            }
            // Bits 6-7 of the spraying mode hold the area type, bits 0-2 the spray mode
            val sprayIndex = mSprayMode.toInt() shr 6 and 0x03
            // Example: a spraying mode of 65 (binary 01000001) gives area (65 shr 6) and 3 = 1, so
            // position 1, and spray mode 65 and 7 = 1. Only area 0 maps to position 0; areas 1, 2
            // and 3 all select position 1. The mask keeps only two bits even if the value is
            // sign-extended.
            if (sprayIndex == 0) {
                areaSpinner.setSelection(0)
            } else {
                areaSpinner.setSelection(1)
            }
        } else {
            requireView().findViewById<SpinnerView>(R.id.rePumpMode).visibility = View.VISIBLE
        }
        // Only spray modes 0, 1 and 2 are handled; for 3 to 7 the spinner keeps its previous
        // selection and no field layout is applied here.
        selectIndex = mSprayMode.toInt() and 0x07
        if (selectIndex == 0) {
            sprayMode.setSelection(0)
            showPwmOnlyMode(mSprayPwm)
            if (pumpType == 7 || pumpType == 8) {
                updateDiscDisplay(discSpeed.toInt(),pumpType)
            }
        } else if (selectIndex == 1) {
            sprayMode.setSelection(1)
            showSprayMuMode(mSprayUnit,pumpType)
            if (pumpType == 7 || pumpType == 8) {
                updateDiscDisplay(discSpeed.toInt(),pumpType)
            }
        } else if (selectIndex == 2) {
            // Mode 2 fills the start and end rows from spraylink_min_pwm and spraylink_max_pwm
            // before switching the layout.
            sprayMode.setSelection(2)
            startSpray.setText(mSprayMinPwm.toString())
            endSpray.setText(mSprayMaxPwm.toString())
            if (pumpType == 7 || pumpType == 8) {
                updateDiscDisplay(discSpeed.toInt(),pumpType)
            }
            showSprayLinkMode(pumpType)
        }
        // The rate row is rebuilt for the pump type after the mode layout: pump 7 uses kilogram
        // conversions over 0 to 30, other types hectare conversions over 0.2 to 10. The drone's
        // spraying_unit is converted and shown with one decimal using Locale.US, so the decimal
        // separator is always a dot.
        if (pumpType == 7) {
            val minKgMu = UnitUtils.convertKgToMu(0.0, true)
            val maxKgMu = UnitUtils.convertKgToMu(30.0, true)
            val stepKgMu = UnitUtils.convertKgToMu(0.1f.toDouble(), true)
            val reMu = requireView().findViewById<ConfigView>(R.id.re_mu)
            reMu.setLimit(minKgMu.toFloat(), maxKgMu.toFloat(), stepKgMu.toFloat())
            val unitKgMu = UnitUtils.getUnitMuKg()
            reMu.setUnitTitle(unitKgMu)
            muRate.setText(
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitUtils.convertKgToMu(mSprayUnit.toDouble(), true)
                )
            )
        } else {
            val minMu = UnitUtils.convertHecTareToMu(0.2f.toDouble(), true)
            val maxMu = UnitUtils.convertHecTareToMu(10.0, true)
            val stepMu = UnitUtils.convertHecTareToMu(0.1f.toDouble(), true)
            val reMu = requireView().findViewById<ConfigView>(R.id.re_mu)
            reMu.setLimit(minMu.toFloat(), maxMu.toFloat(), stepMu.toFloat())
            val unitMu = UnitUtils.getUnitMuPer()
            reMu.setUnitTitle(unitMu)
            muRate.setText(
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitUtils.convertHecTareToMu(mSprayUnit.toDouble(), true)
                )
            )
        }
        // Recomputed after the rate text is set, so the description uses the converted drone rate.
        reSpeed.setSpeedDesc(
            reSpeed.value,
            requireView().findViewById<ConfigView>(R.id.re_mu).value,
            requireView().findViewById<ConfigView>(R.id.re_ab_space).value
        )

        // A new selection only rearranges the rows: unlike the initial pass, mode 1 does not
        // refresh the disc row here and mode 2 does not refill the start and end values.
        // updateSpeedDesc follows every selection because re_mu visibility changes with the mode.
        sprayMode.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                if (position == 0) {
                    showPwmOnlyMode(mSprayPwm)
                    if (pumpType == 7 || pumpType == 8) {
                        updateDiscDisplay(discSpeed.toInt(),pumpType)
                    }
                } else if (position == 1) {
                    showSprayMuMode(mSprayUnit,pumpType)
                } else if (position == 2) {
                    showSprayLinkMode(pumpType)
                }
                updateSpeedDesc()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        // Applies a stored seed preset only while spray mode 1 is selected: the seed's dose,
        // flight speed, wheel speed, start and end values overwrite the rate, speed, disc, start
        // and end fields. Example: a seed speed of 15 gives (15 + 5) / 10 = 2.0 in the speed
        // field.
        seedModeSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                val mode = sprayMode.selectedItemPosition
                if (mode == 1) {
                    val seedEntityDao = BuildApi.getDbAPI().seedEntityDao
                    val seedList : List<SeedEntity> = seedEntityDao.loadAll()
                    // The position indexes a fresh loadAll list, which must match the names added
                    // in refreshView's pump-type-7 branch.
                    val seedEntity = seedList[position]
                    val dose = seedEntity.dose
                    val doseUnit = UnitUtils.convertKgToMu(dose, true)
                    val muRatePS = FloatFormat.f1(doseUnit)
                    val flightSpeed = seedEntity.speed
                    val wheelSpeed = seedEntity.wheelSpeed
                    val speedIndex = ((flightSpeed + 5) / 10.0).toFloat()
                    requireView().findViewById<ConfigView>(R.id.cgSpeed).setUnit(speedIndex)
                    val reSpeed = requireView().findViewById<ConfigView>(R.id.cgSpeed)
                    reSpeed.setSpeedDesc(
                        reSpeed.value,
                        requireView().findViewById<ConfigView>(R.id.re_mu).value,
                        requireView().findViewById<ConfigView>(R.id.re_ab_space).value
                    )
                    // wheelSpeed goes through updateDiscDisplay, so with pump type 7 it also
                    // produces the derived rpm line.
                    updateDiscDisplay(wheelSpeed.toInt(),pumpType)
                    val pwmStart = seedEntity.start
                    val pwmEnd = seedEntity.end
                    startSpray.setText(pwmStart.toInt().toString())
                    endSpray.setText(pwmEnd.toInt().toString())
                    muRate.setText(muRatePS.toString())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        // Restores the seed saved by onConfirmClick as position plus one; a stored value of 0 or
        // less leaves the spinner alone. Example: a stored 3 selects position 2.
        if (pumpType == 7) {
            val seed = AppPrefs.getInstance().seed
            if (seed > 0) seedModeSpinner.setSelection(seed - 1)
        }
        // The terrain row follows terrain_enable only for plan types 0 and 1: 0 hides it and
        // unchecks the switch, 1 shows it with the drone's terrain_alt, and any other value leaves
        // both as they were. Checking the switch here also runs onRadarToggled, which sets the
        // same height.
        if (mPlanType == 0 || mPlanType == 1) {
            if (mTerrainEnable.toInt() == 0) {
                requireView().findViewById<ConfigView>(R.id.cgRadar).visibility = View.GONE
                radarSwitch.isChecked = false
            } else if (mTerrainEnable.toInt() == 1) {
                requireView().findViewById<ConfigView>(R.id.cgRadar).visibility = View.VISIBLE
                radarSwitch.isChecked = true
                val reRadar = requireView().findViewById<ConfigView>(R.id.cgRadar)
                reRadar.setUnit(mTerrainAlt)
            }
        } else {
            requireView().findViewById<ConfigView>(R.id.cgRadar).visibility = View.GONE
        }
    }

    /**
     * Layout for spray mode 0: only the PWM row is shown, the seed spinner is hidden for every
     * pump type, and the field is filled with the drone's spraying_pwm byte as a signed decimal.
     */
    private fun showPwmOnlyMode(mSprayPwm: Byte) {
        requireView().findViewById<ConfigView>(R.id.re_pwm).visibility = View.VISIBLE
        requireView().findViewById<ConfigView>(R.id.re_mu).visibility = View.GONE
        requireView().findViewById<ConfigView>(R.id.re_full_spary).visibility = View.GONE
        requireView().findViewById<ConfigView>(R.id.re_start_spray).visibility = View.GONE
        requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.GONE
        requireView().findViewById<ConfigView>(R.id.re_pwm).valueEdit.setText(mSprayPwm.toString())

    }

    /**
     * Layout for spray mode 2: start and end rows visible, PWM and rate rows hidden; the seed
     * spinner follows the same pump-type-7 and seedListEmpty rule as showSprayMuMode. The
     * parameter shadows the pumpType field.
     */
    private fun showSprayLinkMode(pumpType: Int) {
        requireView().findViewById<ConfigView>(R.id.re_full_spary).visibility = View.VISIBLE
        requireView().findViewById<ConfigView>(R.id.re_start_spray).visibility = View.VISIBLE
        requireView().findViewById<ConfigView>(R.id.re_pwm).visibility = View.GONE
        requireView().findViewById<ConfigView>(R.id.re_mu).visibility = View.GONE
        if (pumpType == 7) {
            if (seedListEmpty) {
                requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.GONE
            } else {
                requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<SpinnerView>(R.id.reSeedMode).visibility = View.GONE
        }
    }

    /**
     * first is the ground item's work id, second the drone's current mission_id;
     * sendTaskParameters compares them to decide whether the send resumes the same job.
     * mGroundItem!! throws when no ground item is set.
     */
    private val workAndMissionId: Pair<Long, Long>
        get() {
            val workId: Long = mGroundItem!!.workId
            return Pair(
                workId,
                drone!!.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
                    .mission_id
            )
        }


    /**
     * Feedback for sendAbTaskParams: each outcome adds a voice prompt at level 3 when the prompt
     * view exists, and only success closes all fragments, so an error or timeout leaves the panel
     * open for another try.
     */
    private fun createSendListener(): AbstractCommandListener {
        return object: AbstractCommandListener() {
            override fun onError(executionError: Int) {
                if (voicePromptView != null) {
                    voicePromptView!!.addItemData(BaseApp.getResString(R.string.send_fail), 3)
                }
            }

            override fun onTimeout() {
                if (voicePromptView != null) {
                    voicePromptView!!.addItemData(BaseApp.getResString(R.string.timeout), 3)
                }
            }

            override fun onSuccess() {
                if (voicePromptView != null) {
                    voicePromptView!!.addItemData(BaseApp.getResString(R.string.send_success), 3)
                }
                modActivity!!.hideAllFragment()
            }
        }
    }

    /**
     * Both conditions must hold: the flight controller version from aPiData must be at least
     * 211210, and the firmware version string must contain one of the five listed markers.
     * sendTaskParameters uses it only for plan types 2 and 3, to choose parameter type 5 or 4
     * instead of 2 or 0.
     */
    private fun isSupportedFirmware(): Boolean {
        val droneStatus =
            dpApp!!.drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val firmwareVersion = droneStatus.firmwareVersion
        val fcVersion = aPiData!!.fc_version
        if (fcVersion >= 211210) {
            if (firmwareVersion.contains("K++PRO") || firmwareVersion.contains("K++V2") ||
                firmwareVersion.contains("K++P3") || firmwareVersion.contains("K++Lite") || firmwareVersion.contains("K++BOX")
            ) {
                return true
            }
        }
        return false
    }

    /**
     * AB variant of the send: no ground item or break point, only spacing, speed, U-turn, terrain
     * and spray settings from the fields, with parameter type 1, or 3 in flight mode 22. Start and
     * end values out of order stop it with a toast before anything is sent.
     */
    private fun sendAbTaskParams() {
        val droneState = drone!!.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
        val taskStatus =
            drone!!.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
        val flightMode = droneState.flightMode
        val taskParam = mavlink_set_task_param_t()
        taskParam.param_type = 1;
        if (flightMode == 22) {
            taskParam.param_type = 3
        }
        val reAbSpace = requireView().findViewById<ConfigView>(R.id.re_ab_space)
        val abSpace = reAbSpace.value
        // Spacing is sent in hundredths, truncated: 4.567 becomes 456. toShort keeps the low 16
        // bits, so the product must stay below 32768 to keep its sign.
        taskParam.line_distance = (abSpace * 100).toInt().toShort()
        val reSpeed = requireView().findViewById<ConfigView>(R.id.cgSpeed)
        val speed = reSpeed.value
        // Speed is also multiplied by 100 but stays a float, so 2.5 becomes 250.0 with no
        // truncation.
        taskParam.task_speed = speed * 100
        val stUturn = requireView().findViewById<SwitchView>(R.id.stUturn)
        val uTurnSwitch = stUturn.tog
        val enableU = if (uTurnSwitch.isChecked) 1 else 0
        taskParam.u_enable = enableU.toByte()
        val stRadar = requireView().findViewById<SwitchView>(R.id.stRadar)
        val radarSwitch = stRadar.tog
        val enableTerrain = if (radarSwitch.isChecked) 1 else 0
        // With the terrain switch off, the drone's own terrain_alt is sent back instead of the
        // field's value.
        if (enableTerrain == 1) {
            val reRadar = requireView().findViewById<ConfigView>(R.id.cgRadar)
            taskParam.terrain_alt = reRadar.value
        } else {
            taskParam.terrain_alt = taskStatus.terrain_alt
        }
        taskParam.terrain_enable = enableTerrain.toByte()
        val rePumpMode = requireView().findViewById<SpinnerView>(R.id.rePumpMode)
        val sprayMode = rePumpMode.spinner
        val mode = sprayMode.selectedItemPosition
        // A fresh pump type from TASK_STATUS, as in onConfirmClick; the cached pumpType field is
        // not used here.
        val pumpType = taskStatus.pumpType.toInt()

        //喷灌
        if (mode == 0) {
            // Mode 0 sends the disc row's value as disc_speed and the PWM row's value as
            // spraying_pwm; the rate and start/end values are copied from TASK_STATUS so the drone
            // keeps its current ones.
            val reStart = requireView().findViewById<ConfigView>(R.id.cgDisc)
            val pwm = reStart.value
            val rePwm = requireView().findViewById<ConfigView>(R.id.re_pwm)
            val pwmBottom = rePwm.value
            taskParam.spraying_mode = 0
            // toByte keeps the low 8 bits: a field value of 200 goes out as the same bit pattern,
            // read as -56 in a signed byte.
            taskParam.spraying_pwm = pwmBottom.toInt().toByte()
            taskParam.disc_speed = pwm.toInt().toByte()
            taskParam.spraying_unit = taskStatus.spraying_unit
            taskParam.speedlink_min_pwm = taskStatus.spraylink_min_pwm
            taskParam.speedlink_max_pwm = taskStatus.spraylink_max_pwm
        } else if (mode == 1) {
            //变量喷洒
            val max: Double
            val min: Double
            val step: Double
            // Pump type 7 uses kilogram conversions over 0 to 30, other types hectare conversions
            // over 0.2 to 10; the limits are set on the rate field before its value is read.
            if (pumpType == 7) {
                min = UnitUtils.convertKgToMu(0.0, true)
                max = UnitUtils.convertKgToMu(30.0, true)
                step = UnitUtils.convertKgToMu(0.1f.toDouble(), true)
            } else {
                min = UnitUtils.convertHecTareToMu(0.2f.toDouble(), true)
                max = UnitUtils.convertHecTareToMu(10.0, true)
                step = UnitUtils.convertHecTareToMu(0.1f.toDouble(), true)
            }
            val reMu = requireView().findViewById<ConfigView>(R.id.re_mu)
            reMu.setLimit(min.toFloat(), max.toFloat(), step.toFloat())
            val muRate: Double
            // The displayed rate is converted with the flag false before sending, whereas
            // refreshView filled the field using the flag true.
            if (pumpType == 7) {
                muRate =
                    UnitUtils.convertKgToMu(requireView().findViewById<ConfigView>(R.id.re_mu).value.toDouble(), false)
            } else {
                muRate =
                    UnitUtils.convertHecTareToMu(requireView().findViewById<ConfigView>(R.id.re_mu).value.toDouble(), false)
            }
            taskParam.spraying_unit = muRate.toFloat()
            taskParam.disc_speed = taskStatus.discSpeed
            taskParam.spraying_pwm = taskStatus.spraying_pwm
            taskParam.speedlink_min_pwm = taskStatus.spraylink_min_pwm
            taskParam.speedlink_max_pwm = taskStatus.spraylink_max_pwm
            taskParam.spraying_mode = 1
        } else if (mode == 2) {
            //喷洒联动
            if (pumpType == 7) {
                // For pump type 7 the disc speed comes from the disc row even in mode 2; other
                // pump types copy the drone's disc speed once the range check passes.
                val reStart = requireView().findViewById<ConfigView>(R.id.cgDisc)
                val pwmBottom = reStart.value
                taskParam.disc_speed = pwmBottom.toInt().toByte()
            }
            // Pass pwmMin and pwmMax to emitter.
            val reStart = requireView().findViewById<ConfigView>(R.id.re_start_spray)
            val pwmMin = reStart.value
            val reEnd = requireView().findViewById<ConfigView>(R.id.re_full_spary)
            val pwmMax = reEnd.value
            // The start value must be strictly below the end value; equal values such as 50 and 50
            // are rejected.
            if (pwmMin < pwmMax) {
                taskParam.speedlink_min_pwm = pwmMin.toInt().toByte()
                taskParam.speedlink_max_pwm = pwmMax.toInt().toByte()
                if (pumpType != 7) taskParam.disc_speed = taskStatus.discSpeed
                taskParam.spraying_unit = taskStatus.spraying_unit
                taskParam.spraying_pwm = taskStatus.spraying_pwm
                taskParam.spraying_mode = 2
            } else {
                BaseApp.toast(R.string.min_max_error)
                return
            }
        }
        // With no spray mode selected (position -1) none of the three branches run, and the
        // message goes out without this method setting its spray fields.
        val listener = createSendListener()
        MissionApi.getApi(drone).sendTaskParams(taskParam, listener)
    }


    /**
     * Non-AB send: the caller passes field values read at click time, and this method adds mission
     * type from the ground item, a parameter type, a resume break point, the map's help point,
     * spacing, speed and spray settings. A range or ordering error ends it with a toast before
     * sending.
     */
    private fun sendTaskParameters(
        sprayModeSpinner: WhiteColorSpinner,
        pwm: Float,
        mu: Float,
        startSpray: Float,
        endSpray: Float,
        radarAlt: Float,
        radarSwitch: SwitchCompat,
        uTurnSwitch: SwitchCompat,
        speed: Float,
        discSpeed: Float,
        pumpType: Int,
        areaSpinner: WhiteColorSpinner,
        circle: Boolean,
        circleNum: Float

    ) {
        val taskStatus =
            drone!!.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
        // Break-point values are read from TASK_STATUS once and reused in every resume branch
        // below.
        val mMissionNavIndex = taskStatus.mission_nav_index
        val mMissionBreakLocAlt = taskStatus.mission_break_loc_alt.toFloat()
        val mMissionBreakFlag = taskStatus.mission_break_flag.toInt()
        val mMissionBreakLat = taskStatus.mission_break_lat
        val mMissionBreakLon = taskStatus.mission_break_lon
        val taskParam = mavlink_set_task_param_t()
        // planeType from the ground item selects mission_type: 2 sends 1, 3 sends 2, any other
        // value is sent as its own byte. The later branches test the mPlanType field instead.
        val planeType = mGroundItem!!.planeType
        if (planeType == 2) {
            taskParam.mission_type = 1
        } else if (planeType == 3) {
            taskParam.mission_type = 2

            // Plan type 3 stores the circle flag and the count, truncated to Int, in AppPrefs so
            // refreshView and onCircleToggled can restore them; this happens before the send
            // result is known.
            val model = SpolitBean()
            model.count = circleNum.toInt()
            model.isCircle = circle
            AppPrefs.getInstance().setSpoltPoint(model)
        } else {
            taskParam.mission_type = planeType.toByte()
        }
        val m: Pair<Long, Long> = workAndMissionId
        val workId: Long = m.first
        val missionId = m.second
        // Parameter type table: same job with isSame gives 2, or 5 for plan types 2 and 3 on
        // supported firmware; every other case gives 0, or 4 under the same plan and firmware
        // condition. Example: plan type 3, equal ids, isSame false, supported firmware gives 4.
        if (missionId == workId && isSame) {
            if (mPlanType == 2 || mPlanType == 3) {
                if (isSupportedFirmware()) {
                    taskParam.param_type = 5;
                } else {
                    taskParam.param_type = 2;
                }
            } else {
                taskParam.param_type = 2;
            }
        } else {
            if (mPlanType == 2 || mPlanType == 3) {
                if (isSupportedFirmware()) {
                    taskParam.param_type = 4;
                } else {
                    taskParam.param_type = 0;
                }
            } else {
                taskParam.param_type = 0;
            }
        }
        val drone = dpApp!!.drone
        // Resume point: same job with isSame resumes from the drone's own break point; same job
        // without isSame sends nav index -1 with zeroed break data; a different job uses the mis_*
        // fields.
        if (missionId == workId) {
            if (isSame) {
                taskParam.mission_nav_index = mMissionNavIndex.toShort()
                // When Global.isBreakMove is set and the map has a break position, plan types 0
                // and 1 send that map position as degrees × 1e7, e.g. 31.2345678 becomes
                // 312345678; plan types 2 and 3 keep the drone's break point and also send its
                // height in reserve4.
                if (!Global.isBreakMove) {
                    taskParam.mission_break_lat = mMissionBreakLat
                    taskParam.mission_break_lon = mMissionBreakLon
                    if (mPlanType == 2 || mPlanType == 3) {
                        taskParam.reserve4 = mMissionBreakLocAlt.toInt()
                    }
                } else {
                    val latLng = flightMapFragment!!.breakLatLong
                    if (latLng != null) {
                        if (mPlanType < 2) {
                            val lat = (latLng.latitude * 1e7).toInt()
                            val lng = (latLng.longitude * 1e7).toInt()
                            taskParam.mission_break_lat = lat
                            taskParam.mission_break_lon = lng
                        } else {
                            taskParam.mission_break_lat = mMissionBreakLat
                            taskParam.mission_break_lon = mMissionBreakLon
                            taskParam.reserve4 = mMissionBreakLocAlt.toInt()
                        }

                    } else {
                        taskParam.mission_break_lat = mMissionBreakLat
                        taskParam.mission_break_lon = mMissionBreakLon
                        if (mPlanType == 2 || mPlanType == 3) {
                            taskParam.reserve4 = mMissionBreakLocAlt.toInt()
                        }
                    }
                }
                // The drone's break flag is sent back unchanged on every same-job resume path.
                taskParam.mission_break_flag = mMissionBreakFlag.toByte()
            } else {
                taskParam.mission_nav_index = -1
                taskParam.mission_break_lat = 0
                taskParam.mission_break_lon = 0
                taskParam.mission_break_flag = 0
                taskParam.reserve4 = 0
            }
        } else {
            // Only a mis_flag of exactly 1 fills index and position here; any other value is sent
            // as the flag, and this method leaves the other break fields unset.
            taskParam.mission_break_flag = mis_flag.toByte()
            if (mis_flag == 1) {
                taskParam.mission_nav_index = mis_nav.toShort()
                if (!Global.isBreakMove) {
                    taskParam.mission_break_lat = mis_lat
                    taskParam.mission_break_lon = mis_lng
                    if (mPlanType == 2 || mPlanType == 3) {
                        taskParam.reserve4 = mis_alt.toInt()
                    }
                } else {
                    val latLng = flightMapFragment!!.breakLatLong
                    if (latLng != null) {
                        if (mPlanType < 2) {
                            val lat = (latLng.latitude * 1e7).toInt()
                            val lng = (latLng.longitude * 1e7).toInt()
                            taskParam.mission_break_lat = lat
                            taskParam.mission_break_lon = lng
                        } else {
                            taskParam.mission_break_lat = mis_lat
                            taskParam.mission_break_lon = mis_lng
                            taskParam.reserve4 = mis_alt.toInt()
                        }

                    } else {
                        taskParam.mission_break_lat = mis_lat
                        taskParam.mission_break_lon = mis_lng
                        if (mPlanType == 2 || mPlanType == 3) {
                            taskParam.reserve4 = mis_alt.toInt()
                        }
                    }
                }
            }
        }
        // Overrides every branch above: mis_nav 1 together with mis_flag 1 clears the break point,
        // even on the same-job paths where the mis_* fields are not otherwise read.
        if (mis_nav == 1 && mis_flag == 1) {
            taskParam.mission_nav_index = -1
            taskParam.mission_break_lat = 0
            taskParam.mission_break_lon = 0
            taskParam.mission_break_flag = 0
            taskParam.reserve4 = 0
        }
        // A help point on the map is sent in reserve1 and reserve2 as coordinates scaled by 1e7;
        // without one those fields are not set.
        val helpPoint = flightMapFragment!!.helpPoint
        if (helpPoint != null) {
            val startLat = (helpPoint.latitude * 1e7).toInt()
            val startLng = (helpPoint.longitude * 1e7).toInt()
            taskParam.reserve1 = startLat
            taskParam.reserve2 = startLng
        }
        val reAbSpace = requireView().findViewById<ConfigView>(R.id.re_ab_space)
        val abSpace = reAbSpace.value
        // Same scaling as the AB path: spacing in hundredths truncated to Short, speed times 100
        // as a float.
        taskParam.line_distance = (abSpace * 100).toInt().toShort()
        taskParam.task_speed = speed * 100
        val enableU = if (uTurnSwitch.isChecked) 1 else 0
        taskParam.u_enable = enableU.toByte()
        val enableTerrain = if (radarSwitch.isChecked) 1 else 0
        if (enableTerrain == 1) {
            taskParam.terrain_alt = radarAlt
        } else {
            taskParam.terrain_alt = taskStatus.terrain_alt
        }
        val sprayMode = sprayModeSpinner.selectedItemPosition
        // For plan types 2 and 3 terrain_enable carries the area spinner position instead of the
        // hidden terrain switch state.
        if (mPlanType == 2 || mPlanType == 3) {
            taskParam.terrain_enable = areaSpinner.selectedItemPosition.toByte()
        } else {
            taskParam.terrain_enable = enableTerrain.toByte()
        }
        // Mode 0 sends the PWM and disc values passed in; for plan type 3 spraying_unit then
        // carries the drone's spray_speed instead of its spraying_unit.
        if (sprayMode == 0) {
            taskParam.spraying_mode = 0
            taskParam.spraying_pwm = pwm.toInt().toByte()
            taskParam.disc_speed = discSpeed.toInt().toByte()
            taskParam.spraying_unit = taskStatus.spraying_unit
            taskParam.speedlink_min_pwm = taskStatus.spraylink_min_pwm
            taskParam.speedlink_max_pwm = taskStatus.spraylink_max_pwm
            if (mPlanType == 3) {
                taskParam.spraying_unit = taskStatus.spray_speed.toFloat()
            }
        } else if (sprayMode == 1) {
            val min: Double
            val max: Double
            if (pumpType == 7) {
                min = UnitUtils.convertKgToMu(0.0, true)
                max = UnitUtils.convertKgToMu(30.0, true)
            } else {
                min = UnitUtils.convertHecTareToMu(0.2f.toDouble(), true)
                max = UnitUtils.convertHecTareToMu(10.0, true)
            }
            // The rate is checked in display units against the same bounds refreshView set on the
            // field, inclusive at both ends; a value outside them ends the send with a toast.
            if (min <= mu && mu <= max) {
                val muRate: Double
                muRate = if (pumpType == 7) {
                    UnitUtils.convertKgToMu(mu.toDouble(), false)
                } else {
                    UnitUtils.convertHecTareToMu(mu.toDouble(), false)
                }
                taskParam.spraying_unit = muRate.toFloat()
                taskParam.disc_speed = taskStatus.discSpeed
                taskParam.spraying_pwm = taskStatus.spraying_pwm
                taskParam.speedlink_min_pwm = taskStatus.spraylink_min_pwm
                taskParam.speedlink_max_pwm = taskStatus.spraylink_max_pwm
                taskParam.spraying_mode = 1
            } else {
                BaseApp.toast(R.string.input_error)
                return
            }
        } else if (sprayMode == 2) {
            // As in sendAbTaskParams, pump type 7 takes the disc speed from the field while other
            // types copy the drone's, and the start value must be strictly below the end value.
            if (pumpType == 7) {
                taskParam.disc_speed = discSpeed.toInt().toByte()
            }
            // Pass pwmMin and pwmMax to emitter.
            if (startSpray < endSpray) {
                taskParam.speedlink_min_pwm = startSpray.toInt().toByte()
                taskParam.speedlink_max_pwm = endSpray.toInt().toByte()
                if (pumpType != 7) taskParam.disc_speed = taskStatus.discSpeed
                taskParam.spraying_unit = taskStatus.spraying_unit
                taskParam.spraying_pwm = taskStatus.spraying_pwm
                taskParam.spraying_mode = 2
            } else {
                BaseApp.toast(R.string.min_max_error)
                return
            }
        }
        // Only success uploads the work data and closes all fragments. An error or a timeout
        // stops with a toast and leaves the panel open.
        val listener = object: AbstractCommandListener() {
            override fun onError(executionError: Int) {
                BaseApp.toast(R.string.send_fail)
            }

            override fun onTimeout() {
                BaseApp.toast(R.string.timeout)
            }

            override fun onSuccess() {
                sendWorkData(missionId, workId)
                modActivity!!.hideAllFragment()
            }
        }
        // drone here is the local value taken from dpApp above, which shadows the fragment's drone
        // property used for the attribute reads.
        MissionApi.getApi(drone).sendTaskParams(taskParam, listener)
    }
}
