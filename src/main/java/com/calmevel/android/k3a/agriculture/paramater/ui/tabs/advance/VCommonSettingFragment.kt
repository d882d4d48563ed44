/*
 * Reads a set of flight-controller parameters from a connected drone, shows them in switches,
 * radio buttons, a slider and text fields, and writes edited values back. readFromFc runs when the
 * view is created and when either read button is tapped. It builds paramsToRead from the firmware
 * type string and the controller version, then passes the list to ParamsUtil.readP. The parameters
 * getter copies the values held by ParamsUtil.getParameters into the widgets. On save, onClick
 * clears paramsToWrite, collectWriteParams refills it from the form using the same gating, and
 * ParamsUtil.writeP sends it.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_v_common_setting.*
import org.britevel.services.android.impl.communication.model.Global

class VCommonSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Rebuilt on every save. onClick clears it and collectWriteParams only appends, so the list
     * holds just the current form's values.
     */
    private val paramsToWrite: MutableList<Parameter> = ArrayList<Parameter>()
    /**
     * Each Parameter below is created once with only its name and kept for the fragment's life.
     * collectWriteParams sets values on these same objects, and readFromFc's contains checks run
     * against these same instances.
     */
    private val GAIN_PERFORMANCE: Parameter = Parameter("GAIN_PERFORMANCE")
    private val parameterNAV_IMU_SOURCE: Parameter = Parameter("NAV_IMU_SOURCE")
    private val parameterFACTORY_ENABLE: Parameter = Parameter("FACTORY_ENABLE")
    var parameterNAV_YAW_SOURCE: Parameter = Parameter("NAV_YAW_SOURCE")
    var parameterATC_GAIN_AT_YAW: Parameter = Parameter("ATC_GAIN_AT_YAW")
    var parameterWPNAV_RADIUS_XY: Parameter = Parameter("WPNAV_RADIUS_XY")
    private val parameterNAV_YAW_PROTECT: Parameter = Parameter("NAV_YAW_PROTECT")

    /**
     * Starts with only GAIN_PERFORMANCE. readFromFc appends other entries but never removes any,
     * so an entry added during one read stays for every later read. The capacity of 2 is only an
     * initial size; the list grows as needed.
     */
    private val paramsToRead: MutableList<Parameter> = object : ArrayList<Parameter>(2) {
        init {
            this.add(GAIN_PERFORMANCE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_v_common_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached first, then the parameters are requested at once. The synthetic
        // view references used by both methods need the inflated view, which exists only from this
        // point.
        setListener()
        readFromFc()
    }

    /**
     * Reading this property has side effects only. It looks up cached values by name and updates
     * the widgets. Nothing happens when there is no drone or ParamsUtil returns no parameters, and
     * any single parameter that is missing leaves its widget untouched.
     */
    val parameters: Unit
        get() {
            val drone: Drone? = this.drone
            if (drone != null) {
                val mavLinkParameters: Parameters? = ParamsUtil.getParameters(drone)
                if (mavLinkParameters != null) {
                    val paramBubble: Parameter? =
                        mavLinkParameters.getParameter("GAIN_PERFORMANCE")
                    val paramBalance: Parameter? = mavLinkParameters.getParameter("NAV_IMU_SOURCE")
                    val paramFactory: Parameter? = mavLinkParameters.getParameter("FACTORY_ENABLE")
                    val paramRoute: Parameter? = mavLinkParameters.getParameter("NAV_YAW_SOURCE")
                    val paramTurnSpeed: Parameter? = mavLinkParameters.getParameter("ATC_GAIN_AT_YAW")
                    val paramRadius: Parameter? = mavLinkParameters.getParameter("WPNAV_RADIUS_XY")
                    val paramRouteProtect: Parameter? = mavLinkParameters.getParameter("NAV_YAW_PROTECT")

                    if (paramRouteProtect != null) {
                        val parse = paramRouteProtect.getValue()
                        val tbRouteProtect: SwitchCompat = requireView().findViewById(R.id.tbRouteProtect)
                        // Compared exactly: 1.0 checks the switch, and any other value, such as
                        // 0.0 or 2.0, unchecks it.
                        if (parse == 1.0) {
                            tbRouteProtect.setChecked(true)
                        } else {
                            tbRouteProtect.setChecked(false)

                        }
                    }
                    mavLinkParameters.getParameter(
                        "RTK_ANTI_DEG"
                    )
                    if (paramRadius != null) {
                        val value: Double = paramRadius.getValue()
                        etRouteRadius.setText(String.format(Locale.US, "%.2f", value))
                    }
                    if (paramTurnSpeed != null) {
                        val value: Double = paramTurnSpeed.getValue()
                        etTurnSpeed.setText(String.format(Locale.US, "%.2f", value))
                    }
                    // vibration
                    if (paramBubble != null) {
                        val parse = paramBubble.getValue().toFloat()
                        // Converting Float to Int truncates toward zero, so 37.9 sets the slider
                        // to 37.
                        vibrationBubble.setProgress(parse.toInt())
                    }
                    // mode
                    if (paramBalance != null) {
                        val parse = paramBalance.getValue()
                        // The values 0, 1 and 2 select rb_sport, rb_balance and rb_vibrate, the
                        // same mapping collectWriteParams writes back. Any other value leaves the
                        // radio buttons as they were.
                        if (parse == 0.0) {
                            rb_sport.setChecked(true)
                        } else if (parse == 1.0) {
                            rb_balance.setChecked(true)
                        } else if (parse == 2.0) {
                            rb_vibrate.setChecked(true)
                        }
                    }
                    // factory mode
                    if (paramFactory != null) {
                        val parse = paramFactory.getValue()
                        // The switch and AppPrefs.factoryMode are kept in step. A value other than
                        // 0 or 1 changes neither.
                        if (parse == 0.0) {
                            tb_factory_mode.setChecked(false)
                            AppPrefs.getInstance().factoryMode = false
                        } else if (parse == 1.0) {
                            tb_factory_mode.setChecked(true)
                            AppPrefs.getInstance().factoryMode = true
                        }
                    }
                    if (paramRoute != null) {
                        val parse = paramRoute.getValue()
                        // Unlike tbRouteProtect, this switch changes only for exactly 1.0 or 0.0.
                        // Any other value leaves it as it was.
                        if (parse == 1.0) {
                            tbRoute.setChecked(true)
                        } else if (parse == 0.0) {
                            tbRoute.setChecked(false)
                        }
                    }
                }
            }
        }


    /**
     * Fills paramsToWrite from the form. A failed check shows a toast and returns at once, so
     * later parameters are not added. If the radius check fails, the list is cleared so the
     * ATC_GAIN_AT_YAW already added is not written either.
     */
    private fun collectWriteParams() {
        val firmType: String
        // In multi mode the firmware string comes from aPiData. Otherwise it comes from the
        // drone's DroneStatus firmware version.
        if (Global.isMulti) {
            firmType = aPiData.getFirmType()
        } else {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            firmType = droneStatus.getFirmwareVersion()
        }

        // Every threshold below is compared with >=. A controller at or above a threshold gets
        // that parameter included.
        val fcVer: Int = aPiData.getFc_version()
        if (fcVer >= 190812) {
            val stringTurn: String = etTurnSpeed.getText().toString()
            if (StringUtil.isTrimBlank(stringTurn)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                return
            }

            // Text that is not a number, such as "abc", shows the range error and returns before
            // anything is added.
            val turnSpeedValue: Double = stringTurn.toDoubleOrNull() ?: run {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                return
            }

            // The accepted range is 0 to 300 inclusive. An entry such as 350 is cleared from the
            // field here and then rejected below with a toast. Nothing has been added yet, so the
            // list stays empty.
            if (turnSpeedValue < 0.00 || turnSpeedValue > 300) {
                etTurnSpeed.setText("")
            }

            if (turnSpeedValue < 0.0 || turnSpeedValue > 300) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                return
            }
            parameterATC_GAIN_AT_YAW.setValue(turnSpeedValue)
            paramsToWrite.add(parameterATC_GAIN_AT_YAW)

            if (firmType.contains("K++")) {
                val stringRadius: String = etRouteRadius.getText().toString()
                if (StringUtil.isTrimBlank(stringRadius)) {
                    paramsToWrite.clear()
                    BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                    return
                }

                val radiusValue: Double = stringRadius.toDoubleOrNull() ?: run {
                    paramsToWrite.clear()
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                    return
                }

                // The accepted radius is 10 to 100 inclusive. An entry such as 5 or 120 is cleared
                // from the field and then rejected below.
                if (radiusValue < 10 || radiusValue > 100) {
                    etRouteRadius.setText("")
                }

                if (radiusValue < 10 || radiusValue > 100) {
                    paramsToWrite.clear()
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                    return
                }

                parameterWPNAV_RADIUS_XY.setValue(radiusValue)
                paramsToWrite.add(parameterWPNAV_RADIUS_XY)
            }
        }

        //vibration
        val progress: Int = vibrationBubble.getProgress()
        // The slider value is set here but added only at the end, so GAIN_PERFORMANCE is sent on
        // every path that passes the earlier checks, whatever the firmware or version.
        GAIN_PERFORMANCE.setValue(progress.toDouble())
        if (firmType.contains("K++")) {
            //mode
            if (rb_sport.isChecked) {
                parameterNAV_IMU_SOURCE.setValue(0.0)
            } else if (rb_balance.isChecked) {
                parameterNAV_IMU_SOURCE.setValue(1.0)
            } else if (rb_vibrate.isChecked) {
                parameterNAV_IMU_SOURCE.setValue(2.0)
            }
            paramsToWrite.add(parameterNAV_IMU_SOURCE)

            if (fcVer >= 190527) {

                //route
                if (tbRoute.isChecked) {
                    parameterNAV_YAW_SOURCE.setValue(1.0)
                } else {
                    parameterNAV_YAW_SOURCE.setValue(0.0)
                }
                paramsToWrite.add(parameterNAV_YAW_SOURCE)

            }

            if (fcVer >= 190820) {
                //route protect
                if (tbRouteProtect.isChecked) {
                    parameterNAV_YAW_PROTECT.setValue(1.0)
                } else {
                    parameterNAV_YAW_PROTECT.setValue(0.0)
                }
                paramsToWrite.add(parameterNAV_YAW_PROTECT)

            }

        }

        // FACTORY_ENABLE is gated only by version, not by firmware type. For example, fcVer 190705
        // with any firmware includes it.
        if (fcVer >= 190705) {
            //factory
            if (tb_factory_mode.isChecked) {
                parameterFACTORY_ENABLE.setValue(1.0)
            } else {
                parameterFACTORY_ENABLE.setValue(0.0)
            }
            paramsToWrite.add(parameterFACTORY_ENABLE)

        }
        paramsToWrite.add(GAIN_PERFORMANCE)
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams -> readFromFc()

            com.calmevel.android.k3aPlus.R.id.tv_read_again -> readFromFc()


            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                // Saving requires either a single-link drone connection or an active multi
                // connection. Otherwise the tap is ignored with no message.
                if (drone.isConnected() || dpApp.isMultiConnected) {
                    // Without this clear, a second save would resend the entries from the first
                    // save as well as the new ones.
                    paramsToWrite.clear()
                    collectWriteParams()
                    // When a check in collectWriteParams fails, paramsToWrite is empty at this
                    // point, because failures return either before anything is added or after
                    // clearing the list.
                    ParamsUtil.writeP(paramsToWrite, drone)
                }
            }
        }
    }

     /**
      * Both branches build the same list and differ only in their connection check and in where
      * the firmware string comes from. With no connection, nothing is requested and the visibility
      * of linearReadWrite and tvReadParams is left unchanged.
      */
     fun readFromFc() {
        var firmType: String
        var fcVer: Int
        if (Global.isMulti) {
            if (dpApp.isMultiConnected()) {
                // Once connected, the read/write controls are shown and the initial read button is
                // hidden. Each change is applied only if the visibility differs.
                if (linearReadWrite.getVisibility() != View.VISIBLE) {
                    linearReadWrite.setVisibility(View.VISIBLE)
                }
                if (tvReadParams.getVisibility() != View.GONE) {
                    tvReadParams.setVisibility(View.GONE)
                }
                firmType = aPiData.getFirmType()
                fcVer = aPiData.getFc_version()

                // Example: fcVer 190600 with a firmware string containing "K++" adds
                // NAV_YAW_SOURCE and NAV_IMU_SOURCE, but not NAV_YAW_PROTECT, ATC_GAIN_AT_YAW,
                // WPNAV_RADIUS_XY or FACTORY_ENABLE.
                if (fcVer >= 190820) {
                    if (firmType.contains("K++")) {
                        // The contains check stops repeated reads from adding the same parameter
                        // twice to the persistent list.
                        if (!paramsToRead.contains(parameterNAV_YAW_PROTECT)) {
                            paramsToRead.add(parameterNAV_YAW_PROTECT)
                        }
                    }
                }
                if (fcVer >= 190527) {
                    if (firmType.contains("K++")) {
                        if (!paramsToRead.contains(parameterNAV_YAW_SOURCE)) {
                            paramsToRead.add(parameterNAV_YAW_SOURCE)
                        }
                    }
                }

                if (firmType.contains("K++")) {
                    if (!paramsToRead.contains(parameterNAV_IMU_SOURCE)) {
                        paramsToRead.add(parameterNAV_IMU_SOURCE)
                    }
                }
                if (fcVer >= 190812) {
                    if (!paramsToRead.contains(parameterATC_GAIN_AT_YAW)) {
                        paramsToRead.add(parameterATC_GAIN_AT_YAW)
                    }
                }
                if (firmType.contains("K++")) {
                    if (fcVer >= 190812) {
                        if (!paramsToRead.contains(parameterWPNAV_RADIUS_XY)) {
                            paramsToRead.add(parameterWPNAV_RADIUS_XY)
                        }
                    }
                }
                if (fcVer >= 190705) {

                    if (!paramsToRead.contains(parameterFACTORY_ENABLE)) {
                        paramsToRead.add(parameterFACTORY_ENABLE)
                    }
                }
                // The same list instance is passed on every read, and it holds everything
                // accumulated so far.
                ParamsUtil.readP(paramsToRead, drone)
            }
        } else {
            if (drone.isConnected()) {
                if (linearReadWrite.getVisibility() != View.VISIBLE) {
                    linearReadWrite.setVisibility(View.VISIBLE)
                }
                if (tvReadParams.getVisibility() != View.GONE) {
                    tvReadParams.setVisibility(View.GONE)
                }
                // Here the firmware string comes from DroneStatus, while fcVer is still taken from
                // aPiData as in the multi branch.
                val attr = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                firmType = attr.getFirmwareVersion()
                fcVer = aPiData.getFc_version()

                if (fcVer >= 190820) {
                    if (firmType.contains("K++")) {
                        if (!paramsToRead.contains(parameterNAV_YAW_PROTECT)) {
                            paramsToRead.add(parameterNAV_YAW_PROTECT)
                        }
                    }
                }
                if (fcVer >= 190527) {
                    if (firmType.contains("K++")) {
                        if (!paramsToRead.contains(parameterNAV_YAW_SOURCE)) {
                            paramsToRead.add(parameterNAV_YAW_SOURCE)
                        }
                    }
                }

                if (firmType.contains("K++")) {
                    if (!paramsToRead.contains(parameterNAV_IMU_SOURCE)) {
                        paramsToRead.add(parameterNAV_IMU_SOURCE)
                    }
                }
                if (fcVer >= 190812) {
                    if (!paramsToRead.contains(parameterATC_GAIN_AT_YAW)) {
                        paramsToRead.add(parameterATC_GAIN_AT_YAW)
                    }
                }
                if (firmType.contains("K++")) {
                    if (fcVer >= 190812) {
                        if (!paramsToRead.contains(parameterWPNAV_RADIUS_XY)) {
                            paramsToRead.add(parameterWPNAV_RADIUS_XY)
                        }
                    }
                }
                if (fcVer >= 190705) {

                    if (!paramsToRead.contains(parameterFACTORY_ENABLE)) {
                        paramsToRead.add(parameterFACTORY_ENABLE)
                    }
                }
                ParamsUtil.readP(paramsToRead, drone)
            }
        }
    }


     /**
      * All three text views send their taps to this fragment's onClick, which picks the action by
      * view id.
      */
     fun setListener() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
    }
}
