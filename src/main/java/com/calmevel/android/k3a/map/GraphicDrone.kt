/*
 * Draws the drone as a map marker and works out where it sits and which way it points. In multi
 * mode it reads the injected MainData; otherwise it reads the GPS and ATTITUDE attributes of the
 * Drone. Each position read also rebuilds basePoint, so getObject returns the point behind the
 * latest read. A position set by the map is returned by the next read only, and later reads follow
 * the drone again. The rotation is mirrored for Google Maps.
 */
package com.calmevel.android.k3a.map

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Attitude
import com.raltatix.services.android.lib.drone.property.Gps
import org.britevel.services.android.impl.communication.model.Global

/**
 * Map marker for the drone, anchored at its centre and drawn flat. In multi mode it reads position
 * and heading from mainData; otherwise it reads the Drone's GPS and ATTITUDE attributes. Dragging it
 * sends the drone to where it is dropped.
 */
class GraphicDrone : MarkerInfo {
    /**
     * Read with !! in single mode by getPosition, getRotation, isValid and yaw, so it must be
     * non-null there.
     */
    private var drone: Drone? = null
    /**
     * Rebuilt on every successful getPosition, or replaced through setObject.
     */
    private var basePoint: BasePoint? = null
    // 0 for AMap, TMap and OSM, 2 for Google Maps; a non-zero value mirrors the rotation
    private var mapType = 0
    /**
     * Used only in multi mode by getPosition and getRotation; while it is null the marker sits at
     * (0, 0) with no rotation.
     */
    var mainData: MainData? = null
    // Where a drag dropped the marker: the next read (the drag's end) hands it on once, and the
    // marker follows the drone again after it.
    private var dropPoint: LatLong? = null


    /**
     * Any provider name not matched below leaves mapType at its default of 0.
     */
    constructor(drone: Drone?) : super() {
        this.drone = drone
        val mapProviderName = AppPrefs.getInstance().mapProviderName
        if (mapProviderName == DPMapProvider.AMAP_MAP.name
            || mapProviderName == DPMapProvider.TMAP_MAP.name
            || mapProviderName == DPMapProvider.OSM_MAP.name
        ) {
            mapType = 0
        } else if (mapProviderName == DPMapProvider.GOOGLE_MAP.name) {
            mapType = 2
        }
    }

    override fun getAnchorU(): Float {
        return 0.5f
    }

    override fun getAnchorV(): Float {
        return 0.5f
    }

    override fun getIcon(res: Resources): Bitmap {
        return BitmapFactory.decodeResource(res, R.drawable.icon_plane)
    }

    /**
     * Returns the point built by the last successful getPosition, or whatever setObject stored.
     */
    override fun getObject(): BasePoint? {
        return basePoint
    }

    override fun setPosition(coord: LatLong?) {
        dropPoint = coord
    }

    override fun isDraggable(): Boolean {
        return true
    }

    /**
     * The result falls back to (0, 0) when no source gives a position. An example is multi mode
     * with mainData still null.
     */
    override fun getPosition(): LatLong {
        dropPoint?.let {
            dropPoint = null
            return it
        }
        var gcoord = LatLong(0.0, 0.0)
        if (Global.isMulti) {
            if (mainData != null) {
                // coordinates are stored as degrees * 1e7
                gcoord = LatLong(mainData!!.latitude / 1e7, mainData!!.longitude / 1e7)
                basePoint = BasePoint()
                // The raw degrees go through BasePoint, and the map coordinate comes back from
                // latLngForMap, not from the raw values.
                basePoint!!.initPointer(gcoord.latitude, gcoord.longitude, 1)
                gcoord = basePoint!!.latLngForMap
            }
        } else {
            val gps = drone!!.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
            // isValid fetches the GPS attribute again and only checks that it is non-null. The
            // position inside it can still be null, and that case keeps the (0, 0) fallback.
            if (isValid) {
                val position = gps.position
                if (position != null) {
                    basePoint = BasePoint()
                    basePoint!!.initPointer(
                        position!!.getLatitude(),
                        position.getLongitude(),
                        1
                    )
                    gcoord = basePoint!!.latLngForMap

                }
            }
        }
        return gcoord

    }

    /**
     * For example, a yaw of 30 is returned as 30 when mapType is 0 and as 330 (360 - 30) for
     * Google Maps.
     */
    override fun getRotation(): Float {
        var yaw = 0f
        if (Global.isMulti) {
            if (mainData == null) {
                yaw = 0f
            } else {
                yaw = mainData!!.yaw.toFloat()
            }
        } else {
            val attitude = drone!!.getAttribute<Attitude>("com.raltatix.services.android.lib.attribute.ATTITUDE")
            yaw = attitude.getYaw().toFloat()
        }
        return if (mapType == 0) {
            yaw.toFloat()
        } else {
            360 - yaw
        }
    }

    override fun isFlat(): Boolean {
        return true
    }

    override fun isVisible(): Boolean {
        return true
    }

    /**
     * True whenever the drone returns any GPS attribute, whether or not it holds a position.
     */
    val isValid: Boolean
        get() {
            val gps = drone!!.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
            return gps != null
        }

    /**
     * Unlike getRotation, multi mode reads the MainData stored in the client manager under
     * Global.fcid, not the mainData field. Values of 180 or more fold to 360 - yaw, so 270 becomes
     * 90 and 180 stays 180.
     */
    val yaw: Float
        get() {
            var yaw = 0f
            if (Global.isMulti) {
                val mainData = BaseApp.getInstance().clientManager.mapData[Global.fcid]
                if (mainData == null) {
                    yaw = 0f
                } else {
                    yaw = mainData!!.yaw.toFloat()
                }
            } else {
                val attitude = drone!!.getAttribute<Attitude>("com.raltatix.services.android.lib.attribute.ATTITUDE")
                yaw = attitude.getYaw().toFloat()
            }
            if (yaw >= 180f) {
                yaw = 360 - yaw
            }
            return yaw
        }

    fun setData(md: MainData) {
        mainData = md
    }

    fun setObject(bp: BasePoint?) {
        basePoint = bp
    }
}
