/*
 * Shows a full-screen dialog where the user picks how a mapping route is sourced, and passes each
 * pick to a MappingSelectListener. The caller sets the listener and optionally calls setIsEdit and
 * setRouteType before showing it. Clicks then either call a listener method or show a toast. In
 * edit mode the dialog restricts choices to the route type already stored, where 0 covers the
 * first three options and 1 covers the mplus option. The mplus option goes through checkFccMode,
 * which reads firmware and RTK state from the multi-client map or from the drone's status
 * attribute, depending on Global.isMulti.
 */
package com.calmevel.android.k3a.view.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.view.signal.ModeSelectItem
import com.raltatix.services.android.lib.drone.property.DroneStatus
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

class MapDlgFragment : DialogFragment(), View.OnClickListener {
    /**
     * Must be set before any click reaches onClick, because every handler dereferences it with !!,
     * so a null listener throws NullPointerException.
     */
    var mMappingSelectListener: MappingSelectListener? = null
    /**
     * When true, a tap only goes through if it matches the stored routeType; otherwise a toast is
     * shown and no callback fires.
     */
    private var editMode = false
    /**
     * 0 after picking any of the first three options, 1 only after checkFccMode succeeds; exposed
     * to callers through selctedType.
     */
    private var routeType = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dlg_air_map_select, container, false)
    }

    override fun onResume() {
        // Relies on the fragment being shown as a dialog, since both dialog and its window are
        // dereferenced with !!.
        val window = dialog!!.window
        val p = window!!.attributes
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = p
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_rc_tv)
            .setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_rtk_tv)
            .setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_drone)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.farm_mode_close_btn)
            .setOnClickListener(this)
        requireView().findViewById<ModeSelectItem>(R.id.scout_mode_mplus)
            .setOnClickListener(this)
    }

    /**
     * For example, with editMode true and routeType 1, tapping the RC option shows dialog_t1 and
     * calls nothing, while tapping mplus runs checkFccMode. With editMode false, every option
     * proceeds regardless of routeType.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.scout_mode_rc_tv -> if (editMode) {
                if (routeType == 0) {
                    routeType = 0
                    mMappingSelectListener!!.onExternalGpsMod()
                } else {
                    BaseApp.toastShort(R.string.dialog_t1)
                }
            } else {
                routeType = 0
                mMappingSelectListener!!.onExternalGpsMod()
            }

            // Calls the same onFCCMod as the mplus path but leaves routeType at 0, so callers tell
            // the two apart through selctedType.
            R.id.scout_mode_rtk_tv -> {
                if (editMode) {
                    if (routeType == 0) {
                        routeType = 0
                        mMappingSelectListener!!.onFCCMod()
                    } else {
                        BaseApp.toastShort(R.string.dialog_t1)
                    }
                } else {
                    routeType = 0
                    mMappingSelectListener!!.onFCCMod()
                }
            }
            R.id.scout_mode_drone -> {
                if (editMode) {
                    if (routeType == 0) {
                        routeType = 0
                        mMappingSelectListener!!.onManualMod()
                    } else {
                        BaseApp.toastShort(R.string.dialog_t1)
                    }
                } else {
                    routeType = 0
                    mMappingSelectListener!!.onManualMod()
                }
            }
            R.id.farm_mode_close_btn -> {
                // The fragment does not dismiss itself here; closing is left to the listener.
                mMappingSelectListener!!.onDismiss()
            }
            R.id.scout_mode_mplus -> {
                if (editMode) {
                    if (routeType == 1) {
                        checkFccMode()
                    } else {
                        BaseApp.toastShort(R.string.dialog_t3)
                    }
                } else {
                    checkFccMode()
                }
            }
        }
    }

    // FCC mode needs K++ firmware from version 210202 and a positive RTK status
    private fun checkFccMode() {
        val drone = BaseApp.instance.drone
        val drone_status: DroneStatus?
        val data: MainData?
        val version = APiData.getInstance().fc_version
        val firm: String
        // The multi-client branch takes MainData keyed by Global.fcid and the firmware type from
        // APiData. The single branch reads both from the DroneStatus attribute, so exactly one of
        // data and drone_status stays null.
        if (Global.isMulti) {
            val infoMap = BaseApp.instance.clientManager.mapData
            data = infoMap[Global.fcid]
            firm = APiData.getInstance().firmType
            drone_status = null
        } else {
            drone_status = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            firm = drone_status!!.firmwareVersion
            data = null
        }
        // With version 210202 and a firmware string containing "K++", the check passes. With
        // 210201, the dialog_t2 toast is shown.
        if (version >= 210202 && firm.contains("K++")) {
            val rtk_status =
                if (Global.isMulti) data?.rtk_status!! else drone_status?.rtk_status!!
            if (rtk_status > 0) {
                // An rtk_status of 0 or less shows dialog_t2 and leaves routeType unchanged.
                routeType = 1
                mMappingSelectListener!!.onFCCMod()
            } else {
                BaseApp.toastShort(R.string.dialog_t2)
            }
        } else {
            BaseApp.toastShort(R.string.dialog_t2)
        }
    }

    fun setIsEdit(isEdit: Boolean) {
        editMode = isEdit
    }

    fun setMappingSelectListener(mappingSelectListener: MappingSelectListener) {
        this.mMappingSelectListener = mappingSelectListener
    }

    /**
     * Lets the caller restore an earlier selection, so that edit mode restricts choices against
     * it.
     */
    fun setRouteType(routeType: Int) {
        this.routeType = routeType
    }

    val selctedType: Int
        get() = routeType

    /**
     * The caller implements these callbacks; onDismiss is the only way the close button takes
     * effect.
     */
    interface MappingSelectListener {
        fun onFCCMod()
        fun onRTKMod()
        fun onManualMod()
        fun onGPSMod()
        fun onExternalGpsMod()
        fun onDismiss()
    }
}
