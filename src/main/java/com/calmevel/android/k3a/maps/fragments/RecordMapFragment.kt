/*
 * Shows a recorded flight on the map as coloured path segments: red while the spraying flag is 0
 * and green while it is 1. Each call to drawRecordPath compares the new flag with the previous
 * one. It then either grows the current polyline or starts a new one joined to the last point
 * drawn. initRecord has to be called before recording. Once it has run, every new polyline also
 * goes into pathLines, which addToPath files under an integer key. clearCurPath and clearPath use
 * that grouping to remove the drawn lines.
 */
package com.calmevel.android.k3a.maps.fragments

import android.graphics.Point
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.map.RecordPathPolyline
import com.calmevel.android.k3a.maps.DPMap
import com.calmevel.android.k3a.maps.DroneMap
import com.calmevel.android.k3a.utils.AutoPanMode
import com.raltatix.services.android.lib.coordinate.LatLong

class RecordMapFragment : DroneMap(), DPMap.OnCameraChangeListener {

    /**
     * Holds the points of the segment being drawn and is handed to the polylines as their point
     * list.
     */
    var pathPintRecordList: MutableList<LatLong> = ArrayList()
    /**
     * -1 means no point has been seen yet, so the first call after initRecord matches no branch
     * and only records its flag. That point is not drawn.
     */
    var last_flag: Int = -1
    var pathLineRecord: RecordPathPolyline? = null
    var lastPointRecord: LatLong? = null
    private var pathLines: MutableList<RecordPathPolyline>? = null
    private val pathsByPosition = SparseArray<List<RecordPathPolyline>>()

    /**
     * Trace after initRecord with flags 0,0,0,1. Call one sets last_flag only. Call two holds [p2]
     * with no line yet. Call three reaches two points and starts a red line. Call four starts a
     * green line from p3 to p4.
     */
    fun drawRecordPath(point: BasePoint, spraying_flag: Int) {
        val currentLatLng = point.latLngForMap
        if (last_flag == 1 && spraying_flag == 0) {//喷洒——转——识别
            // A colour change starts a fresh two-point segment from the previous end point, so the
            // red and green segments join.
            pathPintRecordList.clear()
            if (lastPointRecord != null) {
                pathPintRecordList.add(lastPointRecord!!)
                pathPintRecordList.add(currentLatLng)
                startPolyline(pathPintRecordList, R.color.red)
            }
            lastPointRecord = currentLatLng

        }
        if (last_flag == 0 && spraying_flag == 0) {//识别——转——识别
            pathPintRecordList.add(currentLatLng)
            if (pathLineRecord == null) {
                // A new line is started only once two points exist. Later points refresh the same
                // polyline.
                if (pathPintRecordList.size == 2) startPolyline(pathPintRecordList, R.color.red)
            } else
                refreshPolyline(pathPintRecordList, R.color.red)
            if (pathPintRecordList.size > 0)
                lastPointRecord = pathPintRecordList[pathPintRecordList.size - 1]

        }
        if (last_flag == 0 && spraying_flag == 1) {//识别——转——喷洒
            pathPintRecordList.clear()
            if (lastPointRecord != null) {
                pathPintRecordList.add(lastPointRecord!!)
                pathPintRecordList.add(currentLatLng)
                startPolyline(pathPintRecordList, R.color.green)
            }
            lastPointRecord = currentLatLng
        }
        if (last_flag == 1 && spraying_flag == 1) {//喷洒
            pathPintRecordList.add(currentLatLng)
            if (pathLineRecord == null) {
                if (pathPintRecordList.size == 2) startPolyline(pathPintRecordList, R.color.green)
            } else
                refreshPolyline(pathPintRecordList, R.color.green)
            if (pathPintRecordList.size > 0)
                lastPointRecord = pathPintRecordList[pathPintRecordList.size - 1]
        }
        last_flag = spraying_flag
    }

    override fun onCameraChange(zoomLevel: Float) {

    }

    override fun onApiConnected() {
        super.onApiConnected()
    }

    override fun onApiDisconnected() {
        super.onApiDisconnected()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        setHasOptionsMenu(true)
        // mapFragment is dereferenced with !! just after, so it must be set once
        // super.onCreateView returns.
        val view = super.onCreateView(inflater, viewGroup, bundle)
        mapFragment!!.setOnCameraChangeListener(this)
        return view
    }


    override fun onResume() {
        super.onResume()

    }

    override fun showFlightPath(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera following the drone while the fragment is not in the foreground.
        mapFragment!!.selectAutoPanMode(AutoPanMode.DISABLED)
    }


    override fun goToMyLocation() {
        super.goToMyLocation()
    }

    /**
     * 识别喷洒路径，pathLines，pathLineRecord，pathPintRecordList记录数据
     */
    private fun startPolyline(points: List<LatLong>, colorId: Int) {
        // Replaces pathLineRecord, so later refreshes change only this newest segment.
        pathLineRecord = RecordPathPolyline()
        pathLineRecord!!.color = ContextCompat.getColor(context!!, colorId)
        pathLineRecord!!.points = points
        // The polyline is kept for group clearing only when initRecord has created pathLines;
        // otherwise it is drawn but not tracked.
        pathLines?.add(pathLineRecord!!)
        addPolyline(pathLineRecord)
    }

    private fun refreshPolyline(points: List<LatLong>, colorId: Int) {
        if (pathLineRecord != null) {
            pathLineRecord!!.color = ContextCompat.getColor(context!!, colorId)
            pathLineRecord!!.points = points
            pathLineRecord!!.updatePolyline(this)
        }
    }

    /**
     * 将路径放入数组，用于清除操作
     */
    fun addToPath(ge: Int) {
        // The list itself is stored, not a snapshot, so polylines added after this call join the
        // same group until initRecord makes a new list. Appending under an existing key replaces
        // that group.
        pathsByPosition.append(ge, pathLines)
    }

    /***
     * 清除其中一个路径
     */
    fun clearCurPath(ge: Int) {
        // The lines are removed from the map, but the group stays in pathsByPosition.
        val polylines = pathsByPosition[ge]
        if (polylines != null) {
            for (polyline in polylines) {
                polyline.removeProxy()
            }
        }
    }

    /**
     * 清除所有路径
     */
    fun clearPath() {
        // Removes every filed group and the pending points. pathLines, pathLineRecord, last_flag
        // and lastPointRecord are left as they are, so initRecord is needed before recording
        // again.
        var size = this.pathsByPosition.size()
        for (i in 0 until size) {
            var key = this.pathsByPosition.keyAt(i)
            var value = this.pathsByPosition.get(key)
            if (value != null) {
                for (polyline in value!!) {
                    polyline.removeProxy()
                }
            }
        }
        this.pathsByPosition.clear()
        pathPintRecordList.clear()
    }

    fun initRecord() {
        pathLines = ArrayList()
        last_flag = -1
        lastPointRecord = null
        pathLineRecord = null
        pathPintRecordList.clear()
    }

    fun setOnMapClickListener(listener: DPMap.OnMapClickListener?) {
        mapFragment!!.setOnMapClickListener(listener)
    }

    fun setOnMarkerClickListener(listener: DPMap.OnMarkerClickListener?) {
        mapFragment!!.setOnMarkerClickListener(listener)
    }

    fun setOnMarkerDragListener(listener: DPMap.OnMarkerDragListener?) {
        mapFragment!!.setOnMarkerDragListener(listener)
    }


    override fun isMissionDraggable(): Boolean {
        return false
    }

    /**
     * Saves the mode to preferences when they exist and applies it when the map exists. It reports
     * true even if neither exists.
     */
    override fun setAutoPanMode(target: AutoPanMode?): Boolean {
        // update the shared preferences
        if (mAppPrefs != null) {
            mAppPrefs!!.autoPanMode = target

        }
        if (mapFragment != null) {
            mapFragment!!.selectAutoPanMode(target)
        }
        return true
    }

    fun moveToPoint(point: LatLong?) {
        // Always centres at zoom level 18, whatever the current zoom is.
        this.updateCamera(point, 18f)
    }

    fun fromScreenLocation(point: Point?): LatLong {
        return mapFragment!!.fromScreenLocation(point)
    }
}
