/*
 * Hidden overlay panel that lets the user nudge a ground position with a steering-wheel control
 * and shows the running east/west and south/north offsets. A touch on a wheel region asks the
 * listener for a step, adds it to positionX or positionY and rewrites the matching labels, while
 * region 0 tells the listener to reset and zeros both totals. The confirm, cancel and correction
 * buttons pass straight to the listener, which setCorrectionGroundCompListener and
 * mCorrectionGroundCompListener both read and write through the same private field. The
 * BaseCompInterface lifecycle hooks do nothing.
 */
package com.calmevel.android.k3a.agriculture.ground.simple

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.task.ui.BaseCompInterface
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.CircleSteeringWheelView
import com.calmevel.android.k3a.view.simple.AdvanceView
import kotlin.math.abs

class CorrectionGroundComp2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr),
    BaseCompInterface {

    /**
     * Both secondary constructors chain to the three-argument one with null attrs and style 0, so
     * every way of building the panel runs init.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Shared by every button and wheel callback; while it is null, taps and wheel touches change
     * nothing.
     */
    private var listener: CorrectionGroundCompListener? = null

    /**
     * Running east-west total; zero or positive shows as east, negative as west.
     */
    var positionX = 0f

    /**
     * Running south-north total; zero or positive shows as south, negative as north.
     */
    var positionY = 0f

    fun setCorrectionGroundCompListener(listener: CorrectionGroundCompListener) {
        this.listener = listener
    }

    /**
     * Declared after the fields above, so listener and both totals are already null and 0 when
     * initView wires the callbacks.
     */
    init {
        initView()
    }

    /**
     * Zeros both totals first, then adding 0 rewrites all four labels to east and south with a
     * magnitude of 0.
     */
    private fun resetPositions() {
        positionY = 0f
        positionX = 0f
        changePositionYInfo(0f)
        changePositionXInfo(0f)
    }

    private fun initView() {
        View.inflate(context, R.layout.osd_route_move, this)
        // Starts GONE, and neither this class nor show() makes it visible, so the caller must
        // change visibility.
        visibility = GONE
        findViewById<TextView>(R.id.confirmTV).setOnClickListener {
            mCorrectionGroundCompListener?.onCgConfirm()
        }
        findViewById<TextView>(R.id.cancelTV).setOnClickListener {
            mCorrectionGroundCompListener?.onCgCancel()
        }
        findViewById<CircleSteeringWheelView>(R.id.circleSteeringWheelView).apply {
            setShowCenterIcon(true)
            // Wheel regions map as 0 reset, 1 up, 2 down, 3 left, 4 right; any other code is
            // ignored. Each branch runs only with a listener set, so without one even a reset
            // leaves the totals as they are.
            setOnTouchRegionalListener { region ->
                when (region) {
                    0 -> {
                        listener?.let {
                            // The listener hears about the reset before the local totals are
                            // zeroed.
                            it.onReset()
                            resetPositions()
                        }
                    }
                    3 -> {
                        // The listener's returned step is added to the total: positionX 1.0 plus a
                        // returned -1.5 gives -0.5, shown as west with magnitude 0.5.
                        listener?.let { changePositionXInfo(it.onLeft()) }
                    }
                    4 -> {
                        listener?.let { changePositionXInfo(it.onRight()) }
                    }
                    1 -> {
                        listener?.let { changePositionYInfo(it.onUp()) }
                    }
                    2 -> {
                        listener?.let { changePositionYInfo(it.onDown()) }
                    }
                }
            }
        }
        findViewById<AdvanceView>(R.id.correctionToFccTV).setOnClickListener {
            mCorrectionGroundCompListener?.onCgCorrection()
        }
    }

    /**
     * Only the sign picks the direction label and the value is always the magnitude, so a total of
     * exactly 0 reads as east; passing 0 just refreshes the labels.
     */
    fun changePositionXInfo(distance: Float) {
        positionX += distance
        if (positionX >= 0) {
            findViewById<TextView>(R.id.directionHTV).text = BaseApp.getResString(R.string.east_offset)
            findViewById<TextView>(R.id.valueHTV).text = UnitUtils.convertMToFootWithUnit(abs(positionX))
        } else {
            findViewById<TextView>(R.id.directionHTV).text = BaseApp.getResString(R.string.west_offset)
            findViewById<TextView>(R.id.valueHTV).text = UnitUtils.convertMToFootWithUnit(abs(positionX))
        }
    }

    /**
     * Same rule as the horizontal axis: a total of 0 reads as south, and -2 reads as north with
     * magnitude 2.
     */
    fun changePositionYInfo(distance: Float) {
        positionY += distance
        if(positionY >= 0) {
            findViewById<TextView>(R.id.directionVTV).text = BaseApp.getResString(R.string.south_offset)
            findViewById<TextView>(R.id.valueVTV).text = UnitUtils.convertMToFootWithUnit(abs(positionY))
        }else {
            findViewById<TextView>(R.id.directionVTV).text = BaseApp.getResString(R.string.north_offset)
            findViewById<TextView>(R.id.valueVTV).text = UnitUtils.convertMToFootWithUnit(abs(positionY))
        }

    }

    /**
     * Adds 0 to both axes, so the labels are redrawn from the current totals without changing
     * them.
     */
    fun show() {
        changePositionXInfo(0F)
        changePositionYInfo(0F)
    }

    /**
     * With the click listener removed, onCgCorrection is not called until enAbleCorrectionToFcc
     * binds it again.
     */
    fun disAbleCorrectionToFcc() {
        findViewById<AdvanceView>(R.id.correctionToFccTV).setOnClickListener(null)
    }

    /**
     * Binds the same callback that initView installs; calling it again just replaces that binding.
     */
    fun enAbleCorrectionToFcc() {
        findViewById<AdvanceView>(R.id.correctionToFccTV).setOnClickListener {
            mCorrectionGroundCompListener?.onCgCorrection()
        }
    }

    /**
     * Property view of the private listener field, so setting it here has the same effect as
     * setCorrectionGroundCompListener.
     */
    var mCorrectionGroundCompListener: CorrectionGroundCompListener?
        get() = listener
        set(listener) { this.listener = listener }

    /**
     * Pausing, resuming, attaching or detaching neither clears the totals nor drops the listener.
     */
    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onAttach(args: Any) {

    }

    override fun onDetach() {

    }

    /**
     * The four directional methods return the step to add to a running total; the other methods
     * are notifications with no result.
     */
    interface CorrectionGroundCompListener {
        fun onUp() : Float

        fun onDown() : Float

        fun onLeft() : Float

        fun onRight() : Float

        fun onCgCancel()

        fun onCgConfirm()

        fun onReset()

        fun onCgCorrection()
    }

}
