/*
 * Builds an add-land screen whose points come from GPS fixes rather than a map position.
 * onEventMainThread stores each incoming Location and switches the signal icon and the add-point
 * button on its accuracy. getPointLocation later reads that stored fix and returns a point only
 * while the accuracy stays under 11. The GPS status row is inflated into the shared content
 * container in initView.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.raltatix.services.android.lib.coordinate.LatLong

class AddLandByGPSView : BaseAddLandView {

    var tvGpsAccuracy: TextView? = null
    var ivGpsSignal: ImageView? = null

    /**
     * Latest fix from onEventMainThread; stays null until the first update arrives, so
     * getPointLocation fails before then.
     */
    private var lastLocation: Location? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Returns null and shows a retry toast when there is no fix or its accuracy is 11 or more; for
     * example, 10.9 passes and 11.0 fails.
     */
    override fun getPointLocation(): LatLong? {
        if (lastLocation != null) {
            if (lastLocation!!.accuracy < 11) {
                return LatLong(lastLocation!!.latitude, lastLocation!!.longitude)
            }
        }
        BaseApp.toastShort(R.string.gps_fail_retry_later)
        return null
    }

    override fun initData() {
        super.initData()
        // Marks land created here with type 1; the manual view uses 0.
        mGroundItem.type = 1
    }

    override fun initView() {
        super.initView()
        val v = LayoutInflater.from(context).inflate(R.layout.view_gps_state, null)
        tvGpsAccuracy = v.findViewById<View>(R.id.tvGpsAccuracy) as TextView
        ivGpsSignal = v.findViewById<View>(R.id.ivGps) as ImageView
        // -2 is WRAP_CONTENT for both width and height.
        v.layoutParams = FrameLayout.LayoutParams(-2, -2)
        mLlContent!!.addView(v)
        // The same resource flag also drives needReferencePoint, so the button's visibility and
        // that answer stay in step.
        if (BaseApp.getResBoolean(R.bool.module_ability_referencePoint)) {
            showAddReferencePoint()
        } else {
            hideAddReferencePoint()
        }
    }

    override fun needReferencePoint(): Boolean {
        return BaseApp.getResBoolean(R.bool.module_ability_referencePoint)
    }

    fun onEventMainThread(event: Location) {
        // Stored before the UI update, so getPointLocation always sees the newest fix, even a poor
        // one.
        lastLocation = event
        event?.let {
            // Truncated to an int for display and the threshold check: 12.4 shows "12", sets the
            // bad icon and hides the add-point button.
            val accuracy = it.accuracy.toInt()
            tvGpsAccuracy!!.text = String.format(getString(R.string.gps_accuracy_message), accuracy.toString())
            if (11 > accuracy) {
                ivGpsSignal!!.setImageResource(R.drawable.gps_good)
                showAddPointBtn()
            } else {
                ivGpsSignal!!.setImageResource(R.drawable.gps_bad)
                hideAddPointBtn()
            }
        }
    }

    override fun save() {
        super.save()
    }
}
