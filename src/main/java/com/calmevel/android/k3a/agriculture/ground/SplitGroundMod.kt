/*
 * Lets the user cut a ground's boundary polygon into zones on the map by placing pairs of cut
 * points, then save the resulting zones and cut points back to the ground item. On attach, it
 * builds one zone from the ground's border points and replays any stored division points in pairs
 * as cuts. Each cut runs a segment through every current zone and replaces each zone that splits
 * into two pieces. New points come from the map position under a marker image fixed at the view's
 * center. TextView actions are gated by a "disAble"/"enAble" tag, and after saving, map taps
 * choose the zone that call() hands back.
 */
package com.calmevel.android.k3a.agriculture.ground

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.data.data.kit.algorithm.geometry.OrderedListPolygon
import com.data.data.kit.algorithm.geometry.Segment
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.map.geotransport.BorderPoint
import com.calmevel.android.k3a.map.geotransport.MercatorProjection
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.DensityUtil
import com.calmevel.android.k3a.view.dialog.ConfirmDialog
import com.raltatix.services.android.lib.coordinate.LatLong

/**
 * 分区规划
 */
open class SplitGroundMod : BaseMod<BaseModActivity>, View.OnClickListener {

    /**
     * Taken from the activity in onAttach. Nearly every method dereferences it with !!, so they
     * must only run after attach.
     */
    private var mapFragment: FlightMapFragment? = null

    /**
     * Marker image centered over the map. pointLocation reads the map position under its
     * bottom-center pixel.
     */
    var locationIV: ImageView? = null

    //当前需要分区的地块
    var mGroundItem: GroundItem? = null

    //是否自动分区
    var isAutoSplit = false

    //已确认的分割点
    var confirmSplitPoints = mutableListOf<BorderPoint>()

    //选择的分割点
    var splitPoints = mutableListOf<BorderPoint>()

    //地块分出来的所有区
    var zoneList = mutableListOf<OrderedListPolygon>()

    //选择的区域索引号,默认是0
    var zoneChooseIndex = 0

    //是否已经保存
    var isSave = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Order matters here: inflate comes before initView because findViewById needs the layout, and
     * mapFragment is set before initMap because drawing uses it.
     */
    override fun onAttach() {
        inflate(context, R.layout.view_splitgroundmod, this)
        mapFragment = attachActivity!!.mapFeature
        initView()
        initMap()
        initListener()
    }

    override fun onBack(): Boolean {
        attachActivity!!.popMod()
        return true
    }

    override fun onDetach() {
        attachActivity!!.voicePromptView!!.hideHeadItemData()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    fun initView() {
        locationIV = ImageView(context)
        locationIV!!.setImageResource(R.drawable.aalm_iv_location)
        val lp = FrameLayout.LayoutParams(DensityUtil.dip2px(context, 30f), DensityUtil.dip2px(context, 50f))
        lp.gravity = Gravity.CENTER
        locationIV!!.layoutParams = lp
        val tvLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 30f))
        tvLp.gravity = Gravity.CENTER
        tvLp.bottomMargin = DensityUtil.dip2px(context, 50f)
        addView(locationIV)
        // Starting state: only the add-point button is usable. Clear is shown but tagged
        // "disAble", so onClick ignores it.
        hideBtn(findViewById<LinearLayout>(R.id.resetLL))
        hideBtn(findViewById<LinearLayout>(R.id.callLL))
        hideBtn(findViewById<LinearLayout>(R.id.saveLL))
        hideBtn(findViewById<TextView>(R.id.splitTV))
        disAbleBtn(findViewById<TextView>(R.id.clearTV))
    }

    fun initMap() {
        mGroundItem = attachActivity!!.groundItem
        val allBorderPoints = OrderedListPolygon()
        mGroundItem!!.borderPoints.forEach {
            allBorderPoints.addPoint(it.mercatorPointForMap)
        }
        // zoneList starts with the whole ground as a single polygon in map (Mercator) coordinates.
        // Every cut later replaces entries in this list.
        zoneList.add(allBorderPoints)
        mapFragment!!.clearAll()
        mapFragment!!.drawBarrier(mGroundItem!!)
        // While true, splitSuccess and saveSuccess skip their voice prompts, so replaying stored
        // cuts stays silent.
        isAutoSplit = true
        val points = mGroundItem!!.divisionPoints
        val divisionPointsSize = points.size
        var hasError = false
        // Stored points are read as consecutive pairs, and each pair is one cut line. For example,
        // 4 points give cuts (0,1) then (2,3), and the second cut runs through the zones the first
        // produced. An empty or odd-sized list skips the replay and just draws the uncut ground.
        if (divisionPointsSize > 0 && divisionPointsSize % 2 == 0) {
            for (i in 0 until divisionPointsSize step 2) {
                val borderPointA = points[i] as BorderPoint
                val borderPointB = points[i + 1] as BorderPoint
                borderPointA.init()
                borderPointB.init()
                // Each pair is checked against the current zones. The first pair that cuts nothing
                // stops the replay, and reset() then discards the cuts already applied.
                if (checkCanSplit(borderPointA, borderPointB)) {
                    splitPoints.add(borderPointA)
                    splitPoints.add(borderPointB)
                    splitGround()
                } else {
                    hasError = true
                    break
                }
            }

            if (hasError) {
                reset()
            }

            if (!hasError) {
                // Marks the replayed division as saved, so map taps immediately select zones.
                saveSuccess()
            }
        } else {
            drawSplitZone()
        }

        isAutoSplit = false
    }

    fun initListener() {
        findViewById<TextView>(R.id.rbiTV).setOnClickListener(this)
        findViewById<TextView>(R.id.splitTV).setOnClickListener(this)
        findViewById<TextView>(R.id.clearTV).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.resetLL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.saveLL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.callLL).setOnClickListener(this)
    }

    /**
     * Tags on the TextViews are what block disabled actions; their grey color is only visual.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.saveLL -> {
                attachActivity!!.removeMod(this)
                // This stores the confirmSplitPoints list instance itself, whereas saveSuccess
                // stores copies.
                mGroundItem!!.divisionPoints = confirmSplitPoints
                mapFragment!!.selectSplitZone(zoneChooseIndex)
                attachActivity!!.groundItem?.zoneList = zoneList
                attachActivity!!.hideSplitView()
            }
            R.id.resetLL -> showResetDialog()
            R.id.callLL -> call()
            R.id.splitTV -> {
                if ("disAble" == findViewById<TextView>(R.id.splitTV).tag) {
                    return
                }
                splitGround()
            }
            R.id.clearTV -> {
                if ("disAble" == findViewById<TextView>(R.id.clearTV).tag) {
                    return
                }
                clearSplitPoint()
            }
            R.id.rbiTV -> {
                if ("disAble" == findViewById<TextView>(R.id.rbiTV).tag) {
                    return
                }
                // The location is read at tap time, from wherever the map currently sits under the
                // marker.
                addSplitPoint(pointLocation)
            }
        }
    }

    fun showResetDialog() {
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setTitle(resources.getString(R.string.dialog_reset_split_ground_title))
        confirmDialog.setContent(resources.getString(R.string.dialog_reset_split_ground_content))
        confirmDialog.setOkBtnText(resources.getString(R.string.confirm))
        confirmDialog.setCancelBtnText(resources.getString(R.string.cancel))
        confirmDialog.setCancelBtnListener {
            confirmDialog.dismiss()
        }
        // The dialog is dismissed first, then all cuts are discarded.
        confirmDialog.setOkBtnListener {
            confirmDialog.dismiss()
            reset()
        }
        confirmDialog.show()
    }

    fun save() {
        attachActivity!!.showWaitDialog()

    }

    /**
     * After saving, adding points is disabled, and isSave switches onMapClick to zone selection.
     * Copies are written so that later edits to confirmSplitPoints do not change the saved items.
     */
    fun saveSuccess() {
        if (!isAutoSplit) {
            attachActivity!!.voicePromptView!!.addItemData(BaseApp.getResString(R.string.save_success), 3)
        }
        isSave = true
        hideBtn(findViewById<LinearLayout>(R.id.saveLL))
        disAbleBtn(findViewById<TextView>(R.id.rbiTV))
        mGroundItem!!.divisionPoints = confirmSplitPoints.toMutableList()
        attachActivity!!.selectGroundItem!!.divisionPoints = confirmSplitPoints.toMutableList()
        mapFragment!!.selectSplitZone(zoneChooseIndex)
    }

    /**
     * Does nothing unless exactly two pending points exist. Both points are appended to
     * confirmSplitPoints before the split result is known.
     */
    fun splitGround() {
        if (splitPoints.size == 2) {
            confirmSplitPoints.addAll(splitPoints)
            val seg = Segment(splitPoints[0].mercatorPointForMap, splitPoints[1].mercatorPointForMap)

            val splitList = mutableListOf<OrderedListPolygon>()

            zoneList.forEach { zone ->
                var subList: MutableList<OrderedListPolygon>? = null
                try {
                    subList = OrderedListPolygonHelper.splitPolygons(zone, seg)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // A zone is kept whole unless the helper returns exactly two pieces.
                if (subList!!.size == 2) {
                    splitList.addAll(subList)
                } else {
                    splitList.add(zone)
                }
            }
            // Success is detected by the zone count growing. For example, with 2 zones a line
            // crossing one of them gives 3 pieces, 3 != 2, so zoneList is replaced. If no zone
            // splits, nothing changes and no prompt is given.
            if (splitList.size != zoneList.size) {
                zoneList.clear()
                zoneList.addAll(splitList)
                splitSuccess()
            }
        }
    }

    /**
     * Shows reset and save, returns to add-point mode by dropping the pending points, then redraws
     * the zones.
     */
    fun splitSuccess() {
        if (!isAutoSplit) {
            attachActivity!!.voicePromptView!!.addItemData(BaseApp.getResString(R.string.split_ground_success), 3)
        }
        showBtn(findViewById<LinearLayout>(R.id.resetLL))
        showBtn(findViewById<LinearLayout>(R.id.saveLL))
        showBtn(findViewById<TextView>(R.id.rbiTV))
        hideBtn(findViewById<TextView>(R.id.splitTV))
        clearSplitPoint()
        drawSplitZone()
    }

    fun drawSplitZone() {
        mapFragment!!.drawSplitZone(zoneList)
    }

    /**
     * Drops only the pending, unapplied points. Confirmed cuts and zones stay as they are.
     */
    fun clearSplitPoint() {
        mapFragment!!.clearSplitPointAndLine()
        splitPoints.clear()
        showBtn(findViewById<TextView>(R.id.rbiTV))
        hideBtn(findViewById<TextView>(R.id.splitTV))
        disAbleBtn(findViewById<TextView>(R.id.clearTV))
    }

    /**
     * Returns to the initial state: the whole ground as one zone, no confirmed points, not saved,
     * and zone index 0. The polygon is rebuilt from groundItem just as initMap does.
     */
    fun reset() {
        hideBtn(findViewById<LinearLayout>(R.id.resetLL))
        hideBtn(findViewById<LinearLayout>(R.id.callLL))
        hideBtn(findViewById<LinearLayout>(R.id.saveLL))
        hideBtn(findViewById<TextView>(R.id.splitTV))

        showBtn(findViewById<TextView>(R.id.rbiTV))
        enAbleBtn(findViewById<TextView>(R.id.rbiTV))
        disAbleBtn(findViewById<TextView>(R.id.clearTV))

        mapFragment!!.clearSplitPointAndLine()
        splitPoints.clear()
        zoneList.clear()

        //重置选择索引
        zoneChooseIndex = 0

        //重新初始化所有地图地块
        mGroundItem = attachActivity!!.groundItem
        val allBorderPoints = OrderedListPolygon()
        mGroundItem!!.borderPoints.forEach {
            allBorderPoints.addPoint(it.mercatorPointForMap)
        }
        zoneList.add(allBorderPoints)

        confirmSplitPoints.clear()
        isSave = false
        drawSplitZone()
    }

    /**
     * Only active after save. The tapped point is converted to map coordinates and tested against
     * each zone; if several zones contain it, the last one wins. Always returns false.
     */
    fun onMapClick(latLng: LatLong): Boolean {
        if (isSave) {
            val point = BasePoint(latLng.latitude, latLng.longitude, 0).mercatorPointForMap
            (0 until zoneList.size)
                    .filter { zoneList[it].containsPoint(point, false) }
                    .forEach {
                        zoneChooseIndex = it
                        mapFragment!!.selectSplitZone(it)
                    }
        }
        return false
    }

    protected val pointLocation: LatLong
        get() {
            // Uses the bottom edge at horizontal center, e.g. left 100, width 30, top 200, height
            // 50 gives (115, 250), then converts that screen point to a map position.
            val marker = mapFragment!!.fromScreenLocation(android.graphics.Point(locationIV!!.left + locationIV!!.width / 2, locationIV!!.top + locationIV!!.height))
            val borderPoint = BorderPoint.buildFromMap(marker)
            val lat = borderPoint.getWgsLatLng().getLatitude()
            val lng = borderPoint.getWgsLatLng().getLongitude()
            return LatLong(lat, lng)
        }

    /**
     * The tag string is what onClick checks; the text color only mirrors it.
     */
    fun enAbleBtn(btn: TextView?) {
        btn!!.tag = "enAble"
        btn.setTextColor(Color.BLACK)
    }

    fun disAbleBtn(btn: TextView?) {
        btn!!.tag = "disAble"
        btn.setTextColor(Color.GRAY)
    }

    fun showBtn(v: View?) {
        v!!.visibility = View.VISIBLE
    }

    fun hideBtn(v: View?) {
        v!!.visibility = View.GONE
    }

    /**
     * The first point is accepted unconditionally. The second is accepted only if its segment from
     * the first would cut some zone, and a third is always rejected. Once two points exist,
     * add-point is hidden and split is shown.
     */
    private fun addSplitPoint(latLng: LatLong?) {
        if (null == mapFragment) {
            BaseApp.toastShort(R.string.please_wait_map_loaded)
        } else {
            if (latLng != null) {
                val newPoint = BorderPoint.build(latLng.latitude, latLng.longitude, 1)
                if (splitPoints.size == 0) {
                    splitPoints.add(newPoint)
                    mapFragment!!.addSplitPoint(newPoint)
                } else if (splitPoints.size == 1) {
                    val firstPoint = splitPoints[0] as BasePoint
                    if (checkCanSplit(firstPoint, newPoint)) {
                        splitPoints.add(newPoint)
                        mapFragment!!.addSplitPoint(newPoint)
                    } else {
                        BaseApp.toast(R.string.cannot_split_here)
                    }
                } else {
                    BaseApp.toast(R.string.cannot_split_here)
                }
            }
            if (splitPoints.size > 0) {
                enAbleBtn(findViewById<TextView>(R.id.clearTV))
            }
            if (splitPoints.size == 2) {
                hideBtn(findViewById<TextView>(R.id.rbiTV))
                showBtn(findViewById<TextView>(R.id.splitTV))
            }
        }
    }

    /**
     * 判断两点是否能构成分割线
     * */
    fun checkCanSplit(bSA: BasePoint, bSB: BasePoint): Boolean {
        //测试两个点是否能用于分割
        val seg = Segment(bSA.mercatorPointForMap, bSB.mercatorPointForMap)
        // A dry run of the splitGround loop that never touches zoneList. Any exception from the
        // helper makes the pair unusable.
        val splitList = mutableListOf<OrderedListPolygon>()
        zoneList.forEach { zone ->
            try {
                val subList = OrderedListPolygonHelper.splitPolygons(zone, seg)
                if (subList.size == 2) {
                    splitList.addAll(subList)
                } else {
                    splitList.add(zone)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                return false
            }
        }

        // True when at least one zone split into two pieces, so the list grew.
        return splitList.size != zoneList.size
    }

    fun call() {
        // Uses the zone chosen by map tap, which defaults to index 0 when nothing was tapped.
        val orderedListPolygon = zoneList[zoneChooseIndex]
        val seriesData = mutableListOf<BorderPoint>()
        orderedListPolygon.points.forEach {
            // Converts the polygon's Mercator x/y back to latitude/longitude before building the
            // border points.
            val point = BorderPoint.buildFromMap(LatLong(MercatorProjection.yToLatitude(it.y), MercatorProjection.xToLongitude(it.x)))
            seriesData.add(point)
        }
        mGroundItem!!.splitBorderPoints = seriesData
        attachActivity!!.removeMod(this)
    }
}
