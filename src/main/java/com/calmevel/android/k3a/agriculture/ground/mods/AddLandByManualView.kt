/*
 * Builds an add-land screen where the user picks each point by panning the map under a fixed pin
 * drawn at the centre of the content area. getPointLocation turns the pin's screen position into
 * map coordinates through mapFragment. initView creates the pin and its "add point here" label,
 * shows the add-point button at once and sets up the no-fly button. The map-loaded callbacks then
 * show or hide the help points, the pin and the label for each map mode.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.map.geotransport.BorderPoint
import com.calmevel.android.k3a.utils.DensityUtil
import com.raltatix.services.android.lib.coordinate.LatLong

import org.britevel.services.android.impl.communication.model.Global

open class AddLandByManualView : BaseAddLandView {

    private var ivLocationMarker: ImageView? = null
    private var tvAddPointHere: TextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Uses the pin's bottom centre as the chosen spot. For example, a pin with left 200, width 90,
     * top 300 and height 150 gives the screen point (245, 450). That point goes through
     * fromScreenLocation and BorderPoint.buildFromMap, and the WGS coordinates are returned.
     */
    override fun getPointLocation(): LatLong {
        val borderPoint = BorderPoint.buildFromMap(mapFragment!!.fromScreenLocation(
                Point(ivLocationMarker!!.left + ivLocationMarker!!.width / 2,
                        ivLocationMarker!!.top + ivLocationMarker!!.height)))
        return LatLong(borderPoint.wgsLatLng.latitude, borderPoint.wgsLatLng.longitude)
    }

    /**
     * Hides the label along with the confirm button so it does not float over the map on its own.
     */
    override fun hideBarrierComfirmBtn() {
        super.hideBarrierComfirmBtn()
        tvAddPointHere!!.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        // Marks land created here with type 0, unlike type 1 in the GPS view.
        mGroundItem.type = 0
    }

    override fun initView() {
        super.initView()
        // The no-fly button shows only when Global.isEditable is true. Its label reads "clear"
        // whenever the stored noFlyZone preference is anything other than "no".
        if (Global.isEditable) {
            findViewById<RadioButton>(R.id.noflyPointRB).visibility = View.VISIBLE
            if (AppPrefs.getInstance().noFlyZone != "no") {
                findViewById<RadioButton>(R.id.noflyPointRB).text = BaseApp.getResString(R.string.nofly_point_btn_clear)
            } else {
                findViewById<RadioButton>(R.id.noflyPointRB).text = BaseApp.getResString(R.string.nofly_point_btn)
            }
        } else {
            findViewById<RadioButton>(R.id.noflyPointRB).visibility = View.GONE
        }
        // The pin is 30x50dp and centred, so its bottom edge, which getPointLocation reads, sits
        // 25dp below the centre of the container.
        ivLocationMarker = ImageView(context)
        ivLocationMarker!!.setImageResource(R.drawable.aalm_iv_location)
        FrameLayout.LayoutParams(DensityUtil.dip2px(context, 30f), DensityUtil.dip2px(context, 50f)).let {
            it.gravity = Gravity.CENTER
            ivLocationMarker!!.layoutParams = it
        }

        tvAddPointHere = TextView(context)
        tvAddPointHere!!.setText(R.string.add_point_here)
        tvAddPointHere!!.setTextColor(resources.getColor(R.color.gray))
        tvAddPointHere!!.setBackgroundResource(R.drawable.bg_white_btn)
        tvAddPointHere!!.gravity = Gravity.CENTER
        // The label is centred like the pin and gets a 50dp bottom margin, which matches the pin's
        // height.
        FrameLayout.LayoutParams(-2, DensityUtil.dip2px(context, 30f)).let {
            it.gravity = Gravity.CENTER
            it.bottomMargin = DensityUtil.dip2px(context, 50f)
            tvAddPointHere!!.layoutParams = it
        }
        mLlContent!!.addView(ivLocationMarker)
        mLlContent!!.addView(tvAddPointHere)
        // Unlike the GPS view, the add-point button shows at once because any map position is
        // acceptable.
        showAddPointBtn()
        hideAddReferencePoint()
    }

    override fun onBackMapLoaded() {
        super.onBackMapLoaded()
        showBackHelpPoint()
    }

    override fun onBaseMapLoaded() {
        super.onBaseMapLoaded()
    }

    /**
     * In this mode the pin and label are hidden, so the crosshair cannot be used to pick points.
     */
    override fun onBreakMapLoaded() {
        super.onBreakMapLoaded()
        hideHelpPoint()
        tvAddPointHere!!.visibility = View.GONE
        ivLocationMarker!!.visibility = View.GONE
    }

    override fun onHelpMapLoaded() {
        super.onHelpMapLoaded()
        showHelpPoint()
    }

    override fun save() {
        super.save()
    }

    /**
     * A null argument throws NullPointerException because of the !! operator.
     */
    fun setTask(groundItem: GroundItem?) {
        mGroundItemNow = groundItem!!
    }
}
