/*
 * Shows a full-screen chooser of mapping modes, where the modes allowed depend on the route type
 * picked in its spinner. onViewCreated routes the cancel view and the three mode rows to onClick
 * and fills the spinner. onResume then sizes the window and preselects the spinner from routeType.
 * onClick reads the live spinner position and either forwards the choice to MappingSelectListener
 * or shows a toast.
 */
package com.calmevel.android.k3a.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.drone.property.DroneStatus
import org.britevel.services.android.impl.communication.model.APiData

/**
 * 地图模式选择对话框
 */
@Deprecated("不再使用")
class MapDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Callbacks for the chosen mode; onClick here only ever invokes onExternalGpsMod, onFCCMod,
     * onManualMod and onDismiss.
     */
    interface MappingSelectListener {
        fun onGPSMod()

        fun onExternalGpsMod()

        fun onRTKMod()

        fun onManualMod()

        fun onFCCMod()

        fun onDismiss()
    }

    private var selectListener: MappingSelectListener? = null
    /**
     * Route type applied to the spinner in onResume: 1 and 2 select that item, and any other value
     * selects item 0.
     */
    private var routeType = 0
    fun getMMappingSelectListener(): MappingSelectListener? {
        return selectListener
    }

    fun setMMappingSelectListener(selectListener: MappingSelectListener?) {
        this.selectListener = selectListener
    }

    /**
     * Reads the spinner on each access, so it needs the view to exist and reflects the user's
     * current pick rather than routeType.
     */
    val selctionItemId: Int
        get() = requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).selectedItemPosition

    fun setType(type: Int) {
        routeType = type
    }

    /**
     * Same effect as setType; both write routeType, which is read by type and by onResume.
     */
    fun setRouteType(routeType: Int) {
        this.routeType = routeType
    }

    val type: Int
        get() = routeType

    fun setMappingSelectListener(mappingSelectListener: MappingSelectListener) {
        this@MapDialogFragment.selectListener = mappingSelectListener
    }

    /**
     * A listener must be set before any click, because every forwarding call dereferences it with
     * !!.
     */
    override fun onClick(view: View) {
        val position =
            requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).selectedItemPosition
        when (view.id) {
            // External GPS and manual mode are accepted only at spinner position 0; other
            // positions show the dialog_t1 toast.
            com.calmevel.android.k3aPlus.R.id.mLlMappingExternalGps -> if (position == 0) {
                selectListener!!.onExternalGpsMod()
            } else {
                BaseApp.toastShort(R.string.dialog_t1)
            }
            // At position 1, FCC needs fc_version above 200430, a firmware version containing
            // "K++" and a positive rtk_status; failing either check shows dialog_t2. If the drone
            // is not connected, nothing happens.
            com.calmevel.android.k3aPlus.R.id.mLlMappingFcc -> if (position == 1) {
                val drone: Drone = BaseApp.getInstance().drone
                if (drone.isConnected()) {
                    val version = APiData.getInstance().fc_version
                    val droneStatus =
                        drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus
                    val firmwareVersion = droneStatus.firmwareVersion
                    if (version > 200430 && firmwareVersion.contains("K++")) {
                        if (droneStatus.rtk_status > 0) {
                            selectListener!!.onFCCMod()
                        } else {
                            BaseApp.toastShort(R.string.dialog_t2)
                        }
                    } else {
                        BaseApp.toastShort(R.string.dialog_t2)
                    }
                }
            } else {
                // At any position other than 1, FCC is forwarded without the drone checks.
                selectListener!!.onFCCMod()
            }
            com.calmevel.android.k3aPlus.R.id.mLlMappingManual -> if (position == 0) {
                selectListener!!.onManualMod()
            } else {
                BaseApp.toastShort(R.string.dialog_t1)
            }
            com.calmevel.android.k3aPlus.R.id.tv_cancel ->
                selectListener!!.onDismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_mapping_select, container, false)
    }

    /**
     * The window attributes are changed before super.onResume so the dialog fills the screen. The
     * selection is applied here, so a routeType set after creation still takes effect; for
     * example, setType(5) followed by showing the dialog selects item 0.
     */
    override fun onResume() {
        val attributes = dialog!!.window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = attributes
        super.onResume()
        when (routeType) {
            2 -> requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type)
                .setSelection(2)
            1 -> requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type)
                .setSelection(1)
            else -> requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type)
                .setSelection(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLlMappingExternalGps)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLlMappingFcc)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLlMappingManual)
            .setOnClickListener(this)
        // Spinner positions follow the order of RouteTypes, and the position checks in onClick
        // rely on that order.
        val strings = resources.getStringArray(R.array.RouteTypes)
        requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).addData(strings)
    }
}
