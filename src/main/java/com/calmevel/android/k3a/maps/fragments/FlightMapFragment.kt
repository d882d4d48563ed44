/*
 * Draws and maintains the overlays of a drone field-work map on top of DroneMap: field boundaries,
 * circular and polygon barriers, reference, help, return and break points, planned, completed and
 * resumed routes, AB lines, split pieces and no-fly fences. Callers pass point beans such as
 * BorderPoint, BarrierPoint and WayPoint, and each method turns their latLngForMap into a marker,
 * polyline or polygon proxy. The proxy is kept in a field or list so that a later call can update
 * it in place or remove it. Most draw methods follow one pattern: when the field is null they
 * create and add the proxy, otherwise they set new points and call update, and the clear methods
 * remove the proxy and null the field. Several lists run in parallel and must stay aligned by
 * index. The editable boundary lives in borderMarkers, while the read-only zone display lives in
 * borderPoints and zoneBorderMarkers.
 */
package com.calmevel.android.k3a.maps.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.data.data.kit.algorithm.geometry.OrderedListPolygon
import com.data.data.kit.algorithm.geometry.Point
import com.data.data.kit.algorithm.util.TimeLogUtil
import com.google.android.gms.maps.model.LatLng
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.GuidedDialog
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.util.JsonUtil
import com.calmevel.android.k3a.map.ABBreakMarker
import com.calmevel.android.k3a.map.AbAMarker
import com.calmevel.android.k3a.map.AbBMarker
import com.calmevel.android.k3a.map.AreaMarker
import com.calmevel.android.k3a.map.BarrierCircle
import com.calmevel.android.k3a.map.BarrierMarker
import com.calmevel.android.k3a.map.BarrierPolygon
import com.calmevel.android.k3a.map.BorderMarker
import com.calmevel.android.k3a.map.BreakMarker
import com.calmevel.android.k3a.map.DistanceMarker
import com.calmevel.android.k3a.map.DistanceMarkerView
import com.calmevel.android.k3a.map.EMapType
import com.calmevel.android.k3a.map.EndPointMarker
import com.calmevel.android.k3a.map.GraphicDrone
import com.calmevel.android.k3a.map.HelpMarker
import com.calmevel.android.k3a.map.HelpPolyline
import com.calmevel.android.k3a.map.HomeMarker
import com.calmevel.android.k3a.map.ILatLngBounds
import com.calmevel.android.k3a.map.LineMarker
import com.calmevel.android.k3a.map.LineMarkerObject
import com.calmevel.android.k3a.map.LineMarkerView
import com.calmevel.android.k3a.map.NoFlyPolygon
import com.calmevel.android.k3a.map.NoFlyPolyline
import com.calmevel.android.k3a.map.PointMarkerView
import com.calmevel.android.k3a.map.PolygonBarrierMarker
import com.calmevel.android.k3a.map.ReferenceMarker
import com.calmevel.android.k3a.map.RouteCompletePolyline
import com.calmevel.android.k3a.map.RoutePolyline
import com.calmevel.android.k3a.map.RouteSplitPolyline
import com.calmevel.android.k3a.map.SplitMarker
import com.calmevel.android.k3a.map.SplitPolygon
import com.calmevel.android.k3a.map.SplitPolyline
import com.calmevel.android.k3a.map.StartPointMarker
import com.calmevel.android.k3a.map.StartPolyline
import com.calmevel.android.k3a.map.UnPolygon
import com.calmevel.android.k3a.map.ZonePointPolygon
import com.calmevel.android.k3a.map.geotransport.BarrierPoint
import com.calmevel.android.k3a.map.geotransport.BorderPoint
import com.calmevel.android.k3a.map.geotransport.BreakPoint
import com.calmevel.android.k3a.map.geotransport.HelpPoint
import com.calmevel.android.k3a.map.geotransport.IMapUtils
import com.calmevel.android.k3a.map.geotransport.MercatorProjection
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPointUnit
import com.calmevel.android.k3a.map.geotransport.ReferencePoint
import com.calmevel.android.k3a.map.geotransport.WayPoint
import com.calmevel.android.k3a.maps.DPMap
import com.calmevel.android.k3a.maps.DroneMap
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.proxy.mission.MissionProxy
import com.calmevel.android.k3a.utils.AutoPanMode
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.DensityUtil
import com.calmevel.android.k3a.utils.MapUtils
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.view.CompassView
import com.MAVLink.Messages.ardupilotmega.msg_mission_item
import com.raltatix.android.client.apis.ControlApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt
import com.raltatix.services.android.lib.util.MathUtils

import java.util.LinkedList

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi

import timber.log.Timber

/**
 * The class implements the DPMap listener interfaces itself. onCreateView registers this instance
 * for map clicks, marker drags and camera changes, and the setOn...Listener methods further down
 * can point those slots at other handlers.
 */
class FlightMapFragment() : DroneMap(), DPMap.OnMapLongClickListener, DPMap.OnMarkerClickListener,
        DPMap.OnMarkerDragListener, GuidedDialog.GuidedDialogListener, DPMap.OnMapClickListener,
        DPMap.OnCameraChangeListener {
    /**
     * Drawing mode read by the add methods. When it equals 2, addBorderPoint and addBarrierPoint
     * make their markers non-draggable whatever dragAble holds; any other value leaves
     * draggability to dragAble. Nothing else in the class assigns it, so callers set it before
     * adding points.
     */
    @JvmField
    /** 地图上的绘图类型 */
    var type = 0
    //AB点的直线
    private var aLinePolyline: RoutePolyline? = null

    //边界点集
    private var borderPoints: MutableList<BorderPoint> = ArrayList()
    /**
     * Display-only markers for a loaded zone, filled by drawZone, initZoneAndRoute and
     * redrawZoneAndRoute next to borderPoints. They use the small zone point view and are kept
     * apart from borderMarkers, which the add, update and remove border methods edit.
     */
    private val zoneBorderMarkers = ArrayList<BorderMarker>()
    /**
     * Map coordinates of the current non-work polygon. drawUnPlanPolygon refills this list and
     * passes it to unPlanPolygon.
     */
    private val unPlanPoints = ArrayList<LatLong>()
    /**
     * Reused list that always holds exactly two points after drawAPolyline: the A point first,
     * then the second point.
     */
    private val aLinePoints = ArrayList<LatLong>()
    /**
     * Shared scratch list of the current boundary's map coordinates. draw3dLine, drawZoneAndLine
     * and drawZoneAndLineFromBorderMarkers clear and refill it and pass it to their proxies.
     * moveToPointList and showOriginGroundPolygon read whatever the most recent of those calls
     * left in it.
     */
    private val zoneLatLngs = ArrayList<LatLong>()
    /**
     * Polygon barrier markers grouped by the unit's no field: group i holds the corners of polygon
     * i in arrival order. barrierPolygons and barrierLatLngs hold the drawn polygon and its
     * coordinates at the same index i.
     */
    private val polygonBarrierMarkers = ArrayList<ArrayList<PolygonBarrierMarker>>()
    /**
     * Default draggability for boundary, barrier, polygon barrier and area markers and for barrier
     * circles as they are created. setDragAble changes it only for proxies created after the call.
     */
    private var dragAble = true

    /**
     * barrierMarkers and barrierCircles are parallel lists. addBarrierPoint appends one entry to
     * each, and removeBarrierPoint, updateBarrierPoint and updateBarrierPointIcon address both
     * lists with the same index.
     */
    private val barrierMarkers = ArrayList<BarrierMarker>()
    private val barrierCircles = ArrayList<BarrierCircle>()

    /**
     * Slots are nullable so that a barrier group which drops below three corners can keep its
     * index while nothing is drawn for it. drawZoneAndLineForBarrier fills or reuses slot i for
     * group i.
     */
    private val barrierPolygons = ArrayList<BarrierPolygon?>()
    /**
     * One coordinate list per barrier group. drawZoneAndLineForBarrier adds a list as each new
     * group appears, and zonelatLngsForBarrier exposes the whole structure and can replace it.
     */
    private var barrierLatLngs = ArrayList<ArrayList<LatLong>>() //保存多边形的屏障地点

    /**
     * Edge length labels keyed by the no of point j, the later point of each edge. Because of this
     * key, drawZoneEdgeDistance can replace a single label without touching the others.
     */
    private val distanceMarkers = SparseArray<DistanceMarker>()
    /**
     * Points of the help line. drawHelpLine and drawRealHelpLine clear this list and rebuild it
     * from scratch on every call.
     */
    private val helpLatLngs = mutableListOf<LatLong>()

    /**
     * Points of the return line, rebuilt by drawBackLine and drawRealBackLine in this order: drone
     * position, return point, home.
     */
    private val backLatLngs = mutableListOf<LatLong>()

    /**
     * Boundary markers used for editing. Each marker's object is its BorderPoint, and
     * zonePointList2 reads these points back in marker order. updateBorderPoint and the icon
     * methods address markers by their index in this list.
     */
    private val borderMarkers = ArrayList<BorderMarker>()
    /**
     * One marker per boundary edge, placed at the edge midpoint by drawLineMarker. A marker's list
     * index equals the index of its edge's start point, and drawStartLine and drawEditLine rely on
     * that.
     */
    private val lineMarkers = ArrayList<LineMarker>()
    /**
     * Points of the split line being entered. drawSplitLine joins them in the order they were
     * added.
     */
    private val splitMarkers = ArrayList<SplitMarker>()

    /**
     * For each split piece, these three lists hold its corner markers, its polygon and its
     * coordinates at the same index. selectSplitZone and reDrawSplitZoneAndLine match a chosen
     * index across all three.
     */
    private val splitMarkerGroups = ArrayList<ArrayList<SplitMarker>>()
    private val splitPolygons = ArrayList<SplitPolygon>()
    private val splitLatLngGroups = ArrayList<ArrayList<LatLong>>()

    /**
     * Sums the 3D distances of consecutive segments from point i-1 to point i, using each point's
     * alt as the altitude. Since i starts at 1, no closing edge runs from the last point back to
     * the first. For example A, B, C give |AB| + |BC|, and a list with fewer than two points gives
     * 0.
     */
    private fun getBorderDistance(pointList: List<BorderPoint>): Double {
        var totalDistance = 0.0
        if (pointList.size < 2) return totalDistance
        for (i in 1 until pointList.size) {
            val point = pointList[i]
            var j = i - 1
            if (j == -1) j = pointList.size - 1
            val point2 = pointList[j]
            //计算距离
            val latLong1 = point.latLngForMap
            val latLong2 = point2.latLngForMap
            val latLongAlt1 = LatLongAlt()
            latLongAlt1.altitude = point.alt + 0.0
            latLongAlt1.set(latLong1)
            val latLongAlt2 = LatLongAlt()
            latLongAlt2.altitude = point2.alt + 0.0
            latLongAlt2.set(latLong2)
            // Both ends carry their altitude, so a climb between two points lengthens the segment
            // beyond its ground distance.
            val distance = MathUtils.getDistance3D(latLongAlt2, latLongAlt1)
            totalDistance += distance
        }
        return totalDistance
    }

    private var startPointMarker: StartPointMarker? = null
    /**
     * Keeps a single non-draggable start marker. The first call inflates its view and adds it to
     * the map; later calls only move it and push the update.
     */
    private fun updateStartPoint(startPoint: BasePoint) {
        if (startPointMarker == null) {
            startPointMarker = StartPointMarker()
            startPointMarker!!.setDraggable(false)
            startPointMarker!!.setPosition(startPoint.latLngForMap)
            // The start layout is inflated only once, because the start marker shows no changing
            // text.
            startPointMarker!!.setIcon(View.inflate(context!!, R.layout.view_route_start_point, null))
            addMarker(startPointMarker)
        } else {
            startPointMarker!!.setPosition(startPoint.latLngForMap)
            startPointMarker!!.updateMarker(this)
        }
    }

    private var endPointMarker: EndPointMarker? = null
    /**
     * Shows the route's last point with a number label; drawRoute and drawIntellectBreakPointRoute
     * pass the route size. The view is inflated again on every call because the label text can
     * change, and updateMarker then pushes the new icon and position together.
     */
    fun setEndPointMarker(basePoint: BasePoint, no: Int) {
        if (endPointMarker == null) {
            endPointMarker = EndPointMarker()
            endPointMarker!!.setDraggable(false)
            endPointMarker!!.setPosition(basePoint.latLngForMap)
            val view = View.inflate(context!!, R.layout.view_route_end_point, null)
            val view_tv_no = view.findViewById<View>(R.id.view_tv_no) as TextView
            view_tv_no.text = "" + no
            endPointMarker!!.setIcon(view)
            addMarker(endPointMarker)
        } else {
            endPointMarker!!.setPosition(basePoint.latLngForMap)
            val view = View.inflate(context!!, R.layout.view_route_end_point, null)
            val view_tv_no = view.findViewById<View>(R.id.view_tv_no) as TextView
            view_tv_no.text = "" + no
            endPointMarker!!.setIcon(view)
            endPointMarker!!.updateMarker(this)
        }
    }

    /**
     * Holds the single reference marker. addReferencePoint creates it once, and
     * clearReferencePoint and clearWayLine remove it.
     */
    private var referenceMarker: MarkerInfo? = null
    /** 增加参考点  */
    fun addReferencePoint(referencePoint: ReferencePoint) {
        // Inside this branch the local val shadows the field, so the field is assigned through
        // this@FlightMapFragment. The marker's object is set to the point so the marker can be
        // traced back to its bean.
        if (referenceMarker == null) {
            val latLong = referencePoint.latLngForMap
            val referenceMarker = ReferenceMarker(context!!, latLong)
            val pointMarkerView = PointMarkerView(context!!)
            pointMarkerView.setPointType(3)
            referenceMarker.setView(pointMarkerView)
            addMarker(referenceMarker)
            this@FlightMapFragment.referenceMarker = referenceMarker
            referenceMarker.`object` = referencePoint
        } else {
            // Later calls only move the marker. The object set on creation is not replaced here.
            referenceMarker!!.setPosition(referencePoint.latLngForMap)
            referenceMarker!!.updateMarker(this)
        }
    }

    /** 3D地块的边界线  */
    private var line3dPolyline: RoutePolyline? = null

    /** 围栏多边形  */
    private var noFlyPolygon: NoFlyPolygon? = null

    /** 围栏线  */
    private var noFlyPolyline: NoFlyPolyline? = null

    /** 畅通区域 多边形  */
    private var zonePointPolygon: ZonePointPolygon? = null

    /** 地块面积  */
    private var areaMarker: AreaMarker? = null

    /** 显示紧急出口直线  */
    private var helpPolyline: HelpPolyline? = null

    /** 显示返航直线  */
    private var backPolyline: HelpPolyline? = null

    /** 返航点  */
    private var backMarker: HelpMarker? = null

    /** 紧急出口点  */
    private var helpMarker: HelpMarker? = null

    /** 起始边线  */
    private var startPolyline: StartPolyline? = null

    //标记当前选中的line
    private var checkedLineMarker: LineMarker? = null

    /** 已完成的航线  */
    private var completeRoutePolyline: RouteCompletePolyline? = null

    /**
     * Planned route line. drawRoute owns it together with startPointMarker and endPointMarker, and
     * clearWayLine removes all three.
     */
    private var routePolyline: RoutePolyline? = null

    /** 自定义的罗盘指南针，用于控制地图朝向  */
    private var compassView: CompassView? = null

    /** 地图视角中航向显示开关  */
    protected var followNose = false

    /** 地图视角中航向  */
    protected var lastRotate = 0.0
    /**
     * Public so that callers can read it directly. Its object is the BreakPoint that breakLatLong
     * converts to WGS coordinates and that drawHelpLine connects to.
     */
    var breakMarker: BreakMarker? = null
    /**
     * Last formatted area string from drawArea, recomputed on each call.
     */
    private var areaText: String? = null
    /**
     * Route generated after a break for resumed work, drawn by drawIntellectBreakPointRoute and
     * removed by removeRouteIntellectBreakPointPolyline.
     */
    private var intellectBreakPolyline: RouteSplitPolyline? = null
    /**
     * Single marker for the AB-mode break. addABBreak moves it in place after creating it, and
     * removeAbBreak removes it.
     */
    private var abBreakMarker: ABBreakMarker? = null

    /** A点marker  */
    private var aMarker: AbAMarker? = null
    /**
     * B point of AB mode. Like aMarker it is created once, then moved, and removed by
     * removeBMarker.
     */
    private var bMarker: AbBMarker? = null

    /** 非作业区多边形  */
    private var unPlanPolygon: UnPolygon? = null

    /** 航线 ab  */
    private var abRoutePolyline: RoutePolyline? = null
    //断点后剩余的路线
    private var leftRoutePolyline: RouteSplitPolyline? = null
    /**
     * drawLeftRoute and drawLRightRoute draw leftRoutePolyline and rightRoutePolyline from
     * separate WayPoint lists in the same colour. clearWayLine removes both.
     */
    private var rightRoutePolyline: RouteSplitPolyline? = null

    //原始地块
    private var originGroundPoints: List<LatLong>? = null
    /**
     * Grey copy of the boundary shown by showOriginGroundPolygon. originGroundPoints is captured
     * only on the first show, and hideOriginGroundPolygon resets both fields.
     */
    private var originGroundPolygon: SplitPolygon? = null

    //分割的原始区域
    private var splitOriginPolygon: SplitPolygon? = null

    //分割的线
    private var splitPolyline: SplitPolyline? = null

    /**
     * Adds a numbered boundary marker whose draggability follows dragAble; the type field is
     * ignored here. With isDrawZone set, it draws the open boundary line rather than a filled
     * polygon, then refreshes the edge labels and the area from the markers. Batch loaders pass
     * false for every point but the last, so this redraw runs once.
     */
    fun add3dBorderPoint(borderPoint: BorderPoint, isDrawZone: Boolean) {
        val center = borderPoint.latLngForMap
        //添加边界点
        val borderMarker = BorderMarker()
        borderMarker.setPosition(center)
        val view = PointMarkerView(context!!)
        view.setPointNo(borderPoint.no)
        borderMarker.setView(view)
        borderMarker.isDraggable = dragAble
        addMarker(borderMarker)
        borderMarker.`object` = borderPoint
        borderMarkers.add(borderMarker)
        if (isDrawZone) {
            draw3dLine()
            drawZoneDistance(0.5f, 0.5f, true)
            drawZoneArea(true)
        }
    }

    /**
     * Creates the AB break marker on the first call and moves it on later calls.
     */
    fun addABBreak(point: BasePoint) {
        val latLong = point.latLngForMap
        if (abBreakMarker == null) {
            abBreakMarker = ABBreakMarker()
            abBreakMarker!!.setPosition(latLong)
            addMarker(abBreakMarker)
        } else {
            abBreakMarker!!.setPosition(latLong)
            abBreakMarker!!.updateMarker(this)
        }
    }

    /**
     * Creates the A marker on the first call and only repositions it afterwards. removeAMarker has
     * to run before a fresh marker can be created.
     */
    fun addAMarker(point: BasePoint) {
        val latLong = point.latLngForMap
        if (aMarker == null) {
            aMarker = AbAMarker()
            aMarker!!.setPosition(latLong)
            addMarker(aMarker)
        } else {
            aMarker!!.setPosition(latLong)
            aMarker!!.updateMarker(this)
        }
    }

    fun addBMarker(point: BasePoint) {
        val latLong = point.latLngForMap
        if (bMarker == null) {
            bMarker = AbBMarker()
            bMarker!!.setPosition(latLong)
            addMarker(bMarker)
        } else {
            bMarker!!.setPosition(latLong)
            bMarker!!.updateMarker(this)
        }
    }

    /** 增加返航点  */
    fun addBackPoint(helpPoint: HelpPoint) {
        //添加返航点
        val latLong = helpPoint.latLngForMap
        // The return marker is created once with a fixed text label, and later calls move it. Its
        // object is set on every call, so backPoint returns the latest point's WGS coordinates.
        if (backMarker == null) {
            backMarker = HelpMarker()
            backMarker!!.setPosition(latLong)
            val pointMarkerView2 = PointMarkerView(context!!)
            pointMarkerView2.setPointText("B1")
            backMarker!!.setView(pointMarkerView2)
            addMarker(backMarker)
        } else {
            backMarker!!.setPosition(latLong)
            backMarker!!.updateMarker(this)
        }
        backMarker?.setObject(helpPoint)
    }

    /**
     * Adds a barrier as two linked proxies: a marker and a circle with point.radius, both carrying
     * the point as their object. The marker's draggability follows type and dragAble, but the
     * circle's follows dragAble alone. Both are appended to the parallel lists, so their indices
     * match.
     */
    fun addBarrierPoint(point: BarrierPoint) {
        val latLong = point.latLngForMap
        //添加屏障点
        val barrierMarker = BarrierMarker(context!!)
        val pointMarkerView = PointMarkerView(context!!)
        pointMarkerView.setPointType(1)
        barrierMarker.setIcon(pointMarkerView)
        if (type == 2) {
            barrierMarker.setDraggble(false)
        } else {
            barrierMarker.setDraggble(dragAble)
        }
        barrierMarker.`object` = point
        barrierMarker.setPosition(latLong)
        addMarker(barrierMarker)
        barrierMarkers.add(barrierMarker)
        //添加障碍物圆
        val barrierCircle = BarrierCircle(context!!)
        barrierCircle.setRadius(point.radius)
        barrierCircle.setDraggable(dragAble)
        barrierCircle.setCenter(latLong)
        addCircle(barrierCircle)
        barrierCircle.`object` = point
        barrierCircles.add(barrierCircle)
    }

    @JvmOverloads
    fun addBorderPoint(borderPoint: BorderPoint, isDrawZone: Boolean = true) {
        val latLong = borderPoint.latLngForMap
        //添加边界点
        val borderMarker = BorderMarker()
        borderMarker.setPosition(latLong)
        val view = PointMarkerView(context!!)
        view.setPointNo(borderPoint.no)
        borderMarker.setView(view)
        if (type == 2) {
            borderMarker.setDraggable(false)
        } else {
            borderMarker.setDraggable(dragAble)
        }
        addMarker(borderMarker)
        borderMarker.`object` = borderPoint
        borderMarkers.add(borderMarker)
        if (isDrawZone) {
            drawZoneAndLineFromBorderMarkers()
            drawZoneDistance(0.5f, 0.5f, true)
            drawZoneArea(true)
        }
    }

    /**
     * Registers the point in borderMarkers without adding the marker to the map. zonePointList2
     * and the index-based updates therefore see the point while nothing is drawn for it.
     * init3dZoneAndRoute uses this when taskType is not 0.
     */
    fun addHBorderPoint(borderPoint: BorderPoint) {
        val latLong = borderPoint.latLngForMap
        //添加边界点
        val borderMarker = BorderMarker()
        borderMarker.setPosition(latLong)
        borderMarker.`object` = borderPoint
        borderMarkers.add(borderMarker)
    }

    /**
     * Follows the same create-once-then-move pattern as addBackPoint, with its own label. The
     * object is refreshed on every call, so helpPoint reports the newest coordinates.
     */
    fun addHelpPoint(helpPoint: HelpPoint) {
        //添加紧急出口点
        val latLong = helpPoint.latLngForMap
        if (helpMarker == null) {
            helpMarker = HelpMarker()
            helpMarker!!.setPosition(latLong)
            val pointMarkerView = PointMarkerView(context!!)
            pointMarkerView.setPointText("H1")
            helpMarker!!.setView(pointMarkerView)
            addMarker(helpMarker)
        } else {
            helpMarker!!.setPosition(latLong)
            helpMarker!!.updateMarker(this)
        }
        helpMarker!!.setObject(helpPoint)
    }

    /**增加断点 */
    fun addMisBreak(point: BreakPoint) {
        // Sets or moves the break marker and stores the point as its object, which breakLatLong,
        // updateBreakPoint and drawHelpLine use.
        val latLong = point.latLngForMap
        if (breakMarker == null) {
            breakMarker = BreakMarker()
            breakMarker!!.setPosition(latLong)
            addMarker(breakMarker)
        } else {
            breakMarker!!.setPosition(latLong)
            breakMarker!!.updateMarker(this)
        }
        breakMarker!!.`object` = point
    }

    /**
     * Like add3dBorderPoint, except that markers are never draggable and no area is drawn; only
     * the open line and the edge lengths are drawn.
     */
    fun addNo3dBorderPoint(borderPoint: BorderPoint, isDrawZone: Boolean) {
        val center = borderPoint.latLngForMap
        //添加边界点
        val borderMarker = BorderMarker()
        borderMarker.setPosition(center)
        val view = PointMarkerView(context!!)
        view.setPointNo(borderPoint.no)
        borderMarker.setView(view)
        borderMarker.isDraggable = false
        addMarker(borderMarker)
        borderMarker.`object` = borderPoint
        borderMarkers.add(borderMarker)
        if (isDrawZone) {
            draw3dLine()
            drawZoneDistance(0.5f, 0.5f, true)
        }
    }

    /**
     * Adds one corner of a polygon barrier. The loop first adds empty groups until index no
     * exists, and the marker is then appended to the last group. That last group is group no when
     * units arrive grouped and in rising no, which is how drawGround, drawZone and
     * initZoneAndRoute feed them. For example, with no groups yet and no = 2, three empty groups
     * are added and the marker lands in group 2.
     */
    @JvmOverloads
    fun addPolygonBarrierPointUnit(polygonBarrierPointUnit: PolygonBarrierPointUnit, isDrawZone: Boolean = true) {
        val center = polygonBarrierPointUnit.latLngForMap
        //添加多边形屏障点
        val polygonBarrierMarker = PolygonBarrierMarker()
        polygonBarrierMarker.setPosition(center)
        val view = PointMarkerView(context!!)
        view.setPointType(1)
        polygonBarrierMarker.setView(view)
        polygonBarrierMarker.setDraggble(dragAble)
        val no = polygonBarrierPointUnit.no
        polygonBarrierMarker.`object` = polygonBarrierPointUnit
        addMarker(polygonBarrierMarker)
        while (polygonBarrierMarkers.size <= no) {
            polygonBarrierMarkers.add(ArrayList())
        }
        polygonBarrierMarkers[polygonBarrierMarkers.size - 1].add(polygonBarrierMarker)
        // Redraws every barrier group, not only the one that just grew.
        if (isDrawZone) {
            drawZoneAndLineForBarrier()
        }
    }

    /**
     * Adds a non-draggable split point at zIndex 7, above the zone. The split line is drawn when
     * the second point arrives. A third point is still kept in splitMarkers but does not trigger a
     * redraw.
     */
    fun addSplitPoint(basePoint: BasePoint) {
        val latLong = basePoint.latLngForMap
        //添加分割点
        val splitMarker = SplitMarker(context!!)
        splitMarker.setView(View.inflate(context!!, R.layout.view_zone_point_marker_small_white, null))
        splitMarker.setPosition(latLong)
        splitMarker.setzIndex(7f)
        splitMarker.setDraggable(false)
        addMarker(splitMarker)
        splitMarker.`object` = basePoint
        splitMarkers.add(splitMarker)
        //两个点确定分割线
        if (splitMarkers.size == 2) {
            drawSplitLine()
        }
    }

    /**
     * Each clear method removes the proxy from the map and nulls the field. The next draw call
     * then creates a fresh proxy instead of updating one that has already been removed.
     */
    fun clear3dLine() {
        if (line3dPolyline != null) {
            line3dPolyline!!.removeProxy()
            line3dPolyline = null
        }
    }

    /**
     * Leaves the A and B markers and the A line in place; only the AB route line goes.
     */
    fun clearABRoute() {
        //只清除AB的航线
        if (abRoutePolyline != null) {
            abRoutePolyline!!.removeProxy()
            abRoutePolyline = null
        }
    }

    fun clearALine() {
        if (aLinePolyline != null) {
            aLinePolyline!!.removeProxy()
            aLinePolyline = null
        }
    }

    /**
     * Resets the work view: zone, route, line markers, start line, split pieces and split line,
     * help and return lines, and the break point. It leaves the fence, the AB markers and lines,
     * and the origin polygon in place.
     */
    fun clearAll() {
        clearRouteSet()
        clearLineMarker()
        clearStartLine()
        clearSpary()
        clearSplitZone()
        clearSplitPointAndLine()
        clearSplitOriginZone()
        clearHelpMap()
        clearBackMap()
        removeMisBreak()
    }

    //清空地图上的约定的地块
    fun clearZoneExceptBorderMarkers() {
        // Clears the loaded zone display, barriers, labels, area, routes and the 3D line, but
        // keeps borderMarkers, the editable boundary. redrawZoneAndRoute calls this before
        // rebuilding the display from a GroundItem.
        clearReferencePoint()
        clearBarrierPoints()
        clearPolygonBarrierPoints()
        clearZoneDistanceMarker()
        clearZoneArea()
        borderPoints.clear()
        for (marker in zoneBorderMarkers) {
            marker.removeProxyMarker()
        }
        zoneBorderMarkers.clear()
        if (zonePointPolygon != null) {
            zonePointPolygon!!.removeProxyMarker()
            zonePointPolygon = null
        }
        //清除非作业区的多边形
        clearUnPlanPolygon()
        //清除航线
        clearWayLine()
        //清除3D模拟的航线
        clear3dLine()
    }

    fun clearBackMap() {
        //清除返航点
        if (backMarker != null) {
            backMarker!!.removeProxyMarker()
            backMarker = null
        }
        if (backPolyline != null) {
            backPolyline!!.removeProxy()
            backPolyline = null
        }
    }

    /**
     * Markers and circles are removed in lockstep, so the parallel lists stay the same length,
     * which is zero afterwards.
     */
    fun clearBarrierPoints() {
        for (borderMarker in barrierMarkers) {
            borderMarker.removeProxyMarker()
        }
        for (circle in barrierCircles) {
            circle.removeProxyMarker()
        }
        barrierMarkers.clear()
        barrierCircles.clear()
    }

    /**
     * Removes the editable boundary and everything derived from it: the polygon, the 3D line, the
     * edge labels and the area. borderPoints and zoneBorderMarkers are left untouched.
     */
    fun clearBorderPoints() {
        for (borderMarker in borderMarkers) {
            borderMarker.removeProxyMarker()
        }
        borderMarkers.clear()
        zoneLatLngs!!.clear()
        if (zonePointPolygon != null) {
            zonePointPolygon!!.removeProxyMarker()
            zonePointPolygon = null
        }
        //清除矩形角度边界线
        clear3dLine()
        clearZoneDistanceMarker()
        clearZoneArea()
    }

    /**
     * Only resets the previously checked marker's icon; checkedLineMarker keeps pointing at that
     * marker afterwards.
     */
    fun clearCheckedLineMarker() {
        //上一个取消选择
        if (checkedLineMarker != null) {
            val view = LineMarkerView(context!!)
            view.uncheck()
            checkedLineMarker!!.setIcon(view)
            checkedLineMarker!!.updateMarker(this)
        }
    }

    /**
     * Removes the completed-route line and the break marker together, because drawCompleteRoute
     * draws both.
     */
    fun clearComplete() {
        if (completeRoutePolyline != null) {
            completeRoutePolyline!!.removeProxy()
            completeRoutePolyline = null
        }
        if (breakMarker != null) {
            breakMarker!!.removeProxyMarker()
            breakMarker = null
        }
    }

    /**
     * Once both fields are null, drawFence can build the fence again from new points.
     */
    fun clearFence() {
        if (noFlyPolygon != null) {
            noFlyPolygon!!.removeProxyMarker()
            noFlyPolygon = null
        }
        if (noFlyPolyline != null) {
            noFlyPolyline!!.removeProxy()
            noFlyPolyline = null
        }
    }

    /** 清除紧急出口模拟点  */
    fun clearHelpMap() {
        if (helpMarker != null) {
            helpMarker!!.removeProxyMarker()
            helpMarker = null
        }
        if (helpPolyline != null) {
            helpPolyline!!.removeProxy()
            helpPolyline = null
        }
    }

    fun clearLineMarker() {
        for (lineMarker in lineMarkers) {
            lineMarker.removeProxyMarker()
        }
        lineMarkers.clear()
    }

    fun clearSpary() {}

    /**
     * Removes all polygon barrier markers and polygons and empties all three aligned lists, so
     * group numbering starts over from 0 on the next add.
     */
    fun clearPolygonBarrierPoints() {
        //清除多边形所有点
        for (markers in polygonBarrierMarkers) {
            for (marker in markers) {
                marker.removeProxyMarker()
            }
        }
        polygonBarrierMarkers.clear()

        //清除多边形面
        for (polygon in barrierPolygons) {
            polygon?.removeProxyMarker()
        }
        barrierPolygons.clear()
        barrierLatLngs.clear()
    }

    //清除参考点
    fun clearReferencePoint() {
        if (referenceMarker != null) {
            referenceMarker!!.removeProxyMarker()
            referenceMarker = null
        }
    }

    /**
     * Clears the zone map (editable boundary, barriers, labels, area), then the loaded zone
     * display, the non-work polygon and all route lines.
     */
    fun clearRouteSet() {
        clearZoneMap()
        borderPoints.clear()
        for (marker in zoneBorderMarkers) {
            marker.removeProxyMarker()
        }
        zoneBorderMarkers.clear()
        if (zonePointPolygon != null) {
            zonePointPolygon!!.removeProxyMarker()
            zonePointPolygon = null
        }

        //清除非作业区的多边形
        clearUnPlanPolygon()
        //清除航线
        clearWayLine()
    }

    //清除分割的原地块
    fun clearSplitOriginZone() {
        if (splitOriginPolygon != null) {
            splitOriginPolygon!!.removeProxyMarker()
        }
        splitOriginPolygon = null
    }

    //清除分割点和分割线
    fun clearSplitPointAndLine() {
        // Clears only the split line being entered; the split pieces stay until clearSplitZone
        // runs.
        for (marker in splitMarkers) {
            marker.removeProxyMarker()
        }
        splitMarkers.clear()
        if (splitPolyline != null) {
            splitPolyline!!.removeProxy()
            splitPolyline = null
        }
    }

    /**
     * Removes both the markers and the polygons of every split piece. clearSplitZoneAndLine
     * removes only the polygons, so that the markers can be restyled and reused.
     */
    fun clearSplitZone() {
        //清除所有点
        for (splitMarkers in splitMarkerGroups) {
            for (splitMarker in splitMarkers) {
                splitMarker.removeProxyMarker()
            }
        }
        splitMarkerGroups.clear()

        //清除所有多边形
        for (splitPolygon in splitPolygons) {
            splitPolygon.removeProxyMarker()
        }
        splitPolygons.clear()
        splitLatLngGroups.clear()
    }

    fun clearSplitZoneAndLine() {
        //清除所有多边形
        for (splitPolygon in splitPolygons) {
            splitPolygon.removeProxyMarker()
        }
        splitPolygons.clear()
        splitLatLngGroups.clear()
    }

    fun clearStartLine() {
        if (startPolyline != null) {
            startPolyline!!.removeProxy()
            startPolyline = null
        }
    }

    fun clearUnPlanPolygon() {
        if (unPlanPolygon != null) {
            unPlanPolygon!!.removeProxyMarker()
            unPlanPolygon = null
        }
    }

    /**
     * Removes every route proxy: the left, right, completed and planned lines, the start and end
     * markers, the resumed-work line and the reference marker.
     */
    fun clearWayLine() {
        if (referenceMarker != null) {
            referenceMarker!!.removeProxyMarker()
            referenceMarker = null
        }
        if (rightRoutePolyline != null) {
            rightRoutePolyline!!.removeProxy()
            rightRoutePolyline = null
        }
        if (leftRoutePolyline != null) {
            leftRoutePolyline!!.removeProxy()
            leftRoutePolyline = null
        }
        if (completeRoutePolyline != null) {
            completeRoutePolyline!!.removeProxy()
            completeRoutePolyline = null
        }
        if (routePolyline != null) {
            routePolyline!!.removeProxy()
            routePolyline = null
        }
        if (startPointMarker != null) {
            startPointMarker!!.removeProxyMarker()
            startPointMarker = null
        }
        if (endPointMarker != null) {
            endPointMarker!!.removeProxyMarker()
            endPointMarker = null
        }
        removeRouteIntellectBreakPointPolyline()
        clearReferencePoint()
    }

    fun clearZoneArea() {
        if (areaMarker != null) {
            areaMarker!!.removeProxyMarker()
            areaMarker = null
        }
    }

    /**
     * Removes every label, then empties the SparseArray. Iterating by position with valueAt
     * reaches every entry whatever no values serve as keys.
     */
    fun clearZoneDistanceMarker() {
        for (i in 0 until distanceMarkers.size()) {
            val borderMarker = distanceMarkers.valueAt(i)
            borderMarker.removeProxyMarker()
        }
        distanceMarkers.clear()
    }

    /**
     * Unlike clearRouteSet, it keeps borderPoints, zoneBorderMarkers, the non-work polygon and the
     * routes.
     */
    fun clearZoneMap() {
        for (borderMarker in borderMarkers) {
            borderMarker.removeProxyMarker()
        }
        borderMarkers.clear()
        zoneLatLngs!!.clear()
        if (zonePointPolygon != null) {
            zonePointPolygon!!.removeProxyMarker()
            zonePointPolygon = null
        }
        //清除矩形角度边界线
        clear3dLine()
        clearReferencePoint()
        //清除屏障
        clearBarrierPoints()
        //清除多边形屏障
        clearPolygonBarrierPoints()
        clearZoneDistanceMarker()
        clearZoneArea()
    }

    /**
     * Draws the boundary as an open line through the markers in list order and needs at least two
     * markers. The first draw copies every marker position. Later draws skip a marker whose
     * Mercator point equals one already seen, so a duplicated corner appears once. With fewer than
     * two markers, any existing line is removed.
     */
    fun draw3dLine() {
        if (borderMarkers.size >= 2) { //至少2个点才画线
            if (line3dPolyline != null) {
                zoneLatLngs!!.clear()
                val linkedList = LinkedList<Point>()
                for (borderMarker in borderMarkers) {
                    val latLong = borderMarker.position
                    //这里判断新加的点是否重复
                    val point = Point(MercatorProjection.longitudeToX(latLong!!.longitude), MercatorProjection.latitudeToY(latLong.latitude))
                    if (!linkedList.contains(point)) {
                        linkedList.add(point)
                        zoneLatLngs!!.add(borderMarker.position)
                    }
                }
                line3dPolyline!!.setPoints(zoneLatLngs)
                line3dPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_edit_line))
                line3dPolyline!!.updatePolyline(this)
            } else {
                line3dPolyline = RoutePolyline()
                zoneLatLngs!!.clear()
                for (borderMarker in borderMarkers) {
                    zoneLatLngs!!.add(borderMarker.position)
                }
                line3dPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_edit_line))
                line3dPolyline!!.setPoints(zoneLatLngs)
                addPolyline(line3dPolyline)
            }
        } else {
            if (line3dPolyline != null) {
                line3dPolyline!!.removeProxy()
                line3dPolyline = null
            }
        }
    }

    //绘制AB模式的航线
    fun drawABRoute(a_lat: Double, a_lon: Double, b_lat: Double, b_lon: Double, direction: Int, dis: Double) {
        // The AB pattern points come from the app's MathUtils.initAbData, which receives the A and
        // B coordinates, dis and direction unchanged. The result replaces the points of the single
        // abRoutePolyline.
        val linkedList = com.calmevel.android.k3a.math.MathUtils.initAbData(a_lat, a_lon, b_lat, b_lon, dis, direction)
        if (abRoutePolyline == null) {
            abRoutePolyline = RoutePolyline()
            abRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            abRoutePolyline!!.setPoints(linkedList)
            addPolyline(abRoutePolyline)
        } else {
            abRoutePolyline!!.setPoints(linkedList)
            abRoutePolyline!!.updatePolyline(this)
        }
    }

    //AB点的直线
    fun drawAPolyline(latLngForMapA: LatLong, abDotPoint: LatLong) {
        // Refills aLinePoints with exactly two entries, A first and then the second point, and
        // reuses the single proxy.
        aLinePoints.clear()
        aLinePoints.add(latLngForMapA)
        aLinePoints.add(abDotPoint)
        if (aLinePolyline == null) {
            aLinePolyline = RoutePolyline()
            aLinePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            aLinePolyline!!.setPoints(aLinePoints)
            addPolyline(aLinePolyline)
        } else {
            aLinePolyline!!.setPoints(aLinePoints)
            aLinePolyline!!.updatePolyline(this)
        }
    }

    /**
     * Needs more than two points; with fewer, it removes the area label. The label sits at the
     * polygon centre computed from map coordinates. When the first point's type is 1, the value is
     * getBorderDistance times DataApi.workSpace, stored in DataApi.cArea. Otherwise it is
     * IMapUtils.computeArea over the WGS coordinates. For example, workSpace 4 with segments of 30
     * and 50 gives cArea 4 * 80 = 320 before formatting.
     */
    fun drawArea(zoneList: List<BorderPoint>) {
        //构建面积多边形（按照经纬度算）
        if (zoneList.size > 2) {
            val textView = TextView(context)
            // Padding is converted from dp, so the label keeps its size across screen densities.
            val paddingWidth = OSUtil.dpToPixel(11f).toInt()
            val paddingHeight = OSUtil.dpToPixel(2f).toInt()
            textView.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight)
            textView.setBackgroundResource(R.drawable.bg_zone_area)
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.text_area_color))
            val wgsBorderPointList: MutableList<LatLong> = ArrayList()
            val builder = ILatLngBounds.Builder()
            var borderPointType = 0
            if (!zoneList.isEmpty()) {
                borderPointType = zoneList[0].type
            }
            for (borderPoint in zoneList) {
                builder.include(borderPoint.latLngForMap)
                val wgsBorderPoint = borderPoint.wgsLatLng
                wgsBorderPointList.add(wgsBorderPoint)
                Timber.d("polygon point no:" + borderPoint.no)
            }
            // The centre comes from map coordinates, so the label lines up with the drawn polygon
            // rather than with the WGS points.
            val latLng = IMapUtils.calPolygonCenterPoint(builder.latLngList)
            if (borderPointType == 1) { //如果3d
                val area = getBorderDistance(zoneList)
                DataApi.cArea = (DataApi.workSpace * area).toFloat()
                areaText = CommonUtil.getAreaFormat(DataApi.cArea)
            } else {
                //计算面积
                val mapMath = IMapUtils.computeArea(wgsBorderPointList)
                areaText = CommonUtil.getAreaFormat(mapMath.toFloat())
            }
            textView.text = areaText
            textView.textSize = 10f
            // The TextView is rebuilt on every call and set as the icon, so the new area text
            // shows even when the marker already exists.
            if (areaMarker == null) {
                //面积Marker
                areaMarker = AreaMarker()
                areaMarker!!.setDrag(dragAble)
                areaMarker!!.setPosition(latLng)
                areaMarker!!.setIcon(textView)
                addMarker(areaMarker)
            } else {
                areaMarker!!.setPosition(latLng)
                areaMarker!!.setIcon(textView)
                areaMarker!!.updateMarker(this)
            }
        } else {
            if (areaMarker != null) {
                areaMarker!!.removeProxyMarker()
                areaMarker = null
            }
        }
    }

    /** 绘制返航的线段  */
    fun drawBackLine(helplatLong: LatLong) {
        // Rebuilds the return line in this order: the drone position when known and not exactly
        // (0, 0), then helplatLong, then home when known. In multi-drone mode, graphicDrone and
        // home are first replaced by the entries for Global.fcid, so the line follows the selected
        // drone. Unlike drawRealBackLine, it draws however many points were collected.
        backLatLngs.clear()
        var originLatLong: LatLong? = null
        if (Global.isMulti) { //如果是多飞行器
            graphicDrone = flightMaps!![Global.fcid]
        }
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                originLatLong = dronePoint.latLngForMap
                if (originLatLong != null) {
                    // A position of exactly (0, 0) is treated as no fix yet and left out of the
                    // line.
                    if (originLatLong.latitude != 0.0 || originLatLong.longitude != 0.0) {
                        originLatLong.let { backLatLngs.add(it) }
                    }
                }
            }
        }
        backLatLngs.add(helplatLong)

        //获取返航点
        if (Global.isMulti) { //如果是多飞行器
            home = homeMaps!![Global.fcid]
        }
        if (home != null) {
            val homePoint = home!!.`object`
            backLatLngs.add(homePoint.latLngForMap)
        }
        if (backPolyline == null) {
            backPolyline = HelpPolyline()
            backPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            backPolyline!!.setPoints(backLatLngs)
            addPolyline(backPolyline)
        } else {
            backPolyline!!.setPoints(backLatLngs)
            backPolyline!!.updatePolyline(this)
        }
    }

    /** 绘制屏障  */
    fun drawBarrier(groundItem: GroundItem) {
        //加载屏障点
        for (barrierPoint in groundItem.barrierPoints) {
            barrierPoint.init()
            addBarrierPoint(barrierPoint)
        }
        // Numbering runs as a separate first pass, so every unit carries its polygon index no and
        // its position index before addPolygonBarrierPointUnit groups markers by no.
        for (i in groundItem.polygonBarrierPoints.indices) {
            val polygonBarrierPoint = groundItem.polygonBarrierPoints[i] as PolygonBarrierPoint
            for (j in polygonBarrierPoint.poly.indices) {
                val polygonBarrierPointUnit = polygonBarrierPoint.poly[j] as PolygonBarrierPointUnit
                polygonBarrierPointUnit.no = i
                polygonBarrierPointUnit.index = j
            }
        }
        for (polygonBarrierPoint in groundItem.polygonBarrierPoints) {
            for (polygonBarrierPointUnit in polygonBarrierPoint.poly) {
                polygonBarrierPointUnit.init()
                addPolygonBarrierPointUnit(polygonBarrierPointUnit)
            }
        }
    }

    /**
     * Draws the completed part of a route in red, together with the break marker. For an index
     * above 1, the line runs through the first wpIndex waypoints; otherwise it runs only through
     * the first waypoint. The break point is appended when mis_flag is 1, and the break marker is
     * removed for any other flag. index must not exceed routePoints.size. For example, index 4
     * with mis_flag 1 gives waypoints 0 to 3 followed by the break point.
     */
    fun drawCompleteRoute(routePoints: List<WayPoint>?, index: Int, mis_flag: Int, lat: Int, lng: Int) {
        if (routePoints == null || routePoints.size <= 0) {
            return
        }
        var wpIndex = index
        // A negative index is clamped to 0, which then takes the single-point branch.
        if (wpIndex < 0) {
            wpIndex = 0
        }
        // Coordinates arrive as integers scaled by 1e7, so 301234567 becomes 30.1234567 degrees.
        val breakLatLong = LatLong(lat.toDouble() / 1e7, lng.toDouble() / 1e7)
        val point = BreakPoint.build(breakLatLong.latitude, breakLatLong.longitude, 1)

        //添加断点
        if (mis_flag == 1) { //如果是断电断点
            if (breakMarker == null) {
                breakMarker = BreakMarker()
                breakMarker!!.setPosition(point.latLngForMap)
                addMarker(breakMarker)
            } else {
                breakMarker!!.setPosition(point.latLngForMap)
                breakMarker!!.updateMarker(this)
            }
            breakMarker!!.`object` = point
        } else {
            removeMisBreak()
        }

        // With an index of 0 or 1, the line starts at waypoint 0 and, when a break exists, runs
        // straight to it.
        if (wpIndex > 1) {
            if (completeRoutePolyline != null) {
                val latLngs: MutableList<LatLong> = ArrayList()
                for (i in 0 until wpIndex) {
                    latLngs.add(routePoints[i].latLngForMap)
                }
                if (mis_flag == 1) {
                    latLngs.add(point.latLngForMap)
                }
                completeRoutePolyline!!.setPoints(latLngs)
                completeRoutePolyline!!.updatePolyline(this)
            } else {
                val latLngs: MutableList<LatLong> = ArrayList()
                completeRoutePolyline = RouteCompletePolyline()
                completeRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.red))
                for (i in 0 until wpIndex) {
                    latLngs.add(routePoints[i].latLngForMap)
                }
                if (mis_flag == 1) {
                    latLngs.add(point.latLngForMap)
                }
                completeRoutePolyline!!.setPoints(latLngs)
                addPolyline(completeRoutePolyline)
            }
        } else {
            if (completeRoutePolyline != null) {
                val latLngs: MutableList<LatLong> = ArrayList()
                latLngs.add(routePoints[0].latLngForMap)
                if (mis_flag == 1) {
                    latLngs.add(point.latLngForMap)
                }
                completeRoutePolyline!!.setPoints(latLngs)
                completeRoutePolyline!!.updatePolyline(this)
            } else {
                val latLngs: MutableList<LatLong> = ArrayList()
                completeRoutePolyline = RouteCompletePolyline()
                completeRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.red))
                latLngs.add(routePoints[0].latLngForMap)
                if (mis_flag == 1) {
                    latLngs.add(point.latLngForMap)
                }
                completeRoutePolyline!!.setPoints(latLngs)
                addPolyline(completeRoutePolyline)
            }
        }
    }

    /** 绘制选中的某一段直线的编辑线段  */
    fun drawEditLine(startLineIndex: Int) {
        //重新绘制起始线段
        val endIndex = if (startLineIndex + 1 >= borderPoints.size) 0 else startLineIndex + 1
        // endIndex wraps to 0 for the last edge, and startLineIndex must be a valid index into
        // borderPoints. The selected edge's line marker gets the edit style and becomes
        // checkedLineMarker; all other line markers are unchecked.
        val latLngMapList: MutableList<LatLong> = ArrayList()
        latLngMapList.add(borderPoints[startLineIndex].latLngForMap)
        latLngMapList.add(borderPoints[endIndex].latLngForMap)
        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(latLngMapList)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(latLngMapList)
            startPolyline!!.updatePolyline(this)
        }
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]
            if (i == startLineIndex) {
                checkedLineMarker = lineMarker
                val view = LineMarkerView(context!!)
                view.checkForEdit()
                lineMarker.setIcon(view)
            } else {
                val view = LineMarkerView(context!!)
                view.uncheck()
                lineMarker.setIcon(view)
            }
            lineMarker.updateMarker(this)
        }
    }

    /**
     * Draws the closed outline by appending the first point again, and gives every line marker the
     * edit style. checkedLineMarker ends up pointing at the last one. borderPoints must not be
     * empty, because element 0 is read.
     */
    fun drawEditLineAll() {
        //重新绘制所有边线
        val latLngMapList: MutableList<LatLong> = ArrayList()
        for (borderPoint in borderPoints) {
            latLngMapList.add(borderPoint.latLngForMap)
        }
        latLngMapList.add(borderPoints[0].latLngForMap)
        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(latLngMapList)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(latLngMapList)
            startPolyline!!.updatePolyline(this)
        }
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]
            checkedLineMarker = lineMarker
            val view = LineMarkerView(context!!)
            view.checkForEdit()
            lineMarker.setIcon(view)
            lineMarker.updateMarker(this)
        }
    }

    /**
     * Each proxy is created only while its field is null, and later calls leave an existing fence
     * untouched. clearFence therefore has to run before new points can show. latLongs_before feeds
     * the filled polygon and latLongs_now feeds the line.
     */
    fun drawFence(latLongs_before: ArrayList<LatLong>?, latLongs_now: List<LatLong>?) {
        if (noFlyPolygon == null) {
            noFlyPolygon = NoFlyPolygon(context!!)
            noFlyPolygon!!.setFillColor(R.color.color_polygon_fill_green)
            noFlyPolygon!!.setStrokeColor(R.color.color_polygon_fill_green)
            noFlyPolygon!!.setPoints(latLongs_before)
            addPolygon(noFlyPolygon)
        }
        if (noFlyPolyline == null) {
            noFlyPolyline = NoFlyPolyline()
            noFlyPolyline!!.setPoints(latLongs_now)
            noFlyPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.yellow))
            addPolyline(noFlyPolyline)
        }
    }

    /** type 1=3d，其他=2d；绘制边界+屏障+多边形屏障  */
    fun drawGround(groundItem: GroundItem, type: Int) { //绘制点
        // The type parameter shadows the field, so choosing 3D or plain border points here does
        // not change the field that addBorderPoint checks for dragging. Each point gets a 1-based
        // no. Only the last point triggers drawing of the zone, labels and area, so that work runs
        // once after all markers exist.
        var index = 0
        for (borderPoint in groundItem.borderPoints) {
            borderPoint.init()
            borderPoint.no = index + 1
            if (index == groundItem.borderPoints.size - 1) {
                //最后一个点才绘制地块
                if (type == 1) {
                    add3dBorderPoint(borderPoint, true)
                } else {
                    addBorderPoint(borderPoint)
                }
            } else {
                if (type == 1) {
                    add3dBorderPoint(borderPoint, false)
                } else {
                    addBorderPoint(borderPoint, false)
                }
            }
            index++
        }

        //加载屏障点
        for (barrierPoint in groundItem.barrierPoints) {
            barrierPoint.init()
            addBarrierPoint(barrierPoint)
        }
        for (i in groundItem.polygonBarrierPoints.indices) {
            val polygonBarrierPoint = groundItem.polygonBarrierPoints[i] as PolygonBarrierPoint
            for (j in polygonBarrierPoint.poly.indices) {
                val polygonBarrierPointUnit = polygonBarrierPoint.poly[j] as PolygonBarrierPointUnit
                polygonBarrierPointUnit.no = i
                polygonBarrierPointUnit.index = j
            }
        }
        for (polygonBarrierPoint in groundItem.polygonBarrierPoints) {
            for (polygonBarrierPointUnit in polygonBarrierPoint.poly) {
                polygonBarrierPointUnit.init()
                addPolygonBarrierPointUnit(polygonBarrierPointUnit)
            }
        }
        // Centres the camera on the first entry of zoneLatLngs, which the last zone draw filled.
        moveToPointList()
    }

    /** 绘制紧急出口的线段  */
    fun drawHelpLine(helplatLong: LatLong, first_point: LatLong, mGroundItemNow: GroundItem) {
        // Rebuilds the help line in this order: the drone position when known and not (0, 0), then
        // the help point, then a third point. The third point is the break point when
        // mis_task_flag is 1, mis_index_now is above 1 and a break marker exists; otherwise it is
        // first_point. When the break marker is missing in that case, the line ends at the help
        // point.
        helpLatLngs.clear()
        var originLatLong: LatLong? = null
        if (Global.isMulti) { //如果是多飞行器
            graphicDrone = flightMaps!![Global.fcid]
        }
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                originLatLong = dronePoint.latLngForMap
                if (originLatLong != null) {
                    if (originLatLong.latitude != 0.0 || originLatLong.longitude != 0.0) {
                        originLatLong.let { helpLatLngs.add(it) }
                    }
                }
            }
        }
        helpLatLngs.add(helplatLong)
        //有断点时连到断点，否则连到第一个点
        val mis_task_flag = mGroundItemNow.mis_task_flag
        val mis_index_now = mGroundItemNow.mis_index_now
        if (mis_task_flag == 1) {
            if (mis_index_now > 1) {
                if (breakMarker != null) {
                    val breakMarkers = breakMarker!!.`object`
                    helpLatLngs.add(breakMarkers.latLngForMap)
                }
            } else {
                helpLatLngs.add(first_point)
            }
        } else {
            helpLatLngs.add(first_point)
        }
        if (helpPolyline == null) {
            helpPolyline = HelpPolyline()
            helpPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            helpPolyline!!.setPoints(helpLatLngs)
            addPolyline(helpPolyline)
        } else {
            helpPolyline!!.setPoints(helpLatLngs)
            helpPolyline!!.updatePolyline(this)
        }
    }

    /** 绘制断点后生成的智能续喷航线  */
    fun drawIntellectBreakPointRoute(list: List<WayPoint>?) {
        // A null or empty list removes the line but keeps the start and end markers.
        if (list == null || list.isEmpty()) {
            removeRouteIntellectBreakPointPolyline()
            return
        }
        val latLngs: MutableList<LatLong> = ArrayList()
        for (point in list) {
            val latLong = point.latLngForMap
            latLngs.add(latLong)
        }
        if (intellectBreakPolyline != null) {
            intellectBreakPolyline!!.setPoints(latLngs)
            intellectBreakPolyline!!.updatePolyline(this)
        } else {
            intellectBreakPolyline = RouteSplitPolyline()
            intellectBreakPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_complete))
            intellectBreakPolyline!!.setPoints(latLngs)
            addPolyline(intellectBreakPolyline)
        }
        // The start and end markers are shared with drawRoute, so they now mark the resumed route,
        // and the end label shows its point count.
        val startPoint = list[0]
        updateStartPoint(startPoint)
        val endPoint = list[list.size - 1]
        setEndPointMarker(endPoint, list.size)
    }

    /**
     * Mirrors drawLeftRoute for the second remaining-route polyline; a null or empty list removes
     * it.
     */
    fun drawLRightRoute(routePoints: List<WayPoint>?) {
        if (routePoints == null || routePoints.isEmpty()) {
            if (rightRoutePolyline != null) {
                rightRoutePolyline!!.removeProxy()
                rightRoutePolyline = null
            }
            return
        }
        if (rightRoutePolyline != null) {
            val latLngs: MutableList<LatLong> = ArrayList()
            for (point in routePoints) {
                latLngs.add(point.latLngForMap)
            }
            rightRoutePolyline!!.setPoints(latLngs)
            rightRoutePolyline!!.updatePolyline(this)
        } else {
            val latLngs: MutableList<LatLong> = ArrayList()
            rightRoutePolyline = RouteSplitPolyline()
            rightRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_complete))
            for (point in routePoints) {
                latLngs.add(point.latLngForMap)
            }
            rightRoutePolyline!!.setPoints(latLngs)
            addPolyline(rightRoutePolyline)
        }
    }

    //绘制从断电点开始的剩余航线
    fun drawLeftRoute(routePoints: List<WayPoint>?) {
        // A null or empty list removes the line. Otherwise the single proxy is created once and
        // refilled with the waypoints' map coordinates on later calls.
        if (routePoints == null || routePoints.isEmpty()) {
            if (leftRoutePolyline != null) {
                leftRoutePolyline!!.removeProxy()
                leftRoutePolyline = null
            }
            return
        }
        if (leftRoutePolyline != null) {
            val latLngs: MutableList<LatLong> = ArrayList()
            for (point in routePoints) {
                latLngs.add(point.latLngForMap)
            }
            leftRoutePolyline!!.setPoints(latLngs)
            leftRoutePolyline!!.updatePolyline(this)
        } else {
            val latLngs: MutableList<LatLong> = ArrayList()
            leftRoutePolyline = RouteSplitPolyline()
            leftRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_complete))
            for (point in routePoints) {
                latLngs.add(point.latLngForMap)
            }
            leftRoutePolyline!!.setPoints(latLngs)
            addPolyline(leftRoutePolyline)
        }
    }

    /**
     * Rebuilds one non-draggable marker at the midpoint of each edge of zonePointList, with the
     * last edge wrapping back to point 0. For four points, the markers sit on edges 0-1, 1-2, 2-3
     * and 3-0. Each marker's object records the edge's start index, and its start point index is
     * always 0.
     */
    fun drawLineMarker() {
        clearLineMarker()
        var i = 0
        val zonePoints = zonePointList
        for (j in zonePoints.indices) {
            val startLineIndex = j
            val endLineIndex = if (i + 1 == zonePoints.size) 0 else i + 1

            //获取每一条边的中点的坐标
            val lineMarkerView = LineMarkerView(context!!)
            val borderPoint1 = zonePoints[startLineIndex]
            val borderPoint2 = zonePoints[endLineIndex]
            val pointLatLng1 = borderPoint1.latLngForMap
            val pointLatLng2 = borderPoint2.latLngForMap
            // The midpoint is the plain average of latitudes and longitudes, not a geodesic
            // midpoint.
            val centerLatLng = LatLong((pointLatLng1.latitude + pointLatLng2.latitude) / 2, (pointLatLng1.longitude + pointLatLng2.longitude) / 2)
            val lineMarker = LineMarker()
            lineMarker.setDraggable(false)
            lineMarker.setIcon(lineMarkerView)
            lineMarker.position = centerLatLng
            val `object` = LineMarkerObject()
            `object`.startLineIndex = startLineIndex
            `object`.startPointIndex = 0
            lineMarker.setObject(`object`)
            lineMarkers.add(lineMarker)
            addMarker(lineMarker)
            i++
        }
    }

    //绘制航线ab
    fun drawP(a_lat: Double, a_lon: Double, b_lat: Double, b_lon: Double, direction: Int, dis: Double, a_angle: Float, b_angle: Float, isZero: Boolean) {
        // getAbTPoints receives the A and B coordinates, dis, direction, both angles and isZero.
        // An empty result only logs and leaves any existing AB route unchanged.
        val linkedList = com.calmevel.android.k3a.math.MathUtils.getAbTPoints(a_lat, a_lon, b_lat, b_lon, dis, direction, a_angle.toDouble(), b_angle.toDouble(), isZero)
        if (linkedList.size > 0) {
            if (abRoutePolyline == null) {
                abRoutePolyline = RoutePolyline()
                abRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
                abRoutePolyline!!.setPoints(linkedList)
                addPolyline(abRoutePolyline)
                Timber.d("ab no points绘制=%d", linkedList.size)
            } else {
                abRoutePolyline!!.setPoints(linkedList)
                abRoutePolyline!!.updatePolyline(this)
            }
        } else {
            Timber.d("ab no points")
        }
    }

    /**
     * 实际绘制返航点
     */
    fun drawRealBackLine(auto_relay_lat: Int, auto_relay_lon: Int) {
        // Uses the reported return point, scaled by 1e7. The line through drone, return point and
        // home is drawn only when all three are known, that is when the size is exactly 3;
        // otherwise the old line stays. Unlike drawBackLine, the drone position is used even at
        // (0, 0). addBackPoint also moves the return marker.
        val helpLatLong = LatLong(auto_relay_lat.toDouble() / 1e7, auto_relay_lon.toDouble() / 1e7)
        backLatLngs.clear()
        var originLatLong: LatLong? = null
        if (Global.isMulti) { //如果是多飞行器
            graphicDrone = flightMaps!![Global.fcid]
        }
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                originLatLong = dronePoint.latLngForMap
                if (originLatLong != null) {
                    originLatLong.let { backLatLngs.add(it) }
                }
            }
        }
        //更新返航点
        val backPoint = HelpPoint.build(helpLatLong.latitude, helpLatLong.longitude, 1)
        backLatLngs.add(backPoint.latLngForMap)
        addBackPoint(backPoint)

        //获取返航点
        if (Global.isMulti) { //如果是多飞行器
            home = homeMaps!![Global.fcid]
        }
        if (home != null) {
            val homePoint = home!!.`object`
            if (homePoint != null) {
                backLatLngs.add(homePoint.latLngForMap)
            }
        }
        if (backLatLngs.size == 3) {
            if (backPolyline == null) {
                backPolyline = HelpPolyline()
                backPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
                backPolyline!!.setPoints(backLatLngs)
                addPolyline(backPolyline)
            } else {
                backPolyline!!.setPoints(backLatLngs)
                backPolyline!!.updatePolyline(this)
            }
        }
    }

    /** 绘制实际的紧急出口直线  */
    fun drawRealHelpLine(auto_relay_lat: Int, auto_relay_lon: Int, mis_lat: Int, mis_lon: Int) {
        // Uses the reported help point and break point, both scaled by 1e7, and refreshes the help
        // marker. The line through drone, help point and break point is drawn only when all three
        // are present, so it stays unchanged while the drone position is unknown.
        val helpLatLong = LatLong(auto_relay_lat.toDouble() / 1e7, auto_relay_lon.toDouble() / 1e7)
        val breakLatLong = LatLong(mis_lat.toDouble() / 1e7, mis_lon.toDouble() / 1e7)
        //先把之前的临时点位都清除掉
        helpLatLngs.clear()
        var originLatLong: LatLong? = null
        if (Global.isMulti) { //如果是多飞行器
            graphicDrone = flightMaps!![Global.fcid]
        }
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                originLatLong = dronePoint.latLngForMap
                if (originLatLong != null) {
                    originLatLong.let { helpLatLngs.add(it) }
                }
            }
        }
        //更新紧急出口点
        val helpPoint = HelpPoint.build(helpLatLong.latitude, helpLatLong.longitude, 1)
        helpLatLngs.add(helpPoint.latLngForMap)
        addHelpPoint(helpPoint)
        val point2 = BasePoint(breakLatLong.latitude, breakLatLong.longitude, 1)
        helpLatLngs.add(point2.latLngForMap)
        if (helpLatLngs.size == 3) {
            if (helpPolyline == null) {
                helpPolyline = HelpPolyline()
                helpPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
                helpPolyline!!.setPoints(helpLatLngs)
                addPolyline(helpPolyline)
            } else {
                helpPolyline!!.setPoints(helpLatLngs)
                helpPolyline!!.updatePolyline(this)
            }
        }
    }

    /**
     * A null or empty list removes the route together with its start and end markers. Otherwise
     * the route line is created or refilled, and the start and end markers move to the first and
     * last waypoint, with the end label showing the waypoint count.
     */
    fun drawRoute(routePoints: List<WayPoint>?) {
        if (routePoints == null || routePoints.isEmpty()) {
            if (routePolyline != null) {
                routePolyline!!.removeProxy()
                routePolyline = null
            }
            if (startPointMarker != null) {
                startPointMarker!!.removeProxyMarker()
                startPointMarker = null
            }
            if (endPointMarker != null) {
                endPointMarker!!.removeProxyMarker()
                endPointMarker = null
            }
            return
        }
        if (routePolyline != null) {
            val latLngs: MutableList<LatLong> = ArrayList()
            for (point in routePoints) {
                latLngs.add(point.latLngForMap)
            }
            routePolyline!!.setPoints(latLngs)
            routePolyline!!.updatePolyline(this)
        } else {
            val latLngs: MutableList<LatLong> = ArrayList()
            routePolyline = RoutePolyline()
            routePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            for (point in routePoints) {
                latLngs.add(point.latLngForMap)
            }
            routePolyline!!.setPoints(latLngs)
            addPolyline(routePolyline)
        }
        val startPoint = routePoints[0]
        updateStartPoint(startPoint)
        val endPoint = routePoints[routePoints.size - 1]
        setEndPointMarker(endPoint, routePoints.size)
    }

    //绘制分割线段
    fun drawSplitLine() {
        // Joins all split points in order, using each marker's stored BasePoint rather than the
        // marker position.
        val tempMapLatLongs: MutableList<LatLong> = ArrayList()
        for (splitMarker in splitMarkers) {
            tempMapLatLongs.add(splitMarker.`object`.latLngForMap)
        }
        if (splitPolyline == null) {
            splitPolyline = SplitPolyline()
            splitPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.white))
            splitPolyline!!.setPoints(tempMapLatLongs)
            addPolyline(splitPolyline)
        } else {
            splitPolyline!!.setPoints(tempMapLatLongs)
            splitPolyline!!.updatePolyline(this)
        }
    }

    /** 绘制断点  */
    fun drawSplitMarker(mis_flag: Int, lat: Int, lng: Int) {
        // Uses the same break marker logic as drawCompleteRoute but draws no route line. mis_flag
        // 1 shows the break at lat and lng divided by 1e7; any other value removes it.
        val breakLatLong = LatLong(lat.toDouble() / 1e7, lng.toDouble() / 1e7)
        val point = BreakPoint.build(breakLatLong.latitude, breakLatLong.longitude, 1)

        //添加断点
        if (mis_flag == 1) { //如果是断电断点
            if (breakMarker == null) {
                breakMarker = BreakMarker()
                breakMarker!!.setPosition(point.latLngForMap)
                addMarker(breakMarker)
            } else {
                breakMarker!!.setPosition(point.latLngForMap)
                breakMarker!!.updateMarker(this)
            }
            breakMarker!!.`object` = point
        } else {
            removeMisBreak()
        }
    }

    //绘制分割前的原始区域
    fun drawSplitOriginZone(borderPoints: List<BorderPoint>) {
        // Shows the zone before splitting at zIndex 4, beneath the split pieces at 5. Later calls
        // refill the same polygon.
        val tempMapLatLongs: MutableList<LatLong> = ArrayList()
        tempMapLatLongs.clear()
        for (point in borderPoints) {
            tempMapLatLongs.add(point.latLngForMap)
        }
        if (splitOriginPolygon == null) {
            splitOriginPolygon = SplitPolygon(context!!)
            splitOriginPolygon!!.setPoints(tempMapLatLongs)
            splitOriginPolygon!!.setzIndex(4f)
            splitOriginPolygon!!.setFillColor(R.color.color_split_polygon_fill)
            splitOriginPolygon!!.setStrokeColor(R.color.color_split_polygon_stroke)
            addPolygon(splitOriginPolygon)
        } else {
            splitOriginPolygon!!.setPoints(tempMapLatLongs)
            splitOriginPolygon!!.updatePolygon(this)
        }
    }

    /**
     * Replaces all split pieces. Each polygon's points are Mercator x/y. They are converted back
     * to latitude and longitude, then passed through BorderPoint.buildFromMap to map coordinates,
     * so the corners use the same conversion as other map points. Markers are grouped per piece,
     * and drawSplitZoneAndLine then builds one polygon per group.
     */
    fun drawSplitZone(orderedListPolygons: List<OrderedListPolygon>) {
        clearSplitZone()
        for (i in orderedListPolygons.indices) {
            val polygon = orderedListPolygons[i]
            val splitMarkers = ArrayList<SplitMarker>()
            for (point in polygon.getPoints()) {
                val latitude = MercatorProjection.yToLatitude(point.y)
                val longitude = MercatorProjection.xToLongitude(point.x)
                val latLong = LatLong(latitude, longitude)
                val realLatLong = BorderPoint.buildFromMap(latLong).latLngForMap

                //添加实际点
                val splitMarker = SplitMarker(context!!)
                splitMarker.setView(View.inflate(context!!, R.layout.view_zone_point_marker_small, null))
                splitMarker.position = realLatLong
                splitMarker.setzIndex(5f)
                splitMarker.isDraggable = false
                addMarker(splitMarker)
                splitMarkers.add(splitMarker)
            }
            splitMarkerGroups.add(splitMarkers)
        }
        drawSplitZoneAndLine()
    }

    /**
     * Appends one polygon per marker group without clearing first, so splitPolygons and
     * splitLatLngGroups must already be empty; drawSplitZone ensures this.
     */
    fun drawSplitZoneAndLine() {
        for (i in splitMarkerGroups.indices) {
            val splitMarkers = splitMarkerGroups[i]
            val splitLatLongs = ArrayList<LatLong>()
            val zonePointPolygon = SplitPolygon(context!!)
            zonePointPolygon.setFillColor(R.color.color_polygon_fill)
            zonePointPolygon.setStrokeColor(R.color.color_polygon_stroke)
            zonePointPolygon.setzIndex(5f)
            splitLatLongs.clear()
            for (splitMarker in splitMarkers) {
                splitLatLongs.add(splitMarker.position)
            }
            zonePointPolygon.setPoints(splitLatLongs)
            addPolygon(zonePointPolygon)
            splitPolygons.add(zonePointPolygon)
            splitLatLngGroups.add(splitLatLongs)
        }
    }

    /**
     * Highlights one boundary edge and checks its line marker. An empty borderPoints returns
     * early, an index past the end falls back to edge 0, and the last edge wraps to point 0. With
     * 4 points, index 3 gives the edge 3 to 0 and index 7 gives 0 to 1. lineMarkers must be
     * indexed by edge, as drawLineMarker builds them.
     */
    fun drawStartLine(startLineIndex: Int) {
        var lineIndex = startLineIndex
        val size = borderPoints.size
        if (size == 0) {
            return
        }
        if (lineIndex >= size) {
            lineIndex = 0
        }
        val endLineIndex = if (lineIndex + 1 == size) 0 else lineIndex + 1

        //获取起始线段的点位
        val startPoint = borderPoints[lineIndex]
        val endPoint = borderPoints[endLineIndex]
        val latLongMap = ArrayList<LatLong>()
        latLongMap.add(startPoint.latLngForMap)
        latLongMap.add(endPoint.latLngForMap)
        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(latLongMap)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(latLongMap)
            startPolyline!!.updatePolyline(this)
        }
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]
            if (i == lineIndex) {
                checkedLineMarker = lineMarker
                val view = LineMarkerView(context!!)
                view.check()
                lineMarker.setIcon(view)
            } else {
                val view = LineMarkerView(context!!)
                view.uncheck()
                lineMarker.setIcon(view)
            }
            lineMarker.updateMarker(this)
        }
    }

    /**
     * 绘制所选直线的起点
     * @param startLineIndex  起始直线
     * @param startPointIndex 起始点
     */
    fun drawStartLineAndPoint(startLineIndex: Int, startPointIndex: Int) {
        // Applies the same highlighting as drawStartLine but without the empty and out-of-range
        // guards, so startLineIndex must be a valid index into borderPoints.
        val endLineIndex = if (startLineIndex + 1 == borderPoints.size) 0 else startLineIndex + 1

        //绘制起始线段
        val latLongMap = ArrayList<LatLong>()
        latLongMap.add(borderPoints[startLineIndex].latLngForMap)
        latLongMap.add(borderPoints[endLineIndex].latLngForMap)
        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(latLongMap)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(latLongMap)
            startPolyline!!.updatePolyline(this)
        }
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]
            if (i == startLineIndex) {
                checkedLineMarker = lineMarker
                val view = LineMarkerView(context!!)
                view.check()
                lineMarker.setIcon(view)
            } else {
                val view = LineMarkerView(context!!)
                view.uncheck()
                lineMarker.setIcon(view)
            }
            lineMarker.updateMarker(this)
        }
    }

    /**
     * Removes the previous non-work polygon and creates a new one rather than updating it.
     */
    fun drawUnPlanPolygon(basePoints: List<BasePoint>) {
        clearUnPlanPolygon()
        this.unPlanPoints.clear()
        unPlanPolygon = UnPolygon()
        for (unPlanPoint in basePoints) {
            this.unPlanPoints.add(unPlanPoint.latLngForMap)
        }
        unPlanPolygon!!.setPoints(this.unPlanPoints)
        addPolygon(unPlanPolygon)
    }

    /**
     * Builds the read-only zone display from a GroundItem. The steps are: numbered borderPoints
     * with small markers in zoneBorderMarkers, the outline polygon, the reference point, barriers
     * and polygon barriers, edge labels from borderMarkers through zonePointList2, the area from
     * borderPoints, and finally the camera. borderPoints is appended to, not cleared, so callers
     * clear it before redrawing.
     */
    fun drawZone(groundItem: GroundItem?) {
        if (groundItem == null) {
            return
        }
        //绘制点
        var index = 0
        for (borderPoint in groundItem.borderPoints) {
            borderPoint.init()
            borderPoint.no = ++index
            borderPoints.add(borderPoint)
            val center = borderPoint!!.latLngForMap

            //添加边界点
            val borderMarker = BorderMarker()
            borderMarker.setPosition(center)
            borderMarker.setView(View.inflate(context!!, R.layout.view_zone_point_marker_small, null))
            addMarker(borderMarker)
            borderMarker.`object` = borderPoint
            zoneBorderMarkers.add(borderMarker)
        }
        drawZoneAndLine()

        //显示参考点
        if (groundItem.referencePoint != null) {
            val referencePoint = groundItem.referencePoint
            referencePoint!!.init()
            addReferencePoint(referencePoint)
        }

        //加载屏障点
        for (barrierPoint in groundItem.barrierPoints) {
            barrierPoint.init()
            addBarrierPoint(barrierPoint)
        }
        for (i in groundItem.polygonBarrierPoints.indices) {
            val polygonBarrierPoint = groundItem.polygonBarrierPoints[i] as PolygonBarrierPoint
            for (j in polygonBarrierPoint.poly.indices) {
                val polygonBarrierPointUnit = polygonBarrierPoint.poly[j] as PolygonBarrierPointUnit
                polygonBarrierPointUnit.no = i
                polygonBarrierPointUnit.index = j
            }
        }
        for (polygonBarrierPoint in groundItem.polygonBarrierPoints) {
            for (polygonBarrierPointUnit in polygonBarrierPoint.poly) {
                polygonBarrierPointUnit.init()
                addPolygonBarrierPointUnit(polygonBarrierPointUnit)
            }
        }
        drawZoneDistance(0.5f, 1.5f, true)
        drawZoneArea(false)
        moveToPointList()
    }

    //绘制地块并绘制边
    fun drawZoneAndLine() {
        // Creates a new outline polygon from zoneBorderMarkers on each call without removing an
        // existing one, so zonePointPolygon must be cleared first. clearRouteSet and
        // clearZoneExceptBorderMarkers do that.
        zoneLatLngs!!.clear()
        for (zoneMarker in zoneBorderMarkers) {
            zoneLatLngs!!.add(zoneMarker.position)
        }
        zonePointPolygon = ZonePointPolygon(context!!)
        zonePointPolygon!!.setPoints(zoneLatLngs)
        zonePointPolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke))
        addPolygon(zonePointPolygon)
    }

    //绘制地块并绘制边，自相交时用错误颜色
    fun drawZoneAndLineFromBorderMarkers() {
        // Needs at least three markers; with fewer, it removes the polygon. On update, duplicate
        // projected corners are skipped and the rest go to OrderedListPolygon, and when isSimple
        // reports a self-crossing outline the stroke uses the error colour. The first creation
        // adds every marker without the duplicate check. The TimeLogUtil start and end pairs only
        // time the steps.
        if (borderMarkers.size >= 3) {
            val orderedListPolygon = OrderedListPolygon()
            if (zonePointPolygon != null) {
                TimeLogUtil.start()
                zoneLatLngs!!.clear()
                if (borderMarkers.size >= 3) {
                    val linkedList = LinkedList<Point>()
                    for (borderMarker in borderMarkers) {
                        val latLong = borderMarker.position
                        //这里判断新加的点是否重复
                        val point = Point(MercatorProjection.longitudeToX(latLong!!.longitude), MercatorProjection.latitudeToY(latLong.latitude))
                        if (!linkedList.contains(point)) {
                            linkedList.add(point)
                            zoneLatLngs!!.add(borderMarker.position)
                            orderedListPolygon.addPoint(point)
                        }
                    }
                } else {
                    for (borderMarker in borderMarkers) {
                        zoneLatLngs!!.add(borderMarker.position)
                    }
                }
                TimeLogUtil.end("drawZoneAndLine for it")
                TimeLogUtil.start()
                zonePointPolygon!!.setPoints(zoneLatLngs)
                TimeLogUtil.end("drawZoneAndLine setPoints")
                TimeLogUtil.start()
                if (orderedListPolygon.isSimple) {
                    TimeLogUtil.end("drawZoneAndLine isSimple")
                    TimeLogUtil.start()
                    zonePointPolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke))
                    zonePointPolygon!!.updatePolygon(this)
                    TimeLogUtil.end("drawZoneAndLine setStrokeColor")
                } else {
                    zonePointPolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                    zonePointPolygon!!.updatePolygon(this)
                }
            } else {
                zonePointPolygon = ZonePointPolygon(context!!)
                zoneLatLngs!!.clear()
                for (borderMarker in borderMarkers) {
                    zoneLatLngs!!.add(borderMarker.position)
                    val latLong = borderMarker.position
                    val point = Point(MercatorProjection.longitudeToX(latLong.longitude), MercatorProjection.latitudeToY(latLong.latitude))
                    orderedListPolygon.addPoint(point)
                }
                if (orderedListPolygon.isSimple) {
                    zonePointPolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke))
                } else {
                    zonePointPolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                }
                zonePointPolygon!!.setPoints(zoneLatLngs)
                addPolygon(zonePointPolygon)
            }
        } else {
            if (zonePointPolygon != null) {
                zonePointPolygon!!.removeProxyMarker()
                zonePointPolygon = null
            }
        }
    }

    /**
     * Rebuilds every barrier group. barrierLatLngs grows to match the groups, and group i reuses
     * barrierPolygons[i] when one is present. Groups of three or more corners are drawn with a
     * normal or error stroke depending on isSimple. A group below three has its polygon removed
     * and its slot set to null, so later groups keep their index.
     */
    fun drawZoneAndLineForBarrier() {
        var orderedListPolygon: OrderedListPolygon
        for (index in polygonBarrierMarkers.indices) {
            val groupMarkers = polygonBarrierMarkers[index]
            var barrierPolygon: BarrierPolygon? = null
            if (index < barrierPolygons.size) {
                barrierPolygon = barrierPolygons[index]
            }
            val barrierListLatLongs: ArrayList<LatLong>
            if (index < barrierLatLngs.size) {
                barrierListLatLongs = barrierLatLngs[index]
            } else {
                barrierListLatLongs = ArrayList()
                barrierLatLngs.add(barrierListLatLongs)
            }
            if (groupMarkers.size >= 3) {
                orderedListPolygon = OrderedListPolygon()
                if (barrierPolygon != null) {
                    barrierListLatLongs.clear()
                    if (groupMarkers.size >= 3) {
                        val linkedList = LinkedList<Point>()
                        for (polygonBarrierMarker in groupMarkers) {
                            val latLong = polygonBarrierMarker.position
                            //这里判断新加的点是否重复
                            val point = Point(MercatorProjection.longitudeToX(latLong.longitude), MercatorProjection.latitudeToY(latLong.latitude))
                            if (!linkedList.contains(point)) {
                                linkedList.add(point)
                                orderedListPolygon.addPoint(point)
                            }
                        }
                        //按去重后的点倒序收集坐标
                        for (i in linkedList.indices.reversed()) {
                            val pointFrom = linkedList[i]
                            for (polygonBarrierMarker in groupMarkers) {
                                if (i < linkedList.size) {
                                    val latLong = polygonBarrierMarker.position
                                    val pointTo = Point(MercatorProjection.longitudeToX(latLong.longitude), MercatorProjection.latitudeToY(latLong.latitude))
                                    if (pointFrom.x == pointTo.x && pointFrom.y == pointTo.y) {
                                        barrierListLatLongs.add(polygonBarrierMarker.position)
                                    }
                                }
                            }
                        }
                    } else {
                        for (polygonBarrierMarker in groupMarkers) {
                            barrierListLatLongs.add(polygonBarrierMarker.position)
                        }
                    }
                    barrierPolygon!!.setPoints(barrierListLatLongs)
                    if (orderedListPolygon.isSimple) {
                        barrierPolygon!!.setStrokeColor(Color.parseColor("#FF3B3B"))
                    } else {
                        barrierPolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                    }
                    barrierPolygon!!.updatePolygon(this)
                } else {
                    barrierPolygon = BarrierPolygon()
                    barrierPolygon!!.setFillColor(ContextCompat.getColor(context!!, R.color.polygon_barrier_fill_color))
                    barrierListLatLongs.clear()
                    for (polygonBarrierMarker in groupMarkers) {
                        barrierListLatLongs.add(polygonBarrierMarker.position)
                        val latLong = polygonBarrierMarker.position
                        val point = Point(MercatorProjection.longitudeToX(latLong.longitude), MercatorProjection.latitudeToY(latLong.latitude))
                        orderedListPolygon.addPoint(point)
                    }
                    if (orderedListPolygon.isSimple) {
                        barrierPolygon.setStrokeColor(ContextCompat.getColor(context!!, R.color.polygon_barrier_stroke_color))
                    } else {
                        barrierPolygon.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                    }
                    barrierPolygon.setPoints(barrierListLatLongs)
                    addPolygon(barrierPolygon)
                    // A newly created polygon fills slot index when that slot exists, since it may
                    // hold null after an earlier shrink; otherwise it is appended.
                    if (index < barrierPolygons.size) {
                        barrierPolygons[index] = barrierPolygon
                    } else {
                        barrierPolygons.add(barrierPolygon)
                    }
                }
            } else {
                if (index < barrierPolygons.size) {
                    if (barrierPolygons[index] != null) {
                        barrierPolygons[index]!!.removeProxyMarker()
                        barrierPolygons[index] = null
                    }
                }
            }
        }
    }

    /**
     * flag true reads the editable markers through zonePointList2; flag false reads borderPoints
     * through zonePointList.
     */
    fun drawZoneArea(flag: Boolean) {
        val zonePoints = if (flag) zonePointList2 else zonePointList
        drawArea(zonePoints)
    }

    /**
     * Rebuilds all edge length labels when there are more than two points, and clears them
     * otherwise. For type 0, each edge joins point j to point j-1, j = 0 pairs with the last
     * point, and the length is the surface distance. For any other type, the loop starts at 1, so
     * the path is not closed, and the length is 3D using each point's alt. With 4 points, type 0
     * gives 4 labels and type 1 gives 3.
     */
    fun drawZoneDistance(x: Float, y: Float, flag: Boolean) {
        //绘制距离信息
        val zonePoints = if (flag) zonePointList2 else zonePointList
        if (zonePoints.size > 2) {
            val droneType = zonePoints[0].type
            //刷新距离信息
            clearZoneDistanceMarker()
            for (j in (if (droneType == 1) 1 else 0) until zonePoints.size) {
                val startLineIndex = zonePoints[j]
                val endLineIndex = zonePoints[if (j - 1 == -1) zonePoints.size - 1 else j - 1]
                val distanceMarker = distanceMarkers[startLineIndex.no]
                if (distanceMarker != null) {
                    distanceMarker.removeProxyMarker()
                }
                val lineMarkerView = DistanceMarkerView(context!!)
                val startPoint = startLineIndex.latLngForMap
                val endPoint = endLineIndex.latLngForMap
                var distance = -1.0
                if (droneType == 0) {
                    distance = IMapUtils.computeDistanceBetween(startPoint, endPoint)
                } else {
                    //计算距离
                    val latLongAlt1 = LatLongAlt()
                    latLongAlt1.altitude = startLineIndex.alt + 0.0
                    latLongAlt1.set(startPoint)
                    val latLongAlt2 = LatLongAlt()
                    latLongAlt2.altitude = endLineIndex.alt + 0.0
                    latLongAlt2.set(endPoint)
                    distance = MathUtils.getDistance3D(latLongAlt2, latLongAlt1)
                }
                lineMarkerView.showDistanceView(distance)
                val centerLatLng = LatLong((startPoint.latitude + endPoint.latitude) / 2, (startPoint.longitude + endPoint.longitude) / 2)
                val newDistanceMarker = DistanceMarker()
                newDistanceMarker.setIcon(lineMarkerView)
                newDistanceMarker.setAnchor(x, y)
                newDistanceMarker.position = centerLatLng
                newDistanceMarker.setEnable(false)
                newDistanceMarker.setDrag(false)
                addMarker(newDistanceMarker)
                // The label is stored under point j's no, the key that drawZoneEdgeDistance looks
                // up later.
                distanceMarkers.put(startLineIndex.no, newDistanceMarker)
            }
        } else {
            clearZoneDistanceMarker()
        }
    }

    /**
     * Redraws the single label for the edge ending at point no2 of the editable boundary, joining
     * it to the previous point. A no2 past the end is treated as 0, which pairs point 0 with the
     * last point. That point's type chooses surface or 3D distance, and this label's drag flag
     * follows dragAble.
     */
    fun drawZoneEdgeDistance(no2: Int, x: Float, y: Float) {
        val zonePoints = zonePointList2
        var position = no2
        if (position >= zonePoints.size) {
            position = 0
        }
        val startLineIndex = if (position - 1 == -1) zonePoints.size - 1 else position - 1
        val startLine = zonePoints[position]
        val endLine = zonePoints[startLineIndex]
        val droneType = startLine.type
        //刷新距离信息
        val distanceMarker = distanceMarkers[startLine.no]
        if (distanceMarker != null) {
            distanceMarker.removeProxyMarker()
        }
        val lineMarkerView = DistanceMarkerView(context!!)
        val startPoint = startLine.latLngForMap
        val endPoint = endLine.latLngForMap
        var distance = -1.0
        if (droneType == 0) {
            distance = IMapUtils.computeDistanceBetween(startPoint, endPoint)
        } else {
            //计算距离
            val latLongAlt1 = LatLongAlt()
            latLongAlt1.altitude = startLine.alt + 0.0
            latLongAlt1.set(startPoint)
            val latLongAlt2 = LatLongAlt()
            latLongAlt2.altitude = endLine.alt + 0.0
            latLongAlt2.set(endPoint)
            distance = MathUtils.getDistance3D(latLongAlt2, latLongAlt1)
        }
        lineMarkerView.showDistanceView(distance)
        val centerLatLng = LatLong((startPoint.latitude + endPoint.latitude) / 2, (startPoint.longitude + endPoint.longitude) / 2)
        val newDistanceMarker = DistanceMarker()
        newDistanceMarker.setIcon(lineMarkerView)
        newDistanceMarker.setAnchor(x, y)
        newDistanceMarker.position = centerLatLng
        newDistanceMarker.setEnable(false)
        newDistanceMarker.setDrag(dragAble)
        addMarker(newDistanceMarker)
        distanceMarkers.put(startLine.no, newDistanceMarker)
    }

    /**
     * Converts a screen pixel position to map coordinates through the map fragment.
     */
    fun fromScreenLocation(pointF: android.graphics.Point?): LatLong {
        return mapFragment!!.fromScreenLocation(pointF)
    }

    //返航点的坐标
    val backPoint: LatLong?
        get() {
            // Returns the return point in WGS coordinates, taken from the marker's object, or null
            // when no return marker exists.
            return if (backMarker != null) {
                val backPoint = backMarker!!.`object`
                backPoint.wgsLatLng
            } else {
                null
            }
        }

    /**
     * Returns the break point in WGS coordinates from the marker's object, or null while no break
     * marker is shown.
     */
    val breakLatLong: LatLong?
        get() = if (breakMarker != null) {
            val breakPoint = breakMarker!!.`object`
            breakPoint.wgsLatLng
        } else {
            null
        }

    fun getBreakMarker(): MarkerInfo? = breakMarker

    //紧急出口点的坐标
    val helpPoint: LatLong?
        get() {
            // Returns the help point in WGS coordinates, or null when no help marker exists.
            return if (helpMarker != null) {
                val helpPoint = helpMarker!!.`object`
                helpPoint.wgsLatLng
            } else {
                null
            }
        }

    /**
     * The setter shares the given list instead of copying it, so later changes by the caller show
     * up in zonePointList, drawStartLine and the edit-line methods.
     */
    protected var mBorderPointList: MutableList<BorderPoint>
        get() = borderPoints
        set(borderPoints) {
            this.borderPoints = borderPoints
        }

    /**
     * The loaded boundary in load order. drawLineMarker, drawStartLine and the false paths of the
     * area and distance methods read it.
     */
    val zonePointList: List<BorderPoint>
        get() = borderPoints

    //使用地图上的地块点位
    val zonePointList2: List<BorderPoint>
        get() {
            // Builds a new list on each call from the objects of the editable markers. It
            // therefore reflects updateBorderPoint and removeBorderPoint, and it includes points
            // added by addHBorderPoint that have no visible marker.
            val borderPointList: MutableList<BorderPoint> = ArrayList()
            for (marker in borderMarkers) {
                val borderPoint = marker!!.`object`
                borderPointList.add(borderPoint)
            }
            return borderPointList
        }

    protected var zonelatLngsForBarrier: ArrayList<ArrayList<LatLong>>
        get() = barrierLatLngs
        set(list) {
            barrierLatLngs = list
        }

    override fun goToDroneLocation() {
        super.goToDroneLocation()
    }

    override fun goToMyLocation() {
        super.goToMyLocation()
    }

    /**
     * Mission items on this map cannot be dragged.
     */
    override fun isMissionDraggable(): Boolean {
        return false
    }

    /**
     * Resets the captured points too, so the next showOriginGroundPolygon captures zoneLatLngs
     * afresh.
     */
    fun hideOriginGroundPolygon() {
        if (originGroundPolygon != null) {
            originGroundPolygon!!.removeProxyMarker()
            originGroundPolygon = null
            originGroundPoints = null
        }
    }

    /**
     * Removes the line markers and the start line together; drawLineMarker and drawStartLine have
     * to run again to show them.
     */
    fun hideStartLineAndPoint() {
        for (lineMarker in lineMarkers) {
            lineMarker.removeProxyMarker()
        }
        lineMarkers.clear()
        if (startPolyline != null) {
            startPolyline!!.removeProxy()
            startPolyline = null
        }
    }

    /**
     * Loads a 3D-style zone and its route. With taskType 0, each point gets a fixed numbered
     * marker, and the last one draws the open line and edge labels. Other task types only register
     * points invisibly through addHBorderPoint. Optional labels and area from borderPoints come
     * next, then the non-work polygon and the route. The camera centres on the first outline point
     * at zoom 18 for task 0, and otherwise on the first border point at zoom 16.
     */
    fun init3dZoneAndRoute(groundItem: GroundItem?, isDrawDistanceAndArea: Boolean, taskType: Int) {
        if (groundItem != null) {
            var no = 0
            var index = 0
            // This local shadows the field; the loop appends to this.borderPoints explicitly.
            val borderPoints = groundItem.borderPoints
            for (borderPoint in borderPoints) {
                borderPoint.init()
                borderPoint.no = ++no
                this.borderPoints.add(borderPoint)
                if (index == borderPoints.size - 1) {
                    if (taskType != 0) {
                        addHBorderPoint(borderPoint)
                    } else {
                        addNo3dBorderPoint(borderPoint, true)
                    }
                } else {
                    if (taskType != 0) {
                        addHBorderPoint(borderPoint)
                    } else {
                        addNo3dBorderPoint(borderPoint, false)
                    }
                }
                index++
            }
            if (groundItem.referencePoint != null) {
                val referencePoint = groundItem.referencePoint
                referencePoint!!.init()
                addReferencePoint(referencePoint)
            }
            if (isDrawDistanceAndArea) {
                drawZoneDistance(0.5f, 1.5f, false)
                drawZoneArea(false)
            }
            if (groundItem.unPlanPolygonPoints != null) {
                drawUnPlanPolygon(groundItem.unPlanPolygonPoints)
            } else {
                //如果不存在非作业区域，清除掉多边形
                clearUnPlanPolygon()
            }
            drawRoute(groundItem.routePoints)
            if (taskType == 0) {
                moveToPointList()
            } else {
                if (borderPoints.size > 0) {
                    moveToPoint(borderPoints[0].latLngForMap)
                }
            }
        }
    }

    /**
     * Loads a plain zone for display with the same steps as drawZone, plus optional labels and
     * area from borderPoints, the non-work polygon and the route. Nothing is cleared first, so
     * repeated calls add to the existing lists.
     */
    fun initZoneAndRoute(groundItem: GroundItem?, isDrawDistanceAndArea: Boolean) {
        if (groundItem != null) {
            //绘制点
            var index = 0
            for (borderPoint in groundItem.borderPoints) {
                borderPoint.init()
                Timber.d(borderPoint.wgsLatLng.toString())
                borderPoint.no = ++index
                borderPoints.add(borderPoint)
                val center = borderPoint!!.latLngForMap

                //添加边界点
                val borderMarker = BorderMarker()
                borderMarker.setPosition(center)
                borderMarker.setView(View.inflate(context!!, R.layout.view_zone_point_marker_small, null))
                addMarker(borderMarker)
                borderMarker.`object` = borderPoint
                zoneBorderMarkers.add(borderMarker)
            }
            drawZoneAndLine()

            //显示参考点
            if (groundItem.referencePoint != null) {
                val referencePoint = groundItem.referencePoint
                referencePoint!!.init()
                addReferencePoint(referencePoint)
            }

            //加载屏障点
            for (barrierPoint in groundItem.barrierPoints) {
                barrierPoint.init()
                addBarrierPoint(barrierPoint)
            }
            for (i in groundItem.polygonBarrierPoints.indices) {
                val polygonBarrierPoint = groundItem.polygonBarrierPoints[i] as PolygonBarrierPoint
                for (j in polygonBarrierPoint.poly.indices) {
                    val polygonBarrierPointUnit = polygonBarrierPoint.poly[j] as PolygonBarrierPointUnit
                    polygonBarrierPointUnit.no = i
                    polygonBarrierPointUnit.index = j
                }
            }
            for (polygonBarrierPoint in groundItem.polygonBarrierPoints) {
                for (polygonBarrierPointUnit in polygonBarrierPoint.poly) {
                    polygonBarrierPointUnit.init()
                    addPolygonBarrierPointUnit(polygonBarrierPointUnit)
                }
            }
            if (isDrawDistanceAndArea) {
                drawZoneDistance(0.5f, 1.5f, false)
                drawZoneArea(false)
            }
            if (groundItem.unPlanPolygonPoints != null) {
                drawUnPlanPolygon(groundItem.unPlanPolygonPoints)
            } else {
                //如果不存在非作业区域，清除掉多边形
                clearUnPlanPolygon()
            }
            drawRoute(groundItem.routePoints)
            moveToPointList()
        }
    }

    fun moveToFocus() {}

    /**
     * Centres on the first point at zoom 18; a null or empty list leaves the camera where it is.
     */
    fun moveToPointList(latLngList: List<LatLong>?, padding: Int) {
        if (latLngList != null && latLngList.size != 0) {
            updateCamera(latLngList[0], 18f)
        }
    }

    fun moveToPoint(latLong: LatLong?) {
        // Zoom 16 is used here, wider than the 18 used by moveToPointList.
        updateCamera(latLong, 16f)
    }

    /**
     * Uses whatever zoneLatLngs currently holds, and leaves the camera in place when no zone has
     * been drawn.
     */
    fun moveToPointList() {
        if (zoneLatLngs != null && zoneLatLngs!!.size > 0) {
            moveToPointList(zoneLatLngs, DensityUtil.dip2px(context!!, 60f))
        }
    }

    public override fun onApiConnected() {
        super.onApiConnected()
    }

    public override fun onApiDisconnected() {
        super.onApiDisconnected()
    }

    /**
     * Keeps the compass needle in step with the map bearing and stores the bearing in lastRotate.
     */
    override fun onCameraChange(rotate: Float) {
        if (compassView != null) {
            compassView!!.setAngle(rotate)
        }
        lastRotate = rotate.toDouble()
    }

    /**
     * The listeners are set after super.onCreateView returns. mapFragment must be non-null at that
     * point, or the !! throws.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        setHasOptionsMenu(true)
        val view = super.onCreateView(inflater, viewGroup, bundle)
        mapFragment!!.setOnMapClickListener(this)
        mapFragment!!.setOnMarkerDragListener(this)
        mapFragment!!.setOnCameraChangeListener(this)
        return view
    }

    /**
     * Sends a goTo command to the drone for the chosen coordinate. Any exception is shown as a
     * short toast instead of propagating.
     */
    override fun onForcedGuidedPoint(coord: LatLng) {
        try {
            ControlApi.getApi(drone).goTo(MapUtils.latLngToCoord(coord), true, null)
        } catch (e: Exception) {
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Forwards the click only while Global.isOpen is true and the host activity is a
     * BaseModActivity. The clicked coordinate itself is not passed on.
     */
    override fun onMapClick(coord: LatLong) {
        if (Global.isOpen == true) {
            if (activity is BaseModActivity) {
                (activity as BaseModActivity?)!!.onMapClick()
            }
        }
    }

    override fun onMapLongClick(coord: LatLong) {
    }

    override fun onMarkerClick(markerInfo: MarkerInfo): Boolean {
        // Returning true reports every marker click as handled here.
        return true
    }

    override fun onMarkerDrag(markerInfo: MarkerInfo) {

    }

    /**
     * Every dragged marker except a HomeMarker sends a goTo command for its end position.
     */
    override fun onMarkerDragEnd(markerInfo: MarkerInfo) {
        if (markerInfo !is HomeMarker) {
            ControlApi.getApi(drone).goTo(markerInfo.position, false, null)
        }
    }

    override fun onMarkerDragStart(markerInfo: MarkerInfo) {

    }

    override fun onPause() {
        super.onPause()
        // Auto pan is switched off while the fragment is paused, and onResume restores it from the
        // saved preference.
        mapFragment!!.selectAutoPanMode(AutoPanMode.DISABLED)
    }

    override fun onResume() {
        super.onResume()
        mapFragment!!.selectAutoPanMode(mAppPrefs!!.autoPanMode)
    }

    /**
     * Rebuilds every split polygon. Piece chooseIndex gets the normal fill and sits above the
     * others, at zIndex 5 against 4. An out-of-range chooseIndex styles every piece as unselected.
     */
    fun reDrawSplitZoneAndLine(chooseIndex: Int) {
        clearSplitZoneAndLine()
        for (i in splitMarkerGroups.indices) {
            val splitMarkers = splitMarkerGroups[i]
            val splitLatLongs = ArrayList<LatLong>()
            val zonePointPolygon = SplitPolygon(context!!)
            if (i == chooseIndex) {
                //绘制绿色多边形
                zonePointPolygon.setFillColor(R.color.color_polygon_fill)
                zonePointPolygon.setStrokeColor(R.color.color_polygon_stroke)
                zonePointPolygon.setzIndex(5f)
                splitLatLongs.clear()
                for (splitMarker in splitMarkers) {
                    splitLatLongs.add(splitMarker.position)
                }
                zonePointPolygon.setPoints(splitLatLongs)
                addPolygon(zonePointPolygon)
            } else {
                zonePointPolygon.setFillColor(R.color.color_split_polygon_fill)
                zonePointPolygon.setStrokeColor(R.color.color_split_polygon_stroke)
                zonePointPolygon.setzIndex(4f)
                splitLatLongs.clear()
                for (splitMarker in splitMarkers) {
                    splitLatLongs.add(splitMarker.position)
                }
                zonePointPolygon.setPoints(splitLatLongs)
                addPolygon(zonePointPolygon)
            }
            splitPolygons.add(zonePointPolygon)
            splitLatLngGroups.add(splitLatLongs)
        }
    }

    /** 重新绘制地块,边界+屏障  */
    fun redrawZoneAndRoute(groundItem: GroundItem, isDrawDistanceAndArea: Boolean) {
        // Rebuilds the read-only display from a GroundItem while keeping the editable
        // borderMarkers. Unlike drawZone, the polygon barrier units are not renumbered, so each
        // keeps its earlier no and index. Distance labels use the editable markers and the area
        // uses borderPoints.
        borderPoints.clear()
        clearZoneExceptBorderMarkers()
        var index = 0
        for (borderPoint in groundItem.borderPoints) {
            borderPoint.init()
            borderPoint.no = ++index
            borderPoints.add(borderPoint)
            val center = borderPoint!!.latLngForMap

            //添加边界点
            val borderMarker = BorderMarker()
            borderMarker.setPosition(center)
            borderMarker.setView(View.inflate(context!!, R.layout.view_zone_point_marker_small, null))
            addMarker(borderMarker)
            borderMarker.`object` = borderPoint
            zoneBorderMarkers.add(borderMarker)
        }

        //绘制地块
        drawZoneAndLine()

        //显示参考点
        if (groundItem.referencePoint != null) {
            val referencePoint = groundItem.referencePoint
            referencePoint!!.init()
            addReferencePoint(referencePoint)
        }

        //加载屏障点
        for (barrierPoint in groundItem.barrierPoints) {
            barrierPoint.init()
            addBarrierPoint(barrierPoint)
        }
        for (polygonBarrierPoint in groundItem.polygonBarrierPoints) {
            for (polygonBarrierPointUnit in polygonBarrierPoint.poly) {
                polygonBarrierPointUnit.init()
                addPolygonBarrierPointUnit(polygonBarrierPointUnit)
            }
        }
        if (groundItem.unPlanPolygonPoints != null) {
            drawUnPlanPolygon(groundItem.unPlanPolygonPoints)
        } else {
            //如果不存在非作业区域，清除掉多边形
            clearUnPlanPolygon()
        }
        drawRoute(groundItem.routePoints)
        if (isDrawDistanceAndArea) {
            //显示边界线段长度
            drawZoneDistance(0.5f, 1.5f, true)
            drawZoneArea(false)
        }
    }

    fun removeAMarker() {
        if (aMarker != null) {
            aMarker!!.removeProxyMarker()
            aMarker = null
        }
    }

    fun removeAbBreak() {
        if (abBreakMarker != null) {
            abBreakMarker!!.removeProxyMarker()
            abBreakMarker = null
        }
    }

    fun removeBMarker() {
        if (bMarker != null) {
            bMarker!!.removeProxyMarker()
            bMarker = null
        }
    }

    /**
     * Removes the barrier at index from both parallel lists. An index of -1 or one past the end is
     * ignored.
     */
    fun removeBarrierPoint(index: Int) {
        if (index == -1 || index > barrierCircles.size - 1) return
        val barrierMarker = barrierMarkers.removeAt(index)
        barrierMarker.removeProxyMarker()
        val circle = barrierCircles.removeAt(index)
        circle.removeProxyMarker()
    }

    /** 删除边界点  */
    fun removeBorderPoint(index: Int, borderPoints: List<BorderPoint>, b: Boolean) {
        // Rebuilds every editable marker from the given list, and each marker shows the no already
        // stored in its point. b selects the open 3D line; otherwise the filled polygon is drawn.
        // Labels and area are then redrawn from the new markers.
        for (borderMarker in borderMarkers) {
            borderMarker.removeProxyMarker()
        }
        borderMarkers.clear()
        for (borderPoint in borderPoints) {
            val center = borderPoint.latLngForMap
            //添加边界点
            val borderMarker = BorderMarker()
            borderMarker.setPosition(center)
            val view = PointMarkerView(context!!)
            view.setPointNo(borderPoint.no)
            borderMarker.setView(view)
            borderMarker.isDraggable = dragAble
            addMarker(borderMarker)
            borderMarker.`object` = borderPoint
            borderMarkers.add(borderMarker)
        }
        if (b) {
            draw3dLine()
            drawZoneDistance(0.5f, 0.5f, true)
            drawZoneArea(true)
        } else {
            drawZoneAndLineFromBorderMarkers()
            drawZoneDistance(0.5f, 0.5f, true)
            drawZoneArea(true)
        }
    }

    /** 移除断点  */
    fun removeMisBreak() {
        if (breakMarker != null) {
            breakMarker!!.removeProxyMarker()
            breakMarker = null
        }
    }

    /** Routes sent to the drones, by flight controller id. */
    val multiDronePolygonLine = MultiDronePolygonLine(this)

    /** Set while the route is to be resumed from the break point. */
    var isStartBack = false

    /** Set while the drone returns home. */
    var isRTL = false

    /** Holds the route last uploaded to the drone. */
    val missionSender: MissionProxy
        get() = BaseApp.getInstance().missionProxy

    /** Removes the sent routes and the break point from the map. */
    fun clearPoints() {
        // Clears multiDronePolygonLine and the break marker. The planned route and the help line
        // stay.
        multiDronePolygonLine.clear()
        removeMisBreak()
    }

    /** Removes the line that leads the drone to its route; the map shows the one of Global.fcid. */
    fun removeLeader(fcid: String) {
        // Acts only for the selected drone (Global.fcid); any other id leaves the help line in
        // place.
        if (fcid == Global.fcid && helpPolyline != null) {
            helpPolyline!!.removeProxy()
            helpPolyline = null
        }
    }

    /**
     * Draws the route of one drone from its mission items (WGS84 x/y); param3 1 marks a waypoint
     * from which the pump sprays.
     */
    fun mapSpray_check(items: List<msg_mission_item>, fcid: String) {
        // Converts each item's x as latitude and y as longitude into map coordinates, and records
        // whether param3 equals exactly 1. Both lists stay aligned by item and are passed to
        // multiDronePolygonLine under fcid.
        val latLngs = ArrayList<LatLong>()
        val sprayed = ArrayList<Boolean>()
        for (item in items) {
            latLngs.add(BasePoint(item.x.toDouble(), item.y.toDouble(), 1).latLngForMap)
            sprayed.add(item.param3 == 1f)
        }
        multiDronePolygonLine.setPoints(fcid, latLngs, sprayed)
    }

    /**
     * Removes one corner from group no. When fewer than three corners remain, non-edit mode
     * removes the rest of the group and its polygon, so later groups shift down one index. Edit
     * mode instead keeps the markers and sets the polygon slot to null, so indices hold. For
     * example, removing one corner of a triangle in edit mode leaves two markers and no polygon.
     * isEdit must be non-null once that branch is reached.
     */
    fun removePolyonBarrierPointUnit(no: Int, index: Int, isEdit: Boolean?) {
        if (no < polygonBarrierMarkers.size) {
            val markers = polygonBarrierMarkers[no]
            if (index < markers.size) {
                val polygonBarrierMarker = markers[index]
                markers.removeAt(index)
                polygonBarrierMarker.removeProxyMarker()
                if (markers.size < 3) {
                    if (!isEdit!!) {
                        for (marker in markers) {
                            marker.removeProxyMarker()
                        }
                        polygonBarrierMarkers.removeAt(no)
                    }
                    if (no < barrierPolygons.size) {
                        val remove = barrierPolygons[no]
                        remove?.removeProxyMarker()
                        if (isEdit!!) {
                            barrierPolygons[no] = null
                        } else {
                            barrierPolygons.removeAt(no)
                        }
                    }
                }
                drawZoneAndLineForBarrier()
            }
        }
    }

    /** 清空断点续喷生成的航线  */
    fun removeRouteIntellectBreakPointPolyline() {
        if (intellectBreakPolyline != null) {
            intellectBreakPolyline!!.removeProxy()
            intellectBreakPolyline = null
        }
    }

    /**
     * Turns the map to the given bearing and resets the compass needle to 0, so the needle no
     * longer tracks the turn until the next onCameraChange.
     */
    fun rotateMap(centerPoint: LatLong?, angle: Float, anim: Boolean) {
        if (anim) {
            mapFragment!!.updateCameraBearing(angle)
        } else {
            mapFragment!!.updateCameraBearing(angle)
        }
        if (compassView != null) {
            compassView!!.setAngle(0f)
        }
    }

    /**
     * Accepts exactly four editable boundary points; any other count shows a tip. The points'
     * Mercator coordinates are saved as JSON in AppPrefs, the button text switches to its clear
     * label, and the zone is drawn.
     */
    fun saveNoFlyZone(noflyPointRB: RadioButton) {
        val zoneList = zonePointList2
        if (zoneList.size == 4) {
            val mercatorPoints: MutableList<Point?> = LinkedList()
            for (borderPoint in zoneList) {
                borderPoint.init()
                val mercatorPoint = borderPoint.mercatorPointForMap
                mercatorPoints.add(mercatorPoint)
            }
            //存入sp
            AppPrefs.getInstance().setNoFlyZone(JsonUtil.toJson(mercatorPoints))
            noflyPointRB.text = BaseApp.getResString(R.string.nofly_point_btn_clear)
            drawNoflyZone(mercatorPoints)
        } else {
            BaseApp.toastShort(BaseApp.getResString(R.string.no_fly_tip))
        }
    }

    /**
     * Restyles the corner markers of the chosen piece with the normal view above the grey ones, at
     * zIndex 2 against 1. It then rebuilds the polygons through reDrawSplitZoneAndLine.
     */
    fun selectSplitZone(chooseIndex: Int) {
        for (i in splitMarkerGroups.indices) {
            if (i == chooseIndex) {
                val splitMarkers = splitMarkerGroups[i]
                for (splitMarker in splitMarkers) {
                    splitMarker.setView(View.inflate(context!!, R.layout.view_zone_point_marker_small, null))
                    splitMarker.setzIndex(2f)
                    splitMarker.updateMarker(this)
                }
            } else {
                val splitMarkers = splitMarkerGroups[i]
                for (splitMarker in splitMarkers) {
                    splitMarker.setView(View.inflate(context!!, R.layout.view_zone_point_marker_small_gray, null))
                    splitMarker.setzIndex(1f)
                    splitMarker.updateMarker(this)
                }
            }
        }
        reDrawSplitZoneAndLine(chooseIndex)
    }

    /**
     * Restyles the existing split polygons in place instead of rebuilding them, with the chosen
     * one above the rest.
     */
    fun selectSplitZoneAndLine(chooseIndex: Int) {
        for (i in splitPolygons.indices) {
            val splitPolygon = splitPolygons[i]
            if (i == chooseIndex) {
                //绘制绿色多边形
                splitPolygon.setFillColor(R.color.color_polygon_fill)
                splitPolygon.setStrokeColor(R.color.color_polygon_stroke)
                splitPolygon.setzIndex(2f)
            } else {
                splitPolygon.setFillColor(R.color.color_split_polygon_fill)
                splitPolygon.setStrokeColor(R.color.color_split_polygon_stroke)
                splitPolygon.setzIndex(1f)
            }
            splitPolygon.updatePolygon(this)
        }
    }

    /**
     * Stores the mode in preferences when they are available, applies it, and always reports
     * success.
     */
    override fun setAutoPanMode(target: AutoPanMode?): Boolean {
        mAppPrefs?.setAutoPanMode(target)
        mapFragment!!.selectAutoPanMode(target)
        return true
    }

    /**
     * A click while the map points north (angle 0 or 360) toggles nose-follow. At any other angle,
     * the click turns nose-follow off and rotates the map back to 0. Either way the compass is
     * told the resulting state.
     */
    fun setCompassView(compassView: CompassView) {
        this.compassView = compassView
        compassView.setOnClickListener {
            if (compassView.angle == 0f || compassView.angle == 360f) {
                followNose = !followNose
            } else {
                followNose = false
                rotateMap(null, 0f, true)
            }
            compassView.setFollowNose(followNose)
        }
    }

    /**
     * Affects only proxies created after this call; existing markers keep their draggability.
     */
    fun setDragAble(dragAble: Boolean) {
        this.dragAble = dragAble
    }

    fun setMapType(mapType: EMapType?) {
        mapFragment!!.setMapType(mapType)
    }

    fun setOnMapClickListener(onMapClickListener: DPMap.OnMapClickListener?) {
        mapFragment!!.setOnMapClickListener(onMapClickListener)
    }

    fun setOnMarkerClickListener(onMarkerClickListener: DPMap.OnMarkerClickListener?) {
        mapFragment!!.setOnMarkerClickListener(onMarkerClickListener)
    }

    fun setOnMarkerDragListener(onMarkerDragListener: DPMap.OnMarkerDragListener?) {
        mapFragment!!.setOnMarkerDragListener(onMarkerDragListener)
    }

    override fun showFlightPath(): Boolean {
        return true
    }

    //显示上一次地图绘制的地块（灰色）
    fun showOriginGroundPolygon() { //只需要边界点就可以了
        // Draws the current zoneLatLngs as a grey polygon at zIndex 1, below the other layers.
        // originGroundPoints is captured only when it is null, and it refers to the same list
        // object as zoneLatLngs rather than a copy. Each call creates a new polygon, so
        // hideOriginGroundPolygon has to run before showing it again.
        originGroundPolygon = SplitPolygon(context!!)
        originGroundPolygon!!.setStrokeColor(R.color.origin_polygon_stroke)
        originGroundPolygon!!.setFillColor(R.color.origin_polygon_fill)
        originGroundPolygon!!.setzIndex(1f)
        if (originGroundPoints == null) {
            originGroundPoints = zoneLatLngs
        }
        originGroundPolygon!!.setPoints(zoneLatLngs)
        addPolygon(originGroundPolygon)
        originGroundPolygon!!.updatePolygon(this)
    }

    fun showStartLineOnMap(startLineIndex: Int) {
        //显示新的起始线段
        drawStartLine(startLineIndex)
    }

    /**
     * Moves the marker and circle of barrier index together and applies the new radius. Invalid
     * indices are ignored.
     */
    fun updateBarrierPoint(index: Int, obstaclePoint: BarrierPoint) {
        if (index == -1 || index > barrierCircles.size - 1) return
        val latLong = obstaclePoint.latLngForMap
        val barrierMarker = barrierMarkers[index]
        barrierMarker.setPosition(latLong)
        barrierMarker.updateMarker(this)
        val barrierCircle = barrierCircles[index]
        barrierCircle.setCenter(latLong)
        barrierCircle.setRadius(obstaclePoint.radius)
        barrierCircle.updateCircle(this)
    }

    /**
     * Picks the marker style from isChecked: point type 5 when checked, 1 otherwise. Invalid
     * indices are ignored.
     */
    fun updateBarrierPointIcon(index: Int, obstaclePoint: BarrierPoint) {
        if (index == -1 || index > barrierCircles.size - 1) return
        val barrierMarker = barrierMarkers[index]
        val barrierMarkerView = PointMarkerView(context!!)
        if (obstaclePoint.isChecked) {
            barrierMarkerView.setPointType(5)
        } else {
            barrierMarkerView.setPointType(1)
        }
        barrierMarker.setIcon(barrierMarkerView)
        barrierMarker.updateMarker(this)
    }

    /** 更新边界点  */
    fun updateBorderPoint(index: Int, borderPoint: BorderPoint) {
        // Replaces the marker's point and position, then redraws according to the point's type.
        // Type 1 redraws the open line and the edge labels. Other types redraw the polygon and
        // labels, and the area from borderPoints.
        if (index == -1 || index > borderMarkers.size - 1) return
        val borderMarker = borderMarkers[index]
        borderMarker.`object` = borderPoint
        borderMarker.position = borderPoint.latLngForMap
        borderMarker.updateMarker(this)
        if (borderPoint.type == 1) { //如果是3D地块
            draw3dLine()
            drawZoneDistance(0.5f, 0.5f, true)
        } else {
            drawZoneAndLineFromBorderMarkers()
            drawZoneDistance(0.5f, 0.5f, true)
            drawZoneArea(false)
        }
    }

    /**
     * Rebuilds the icon with the point's no and a style chosen by isChecked: type 4 when checked,
     * 0 otherwise.
     */
    fun updateBorderPointIcon(index: Int, borderPoint: BorderPoint) {
        if (index == -1 || index > borderMarkers.size - 1) return
        val borderMarker = borderMarkers[index]
        val pointMarkerView = PointMarkerView(context!!)
        pointMarkerView.setPointNo(borderPoint.no)
        if (borderPoint.isChecked) {
            pointMarkerView.setPointType(4)
        } else {
            pointMarkerView.setPointType(0)
        }
        borderMarker.setView(pointMarkerView)
        borderMarker.updateMarker(this)
    }

    /** 更新地图上的断点  */
    fun updateBreakPoint(breakPoint: BreakPoint) {
        // Does nothing when no break marker exists; it never creates one.
        if (breakMarker != null) {
            breakMarker!!.`object` = breakPoint
            breakMarker!!.position = breakPoint.latLngForMap
            breakMarker!!.updateMarker(this)
        }
    }

    fun updateMarker(markerInfo: MarkerInfo) {
        markerInfo.updateMarker(this)
    }

    /**
     * Makes basePoint the only visibly checked point among boundary, polygon barrier and circle
     * barrier points. The matching point's icon is refreshed from its own isChecked, which is not
     * changed here. Every other checked point is unchecked and its icon refreshed. Boundary points
     * are matched with ==, barriers by identity.
     */
    fun updatePointCheckState(basePoint: BasePoint) {
        for (borderMarker in borderMarkers) {
            val borderPoint = borderMarker.`object`
            if (borderPoint == basePoint) { //点击当前地点,选中
                val targetIndex = borderMarkers.indexOf(borderMarker)
                updateBorderPointIcon(targetIndex, borderPoint)
            } else if (borderPoint.isChecked) { //取消掉其余的点
                borderPoint.isChecked = false
                val targetIndex = borderMarkers.indexOf(borderMarker)
                updateBorderPointIcon(targetIndex, borderPoint)
            }
        }
        for (markers in polygonBarrierMarkers) {
            for (marker in markers) {
                // Polygon barrier icons are addressed by the unit's own no and index, so those
                // fields must match its position in polygonBarrierMarkers.
                val polygonBarrierPointUnit = marker.`object` as PolygonBarrierPointUnit
                if (polygonBarrierPointUnit === basePoint) { //点击当前地点,选中
                    updatePolygonBarrierPointUnitIcon(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit)
                } else if (polygonBarrierPointUnit.isChecked) { //取消掉其余的点
                    polygonBarrierPointUnit.isChecked = false
                    updatePolygonBarrierPointUnitIcon(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit)
                }
            }
        }
        for (barrierMarker in barrierMarkers) {
            val barrierPoint = barrierMarker.`object`
            if (barrierPoint === basePoint) { //点击当前地点,选中
                val targetIndex = barrierMarkers.indexOf(barrierMarker)
                updateBarrierPointIcon(targetIndex, barrierPoint)
            } else if (barrierPoint.isChecked) { //取消掉其余的点
                barrierPoint.isChecked = false
                val targetIndex = barrierMarkers.indexOf(barrierMarker)
                updateBarrierPointIcon(targetIndex, barrierPoint)
            }
        }
    }

    /**
     * Moves one polygon barrier corner and redraws all barrier polygons. An out-of-range no or
     * index is ignored.
     */
    fun updatePolygonBarrierPointUnit(no: Int, index: Int, polygonBarrierPointUnit: PolygonBarrierPointUnit) {
        if (no < polygonBarrierMarkers.size) {
            val markers = polygonBarrierMarkers[no]
            if (index < markers.size) {
                val polygonBarrierMarker = markers[index]
                polygonBarrierMarker.position = polygonBarrierPointUnit.latLngForMap
                polygonBarrierMarker.`object` = polygonBarrierPointUnit
                polygonBarrierMarker.updateMarker(this)
                drawZoneAndLineForBarrier()
            }
        }
    }

    /**
     * An out-of-range no or index does nothing. Otherwise the icon style is 5 when checked and 1
     * when not.
     */
    fun updatePolygonBarrierPointUnitIcon(no: Int, index: Int, polygonBarrierPointUnit: PolygonBarrierPointUnit) {
        if (no < polygonBarrierMarkers.size) {
            val markers = polygonBarrierMarkers[no]
            if (index < markers.size) {
                val polygonBarrierPointMarkerView = PointMarkerView(context!!)
                if (polygonBarrierPointUnit.isChecked) {
                    polygonBarrierPointMarkerView.setPointType(5)
                } else {
                    polygonBarrierPointMarkerView.setPointType(1)
                }
                markers[index].setView(polygonBarrierPointMarkerView)
                markers[index].updateMarker(this)
            }
        }
    }

}
