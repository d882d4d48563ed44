/*
 * Lets the user view and change the flight controller's remote-control failsafe settings, and send
 * fixed command strings when a remote mode is picked. onViewCreated runs initView, then
 * initListener, then readFromFc, so a parameter read is requested as soon as the controls are
 * wired. The two Parameter fields are shared by both directions. parameterList holds them for
 * reading. writeToDrone sets their values from the radio buttons and the toggle and appends them
 * to params_send for writeParameters. getParameters goes the other way, copying the drone's
 * PARAMETERS attribute back into the same controls.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters

class FragmentTabRemoteCommon : BaseFragment(), View.OnClickListener {
    /**
     * Spinner labels whose index chooses which command strings the listener sends, so reordering
     * entries changes what each label triggers. Index 0 is a literal label and the rest come from
     * string resources.
     */
    var arr = arrayOf("Default", BaseApp.getResString(R.string.mode_1), BaseApp.getResString(R.string.mode_2), BaseApp.getResString(R.string.mode_3), BaseApp.getResString(R.string.mode_4))

    private val param_FS_THR_ENABLE = Parameter("FS_THR_ENABLE") //失控保护

    private val param_RC_FS_CONTINUE = Parameter("RC_FS_CONTINUE") //遥控失控动作

    // 参数
    private val parameterList: ArrayList<Parameter> = object : ArrayList<Parameter>(2) {
        // RC_FS_CONTINUE is requested only when developer mode is on at construction time, the
        // same condition initView uses to show its row.
        init {
            add(param_FS_THR_ENABLE)
            if (CommonUtil.isOpenDeveloper())
                add(param_RC_FS_CONTINUE)
        }
    }

    /**
     * Rebuilt on every save: cleared, then refilled by writeToDrone, so it never carries entries
     * from an earlier save.
     */
    private val params_send: MutableList<Parameter> = ArrayList()

    /**
     * Stays true until the spinner's first selection callback, so that callback sends nothing and
     * only later selections send commands.
     */
    private var flag_into = true
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_remote_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        readFromFc()
    }

    /**
     * Shows view_control and re_control only in developer mode, matching whether RC_FS_CONTINUE is
     * read and written.
     */
    private fun initView() {
        if (CommonUtil.isOpenDeveloper()) {
            requireView().findViewById<View>(R.id.view_control).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.re_control).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.view_control).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.re_control).visibility = View.GONE
        }
        val aad = requireView().findViewById<SimpleColorSpinner>(R.id.sp_remote)
        aad.addData(arr)
        // Sends the remote-mode commands for the chosen entry; the first selection callback after setup is ignored
        aad.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            // Positions 0 and 1 send the same three strings, position 2 sends three different
            // ones, and positions 3 and 4 send two each, sharing the second. Any other position
            // sends nothing. The flag is cleared on every call, so only the very first callback is
            // skipped.
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, l: Long) {
                if (!flag_into) {
                    if (position == 0) {
                        VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902010092")
                        VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b01004bc7")
                        VehicleApi.getApi(drone).swichRemoteMode("AA559908000001A1")
                    } else if (position == 1) {
                        VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902010092")
                        VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b01004bc7")
                        VehicleApi.getApi(drone).swichRemoteMode("AA559908000001A1")
                    } else if (position == 2) {
                        VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902000192")
                        VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b00007AF4")
                        VehicleApi.getApi(drone).swichRemoteMode("AA559908000000A0")
                    } else if (position == 3) {
                        VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902000093")
                        VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b02001892")
                    } else if (position == 4) {
                        VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902010193")
                        VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b02001892")
                    }
                }
                flag_into = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.img_remote_calibration).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_read_again).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_remote_channel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_remote_calibration -> {
                // Calibration opens only with a connected drone, passing index 1 to the parent
                // RemoteFragment. A null parent is skipped by the safe call.
                if (drone.isConnected) {
                    val f = parentFragment as RemoteFragment?
                    f?.showFragment(1)
                }
            }
            R.id.tvReadParams, R.id.tv_read_again -> {
                readFromFc()
            }
            R.id.tv_save_params -> {
                // Order matters: params_send is cleared before writeToDrone appends, and
                // writeParameters runs last so the list holds the current control values. Nothing
                // is sent while disconnected.
                if (drone.isConnected) {
                    params_send.clear()
                    writeToDrone()
                    val parameters = Parameters()
                    parameters.setParametersList(params_send)
                    VehicleApi.getApi(drone).writeParameters(parameters)
                }
            }
            // Opens the channel page, index 2, without the connection check that calibration has.
            R.id.img_remote_channel -> {
                val f = parentFragment as RemoteFragment?
                f?.showFragment(2)
            }
        }
    }

    /**
     * Acts only when connected. It reveals the read/write row, hides the initial read button and
     * requests every parameter in parameterList. The visibility checks skip setting a value that
     * is already in place. The values read are not applied here; getParameters copies them into
     * the controls.
     */
    fun readFromFc() {
        if (drone.isConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE)
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            val parameters = Parameters()
            parameters.setParametersList(parameterList)
            VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    /**
     * Maps the checked radio button to FS_THR_ENABLE, checking in this order: back 1, land 3, hang
     * 4, hang-land 5. If none is checked, the parameter keeps whatever value it already had.
     */
    private fun writeToDrone() {
        when {
            requireView().findViewById<RadioButton>(R.id.rbBack).isChecked -> {
                param_FS_THR_ENABLE.value = 1.0
            }
            requireView().findViewById<RadioButton>(R.id.rbLand).isChecked -> {
                param_FS_THR_ENABLE.value = 3.0
            }
            requireView().findViewById<RadioButton>(R.id.rbHang).isChecked -> {
                param_FS_THR_ENABLE.value = 4.0
            }
            requireView().findViewById<RadioButton>(R.id.rbHangLand).isChecked -> {
                param_FS_THR_ENABLE.value = 5.0
            }
        }
        // With developer mode on, RC_FS_CONTINUE is appended first, so the list becomes
        // [RC_FS_CONTINUE, FS_THR_ENABLE]; otherwise it holds only FS_THR_ENABLE.
        if (CommonUtil.isOpenDeveloper()) {
            // Toggle on sends 1.0 and off sends 0.0.
            if (requireView().findViewById<ToggleButton>(R.id.tbContinue).isChecked) {
                param_RC_FS_CONTINUE.value = 1.0
            } else {
                param_RC_FS_CONTINUE.value = 0.0
            }
            params_send.add(param_RC_FS_CONTINUE)
        }
        params_send.add(param_FS_THR_ENABLE)
    }

    /**
     * Inverse of writeToDrone: it reads the PARAMETERS attribute and mirrors both values into the
     * controls. For example, FS_THR_ENABLE of 3.0 checks rbLand. A missing attribute or a missing
     * parameter leaves the controls untouched.
     */
    fun getParameters() {
        if (drone != null) {
            val parameters = drone!!.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")
            if (parameters != null) {
                val FS_THR_ENABLE = parameters.getParameter("FS_THR_ENABLE")
                val RC_FS_CONTINUE = parameters.getParameter("RC_FS_CONTINUE")
                if (FS_THR_ENABLE != null) {
                    val value = FS_THR_ENABLE.value
                    // A value other than 1, 3, 4 or 5 matches no branch and leaves the radio
                    // buttons as they were.
                    if (value == 1.0) {
                        requireView().findViewById<RadioButton>(R.id.rbBack).isChecked = true
                    } else if (value == 3.0) {
                        requireView().findViewById<RadioButton>(R.id.rbLand).isChecked = true
                    } else if (value == 4.0) {
                        requireView().findViewById<RadioButton>(R.id.rbHang).isChecked = true
                    } else if (value == 5.0) {
                        requireView().findViewById<RadioButton>(R.id.rbHangLand).isChecked = true
                    }
                }
                if (RC_FS_CONTINUE != null) {
                    val value = RC_FS_CONTINUE.value
                    // Only exactly 0.0 turns the toggle off; any other value, not only 1.0, turns
                    // it on.
                    if (value == 0.0) {
                        requireView().findViewById<ToggleButton>(R.id.tbContinue).isChecked = false
                    } else {
                        requireView().findViewById<ToggleButton>(R.id.tbContinue).isChecked = true
                    }
                }
            }
        }
    }
}
