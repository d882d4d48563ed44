/*
 * Shows a position from an external GPS or RTK receiver on the map while land points are added,
 * and allows a point only when that position is good enough. initView registers with EventBus,
 * adds a status panel to mLlContent and starts a loop on mHandler. Each second the loop reads the
 * shared KitGpsPosData, moves the map marker, updates the accuracy and status text and shows or
 * hides the add-point button. onReceiverEvent stamps time whenever a DOT_DATA event arrives, and
 * both the loop and getPointLocation use that stamp to judge whether the receiver is live.
 * exitMapping stops the loop and hides the marker.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.base.BaseApp
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.util.KitGpsPosData
import java.text.DecimalFormat
import kotlin.math.abs
import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class AddLandByExternalGPSView : BaseAddLandView {
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Holds the task that reposts itself, so exitMapping can remove it from mHandler; it stays
     * null until initView calls startUpdating.
     */
    var mRunnable: Runnable? = null
    /**
     * Fetched once from KitGpsPosData.getInstance() in initView and read on every tick; updateUI
     * and updateMainUI store it in lastGpsPosData when it is non-null.
     */
    private var gpsPosData: KitGpsPosData? = null

    var tvGpsStatus: TextView? = null
    var tvGpsAccuracy: TextView? = null
    var tvDotStatus: TextView? = null
    var llDotStatus: LinearLayout? = null
    var ivGpsSignal: ImageView? = null
    // 管理最新，最新的位置数据
    private var lastGpsPosData: KitGpsPosData? = null
    // When the receiver last delivered data (DOT_DATA); exitMapping unregisters the view.
    var time: Long = 0

    override fun initView() {
        super.initView()
        gpsPosData = KitGpsPosData.getInstance()
        // Registration lets onReceiverEvent set time; without it time stays 0, so every tick
        // reports not connected and getPointLocation rejects every point as stale.
        EventBus.getDefault().register(this)
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_gps_state, null)
        tvGpsStatus = inflate.findViewById(R.id.tv_gps_status)
        tvGpsAccuracy = inflate.findViewById(R.id.tvGpsAccuracy)
        tvDotStatus = inflate.findViewById(R.id.tv_dot_way)
        ivGpsSignal = inflate.findViewById(R.id.ivGps)
        llDotStatus = inflate.findViewById(R.id.llDotStatus)
        inflate.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mLlContent!!.addView(inflate)
        showAddReferencePoint()
        mapFragment!!.isShowExternalGps = true
        // Global.isUIMain picks the refresh mode: either the dot-status row is shown and every
        // tick writes the full status text, or the row is hidden and only the marker and the
        // add-point button are refreshed.
        if (Global.isUIMain) {
            llDotStatus!!.visibility = View.VISIBLE
            startUpdating(true)
        } else {
            llDotStatus!!.visibility = View.GONE
            startUpdating(false)
        }
    }


    // Refreshes the GPS marker and status views once per second.
    private fun startUpdating(isMainUi: Boolean) {
        mRunnable = object : Runnable {
            override fun run() {
                if (isMainUi) {
                    updateUI(gpsPosData)
                    val gs = gpsPosData
                    val type = gs!!.type.toInt()
                    // The receiver counts as connected when data exists and DOT_DATA arrived less
                    // than 1000 ms before this tick; an event 400 ms back counts, one 1200 ms back
                    // does not. Type 0 uses the GPS strings, types 1 and 2 use the RTK strings,
                    // and any other type keeps the previous text.
                    if (lastGpsPosData != null
                        && System.currentTimeMillis() - time < 1000
                    ) {
                        if (type == 0) {
                            tvGpsStatus!!.text = String.format(
                                getString(R.string.gps_connection_status),
                                getString(R.string.connnected)
                            )
                        } else if (type == 1 || type == 2) {
                            tvGpsStatus!!.text =
                                String.format(
                                    getString(R.string.rtk_connection_status),
                                    getString(R.string.connnected)
                                )
                        }
                        // When connected, the status text is set but hidden, and the accuracy and
                        // signal icon are shown in its place; the not-connected branch reverses
                        // this.
                        tvGpsStatus!!.visibility = View.GONE
                        tvGpsAccuracy!!.visibility = View.VISIBLE
                        ivGpsSignal!!.visibility = View.VISIBLE
                    } else {
                        if (type == 0) {
                            tvGpsStatus!!.text =
                                String.format(
                                    getString(R.string.gps_connection_status),
                                    getString(R.string.no_connected)
                                )
                        } else if (type == 1 || type == 2) {
                            tvGpsStatus!!.text =
                                String.format(
                                    getString(R.string.rtk_connection_status),
                                    getString(R.string.no_connected)
                                )
                        }
                        tvGpsStatus!!.visibility = View.VISIBLE
                        tvGpsAccuracy!!.visibility = View.GONE
                        ivGpsSignal!!.visibility = View.GONE
                    }
                } else updateMainUI(gpsPosData)
                // Reposting after 1000 ms keeps the loop running until exitMapping removes the
                // pending callback.
                mHandler.postDelayed(this, 1000)
            }
        }
        // The first tick is posted with no delay, so the panel fills in as soon as the handler
        // runs it.
        mHandler.post(mRunnable)
    }

    override fun exitMapping() {
        super.exitMapping()
        mapFragment!!.isShowExternalGps = false
        mapFragment!!.hideExternalGps()
        mHandler.removeCallbacks(mRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverEvent(event: String) {
        // Only this exact event string updates time; any other string posted on the bus is
        // ignored.
        if (event == "com.raltatix.services.android.lib.attribute.event.DOT_DATA") time = System.currentTimeMillis()
    }

    override fun initData() {
        super.initData()
        // Sets the ground item type to 9 after the base initialisation, so this value replaces any
        // that super set; AddLandByFccView sets 4.
        mGroundItem.type = 9
    }

    override fun save() {
        super.save()
    }

    override fun needReferencePoint(): Boolean {
        return BaseApp.getResBoolean(R.bool.module_ability_referencePoint)
    }

    override fun onBaseMapLoaded() {
        super.onBaseMapLoaded()
    }

    /**
     * Returns a point only when lastGpsPosData passes every check: hAcc under 2.5, at least 6
     * satellites and DOT_DATA within 3000 ms. For types 1 and 2 it must also not have a fixtype
     * other than 4 while Global.isCancelFix is set. For example, hAcc 1.8 with 7 satellites, an
     * event 900 ms back and type 0 gives LatLong(lat, lon), while hAcc of exactly 2.5 fails. A
     * failure with data present shows a toast for the type, and with no data yet it returns null
     * without a message.
     */
    override fun getPointLocation(): LatLong? {
        val kitGpsPosData = lastGpsPosData
        if (kitGpsPosData != null) {
            if (kitGpsPosData.gethAcc() < 2.5) {
                if (kitGpsPosData.satNum >= 6) {
                    if (System.currentTimeMillis() - time < 3000) {
                        if (kitGpsPosData.type.toInt() == 1 || kitGpsPosData.type.toInt() == 2) {
                            // When isCancelFix is false, an RTK position is accepted whatever its
                            // fixtype.
                            if (kitGpsPosData.fixtype != 4 &&
                                Global.isCancelFix
                            ) {
                                BaseApp.toastShort(R.string.rtk_fail_retry_later)
                                return null
                            }
                        }
                        return LatLong(kitGpsPosData.lat, kitGpsPosData.lon)
                    }
                }
            }
        }
        if (kitGpsPosData != null) {
            if (kitGpsPosData.type.toInt() == 0) {
                BaseApp.toastShort(R.string.gps_fail_retry_later)
            } else {
                BaseApp.toastShort(R.string.rtk_fail_retry_later)
            }
        }
        return null
    }

     /**
      * Moves the marker, writes the accuracy and dot-status text for the type and sets the
      * add-point button; null input changes nothing.
      */
     fun updateUI(kitGpsPosData: KitGpsPosData?) {
         // lastGpsPosData keeps the last non-null value.
         if (kitGpsPosData != null) {
             lastGpsPosData = kitGpsPosData
             if (mapFragment != null) {
                 val gpsPoint = BasePoint()
                 gpsPoint.initPointer(
                     kitGpsPosData.lat,
                     kitGpsPosData.lon,
                     1
                 )
                 mapFragment!!.showExternalGps(gpsPoint)
             }
             val mode = kitGpsPosData.type.toInt()
             val hAcc_string = kitGpsPosData.gethAcc()
             // hAcc is shown as an absolute value with one decimal, so -1.23 and 1.23 both become
             // "1.2".
             val string_hacc = DecimalFormat("0.0").format(
                 abs(hAcc_string)
             )
             if (mode == 0) {
                 tvGpsAccuracy!!.text = String.format(
                     getString(R.string.gps_accuracy_message),
                     string_hacc
                 )
                 // The satellite count and fixtype are read from gpsPosData, not from the
                 // argument; startUpdating passes that same object.
                 tvDotStatus!!.text = String.format(
                     getString(R.string.blox_data),
                     gpsPosData!!.satNum
                 )
             } else if (mode == 1 || mode == 2) {
                 val fixmode = gpsPosData!!.fixtype
                 tvGpsAccuracy!!.text =
                     String.format(getString(R.string.rtk_accuracy_message), string_hacc)
                 // Fixtype 4, or isCancelFix being false, both show blox_data_3; only a fixtype
                 // other than 4 with isCancelFix set shows blox_data_4, which is the case
                 // getPointLocation rejects.
                 if (fixmode == 4) {
                     tvDotStatus!!.text = getResources().getString(R.string.blox_data_3)
                 } else if (!Global.isCancelFix) {
                     tvDotStatus!!.text = getResources().getString(R.string.blox_data_3)
                 } else {
                     tvDotStatus!!.text = getResources().getString(R.string.blox_data_4)
                 }
             }
             val hAcc = kitGpsPosData.gethAcc()
             // Matches the accuracy and satellite checks in getPointLocation: hAcc 2.4 with 6
             // satellites shows the button, while hAcc 2.5 or 5 satellites hides it. Freshness and
             // fixtype are not checked here, so pressing a shown button can still give null.
             if (2.5 <= hAcc || kitGpsPosData.satNum < 6) {
                 ivGpsSignal!!.setImageResource(R.drawable.gps_bad)
                 hideAddPointBtn()
             } else {
                 ivGpsSignal!!.setImageResource(R.drawable.gps_good)
                 showAddPointBtn()
             }
         }
     }

    /**
     * Applies the same marker update and button rule as updateUI but writes no text; startUpdating
     * uses it when Global.isUIMain is false and the status row is hidden.
     */
    fun updateMainUI(kitGpsPosData: KitGpsPosData?) {
        if (kitGpsPosData != null) {
            lastGpsPosData = kitGpsPosData
            if (mapFragment != null) {
                val gpsPoint = BasePoint()
                gpsPoint.initPointer(
                    kitGpsPosData.lat,
                    kitGpsPosData.lon,
                    1
                )
                mapFragment!!.showExternalGps(gpsPoint)
            }
            val hAcc = kitGpsPosData.gethAcc()
            if (2.5 <= hAcc || kitGpsPosData.satNum < 6) {
                hideAddPointBtn()
            } else {
                showAddPointBtn()
            }
        }
    }

}
