package com.calmevel.android.k3a.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.map.geotransport.IMapUtils
import com.calmevel.android.k3a.map.geotransport.WayPoint
import com.calmevel.android.k3a.math.MathUtils
import com.calmevel.android.k3a.utils.DensityUtil
import com.calmevel.android.k3a.utils.InputTools
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.view.simple.ConfigView
import com.calmevel.android.k3a.view.simple.SwitchView
import com.raltatix.services.android.lib.coordinate.LatLong
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs

/**
 * The lat/lon TextViews act as the live store of the current point. Nearly every getter reparses
 * them, so what they display and what the listener receives never drift apart.
 */
class RoutePointAdjustmentView2 : LinearLayout, View.OnClickListener {

    /**
     * Tracks show()/hide() calls rather than real visibility. hide() clears it at once, before its
     * slide-out animation finishes.
     */
    private var shown = false
    var isShow: Boolean
        get() = shown
        set(show) {
            this.shown = show
        }

    /**
     * When false, wheel taps still send moved positions to the listener, but the lat/lon text and
     * the move counters are not updated. The next tap therefore starts from the same displayed
     * point.
     */
    var isChangePosition: Boolean = true
    var isCircleObPoint: Boolean = false
    /**
     * When false, radius taps still report the adjusted radius, but radiusValue and the radius
     * field keep their old value.
     */
    var isChangeRadius: Boolean = true
    /**
     * Set only by setEditBreakPointInfo. While true, wheel regions 1 and 2 slide the point along a
     * route segment, and regions 3 and 4 do nothing.
     */
    var isBreakPoint: Boolean = false
    /**
     * isMoveRight and isMoveUp carry the sign of the on-screen distance counters, which always
     * show absolute values. getLonMoveSparing and getLatMoveSparing rebuild the signed total from
     * them.
     */
    var isMoveRight: Boolean = true
    var isMoveUp: Boolean = true
    /**
     * Pump state for 3D points. It is seeded by setEdit3DRoutePointInfo and read back from the
     * switch on confirm.
     */
    var isPump: Boolean = false

    /**
     * Last accepted radius. It changes only for values from 2 to 50 via the wheel, or on confirm,
     * and isModeify compares it with the current field value.
     */
    private var radiusValue = 0f
    /**
     * originLat and originLon hold the coordinate as parsed back from the formatted text when
     * editing began. They are the baseline for isModeify.
     */
    private var originLat = 0.0
    private var originLon = 0.0
    private var altValue = 0.0
    private var timeValue = 0
    /**
     * Decides on confirm whether the listener gets onEdit3D (with time, altitude and pump) or
     * onEdit (with radius).
     */
    private var edit3DMode = false
    /**
     * Signed distance accumulated along the break segment, moving in coordStep units from the
     * point shown at setup. It resets to 0 on each setEditBreakPointInfo.
     */
    private var breakOffset = 0.0


    /**
     * moveStep only changes the displayed move counters. coordStep is the distance handed to
     * IMapUtils for the real shift, and the radius increment.
     */
    private val moveStep = 0.5
    private val coordStep = 0.5

    private var inputPointListener: InputPointViewListener? = null

    /**
     * Replaced by setEditBreakPointInfo. Its routePoints, startIndex, endIndex and mis_nav_index
     * define the segment for break-point moves.
     */
    private var groundItem = GroundItem()

    /**
     * Width in dp of the strip that stays on screen when shown. show() and hide() convert it with
     * DensityUtil.dip2px.
     */
    private val slideDistance = 189.0f

    private var hideViewListener: HideViewListener? = null

    fun setInputPointViewListener(inputPointListener: InputPointViewListener?) {
        this.inputPointListener = inputPointListener
    }

    /**
     * Configures the panel for a new circular obstacle in radius mode, fills in the coordinate and
     * radius, and announces the point with onAdd. The listener must already be set, because of the
     * `!!`.
     */
    fun AddCircleBarrierPoint(lat: Double, lon: Double, radius: Float) {
        edit3DMode = false
        findViewById<Group>(R.id.group3).visibility = View.GONE
        findViewById<Group>(R.id.group1).visibility = View.GONE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = View.VISIBLE
        findViewById<Group>(R.id.group2).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.mRbRadius).isChecked = true
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        resetMoveIndicators()

        Locale.setDefault(Locale.US)
        val decimalFormat = DecimalFormat("0.0000000")
        // -200 means "no value": that field keeps whatever text it already had.
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = decimalFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = decimalFormat.format(lon)
        }
        findViewById<Group>(R.id.group2).visibility = View.VISIBLE
        findViewById<ConfigView>(R.id.mEtRadius).setUnit(radius)


        // The origin is parsed back from the formatted text instead of taken from lat. Both sides
        // of the isModeify comparison then carry the same 7-decimal rounding, so an untouched
        // point never counts as modified.
        originLat = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
            findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        originLon = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
            findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        radiusValue = radius
        isCircleObPoint = true
        isBreakPoint = false
        // latLngFromTextView may be null here if the fields hold an out-of-range or missing
        // coordinate. The listener receives that null as is.
        inputPointListener!!.onAdd(latLngFromTextView, 3f)

        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(false)
        findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.obstacle_point_adjustment)

    }

    private val latValue: Double
        get() = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
            findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' }).toDouble()
        } else {
            "-200".toDouble()
        }

    private val lonValue: Double
        get() = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
            findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' }).toDouble()
        } else {
            "-200".toDouble()
        }


    /**
     * Radius typed in the radius field, or 2 when that field is empty.
     */
    val radius: Float
        get() = if (TextUtils.isEmpty(findViewById<ConfigView>(R.id.mEtRadius).valueEdit.text)) 2f else findViewById<ConfigView>(R.id.mEtRadius).value

    /**
     * Builds the point from both fields. If either is missing (-200) it returns null silently. If
     * either is out of range it shows a toast and returns null, so lat 95.0 gives null plus the
     * latitude-limit toast.
     */
    private val latLngFromTextView: LatLong?
        get() {
            val latString = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
                findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' })
            } else {
                "-200"
            }
            val latVal = latString.toDouble()
            val lonString = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
                findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' })
            } else {
                "-200"
            }
            val lonVal = lonString.toDouble()
            if (latVal != -200.0 && lonVal != -200.0) {
                if ((latVal < -90 || latVal > 90) || lonVal < -180 || lonVal > 180) {
                    BaseApp.toastShort(R.string.latlon_limit)
                    return null
                }
                return LatLong(latVal, lonVal)

            }
            return null
        }


    /**
     * Validates an already computed pair in the same way: null silently for the -200 sentinel, and
     * a toast plus null outside ±90/±180.
     */
    private fun checkedLatLng(lat: Double, lon: Double): LatLong? {
        if (lat == -200.0 || lon == -200.0)
            return null
        if (lat in -90.0..90.0 && lon in -180.0..180.0)
            return LatLong(lat, lon)
        else {
            BaseApp.toastShort(R.string.latlon_limit)
            return null
        }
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
     * Inflates the layout, wires the wheel and the obstacle-type radio group, and leaves the panel
     * GONE until show() is called.
     */
    private fun initView() {
        inflate(context, R.layout.osd_route_point_adjust, this)
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).setShowCenterIcon(false)
        // Region ids 1 to 4 choose the action. Outside break mode, regions 1 and 2 change latitude
        // (bearings 0 and 180), and regions 3 and 4 change longitude (bearings 270 and 90) or, for
        // an obstacle in radius mode, the radius.
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).setOnTouchRegionalListener { it ->
            when (it) {
                // Region 1 in normal mode shifts the point by coordStep at bearing 0. In break
                // mode it moves the break offset forward.
                1 -> if (!isBreakPoint) {
                    if (isCircleObPoint && findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                        // vertical moves do not apply while the radius is being adjusted
                    } else {
                        // The counter is computed before the shift. For example, a display of 1.0
                        // with isMoveUp true becomes 1.5.
                        val addLatitude = getLatMoveSparing(0)
                        val logLat = IMapUtils.convertDistanceToLogLat(latLngFromTextView, coordStep, 0.0)
                        // Only the new latitude is kept, and the longitude stays as read from the
                        // field. An invalid result reaches onEdit as null.
                        val null_unit_logLat = checkedLatLng(logLat.latitude, lonValue)
                        inputPointListener!!.onEdit(null_unit_logLat, radiusValue)
                        if (isChangePosition) {
                            if (addLatitude >= 0) {
                                isMoveUp = true
                                findViewById<TextView>(R.id.mTvMoveUpDown).setBackgroundResource(R.drawable.icon_up)
                            } else {
                                isMoveUp = false
                                findViewById<TextView>(R.id.mTvMoveUpDown).setBackgroundResource(R.drawable.icon_down)
                            }
                            Locale.setDefault(Locale.US)
                            val decimalFormat = DecimalFormat("0.0000000")
                            // The magnitude goes into the counter. The sign was just stored in
                            // isMoveUp and drives the arrow icon.
                            findViewById<TextView>(R.id.mTvMoveUpDownDistance).setText(abs(addLatitude).toString())
                            findViewById<TextView>(R.id.mTvLat).text = decimalFormat.format(logLat.latitude)
                        }
                    }
                } else {
                    // The offset is applied first and rolled back below if no break point can be
                    // computed. The lat/lon text is never rewritten here, so each offset is
                    // measured from the point shown at setup.
                    breakOffset += coordStep
                    groundItem.routePoints?.apply {
                        var points = this
                        val pointCount = points.size
                        val start = groundItem.startIndex
                        val end = groundItem.endIndex
                        val misNavIndex = groundItem.mis_nav_index
                        // The route is cut to startIndex..endIndex inclusive only when that range
                        // is ordered and inside the list. Otherwise the full list is used.
                        if (start >= 0 && start <= end) {
                            if (end < pointCount) {
                                points = ArrayList(points.subList(start, end + 1))
                            }
                        }
                        // mis_nav_index is 1-based and names the segment's end point. For example,
                        // 3 selects points[1] and points[2] of the (possibly cut) list, and values
                        // below 2 or past the end do nothing.
                        if (misNavIndex > 1 && misNavIndex <= points.size) {
                            val wayPointA = points[misNavIndex - 2] as WayPoint
                            val wayPointB = points[misNavIndex - 1] as WayPoint
                            val wsgLatLngA = wayPointA.wgsLatLng
                            val wsgLatLngB = wayPointB.wgsLatLng
                            // Requires a valid coordinate in the text fields. A null from
                            // checkedLatLng throws here.
                            val currentLatLng = checkedLatLng(latValue, lonValue)!!
                            val unitBreakLatLng = MathUtils.getBreakPoint_unit(wsgLatLngA, wsgLatLngB, currentLatLng, breakOffset)

                            // A null result means the offset left what getBreakPoint_unit accepts,
                            // so the step is undone and the listener is not told.
                            if (unitBreakLatLng != null)
                                inputPointListener!!.onEdit(unitBreakLatLng, radiusValue)
                            else
                                breakOffset -= coordStep
                        }

                    }
                }

                // Region 3 grows the radius in radius mode. Otherwise it moves the point toward
                // bearing 270 and lowers the signed left/right counter.
                3 -> if (!isBreakPoint) {
                    if (isCircleObPoint && findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                        // For example, a field value of 2.0 gives 2.5.
                        val adjuestedRadius = computeAdjustedRadius(270)
                        // The listener sees the adjusted radius before the 2 to 50 range check
                        // below, and out-of-range values are reported too.
                        inputPointListener!!.onEdit(latLngFromTextView, adjuestedRadius)
                        if (isChangeRadius) {
                            if (adjuestedRadius < 2 || adjuestedRadius > 50) {
                                BaseApp.toastShort(R.string.barrier_radius_limit)
                            } else {
                                radiusValue = adjuestedRadius
                                findViewById<ConfigView>(R.id.mEtRadius).setUnit(radiusValue)
                                // Puts the cursor after the new text so further typing appends.
                                findViewById<ConfigView>(R.id.mEtRadius).valueEdit.setSelection(findViewById<ConfigView>(R.id.mEtRadius).valueEdit.length())
                            }
                        }
                    } else {
                        // Bearing 270 subtracts moveStep from the signed counter. For example, 0
                        // becomes -0.5, so isMoveRight turns false and the left icon shows 0.5.
                        val lonAddSparing = getLonMoveSparing(270)
                        val logLat = IMapUtils.convertDistanceToLogLat(latLngFromTextView, coordStep, 270.0)
                        // Only the new longitude is kept, and the latitude stays as read from the
                        // field.
                        val null_unit_logLat = checkedLatLng(latValue, logLat.longitude)
                        inputPointListener!!.onEdit(null_unit_logLat, radiusValue)
                        if (isChangePosition) {
                            if (lonAddSparing >= 0) {
                                isMoveRight = true
                                findViewById<TextView>(R.id.mTvMoveLeftRight).setBackgroundResource(R.drawable.icon_right)
                            } else {
                                isMoveRight = false
                                findViewById<TextView>(R.id.mTvMoveLeftRight).setBackgroundResource(R.drawable.icon_left)
                            }
                            Locale.setDefault(Locale.US)
                            val decimalFormat = DecimalFormat("0.0000000")
                            findViewById<TextView>(R.id.mTvMoveLeftRightDistance).setText(abs(lonAddSparing).toString())
                            findViewById<TextView>(R.id.mTvLon).text = decimalFormat.format(logLat.longitude)
                        }
                    }
                }

                // Region 2 mirrors region 1 with bearing 180 and a decreasing up/down counter.
                // Radius mode ignores it as well.
                2 -> if (!isBreakPoint) {
                    if (isCircleObPoint && findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                        // vertical moves do not apply while the radius is being adjusted
                    } else {
                        val addLatitude = getLatMoveSparing(180)
                        val logLat = IMapUtils.convertDistanceToLogLat(latLngFromTextView, coordStep, 180.0)
                        val null_unit_logLat = checkedLatLng(logLat.latitude, lonValue)
                        inputPointListener!!.onEdit(null_unit_logLat, radiusValue)
                        if (isChangePosition) {
                            if (addLatitude >= 0) {
                                isMoveUp = true
                                findViewById<TextView>(R.id.mTvMoveUpDown).setBackgroundResource(R.drawable.icon_up)
                            } else {
                                isMoveUp = false
                                findViewById<TextView>(R.id.mTvMoveUpDown).setBackgroundResource(R.drawable.icon_down)
                            }
                            Locale.setDefault(Locale.US)
                            val decimalFormat = DecimalFormat("0.0000000")
                            findViewById<TextView>(R.id.mTvMoveUpDownDistance).setText(abs(addLatitude).toString())
                            findViewById<TextView>(R.id.mTvLat).text = decimalFormat.format(logLat.latitude)
                        }
                    }
                } else {
                    // Moves the break point the opposite way from region 1, with the same rollback
                    // when no point results.
                    breakOffset -= coordStep
                    groundItem.routePoints?.apply {
                        var points = this
                        val pointCount = points.size
                        val start = groundItem.startIndex
                        val end = groundItem.endIndex
                        val misNavIndex = groundItem.mis_nav_index
                        if (start >= 0 && start <= end) {
                            if (end < pointCount) {
                                points = ArrayList(points.subList(start, end + 1))
                            }
                        }
                        if (misNavIndex > 1 && misNavIndex <= points.size) {
                            val wayPointA = points[misNavIndex - 2] as WayPoint
                            val wayPointB = points[misNavIndex - 1] as WayPoint
                            val wsgLatLngA = wayPointA.wgsLatLng
                            val wsgLatLngB = wayPointB.wgsLatLng
                            val currentLatLng = checkedLatLng(latValue, lonValue)!!
                            val unitBreakLatLng = MathUtils.getBreakPoint_unit(wsgLatLngA, wsgLatLngB, currentLatLng, breakOffset)

                            if (unitBreakLatLng != null)
                                inputPointListener!!.onEdit(unitBreakLatLng, radiusValue)
                            else
                                breakOffset += coordStep
                        }
                    }

                }

                // Region 4 mirrors region 3: it shrinks the radius, or moves the point toward
                // bearing 90 while the counter grows. For example, a radius of 2.0 becomes 1.5,
                // which triggers the limit toast and leaves radiusValue unchanged.
                4 -> if (!isBreakPoint) {
                    if (isCircleObPoint && findViewById<RadioButton>(R.id.mRbRadius).isChecked) {
                        val adjuestedRadius = computeAdjustedRadius(90)
                        inputPointListener!!.onEdit(latLngFromTextView, adjuestedRadius)
                        if (isChangeRadius) {
                            if (adjuestedRadius < 2 || adjuestedRadius > 50) {
                                BaseApp.toastShort(R.string.barrier_radius_limit)
                            } else {
                                radiusValue = adjuestedRadius
                                findViewById<ConfigView>(R.id.mEtRadius).setUnit(radiusValue)
                                findViewById<ConfigView>(R.id.mEtRadius).valueEdit.setSelection(findViewById<ConfigView>(R.id.mEtRadius).valueEdit.length())
                            }
                        }
                    } else {
                        val lonAddSparing = getLonMoveSparing(90)
                        val logLat = IMapUtils.convertDistanceToLogLat(latLngFromTextView, coordStep, 90.0)
                        val null_unit_logLat = checkedLatLng(latValue, logLat.longitude)
                        inputPointListener!!.onEdit(null_unit_logLat, radiusValue)
                        if (isChangePosition) {
                            if (lonAddSparing >= 0) {
                                isMoveRight = true
                                findViewById<TextView>(R.id.mTvMoveLeftRight).setBackgroundResource(R.drawable.icon_right)
                            } else {
                                isMoveRight = false
                                findViewById<TextView>(R.id.mTvMoveLeftRight).setBackgroundResource(R.drawable.icon_left)
                            }
                            Locale.setDefault(Locale.US)
                            val decimalFormat = DecimalFormat("0.0000000")
                            findViewById<TextView>(R.id.mTvMoveLeftRightDistance).setText(abs(lonAddSparing).toString())
                            findViewById<TextView>(R.id.mTvLon).text = decimalFormat.format(logLat.longitude)
                        }
                    }
                }
            }
        }

        (findViewById<View>(R.id.mRbRadius) as RadioButton).isChecked = true
        (findViewById<View>(R.id.mRgObstaclePointType) as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Position mode shows group1 and uses the default wheel icons. Radius mode shows
                // group2 instead.
                R.id.mRbPosition -> {
                    groupStatus(true)
                    findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(true)
                }
                com.calmevel.android.k3aPlus.R.id.mRbRadius -> {
                    groupStatus(false)
                    findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(false)
                }
                else -> {

                }
            }

        }
        bindClickListeners()
        // The panel starts hidden. show() makes it visible and slides it in.
        visibility = View.GONE
    }

    /**
     * true shows group1 and hides group2, and false does the reverse. The two are never both
     * visible through this method.
     */
    private fun groupStatus(status: Boolean) {
        if (status) {
            findViewById<Group>(R.id.group1).visibility = View.VISIBLE
            findViewById<Group>(R.id.group2).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.group1).visibility = View.GONE
            findViewById<Group>(R.id.group2).visibility = View.VISIBLE
        }
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvDelete).setOnClickListener(this)
        findViewById<TextView>(R.id.cancelTV).setOnClickListener(this)
    }

    /**
     * Cancel and confirm both end with onConfirm. Only confirm pushes the field values first, and
     * delete only forwards onDelete.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.calmevel.android.k3aPlus.R.id.cancelTV ->
                inputPointListener?.onConfirm()
            com.calmevel.android.k3aPlus.R.id.mIvDelete ->
                inputPointListener?.onDelete()
            com.calmevel.android.k3aPlus.R.id.mTvConfirm -> {
                // Break-point edits were already pushed on each wheel tap, so confirm sends no
                // edit for them.
                if (!isBreakPoint) {
                    if (!edit3DMode) {
                        // Whatever radius was typed is taken as is. The 2 to 50 range check
                        // applies only to wheel taps.
                        radiusValue = findViewById<ConfigView>(R.id.mEtRadius).value
                        findViewById<ConfigView>(R.id.mEtRadius).valueEdit.setSelection(findViewById<ConfigView>(R.id.mEtRadius).valueEdit.length())
                        inputPointListener!!.onEdit(latLngFromTextView, radiusValue)
                    } else {
                        // Hang time is truncated toward zero by toInt().
                        timeValue = findViewById<ConfigView>(R.id.et_hang_time).value.toInt()
                        altValue = findViewById<ConfigView>(R.id.et_alt).value.toDouble()
                        isPump = findViewById<SwitchView>(R.id.tb_pump).tog.isChecked
                        inputPointListener!!.onEdit3D(latLngFromTextView, timeValue,altValue,isPump)
                    }
                }
                inputPointListener?.onConfirm()
            }
        }
    }

    /**
     * BigDecimal(radius.toString()) keeps the decimal text of the float, and BigDecimal(0.5) is
     * exact. So 2.0 goes to 2.5 or 1.5 without binary drift.
     */
    private fun computeAdjustedRadius(position: Int): Float {
        val fCurrent = BigDecimal(radius.toString())
        val fAdd = BigDecimal(coordStep)
        if (position == 270)
            return fCurrent.add(fAdd).toFloat()
        else if (position == 90)
            return fCurrent.subtract(fAdd).toFloat()
        // Any position other than 270 or 90 yields a fixed 5.
        return 5f
    }

    /**
     * Same setup as AddCircleBarrierPoint, for an existing obstacle, but without calling onAdd.
     */
    fun setEditCircleObPointInfo(lat: Double, lon: Double, radius: Float) {
        edit3DMode = false
        findViewById<Group>(R.id.group3).visibility = View.GONE
        findViewById<Group>(R.id.group1).visibility = View.GONE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = View.VISIBLE
        findViewById<Group>(R.id.group2).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.mRbRadius).isChecked = true
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        resetMoveIndicators()
        Locale.setDefault(Locale.US)
        val decimalFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = decimalFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = decimalFormat.format(lon)
        }
        findViewById<Group>(R.id.group2).visibility = View.VISIBLE
        findViewById<ConfigView>(R.id.mEtRadius).setUnit(radius)

        originLat = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
            findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        originLon = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
            findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        radiusValue = radius
        isCircleObPoint = true
        isBreakPoint = false

        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(false)
        findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.obstacle_point_adjustment)
    }

    /**
     * Enters 3D mode: it seeds the altitude, hang time and pump widgets, shows group1 and group3,
     * and hides the obstacle-type choice and group2. Confirm will then send onEdit3D.
     */
    fun setEdit3DRoutePointInfo(lat: Double, lon: Double, alt: Double, time: Int, isPump: Boolean) {
        altValue = alt
        timeValue = time
        this.isPump = isPump
        edit3DMode = true
        // The widgets are filled from the arguments so that confirm, which reads them back,
        // returns these values unless the user changes them.
        findViewById<SwitchView>(R.id.tb_pump).tog.isChecked = isPump
        findViewById<ConfigView>(R.id.et_alt).setUnit(altValue.toFloat())
        findViewById<ConfigView>(R.id.et_hang_time).setUnit(timeValue.toFloat())
        findViewById<Group>(R.id.group3).visibility = View.VISIBLE

        findViewById<Group>(R.id.group1).visibility = View.VISIBLE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = View.GONE
        findViewById<Group>(R.id.group2).visibility = View.GONE
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        resetMoveIndicators()
        Locale.setDefault(Locale.US)
        val decimalFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = decimalFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = decimalFormat.format(lon)
        }
        originLat = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
            findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        originLon = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
            findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        isCircleObPoint = false
        isBreakPoint = false

        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(true)
        findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.boundary_point_adjustment)
    }

    /**
     * Plain point editing with only position controls. isBarrierPoint changes just the title.
     */
    fun setEditRoutePointInfo(lat: Double, lon: Double, isBarrierPoint: Boolean) {
        edit3DMode = false
        findViewById<Group>(R.id.group3).visibility = View.GONE
        findViewById<Group>(R.id.group1).visibility = View.VISIBLE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = View.GONE
        findViewById<Group>(R.id.group2).visibility = View.GONE
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.VISIBLE
        resetMoveIndicators()
        Locale.setDefault(Locale.US)
        val decimalFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = decimalFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = decimalFormat.format(lon)
        }
        originLat = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
            findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        originLon = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
            findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        isCircleObPoint = false
        isBreakPoint = false

        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isUseDefIcon(true)
        if (isBarrierPoint)
            findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.obstacle_point_adjustment)
        else
            findViewById<TextView>(R.id.mTvTitle).text = resources.getString(R.string.boundary_point_adjustment)
    }

    /**
     * Break-point editing: all editing groups and delete are hidden, and the wheel drives
     * breakOffset along the segment defined by groundItem.
     */
    fun setEditBreakPointInfo(lat: Double, lon: Double, groundItem: GroundItem) {
        // The offset must restart from zero because each new point is the base for the break-point
        // offsets.
        breakOffset = 0.0
        this.groundItem = groundItem
        findViewById<Group>(R.id.group3).visibility = View.GONE
        findViewById<Group>(R.id.group1).visibility = View.GONE
        findViewById<RadioGroup>(R.id.mRgObstaclePointType).visibility = View.GONE
        findViewById<Group>(R.id.group2).visibility = View.GONE
        findViewById<ImageView>(R.id.mIvDelete).visibility = View.GONE
        resetMoveIndicators()
        Locale.setDefault(Locale.US)
        val decimalFormat = DecimalFormat("0.0000000")
        if (lat != -200.0) {
            findViewById<TextView>(R.id.mTvLat).text = decimalFormat.format(lat)
        }
        if (lon != -200.0) {
            findViewById<TextView>(R.id.mTvLon).text = decimalFormat.format(lon)
        }

        originLat = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
            findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        originLon = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
            findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' }).toDouble()
        } else "-200".toDouble()
        isCircleObPoint = false
        isBreakPoint = true

        // Switches the wheel to its break-point icons instead of calling isUseDefIcon as the other
        // modes do.
        findViewById<CircleSteeringWheelView>(R.id.mSteeringWheel).isBreakDefIcon(true)
        findViewById<TextView>(R.id.mTvTitle).setText(resources.getString(R.string.break_point_adjustment))
    }

    /**
     * Clears both counters to 0 with the up and right arrows. This matches isMoveUp and
     * isMoveRight only when both are true.
     */
    private fun resetMoveIndicators() {
        findViewById<TextView>(R.id.mTvMoveUpDown).setBackgroundResource(R.drawable.icon_up)
        findViewById<TextView>(R.id.mTvMoveLeftRight).setBackgroundResource(R.drawable.icon_right)
        findViewById<TextView>(R.id.mTvMoveUpDownDistance).setText("0")
        findViewById<TextView>(R.id.mTvMoveLeftRightDistance).setText("0")
    }

    fun getInputPointViewListener(): InputPointViewListener? {
        return inputPointListener
    }

    fun setInPointViewListener(inputPointViewListener: InputPointViewListener?) {
        this.inputPointListener = inputPointViewListener
    }

    /**
     * Returns the signed up/down total after one step. For example, a display of 1.5 with isMoveUp
     * false gives -1.5, and moveDir 0 then gives -1.0, which the caller shows as 1.0 with the down
     * icon.
     */
    fun getLatMoveSparing(moveDir: Int): Double {
        val moveLatString = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvMoveUpDownDistance).text)) {
            findViewById<TextView>(R.id.mTvMoveUpDownDistance).text.toString().trim({ it <= ' ' })
        } else {
            "0"
        }
        var latAddSpacing = moveLatString.toDouble()
        if (!isMoveUp) latAddSpacing = -latAddSpacing
        val fCurrent = BigDecimal(latAddSpacing.toString())
        val fstep = BigDecimal(moveStep)

        if (moveDir == 0)
            return fCurrent.add(fstep).toDouble()
        else if (moveDir == 180)
            return fCurrent.subtract(fstep).toDouble()
        // Any moveDir other than 0 or 180 returns 0.
        return 0.0
    }

    /**
     * Left/right counterpart: moveDir 90 adds moveStep and 270 subtracts it, starting from the
     * signed display value.
     */
    fun getLonMoveSparing(moveDir: Int): Double {
        val moveLonString = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvMoveLeftRightDistance).text)) {
            findViewById<TextView>(R.id.mTvMoveLeftRightDistance).text.toString().trim({ it <= ' ' })
        } else {
            "0"
        }
        var lonAddSpacing = moveLonString.toDouble()
        if (!isMoveRight) lonAddSpacing = -lonAddSpacing
        val fCurrent = BigDecimal(lonAddSpacing.toString())
        val fstep = BigDecimal(moveStep)

        if (moveDir == 90)
            return fCurrent.add(fstep).toDouble()
        else if (moveDir == 270)
            return fCurrent.subtract(fstep).toDouble()
        // Any moveDir other than 90 or 270 returns 0.
        return 0.0
    }


    /**
     * Property view of the same hideViewListener field that setHideViewListener writes.
     */
    var mHideViewListener: HideViewListener?
        get() = hideViewListener
        set(mHideViewListener) {
            hideViewListener = mHideViewListener
        }

    fun setHideViewListener(hideViewListener: HideViewListener?) {
        this.hideViewListener = hideViewListener
    }

    /**
     * True when the parsed lat/lon text differs from the origin snapshot, or the radius field
     * differs from radiusValue. An empty radius field counts as 2.
     */
    fun isModeify(): Boolean {
        val currentLat = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLat).text)) {
            findViewById<TextView>(R.id.mTvLat).text.toString().trim({ it <= ' ' }).toDouble()
        } else {
            "-200".toDouble()
        }
        val currentLon = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mTvLon).text)) {
            findViewById<TextView>(R.id.mTvLon).text.toString().trim({ it <= ' ' }).toDouble()
        } else {
            "-200".toDouble()
        }
        return (currentLat != originLat || currentLon != originLon || radius != radiusValue)
    }

    /**
     * Makes the panel visible and slides it linearly from the screen's right edge until
     * slideDistance dp of it remains on screen.
     */
    fun show() {
        shown = true
        this.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(this, "translationX", OSUtil.getScreenWidth().toFloat(),
                (OSUtil.getScreenWidth() - DensityUtil.dip2px(context, slideDistance)).toFloat())
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    /**
     * Holds whatever setEdit3DRoutePointInfo, setAltValue or the last 3D confirm stored.
     */
    fun getAltValue(): Double {
        return altValue
    }

    fun setAltValue(altValue: Double) {
        this.altValue = altValue
    }

    fun getTimeValue(): Int {
        return timeValue
    }

    fun setTimeValue(timeValue: Int) {
        this.timeValue = timeValue
    }


    /**
     * Clears shown, notifies HideViewListener and closes the keyboard before the slide-out starts.
     * The view only becomes GONE when the animation ends.
     */
    fun hide() {
        shown = false
        if (mHideViewListener != null) {
            mHideViewListener!!.onHide()
        }
        InputTools.HideKeyboard(this)
        val animator = ObjectAnimator.ofFloat(this, "translationX",
                (OSUtil.getScreenWidth() - DensityUtil.dip2px(context, slideDistance)).toFloat(), OSUtil.getScreenWidth().toFloat())
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Setting GONE only after the slide lets the panel stay drawn while it moves off
            // screen.
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    interface HideViewListener {
        fun onHide()
    }

    /**
     * Callbacks through which the panel hands back results. For onEdit and onAdd, iLatLng is null
     * whenever the fields lack a valid coordinate.
     */
    interface InputPointViewListener {
        fun onEdit(iLatLng: LatLong?, radius: Float)
        fun onDelete()
        fun onAdd(iLatLng: LatLong?, radius: Float)
        fun onEdit3D(iLatLng: LatLong?, timeValue: Int,altValue: Double,pumpOpen:Boolean)
        fun onConfirm()
    }

}
