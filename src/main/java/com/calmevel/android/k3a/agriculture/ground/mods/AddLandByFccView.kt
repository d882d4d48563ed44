/*
 * Adds land points at the flight controller's own position and refuses to record one while it is
 * moving. getPointLocation reads either a MainData entry for one controller, when Global.isMulti
 * is set, or the drone's GPS and SPEED attributes. setFccConnected shows the add-point button only
 * while the controller is connected.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Speed
import org.britevel.services.android.impl.communication.model.Global

open class AddLandByFccView : BaseAddLandView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Must be assigned before setFccConnected runs, because that method dereferences it with !!.
     */
    var mTvFccStatus: TextView? = null

    override fun getPointLocation(): LatLong? {
        return if (Global.isMulti) {
            // Global.fcid selects this controller's entry; latitude and longitude are stored as
            // degrees times 1E7, so 301234567 becomes 30.1234567.
            val mainData = BaseApp.getInstance().clientManager.mapData[Global.fcid] as MainData
            val speed = mainData.velocity_xy
            val lat = mainData.latitude
            val lng = mainData.longitude
            val latLong = LatLong(lat / 1E7, lng / 1E7)
            // A speed of 1 or more rejects the point with a toast and, if an activity is attached,
            // adds a voice prompt item with the value 3.
            if (speed < 1) {
                latLong
            } else {
                BaseApp.toast(R.string.dot_speed)
                if (attachActivity != null) {
                    attachActivity!!.voicePromptView!!.addItemData(
                        resources.getString(R.string.dot_speed),
                        3
                    )
                }
                null
            }
        } else {
            val drone = BaseApp.getInstance().drone
            // A null gps or a null position gives null with no message; only a known position at a
            // ground speed of 1.0 or more triggers the warning.
            val gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS") as Gps?
            val speed = (drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED") as Speed).groundSpeed
            if (gps != null) {
                val point = gps.position
                if (point != null) {
                    if (speed < 1.0) {
                        return point
                    } else {
                        BaseApp.toast(R.string.dot_speed)
                        if (attachActivity != null) {
                            attachActivity!!.voicePromptView!!.addItemData(
                                resources.getString(R.string.dot_speed),
                                3
                            )
                        }
                    }
                }
            }
            null
        }
    }

    override fun initData() {
        super.initData()
        mGroundItem.type = 4
        // attachActivity must be set by the time initData runs; type 4 is set after super, so it
        // replaces any value the base set.
        attachActivity!!.showBottom();
    }

    override fun initView() {
        super.initView()
        showAddReferencePoint()
    }

    override fun setFccConnected(isFccConnected: Boolean) {
        super.setFccConnected(isFccConnected)
        // The connection state controls the add-point button directly: connected shows it and
        // disconnected hides it.
        if (isFccConnected) {
            mTvFccStatus!!.text = String.format(
                getString(R.string.fcc_connection_status),
                getString(R.string.connnected)
            )
            showAddPointBtn()
        } else {
            mTvFccStatus!!.text = String.format(
                getString(R.string.fcc_connection_status),
                getString(R.string.no_connected)
            )
            hideAddPointBtn()
        }
    }

}
