/*
 * Provides a slide-in side panel for nudging a single map point with a four-region steering wheel.
 * It works in one of four modes chosen by the set… methods: a plain 2D point, a circular obstacle
 * with a radius, a 3D point with altitude, hover time and pump, or a break point slid along a
 * route segment. The latitude and longitude text views hold the current coordinate, and the wheel
 * handler, the confirm button and isModeify all read that text back and parse it. Each wheel press
 * computes a new position or radius and reports it at once through InputPointViewListener. Outside
 * break mode, confirm then sends the final value followed by onConfirm. A set… method must run
 * before show, so that the mode flags, the original coordinate snapshot and the visible panels
 * match the point being edited.
 */
package com.calmevel.android.k3a.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.map.geotransport.IMapUtils
import com.calmevel.android.k3a.map.geotransport.WayPoint
import com.calmevel.android.k3a.math.MathUtils
import com.calmevel.android.k3a.utils.DensityUtil
import com.calmevel.android.k3a.utils.InputTools
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.raltatix.services.android.lib.coordinate.LatLong
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

/**
 * Implements View.OnClickListener itself, so the confirm, delete and attribute buttons share
 * onClick; every constructor inflates the layout and leaves the panel hidden.
 */
class RoutePointAdjustmentView : LinearLayout, View.OnClickListener {
    /**
     * True while editing a circular obstacle; the radius radio button then decides whether wheel
     * presses move the point or resize it.
     */
    var isCircleObPoint: Boolean = false
    /**
     * 是否正在设置航点分段
     */
    var isBreakPoint =false


    //当前选中航点开始断点的航点集合
    private var groundItem: GroundItem =GroundItem()

//    当前获取的航点距离上一个航点的距离（加减走航点）
    private var pointOffset=0.0

    /**
     * Coordinate snapshot taken when a set… method runs. It is parsed back from the formatted text
     * views so it matches what isModeify later reads; -200 marks an empty view.
     */
    private var originalLat = 0.0
    private var originalLon = 0.0
    /**
     * Last accepted radius. Radius presses within 2–50, confirm after clamping and the circle set…
     * methods update it, and isModeify compares it against the text.
     */
    private var currentRadius = 0f
    /**
     * Hover time, altitude and pump flag of a 3D point; setEdit3DRoutePointInfo seeds them, only
     * the attribute dialog changes them, and confirm resends them in 3D mode.
     */
    var timeValue: Int = 0
    var altValue: Double = 0.0
    var isPump: Boolean = false

    /**
     * Selects the confirm path: true sends onEdit3D with the stored attributes, false parses the
     * radius text and sends onEdit.
     */
    private var editing3D: Boolean = false

    /**
     * 移动步距,用于控制航点移动加减距离的步距
     */
    private val moveStep = 0.5
    /**
     * Amount added to or removed from pointOffset on each break-mode press, while moveStep feeds
     * the displayed move distances.
     */
    private val pointStep = 0.5
    /**
     * Neither flag is assigned in this class. While true, they let wheel presses write the new
     * coordinate, distance label or radius back into the views.
     */
    var isChangePosition = true
    var isChangeRadius = true
    /**
     * Sign of the displayed move distances: the labels show only an absolute value, so these flags
     * carry the sign into the next getLatMoveSparing or getLonMoveSparing call.
     */
    var isMoveRight = true
    var isMoveUp = true

    /**
     * Callbacks to the map owner. Wheel presses and the edit paths dereference the listener with
     * !!, so it must be set before they run; delete and onConfirm accept a null listener.
     */
    interface InputPointViewListener {
//        新增航点
        fun onAdd(iLatLng: LatLong?, tag: Float)
        /**
         * Receives every 2D preview and every final position; the radius argument is currentRadius
         * or a stepped radius.
         */
        fun onEdit(iLatLng: LatLong?, radius: Float)
        /**
         * Called from the attribute dialog and from confirm in 3D mode.
         */
        fun onEdit3D(latLng: LatLong?, time: Int, alt: Double, isPump: Boolean)
        fun onConfirm()
        fun onDelete()
    }

    /**
     * Notified at the start of hide, before the slide-out animation begins.
     */
    interface HideViewListener {
        fun onHide()
    }

    var inputPointViewListener: InputPointViewListener? = null
    var mHideViewListener : HideViewListener ?=null

    fun setHideViewListener(hideViewListener: HideViewListener?) {
        mHideViewListener = hideViewListener
    }

    fun setInPointViewListener(inputPointViewListener: InputPointViewListener?) {
        this.inputPointViewListener = inputPointViewListener
    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * 控件初始化
     */
    private fun initView() {
        // The layout must be inflated first, because setupViews and bindClickListeners look up its
        // children by id; the panel stays GONE until show.
        inflate(context, R.layout.view_route_point_adjustment, this)
        setupViews()
        bindClickListeners()
        visibility = GONE
    }

    private fun setupViews() {
        val mSteeringWheel: CircleSteeringWheelView = findViewById(R.id.mSteeringWheel)
        mSteeringWheel.setBackGroundSelectColor(Color.parseColor("#2687EE0A"))
        mSteeringWheel.setBackGroundUnSelectColor(resources.getColor(R.color.white))
        mSteeringWheel.setShowCenterIcon(false)
        // Wheel regions 1 to 4 go to handleSteeringRegion; any other value falls through its empty
        // else branch.
        mSteeringWheel.setOnTouchRegionalListener { region -> this.handleSteeringRegion(region) }
        // This is checked before the radio group listener is attached, so the initial selection
        // does not run onObstacleTypeChanged.
        findViewById<RadioButton>(R.id.mRbRadius).isChecked = true
        val obstaclePointTypeGroup: RadioGroup = findViewById(R.id.mRgObstaclePointType)
        obstaclePointTypeGroup.setOnCheckedChangeListener { group, checkedId ->
            this.onObstacleTypeChanged(group, checkedId)
        }
    }

    /**
     * Handles one wheel press: 1 and 2 move up and down, 3 and 4 move left and right. Break mode
     * and circle-radius mode override that mapping.
     */
    private fun handleSteeringRegion(region: Int) {
        when (region) {
            1 -> {
//                判断是否是断点设置
                if (isBreakPoint) {
                    // The offset grows by 0.5 before the attempt and is rolled back below if no
                    // point can be produced, so presses past the segment end do not keep
                    // accumulating it.
                    pointOffset+=pointStep
                    groundItem.routePoints?.let {
                        val mRoutePoints = it
                        val routePointsSize = mRoutePoints.size
                        val route_beginmd_index = groundItem.startIndex
                        val route_endmd_index = groundItem.endIndex
                        val mis_nav_index = groundItem.mis_nav_index
                        // Uses the inclusive startIndex..endIndex window when it fits inside the
                        // list, otherwise the whole route. Example: 10 points with start 2 and end
                        // 6 give a 5-point copy of indexes 2 through 6.
                        val realimd_route_points = if (route_beginmd_index >= 0 && route_beginmd_index <= route_endmd_index && route_endmd_index < routePointsSize) {
                            ArrayList(mRoutePoints.subList(route_beginmd_index, route_endmd_index + 1))
                        } else {
                            mRoutePoints
                        }
                        // mis_nav_index is treated as the one-based end of the segment: with
                        // mis_nav_index 3, the segment runs from element 1 to element 2 of the
                        // window. Values below 2 or beyond the window size produce no edit.
                        val onEdit = if (mis_nav_index > 1 && mis_nav_index <= realimd_route_points.size) {
                            val pbefor = realimd_route_points[mis_nav_index - 2] as WayPoint
                            val pafter = realimd_route_points[mis_nav_index - 1] as WayPoint
                            val wgsLatLng_first = pbefor.wgsLatLng
                            val wgsLatLng_last = pafter.wgsLatLng
                            // Break mode never rewrites the coordinate text views, so every press
                            // starts from the same coordinate and only the accumulated pointOffset
                            // changes the result. The !! requires a valid coordinate in those
                            // views.
                            val currentLatLng = toLatLong(getLatValue(), getLonValue())!!
                            // A null result undoes this press's offset and suppresses the
                            // callback.
                            MathUtils.getBreakPoint_unit(wgsLatLng_first, wgsLatLng_last, currentLatLng,pointOffset)?:run {
                                pointOffset-=pointStep
                                null
                            }
                        } else null
                        onEdit?.let {
                            inputPointViewListener!!.onEdit(it, currentRadius)
                        }
                    }
                } else {
                    // In circle mode with radius selected, up and down presses are ignored; only
                    // left and right change the radius.
                    if (isCircleObPoint) {
                        if (findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                            return
                        }
                    }
                    // Computes the new signed vertical distance from the displayed one before the
                    // label is overwritten.
                    val distance = getLatMoveSparing(0)
                    val oldLatlng = getLatLngFromTextView()
                    // Passes the displayed coordinate, the 0.5 step and direction 0.0; only the
                    // latitude of the result is used, and the longitude is kept from the text
                    // view.
                    val newLatlng = IMapUtils.convertDistanceToLogLat(oldLatlng, 0.5, 0.0)
                    // The listener receives the new position even when isChangePosition is false.
                    // In that case the views keep the old coordinate, and the next press starts
                    // from it again.
                    inputPointViewListener!!.onEdit(toLatLong(newLatlng.latitude, getLonValue()), currentRadius)
                    if (isChangePosition) {
                        if (distance >= 0) {
                            isMoveUp = true
                            findViewById<TextView>(R.id.mTvMoveUpDown).text = resources.getString(R.string.move_up)
                        } else {
                            isMoveUp = false
                            findViewById<TextView>(R.id.mTvMoveUpDown).text = resources.getString(R.string.move_down)
                        }
                        Locale.setDefault(Locale.US)
                        val boundaryFormat = DecimalFormat("0.0000000")
                        // The label shows the magnitude while isMoveUp keeps the sign; for
                        // example, -1.0 shows as 1.0 with the move-down label.
                        findViewById<TextView>(R.id.mTvMoveUpDownDistance).text = "" + Math.abs(distance)
                        findViewById<TextView>(R.id.mTvLat).text = boundaryFormat.format(newLatlng.latitude)
                    }
                }
            }
            2 -> {
//                判断是否是断点设置
                if (isBreakPoint) {
                    // Mirror of region 1: the offset steps back by 0.5 and is restored if no point
                    // results.
                    pointOffset-=pointStep
                    groundItem.routePoints?.let {
                        val mRoutePoints = it
                        val routePointsSize = mRoutePoints.size
                        val route_beginmd_index = groundItem.startIndex
                        val route_endmd_index = groundItem.endIndex
                        val mis_nav_index = groundItem.mis_nav_index
                        val realimd_route_points = if (route_beginmd_index >= 0 && route_endmd_index >= route_beginmd_index && route_endmd_index < routePointsSize) {
                            ArrayList(mRoutePoints.subList(route_beginmd_index, route_endmd_index + 1))
                        } else {
                            mRoutePoints
                        }
                        // As in the up step, mis_nav_index may be at most the list size.
                        val onEdit = if (mis_nav_index > 1 && mis_nav_index <= realimd_route_points.size) {
                            val pbefor = realimd_route_points[mis_nav_index - 2] as WayPoint
                            val pafter = realimd_route_points[mis_nav_index - 1] as WayPoint
                            val wgsLatLng_first = pbefor.wgsLatLng
                            val wgsLatLng_last = pafter.wgsLatLng
                            val currentLatlng = toLatLong(getLatValue(), getLonValue())!!
                            MathUtils.getBreakPoint_unit(wgsLatLng_first, wgsLatLng_last, currentLatlng,pointOffset)?:run {
                                pointOffset+=pointStep
                                null
                            }
                        } else null

//                        当已断点到开头处，不再执行修改路径
                        onEdit?.let {
                            inputPointViewListener!!.onEdit(it, currentRadius)
                        }
                    }


                } else {
                    if (isCircleObPoint) {
                        if (findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                            return
                        }
                    }
                    // Direction 180 subtracts 0.5 from the signed distance; for example, a
                    // displayed upward 0.5 becomes 0.0, which counts as upward again.
                    val distance = getLatMoveSparing(180)
                    val oldLatlng = getLatLngFromTextView()
                    // Same step as region 1 but with direction 180.0; only the latitude is taken.
                    val newLatlng = IMapUtils.convertDistanceToLogLat(oldLatlng, 0.5, 180.0)
                    inputPointViewListener!!.onEdit(toLatLong(newLatlng.latitude, getLonValue()), currentRadius)
                    if (isChangePosition) {
                        if (distance >= 0) {
                            isMoveUp = true
                            findViewById<TextView>(R.id.mTvMoveUpDown).text = resources.getString(R.string.move_up)
                        } else {
                            isMoveUp = false
                            findViewById<TextView>(R.id.mTvMoveUpDown).text = resources.getString(R.string.move_down)
                        }
                        Locale.setDefault(Locale.US)
                        val boundaryFormat = DecimalFormat("0.0000000")
                        findViewById<TextView>(R.id.mTvMoveUpDownDistance).text = "" + Math.abs(distance)
                        findViewById<TextView>(R.id.mTvLat).text = boundaryFormat.format(newLatlng.latitude)
                    }
                }
            }
            // Left press, ignored in break mode. In circle mode with radius selected, it grows the
            // radius by 0.5 instead of moving the point.
            3 -> if (!isBreakPoint) {
                if (isCircleObPoint) {
                    if (findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                        // Example: radius text 5.0 gives 5.5 here.
                        val radius = adjustRadius(270)
                        // The stepped radius is reported before isChangeRadius and the 2–50 range
                        // are checked.
                        inputPointViewListener!!.onEdit(getLatLngFromTextView(), radius)
                        if (!isChangeRadius) {
                            return
                        }
                        // Values outside 2–50 are rejected with a toast and leave currentRadius
                        // and the text unchanged; for example, 2.0 minus 0.5 gives 1.5, which is
                        // refused.
                        if (radius < 2 || radius > 50) {
                            BaseApp.toastShort(R.string.barrier_radius_limit)
                            return
                        }
                        currentRadius = radius
                        // Writes the radius in Float form, such as 5.5, then moves the cursor to
                        // the end of the text.
                        findViewById<EditText>(R.id.mEtRadius).setText("" + currentRadius)
                        val editext = findViewById<EditText>(R.id.mEtRadius)
                        editext.setSelection(editext.length())
                        return
                    }
                }
                // Direction 270 subtracts 0.5 from the signed horizontal distance; starting from 0
                // with isMoveRight true, the result is -0.5 and the label switches to move left.
                val distance = getLonMoveSparing(270)
                // Only the longitude of the result is used; the latitude comes from the text view.
                val newLatlng = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), 0.5, 270.0)
                inputPointViewListener!!.onEdit(toLatLong(getLatValue(), newLatlng.longitude), currentRadius)
                if (isChangePosition) {
                    if (distance >= 0) {
                        isMoveRight = true
                        findViewById<TextView>(R.id.mTvMoveLeftRight).text = resources.getString(R.string.move_right)
                    } else {
                        isMoveRight = false
                        findViewById<TextView>(R.id.mTvMoveLeftRight).text = resources.getString(R.string.move_left)
                    }
                    Locale.setDefault(Locale.US)
                    val boundaryFormat = DecimalFormat("0.0000000")
                    findViewById<TextView>(R.id.mTvMoveLeftRightDistance).text = "" + Math.abs(distance)
                    findViewById<TextView>(R.id.mTvLon).text = boundaryFormat.format(newLatlng.longitude)
                }
            }
            // Right press: mirror of region 3 with direction 90. It shrinks the radius in
            // circle-radius mode and otherwise adds 0.5 to the horizontal distance.
            4 -> if (!isBreakPoint) {
                if (isCircleObPoint) {
                    if (findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                        // Example: radius text 5.0 gives 4.5 here.
                        val radius = adjustRadius(90)
                        inputPointViewListener!!.onEdit(getLatLngFromTextView(), radius)
                        if (!isChangeRadius) {
                            return
                        }
                        if (radius < 2 || radius > 50) {
                            BaseApp.toastShort(R.string.barrier_radius_limit)
                            return
                        }
                        currentRadius = radius
                        findViewById<EditText>(R.id.mEtRadius).setText("" + currentRadius)
                        val editext = findViewById<EditText>(R.id.mEtRadius)
                        editext.setSelection(editext.length())
                        return
                    }
                }
                val distance = getLonMoveSparing(90)
                val newLatlng = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), 0.5, 90.0)
                inputPointViewListener!!.onEdit(toLatLong(getLatValue(), newLatlng.longitude), currentRadius)
                if (isChangePosition) {
                    if (distance >= 0) {
                        isMoveRight = true
                        findViewById<TextView>(R.id.mTvMoveLeftRight).text = resources.getString(R.string.move_right)
                    } else {
                        isMoveRight = false
                        findViewById<TextView>(R.id.mTvMoveLeftRight).text = resources.getString(R.string.move_left)
                    }
                    Locale.setDefault(Locale.US)
                    val boundaryFormat = DecimalFormat("0.0000000")
                    findViewById<TextView>(R.id.mTvMoveLeftRightDistance).text = "" + Math.abs(distance)
                    findViewById<TextView>(R.id.mTvLon).text = boundaryFormat.format(newLatlng.longitude)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 初始化点击事件
     */
    private fun bindClickListeners() {
        // All three buttons route to onClick, which dispatches by view id.
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvDelete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_point_set).setOnClickListener(this)
    }

    /**
     * Opens a non-cancelable dialog prefilled with the current pump flag, the altitude to two
     * decimals and the hover time; only its confirm path can change these values.
     */
    private fun showAttributeDialog() {
        val attributeDialog = UniDialog(context, R.layout.view_set_point_attribute)
        attributeDialog.setCanceledOnTouchOutside(false)
        attributeDialog.setCancelable(false)
        val pump = attributeDialog.findViewById<ToggleButton>(R.id.tb_pump)
        val altitude = attributeDialog.findViewById<EditText>(R.id.et_alt)
        val time = attributeDialog.findViewById<EditText>(R.id.et_hang_time)
        val btn_confirm = attributeDialog.findViewById<TextView>(R.id.dialog_tv_confirm)
        val btn_cancel = attributeDialog.findViewById<TextView>(R.id.dialog_tv_cancel)
        pump.isChecked = this.isPump
        val alt = String.format(Locale.US, "%.2f", this.altValue)
        altitude.setText(alt)
        time.setText(timeValue.toString())

        btn_cancel.setOnClickListener { v: View -> dismissDialog(attributeDialog, v) }
        // Cancel only dismisses the dialog; confirm validates the input and may keep the dialog
        // open.
        btn_confirm.setOnClickListener { v: View -> onAttributeConfirm(altitude, time, this, pump, attributeDialog, v) }
        attributeDialog.show()
    }

    /**
     * Position shows the coordinate panel and hides the radius panel, and radius does the reverse;
     * handleSteeringRegion reads the same radio button to choose between moving and resizing.
     */
    private fun onObstacleTypeChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.mRbPosition -> {
                findViewById<RelativeLayout>(R.id.mRlLocal).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.mLlRadius).visibility = GONE
                findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(true)
            }
            R.id.mRbRadius -> {
                findViewById<RelativeLayout>(R.id.mRlLocal).visibility = GONE
                findViewById<LinearLayout>(R.id.mLlRadius).visibility = VISIBLE
                findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(false)
            }
            else -> {
            }
        }
    }

    private fun dismissDialog(dialog: UniDialog, v: View?) {
        dialog.dismiss()
    }

    /**
     * Validates the dialog fields, stores them and reports them through onEdit3D. Any failed check
     * shows a toast and leaves the dialog open with nothing stored.
     */
    private fun onAttributeConfirm(altitude: EditText, time: EditText, relativeLayout: View, pump: ToggleButton,
                                   dialog: UniDialog, v: View?) {
        val altString = altitude.text.trim().toString()
        val timeString = time.text.trim().toString()
        // Time is checked for blank before altitude, and both checks show the same message.
        if (StringUtil.isTrimBlank(timeString)) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        if (StringUtil.isTrimBlank(altString)) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        val altitude: Double = altString.toDouble()
        // Altitude must lie within -200 to 1000 inclusive; for example, 1000 passes and 1000.5
        // fails.
        if (altitude < -200 || altitude > 1000) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        val timeHang: Int = timeString.toInt()
        // Hover time must lie within 0 to 60 inclusive.
        if (timeHang < 0 || timeHang > 60) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        this.timeValue = timeHang
        this.altValue = altitude
        this.isPump = pump.isChecked

        //设置三维航点调用
        inputPointViewListener!!.onEdit3D(this.getLatLngFromTextView(), timeHang, altitude, this.isPump)
        // The dialog is dismissed only after every check has passed and the listener has been
        // called.
        dialog.dismiss()
    }

    /**
     * 显示view
     */
    fun show() {
        // Visibility is set first so the slide is visible. The panel's offset moves from one
        // screen width to the screen width minus 180dp, leaving a 180dp strip in view when its
        // layout position is at the left edge.
        isShow = true
        visibility = VISIBLE
        val animator = ObjectAnimator.ofFloat(this, "translationX", OSUtil.getScreenWidth().toFloat(), (OSUtil.getScreenWidth() - DensityUtil.dip2px(context, 180f)).toFloat())
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    var isShow = false

    /**
     * 隐藏view
     */
    fun hide() {
        // isShow turns false and the hide listener runs at once, while visibility becomes GONE
        // only when the slide-out animation ends.
        isShow = false
        mHideViewListener?.onHide()
        // Hides the soft keyboard, which the radius field may have opened.
        InputTools.HideKeyboard(this)
        val animator = ObjectAnimator.ofFloat(this, "translationX", (OSUtil.getScreenWidth() - DensityUtil.dip2px(context, 180f)).toFloat(), OSUtil.getScreenWidth().toFloat())
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // Only onAnimationEnd acts, so the view becomes GONE after the slide completes,
                // not during it.
                visibility = GONE
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

    /**
     * Prepares a plain 2D point: the coordinate panel is shown, the radius panel and type selector
     * are hidden, and both special modes are cleared. isBarrierPoint only picks the title.
     */
    fun setEditRoutePointInfo(lat: Double, lon: Double, isBarrierPoint: Boolean) {
        editing3D = false
        findViewById<LinearLayout>(R.id.llSetPoint).visibility = GONE
        findViewById<RelativeLayout>(R.id.mRlLocal).visibility = VISIBLE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = GONE
        findViewById<LinearLayout>(R.id.mLlRadius).visibility = GONE
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        // Clears the displayed move distances for the new point.
        resetMoveLabels()
        Locale.setDefault(Locale.US)
        val boundaryFormat = DecimalFormat("0.0000000")
        // -200 means no value, so that coordinate keeps whatever text the view already holds.
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = boundaryFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = boundaryFormat.format(lon)
        }
        val tvlat = findViewById<TextView>(R.id.mTvLat)
        // The originals are parsed from the formatted text rather than taken from the arguments,
        // so they match exactly what isModeify reads later; an empty view yields -200.
        val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
        originalLat = latString.toDouble()
        val tvlon = findViewById<TextView>(R.id.mTvLon)
        val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
        originalLon = lonString.toDouble()

        isCircleObPoint = false
        isBreakPoint = false
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(true)
        if (isBarrierPoint) {
            findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.obstacle_point_adjustment)
        } else {
            findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.boundary_point_adjustment)
        }
    }

    /**
     * Prepares a circular obstacle with the radius selector checked, so the wheel starts in resize
     * mode and the coordinate panel stays hidden.
     */
    fun setEditCircleObPointInfo(lat: Double, lon: Double, radius: Float) {
        editing3D = false
        findViewById<LinearLayout>(R.id.llSetPoint).visibility = GONE
        findViewById<RelativeLayout>(R.id.mRlLocal).visibility = GONE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mLlRadius).visibility = VISIBLE
        findViewById<RadioButton>(R.id.mRbRadius).isChecked = true
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        resetMoveLabels()
        Locale.setDefault(Locale.US)
        val boundaryFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = boundaryFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = boundaryFormat.format(lon)
        }
        findViewById<LinearLayout>(R.id.mLlRadius).visibility = VISIBLE
        // The radius is shown in Float form, for example 3.0 for 3f.
        findViewById<EditText>(R.id.mEtRadius).setText("" + radius)
        val tvlat = findViewById<TextView>(R.id.mTvLat)
        val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
        originalLat = latString.toDouble()
        val tvlon = findViewById<TextView>(R.id.mTvLon)
        val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
        originalLon = lonString.toDouble()
        // currentRadius matches the shown text, so isModeify reports no radius change until the
        // radius is edited.
        currentRadius = radius
        isCircleObPoint = true
        isBreakPoint = false
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(false)
        findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.obstacle_point_adjustment)
    }

    /**
     * Enters break-point mode with a fresh zero offset and the given route window; the delete icon
     * is hidden and the wheel uses its break icon.
     */
    fun setEditBreakPointInfo(lat: Double, lon: Double, groundItem: GroundItem) {
        // Resetting here makes each new break point start from the coordinate passed in rather
        // than from the previous offset.
        pointOffset=0.0
        this.groundItem=groundItem
        findViewById<LinearLayout>(R.id.llSetPoint).visibility = GONE
        findViewById<RelativeLayout>(R.id.mRlLocal).visibility = GONE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = GONE//LinearLayout
        findViewById<LinearLayout>(R.id.mLlRadius).visibility = GONE //linearlayout
        findViewById<ImageView>(R.id.mIvDelete).visibility = GONE
        resetMoveLabels()
        Locale.setDefault(Locale.US)
        val boundaryFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = boundaryFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = boundaryFormat.format(lon)
        }
        val tvlat = findViewById<TextView>(R.id.mTvLat)
        val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
        originalLat = latString.toDouble()
        val tvlon = findViewById<TextView>(R.id.mTvLon)
        val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
        originalLon = lonString.toDouble()

        isCircleObPoint = false
        // editing3D is left unchanged; it has no effect while isBreakPoint is set, because confirm
        // skips both edit callbacks.
        isBreakPoint = true
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isBreakDefIcon(true)
        findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.break_point_adjustment)
    }

    /**
     * Prepares a 3D point: the attributes are stored first so the dialog opens with them, the
     * attribute row and coordinate panel are shown, and confirm is switched to onEdit3D.
     */
    fun setEdit3DRoutePointInfo(lat: Double, lon: Double, alt: Double, time: Int, isPump: Boolean) {
        altValue = alt
        timeValue = time
        this.isPump = isPump
        editing3D = true
        findViewById<LinearLayout>(R.id.llSetPoint).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.mRlLocal).visibility = View.VISIBLE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mLlRadius).visibility = View.GONE
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        resetMoveLabels()
        Locale.setDefault(Locale.US)
        val boundaryFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = boundaryFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = boundaryFormat.format(lon)
        }
        val tvlat = findViewById<TextView>(R.id.mTvLat)
        val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
        originalLat = latString.toDouble()
        val tvlon = findViewById<TextView>(R.id.mTvLon)
        val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
        originalLon = lonString.toDouble()
        isCircleObPoint = false
        isBreakPoint = false
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(true)
        findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.boundary_point_adjustment)
    }

    /**
     * Sets up a new circular obstacle like setEditCircleObPointInfo, and also reports it through
     * onAdd with the coordinate from the views and a tag of 3f; this requires a listener.
     */
    fun AddCircleBarrierPoint(lat: Double, lon: Double, radius: Float) {
        editing3D = false
        findViewById<LinearLayout>(R.id.llSetPoint).visibility = GONE
        findViewById<RelativeLayout>(R.id.mRlLocal).visibility = GONE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mLlRadius).visibility = VISIBLE
        findViewById<RadioButton>(R.id.mRbRadius).isChecked = true
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        resetMoveLabels()
        Locale.setDefault(Locale.US)
        val boundaryFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = boundaryFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = boundaryFormat.format(lon)
        }
        findViewById<LinearLayout>(R.id.mLlRadius).visibility = VISIBLE
        findViewById<EditText>(R.id.mEtRadius).setText("" + radius)
        val tvlat = findViewById<TextView>(R.id.mTvLat)
        val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
        originalLat = latString.toDouble()
        val tvlon = findViewById<TextView>(R.id.mTvLon)
        val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
        originalLon = lonString.toDouble()
        currentRadius = radius
        isCircleObPoint = true
        isBreakPoint = false
        // Called after the text views hold the new coordinate, so getLatLngFromTextView returns
        // it; null is passed if either coordinate is -200 or out of range.
        inputPointViewListener!!.onAdd(getLatLngFromTextView(), 3f)
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(false)
        findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.obstacle_point_adjustment)
    }

    /**
     * Delete and attribute behave the same in every mode, while confirm depends on isBreakPoint
     * and editing3D.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvDelete -> inputPointViewListener?.onDelete()
            R.id.tv_point_set -> showAttributeDialog()
            R.id.mTvConfirm -> {
                // In break mode each press has already reported its position, so confirm only
                // sends onConfirm.
                if (!isBreakPoint) {
                    if (!editing3D) {
                        // The radius text is read in every 2D mode; empty text or a lone dot
                        // leaves currentRadius as it was.
                        val radiusStr = findViewById<EditText>(R.id.mEtRadius).text.toString()
                        if (radiusStr != "" && radiusStr != ".") {
                            currentRadius = radiusStr.toFloat()
                            // Below 2, the radius is set to 2 and shown, and confirm stops without
                            // onEdit or onConfirm; for example, 1.5 becomes 2.0 and a second press
                            // is needed.
                            if (currentRadius < 2) {
                                currentRadius = 2f
                                findViewById<EditText>(R.id.mEtRadius).setText(currentRadius.toString())
                                BaseApp.toastShort(R.string.barrier_radius_limit)
                                return
                            }
                            // Above 50, the radius is clamped and confirm continues; for example,
                            // 60 is sent as 50.0.
                            if (currentRadius > 50) {
                                currentRadius = 50f
                                findViewById<EditText>(R.id.mEtRadius).setText(currentRadius.toString())
                                BaseApp.toastShort(R.string.barrier_radius_limit)
                            }
                            findViewById<EditText>(R.id.mEtRadius).setSelection(findViewById<EditText>(R.id.mEtRadius).length())
                        }
                        //设置二维航点
                        inputPointViewListener!!.onEdit(this.getLatLngFromTextView(), currentRadius)
                    } else {
                        //设置三维航点调用
                        inputPointViewListener!!.onEdit3D(this.getLatLngFromTextView(), this.timeValue, this.altValue, this.isPump)
                    }
                }
                // Reached in every mode unless the low-radius branch returned early.
                inputPointViewListener?.onConfirm()
            }
            else -> {
            }
        }
    }

    /**
     * isMoveUp and isMoveRight are not reset; with a zero distance their sign makes no difference
     * to the next step, since 0 and -0 plus 0.5 both give 0.5.
     */
    private fun resetMoveLabels() {
        findViewById<TextView>(R.id.mTvMoveUpDown).text = resources.getString(R.string.move_up)
        findViewById<TextView>(R.id.mTvMoveLeftRight).text = context.getString(R.string.move_right)
        findViewById<TextView>(R.id.mTvMoveUpDownDistance).text = "0"
        findViewById<TextView>(R.id.mTvMoveLeftRightDistance).text = "0"
    }

    /**
     * Returns null silently for the -200 sentinel, and with a toast for a latitude outside -90..90
     * or a longitude outside -180..180.
     */
    private fun toLatLong(lat: Double, lon: Double): LatLong? {
        if (lat == -200.0 || lon == -200.0) {
            return null
        }
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            BaseApp.toastShort(R.string.latlon_limit)
            return null
        }
        return LatLong(lat, lon)
    }

    /**
     * Applies the same checks as toLatLong to the parsed text views; for example, text 91.0 gives
     * a toast and null.
     */
    private fun getLatLngFromTextView(): LatLong? {
        val tvlat = findViewById<TextView>(R.id.mTvLat)
        val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
        val lat = latString.toDouble()
        val tvlon = findViewById<TextView>(R.id.mTvLon)
        val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
        val lon = lonString.toDouble()
        if (lat == -200.0 || lon == -200.0) {
            return null
        }
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            BaseApp.toastShort(R.string.latlon_limit)
            return null
        }
        return LatLong(lat, lon)
    }

    private fun getLatValue(): Double {
        val tvlat = findViewById<TextView>(R.id.mTvLat)
        val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
        return latString.toDouble()
    }

    private fun getLonValue(): Double {
        val tvlon = findViewById<TextView>(R.id.mTvLon)
        val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
        return lonString.toDouble()
    }

    /**
     * Returns the new signed vertical distance after one step: the displayed magnitude takes its
     * sign from isMoveUp, then direction 0 adds and 180 subtracts moveStep. Other directions give
     * 0.0.
     */
    fun getLatMoveSparing(moveDir: Int): Double {
        val upDownTv = findViewById<TextView>(R.id.mTvMoveUpDownDistance)
        val latSpas = if (!TextUtils.isEmpty(upDownTv.text)) upDownTv.text.toString().trim { it <= ' ' } else "0"
        val latSpare = latSpas.toDouble()
        var distance = 0.0
        distance = if (isMoveUp) {
            latSpare
        } else {
            -latSpare
        }

        // Building the BigDecimal from the decimal string keeps results exact, so shown 1.5 with
        // isMoveUp false becomes -1.5 and moving up gives exactly -1.0. BigDecimal(0.5) is exact
        // because 0.5 is a binary fraction.
        val b1 = BigDecimal(distance.toString())
        val b2 = BigDecimal(moveStep)
        return when (moveDir) {
            0 -> {//上
                b1.add(b2).toDouble()
            }
            180 -> {//下
                b1.subtract(b2).toDouble()
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * Horizontal counterpart: isMoveRight gives the sign, 90 adds and 270 subtracts 0.5; for
     * example, shown 0.5 with isMoveRight true and direction 270 gives 0.0.
     */
    fun getLonMoveSparing(moveDir: Int): Double {
        val latDistanceTv = findViewById<TextView>(R.id.mTvMoveLeftRightDistance)
        val lonSpas = if (!TextUtils.isEmpty(latDistanceTv.text)) latDistanceTv.text.toString().trim { it <= ' ' } else "0"
        val lonSpare = lonSpas.toDouble()
        var distance = 0.0
        distance = if (isMoveRight) {
            lonSpare
        } else {
            -lonSpare
        }
        val b1 = BigDecimal(distance.toString())
        val b2 = BigDecimal(moveStep)
        return when (moveDir) {
            90 -> {//右移
                b1.add(b2).toDouble()
            }
            270 -> {//左移
                b1.subtract(b2).toDouble()
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * Steps the parsed radius text by 0.5: 270 adds and 90 subtracts, while any other value
     * returns 5f.
     */
    private fun adjustRadius(`object`: Int): Float {
        var radius = 5f
        val currentRadius = BigDecimal(getRadius().toString())
        val radiusStep = BigDecimal(0.5)
        if (`object` == 270) { // 增加半径 左移
            radius = currentRadius.add(radiusStep).toFloat()
        } else if (`object` == 90) { // 减小半径 右移
            radius = currentRadius.subtract(radiusStep).toFloat()
        }
        return radius
    }

    /**
     * Parses the radius text, treating empty text as 2; non-numeric text throws from toFloat.
     */
    fun getRadius(): Float {
        val radiusStr = findViewById<EditText>(R.id.mEtRadius)
        val radStr = if (!TextUtils.isEmpty(radiusStr.text)) radiusStr.text.toString().trim { it <= ' ' } else "2"
        return radStr.toFloat()
    }

    /**
     * 修改过航点位置和属性
     *
     * @return true 修改过
     */
    val isModeify: Boolean
        get() {
            // True when either coordinate text differs from the snapshot taken by the last set…
            // call, or the radius text differs from currentRadius. For example, one up press with
            // isChangePosition true rewrites mTvLat and makes this true.
            val tvlat = findViewById<TextView>(R.id.mTvLat)
            val latString = if (!TextUtils.isEmpty(tvlat.text)) tvlat.text.toString().trim { it <= ' ' } else "-200"
            val lat = latString.toDouble()
            val tvlon = findViewById<TextView>(R.id.mTvLon)
            val lonString = if (!TextUtils.isEmpty(tvlon.text)) tvlon.text.toString().trim { it <= ' ' } else "-200"
            val lon = lonString.toDouble()
            return lat != originalLat || (lon != originalLon || getRadius() != currentRadius)
        }
}
