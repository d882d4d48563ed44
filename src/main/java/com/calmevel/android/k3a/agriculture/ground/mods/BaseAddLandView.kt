/*
 * Provides a map-based editor, built on FrameLayout, for drawing a field: border points, circular
 * and polygon obstacles, a reference point, and the help, break and back points sent to the drone.
 * The hosting activity forwards map taps, marker taps and drags to onMapClick, onMapMarkerClick,
 * onOverlayClick and onMarkerDrag. These select a point into curEditPoint and open
 * RoutePointAdjustmentView2, whose listener writes the edits back into mGroundItem and redraws
 * them through mapFragment. mGroundItem holds the finished points, curPolygonBarrierPoint holds
 * the polygon obstacle still being drawn, and most additions also write the item to AppPrefs so it
 * can be recovered. save validates the field, and commitGround then runs after a delay: it
 * computes the area, hands the block to GroundListComp and stores an offline copy in the local
 * database. setNecessaryParams must run before init, because initView dereferences attachActivity
 * with !!.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.CallSuper

import com.data.data.kit.algorithm.geometry.OrderedListPolygon
import com.data.data.kit.algorithm.geometry.Point
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.event.RefreshPlotEvent
import com.calmevel.android.k3a.agriculture.ground.GroundListComp
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData
import com.calmevel.android.k3a.agriculture.multi.utils.ClientManager
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.modle.entity.UserInfo
import com.calmevel.android.k3a.http.util.BuildApi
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
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.PolygonInfo
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.StringUtils
import com.calmevel.android.k3a.view.RoutePointAdjustmentView2
import com.calmevel.android.k3a.view.dialog.ConfirmDialog
import com.calmevel.android.k3a.view.dialog.NormalDialog
import com.calmevel.android.k3a.view.dialog.OnBtnClickL
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Altitude
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener

import java.util.ArrayList
import java.util.LinkedList

import kotlin.jvm.JvmField

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import org.greenrobot.eventbus.EventBus

abstract class BaseAddLandView : FrameLayout {
    /**
     * Host activity. It supplies the compass, mods, voice prompts, the wait dialog and popMod on
     * exit, and is dereferenced with !! throughout, so it must be assigned before init or any
     * callback runs.
     */
    @JvmField
    var attachActivity: BaseModActivity? = null
    /**
     * Map that draws every point. Most methods dereference it with !!. Only the add*Agent methods
     * check it for null, and they show a "wait for map" toast instead of adding a point.
     */
    @JvmField
    var mapFragment: FlightMapFragment? = null
    //当前添加点的类型，0 为边界点
    protected var curAddPointType = 0

    //弹出的设置保存界面
    private var saveGroundDialog: UniDialog? = null
    /**
     * Field being built. save and commitGround read its borderPoints, barrierPoints,
     * polygonBarrierPoints and referencePoint. saveGroundForRecovery, commitGround and
     * saveOfflineGroundData each reassign borderPoints from mapFragment.zonePointList2 before
     * using it.
     */
    @JvmField
    var mGroundItem: GroundItem = GroundItem()
    /**
     * Set true only by onBackMapLoaded. It makes confirmBackPoint send the back point to the
     * flight controller before exiting. onHelpMapLoaded and the panel's onConfirm reset it.
     */
    private var isBackMode = false
    /**
     * Created once by notifyContinueToMapping and reused on every later call.
     */
    private var continueMappingDialog: AlertDialog? = null
    //当前编辑的是否为圆形障碍物
    private var isCircleEditing = false

    /**
     * When true, both the save button and the "save?" dialog route to showGroundSaveMode instead
     * of save. After an offline save, the points are cleared and the editor exits instead of
     * offering to continue.
     */
    @JvmField
    var isEditGroundMode = false

    /**
     * Set true by validateGroundInput once every field of the name dialog has passed its checks.
     */
    @JvmField
    var isSetSetUpGroundName = false
    /**
     * Ground type code, copied into mapFragment.type by setNecessaryParams, so it must be set
     * before that call. Type 1 shows the margin field, hides the obstacle, reference and no-fly
     * options, uses the 3D add and draw calls, and takes the area from DataApi.cArea. Type 2
     * ignores marker taps and drags. Types 1 and 2 both take border-point altitude from the drone.
     */
    @JvmField
    var selectGroundType = 0

    var mLlContent: FrameLayout? = null //地图编辑容器
    var mRoutePointAdjustmentView2: RoutePointAdjustmentView2? = null //添加地图上点信息的编辑界面
    /**
     * Dispatch in every edit callback is by the runtime type of this point. Hiding the panel
     * unchecks the point but does not clear this field.
     */
    var curEditPoint: BasePoint? = null //编辑的边界点和 航点
    /**
     * When true, a finished offline save exits mapping directly instead of showing the
     * continue-mapping dialog.
     */
    @JvmField
    var isFromTask = false //是否从任务中进来

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * initView must run first, because subclasses' initData may rely on the views and listeners it
     * wires up. Both are overridable hooks.
     */
    fun init() {
        initView()
        initData()
    }

    open fun initData() {
    }

    /**
     * 初始化添加地图上点信息的编辑界面及各按钮
     */
    open fun initView() {
        // The layout must be inflated before any findViewById call below, or those lookups find no
        // children.
        inflateLayout()
        findViewById<View>(R.id.noflyPointRB).visibility = View.GONE
        //确定返航点
        findViewById<View>(R.id.mTvConfirm).setOnClickListener { confirmBackPoint(this, it) }
        //保存按钮
        findViewById<View>(R.id.mTvSave).setOnClickListener { onSaveClick(this, it) }
        //添加点
        findViewById<View>(R.id.addPointTV).setOnClickListener { onAddPointClick(this, it) }
        //添加点位类型的点击
        findViewById<RadioGroup>(R.id.pointTypeRG).setOnCheckedChangeListener { group, checkedId ->
            onPointTypeChanged(
                this, group, checkedId
            )
        }
        //清除点
        findViewById<View>(R.id.clearPointTV).setOnClickListener { onClearPointClick(this, it) }
        // Finishes the polygon obstacle under construction and moves it into mGroundItem.
        findViewById<View>(R.id.barrierComfirmTV).setOnClickListener { confirmPolygonBarrier(this, it) }
        // This button only adjusts the circle-editing flag or opens the obstacle type chooser. It
        // adds no point.
        findViewById<View>(R.id.inputPointTV).setOnClickListener { onInputPointClick(this, it) }
        //添加点信息的编辑界面
        mRoutePointAdjustmentView2 =
            RoutePointAdjustmentView2(context)
        // The adjustment panel is created in code and placed into the ll_content container of the
        // inflated layout.
        mLlContent = findViewById<FrameLayout>(R.id.ll_content)
        mLlContent!!.addView(mRoutePointAdjustmentView2)

        // These callbacks carry the panel's edits onto curEditPoint and push each change to the
        // map.
        mRoutePointAdjustmentView2!!.setInPointViewListener(object :
            RoutePointAdjustmentView2.InputPointViewListener {
            // Break and border points move without checks. Obstacles are first rebuilt as a
            // temporary point at the new position and validated, and the stored point is changed
            // only if the temporary one passes.
            override fun onEdit(iLatLng: LatLong?, radius: Float) {
                if (iLatLng != null) {
                    if (curEditPoint != null && curEditPoint is BreakPoint) {
                        curEditPoint!!.updateLatLngFromEdit(
                            (iLatLng.latitude),
                            (iLatLng.longitude)
                        )
                        mapFragment!!.updateBreakPoint((curEditPoint as BreakPoint))
                    } else if (curEditPoint != null && curEditPoint is BorderPoint) {
                        curEditPoint!!.updateLatLngFromEdit(
                            (iLatLng.latitude),
                            (iLatLng.longitude)
                        )
                        mapFragment!!.updateBorderPoint(
                            mGroundItem.borderPoints.indexOf(curEditPoint!!), curEditPoint as BorderPoint
                        )
                    } else if (curEditPoint != null && curEditPoint is PolygonBarrierPointUnit) {
                        val pt: PolygonBarrierPointUnit = (curEditPoint as PolygonBarrierPointUnit)
                        //重叠判定，修改点位生成一个临时点
                        val tmpBarrier: PolygonBarrierPointUnit =
                            PolygonBarrierPointUnit.build(
                                iLatLng.latitude,
                                iLatLng.longitude, 1
                            )
                        // The tag holds the original vertex's hashCode. checkPolygonBarrierPoint
                        // uses it to substitute this copy for that vertex, and to leave the vertex
                        // out of the distance test against itself.
                        tmpBarrier.setTag("" + pt.hashCode())
                        // The change-position and change-radius flags are set true on an accepted
                        // edit and false on a rejected one, so the panel knows whether its values
                        // were applied.
                        if (checkPolygonBarrierPoint(tmpBarrier)) {
                            pt.updateLatLngFromEdit(
                                (iLatLng.latitude),
                                (iLatLng.longitude)
                            )
                            mapFragment!!.updatePolygonBarrierPointUnit(
                                pt.no,
                                pt.index, pt
                            )
                            mapFragment!!.drawZoneAndLineForBarrier()
                            mRoutePointAdjustmentView2!!.isChangePosition = true
                            mRoutePointAdjustmentView2!!.isChangeRadius = true
                            return
                        }
                        mRoutePointAdjustmentView2!!.isChangePosition = false
                        mRoutePointAdjustmentView2!!.isChangeRadius = false
                    } else if (curEditPoint != null && curEditPoint is BarrierPoint) {
                        val barrier: BarrierPoint = (curEditPoint as BarrierPoint)
                        //重叠判定，修改点位生成一个临时点
                        val tmpBarrier: BarrierPoint =
                            BarrierPoint.build(
                                iLatLng.latitude,
                                iLatLng.longitude,
                                radius,
                                1
                            )
                        // Tagged like the polygon copy. isRadiusValid only checks the radius, so a
                        // circle can move freely as long as its new radius stays between 1 and 50.
                        tmpBarrier.setTag("" + barrier.hashCode())
                        if (isRadiusValid(tmpBarrier)) {
                            barrier.updateLatLngFromEdit(
                                (iLatLng.latitude),
                                (iLatLng.longitude)
                            )
                            barrier.radius = radius
                            mapFragment!!.updateBarrierPoint(
                                mGroundItem.barrierPoints.indexOf(curEditPoint!!),
                                barrier
                            )
                            mRoutePointAdjustmentView2!!.isChangePosition = true
                            mRoutePointAdjustmentView2!!.isChangeRadius = true
                            return
                        }
                        mRoutePointAdjustmentView2!!.isChangePosition = false
                        mRoutePointAdjustmentView2!!.isChangeRadius = false
                    }
                }
            }

            override fun onEdit3D(
                latLng: LatLong?,
                time: Int,
                alt: Double,
                isPump: Boolean
            ) {
                // Only type-1 border points carry altitude, time and pump values, so the 3D panel
                // is honoured just for border points. The altitude arrives as a double and is
                // narrowed to float.
                if (latLng != null && curEditPoint != null && curEditPoint is BorderPoint) {
                    (curEditPoint as BorderPoint).alt = alt.toFloat()
                    (curEditPoint as BorderPoint).timeInMs = time
                    (curEditPoint as BorderPoint).setPump(isPump)
                    curEditPoint!!.updateLatLngFromEdit(
                        (latLng.latitude),
                        (latLng.longitude)
                    )
                    mapFragment!!.updateBorderPoint(
                        mGroundItem.borderPoints.indexOf(curEditPoint!!), curEditPoint as BorderPoint
                    )
                }
            }

            // Closes the panel and restores the clear button and compass. In move mode, confirming
            // also leaves the editor. exitMapping resets isMoveMode itself as well.
            override fun onConfirm() {
                if (mRoutePointAdjustmentView2 != null) {
                    mRoutePointAdjustmentView2!!.hide()
                }
                checkShowClearBtn()
                attachActivity!!.showCompass()
                if (Global.isMoveMode) {
                    exitMapping()
                    Global.isMoveMode = false
                }
                isBackMode = false
            }

            // With type 0 a border point is added. With type 1, curBarrierType 0 validates the
            // radius and adds a circle, then stores the field for recovery. curBarrierType 1
            // validates and adds a polygon vertex; addPolyonBarrierPointUnit runs
            // checkPolygonBarrierPoint again on it.
            override fun onAdd(iLatLng: LatLong?, radius: Float) {
                if (iLatLng != null) {
                    if (curAddPointType == 0) {
                        val borderpoint =
                            BorderPoint.buildFromEdit(
                                iLatLng.latitude,
                                iLatLng.longitude
                            )
                        addBorderPoint(borderpoint)
                    } else if (curAddPointType == 1) {
                        if (curBarrierType == 0) {
                            val barrier: BarrierPoint =
                                BarrierPoint.buildFromEdit(
                                    iLatLng.latitude,
                                    iLatLng.longitude,
                                    radius
                                )
                            if (!isRadiusValid(barrier)) {
                                return
                            }
                            addBarrierPoint(barrier)
                            saveGroundForRecovery()
                        } else if (curBarrierType == 1) {
                            val barrierPointUnit: PolygonBarrierPointUnit = PolygonBarrierPointUnit.buildFromEdit(
                                    iLatLng.latitude, iLatLng.longitude)
                            if (!checkPolygonBarrierPoint(barrierPointUnit)) {
                                return
                            }
                            addPolyonBarrierPointUnit(barrierPointUnit)
                        }
                    }
                    checkShowClearBtn()
                }
            }

            override fun onDelete() {
                if (curEditPoint != null) {
                    if (curEditPoint is BorderPoint) {
                        var idx: Int = mGroundItem.borderPoints.indexOf(curEditPoint!!)
                        // If the point is not found, nothing is removed and the panel closes.
                        // removeAt never sees -1.
                        if (idx == -1) {
                            mRoutePointAdjustmentView2?.hide()
                            return
                        }
                        mGroundItem.borderPoints.removeAt(idx)
                        //重新排序
                        var index = 1
                        for (basePoint in mGroundItem.borderPoints) {
                            basePoint.no = (index++)
                        }
                        // The map receives the removed position together with the renumbered list.
                        // The last argument is true only for ground type 1.
                        mapFragment!!.removeBorderPoint(
                            idx,
                            mGroundItem.borderPoints,
                            if (selectGroundType == 1) true else false
                        )
                    } else if (curEditPoint is PolygonBarrierPointUnit) {
                        // unit.no indexes the finished polygons in polygonBarrierPoints. A value
                        // equal to their count means the vertex belongs to curPolygonBarrierPoint,
                        // because addPolyonBarrierPointUnit assigns no from that count.
                        val unit: PolygonBarrierPointUnit = (curEditPoint as PolygonBarrierPointUnit)
                        val polygonBarrierPoints = mGroundItem.polygonBarrierPoints
                        //删除当前点
                        if (unit.no < polygonBarrierPoints.size) {
                            val tmpPb: PolygonBarrierPoint = polygonBarrierPoints[unit.no]
                            if (unit.index < tmpPb.poly.size) {
                                val pus: MutableList<PolygonBarrierPointUnit> =
                                    tmpPb.poly
                                pus.removeAt(unit.index)
                                //重新排序
                                var index = 0
                                for (tmpPu in pus) {
                                    tmpPu.index = ((index++))
                                }
                                // A finished polygon left with fewer than three vertices is
                                // dropped, and every remaining polygon's vertices take its new
                                // list position as no. For example, deleting polygon 1 of 0,1,2
                                // renumbers polygon 2's vertices to 1.
                                if (pus.size < 3) {
                                    polygonBarrierPoints.removeAt(unit.no)
                                    //障碍物的层号重新排序
                                    var no = 0
                                    for (tmpTmpPb in polygonBarrierPoints) {
                                        for (tmpPu in tmpTmpPb.poly) {
                                            tmpPu.no = (no)
                                        }
                                        no++
                                    }
                                }
                                // unit was taken out of its list before renumbering, so its no and
                                // index still name the position the map must remove. The false
                                // flag marks a finished polygon.
                                mapFragment!!.removePolyonBarrierPointUnit(
                                    unit.no,
                                    unit.index,
                                    false
                                )
                            }
                        } else {
                            // Vertex of the polygon still being drawn. The true flag tells the map
                            // so. Falling below three vertices disables the confirm button,
                            // matching the minimum addPolyonBarrierPoint needs.
                            if (unit.index < curPolygonBarrierPoint.poly.size) {
                                val pus: MutableList<PolygonBarrierPointUnit> = curPolygonBarrierPoint.poly
                                pus.removeAt(unit.index)
                                //重新排序
                                var index = 0
                                for (tmpPu in pus) {
                                    tmpPu.index = ((index++))
                                }
                                mapFragment!!.removePolyonBarrierPointUnit(
                                    unit.no,
                                    unit.index,
                                    true
                                )
                                if (curPolygonBarrierPoint.poly.size < 3) {
                                    hideBarrierComfirmBtn()
                                }
                            }
                        }
                    } else if (curEditPoint is BarrierPoint) {
                        // indexOf returns -1 when the circle is not stored, so nothing is removed
                        // in that case.
                        val i: Int = mGroundItem.barrierPoints.indexOf(curEditPoint!!)
                        if (i >= 0) {
                            mGroundItem.barrierPoints.removeAt(i)
                            mapFragment!!.removeBarrierPoint(i)
                        }
                    }
                    checkShowClearBtn()
                }
                // The panel closes after every delete, including when nothing was selected.
                if (mRoutePointAdjustmentView2 != null) {
                    mRoutePointAdjustmentView2!!.hide()
                }
            }
        })
        //编辑界面隐藏后取消点的选中状态
        mRoutePointAdjustmentView2!!.setHideViewListener(
            object : RoutePointAdjustmentView2.HideViewListener {
                // Clears the selection highlight of whichever point was being edited and asks the
                // map to redraw its check state.
                override fun onHide() {
                    if (curEditPoint is BorderPoint) {
                        (curEditPoint as BorderPoint).setChecked(false)
                    } else if (curEditPoint is PolygonBarrierPointUnit) {
                        (curEditPoint as PolygonBarrierPointUnit).setChecked(false)
                    } else if (curEditPoint is BarrierPoint) {
                        (curEditPoint as BarrierPoint).setChecked(false)
                    }
                    if (mapFragment != null && curEditPoint != null) {
                        mapFragment!!.updatePointCheckState(curEditPoint!!)
                    }
                }
            })
        // On back, the user is asked whether to save only if isHasGround sees any point. Otherwise
        // the editor exits at once.
        val mod =
            attachActivity!!.getMod(MappingMod::class.java)
        if (mod != null) {
            mod.setMappingListener(object : MappingMod.MappingListener {
                override fun onBack(): Boolean {
                    if (isHasGround) {
                        showIsSaveGroundDialog()
                    } else {
                        exitMapping()
                    }
                    return false
                }
            })
        }
        //初始化清除按钮的状态
        showClearPointBtn()
        hideAddPointBtn()
        //初始化隐藏 输入点位
        hideInputPointBtn()
        // A resource flag decides whether the reference point option is offered at all.
        if (!BaseApp.context().getResources().getBoolean(R.bool.module_ability_referencePoint))
            hideAddReferencePoint()
    }


    /**
     * Supplies the location for a new point. Returning null makes every add*Agent method add
     * nothing.
     */
    protected abstract fun getPointLocation(): LatLong?

    @CallSuper
    fun addHelpPointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded)
            return
        }
        val pointLocation: LatLong? = getPointLocation()
        if (pointLocation != null) {
            val helpPoint: HelpPoint = HelpPoint.build(
                pointLocation.latitude,
                pointLocation.longitude,
                1
            )
            //添加辅助飞行中断点
            addBreakPoint(helpPoint)
        }
    }

    @CallSuper
    fun addHelpBackPointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded)
            return
        }
        val pointLocation: LatLong? = getPointLocation()
        if (pointLocation != null) {
            val backPoint: HelpPoint = HelpPoint.build(
                pointLocation.latitude,
                pointLocation.longitude,
                1
            )
            //添加返航点
            addBackPoint(backPoint)
        }
    }

    @CallSuper
    fun addReferencePointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded)
            return
        }
        val forLocation: LatLong? = getPointLocation()
        if (forLocation != null) {
            showReferencePointDialog(object : Runnable {
                override fun run() {
                    addReferencePoint(
                        ReferencePoint.build(
                            forLocation.latitude,
                            forLocation.longitude,
                            1
                        )
                    )
                }
            })
        }
    }

    /**
     * 选择添加边界点时
     */
    @CallSuper
    fun addBorderPointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded)
            return
        }
        val pointLocation: LatLong? = getPointLocation()
        if (pointLocation != null) {
            val borderPoint: BorderPoint = BorderPoint.build(
                pointLocation.latitude,
                pointLocation.longitude,
                1
            )
            //添加边界点
            addBorderPoint(borderPoint)
        }
    }

    /**
     * 添加障碍物
     */
    @CallSuper
    fun addBarrierPointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded)
            return
        }
        val pointLocation: LatLong = getPointLocation() ?: return
        if (curBarrierType == 0) {
            isCircleEditing = true
            //显示编辑点，默认半径为 20
            mRoutePointAdjustmentView2?.AddCircleBarrierPoint(
                (pointLocation.latitude),
                (pointLocation.longitude),
                20f
            )
        } else if (curBarrierType == 1) {
            isCircleEditing = false
            addPolyonBarrierPointUnit(
                PolygonBarrierPointUnit.build(
                    pointLocation.latitude,
                    pointLocation.longitude,
                    1
                )
            )
        } else {
            //选择障碍物类型
            showBarrierTypeDialog()
        }
    }

    /**
     * 保存前的检查
     */
    open fun save() {
        //未输入地块名称，提示
        if (TextUtils.isEmpty(mGroundItem.name)) {
            BaseApp.toastShort(R.string.please_input_ground_name)
            //弹出地块名称输入框
            showSaveGroundDialog(false)
        } else if (mGroundItem.name.length > 20) {
            BaseApp.toastShort(R.string.ground_name_limit)
        } else if (mGroundItem.borderPoints.size < 3) {
            //边界点数少于3
            BaseApp.toastShort(R.string.min_3_border_point)
        } else if (curPolygonBarrierPoint.poly.size > 0) {
            //障碍物多边形未完成编辑
            BaseApp.toastShort(R.string.barrier_edit_not_finish)
        } else {
            //边界点连线是否存在交叉
            val pts: LinkedList<Point> = LinkedList<Point>()
            for (p in mGroundItem.borderPoints) {
                val bla: LatLong = (p.latLngForMap)
                pts.add(Point(
                    MercatorProjection.longitudeToX(bla.longitude),
                    MercatorProjection.latitudeToY(bla.latitude)))
            }
            val simple: Boolean = OrderedListPolygon(pts).isSimple
            // Type-1 grounds skip the crossing check. Other types must form a simple polygon to be
            // committed.
            if (selectGroundType == 1 || simple) {
                //清空测量点
                mapFragment!!.clearZoneDistanceMarker()
                mapFragment!!.moveToPointList()
                mHandler.postDelayed({ commitGround(this@BaseAddLandView) }, 500L)
                return
            }
            BaseApp.toastShort(R.string.ground_side_no_cross)
        }
    }

    /**
     * Empties the map and every point collection, including the unfinished polygon, and disables
     * the polygon confirm button. The ground name and the clear button are left as they are.
     */
    fun clearAllPoint() {
        mapFragment!!.clearAll()
        mGroundItem.barrierPoints.clear()
        mGroundItem.polygonBarrierPoints.clear()
        curPolygonBarrierPoint.poly.clear()
        mGroundItem.borderPoints.clear()
        mGroundItem.referencePoint = null
        hideBarrierComfirmBtn()
    }

    /**
     * 清除操作
     */
    fun clear() {
        val dialog = NormalDialog(context)
        dialog.title(getString(R.string.tips)).content(getString(R.string.clear_zone_point))
            .btnText(getString(R.string.cancle), getString(R.string.confirm)).setOnBtnClickL(
            object : OnBtnClickL {
                override fun onBtnClick() {
                    dialog.dismiss()
                }
            },
            object : OnBtnClickL {
                override fun onBtnClick() {
                    clearAllPoint()
                    dialog.dismiss()
                }
            })
        dialog.show()
    }

    /**
     * 清除操作 边界
     */
    fun clearBorder() {
        val dialog = NormalDialog(context)
        dialog.title(getString(R.string.tips)).content(getString(R.string.clear_border_point))
            .btnText(getString(R.string.cancle), getString(R.string.confirm)).setOnBtnClickL(
            { dialog.dismiss() },
            object : OnBtnClickL {
                override fun onBtnClick() {
                    mapFragment!!.clearBorderPoints()
                    mGroundItem.borderPoints.clear()
                    hideClearPointBtn()
                    dialog.dismiss()
                    attachActivity!!.voicePromptView!!.addItemData(
                        resources.getString(R.string.clear_all_border_point),
                        3
                    )
                }
            })
        dialog.show()
    }

    /**
     * 清除操作 障碍物
     */
    fun clearBarrier() {
        val dialog = NormalDialog(context)
        dialog.title(getString(R.string.tips)).content(getString(R.string.clear_barrier_point))
            .btnText(getString(R.string.cancle), getString(R.string.confirm)).setOnBtnClickL(
            { dialog.dismiss() },
            { clearBarrierConfirm(this@BaseAddLandView, dialog) })
        dialog.show()
    }

    /**
     * 清除操作 基站
     */
    fun clearReference() {
        val dialog = NormalDialog(context)
        dialog.title(getString(R.string.tips)).content(getString(R.string.clear_reference_point))
            .btnText(getString(R.string.cancle), getString(R.string.confirm)).setOnBtnClickL(
            { dialog.dismiss() }, { clearReferenceConfirm(this@BaseAddLandView, dialog) })
        dialog.show()
    }

    /**
     * Shorthand for resources.getString, used by the dialogs.
     */
    fun getString(resId: Int): String {
        return resources.getString(resId)
    }

    /**
     * Type-2 grounds ignore marker taps. Each marker type selects its point and fills the panel in
     * its own mode. A break point is editable only outside help mode and while Global.is3D is
     * false, and its panel also receives mGroundItemNow.
     */
    fun onMapMarkerClick(iMarkerDelegate: MarkerInfo) {
        if (selectGroundType == 2) {
            return
        }
        val `object` = iMarkerDelegate.`object`
        if (`object` is BreakPoint && !Global.isHelpMode && !Global.is3D) {
            attachActivity!!.hideCompass()
            Global.isBreakMove = true
            isCircleEditing = false
            if (!mRoutePointAdjustmentView2!!.isShow) {
                mRoutePointAdjustmentView2!!.show()
            }
            mRoutePointAdjustmentView2!!.setEditBreakPointInfo(
                `object`.wgsLatLng.latitude,
                `object`.wgsLatLng.longitude,
                mGroundItemNow
            )

            curEditPoint = `object`
        } else if (`object` is BorderPoint) {
            attachActivity!!.hideCompass()
            isCircleEditing = false
            val borderPoint: BorderPoint = `object`
            borderPoint.setChecked(true)
            val type = borderPoint.type
            if (!mRoutePointAdjustmentView2!!.isShow) {
                mRoutePointAdjustmentView2!!.show()
            }
            // Type-1 border points open the panel with altitude, time and pump. Others open it
            // with coordinates only.
            if (type == 1) {
                //如果是3D编辑进来 传3d 界面
                val altitude: Float = borderPoint.alt
                val timeInMs: Int = borderPoint.timeInMs
                val isPump: Boolean = borderPoint.isPump

                mRoutePointAdjustmentView2!!.setEdit3DRoutePointInfo(
                    `object`.wgsLatLng.latitude,
                    `object`.wgsLatLng.longitude,
                    altitude.toDouble(), timeInMs, isPump
                )
            } else {
                mRoutePointAdjustmentView2!!.setEditRoutePointInfo(
                    `object`.wgsLatLng.latitude,
                    `object`.wgsLatLng.longitude,
                    false
                )
            }
            curEditPoint = `object`
            mapFragment!!.updatePointCheckState(`object`)
        } else if (`object` is PolygonBarrierPointUnit) {
            attachActivity!!.hideCompass()
            isCircleEditing = false
            if (!mRoutePointAdjustmentView2!!.isShow) {
                mRoutePointAdjustmentView2!!.show()
            }
            mRoutePointAdjustmentView2!!.setEditRoutePointInfo(
                `object`.wgsLatLng.latitude,
                `object`.wgsLatLng.longitude,
                true
            )
            curEditPoint = `object`
            `object`.setChecked(true)
            mapFragment!!.updatePointCheckState(`object`)
        } else if (`object` is BarrierPoint) {
            attachActivity!!.hideCompass()
            isCircleEditing = true
            if (!mRoutePointAdjustmentView2!!.isShow) {
                mRoutePointAdjustmentView2!!.show()
            }
            mRoutePointAdjustmentView2!!.setEditCircleObPointInfo(
                `object`.wgsLatLng.latitude,
                `object`.wgsLatLng.longitude,
                `object`.radius
            )
            curEditPoint = `object`
            `object`.setChecked(true)
            mapFragment!!.updatePointCheckState(`object`)
        }
    }

    /**
     * Tapping empty map closes the panel, which in turn fires onHide and unchecks the selected
     * point.
     */
    fun onMapClick(latLng: LatLong?) {
        if (mRoutePointAdjustmentView2!!.isShow) {
            mRoutePointAdjustmentView2!!.hide()
        }
    }

    /**
     * Only circle obstacles are handled. Any other overlay is ignored, yet the method still
     * reports the tap as handled by returning true.
     */
    fun onOverlayClick(iOverlayDelegate: PolygonInfo): Boolean {
        val barrier: BarrierPoint? = iOverlayDelegate.`object` as? BarrierPoint
        if (barrier != null) {
            isCircleEditing = true
            if (!mRoutePointAdjustmentView2!!.isShow) {
                mRoutePointAdjustmentView2!!.show()
            }
            mRoutePointAdjustmentView2!!.setEditCircleObPointInfo(
                barrier.wgsLatLng.latitude,
                barrier.wgsLatLng.longitude,
                barrier.radius
            )
            curEditPoint = barrier
            barrier.setChecked(true)
            mapFragment!!.updatePointCheckState(barrier)
        }
        return true
    }


    /**
     * Each drag is validated on a temporary copy at the marker's position. If the copy passes, the
     * stored point moves and its shapes are redrawn. If it fails, the marker is redrawn from the
     * stored point, which snaps it back. The panel is then refilled from the stored point either
     * way.
     */
    fun onMarkerDrag(marker: MarkerInfo) {
        //移动点的验证
        if (selectGroundType != 2) {
            val obj = marker.`object`
            if (obj is BorderPoint) {
                val point: BorderPoint = obj
                val n: BorderPoint =
                    BorderPoint.build(
                        point.wgsLatLng.latitude,
                        point.wgsLatLng.longitude,
                        1
                    )
                n.updateLatLngFromMap(marker.position)
                // The copy keeps the original's number, because BorderPoint.build would otherwise
                // leave the default number on it.
                n.no = point.no //防止no被重置

                // The index comes from the map's border list. The edge labels at idx and idx+1 are
                // redrawn, and type 1 redraws the 3D line instead of the zone outline.
                val idx: Int = mapFragment!!.zonePointList2.indexOf(obj)
                if (inspectBorderPoint(n)) {
                    obj.updateLatLngFromMap(marker.position)
                    if (selectGroundType != 1) {
                        mapFragment!!.drawZoneAndLineFromBorderMarkers()
                        mapFragment!!.drawZoneArea(true)
                        mapFragment!!.drawZoneEdgeDistance(idx, 0.5f, 0.5f)
                        mapFragment!!.drawZoneEdgeDistance(idx + 1, 0.5f, 0.5f)
                    } else {
                        mapFragment!!.draw3dLine()
                        mapFragment!!.drawZoneEdgeDistance(idx, 0.5f, 0.5f)
                        mapFragment!!.drawZoneEdgeDistance(idx + 1, 0.5f, 0.5f)
                        mapFragment!!.drawZoneArea(true)
                    }
                } else {
                    // Rejected move: point still holds its old coordinates, so redrawing it
                    // returns the marker to its last valid place.
                    mapFragment!!.updateBorderPoint(idx, point)
                }
                if (selectGroundType == 1) {
                    mRoutePointAdjustmentView2!!.setEdit3DRoutePointInfo(
                        obj.wgsLatLng.latitude,
                        obj.wgsLatLng.longitude, obj.alt.toDouble(), obj.timeInMs, obj.isPump
                    )
                } else {
                    mRoutePointAdjustmentView2!!.setEditRoutePointInfo(
                        obj.wgsLatLng.latitude,
                        obj.wgsLatLng.longitude, false
                    )
                }
            } else if (obj is PolygonBarrierPointUnit) {
                //重叠判定，拖动点位生成一个临时点
                val unit: PolygonBarrierPointUnit = obj
                val n: PolygonBarrierPointUnit = PolygonBarrierPointUnit.build(
                    unit.wgsLatLng.latitude,
                    unit.wgsLatLng.longitude, 1
                )
                //设置为临时点位
                n.updateLatLngFromMap(marker.position)
                n.setTag("" + obj.hashCode())
                if (checkPolygonBarrierPoint(n)) {
                    obj.updateLatLngFromMap(marker.position)
                    mapFragment!!.updatePolygonBarrierPointUnit(obj.no, obj.index, obj)
                    mapFragment!!.drawZoneAndLineForBarrier()
                } else {
                    mapFragment!!.updatePolygonBarrierPointUnit(obj.no, obj.index, obj)
                    mapFragment!!.drawZoneAndLineForBarrier()
                }

                mRoutePointAdjustmentView2!!.setEditRoutePointInfo(
                    obj.wgsLatLng.latitude,
                    obj.wgsLatLng.longitude, true
                )
            } else if (obj is BarrierPoint) {
                //重叠判定，拖动点位生成一个临时点
                val barrier: BarrierPoint = obj
                val n: BarrierPoint = BarrierPoint.build(
                    barrier.wgsLatLng.latitude,
                    barrier.wgsLatLng.longitude,
                    barrier.radius, 1
                )
                //设置为临时点位
                n.updateLatLngFromMap(marker.position)
                n.setTag("" + obj.hashCode())
                if (isRadiusValid(n)) {
                    obj.updateLatLngFromMap(marker.position)
                    mapFragment!!.updateBarrierPoint(
                        mGroundItem.barrierPoints.indexOf(obj),
                        obj
                    )
                } else {
                    mapFragment!!.updateBarrierPoint(
                        mGroundItem.barrierPoints.indexOf(obj),
                        obj
                    )
                }

                //拖动障碍物更新数值
                mRoutePointAdjustmentView2!!.setEditCircleObPointInfo(
                    obj.wgsLatLng.latitude,
                    obj.wgsLatLng.longitude, obj.radius
                )
            }
        }
    }


    /**
     * 地块信息的输入界面
     */
    fun showSaveGroundDialog(isSaveAsNewGround: Boolean) {
        saveGroundDialog = UniDialog(context, R.layout.view_ground_save)
        saveGroundDialog!!.setCanceledOnTouchOutside(true)
        saveGroundDialog!!.setCancelable(true)

        val etUserName: EditText = saveGroundDialog!!.findViewById(R.id.et_user_name) as EditText
        val etUserPhone: EditText =
            saveGroundDialog!!.findViewById(R.id.et_user_phone) as EditText
        val etBlockName: EditText =
            saveGroundDialog!!.findViewById(R.id.et_block_name) as EditText
        val etMargin: EditText = saveGroundDialog!!.findViewById(R.id.et_margin) as EditText
        val v_Margin: View = saveGroundDialog!!.findViewById<View>(R.id.v_margin)
        if (selectGroundType == 1) {
            etMargin.visibility = View.VISIBLE
            v_Margin.visibility = View.VISIBLE
        } else {
            etMargin.visibility = View.GONE
            v_Margin.visibility = View.GONE
        }

        val userInfo: UserInfo? = AppPrefs.getInstance().getLoginInfo()
        if (userInfo != null) {
            val nikename = userInfo.getNickname()
            val phoneNumber = userInfo.getPhone()

            if (StringUtil.isNotTrimBlank(nikename)) {
                etUserName.setText(nikename)
            }
            if (StringUtil.isNotTrimBlank(phoneNumber) && StringUtils.isPhone(phoneNumber)) {
                etUserPhone.setText(phoneNumber)
            }
        }

        saveGroundDialog!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener { v ->
            validateGroundInput(
                etUserName, etUserPhone, etBlockName, etMargin,
                this@BaseAddLandView, isSaveAsNewGround, v
            )
        }

        saveGroundDialog!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { v ->
            cancelSaveGroundDialog(
                this@BaseAddLandView,
                v
            )
        }

        saveGroundDialog!!.show()
    }

    /**
     * Dismissing and reshowing the open dialog lays it out again for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //重新显示保存界面以适配新的配置
        if (saveGroundDialog != null) {
            if (saveGroundDialog!!.isShowing) {
                saveGroundDialog!!.dismiss()
                saveGroundDialog!!.show()
            }
        }
    }


    /**
     * Help mode offers the break point option instead of the back point option, and exitMapping
     * then keeps the drawn points.
     */
    open fun onHelpMapLoaded() {
        Global.isHelpMode = true
        hideClearPointBtn()
        findViewById<View>(R.id.backPointRB).visibility = View.GONE
        findViewById<View>(R.id.breakPointRB).visibility = View.VISIBLE
        isBackMode = false
    }

    /**
     * Move mode makes the panel's onConfirm leave the editor, and also keeps the points on exit.
     */
    open fun onBreakMapLoaded() {
        Global.isMoveMode = true
    }

    /**
     * Back mode offers only the back point option and arms confirmBackPoint to send the point to
     * the flight controller.
     */
    open fun onBackMapLoaded() {
        Global.isHelpMode = true
        hideClearPointBtn()
        findViewById<View>(R.id.backPointRB).visibility = View.VISIBLE
        findViewById<View>(R.id.breakPointRB).visibility = View.GONE
        isBackMode = true
    }

    /**
     * A ground without a name opens the name dialog as soon as the base map is ready.
     */
    open fun onBaseMapLoaded() {
        if (TextUtils.isEmpty(mGroundItem.name)) {
            showSaveGroundDialog(false)
        }
        hideUnusedPointTypes()
        hideClearPointBtn()
    }

    /**
     * Maps the checked radio button to a code from 0 to 6: border, obstacle, reference, no-fly,
     * break, back, cancel. It returns -1 when none is checked, and also writes the code into
     * curAddPointType.
     */
    private fun getCurPointTypeChecked(): Int {
        val radioGroup: RadioGroup = (findViewById(R.id.pointTypeRG)) as RadioGroup
        val id: Int = radioGroup.getCheckedRadioButtonId()
        curAddPointType = -1
        if (id == (findViewById(R.id.borderPointRB) as RadioButton).id) {
            curAddPointType = 0
        } else if (id == (findViewById(R.id.barrierPointRB) as RadioButton).id) {
            curAddPointType = 1
        } else if (id == (findViewById(R.id.referencePointRB) as RadioButton).id) {
            curAddPointType = 2
        } else if (id == (findViewById(R.id.noflyPointRB) as RadioButton).id) {
            curAddPointType = 3
        } else if (id == (findViewById(R.id.breakPointRB) as RadioButton).id) {
            curAddPointType = 4
        } else if (id == (findViewById(R.id.backPointRB) as RadioButton).id) {
            curAddPointType = 5
        } else if (id == (findViewById(R.id.cancelPointRB) as RadioButton).id) {
            curAddPointType = 6
        }
        return curAddPointType
    }

    /**
     * Each branch re-reads the radio group through getCurPointTypeChecked. Code 3 toggles by the
     * button's label: when it already reads as "clear", the delete dialog opens instead of the add
     * dialog. Code 6 removes the help and back graphics and exits.
     */
    private fun addPointByType() {
        //添加边界点
        if (getCurPointTypeChecked() == 0) {
            curAddPointType = 0
            addBorderPointAgent()
            //添加障碍物
        } else if (getCurPointTypeChecked() == 1) {
            curAddPointType = 1
            addBarrierPointAgent()
            //添加基站
        } else if (getCurPointTypeChecked() == 2) {
            curAddPointType = 2
            addReferencePointAgent()
        } else if (getCurPointTypeChecked() == 3) {
            if ((findViewById(R.id.noflyPointRB) as RadioButton).text == BaseApp.getResString(R.string.nofly_point_btn_clear)) {
                showNoFlyDeleteDialog()
            } else {
                showNoFlyPointDialog()
            }
        }
        //辅助飞行中断点
        else if (getCurPointTypeChecked() == 4) {
            curAddPointType = 4
            addHelpPointAgent()
            //添加返航点
        } else if (getCurPointTypeChecked() == 5) {
            curAddPointType = 5
            addHelpBackPointAgent()
            //取消点
        } else if (getCurPointTypeChecked() == 6) {
            curAddPointType = 6
            mapFragment!!.clearHelpMap()
            mapFragment!!.clearBackMap()
            exitMapping()
        }
    }

    /**
     * Records the selected type and clears the checked state of that button, so the same option
     * can fire its listener again.
     */
    private fun syncPointTypeSelection() {
        val radioGroup: RadioGroup = (findViewById(R.id.pointTypeRG)) as RadioGroup
        val checkedRadioButtonId: Int = radioGroup.getCheckedRadioButtonId()
        if (checkedRadioButtonId == (findViewById(R.id.borderPointRB) as RadioButton).id) {
            (findViewById(R.id.borderPointRB) as RadioButton).setChecked(false)
            curAddPointType = 0
        } else if (checkedRadioButtonId == (findViewById(R.id.barrierPointRB) as RadioButton).id) {
            (findViewById(R.id.barrierPointRB) as RadioButton).setChecked(false)
            curAddPointType = 1
        } else if (checkedRadioButtonId == (findViewById(R.id.referencePointRB) as RadioButton).id) {
            (findViewById(R.id.referencePointRB) as RadioButton).setChecked(false)
            curAddPointType = 2
        } else if (checkedRadioButtonId == (findViewById(R.id.noflyPointRB) as RadioButton).id) {
            (findViewById(R.id.noflyPointRB) as RadioButton).setChecked(false)
            curAddPointType = 3
        } else if (checkedRadioButtonId == (findViewById(R.id.breakPointRB) as RadioButton).id) {
            (findViewById(R.id.breakPointRB) as RadioButton).setChecked(false)
            curAddPointType = 4

        } else if (checkedRadioButtonId == (findViewById(R.id.backPointRB) as RadioButton).id) {
            (findViewById(R.id.backPointRB) as RadioButton).setChecked(false)
            curAddPointType = 5
        } else if (checkedRadioButtonId == (findViewById(R.id.cancelPointRB) as RadioButton).id) {
            (findViewById(R.id.cancelPointRB) as RadioButton).setChecked(false)
            curAddPointType = 6
        }
        // Outside type 1, choosing any option other than obstacle, break, back or cancel restores
        // the obstacle button and hides the polygon panel. curBarrierType is left unchanged.
        if (selectGroundType != 1 && checkedRadioButtonId != (findViewById(R.id.barrierPointRB) as RadioButton).id && checkedRadioButtonId != (findViewById(
                R.id.breakPointRB
            ) as RadioButton).id && checkedRadioButtonId != (findViewById(
                R.id.backPointRB
            ) as RadioButton).id && checkedRadioButtonId != (findViewById(
                R.id.cancelPointRB
            ) as RadioButton).id
        ) {
            (findViewById(R.id.barrierPointRB) as RadioButton).visibility = View.VISIBLE
            (findViewById(R.id.mLlAddBarrier) as LinearLayout).visibility = View.GONE
            (findViewById(R.id.barrierPointRB) as RadioButton).setText(
                resources.getString(
                    R.string.barrier_point_btn
                )
            )
        }
    }

    fun showClearPointBtn() {
        val clearBtn = findViewById(R.id.clearPointTV) as TextView?
        if (clearBtn != null) {
            clearBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the button only when border, circle and polygon lists are all empty. Otherwise it
     * stays visible.
     */
    fun hideClearPointBtn() {
        val clearBtn = findViewById(R.id.clearPointTV) as TextView?
        if (clearBtn != null) {
            if (mGroundItem.borderPoints.size == 0 && mGroundItem.barrierPoints.size == 0 && mGroundItem.polygonBarrierPoints.size == 0) {
                clearBtn.visibility = View.GONE
            }
        }

    }

    fun showAddPointBtn() {
        val addPointTV = findViewById(R.id.addPointTV) as TextView?
        if (addPointTV != null) {
            addPointTV.visibility = View.VISIBLE
        }
    }

    fun showInputPointBtn() {
        val inputPointTV = findViewById(R.id.inputPointTV) as TextView?
        if (inputPointTV != null) {
            inputPointTV.visibility = View.VISIBLE
        }
    }

    fun hideInputPointBtn() {
        val inputPointTV = findViewById(R.id.inputPointTV) as TextView?
        if (inputPointTV != null) {
            inputPointTV.visibility = View.GONE
        }
    }

    fun hideAddPointBtn() {
        val addPointTV = findViewById(R.id.addPointTV) as TextView?
        if (addPointTV != null) {
            addPointTV.visibility = View.GONE
        }
    }


    /**
     * Greys out and disables the button that finishes the polygon obstacle.
     */
    open fun hideBarrierComfirmBtn() {
        val barrierPointTC = findViewById(R.id.barrierComfirmTV) as TextView
        barrierPointTC.setTextColor(resources.getColor(R.color.text_point_color))
        barrierPointTC.setBackgroundResource(R.drawable.bg_confirm_no_click)
        barrierPointTC.setEnabled(false)
    }

    /**
     * Enabled once the polygon under construction has at least three vertices.
     */
    fun showBarrierComfirmBtn() {
        val barrierPointTC = findViewById(R.id.barrierComfirmTV) as TextView
        barrierPointTC.setTextColor(resources.getColor(R.color.text_point_color))
        barrierPointTC.setBackgroundResource(R.drawable.bg_confirm)
        barrierPointTC.isEnabled = true
    }

    //障碍物类型：0 圆形，1 多边形，-1 未选择
    protected var curBarrierType: Int = -1
    /**
     * Vertices of the polygon obstacle still being drawn. Once confirmed it is moved into
     * polygonBarrierPoints and replaced by a fresh instance. save refuses to proceed while it is
     * non-empty.
     */
    var curPolygonBarrierPoint: PolygonBarrierPoint =
        PolygonBarrierPoint()//当前多边形障碍物
    /**
     * When true, an offline save overwrites a stored ground of the same name. The save button sets
     * it false, so a name clash there reopens the name dialog instead.
     */
    @JvmField
    var isCoverSave = true

    /**
     * Only adjusts the circle-editing flag for the current obstacle type. If no type is chosen
     * yet, the type dialog opens.
     */
    private fun onInputPointClick(owner: BaseAddLandView, view: View) {
        if (owner.curAddPointType == 0) {
            owner.isCircleEditing = false
        } else if (owner.curAddPointType == 1) {
            when (owner.curBarrierType) {
                0 -> owner.isCircleEditing = true
                1 -> owner.isCircleEditing = false
                else -> {
                    owner.showBarrierTypeDialog()
                }
            }
        }
    }

    /**
     * Picks one of two layouts by Global.isUIMain. Both must contain every view id this class
     * looks up.
     */
    private fun inflateLayout() {
        if (Global.isUIMain) {
            View.inflate(context, R.layout.view_base_add_land, this)
        } else {
            View.inflate(context, R.layout.view_base_add_land_new, this)
        }
    }

    /**
     * 地块类型为 1 时隐藏障碍物、参考点和禁飞区按钮
     */
    private fun hideUnusedPointTypes() {
        if (selectGroundType == 1) {
            if ((findViewById(R.id.barrierPointRB) as RadioButton).visibility == View.VISIBLE) {
                (findViewById(R.id.barrierPointRB) as RadioButton).visibility = View.GONE
            }

            if ((findViewById(R.id.referencePointRB) as RadioButton).visibility == View.VISIBLE) {
                (findViewById(R.id.referencePointRB) as RadioButton).visibility = View.GONE
            }
            if ((findViewById(R.id.noflyPointRB) as RadioButton).visibility == View.VISIBLE) {
                (findViewById(R.id.noflyPointRB) as RadioButton).visibility = View.GONE
            }
        }
    }

    /**
     * Order matters here. The type is read, the clear button refreshed, the confirm button
     * disabled and the selection synced. Only then is the confirm button re-enabled for an
     * obstacle polygon of three or more vertices. Choosing obstacle without the circle type set
     * opens the type dialog; any other choice adds a point at once.
     */
    private fun onPointTypeChanged(
        owner: BaseAddLandView,
        group: RadioGroup,
        checkedId: Int
    ) {
        owner.curAddPointType = owner.getCurPointTypeChecked()
        owner.checkShowClearBtn()
        owner.hideBarrierComfirmBtn()
        owner.syncPointTypeSelection()
        if (owner.curAddPointType == 1 && owner.curPolygonBarrierPoint.poly.size >= 3) {
            owner.showBarrierComfirmBtn()
        }

        val barrierButton = owner.findViewById<View>(R.id.barrierPointRB) as RadioButton
        if (checkedId == barrierButton.id && owner.curBarrierType != 0) {
            owner.showBarrierTypeDialog()
        } else {
            owner.addPointByType()

        }
    }

    /**
     * Only back mode sends a point. Otherwise the editor just exits, and a missing back point
     * returns without exiting.
     */
    private fun confirmBackPoint(owner: BaseAddLandView, v: View) {
        if (owner.isBackMode) {
            val backPoint: LatLong = owner.mapFragment!!.backPoint ?: return
            //发送给飞控的经纬度为 1e7 倍的整数
            val lat = (backPoint.latitude * 1e7).toInt()
            val lng = (backPoint.longitude * 1e7).toInt()
            // The multi-aircraft path goes through ClientManager for Global.fcid. The single path
            // uses VehicleApi on the connected drone. Either way the editor exits only on success,
            // and errors and timeouts leave it open without a message.
            if (Global.isMulti) {
                val clientManager: ClientManager = BaseApp.getInstance().clientManager
                clientManager
                    .setBackHelpPoint(Global.fcid, lat, lng, object : AbstractCommandListener() {
                        override fun onSuccess() {
                            owner.exitMapping()
                        }

                        override fun onError(executionError: Int) {}
                        override fun onTimeout() {}
                    })
            } else {
                VehicleApi.getApi(BaseApp.getInstance().drone)
                    .setBackHelpPoint(lat, lng, object : AbstractCommandListener() {
                        override fun onSuccess() {
                            owner.exitMapping()
                        }

                        override fun onError(executionError: Int) {}
                        override fun onTimeout() {}
                    })
            }
        } else {
            owner.exitMapping()
        }
    }

    /**
     * curBarrierType resets even if the polygon is rejected. With fewer than three vertices
     * nothing happens. A polygon with crossing sides shows a toast and stays under construction.
     */
    fun addPolyonBarrierPoint() {
        curBarrierType = -1
        if (curPolygonBarrierPoint.poly.size >= 3) {
            val pts = LinkedList<Point>()
            for (p in curPolygonBarrierPoint.poly) {
                val bla = p.latLngForMap
                pts.add(
                    Point(
                        MercatorProjection.longitudeToX(bla.longitude),
                        MercatorProjection.latitudeToY(bla.latitude)
                    )
                )
            }
            if (OrderedListPolygon(pts).isSimple) {
                mGroundItem.polygonBarrierPoints.add(curPolygonBarrierPoint)
                curPolygonBarrierPoint = PolygonBarrierPoint()
                attachActivity!!.voicePromptView!!.addItemData(resources.getString(R.string.add_polygon_barrier_rect),
                    3
                )
                saveGroundForRecovery()
                hideBarrierComfirmBtn()
                return
            }
            BaseApp.toastShort(R.string.barrier_side_no_cross)
        }
    }

    /**
     * After trying to finish the polygon, the single obstacle button and its default label come
     * back in place of the polygon panel.
     */
    private fun confirmPolygonBarrier(owner: BaseAddLandView, view: View) {
        owner.addPolyonBarrierPoint()
        (owner.findViewById(R.id.barrierPointRB) as RadioButton).setVisibility(View.VISIBLE)
        (owner.findViewById(R.id.mLlAddBarrier) as LinearLayout).setVisibility(View.GONE)
        (owner.findViewById(R.id.barrierPointRB) as RadioButton).setText(owner.resources.getString(R.string.barrier_point_btn))
    }

    private fun onAddPointClick(owner: BaseAddLandView, view: View) {
        owner.addPointByType()
    }

    /**
     * A save started from this button never overwrites a same-named offline ground.
     */
    private fun onSaveClick(owner: BaseAddLandView, view: View) {
        owner.isCoverSave = false
        //编辑地块，只需要保存地块
        if (owner.isEditGroundMode) {
            owner.showGroundSaveMode()
        } else {
            owner.save()
        }
    }


    private fun onClearPointClick(owner: BaseAddLandView, view: View) {
        owner.showClearPointDialog()
    }

    /**
     * Each row's tag stores its state, and the checkbox only mirrors it. Confirming opens a
     * separate confirmation dialog for every ticked category, so ticking all three opens three
     * dialogs.
     */
    private fun showClearPointDialog() {
        val dialog = UniDialog(context, R.layout.dialog_choose_clear_point_type)
        val layoutBoundary = dialog.findViewById(R.id.dialog_ll_boundary_point) as LinearLayout
        val layoutObstacle = dialog.findViewById(R.id.dialog_ll_obstacle_point) as LinearLayout
        val layoutReference = dialog.findViewById(R.id.dialog_ll_reference_point) as LinearLayout
        val boundaryCb = dialog.getViewById(R.id.cb_boundary) as CheckBox
        val obstacleCb = dialog.getViewById(R.id.cb_obstacle) as CheckBox
        val referenceCb = dialog.getViewById(R.id.cb_reference) as CheckBox
        //CheckBox 不能被手动选中，由所在的布局切换
        boundaryCb.isClickable = false
        obstacleCb.isClickable = false
        referenceCb.isClickable = false

        layoutBoundary.tag = "unchecked"
        layoutBoundary.setOnClickListener {
            if (layoutBoundary.tag == "unchecked") {
                layoutBoundary.tag = "checked"
                boundaryCb.isChecked = true
            } else {
                layoutBoundary.tag = "unchecked"
                boundaryCb.isChecked = false
            }
        }
        layoutObstacle.tag = "unchecked"
        layoutObstacle.setOnClickListener {
            if (layoutObstacle.tag == "unchecked") {
                layoutObstacle.tag = "checked"
                obstacleCb.isChecked = true
            } else {
                layoutObstacle.tag = "unchecked"
                obstacleCb.isChecked = false
            }
        }
        layoutReference.tag = "unchecked"
        layoutReference.setOnClickListener {
            if (layoutReference.tag == "unchecked") {
                layoutReference.tag = "checked"
                referenceCb.isChecked = true
            } else {
                layoutReference.tag = "unchecked"
                referenceCb.isChecked = false
            }
        }
        dialog.getViewById(R.id.dialog_tv_confirm).setOnClickListener {
            if (boundaryCb.isChecked) {
                clearBorder()
            }
            if (obstacleCb.isChecked) {
                clearBarrier()
            }
            if (referenceCb.isChecked) {
                clearReference()
            }
            dialog.dismiss()
        }
        dialog.getViewById(R.id.dialog_tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Routes like the save button but leaves isCoverSave unchanged, so an existing same-named
     * ground may be overwritten.
     */
    private fun onSaveGroundConfirmed(owner: BaseAddLandView, dialog: DialogInterface, which: Int) {
        if (owner.isEditGroundMode) {
            owner.showGroundSaveMode()

        } else {
            owner.save()
        }
    }

    /**
     * Leaves the editor and drops the stored recovery copy of the field.
     */
    private fun onNoSaveGround(owner: BaseAddLandView, dialog: DialogInterface, which: Int) {
        owner.exitMapping()
        AppPrefs.getInstance().saveGroundInfo(null)
    }

    private fun onNeutralCancel(dialog: DialogInterface, which: Int) {}
    fun showSaveOldGround() {}
    /**
     * Area is the border polygon's area minus its obstacles: each circle adds πr², so r = 10
     * contributes about 314.16, and each polygon adds its computed area. Type 1 takes
     * DataApi.cArea instead. The block then goes to GroundListComp, an offline copy is saved, and
     * the recovery copy is cleared.
     */
    private fun commitGround(owner: BaseAddLandView) {
        val pts = owner.mapFragment!!.zonePointList2
        val polyDraw = ArrayList<LatLong>()
        for (p in pts) {
            polyDraw.add(
                LatLong(
                p.wgsLatLng.latitude,
                p.wgsLatLng.longitude))
        }

        // The map's border list replaces the item's list, so the committed points are the ones
        // currently drawn.
        owner.mGroundItem.borderPoints = pts
        var barrierArea = 0.0

        val barriers = owner.mGroundItem.barrierPoints
        val barrierPolys = owner.mGroundItem.polygonBarrierPoints
        val barrierPolySize = barrierPolys.size
        for (bp in barriers) {
            barrierArea += Math.pow(bp.radius.toDouble(), 2.0) * Math.PI
        }
        if (barrierPolySize > 0) {
            // Each finished polygon's vertices go into their own list before computeArea is
            // called on it.
            for (ppbp in barrierPolys) {
                val pervBarrierPolysDraw = ArrayList<LatLong>()
                for (pbp in ppbp.poly) {
                    pervBarrierPolysDraw
                        .add(LatLong(pbp.wgsLatLng.latitude, pbp.wgsLatLng.longitude))
                }
                barrierArea += IMapUtils.computeArea(pervBarrierPolysDraw)
            }
        }
        val area: Double = if (owner.selectGroundType == 1) {
            DataApi.cArea.toDouble()
        } else {
            IMapUtils.computeArea(polyDraw) - barrierArea
        }
        val groundListComp: GroundListComp = owner.attachActivity!!.groundListComp!!
        groundListComp.addBlock(
            owner.mGroundItem, owner.isCoverSave, area, owner.selectGroundType
        )
        owner.saveOfflineGroundData(owner.mGroundItem, area)
        AppPrefs.getInstance().saveGroundInfo(null)
    }

    /**
     * A null item only hides the wait dialog. Names are matched exactly. With a match and
     * isCoverSave false, the name dialog reopens in save-as-new mode. With a match and isCoverSave
     * true, the stored record is updated under the item's blockid. Without a match, a new record
     * is inserted with the current time as its id.
     */
    open fun saveOfflineGroundData(groundItem: GroundItem?, area: Double) {

        if (groundItem == null) {
            attachActivity!!.hideWaitDialog()
            return
        }
        val groundDatas: List<OfflineGroundData> =
            BuildApi.getDbAPI().offlineGroundDataDao.loadAll()
        var hasSameName = false
        for (groundData in groundDatas) {
            if (groundData.getGroundName().compareTo(groundItem.name) == 0) {
                hasSameName = true
                break
            }
        }
        //代表有重名
        if (hasSameName) {
            //不允许覆盖
            if (!isCoverSave) {
                BaseApp.toast(R.string.offline_ground_same_name)
                showSaveGroundDialog(true)
                attachActivity!!.hideWaitDialog()
            } else {
                //已经有重名，替代掉原先离线地块
                groundItem.borderPoints = mapFragment!!.zonePointList2
                // Only fields marked with Gson's Expose annotation are written. The border
                // builder's exclusion strategy skips nothing, so the same filter applies to it.
                val gson: Gson =
                    GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

                val jsonObject = OfflineGroundData()
                jsonObject.groundId = groundItem.blockid
                jsonObject.groundName = groundItem.name
                val borderPoints = groundItem.borderPoints
                val builder = GsonBuilder()
                builder.setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean = false

                    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
                })
                jsonObject.borderPoints = builder.excludeFieldsWithoutExposeAnnotation()
                    .create().toJson(borderPoints)
                // Type 1 stores its margin as text in the referencePoint column instead of a
                // serialized reference point.
                if (selectGroundType == 1) {
                    jsonObject.referencePoint = "" + groundItem.margin
                } else {
                    jsonObject.referencePoint = gson.toJson(groundItem.referencePoint)
                }
                jsonObject.obstaclePoints = gson.toJson(groundItem.barrierPoints)
                jsonObject.polygenObstaclePoints = gson.toJson(groundItem.polygonBarrierPoints)
                jsonObject.type = groundItem.type
                // Area is truncated toward zero, so 1234.9 is stored as 1234.
                jsonObject.area = area.toInt()
                jsonObject.usetname = groundItem.username
                jsonObject.phone = groundItem.phone
                if (borderPoints != null && borderPoints.size > 0) {
                    val first: LatLong = borderPoints[0].latLngForMap
                    // The first border point is stored as "longitude,latitude".
                    jsonObject.firstpoint =
                        first.longitude.toString() + "," + first.latitude
                }

                BuildApi.getDbAPI().offlineGroundDataDao.update(jsonObject)

                attachActivity!!.hideWaitDialog()
                // Listeners are told to reload their ground lists before the editor decides
                // whether to exit, clear or offer to continue.
                EventBus.getDefault().post(RefreshPlotEvent())
                if (isFromTask) {
                    exitMapping()
                } else if (isEditGroundMode) {
                    clearAllPoint()
                    exitMapping()
                } else {
                    notifyContinueToMapping()

                }
            }
            return
        }
        //本地新建
        groundItem.borderPoints = mapFragment!!.zonePointList2
        // The current time in milliseconds serves as the new offline ground's id.
        val curTime = System.currentTimeMillis()
        val gson: Gson =
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val jsonObject = OfflineGroundData()
        if (selectGroundType == 1) {
            jsonObject.referencePoint = "" + groundItem.margin
        } else {
            jsonObject.referencePoint = gson.toJson(groundItem.referencePoint)
        }
        jsonObject.groundId = curTime
        jsonObject.groundName = groundItem.name
        val borderPoints = groundItem.borderPoints
        val builder = GsonBuilder()
        builder.setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean = false

            override fun shouldSkipClass(clazz: Class<*>): Boolean = false
        })
        jsonObject.borderPoints = builder.excludeFieldsWithoutExposeAnnotation()
            .create().toJson(borderPoints)
        jsonObject.obstaclePoints = gson.toJson(groundItem.barrierPoints)
        jsonObject.polygenObstaclePoints = gson.toJson(groundItem.polygonBarrierPoints)
        jsonObject.type = groundItem.type
        jsonObject.area = area.toInt()
        jsonObject.usetname = groundItem.username
        jsonObject.phone = groundItem.phone

        if (borderPoints != null && borderPoints.size > 0) {
            val first: LatLong = borderPoints[0].latLngForMap
            jsonObject.firstpoint = first.longitude.toString() + "," + first.latitude
        }
        BuildApi.getDbAPI().offlineGroundDataDao.insert(jsonObject)

        attachActivity!!.hideWaitDialog()
        EventBus.getDefault().post(RefreshPlotEvent())
        if (isFromTask) {
            exitMapping()
        } else if (isEditGroundMode) {
            clearAllPoint()
            exitMapping()
        } else {
            notifyContinueToMapping()

        }
    }

    /**
     * Continue clears every point and the name but keeps the editor open. No leaves the editor.
     * Outside touches are ignored, and the back key closes the dialog without either action.
     */
    fun notifyContinueToMapping() {

        if (continueMappingDialog == null) {
            val builder =
                AlertDialog.Builder(context)
            builder.setView(View.inflate(context, R.layout.dialog_continue_mapping, null))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.ground_continue,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        //继续，清除障碍点、参考点和边界点
                        mapFragment!!.clearBorderPoints()
                        mapFragment!!.clearBarrierPoints()
                        mapFragment!!.clearPolygonBarrierPoints()
                        mapFragment!!.clearReferencePoint()
                        mGroundItem.barrierPoints.clear()
                        mGroundItem.borderPoints.clear()
                        mGroundItem.polygonBarrierPoints.clear()
                        mGroundItem.referencePoint = null
                        curPolygonBarrierPoint.poly.clear()
                        hideBarrierComfirmBtn()
                        checkShowClearBtn()
                        //清空地块名称
                        mGroundItem.name = ""

                    }
                })
            builder.setNegativeButton(R.string.no,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        //不继续，关闭当前界面
                        exitMapping()
                    }
                })
            continueMappingDialog = builder.create()
            continueMappingDialog!!.setCanceledOnTouchOutside(false)
            continueMappingDialog!!.setOnCancelListener(null)
        }
        if (!continueMappingDialog!!.isShowing) {
            continueMappingDialog!!.show()
        }
    }

    /**
     * Points are cleared only outside help and move modes. Both flags are reset, this view is
     * unregistered from EventBus, and the host pops the mod.
     */
    open fun exitMapping() {
        if (!Global.isHelpMode && !Global.isMoveMode) {
            clearAllPoint()
        }
        Global.isHelpMode = false
        Global.isMoveMode = false
        EventBus.getDefault().unregister(this)
        attachActivity!!.popMod()
    }


    /**
     * Hides every field-editing option. If a break marker exists, it is opened in the panel by
     * replaying a tap on it.
     */
    fun hideHelpPoint() {
        (findViewById(R.id.breakPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.cancelPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.borderPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.barrierPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.mTvSave) as TextView).visibility = View.GONE
        (findViewById(R.id.clearPointTV) as TextView).visibility = View.GONE
        val breakMarker = mapFragment!!.breakMarker
        if (breakMarker != null) {
            onMapMarkerClick(breakMarker)
        }
    }

    /**
     * Offers only the break point and cancel options, with saving hidden.
     */
    fun showHelpPoint() {
        (findViewById(R.id.breakPointRB) as RadioButton).visibility = View.VISIBLE
        (findViewById(R.id.backPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.borderPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.barrierPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.mTvSave) as TextView).visibility = View.GONE
        (findViewById(R.id.cancelPointRB) as RadioButton).visibility = View.VISIBLE
    }

    /**
     * Offers only the back point and cancel options, with saving hidden.
     */
    fun showBackHelpPoint() {
        (findViewById(R.id.breakPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.backPointRB) as RadioButton).visibility = View.VISIBLE
        (findViewById(R.id.borderPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.barrierPointRB) as RadioButton).visibility = View.GONE
        (findViewById(R.id.mTvSave) as TextView).visibility = View.GONE
        (findViewById(R.id.cancelPointRB) as RadioButton).visibility = View.VISIBLE
    }

    /**
     * Shows the clear button if the current category has anything to clear. Codes other than 0, 1
     * and 2 leave the button as it is.
     */
    fun checkShowClearBtn() {
        if (curAddPointType == 0) {
            if (mGroundItem.borderPoints.size > 0) {
                showClearPointBtn()
            } else {
                hideClearPointBtn()
            }
        } else if (curAddPointType == 1) {
            if (mGroundItem.polygonBarrierPoints.size > 0 || curPolygonBarrierPoint.poly.size > 0 || mGroundItem.barrierPoints.size > 0) {
                showClearPointBtn()
            } else {
                hideClearPointBtn()
            }
        }
        //清除参考点信息
        else if (curAddPointType == 2) {
            if (mGroundItem.referencePoint != null) {
                showClearPointBtn()
            } else {
                hideClearPointBtn()
            }
        }
    }

    //边界点之间距离不能小于 1 米
    private fun inspectBorderPoint(unit: BorderPoint): Boolean {
        // Distances are measured between Mercator-projected points.
        for (p in mGroundItem.borderPoints) {
            if (unit != p && p.mercatorPointForMap.distanceTo(unit.getMercatorPointForMap()) < 1.0) {
                BaseApp.toastShort(R.string.border_points_limit)
                return false
            }
        }
        return true
    }

    private fun clearBarrierConfirm(owner: BaseAddLandView, alertDialog: NormalDialog) {
        owner.mapFragment!!.clearBarrierPoints()
        owner.mapFragment!!.clearPolygonBarrierPoints()
        owner.mGroundItem.barrierPoints.clear()
        owner.mGroundItem.polygonBarrierPoints.clear()
        owner.curPolygonBarrierPoint.poly.clear()
        owner.hideClearPointBtn()
        owner.hideBarrierComfirmBtn()
        alertDialog.dismiss()
        owner.attachActivity!!.voicePromptView!!.addItemData(
            owner.resources.getString(R.string.clear_all_polygon_barrier_point),
            3
        )
    }

    private fun clearReferenceConfirm(owner: BaseAddLandView, alertDialog: NormalDialog) {
        owner.mapFragment!!.clearReferencePoint()
        owner.mGroundItem.referencePoint = null
        owner.hideClearPointBtn()
        alertDialog.dismiss()
        owner.attachActivity!!.voicePromptView!!.addItemData(
            owner.resources.getString(R.string.clear_all_reference_point),
            3
        )
    }

    /**
     * Fields are trimmed, then checked in order: margin for type 1, contact name, phone present,
     * phone format, block name, block name of at most 10 characters. The first failure toasts and
     * returns with the dialog still open. Only full success stores the values and closes the
     * dialog.
     */
    private fun validateGroundInput(
        etUserName: EditText,
        etUserPhone: EditText,
        etBlockName: EditText,
        etMargin: EditText,
        owner: BaseAddLandView,
        isSaveAsNewGround: Boolean,
        v: View
    ) {
        val username =
            etUserName.text.toString().trim { it <= ' ' }
        val userPhone =
            etUserPhone.text.toString().trim { it <= ' ' }
        val blockName =
            etBlockName.text.toString().trim { it <= ' ' }
        val margin =
            etMargin.text.toString().trim { it <= ' ' }

        if (owner.selectGroundType == 1) {
            if (TextUtils.isEmpty(margin)) {
                BaseApp.toastShort(R.string.input_space)
                return
            } else {
                //间距限制在 2 到 20 之间
                if (margin.toFloat() < 2) {
                    owner.mGroundItem.margin = 2.0
                } else if (margin.toFloat() > 20) {
                    owner.mGroundItem.margin = 20.0
                } else {
                    owner.mGroundItem.margin = margin.toDouble()
                }

                DataApi.workSpace = owner.mGroundItem.margin.toFloat()

            }
        }

        if (TextUtils.isEmpty(username)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_name_empty))
            return
        }
        //用户手机号为空
        if (TextUtils.isEmpty(userPhone)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_phone_empty))
            return
        }
        //用户手机号不正确
        if (!StringUtils.isPhone(userPhone)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_phone_right))
            return
        }
        //地块名称为空
        if (TextUtils.isEmpty(blockName)) {
            BaseApp.toastShort(R.string.please_input_ground_name)
            return
        }
        //地块名称长度超过限制
        if (blockName.length > 10) {
            BaseApp.toastShort(R.string.ground_name_limit, 50, 0)
            return
        }
        owner.isSetSetUpGroundName = true
        owner.mGroundItem.name = blockName
        owner.mGroundItem.phone = userPhone
        owner.mGroundItem.username = username
        owner.saveGroundDialog!!.dismiss()

        // In save-as-new mode, a valid name continues straight into save.
        if (isSaveAsNewGround) {
            owner.save()
        }
    }

    private fun cancelSaveGroundDialog(owner: BaseAddLandView, v: View) {
        owner.saveGroundDialog!!.dismiss()
    }

    /**
     * Route context for break-point editing. addBreakPoint reads its route points and index range,
     * and the break point panel receives it.
     */
    @JvmField
    var mGroundItemNow: GroundItem = GroundItem()
    /**
     * Bound to the looper of the thread that builds the view. It runs the delayed commitGround and
     * the confirmed reference point addition.
     */
    @JvmField
    var mHandler: Handler = Handler()

    /**
     * Save, don't save (exit and clear recovery data) or cancel (do nothing).
     */
    fun showIsSaveGroundDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.is_save_ground)
        builder.setPositiveButton(R.string.save,
            { dialog, which -> onSaveGroundConfirmed(this@BaseAddLandView, dialog, which) })
        builder.setNegativeButton(R.string.no_save,
            { dialog, which -> onNoSaveGround(this@BaseAddLandView, dialog, which) })
        builder.setNeutralButton(R.string.cancel,
            { dialog, which -> onNeutralCancel(dialog, which) })
        builder.show()
    }

    /**
     * Passes the drone's connection state to setFccConnected, which subclasses override.
     */
    fun isFccConnected() {
        if (BaseApp.getInstance().drone.isConnected) {
            setFccConnected(true)
        } else {
            setFccConnected(false)
        }
    }

    open fun setFccConnected(connected: Boolean) {}

    /**
     * Must run before init. The ground type is pushed to the map here, so selectGroundType has to
     * be set first.
     */
    fun setNecessaryParams(executeTaskActivity: BaseModActivity?, mapFragment: FlightMapFragment) {
        attachActivity = executeTaskActivity
        this.mapFragment = mapFragment
        mapFragment.type = selectGroundType
    }

    /**
     * Validates a polygon vertex in Mercator space. A tag matching a stored vertex's hashCode
     * replaces that vertex, and any other point is appended to the polygon under construction. The
     * resulting polygon must be simple above two vertices and convex above three. The candidate's
     * nearest other vertex must be at least 2 away and its farthest at most 1000.
     */
    protected fun checkPolygonBarrierPoint(polygonBarrierUnit: PolygonBarrierPointUnit): Boolean {
        polygonBarrierUnit.getMercatorPointForMap()
        val tmpList: MutableList<OrderedListPolygon> =
            ArrayList<OrderedListPolygon>()
        var tmpDstPb: OrderedListPolygon =
            OrderedListPolygon()
        //被修改点所在的多边形的点
        var exceptPb: List<PolygonBarrierPointUnit> =
            ArrayList<PolygonBarrierPointUnit>()
        //修改点是否属于已有的某个多边形
        var sameGroup = false
        // The finished polygon that contains the replaced vertex becomes the target, and its
        // vertex list becomes the set used for the distance test.
        for (polygonBarrierPoint in mGroundItem.polygonBarrierPoints) {
            val polygon = OrderedListPolygon()
            var hasHit = false //检测到选中点

            for (tmpPu in polygonBarrierPoint.poly) {
                if (polygonBarrierUnit.tag == "" + tmpPu.hashCode()) {
                    polygon.addPoint(polygonBarrierUnit.mercatorPointForMap)
                    sameGroup = true
                    hasHit = true
                    continue
                }
                polygon.addPoint(tmpPu.mercatorPointForMap)
            }
            if (hasHit) {
                exceptPb = polygonBarrierPoint.poly
                tmpDstPb = polygon
                continue
            }
            tmpList.add(polygon)
        }

        if (sameGroup) {
            val tmpDstPb2 = OrderedListPolygon()
            for (tmpPu in curPolygonBarrierPoint.poly) {
                tmpDstPb2.addPoint(tmpPu.mercatorPointForMap)
            }
            if (tmpDstPb2.edges.size > 2) {
                tmpList.add(tmpDstPb2)
            }
        } else {
            // The vertex is not in a finished polygon, so the target is the polygon under
            // construction. The candidate replaces its tagged vertex there, or is appended when no
            // tag matches.
            exceptPb = curPolygonBarrierPoint.poly
            for (tmpPu in curPolygonBarrierPoint.poly) {
                //表示当前修改点位在正在编辑的多边形内
                if (polygonBarrierUnit.tag == "" + tmpPu.hashCode()) {
                    tmpDstPb.addPoint(polygonBarrierUnit.mercatorPointForMap)
                    sameGroup = true
                    continue
                }
                tmpDstPb.addPoint(tmpPu.mercatorPointForMap)
            }
            if (!sameGroup) {
                tmpDstPb.addPoint(polygonBarrierUnit.mercatorPointForMap)
            }
        }

        //多边形点位超过2个时不能交叉
        if (tmpDstPb.size() > 2 && !tmpDstPb.isSimple) {
            BaseApp.toastShort(R.string.barrier_cannot_here, 50, 0)
            return false
        }
        if (tmpDstPb.size() > 3 && !OrderedListPolygonHelper.isConvexPolygon(tmpDstPb)) {
            BaseApp.toastShort(R.string.only_convex)
            return false
        }

        ArrayList<PolygonBarrierPoint>(mGroundItem.polygonBarrierPoints).add(curPolygonBarrierPoint)

        //与其它点距离小于2或超过1000
        var nearest = -1.0
        var farest = -1.0
        // The vertex being replaced is skipped, so it never counts as its own neighbour. For
        // example, distances of 1.5 and 300 fail on the nearest one.
        for (tmpPu2 in exceptPb) {
            if (polygonBarrierUnit.tag != "" + tmpPu2.hashCode()) {
                val dist = tmpPu2.mercatorPointForMap.distanceTo(
                    polygonBarrierUnit.getMercatorPointForMap()
                )
                if (nearest == -1.0) {
                    nearest = dist
                }
                if (farest == -1.0) {
                    farest = dist
                }
                if (dist < nearest) {
                    nearest = dist
                }
                if (dist > farest) {
                    farest = dist
                }
            }
        }

        if (nearest >= 0.0 && nearest < 2.0) {
            BaseApp.toast(R.string.barrier_dis_limit, 50, 0)
            return false
        }
        if (farest > 1000.0) {
            BaseApp.toast(R.string.barrier_dis_limit, 50, 0)
            return false
        }

        // A final convexity test appends the candidate to the polygon under construction. On
        // failure it also clears the panel's change-position flag.
        val pts = LinkedList<Point>()
        for (p in curPolygonBarrierPoint.poly) {
            p.init()
            pts.add(p.mercatorPointForMap)
        }
        polygonBarrierUnit.init()
        pts.add(polygonBarrierUnit.getMercatorPointForMap())
        val opl: OrderedListPolygon =
            OrderedListPolygon(pts)
        if (pts.size > 3 && !OrderedListPolygonHelper.isConvexPolygon(opl)) {
            BaseApp.toastShort(R.string.only_convex)
            mRoutePointAdjustmentView2!!.isChangePosition = false
            return false
        }

        return true
    }

    //圆形障碍物半径须在 1 到 50 之间
    private fun isRadiusValid(bp: BarrierPoint?): Boolean {
        if (bp == null) {
            return false
        }
        val radius = bp.radius
        if (radius in 1.0f..50.0f) {
            return true
        }
        BaseApp.toast(R.string.barrier_radius_limit, 50, 0)
        return false
    }

    /**
     * 选择圆形和多边形障碍物的对话框
     */
    private fun showBarrierTypeDialog() {
        val uniDialog = UniDialog(context, R.layout.dialog_choose_barrier_type)
        uniDialog.getViewById(R.id.dialog_ll_polygon_barrier_point)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    curBarrierType = 1
                    uniDialog.dismiss()
                    (findViewById(R.id.barrierPointRB) as RadioButton).setVisibility(View.GONE)
                    (findViewById(R.id.mLlAddBarrier) as LinearLayout).setVisibility(View.VISIBLE)
                }
            })
        uniDialog.getViewById(R.id.dialog_ll_circle_barrier_point)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    curBarrierType = 0
                    uniDialog.dismiss()
                    (findViewById(R.id.barrierPointRB) as RadioButton).setText(
                        resources.getString(R.string.rbi)
                )
                }
            })
        uniDialog.getViewById(R.id.dialog_tv_confirm_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    curBarrierType = -1
                    uniDialog.dismiss()
                }
            })
        uniDialog.show()
    }

    /**
     * The runnable is posted to mHandler rather than run inside the click handler, so it runs
     * after the dialog dismisses.
     */
    private fun showReferencePointDialog(runnable: Runnable) {
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setContent(BaseApp.getResString(R.string.confirm_reference_point))
        confirmDialog.setTitle(BaseApp.getResString(R.string.add_reference_point))
        confirmDialog.setCancelBtnText(resources.getString(R.string.cancel))
        confirmDialog.setOkBtnText(BaseApp.getResString(R.string.confirm)).setOkBtnListener {
            mHandler.post(runnable)
            confirmDialog.dismiss()
        }
        confirmDialog.setCancelBtnListener { confirmDialog.dismiss() }
        confirmDialog.setOnCancelListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    /**
     * The no-fly button is passed to the map. addPointByType decides between add and delete by
     * comparing this button's label.
     */
    private fun showNoFlyPointDialog() {
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setContent(BaseApp.getResString(R.string.confirm_nofly_point))
        confirmDialog.setTitle(BaseApp.getResString(R.string.add_nofly_point))
        confirmDialog.setCancelBtnText(resources.getString(R.string.cancel))
        confirmDialog.setOkBtnText(BaseApp.getResString(R.string.confirm)).setOkBtnListener {
            confirmDialog.dismiss()
            mapFragment!!.saveNoFlyZone(findViewById<RadioButton>(R.id.noflyPointRB))
        }
        confirmDialog.setCancelBtnListener { confirmDialog.dismiss() }
        confirmDialog.setOnCancelListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    private fun showNoFlyDeleteDialog() {
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setContent(BaseApp.getResString(R.string.confirm_nofly_delete_point))
        confirmDialog.setTitle(BaseApp.getResString(R.string.delete_nofly_point))
        confirmDialog.setCancelBtnText(resources.getString(R.string.cancel))
        confirmDialog.setOkBtnText(BaseApp.getResString(R.string.confirm)).setOkBtnListener {
            confirmDialog.dismiss()
            mapFragment!!.clearNoFlyZone(findViewById<RadioButton>(R.id.noflyPointRB))
        }
        confirmDialog.setCancelBtnListener { confirmDialog.dismiss() }
        confirmDialog.setOnCancelListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    /**
     * 添加基站
     */
    fun addReferencePoint(referencePoint: ReferencePoint?) {
        if (referencePoint != null) {
            mGroundItem.referencePoint = referencePoint
            mapFragment!!.addReferencePoint(referencePoint)
            attachActivity!!.voicePromptView!!.addItemData(
                resources.getString(R.string.add_reference_point_btn),
                3
            )
        }

        checkShowClearBtn()
    }

    /**
     * 添加边界点
     */
    fun addBorderPoint(borderPoint: BorderPoint?) {
        if (selectGroundType != 0 && selectGroundType != 2) {
            if (mGroundItem.borderPoints.size >= 150) { //最多限制
                BaseApp.toastShort(R.string.max_150_border_point)
                return
            }
        } else if (mGroundItem.borderPoints.size >= 128) {
            BaseApp.toastShort(R.string.max_64_border_point)
            return
        }
        if (borderPoint != null) {
            for (p in mGroundItem.borderPoints) {
                if (p.mercatorPointForMap.distanceTo(borderPoint.getMercatorPointForMap()) < 1.0) {
                    BaseApp.toastShort(R.string.border_points_limit)
                    return
                }
            }
            borderPoint.no = (mGroundItem.borderPoints.size + 1)
            // Type 0 points get type 0. Types 1 and 2 copy the ground type and need an altitude
            // taken from the airborne drone.
            if (selectGroundType != 1 && selectGroundType != 2) {
                borderPoint.type = (0)
            } else {
                if (selectGroundType == 1) {
                    borderPoint.type = (1)
                } else {
                    borderPoint.type = (2)
                }

                //须在飞行中且 GPS 状态为 5 时，用飞机高度作为点的高度
                if (Global.isMulti) {
                    val clientManager: ClientManager = BaseApp.getInstance().getClientManager()
                    val data = clientManager.mapData.get(Global.fcid)
                    val isFlying: Boolean = data!!.isFlying
                    val gpsState: Int = data.gps_state.toInt()
                    if (!isFlying || gpsState != 5) {
                        BaseApp.toastShort(R.string.add_info)
                        return
                    }
                    val relativeAlt: Float = data.relative_alt
                    val data1 = clientManager.mapData.get(Global.fcid)
                    val home_alt: Float? = data1?.home_alt
                    if (relativeAlt == 0f) {
                        BaseApp.toastShort(R.string.add_info_2)
                        return
                    }
                    borderPoint.alt = relativeAlt + home_alt!!
                } else {
                    val drone: Drone = BaseApp.getInstance().getDrone()
                    val droneStatus: DroneStatus = drone
                        .getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus
                    val taskStatus: TaskStatus = drone
                        .getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS") as TaskStatus
                    val state: State = drone
                        .getAttribute("com.raltatix.services.android.lib.attribute.STATE") as State
                    val gpsState = droneStatus.gpsStatus.toInt()
                    if (!state.isFlying || gpsState != 5) {
                        BaseApp.toastShort(R.string.add_info)
                        return
                    }
                    val altitude = drone
                        .getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE") as Altitude
                    val gps_alt: Float = taskStatus.home_alt
                    val drone_alt = altitude.altitude.toFloat()
                    if (drone_alt == 0f) {
                        BaseApp.toastShort(R.string.add_info_2)
                        return
                    }
                    borderPoint.alt = drone_alt + gps_alt
                }
            }
            // The point is stored before it is drawn. Type 1 uses the 3D marker, and the field is
            // then saved for recovery.
            mGroundItem.borderPoints.add(borderPoint)
            if (selectGroundType == 1) {
                mapFragment!!.add3dBorderPoint(borderPoint, true)
            } else {
                mapFragment!!.addBorderPoint(borderPoint)
            }
            attachActivity!!.voicePromptView!!.addItemData(
                resources.getString(R.string.border_point_success),
                3
            )
            saveGroundForRecovery()
        }

        checkShowClearBtn()
    }

    //保存当前地块信息，用于恢复
    private fun saveGroundForRecovery() {
        // Contact details come from the login info when available, the map's border list replaces
        // the item's list, and the editable flag is copied from Global. commitGround and
        // onNoSaveGround clear this copy.
        val userInfo: UserInfo? = AppPrefs.getInstance().getLoginInfo()
        if (userInfo != null) {
            val nickname = userInfo.getNickname()
            val phone = userInfo.getPhone()
            if (StringUtil.isNotTrimBlank(nickname)) {
                mGroundItem.username = nickname
            }
            if (StringUtil.isNotTrimBlank(phone) && StringUtils.isPhone(phone)) {
                mGroundItem.phone = phone
            }
        }
        mGroundItem.borderPoints = mapFragment!!.zonePointList2
        mGroundItem.setEditable(Global.isEditable)
        AppPrefs.getInstance().saveGroundInfo(mGroundItem)
    }

    /**
     * 添加返航点
     */
    fun addBackPoint(
        helpPoint: HelpPoint
    ) {
        mapFragment!!.addBackPoint(helpPoint)

        mapFragment!!.drawBackLine(helpPoint.latLngForMap)
        (findViewById(R.id.mTvConfirm) as TextView).setVisibility(View.VISIBLE)
    }

    /**
     * 添加辅助飞行的中断点
     */
    fun addBreakPoint(
        helpPoint: HelpPoint
    ) {
        var list = mGroundItemNow.routePoints
        if (list != null) {
            val size = list.size
            val start = mGroundItemNow.startIndex
            val end = mGroundItemNow.endIndex
            if (start >= 0 && end >= start && end < size) {
                list = ArrayList(list.subList(start, end + 1))
            }
            if (size > 0) {
                val latLngForMap: LatLong = (list[0] as WayPoint).latLngForMap
                mapFragment!!.addHelpPoint(helpPoint)
                mapFragment!!.drawHelpLine(helpPoint.latLngForMap, latLngForMap, mGroundItemNow)
            }
        }
        (findViewById(R.id.mTvConfirm) as TextView).setVisibility(View.VISIBLE)
    }

    /**
     * Circles and finished polygons share one cap of 30. Adding a circle resets the obstacle type
     * and label, so the next obstacle asks for a type again.
     */
    fun addBarrierPoint(barrierPoint: BarrierPoint?) {
        if (mGroundItem.polygonBarrierPoints.size + mGroundItem.barrierPoints.size >= 30) { //最多限制
            BaseApp.toastShort(R.string.max_5_barrier_point)
            return
        }
        if (barrierPoint != null) {
            mapFragment!!.addBarrierPoint(barrierPoint)
            mGroundItem.barrierPoints.add(barrierPoint)
            curBarrierType = -1
            (findViewById(R.id.barrierPointRB) as RadioButton).setText(
                BaseApp.getResString(
                    R.string.barrier_point_btn
                )
            )
            attachActivity!!.voicePromptView!!.addItemData(
                resources.getString(R.string.add_circular_barrier_point),
                3
            )
        }
        checkShowClearBtn()
    }

    /**
     * Limits are 30 vertices per polygon and 30 obstacles in total. A point with exactly the same
     * coordinates as any stored vertex is refused, and checkPolygonBarrierPoint must pass. no is
     * the count of finished polygons and index is the position in the current one.
     */
    fun addPolyonBarrierPointUnit(polygonBarrierPointUnit: PolygonBarrierPointUnit?) {
        if (curPolygonBarrierPoint.poly.size >= 30) { //最多限制
            BaseApp.toastShort(R.string.max_4_point)
            return
        }
        val pts = LinkedList<Point>()
        for (p in curPolygonBarrierPoint.poly) {
            p.init()
            pts.add(p.mercatorPointForMap)
        }
        polygonBarrierPointUnit!!.init()
        pts.add(polygonBarrierPointUnit.mercatorPointForMap)
        val opl: OrderedListPolygon = OrderedListPolygon(pts)
        if (pts.size > 3 && !OrderedListPolygonHelper.isConvexPolygon(opl)) {
            BaseApp.toastShort(R.string.only_convex)
        } else if (mGroundItem.polygonBarrierPoints.size + mGroundItem.barrierPoints.size >= 30) {
            BaseApp.toastShort(R.string.max_5_barrier_point)
        } else {
            //不能与已有的点重合
            for (pbp in mGroundItem.polygonBarrierPoints) {
                for (pbpu in pbp.poly) {
                    if (pbpu.wgsLatLng.longitude == polygonBarrierPointUnit.wgsLatLng.longitude && pbpu.wgsLatLng.latitude == polygonBarrierPointUnit.wgsLatLng.latitude) {
                        BaseApp.toastShort(R.string.point_has_added)
                        return
                    }
                }
            }
            for (pbpu in curPolygonBarrierPoint.poly) {
                if (pbpu.wgsLatLng.longitude == polygonBarrierPointUnit.wgsLatLng.longitude && pbpu.wgsLatLng.latitude == polygonBarrierPointUnit.wgsLatLng.latitude) {
                    BaseApp.toastShort(R.string.point_has_added)
                    return
                }
            }

            if (checkPolygonBarrierPoint(polygonBarrierPointUnit)) {
                polygonBarrierPointUnit.no = mGroundItem.polygonBarrierPoints.size

                polygonBarrierPointUnit.index = curPolygonBarrierPoint.poly.size

                curPolygonBarrierPoint.poly.add(polygonBarrierPointUnit)

                mapFragment!!.addPolygonBarrierPointUnit(polygonBarrierPointUnit)
                attachActivity!!.voicePromptView!!.addItemData(
                    resources.getString(R.string.add_polygon_barrier_point),
                    3
                )
                saveGroundForRecovery()
                if (curPolygonBarrierPoint.poly.size >= 3) {
                    showBarrierComfirmBtn()
                }

                checkShowClearBtn()
            }
        }
    }

    /**
     * Subclass hook used instead of save while isEditGroundMode is true.
     */
    open fun showGroundSaveMode() {
    }

    protected open fun needReferencePoint(): Boolean {
        return false
    }


    /**
     * True once any border point, obstacle or reference point exists. The back handler uses it to
     * decide whether to ask about saving.
     */
    val isHasGround: Boolean
        get() = mGroundItem.borderPoints.size > 0 || mGroundItem.barrierPoints.size > 0 || mGroundItem.polygonBarrierPoints.size > 0 || mGroundItem.referencePoint != null

    open fun setGroundItem(groundItem: GroundItem) {
    }

    protected fun hideAddReferencePoint() {
        (findViewById(R.id.referencePointRB) as RadioButton).setVisibility(View.GONE)
    }

    protected fun showAddReferencePoint() {
        (findViewById(R.id.referencePointRB) as RadioButton).setVisibility(View.VISIBLE)
    }
}
