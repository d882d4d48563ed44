/*
 * A map-bound panel that hosts one land-mapping or ground-editing subview at a time inside its
 * ll_mapping_mod frame. On attach it inflates its layout, takes the activity's map fragment,
 * listens to its marker clicks and drags when one is present, and registers two named functions,
 * "mappingType" and "editGround", on the activity's partial communication channel. "mappingType"
 * either shows an add-land view directly or, when Global.isEditable is true, pushes this mod and
 * routes the activity's ground item through "editGround". Map, marker and overlay events are then
 * forwarded to whichever subview is current.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseMod
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.maps.DPMap
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.PolygonInfo
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.mode.bean.GroundType
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.PartialCommunication
import com.calmevel.android.k3a.view.AgricWarnWindow
import com.raltatix.services.android.lib.coordinate.LatLong
import org.britevel.services.android.impl.communication.model.Global

class MappingMod : BaseMod<BaseModActivity>, DPMap.OnMarkerDragListener, DPMap.OnMarkerClickListener {
    /**
     * The subview last placed in the frame and the target of every forwarded map event; onDetach
     * empties the frame but does not reset this field.
     */
    var currentView: BaseAddLandView? = null
    /**
     * 获取地图对象
     */
    private var mapFragment: FlightMapFragment? = null
    /**
     * When non-null, onBack hands the back press to this listener instead of popping the mod.
     */
    var mapListener: MappingListener? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onAttach() {
        View.inflate(context, R.layout.view_mappingmod, this)
        mapFragment = attachActivity!!.mapFeature
        if (mapFragment != null) {
            mapFragment!!.setOnMarkerDragListener(this)
            mapFragment!!.setOnMarkerClickListener(this)
        }
        attachActivity!!.partialCommunication.addFunction(object : PartialCommunication.FunctionWithParamNoResult<GroundType?>("mappingType") {
            override fun function(groundType: GroundType?) {
                val selectRouteType = groundType!!.route_type
                // Each ground_type has one add view and one editor type code: 0 gives the external
                // GPS view or type 9, 1 gives the FCC view or type 4, and 4 gives the manual view
                // or type 0. Any other value does nothing.
                when (groundType.ground_type) {
                    0 -> if (!Global.isEditable) {
                        showAddLandView(selectRouteType, AddLandByExternalGPSView(context))
                    } else {
                        openGroundEditor(selectRouteType, 9)
                    }
                    1 -> if (!Global.isEditable) {
                        showAddLandView(selectRouteType, AddLandByFccView(context))
                    } else {
                        openGroundEditor(selectRouteType, 4)
                    }
                    4 -> if (!Global.isEditable) {
                        showAddLandView(selectRouteType, AddLandByManualView(context))
                    } else {
                        openGroundEditor(selectRouteType, 0)
                    }
                }
            }
        })
        attachActivity!!.partialCommunication.addFunction(object : PartialCommunication.FunctionWithParamNoResult<GroundItem?>("editGround") {
            override fun function(param: GroundItem?) {
                if (param != null) {
                    val groundItem = CommonUtil.cloneTo(param)
                    val pointType = groundItem.type
                    val selectRouteType = groundItem.routeType
                    // These codes match the values openGroundEditor writes. For example,
                    // ground_type 1 in editable mode becomes type 4 and ends in EditGroundFccView.
                    when (pointType) {
                        9 -> showEditLandView(groundItem, selectRouteType, EditGroundGpsView(context))
                        4 -> showEditLandView(groundItem, selectRouteType, EditGroundFccView(context))
                        0 -> showEditLandView(groundItem, selectRouteType, EditGroundView(context))
                    }
                }
            }
        })
        mapFragment!!.clearAll()
    }

    /**
     * Pushes a MappingMod and stamps type and routeType onto the activity's ground item, then
     * fires "editGround". If the item is null, the handler receives null and shows nothing.
     */
    private fun openGroundEditor(routeType: Int, type: Int) {
        attachActivity!!.pushMod(MappingMod::class.java)
        val groundItem = attachActivity!!.groundItem
        if (groundItem != null) {
            groundItem.type = type
            groundItem.routeType = routeType
        }
        attachActivity!!.partialCommunication.invokeFunction("editGround", groundItem)
    }

    /**
     * Parameters must be set before init, and onBaseMapLoaded runs after init. The frame is then
     * cleared so it holds only this view, and currentView is updated last.
     */
    private fun showAddLandView(selectGroundType: Int, view: BaseAddLandView) {
        view.setNecessaryParams(attachActivity, mapFragment!!)
        view.selectGroundType = selectGroundType
        view.init()
        view.onBaseMapLoaded()
        val root = findViewById<FrameLayout>(R.id.ll_mapping_mod)
        root!!.removeAllViews()
        findViewById<FrameLayout>(R.id.ll_mapping_mod)!!.addView(view)
        currentView = view
    }

    /**
     * Unlike showAddLandView, the ground type is set before the parameters. The ground item is
     * supplied after init and before onBaseMapLoaded.
     */
    private fun showEditLandView(item: GroundItem, selectGroundType: Int, view: BaseAddLandView) {
        view.selectGroundType = selectGroundType
        view.setNecessaryParams(attachActivity, mapFragment!!)
        view.init()
        view.setGroundItem(item)
        view.onBaseMapLoaded()
        val root = findViewById<FrameLayout>(R.id.ll_mapping_mod)
        root!!.removeAllViews()
        findViewById<FrameLayout>(R.id.ll_mapping_mod)!!.addView(view)
        currentView = view
    }

    /**
     * Empties the frame and calls AgricWarnWindow.unReleaseLock with the "fccMapping" key.
     */
    override fun onDetach() {
        var root = findViewById<FrameLayout>(R.id.ll_mapping_mod)
        root!!.removeAllViews()
        AgricWarnWindow.unReleaseLock("fccMapping")
    }

    /**
     * Forwards the point to the current view but always returns false, whatever that view does
     * with it.
     */
    fun onMapClick(point: LatLong?): Boolean {
        if (currentView != null) {
            currentView!!.onMapClick(point)
        }
        return false
    }

    fun onMapLongClick(point: LatLong?): Boolean {
        return false
    }

    /**
     * Always returns true, even when no subview is present to receive the click.
     */
    override fun onMarkerClick(delegete: MarkerInfo): Boolean {
        if (currentView != null) {
            currentView!!.onMapMarkerClick(delegete)
        }
        return true
    }

    /**
     * Always returns true; the marker must be non-null whenever a current view exists.
     */
    fun onMapMarkerClick(marker: MarkerInfo?): Boolean {
        if (currentView != null) {
            currentView!!.onMapMarkerClick(marker!!)
        }
        return true
    }

    /**
     * Returns the current view's answer, or false when there is none.
     */
    fun onOverlayClick(iOverlayDelegate: PolygonInfo?): Boolean {
        var consumed = false
        if (currentView != null) {
            consumed = currentView!!.onOverlayClick(iOverlayDelegate!!)
        }
        return consumed
    }

    override fun onMarkerDragStart(markerInfo: MarkerInfo) {}
    /**
     * Only in-progress drags reach the subview; drag start and drag end are ignored.
     */
    override fun onMarkerDrag(markerInfo: MarkerInfo) {
        if (currentView != null) {
            currentView!!.onMarkerDrag(markerInfo)
        }
    }

    override fun onMarkerDragEnd(markerInfo: MarkerInfo) {}

    fun setMappingListener(mappingListener: MappingListener?) {
        mapListener = mappingListener
    }

    /**
     * popMod runs only when no listener is set, because the listener's Boolean result is never
     * null. The press is always reported as handled.
     */
    override fun onBack(): Boolean {
        mapListener?.onBack() ?: attachActivity!!.popMod()
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    interface MappingListener {
        fun onBack(): Boolean
    }

    var flightStatusListener: FlightStatusListener? = null

    interface FlightStatusListener {
        fun onFlightStatusTopVisible(visible: Int)
        fun onFlightStatusTop(speed: String?, distance: String?, height: String?, gpsSatelliteNumber: Int)
        fun onFlightStatusBottom(power: String?, deeplySpray: String?, warning: String?, remoteSignal: Int)
    }
}
