/*
 * Wraps an AMap TextureMapView in a fragment and implements DPMap on top of it, so callers work
 * with LatLong, MarkerInfo, PolylineInfo, PolygonInfo and CircleInfo while the fragment converts
 * coordinates through MapUtils and keeps maps from each native overlay back to the info object
 * that made it. The lifecycle drives setup: onCreateView finds the view, onViewCreated creates the
 * AMap, onStart registers the local broadcast receiver and runs initMap, and onResume starts the
 * location client that setupMap created. Location fixes flow through MyBDLocationListenner into
 * the user marker, the shared APiData instance and the external LocationListener. Drone GPS
 * broadcasts recenter the camera during flight. Tile overlays are picked from preferences, and
 * clearAll wipes the map and then re-applies them.
 */
package com.calmevel.android.k3a.maps.providers.baidu_map

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationListener
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.Projection
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.http.util.NoFlyDataUtil
import com.calmevel.android.k3a.map.EMapType
import com.calmevel.android.k3a.map.HomeMarker
import com.calmevel.android.k3a.maps.CircleInfo
import com.calmevel.android.k3a.maps.DPMap
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.PolygonInfo
import com.calmevel.android.k3a.maps.PolylineInfo
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.calmevel.android.k3a.maps.providers.baidu_map.china.ChinaTileProviderManager
import com.calmevel.android.k3a.maps.providers.baidu_map.mapbox.MapboxTileProviderManager
import com.calmevel.android.k3a.maps.providers.baidu_map.mapbox.TileProviderManager
import com.calmevel.android.k3a.maps.providers.google_map.GoogleMapPrefFragment
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.MapboxUtils
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader
import com.calmevel.android.k3a.mode.bean.AirportAreaStructure
import com.calmevel.android.k3a.mode.bean.gdbean.ClusterClickListener
import com.calmevel.android.k3a.mode.bean.gdbean.ClusterItem
import com.calmevel.android.k3a.mode.bean.gdbean.ClusterOverlay
import com.calmevel.android.k3a.mode.bean.gdbean.ClusterRender
import com.calmevel.android.k3a.mode.bean.gdbean.RegionItem
import com.calmevel.android.k3a.utils.AutoPanMode
import com.calmevel.android.k3a.utils.DensityUtil
import com.calmevel.android.k3a.utils.MapUtils
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt
import com.raltatix.services.android.lib.drone.property.FootPrint
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.State

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

import timber.log.Timber

/**
 * Besides implementing DPMap, the fragment serves as renderer and click handler for the airport
 * cluster overlay that onMapLoaded builds.
 */
class AMapFragment : Fragment(),DPMap, ClusterRender,ClusterClickListener, AMap.OnMapLoadedListener {
    /**
     * Pixel height read from the mission_control_bar_height dimension in onCreateView, truncated
     * to Int.
     */
    private var missionControlBarHeight = 0
    private var cameraChangeListener: DPMap.OnCameraChangeListener? = null
    /**
     * Maps each native Circle back to the CircleInfo that created it; only addCircle fills it.
     */
    private val circleInfos = HashMap<Circle, CircleInfo>()
    private var appPrefs: AppPrefs? = null
    /**
     * Read by the location listener on the first fix, where only USER mode pans the camera; an
     * AtomicReference so selectAutoPanMode can swap it with compareAndSet.
     */
    private val autoPanMode = AtomicReference(AutoPanMode.DISABLED)
    var mapView: TextureMapView? = null
    var map: AMap? = null
    /**
     * Registered with locationClient the first time setupMap runs; setLocationListener replays the
     * last known fix only while this is non-null.
     */
    var mGDLocListener: MyBDLocationListenner? = MyBDLocationListenner()
    /**
     * Set from APiData.getInstance() on every setupMap call; each accepted fix writes its
     * LatLongAlt here, so setupMap has to run before the first fix arrives.
     */
    private var apiData: APiData?= null
    /**
     * Keyed by the native Marker so AMap click and drag callbacks can find their MarkerInfo;
     * addMarker and addMarkersInternal fill it, and removeMarker and clearMarkers drain it.
     */
    private val markerInfos = HashMap<Marker, MarkerInfo>()
    /**
     * Created on the first accepted fix and only moved after that.
     */
    private var myLocationMarker: Marker? = null
    private var mapClickListener: DPMap.OnMapClickListener? = null
    private var markerClickListener: DPMap.OnMarkerClickListener? = null
    private var markerDragListener: DPMap.OnMarkerDragListener? = null
    private var mapLongClickListener: DPMap.OnMapLongClickListener? = null
    /**
     * Cluster icons cached by bucket key 1 to 4 (see getDrawAble), so each drawable resource is
     * loaded at most once per fragment.
     */
    private val drawableCache = SparseArray<Drawable>()
    /**
     * External listener that notifyLocationListener feeds with android Location objects.
     */
    private var locationListener: LocationListener? = null
    /**
     * Native polyline to PolylineInfo, filled by addPolyline and emptied by removePolyline and
     * clearPolylines.
     */
    private val polylineInfos = HashMap<Polyline, PolylineInfo>()
    /**
     * Native polygon to PolygonInfo, filled by addPolygon.
     */
    private val polygonInfos = HashMap<Polygon, PolygonInfo>()
    /**
     * Created lazily in setupMap; onResume starts it and onStop stops it, so both rely on setupMap
     * having run first.
     */
    private var  locationClient:AMapLocationClient?= null
    /**
     * Taken from the EXTRA_SHOW_FLIGHT_PATH argument in onCreateView and false when there are no
     * arguments.
     */
    private var showFlightPath: Boolean = false
    private var flightPathPolyline: Polyline? = null
    private var missionPolyline: Polyline? = null
    /**
     * Emptied together with flightPathPolyline in clearFlightPath.
     */
    private val flightPathPoints = LinkedList<LatLng>()
    /**
     * Leash and mission polylines are each owned by updatePath through their update methods and
     * removed by their remove helpers.
     */
    private var leashPolyline: Polyline? = null
    /**
     * Single live footprint polygon, reused across updates by updateRealTimeFootprint.
     */
    private var footprintPolygon: Polygon? = null

    /**
     * Tile overlays added by applyArcGisTiles and applyMapboxTiles; the offline one sits at zIndex
     * -2 under the online one at -1.
     */
    private var offlineTileOverlay: TileOverlay? = null
    private var onlineTileOverlay: TileOverlay? = null

    /**
     * Picks a cluster icon by item count: 1 uses icon_openmap_mark (key 1), below 5 uses
     * marker_cluster_20 (key 2), below 10 uses marker_cluster_50 (key 3), and anything larger uses
     * marker_cluster_100 (key 4). For example, 7 items fail the first two tests and land in key 3.
     * A count of 0 or less falls into the key 2 bucket. Each drawable is fetched from resources
     * once and then served from drawableCache.
     */
    override fun getDrawAble(clusterNum: Int): Drawable {
        var drawable: Drawable? = null
        if (clusterNum == 1) {
            drawable = drawableCache.get(1)
            if (drawable == null) {
                drawable = resources.getDrawable(R.drawable.icon_openmap_mark)
                drawableCache.put(1, drawable)
            }
        } else if (clusterNum <5) {
            drawable = drawableCache.get(2)
            if (drawable == null) {
                drawable = resources.getDrawable(R.drawable.marker_cluster_20)
                drawableCache.put(2, drawable)
            }
        } else if (clusterNum <10) {
            drawable = drawableCache.get(3)
            if (drawable == null) {
                drawable = resources.getDrawable(R.drawable.marker_cluster_50)
                drawableCache.put(3, drawable)
            }
        } else {
            drawable = drawableCache.get(4)
            if (drawable == null) {
                drawable = resources.getDrawable(R.drawable.marker_cluster_100)
                drawableCache.put(4, drawable)
            }
        }
        return drawable!!
    }

    /**
     * Polygons drawn by updatePolygonsPaths, which removes them from the map on its next call;
     * clearPolygons removes them and empties the list.
     */
    private val polygons = ArrayList<Polygon>()

    /**
     * Returns the smallest bounds holding every coordinate; zoomToFit only calls it with a
     * non-empty list.
     */
    private fun buildBounds(coords: List<LatLng>): LatLngBounds {
        val builder = LatLngBounds.Builder()
        for (coord in coords)
            builder.include(coord)
        return builder.build()
    }

    /**
     * Depends on onAttach having stored BaseApp in mDpApp and throws if that has not happened.
     */
    private fun getDrone(): Drone {
        return mDpApp!!.drone
    }

    /**
     * Runs a worker thread that turns every airport area into a RegionItem at its converted
     * centre, groups the items in a ClusterOverlay with a 100 dp size argument, and then lets
     * NoFlyDataUtil draw the areas. The overlay and drawing calls are made from that worker
     * thread, not the main thread.
     */
    override fun onMapLoaded() {
        //在地图上显示机场
        val thread = object : Thread() {
            override fun run() {
                val arr = ArrayList<ClusterItem>()

                val airArea = NoFlyDataUtil.getAirArea()

                for (i in airArea.indices) {

                    val location = airArea[i].a2_lat_lng
                    // a2_lat_lng holds degrees scaled by 10^7, so a stored pair of 300000000 and
                    // 1200000000 becomes LatLng(30.0, 120.0).
                    val latLng = LatLng(location[0] / 10000000.toDouble(), location[1] / 10000000.toDouble(),false)

                    // A new converter is built for each item and fed the point before the source
                    // type is chosen.
                    val converter = CoordinateConverter(context)
                    // CoordType.GPS 待转换坐标类型
                    converter.coord(latLng)

                    // Converts from GPS (WGS-84) coordinates into the coordinate system AMap draws
                    // in, so markers line up with the base map.
                    val desLatLng = converter.from(CoordinateConverter.CoordType.GPS).convert()
                    // Item title is "kit" followed by the index, e.g. "kit0" for the first area.
                    val item = RegionItem(desLatLng, "kit$i")
                    arr.add(item)
                }

                val clusterOverlay = ClusterOverlay(map, arr,
                        DensityUtil.dip2px(context, 100f),
                        context)
                // Registering this fragment routes icon lookups to getDrawAble and cluster taps to
                // onClick.
                clusterOverlay.setClusterRenderer(this@AMapFragment)
                clusterOverlay.setOnClusterClickListener(this@AMapFragment)
                // Passes the unconverted airArea list, so drawing the areas relies on
                // NoFlyDataUtil's own handling of coordinates.
                NoFlyDataUtil.showAirPortOnMap(map,context,airArea)//打开电子围栏

            }
        }

        thread.start()
    }

    /**
     * Zooms to a tapped cluster by building bounds around all of its items and animating to them
     * with zero padding; a single-item cluster yields bounds that collapse to one point.
     */
    override fun onClick(marker: Marker, clusterItems: List<ClusterItem>) {
        val builder = LatLngBounds.Builder()
        for (i in clusterItems.indices) {
            builder.include(clusterItems[i].position)
        }
        val latLngBounds = builder.build()
        map!!.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0))
    }

    /**
     * Application instance set in onAttach and read by getDrone and goToDroneLocation.
     */
    protected var mDpApp: BaseApp? = null

    companion object {
        /**
         * Path types for updatePath; only LEASH_PATH and MISSION_PATH get styled there.
         */
        const val LEASH_PATH = 0
        const val MISSION_PATH = 1
        const val FLIGHT_PATH = 2

        private val TAG = AMapFragment::class.java.simpleName
        /**
         * One shared filter; the companion init adds both actions once, and onStart registers
         * gpsReceiver with it.
         */
        private val intentFilter = IntentFilter()
        /**
         * Converts the AMap LatLng with baiduLatLngToCoord before handing it on, and does nothing
         * when no listener is set.
         */
        private fun dispatchMapClick(mapFragment: AMapFragment, coord: LatLng) {
            val mapClickListener = mapFragment.mapClickListener
            if (mapClickListener != null) {
                mapClickListener.onMapClick(MapUtils.baiduLatLngToCoord(coord))
            }
        }

        /**
         * Returns true when no listener is set or the marker is not in markerInfos, and otherwise
         * returns the listener's own result; the value goes back to AMap as the marker-click
         * result.
         */
        private fun dispatchMarkerClick(mapFragment: AMapFragment, marker: Marker): Boolean {
            val defaultValue = true
            val markerListener = mapFragment.markerClickListener
            return if (markerListener != null) {
                val coordinate = mapFragment.markerInfos.get(marker)
                coordinate?.let { markerListener.onMarkerClick(it) } ?: defaultValue
            } else {
                defaultValue
            }

        }

        /**
         * Same conversion and null handling as dispatchMapClick, but for long presses.
         */
        private fun dispatchMapLongClick(mapFragment: AMapFragment, coord: LatLng) {
            val mapLongClickListener = mapFragment.mapLongClickListener
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(MapUtils.baiduLatLngToCoord(coord))
            }
        }
        init {
            intentFilter.addAction("com.raltatix.services.android.lib.attribute.event.GPS_POSITION")
            intentFilter.addAction("com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED")
        }
    }
    /**
     * Active only between onStart and onStop. A GPS_POSITION broadcast recenters the map on the
     * drone, and a rotation-preference broadcast re-runs setupMap to re-read the rotation-gesture
     * setting.
     */
    private val gpsReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without an action is ignored.
            val action = intent.action ?: return

            when (action) {
                "com.raltatix.services.android.lib.attribute.event.GPS_POSITION" -> {
                    //Move the map to the current position
                    val drone = getDrone()
                    // With no GPS attribute the map stays where it is.
                    val gps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
                    if (gps != null) {
                        val position = gps.position
                        //If the drone is flying
                        val droneState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                        // The camera follows only while the state reports flying and help mode is
                        // off; a grounded drone or a missing state leaves the camera alone.
                        if (droneState != null && droneState.isFlying && !Global.isHelpMode)
                            centerMapOn(position)
                    }
                }
                "com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED" ->
                    setupMap(map)
            }

        }
    }
    /**
     * Handles AMap location fixes. A fix is dropped when the map is missing, the location is null,
     * the fragment is detached, or errorCode is anything but 0. The first accepted fix creates the
     * user marker; later fixes only move it. Every accepted fix updates APiData and the external
     * listener.
     */
    inner class MyBDLocationListenner  : AMapLocationListener{

        override fun onLocationChanged(location: AMapLocation?) {
            if (map == null || location == null || activity==null){
                return
            }
            if(location.errorCode!=0){
                return
            }

            // Built before the branch so that both APiData and the no-fly lookup below use the
            // same fix.
            var alt = LatLongAlt(location.latitude,location.longitude,location.altitude)
            apiData!!.latLong=alt
            if(myLocationMarker==null){
                // Flat user-location icon anchored at its centre, so the fix sits under the middle
                // of the image.
                val ooA = MarkerOptions()
                        .position(LatLng(location.latitude,location.longitude))
                        .draggable(false)
                        .setFlat(true)
                        .visible(true)
                        .anchor(0.5f,0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.user_location))
                myLocationMarker = this@AMapFragment.map!!.addMarker(ooA)
                // Only the first fix can pan the camera, and only in USER auto-pan mode; later
                // fixes never move it.
                if(autoPanMode.get()===AutoPanMode.USER){
                    moveToLocation(location)
                }
                // Finds the airport area that follows the user in the list's sort order. The fix
                // goes through BasePoint to WGS coordinates and is scaled by 10^7 into ints; for
                // example, 30.1234567 becomes 301234567. A probe AirportAreaStructure holding that
                // pair is appended to the list from getAirArea and the list is sorted. If the
                // probe is neither first nor last, the entry right after it is drawn. With 5
                // entries after the append, index 2 draws airArea[3], while index 0 or 4 draws
                // nothing. Any exception is printed and the marker update still goes on.
                try {
                    var airArea = NoFlyDataUtil.getAirArea()

                    val latitude = alt.latitude
                    val longitude = alt.longitude
                    val point = BasePoint()
                    point.initPointer(latitude,longitude,0)
                    val wgsLatLng = point.wgsLatLng
                    val lat = (wgsLatLng.latitude * 10000000).toInt()
                    val lon = (wgsLatLng.longitude * 10000000).toInt()
                    val airportAreaStructure = AirportAreaStructure()
                    airportAreaStructure.a1_lat_lng = intArrayOf(lat,lon)

                    airArea.add(airportAreaStructure)
                    airArea.sort()

                    val index = airArea.indexOf(airportAreaStructure)

                    if (index > 0 && index < airArea.size - 1){
                        NoFlyDataUtil.showAirPortOnMap(this@AMapFragment.map,this@AMapFragment.context,airArea[index+1])//打开电子围栏

                    }

                }catch (e:java.lang.Exception){
                    e.printStackTrace()
                }


            } else {
                // Later fixes only move the marker and never pan the camera.
                myLocationMarker!!.setPosition(LatLng(location.latitude,location.longitude))
            }
            // Runs for both the first fix and later ones, after the marker is placed.
            notifyLocationListener(location)
        }
    }

    /**
     * Animates to the coordinate at the current zoom. The point first goes through BasePoint (flag
     * 1) to get latLngForMap, then through coordToBaiduLatLng. A null map or coordinate is
     * ignored.
     */
    private fun centerMapOn(coord: LatLong?) {
        val mapFragment = this
        val map = mapFragment.map
        if (map == null || coord == null) {
            return
        }
        val drawble :BasePoint = BasePoint()
        drawble.initPointer(coord.latitude,coord.longitude, 1)
        var currentLatLng = drawble.latLngForMap
        val cameraPosition = map.getCameraPosition()
        val newLatLng = CameraUpdateFactory.newLatLngZoom(MapUtils.coordToBaiduLatLng(currentLatLng), cameraPosition.zoom)
        map.animateCamera(newLatLng)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Stores the application singleton before any view is made, so getDrone works from then
        // on.
        mDpApp = BaseApp.getInstance()
    }

    /**
     * Inflates the layout, reads the bar-height dimension, AppPrefs and the flight-path argument,
     * and keeps the TextureMapView; the AMap itself is only obtained in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)

        val fragmentView = inflater.inflate(R.layout.amap_fragment,parent,false)
        missionControlBarHeight = resources.getDimension(R.dimen.mission_control_bar_height).toInt()
        appPrefs = AppPrefs.getInstance()
        val args = arguments
        if (args != null) {
            showFlightPath = args.getBoolean(DPMap.EXTRA_SHOW_FLIGHT_PATH)
        }
        // The cast throws if the layout's mapView is not a TextureMapView.
        mapView = fragmentView.findViewById<View>(R.id.mapView) as TextureMapView
        return fragmentView
    }


    // initSatus: -1 keeps each marker's own draggable flag, 0 makes all draggable, anything else fixes them
    private fun addMarkersInternal(markerInfos: List<MarkerInfo>?,initSatus: Int ) {
        // A null or empty list adds nothing. For example, addMarkers(list, false) passes 1, and
        // every new marker comes out non-draggable whatever its own flag says.
        if (markerInfos == null || markerInfos.isEmpty()){
            return
        }

        // Two passes: first build options, leaving null for infos already on the map or for those
        // buildMarkerOptions rejects, then add the non-null ones. Keeping the same indexes in both
        // arrays ties each added marker to its own info.
        val markerOptions = arrayOfNulls<MarkerOptions>(markerInfos.size)
        for (i in markerOptions.indices) {
            val markerInfo = markerInfos[i]
            val draggable = if(initSatus==-1) markerInfo.isDraggable else initSatus==0
            markerOptions[i] = if(markerInfo.isOnMap) null else buildMarkerOptions(markerInfo,draggable)
        }

        for ((index, option) in markerOptions.withIndex()) {
            if(option!=null){
                val addedMarker = map!!.addMarker(option)
                val markerInfo = markerInfos.get(index)
                // The proxy lets later MarkerInfo changes reach this native marker, and the map
                // entry lets click and drag callbacks find the info.
                markerInfo.setProxyMarker(MarkerProxy(addedMarker))
                this.markerInfos.put(addedMarker, markerInfo)
            }

        }
    }

    /**
     * Returns null while the fragment is not added or the info has no position, and callers then
     * skip the marker. The draggable flag defaults to the info's own value. The icon is set only
     * when getIcon returns a bitmap, so otherwise AMap's default marker image shows.
     */
    private fun buildMarkerOptions(markerInfo: MarkerInfo,isChangeDragg:Boolean = markerInfo.isDraggable): MarkerOptions? {
        if (!isAdded)
            return null

        val point = markerInfo.position ?: return null

        var anchor = MarkerOptions()
                .position(MapUtils.coordToBaiduLatLng(point))
                .draggable(isChangeDragg)
                .alpha(markerInfo.alpha)
                .anchor(markerInfo.getAnchorU(), markerInfo.getAnchorV())
                .rotateAngle(markerInfo.getRotation())
                .title(markerInfo.title)
                .setFlat(markerInfo.isFlat)
                .visible(markerInfo.isVisible)


        val markerIcon = markerInfo.getIcon(resources)
        if (markerIcon != null) {
            anchor.icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
        }
        return anchor
    }

    /**
     * Draws the footprint as a filled polygon with a 2-pixel stroke. The polygon is not stored in
     * any field or map, so only clearMap's map.clear takes it off again.
     */
    override fun addCameraFootprint(footprintToBeDraw: FootPrint) {
        val map = this.map ?: return

        val options = PolygonOptions()
        options.strokeWidth(2f)
        options.fillColor(DPMap.FOOTPRINT_FILL_COLOR)

        val vertexInGlobalFrame = ArrayList<LatLng>(footprintToBeDraw.vertexInGlobalFrame.size)
        for (coord in footprintToBeDraw.vertexInGlobalFrame) {
            vertexInGlobalFrame.add(MapUtils.coordToBaiduLatLng(coord))
        }
        options.addAll(vertexInGlobalFrame)
        map.addPolygon(options)
    }

    /**
     * Adds a native circle, attaches a ProxyMapCircle to the info and records the pair; with no
     * map it does nothing. The Float radius is widened to Double for AMap.
     */
    override fun addCircle(circleInfo: CircleInfo) {
        if (map != null){
            val builder = CircleOptions()
            builder.strokeColor(circleInfo.getStrokeColor())
            builder.strokeWidth(circleInfo.getStrokeWidth())
            builder.fillColor(circleInfo.getFillColor())
            builder.radius(circleInfo.getRadius().toDouble())
            builder.zIndex(circleInfo.getzIndex())
            builder.center(MapUtils.coordToBaiduLatLng(circleInfo.getCenter()))
            val circle = map!!.addCircle(builder)
            circleInfo.setProxyPolygon(ProxyMapCircle(circle))
            circleInfos[circle] =circleInfo
        } else{
            return
        }
    }

    override fun addFlightPathPoint(coord: LatLongAlt) {
        MapUtils.coordToBaiduLatLng(coord)
    }

    /**
     * Infos already on the map are skipped, and so are infos buildMarkerOptions rejects. Otherwise
     * the new marker gets a proxy and a markerInfos entry, just as in addMarkersInternal.
     */
    override fun addMarker(markerInfo: MarkerInfo?) {
        if (markerInfo == null || markerInfo.isOnMap)
            return

        val options = buildMarkerOptions(markerInfo) ?: return
        val newMarker = map!!.addMarker(options)
        markerInfo.setProxyMarker(MarkerProxy(newMarker))
        markerInfos.put(newMarker, markerInfo)
    }

    override fun addMarkers(markerInfoList: List<MarkerInfo>) {
        // -1 keeps each marker's own draggable flag.
        addMarkersInternal(markerInfoList,-1)
    }

    override fun addMarkers(markerInfoList: List<MarkerInfo>, isDraggable: Boolean) {
        // true maps to 0 (all draggable) and false to 1 (none draggable).
        addMarkersInternal(markerInfoList,if (isDraggable) 0 else 1)
    }

    /**
     * Copies styling and converted points into a native polygon, attaches a PolygonProxy and
     * records the pair; with no map it does nothing.
     */
    override fun addPolygon(polygonInfo: PolygonInfo) {
        if (map!=null){
            val polygonOptions = PolygonOptions()
            polygonOptions.fillColor(polygonInfo.getFillColor())
            polygonOptions.strokeColor(polygonInfo.getStrokeColor())
            polygonOptions.strokeWidth(polygonInfo.getStrokeWidth())
            polygonOptions.zIndex(polygonInfo.getzIndex())
            polygonOptions.addAll(MapUtils.coordToBaiduLatLng(polygonInfo.getPoints()))
            val addPolygon=map!!.addPolygon(polygonOptions)
            polygonInfo.setProxyPolygon(PolygonProxy(addPolygon))
            polygonInfos[addPolygon] = polygonInfo
        } else
            return
    }

    /**
     * Null infos and infos already on the map are ignored, and so are lines with fewer than two
     * points, for which buildPolylineOptions returns null.
     */
    override fun addPolyline(polylineInfo: PolylineInfo?) {
        if (polylineInfo == null || polylineInfo.isOnMap)
                return

        val options = buildPolylineOptions(polylineInfo)
        if (options == null)
            return

        val newPolyline = map!!.addPolyline(options)
        polylineInfo.setProxyPolyline(PolylineProxy(newPolyline))
        polylineInfos[newPolyline] = polylineInfo
    }

    /**
     * Tracked markers and polylines are removed through their proxies and their maps emptied, and
     * the flight, mission, footprint, polygon and leash overlays are dropped. Then clearMap wipes
     * whatever is left, such as untracked camera footprints and circles, and adds the tiles back.
     */
    override fun clearAll() {
        clearMarkers()
        clearPolylines()
        clearFlightPath()

        removeMissionPolyline()
        removeFootprintPolygon()

        clearPolygons()

        removeLeashPolyline()
        clearMap()
    }

    /**
     * Drops the stored points and removes the polyline; calling it again does nothing.
     */
    override fun clearFlightPath() {
        flightPathPoints.clear()
        if (flightPathPolyline != null) {
            flightPathPolyline!!.remove()
            flightPathPolyline = null
        }
    }

    /**
     * After map.clear the overlay references and tileProviderManager are reset. applyArcGisTiles
     * and applyMapboxTiles therefore find no matching manager and add fresh overlays instead of
     * returning early.
     */
    protected fun clearMap() {
        if (map != null) {
            map!!.clear()
            tileProviderManager = null
            onlineTileOverlay = null
            offlineTileOverlay = null
            applyTileProvider(map!!)
        }
    }

    /**
     * Each info removes its own proxy marker before the lookup map is emptied.
     */
    override fun clearMarkers() {
            for (markerInfo in markerInfos.values) {
                    markerInfo.removeProxyMarker()
            }
        markerInfos.clear()

    }

    override fun clearPolylines() {
        for (polylineInfo in polylineInfos.values) {
            polylineInfo.removeProxy()
        }
        polylineInfos.clear()
    }

    /**
     * Does nothing until a tile provider manager exists; only the google_road branch, the mapbox
     * branch, and the amp branch with TMAP_MAP create one.
     */
    override fun downloadMapTiles(mapDownloader: MapDownloader, mapRegion: DPMap.VisibleMapArea, minimumZ: Int, maximumZ: Int) {
        if (tileProviderManager == null) {
            return
        }
        tileProviderManager!!.downloadMapTiles(mapDownloader, mapRegion, minimumZ, maximumZ)
    }

    /**
     * Reads the AMap projection at the given screen pixel and copies its latitude and longitude
     * into a LatLong.
     */
    override fun fromScreenLocation(point: Point): LatLong {
        val center: LatLng = map!!.projection.fromScreenLocation(point)
        return LatLong(center.latitude,center.longitude)
    }

    /**
     * These camera getters read the live AMap and throw if called before onViewCreated has set
     * map.
     */
    override fun getCameraBear(): Float {
        return map!!.cameraPosition.bearing
    }

    override fun getMapCenter(): LatLong {
         return MapUtils.baiduLatLngToCoord(map!!.cameraPosition.target)
    }

    override fun getMapZoomLevel(): Float {
        return map!!.cameraPosition.zoom
    }

    override fun getMaxZoomLevel(): Float {
       return map!!.maxZoomLevel
    }

    override fun getMinZoomLevel(): Float {
        return map!!.minZoomLevel
    }

    /**
     * Returns TMAP_MAP only when the stored provider name equals its name; any other stored value,
     * including null, gives AMAP_MAP.
     */
    override fun getProvider(): DPMapProvider {
        val appPrefs = AppPrefs.getInstance()
        val localMap = appPrefs.mapProviderName
        val tmapMap = DPMapProvider.TMAP_MAP
        return if (localMap== tmapMap.name)
            tmapMap
        else
            DPMapProvider.AMAP_MAP
    }

    /**
     * Returns null with no map; otherwise gives the four visible-region corners in far-left,
     * near-left, near-right, far-right order, each converted with baiduLatLngToCoord.
     */
    override fun getVisibleMapArea(): DPMap.VisibleMapArea? {
        if(map==null){
            return  null
        }

        val visibleRegion = map!!.projection.visibleRegion
        return  DPMap.VisibleMapArea(
                MapUtils.baiduLatLngToCoord(visibleRegion.farLeft),
                MapUtils.baiduLatLngToCoord(visibleRegion.nearLeft),
                MapUtils.baiduLatLngToCoord(visibleRegion.nearRight),
                MapUtils.baiduLatLngToCoord(visibleRegion.farRight)
        )
    }

    /**
     * In multi mode the position comes from the client manager's mapData entry for Global.fcid,
     * scaled by 10^7 (225000000 becomes 22.5); a missing entry means no move. In single mode a
     * disconnected drone or a missing GPS attribute ends the call. A current zoom of 10 or more is
     * kept; below that it jumps to 18, so zoom 6 becomes 18.
     */
    override fun goToDroneLocation() {
        val drone = getDrone()
        val droneGps: LatLong?

        if (Global.isMulti) {
            val multiData =
                    mDpApp!!.clientManager
                            .mapData.get(Global.fcid)
            if (multiData != null) {
                droneGps = LatLong(multiData.latitude /1E7,multiData.longitude/ 1E7)
            } else {
                droneGps = null
            }
        } else  {
            if (!drone.isConnected)
                return
            droneGps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")?.position
        }
        if (droneGps == null) {
            return
        }
        val zoom = map!!.cameraPosition.zoom
        val drawble :BasePoint = BasePoint()
        // Flag 1 asks BasePoint for the map-frame point, which then goes through
        // coordToBaiduLatLng like other drawn coordinates.
        drawble.initPointer(droneGps.latitude,droneGps.longitude,1)
        var latLng = MapUtils.coordToBaiduLatLng(drawble.latLngForMap)
        if (map != null) {
            if(zoom>=10.0f){
                map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,zoom))
            } else {
                map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,18F))
            }
        }
    }

    /**
     * Does nothing before the first location fix creates myLocationMarker, and otherwise uses the
     * same zoom rule as goToDroneLocation: keep zoom 10 or above, else use 18.
     */
    override fun goToMyLocation() {
        if(myLocationMarker!=null){
            var zoom = map!!.cameraPosition.zoom
            val position = myLocationMarker!!.position
            if (map != null && position != null) {
                if (zoom >= 10.0f){
                    map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(position,zoom))
                } else{
                    map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(position,18F))
                }
            }
        }
    }

    /**
     * Restores the camera from the keys saveCameraPosition writes; each missing key falls back to
     * its default, so a first launch uses zoom 17 with no bearing or tilt. appPrefs must already
     * be set by onCreateView.
     */
    override fun loadCameraPosition() {
        val mapFragment = this
        val map = mapFragment.map ?: return

        val appPrefs = mapFragment.appPrefs!!
        val prefs = appPrefs.prefs

        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(
                LatLng(prefs.getFloat("pref_map_lat", 37.85755f).toDouble(), prefs.getFloat("pref_map_lng", -122.29277f).toDouble()),
                prefs.getFloat("pref_map_bea", 0f),
                prefs.getFloat("pref_map_tilt", 0f),
                prefs.getFloat("pref_map_zoom", 17f))))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // TextureMapView needs each fragment lifecycle event forwarded; these overrides do that
        // one to one.
        mapView!!.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    /**
     * Requests high-accuracy fixes every 10000 ms (10 s). Uses the client created by setupMap
     * during onStart, which runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
        val option = AMapLocationClientOption()
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        option.setInterval(10000L)
        locationClient!!.setLocationOption(option)
        locationClient!!.startLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Registering before initMap means broadcasts only arrive once the fragment is started.
        LocalBroadcastManager.getInstance(activity!!.applicationContext).registerReceiver(gpsReceiver, intentFilter)
        initMap()
    }

    /**
     * Undoes onStart and onResume: unregisters the receiver, stops location updates and turns off
     * AMap's own location layer.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity!!.applicationContext).unregisterReceiver(gpsReceiver)
        locationClient!!.stopLocation()
        map!!.isMyLocationEnabled= false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mapView.onCreate must run before mapView.map is read, so the AMap is available from here
        // on.
        mapView!!.onCreate(savedInstanceState)
        map = mapView!!.map
    }

    /**
     * Treats each LatLong's latitude and longitude, truncated to Int, as screen x and y pixels.
     * For example, (120.7, 340.2) becomes Point(120, 340), which the projection maps to a
     * geographic point that baiduLatLngToCoord then converts.
     */
    override fun projectPathIntoMap(path: List<LatLong>): List<LatLong> {
        val coords = ArrayList<LatLong>()
        val projection: Projection = map!!.projection
        for (latLong in path) {
            val projectedPoint: Point =
                    Point(latLong.latitude.toInt(), latLong.longitude.toInt())
            val projectedPointCoord: LatLng = projection.fromScreenLocation(projectedPoint)
            val coord = MapUtils.baiduLatLngToCoord(projectedPointCoord)
            coords.add(coord)
        }

        return  coords
    }

    /**
     * Infos not on the map are ignored. The proxy is read first because its wrapped Marker is the
     * key needed to drop the markerInfos entry after the native marker is removed.
     */
    override fun removeMarker(markerInfo: MarkerInfo) {
        if (!markerInfo.isOnMap())
            return
        val mark = markerInfo.getProxyMarker() as MarkerProxy
        markerInfo.removeProxyMarker()
        markerInfos.remove(mark.marker)
    }

    /**
     * Removes each info through removeMarker, so infos that are not on the map are skipped one by
     * one.
     */
    override fun removeMarkers(markerInfoList: Collection<MarkerInfo>) {
        if (markerInfoList.isEmpty()){
            return
        }
        for(marker in markerInfoList){
            removeMarker(marker)
        }
    }

    /**
     * Same order as removeMarker: keep the proxy, remove it from the map, then drop the entry
     * keyed by its native polyline.
     */
    override fun removePolyline(polylineInfo: PolylineInfo?) {
        if (polylineInfo == null || !polylineInfo.isOnMap)
            return

        val proxy = polylineInfo.proxyPolyline as PolylineProxy?
        polylineInfo.removeProxy()
        polylineInfos.remove(proxy!!.polyline)
    }

    /**
     * Writes target, bearing, tilt and zoom under the keys loadCameraPosition reads; apply() saves
     * them asynchronously.
     */
    override fun saveCameraPosition() {
        if (map == null)
            return

        val cameraPosition = map!!.cameraPosition
        appPrefs!!.prefs.edit()
                .putFloat("pref_map_lat", cameraPosition.target.latitude.toFloat())
                .putFloat("pref_map_lng", cameraPosition.target.longitude.toFloat())
                .putFloat("pref_map_bea", cameraPosition.bearing)
                .putFloat("pref_map_tilt", cameraPosition.tilt)
                .putFloat("pref_map_zoom", cameraPosition.zoom)
                .apply()
    }

    /**
     * Returns early when the mode already matches. compareAndSet switches only if no other thread
     * changed the mode since get, and otherwise the request is dropped.
     */
    override fun selectAutoPanMode(target: AutoPanMode) {
        val currentMode = autoPanMode.get()
        if (currentMode === target)
            return

        autoPanMode.compareAndSet(currentMode, target)
    }

    /**
     * Stores the listener, then, if the location client has a last known fix, pans to it at zoom
     * 17 and replays it. This needs locationClient from setupMap, and a null last fix means no
     * replay.
     */
    override fun setLocationListener(listener: LocationListener) {
        locationListener = listener
        if (mGDLocListener != null){
            val lastKnownLocation = locationClient!!.lastKnownLocation ?: return
            moveToLocation(lastKnownLocation)
            notifyLocationListener(lastKnownLocation)
        }
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
    }

    /**
     * Only the enum constant named SAT gives satellite imagery; every other value gives the normal
     * map.
     */
    override fun setMapType(mapType: EMapType) {
        if(mapType.name == "SAT"){
            map!!.mapType = AMap.MAP_TYPE_SATELLITE
        } else{
            map!!.mapType = AMap.MAP_TYPE_NORMAL
        }
    }

    /**
     * These setters only store the callback; setupListeners' AMap handlers read the fields at
     * event time, so a listener set later still takes effect.
     */
    override fun setOnCameraChangeListener(listener: DPMap.OnCameraChangeListener) {
        cameraChangeListener = listener
    }

    override fun setOnMapClickListener(resultListener: DPMap.OnMapClickListener) {
        mapClickListener = resultListener
    }

    override fun setOnMapLongClickListener(resultListener: DPMap.OnMapLongClickListener) {
        mapLongClickListener = resultListener
    }

    override fun setOnMarkerClickListener(listener: DPMap.OnMarkerClickListener) {
        markerClickListener = listener
    }

    override fun setOnMarkerDragListener(listener: DPMap.OnMarkerDragListener) {
        markerDragListener = listener
    }

    /**
     * Ignores a null map or coordinate; otherwise animates to the converted coordinate at the
     * given zoom.
     */
    override fun updateCamera(coord: LatLong?, zoomLevel: Float) {
        if (map == null || coord == null) {
            return
        }

        var zoom = zoomLevel
        // The requested zoom level is used as given.
        map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.coordToBaiduLatLng(coord),zoom))
    }

    /**
     * Animates only the bearing, keeping target and zoom.
     */
    override fun updateCameraBearing(bearing: Float) {
        if (map == null) return
        map!!.animateCamera(CameraUpdateFactory.changeBearing(bearing))
    }

    /**
     * updatePath may create, move or remove the line, so its result is stored back each time.
     */
    override fun updateDroneLeashPath(pathSource: DPMap.PathSource) {
        leashPolyline = updatePath(leashPolyline, pathSource, LEASH_PATH)
    }

    override fun updateMissionPath(pathSource: DPMap.PathSource) {
        missionPolyline = updatePath(missionPolyline, pathSource, MISSION_PATH)
    }
    /**
     * Removes previously drawn polygons from the map, then draws each path as a red-filled polygon
     * and records it in polygons.
     */
    override fun updatePolygonsPaths(paths: List<List<LatLong>>) {
        if (map == null)
            return

        for (path in polygons)
            path.remove()

        for (path in paths) {
            val polygonOptions = PolygonOptions()
                    .fillColor(Color.RED)

            val pathCoords = ArrayList<LatLng>(path.size)
            for (coord in path) {
                pathCoords.add(MapUtils.coordToBaiduLatLng(coord))
            }
            polygonOptions.addAll(pathCoords)
            val polygon = map!!.addPolygon(polygonOptions)
            polygons.add(polygon)
        }
    }
    /**
     * Keeps one polygon in step with the live footprint: an empty vertex list removes it, the
     * first non-empty list creates it with a 2-pixel stroke, and later lists replace its points in
     * place.
     */
    override fun updateRealTimeFootprint(footprint: FootPrint) {
        val vertexInGlobalFrame = footprint.vertexInGlobalFrame
        if (vertexInGlobalFrame!!.isEmpty()) {
            if (footprintPolygon != null) {
                footprintPolygon!!.remove()
                footprintPolygon = null
            }
        } else if (footprintPolygon == null) {
            val options = PolygonOptions()
                    .strokeWidth(2f)
                    .fillColor(DPMap.FOOTPRINT_FILL_COLOR)

            val coords = ArrayList<LatLng>()
            for (coord in vertexInGlobalFrame)
                coords.add(MapUtils.coordToBaiduLatLng(coord))
            options.addAll(coords)
            footprintPolygon = map!!.addPolygon(options)
        } else {
            val coords = ArrayList<LatLng>()
            for (coord in vertexInGlobalFrame)
                coords.add(MapUtils.coordToBaiduLatLng(coord))
            footprintPolygon!!.points = coords
        }
    }

    /**
     * Fits the camera to the given points. The width and height of the first child of the
     * activity's content view are used as the map size, with zero padding. Nothing happens for an
     * empty list, a detached fragment, a missing child, or a zero-size view before layout.
     */
    override fun zoomToFit(coords: List<LatLong>) {
        val mapFragment = this
        val map = mapFragment.map ?: return

        if (!coords.isEmpty()) {
            val wpCoords = ArrayList<LatLng>()
            for (coord in coords)
                wpCoords.add(MapUtils.coordToBaiduLatLng(coord))
            val bounds = mapFragment.buildBounds(wpCoords)
            val activity = mapFragment.activity ?: return
            val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
            val view = rootView.getChildAt(0)
            if (view != null ) {
                val mapWidth = view.width
                val mapHeight = view.height

                Log.d(TAG, String.format(Locale.US, "Screen W %d, H %d", mapWidth, mapHeight))
                if (mapWidth > 0 && mapHeight > 0) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapHeight, 0))
                }
            }
        }
    }

    override fun zoomToFitMyLocation(coords: List<LatLong>) {
    }

    /**
     * Remembers which custom tile source is active so applyArcGisTiles and applyMapboxTiles can
     * skip rebuilding when nothing changed.
     */
    private var tileProviderManager: TileProviderManager? = null

    /**
     * Chooses tiles from the stored tile provider id: google_road uses ArcGIS tiles, mapbox uses
     * Mapbox tiles, and amp uses ArcGIS tiles when the map provider is TMAP_MAP. Otherwise amp
     * drops the online overlay and applies AMap's built-in map type from AMapPrefFragment. Any
     * other id changes nothing, and so does a detached fragment.
     */
    private fun applyTileProvider(map: AMap) {
        val context = context ?: return
        val tileProviderId = AMapPrefFragment.PrefManager.getMapTileProvider(context)
        val mapProvider = AppPrefs.getInstance().mapProviderName
        when (tileProviderId) {
            "google_road" ->{
                applyArcGisTiles(context, map)
            }
            "mapbox" ->
                applyMapboxTiles(context, map)

            "amp" ->
                if (mapProvider== "TMAP_MAP"){
                    applyArcGisTiles(context, map)
                }else{
                    if(onlineTileOverlay != null){
                        onlineTileOverlay!!.remove()
                        onlineTileOverlay=null
                    }
                    // Casts the provider's preferences to AMapPrefFragment and throws if they are
                    // a different type.
                    val provider=getProvider().getMapProviderPreferences()  as AMapPrefFragment
                    map.mapType=(provider.getMapType(context))
                }
        }
    }

    /**
     * Leaves the overlays in place when a ChinaTileProviderManager with the same ArcGIS map type
     * is already active. Otherwise it swaps in a new manager, puts its online tiles at zIndex -1,
     * and adds offline tiles at -2 only when offline maps are enabled. The map type is set to
     * normal so the base map does not draw satellite imagery under the tiles.
     */
    private fun applyArcGisTiles(context: Context, map: AMap) {
        Timber.i("Enabling ArcGIS tile provider.")
        map.mapType = AMap.MAP_TYPE_NORMAL
        val arcGISMapType = GoogleMapPrefFragment.PrefManager.getArcGISMapType(context)
        val currentManager = tileProviderManager
        if (currentManager is ChinaTileProviderManager && arcGISMapType == currentManager.selectedMap) {
            return
        }
        if (onlineTileOverlay != null) {
            onlineTileOverlay!!.remove()
            onlineTileOverlay = null
        }
        val region = BaseApp.getInstance().region
        val mapUrl = AppPrefs.getInstance().mapUrl
        if (region != null && region == "CN") {
            mapUrl.equals("https://mt%d.google.com/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile")
        }
        // The new manager replaces the old one before the overlays are built, and the offline
        // check below reads from it.
        tileProviderManager = ChinaTileProviderManager(context, arcGISMapType)
        onlineTileOverlay = map.addTileOverlay(TileOverlayOptions()
                .tileProvider((tileProviderManager as ChinaTileProviderManager).onlineTileProvider)
                .zIndex(-1f))
        if (offlineTileOverlay != null) {
            offlineTileOverlay!!.remove()
            offlineTileOverlay = null
        }
        if (AppPrefs.getInstance().isOfflineMEnable) {
            offlineTileOverlay = map.addTileOverlay(TileOverlayOptions()
                    .tileProvider((tileProviderManager as ChinaTileProviderManager).offlineTileProvider)
                    .zIndex(-2f))
        }
    }

    /**
     * The lint suppression covers the anonymous AsyncTask below, which holds a reference to the
     * fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private fun applyMapboxTiles(context: Context, map: AMap) {
        Timber.d("Enabling mapbox tile provider.")
        map.mapType = AMap.MAP_TYPE_NORMAL
        val mapboxId = GoogleMapPrefFragment.PrefManager.getMapboxId(context)
        val mapboxAccessToken = GoogleMapPrefFragment.PrefManager.getMapboxAccessToken(context)
        // The map's maximum zoom, truncated to Int, sets the zoom limit the Mapbox manager is
        // given.
        val maxZoomLevel = map.maxZoomLevel.toInt()
        val currentManager = tileProviderManager
        // Rebuild the tile overlays only when the mapbox credentials changed
        if (!(currentManager is MapboxTileProviderManager
                        && mapboxId == currentManager.mapboxId
                        && mapboxAccessToken == currentManager.mapboxAccessToken)) {
            if (onlineTileOverlay != null) {
                onlineTileOverlay!!.remove()
                onlineTileOverlay = null
            }
            tileProviderManager = MapboxTileProviderManager(context, mapboxId, mapboxAccessToken, maxZoomLevel)
            onlineTileOverlay = map.addTileOverlay(TileOverlayOptions()
                    .tileProvider((tileProviderManager as MapboxTileProviderManager).onlineTileProvider)
                    .zIndex(-1f))
            if (offlineTileOverlay != null) {
                offlineTileOverlay!!.remove()
                offlineTileOverlay = null
            }
            if (AppPrefs.getInstance().isOfflineMEnable) {
                offlineTileOverlay = map.addTileOverlay(TileOverlayOptions()
                        .tileProvider((tileProviderManager as MapboxTileProviderManager).offlineTileProvider)
                        .zIndex(-2f))
            }
        }

        // Check the credentials in the background and warn when they are rejected
        object : AsyncTask<Void, Void, Int>() {
            /**
             * Runs off the main thread, and onPostExecute gets the result back on the main thread;
             * the check runs on every call, even when the overlays were reused.
             */
            override fun doInBackground(vararg params: Void): Int? {
                return MapboxUtils.fetchReferenceTileUrl(this@AMapFragment.context, mapboxId, mapboxAccessToken)
            }

            override fun onPostExecute(result: Int?) {
                // A result of 401 or 404 shows the invalid-credentials toast, but only while the
                // fragment still has a context; other results, or null, stay silent.
                if (result != null && (result == 401 || result == 404)) {
                    val fragmentContext = this@AMapFragment.context
                    if (fragmentContext != null) {
                        Toast.makeText(fragmentContext, R.string.alert_invalid_mapbox_credentials, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }.execute()
    }

    /**
     * Returns 0.0 without a map; otherwise returns the rotate value from the projection's camera
     * info as a Double.
     */
    fun getMapRotation(): Double {
        if (map == null) {
            return 0.0
        }

        val calaSpinkle = map!!.projection.cameraInfo
        val mapRotation = calaSpinkle.rotate
        return mapRotation.toDouble()
    }

    /**
     * Shared by the leash and mission paths and returns the polyline the caller should store.
     * Fewer than two points removes any existing line and returns null. A first drawable path
     * creates a white line, 2 dp wide for LEASH_PATH and 4 px for MISSION_PATH. Later calls
     * replace the points in place. Other path types get unstyled options. A null map or source
     * returns the input unchanged.
     */
    private fun updatePath(mapPolyline: Polyline?, pathSource: DPMap.PathSource?, pathType: Int): Polyline? {
        var mapPolyline:Polyline? = mapPolyline
        if (map == null || pathSource == null)
            return mapPolyline

        val pathPoints = pathSource.pathPoints

        val coords = ArrayList<LatLng>(pathPoints!!.size)
        for (coord in pathPoints) {
            coords.add(MapUtils.coordToBaiduLatLng(coord))
        }

        if (coords.size < 2) {
            if (mapPolyline != null) {
                mapPolyline.remove()
                mapPolyline = null
            }
        } else if (mapPolyline == null) {
            val polylineOptions = PolylineOptions()
            when (pathType) {
                LEASH_PATH -> {
                    polylineOptions.color(Color.WHITE)
                            .width(MapUtils.scaleDpToPixels(2.0, resources))
                            .setPoints(coords)
                }

                MISSION_PATH -> polylineOptions.color(Color.WHITE).width(4f).setPoints(coords)
            }
            mapPolyline = map!!.addPolyline(polylineOptions)
        } else {
            mapPolyline.points = coords
        }
        return mapPolyline
    }

    private fun notifyLocationListener(location: AMapLocation) {
        if (locationListener != null) {
            // Only latitude and longitude are copied into the android Location with provider name
            // "BaiduMap"; altitude and accuracy are left at their defaults.
            val bDLocation = Location("BaiduMap")
            bDLocation.longitude = location.longitude
            bDLocation.latitude = location.latitude
            locationListener!!.onLocationChanged(bDLocation)
        }
    }
    /**
     * Each remove helper takes its overlay off the map once and nulls the field, so a repeat call
     * does nothing.
     */
    private fun removeFootprintPolygon() {
        if (footprintPolygon != null) {
                footprintPolygon!!.remove()
                footprintPolygon = null
        }
    }
    private fun removeMissionPolyline() {
        if (missionPolyline != null) {
            missionPolyline!!.remove()
            missionPolyline = null
        }
    }

    private fun removeLeashPolyline() {
        if (leashPolyline != null) {
            leashPolyline!!.remove()
            leashPolyline = null
        }
    }

    /**
     * Returns null when fewer than two converted points remain; for example, a one-point line
     * yields null and addPolyline skips it. Otherwise it copies colour, visibility, width, zIndex
     * and the dotted flag.
     */
    private fun buildPolylineOptions(polylineInfo: PolylineInfo): PolylineOptions? {

        val points = MapUtils.coordToBaiduLatLng(polylineInfo.points)
        if (points.size <= 1)
            return null

        val options = PolylineOptions()
        options.color(polylineInfo.color)
        options.setPoints(points)
        options.visible(polylineInfo.isVisible)
        options.width(polylineInfo.width)
        options.zIndex(polylineInfo.zIndex)
        options.setDottedLine(polylineInfo.isdotLine())

        return options
    }
    /**
     * Removes every polygon drawn by updatePolygonsPaths and empties the list.
     */
    private fun clearPolygons() {
        for (realPolygon in polygons) {
            realPolygon.remove()
        }
        polygons.clear()
    }
    /**
     * Forwards CircleInfo changes to the native circle, converting the centre with
     * coordToBaiduLatLng and widening the radius to Double; setDraggable does nothing.
     */
    class ProxyMapCircle(private val mapCircle: Circle) : CircleInfo.CircleProxy {

        override fun fillColor(color: Int) {
            mapCircle.fillColor = color
        }

        override fun strokeColor(color: Int) {
            mapCircle.strokeColor = color
        }

        override fun radius(radius: Float) {
            mapCircle.radius = radius.toDouble()
        }

        override fun center(latlong: LatLong) {
            mapCircle.center = MapUtils.coordToBaiduLatLng(latlong)
        }

        override fun zIndex(zIndex: Float) {
            mapCircle.zIndex = zIndex
        }

        override fun strokeWidth(witdh: Float) {
            mapCircle.strokeWidth = witdh
        }

        override fun removeCircle() {
            mapCircle.remove()
        }

        override fun setDraggable(isDraggable: Boolean) {

        }
    }

    /**
     * Applies PolylineInfo changes to the wrapped native polyline. The polyline is public so
     * removePolyline can use it as the polylineInfos key. clickable and geodesic do nothing.
     */
    private class PolylineProxy(val polyline: Polyline) : PolylineInfo.ProxyPolyline {

        override fun color(color: Int) {
            polyline.setColor(color)
        }

        override fun remove() {
            polyline.remove()
        }

        override fun setDotLine(isDOt: Boolean) {
            polyline.setDottedLine(isDOt)
        }

        override fun setPoints(points: List<LatLong>) {
            polyline.setPoints(MapUtils.coordToBaiduLatLng(points))
        }

        override fun visible(visible: Boolean) {
            polyline.setVisible(visible)
        }

        override fun width(width: Float) {
            polyline.setWidth(width)
        }

        override fun zIndex(zIndex: Float) {
            polyline.setZIndex(zIndex)
        }

        override fun clickable(clickable: Boolean) {
        }

        override fun geodesic(geodesic: Boolean) {
        }
    }

    /**
     * Wraps one native marker. Equality and hashCode come from the wrapped Marker, so two proxies
     * around the same marker compare equal.
     */
    private class MarkerProxy(val marker: Marker) : MarkerInfo.ProxyMarker {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is MarkerProxy && marker == other.marker
        }

        override fun hashCode(): Int {
            return marker.hashCode()
        }

        override fun removeMarker() {
            marker.remove()
        }

        override fun setAlpha(alpha: Float) {
            marker.setAlpha(alpha)
        }

        override fun setAnchor(anchorU: Float, anchorV: Float) {
            marker.setAnchor(anchorU, anchorV)
        }

        override fun setDraggable(draggable: Boolean) {
            marker.setDraggable(draggable)
        }

        override fun setFlat(flat: Boolean) {
            marker.setFlat(flat)
        }

        override fun setIcon(icon: Bitmap?) {
            // A null icon leaves the current icon in place.
            if (icon != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
            }
        }

        override fun setPosition(coord: LatLong?) {
            // A null coordinate leaves the marker where it is.
            if (coord != null) {
                marker.setPosition(MapUtils.coordToBaiduLatLng(coord))
            }
        }

        override fun setRotation(rotation: Float) {
            marker.setRotateAngle(rotation)
        }

        override fun setTitle(title: String?) {
            marker.setTitle(title)
        }

        override fun setVisible(visible: Boolean) {
            marker.setVisible(visible)
        }

        override fun setzIndex(zIndex: Float) {
            marker.setZIndex(zIndex)
        }

        /**
         * Enable, info-window anchor, attached object and snippet changes are ignored by this
         * proxy.
         */
        override fun setEnable(enable: Boolean) {
        }

        override fun setInfoWindowAnchor(anchorU: Float, anchorV: Float) {
        }

        override fun setObject(point: BasePoint) {
        }

        override fun setSnippet(snippet: String?) {
        }
    }

    /**
     * Forwards PolygonInfo changes to the native polygon, converting points with
     * coordToBaiduLatLng.
     */
    private class PolygonProxy(private val polygon: Polygon) : PolygonInfo.ProxyPolygon {

        override fun fillColor(fillColor: Int) {
            polygon.setFillColor(fillColor)
        }

        override fun removePolygon() {
            polygon.remove()
        }

        override fun setPoints(points: List<LatLong>) {
            polygon.setPoints(MapUtils.coordToBaiduLatLng(points))
        }

        override fun strokeColor(stokeColor: Int) {
            polygon.setStrokeColor(stokeColor)
        }

        override fun strokeWidth(width: Float) {
            polygon.setStrokeWidth(width)
        }

        override fun zIndex(zIndex: Float) {
            polygon.setZIndex(zIndex)
        }
    }

    private fun setupMap(map: AMap?) {
        // Called from initMap and from the rotation-preference broadcast; each call fetches the
        // APiData instance again.
        apiData = APiData.getInstance()
        if (locationClient == null) {
            // The client uses the activity as its context, and the listener is attached only once.
            locationClient = AMapLocationClient(activity)
            locationClient!!.setLocationListener(mGDLocListener)
        }
        // Every call resets the map to satellite at zoom 18; locationClient is created on the first
        // call and reused after. This also runs when the rotation-preference broadcast arrives.
        map!!.mapType = AMap.MAP_TYPE_SATELLITE
        map.moveCamera(CameraUpdateFactory.zoomTo(18.0f))
        val uiSettings = map.uiSettings
        uiSettings.isZoomControlsEnabled = false

        // Rotation gestures follow the stored preference and are re-read every time this runs.
        uiSettings.isRotateGesturesEnabled = appPrefs!!.isMapRotationEnabled()
    }
    /**
     * Does nothing before onViewCreated sets map. setupMap runs before applyTileProvider because
     * both set mapType, and the tile provider branch decides the final one: ArcGIS and Mapbox use
     * normal, and plain amp uses the preference value.
     */
    private fun initMap() {
        val map = map ?: return
        setupMap(map)
        applyTileProvider(map)
        setupListeners(map)
    }
    /**
     * Applies the preferred AMap map type, then animates to the raw AMap fix at zoom 17 with no
     * coordinate conversion.
     */
    private fun moveToLocation(location: AMapLocation){
        val mapProvider = getProvider()
        val mapPreferences = mapProvider.mapProviderPreferences as AMapPrefFragment
        val mapType = mapPreferences.getMapType(activity!!.applicationContext)
        map!!.mapType = mapType

        val update : CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude,location.longitude),17f)

        map!!.animateCamera(update)
    }

    /**
     * Connects AMap's native callbacks to the DPMap listener fields, converting coordinates and
     * looking up infos along the way.
     */
    private fun setupListeners(map:AMap){
        val fragment = this
        val clickListener = AMap.OnMapClickListener { coord -> dispatchMapClick(fragment, coord) }
        map.setOnMarkerClickListener { marker ->
            dispatchMarkerClick(fragment, marker) }
        map.setOnMapClickListener ( clickListener)

        map.setOnMapLongClickListener {
            coord -> dispatchMapLongClick(fragment, coord) }

        map.setOnCameraChangeListener(object: AMap.OnCameraChangeListener{
            override fun onCameraChangeFinish(position: CameraPosition) {}

            // The bearing is reported as 360 minus AMap's value; bearing 30 becomes 330, and
            // bearing 0 becomes 360.
            override fun onCameraChange(position: CameraPosition) {
                val listener = cameraChangeListener
                listener?.onCameraChange(360 - position.bearing)
            }
        })

        // Drag events are forwarded only while a drag listener is set. The dragged marker's new
        // position is converted and written into its MarkerInfo before the listener hears of it.
        // Drag and drag-start skip HomeMarker infos, but drag-end updates and reports every
        // tracked marker.
        map.setOnMarkerDragListener(object : AMap.OnMarkerDragListener{
            override fun onMarkerDrag(marker: Marker) {
                if (markerDragListener != null) {
                    var markerInfo = markerInfos[marker]
                    if (markerInfo is HomeMarker) {
                        //home marker can not be dragged
                    } else {
                        markerInfo!!.position = MapUtils.baiduLatLngToCoord(marker.position)
                        val listener = markerDragListener
                        listener?.onMarkerDrag(markerInfo)
                    }
                }
            }

            override fun onMarkerDragEnd(marker: Marker) {
                if (markerDragListener != null) {
                    val markerInfo = markerInfos[marker]
                    markerInfo!!.position = MapUtils.baiduLatLngToCoord(marker.position)
                    val listener = markerDragListener
                    listener?.onMarkerDragEnd(markerInfo)
                }
            }

            override fun onMarkerDragStart(marker: Marker) {
                if (markerDragListener != null) {
                    val markerInfo = markerInfos[marker]
                    if (markerInfo is HomeMarker) {
                        //home marker can not be dragged
                    } else {
                        markerInfo!!.position = MapUtils.baiduLatLngToCoord(marker.position)
                        val listener = markerDragListener
                        listener?.onMarkerDragStart(markerInfo)
                    }
                }
            }
        })
    }

}
