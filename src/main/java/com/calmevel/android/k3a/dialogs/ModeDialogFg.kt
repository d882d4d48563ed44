/*
 * Full-screen dialog with one button per vehicle mode plus a close button. A click sends a mode
 * change in one of two ways: when Global.isMulti is set, it goes through clientManager.setMode
 * with Global.fcid and a numeric mode; otherwise, it goes through VehicleApi.setVehicleMode on the
 * app's drone. The outcome returns through a callback built by listener. On success, that callback
 * reports a small index to mMappingSelectListener. On error or timeout, it posts a message to the
 * host's voicePromptView. Every outcome dismisses the dialog, so it stays open until the command
 * answers.
 */
package com.calmevel.android.k3a.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.view.signal.ModeSelectItem
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.VehicleMode
import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.Global

class ModeDialogFg : DialogFragment(), View.OnClickListener {
    /**
     * Stays null until setMappingSelectListener is called; while null, a successful command only
     * dismisses.
     */
    var mMappingSelectListener: MappingSelectListener? = null

    /**
     * Builds a new callback for each command. The mode argument is the index passed to onModeItem,
     * not the numeric mode sent. For example, the RTK button sends 5 when isMulti is set, but
     * reports 0.
     */
    fun listener(mode: Int): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                if (mMappingSelectListener != null) {
                    mMappingSelectListener!!.onModeItem(mode)
                }
                dismiss()
            }

            /**
             * A message is posted only when the host activity is a BaseModActivity with a non-null
             * voicePromptView. Error and timeout pass the same second argument, 3, and differ only
             * in the string.
             */
            override fun onError(i: Int) {
                if (activity is BaseModActivity) {
                    val voice = (activity as BaseModActivity).voicePromptView
                    voice?.addItemData(BaseApp.getResString(R.string.mode_fail), 3)
                }
                dismiss()
            }

            override fun onTimeout() {
                if (activity is BaseModActivity) {
                    val voice = (activity as BaseModActivity).voicePromptView
                    voice?.addItemData(BaseApp.getResString(R.string.mode_timeout), 3)
                }
                dismiss()
            }
        }
    }

    /**
     * For each button, both paths use the same listener index, so onModeItem receives the same
     * value whether the command went through clientManager or VehicleApi. The close button
     * dismisses without any callback.
     */
    override fun onClick(v: View) {
        val drone = BaseApp.getInstance().drone
        when (v.id) {
            com.calmevel.android.k3aPlus.R.id.farm_mode_close_btn -> dismiss()
            com.calmevel.android.k3aPlus.R.id.scout_mode_rtk_tv -> if (Global.isMulti) {
                val clientManager = BaseApp.getInstance().clientManager
                val fcid = Global.fcid
                clientManager.setMode(fcid, 5, listener(0))
            } else {
                VehicleApi.getApi(drone)
                    .setVehicleMode(VehicleMode.PLANE_FLY_BY_WIRE_A, listener(0))
            }
            com.calmevel.android.k3aPlus.R.id.scout_mode_rc_tv ->if (Global.isMulti) {
                val clientManager = BaseApp.getInstance().clientManager
                val fcid = Global.fcid
                clientManager.setMode(fcid, 2, listener(2))
            } else {
                VehicleApi.getApi(drone)
                    .setVehicleMode(VehicleMode.PLANE_STABILIZE, listener(2))
            }
            com.calmevel.android.k3aPlus.R.id.scout_mode_drone -> if (Global.isMulti) {
                val clientManager = BaseApp.getInstance().clientManager
                val fcid = Global.fcid
                clientManager.setMode(fcid, 23, listener(1))
            } else {
                VehicleApi.getApi(drone).setVehicleMode(VehicleMode.PLANE_CRUISE, listener(1))
            }
            com.calmevel.android.k3aPlus.R.id.scout_mode_back ->if (Global.isMulti) {
                val clientManager = BaseApp.getInstance().clientManager
                val fcid = Global.fcid
                clientManager.setMode(fcid, 6, listener(4))
            } else {
                VehicleApi.getApi(drone)
                    .setVehicleMode(VehicleMode.ROTOR_RTL, listener(4))
            }
            // When DataUtils.isAvailable returns false, no command is sent and the dialog stays
            // open.
            com.calmevel.android.k3aPlus.R.id.scout_mode_mplus -> if (DataUtils.isAvailable(drone)) {
                if (Global.isMulti) {
                    val clientManager = BaseApp.getInstance().clientManager
                    val fcid = Global.fcid
                    clientManager.setMode(fcid, 22, listener(3))
                } else {
                    VehicleApi.getApi(drone)
                        .setVehicleMode(VehicleMode.PLANE_FLY_BY_WIRE_B, listener(3))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dlg_air_mode_select, container, false)
    }

    /**
     * Widens and heightens the window to MATCH_PARENT on every resume, before calling the
     * superclass, so the dialog covers the whole screen.
     */
    override fun onResume() {
        /**获取当前的窗口*/
        val window = dialog!!.window
        /**获取属性*/
        val attributes = window!!.attributes
        /**重新赋值窗口的宽高*/
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
        super.onResume()
    }

    /**
     * Registers this fragment as the click handler for the close image and all five mode items,
     * which onClick then tells apart by view id.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.farm_mode_close_btn).setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_rc_tv).setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_rtk_tv)
            .setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_drone)
            .setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_back).setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_mplus).setOnClickListener(this)
    }

    fun setMappingSelectListener(mappingSelectListener: MappingSelectListener) {
        mMappingSelectListener = mappingSelectListener
    }

    /**
     * onModeItem receives the index 0 to 4 given to listener, only after the vehicle confirms the
     * mode change.
     */
    interface MappingSelectListener {
        /**
         * 模式选择回调方法
         */
        fun onModeItem(mode: Int)
    }
}
