/*
 * Lets the user view and edit a set of flight-controller gain and sensitivity parameters, then
 * send them back to the aircraft. When the view is created, click listeners are attached and
 * readFromFc asks ParamsUtil to read paramsToRead. That list starts with three gains and can gain
 * up to four more, depending on the firmware type string and aPiData.fc_version. The parameters
 * getter copies the values returned by ParamsUtil.getParameters into the edit fields. Saving
 * clears paramsToWrite, has collectWriteParams validate every field and fill the list using the
 * same version gates, then passes the list to ParamsUtil.writeP.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import org.britevel.services.android.impl.communication.model.Global
import java.util.ArrayList
import java.util.Locale

/**
 * 灵敏度参数设置
 *
 */
class VSensitiveParamsFragment : BaseFragment(), View.OnClickListener {
    // 增益参数
    private var gainSenAtt = Parameter("GAIN_SEN_ATT")
    private var gainVelXy = Parameter("GAIN_VEL_XY")
    private var gainVelZ = Parameter("GAIN_VEL_Z")
    private var gainPosXy = Parameter("GAIN_POS_XY")

    //航点速度
    private var gainVelWp = Parameter("GAIN_VEL_WP")
    private var gainVelWpFwd = Parameter("GAIN_VEL_WP_FWD")

    // 电机饱和灵敏度参数
    private var motSatuSenst = Parameter("MOT_SATU_SENST")
    /**
     * Built during construction after the backing fields above are set, so the param_ getters
     * return the already-created objects. The list starts with three entries and readFromFc
     * appends the gated ones, so a later setter call does not replace an object already in the
     * list.
     */
    private val paramsToRead = object : ArrayList<Parameter>(3) {
        init {
            add(param_GAIN_SEN_ATT)
            add(param_GAIN_VEL_XY)
            add(param_GAIN_VEL_Z)
        }
    }
    /**
     * Refilled on each save: onClick clears it, then collectWriteParams appends the parameters
     * whose fields passed validation.
     */
    private val paramsToWrite = ArrayList<Parameter>()

    var param_GAIN_SEN_ATT: Parameter
        get() = gainSenAtt
        set(p) {
            gainSenAtt = p
        }

    var param_GAIN_VEL_XY: Parameter
        get() = gainVelXy
        set(p) {
            gainVelXy = p
        }

    var param_GAIN_VEL_Z: Parameter
        get() = gainVelZ
        set(p) {
            gainVelZ = p
        }

    var param_MOT_SATU_SENST: Parameter
        get() = motSatuSenst
        set(p) {
            motSatuSenst = p
        }
    var param_GAIN_POS_XY: Parameter
        get() = gainPosXy
        set(p) {
            gainPosXy = p
        }
    var param_GAIN_VEL_WP: Parameter
        get() = gainVelWp
        set(p) {
            gainVelWp = p
        }
    var param_GAIN_VEL_WP_FWD: Parameter
        get() = gainVelWpFwd
        set(p) {
            gainVelWpFwd = p
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_v_sensitive_params, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use requireView, which is available from this callback on. With no
        // connection, readFromFc does nothing and the layout's own visibility stays as inflated.
        setListener()
        readFromFc()
    }

    /**
     * 从飞控读取参数
     */
    fun readFromFc() {
        // Nothing is read or shown unless either a single-drone or a multi connection is up. In
        // that case the read/write row is made visible and the standalone read button is hidden.
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite)!!.visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite)!!.visibility = View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams)!!.visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams)!!.visibility = View.GONE
            }

            // The firmware string comes from aPiData when Global.isMulti is set, otherwise from
            // the drone's DroneStatus attribute; below, only whether it contains "K++" matters.
            val firTyp: String = if(Global.isMulti){
                aPiData.firmType
            } else {
                val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                droneStatus.firmwareVersion
            }
            val fc_version: Int = aPiData.fc_version
            // Each optional parameter is added once, only for "K++" firmware whose fc_version is
            // at or above its threshold, and the contains check stops repeat reads from adding
            // duplicates. Example: fc_version 190900 on "K++" adds GAIN_POS_XY (190710) and
            // GAIN_VEL_WP (190809), but not GAIN_VEL_WP_FWD (191030) or MOT_SATU_SENST (191211).
            if (fc_version >= 191211 && firTyp.contains("K++") &&
                !paramsToRead.contains(param_MOT_SATU_SENST)
            ) {
                paramsToRead.add(param_MOT_SATU_SENST)
            }
            //位置P增益
            if (fc_version >= 190710 && firTyp.contains("K++") &&
                !paramsToRead.contains(param_GAIN_POS_XY)
            ) {
                paramsToRead.add(param_GAIN_POS_XY)
            }
            //航点速度
            if (fc_version >= 190809 && firTyp.contains("K++") &&
                    !paramsToRead.contains(param_GAIN_VEL_WP)
            ) {
                paramsToRead.add(param_GAIN_VEL_WP)
            }
            //航点速度-FWD
            if (fc_version >= 191030 && firTyp.contains("K++") &&
                    !paramsToRead.contains(param_GAIN_VEL_WP_FWD)
            ) {
                paramsToRead.add(param_GAIN_VEL_WP_FWD)
            }
            // The whole accumulated list is requested; it is never trimmed, so parameters once
            // added stay in every later read.
            ParamsUtil.readP(paramsToRead, drone)
        }
    }

    /**
     * 收集要写入的参数并检查输入范围
     * 姿态稳定性 0-10
     * 水平速度V 0-200
     * 垂直速度V 0-200
     * 位置 0-300, 航点速度 0-200, 电机饱和灵敏度 10-1000
     */
    private fun collectWriteParams() {
        // The raw text of all seven fields is read up front, and fields for parameters this
        // firmware will not write are still required and checked.
        var rteFwdParam = requireView().findViewById<EditText>(R.id.etRouteFwd)!!.text.toString()
        var rteParam = requireView().findViewById<EditText>(R.id.etRoute)!!.text.toString()
        var poseParam = requireView().findViewById<EditText>(R.id.etPose)!!.text.toString()
        var vParam = requireView().findViewById<EditText>(R.id.etVertical)!!.text.toString()
        var hParam = requireView().findViewById<EditText>(R.id.etHorizonal)!!.text.toString()
        var epParam = requireView().findViewById<EditText>(R.id.etPosition)!!.text.toString()
        var msParam = requireView().findViewById<EditText>(R.id.etMotor)!!.text.toString()
        // Any blank field stops the save with a toast before any parsing or range check, and
        // paramsToWrite stays empty.
        if (StringUtil.isTrimBlank(poseParam) || StringUtil.isTrimBlank(vParam) ||
            StringUtil.isTrimBlank(vParam) || StringUtil.isTrimBlank(hParam) ||
            StringUtil.isTrimBlank(epParam) || StringUtil.isTrimBlank(rteParam) ||
            StringUtil.isTrimBlank(rteFwdParam) || StringUtil.isTrimBlank(msParam)
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
            return
        }
        var etPoseDouble = poseParam.toDoubleOrNull()
        var etVertiDouble = vParam.toDoubleOrNull()
        var etHorizonalDouble = hParam.toDoubleOrNull()
        var etEpDouble = epParam.toDoubleOrNull()
        var etRteDouble = rteParam.toDoubleOrNull()
        var etRteFwdDouble = rteFwdParam.toDoubleOrNull()
        var etMsDouble = msParam.toDoubleOrNull()
        if (etPoseDouble == null || etVertiDouble == null || etHorizonalDouble == null ||
            etEpDouble == null || etRteDouble == null || etRteFwdDouble == null || etMsDouble == null
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            return
        }
        // Each out-of-range field is cleared separately so the user sees which ones failed, and
        // the combined check below then aborts. Example: a pose of 12 with everything else valid
        // clears only etPose, shows the toast and returns with nothing collected.
        if (etMsDouble < 10 || etMsDouble > 1000) {
            requireView().findViewById<EditText>(R.id.etMotor)!!.setText("")
        }
        if (etRteFwdDouble < 0 || etRteFwdDouble > 200) {
            requireView().findViewById<EditText>(R.id.etRouteFwd)!!.setText("")
        }
        if (etRteDouble < 0 || etRteDouble > 200) {
            requireView().findViewById<EditText>(R.id.etRoute)!!.setText("")
        }
        if (etEpDouble < 0 || etEpDouble > 300) {
            requireView().findViewById<EditText>(R.id.etPosition)!!.setText("")
        }
        if (etVertiDouble < 0 || etVertiDouble > 200) {
            requireView().findViewById<EditText>(R.id.etVertical)!!.setText("")
        }
        if (etHorizonalDouble < 0 || etHorizonalDouble > 200) {
            requireView().findViewById<EditText>(R.id.etHorizonal)!!.setText("")
        }
        if (etPoseDouble < 0 || etPoseDouble > 10) {
            requireView().findViewById<EditText>(R.id.etPose)!!.setText("")
        }
        // Bounds are inclusive: pose 0–10, horizontal and vertical speed 0–200, position 0–300,
        // both waypoint speeds 0–200, motor saturation 10–1000. So a pose of 10 or a motor value
        // of 1000 passes.
        if (etMsDouble < 10 || etMsDouble > 1000 || etVertiDouble < 0 || etVertiDouble > 200 ||
            etPoseDouble < 0 || etPoseDouble > 10 || etHorizonalDouble < 0 || etHorizonalDouble > 200 ||
            etEpDouble < 0 || etEpDouble > 300 ||
            etRteDouble < 0 || etRteDouble > 200 ||
            etRteFwdDouble < 0 || etRteFwdDouble > 200
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            return
        }
        // The three base gains get their values whatever the firmware, and they are appended to
        // paramsToWrite last, after the gated ones.
        param_GAIN_SEN_ATT.setValue(etPoseDouble)
        param_GAIN_VEL_XY.setValue(etHorizonalDouble)
        param_GAIN_VEL_Z.setValue(etVertiDouble)
        val firTyp: String = if(Global.isMulti){
            aPiData.firmType
        } else {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            droneStatus.firmwareVersion
        }
        val fc_version = aPiData.fc_version
        // Uses the same thresholds as readFromFc, so only parameters the read path would fetch are
        // written. For firmware without "K++", the position, waypoint and motor fields are
        // validated but not written.
        if (firTyp.contains("K++")) {
            if (fc_version >= 191211) {
                param_MOT_SATU_SENST.setValue(etMsDouble)
                paramsToWrite.add(param_MOT_SATU_SENST)
            }
            if (fc_version >= 190710) {
                param_GAIN_POS_XY.setValue(etEpDouble)
                paramsToWrite.add(param_GAIN_POS_XY)
            }
            if (fc_version >= 190809) {
                param_GAIN_VEL_WP.setValue(etRteDouble)
                paramsToWrite.add(param_GAIN_VEL_WP)
            }
            if (fc_version >= 191030) {
                param_GAIN_VEL_WP_FWD.setValue(etRteFwdDouble)
                paramsToWrite.add(param_GAIN_VEL_WP_FWD)
            }
        }
        paramsToWrite.add(param_GAIN_SEN_ATT)
        paramsToWrite.add(param_GAIN_VEL_XY)
        paramsToWrite.add(param_GAIN_VEL_Z)

    }

    /**
     * 点击事件
     *
     * @param v
     */
    override fun onClick(v: View) {
        // tvReadParams and tv_read_again both trigger the same read.
        when (v.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams -> readFromFc()
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                // Saving needs a connection; without one the click returns before paramsToWrite is
                // touched.
                if (!drone.isConnected && !dpApp.isMultiConnected) {
                    return
                }
                // Clearing first keeps earlier saves from piling up. When collectWriteParams
                // returns early, the list is still empty when it reaches writeP.
                paramsToWrite.clear()
                collectWriteParams()
                ParamsUtil.writeP(paramsToWrite, drone)
            }
            com.calmevel.android.k3aPlus.R.id.tv_read_again -> readFromFc()
            else -> {
            }
        }
    }

    /**
     * 设置点击监听器
     */
    fun setListener() {
        // The fragment itself receives all three clicks and dispatches them by view id in onClick.
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * 获取参数,显示在界面上
     */
    val parameters: Unit
        get() {
            // A getter with side effects: each read of parameters fills the edit fields from what
            // ParamsUtil.getParameters returns and yields Unit. Nothing happens when that result
            // is null, and a missing single parameter leaves its field unchanged.
            drone?.let {
                val parameters = ParamsUtil.getParameters(it)
                if (parameters != null) {
                    val param_POSE = parameters.getParameter("GAIN_SEN_ATT")
                    val param_VERTICAL_V = parameters.getParameter("GAIN_VEL_XY")
                    val param_HORINZONAL_V = parameters.getParameter("GAIN_VEL_Z")
                    val param_POSITION_P = parameters.getParameter("GAIN_POS_XY")
                    val param_ROUE = parameters.getParameter("GAIN_VEL_WP")
                    val param_ROUE_FWD = parameters.getParameter("GAIN_VEL_WP_FWD")
                    val param_MS = parameters.getParameter("MOT_SATU_SENST")
                    if (param_MS != null) {
                        requireView().findViewById<EditText>(R.id.etMotor)!!
                            .setText(String.format(Locale.US, "%.1f", param_MS.value))
                    }
                    if (param_ROUE_FWD != null) {
                        requireView().findViewById<EditText>(R.id.etRouteFwd)!!
                            .setText(String.format(Locale.US, "%.2f", param_ROUE_FWD.value))
                    }
                    if (param_ROUE != null) {
                        requireView().findViewById<EditText>(R.id.etRoute)!!
                            .setText(String.format(Locale.US, "%.2f", param_ROUE.value))
                    }
                    if (param_POSITION_P != null) {
                        requireView().findViewById<EditText>(R.id.etPosition)!!
                            .setText(String.format(Locale.US, "%.2f", param_POSITION_P.value))
                    }
                    if (param_POSE != null) {
                        requireView().findViewById<EditText>(R.id.etPose)!!
                            .setText(String.format(Locale.US, "%.2f", param_POSE.value))
                    }
                    // GAIN_VEL_XY goes to etHorizonal and GAIN_VEL_Z to etVertical, matching the
                    // fields collectWriteParams writes them from, so a read followed by a save
                    // round-trips each value.
                    if (param_VERTICAL_V != null) {
                        requireView().findViewById<EditText>(R.id.etHorizonal)!!
                            .setText(String.format(Locale.US, "%.2f", param_VERTICAL_V.value))
                    }
                    if (param_HORINZONAL_V != null) {
                        requireView().findViewById<EditText>(R.id.etVertical)!!
                            .setText(String.format(Locale.US, "%.2f", param_HORINZONAL_V.value))
                    }
                }
            }
        }
}
