/*
 * Shows an osmdroid MapView as a DPMap implementation and translates between the app's
 * LatLong/MarkerInfo/PolylineInfo/PolygonInfo/CircleInfo objects and osmdroid overlays. Each add
 * call converts coordinates with MapUtils.coordToBaiduLatLng into GeoPoints and builds an overlay.
 * It then attaches a proxy to the info object so later edits go straight to that overlay, and
 * records overlay-to-info pairs in hash maps so click and drag callbacks can find the caller's
 * object. Phone fixes come from an AMapLocationClient through MyBDLocationListener, which moves a
 * user marker and forwards the fix to a platform LocationListener. Drone GPS broadcasts, received
 * between onStart and onStop, re-center the map while the drone flies. onCreateView must run
 * before onResume and the DPMap calls, because it creates mapView and locationClient, which they
 * dereference with !!.
 */
package com.calmevel.android.k3a.maps.providers.osmdroid

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.map.EMapType
import com.calmevel.android.k3a.map.HomeMarker
import com.calmevel.android.k3a.maps.CircleInfo
import com.calmevel.android.k3a.maps.DPMap
import com.calmevel.android.k3a.maps.MarkerInfo
import com.calmevel.android.k3a.maps.PolygonInfo
import com.calmevel.android.k3a.maps.PolylineInfo
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader
import com.calmevel.android.k3a.utils.AutoPanMode
import com.calmevel.android.k3a.utils.MapUtils
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt
import com.raltatix.services.android.lib.drone.property.FootPrint
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.State

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.osmdroid.api.IGeoPoint
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay

class GoogleTileFragment : Fragment(), DPMap {
    private var baseApp: BaseApp? = null
    private var mapClickListener: DPMap.OnMapClickListener? = null
    private var cameraChangeListener: DPMap.OnCameraChangeListener? = null
    private var mapLongClickListener: DPMap.OnMapLongClickListener? = null
    /**
     * Assigned in onCreateView and null before it; most DPMap methods dereference it with !!, so
     * calling them before the view exists throws.
     */
    var mapView: CaoBugsMapView? = null
    private var appPrefs: AppPrefs? = null
    private var locationClient: AMapLocationClient? = null
    /**
     * Created together with the fragment, but it receives fixes only after setupMap registers it
     * on the location client.
     */
    var mGDLocListener: MyBDLocationListener? = MyBDLocationListener()
    /**
     * Read only in updateMyLocation, and only while the first phone fix is handled, to decide
     * whether to center on it.
     */
    private val autoPanMode = AtomicReference(AutoPanMode.DISABLED)
    private var apiData: APiData? = null
    private var locationListener: LocationListener? = null
    /**
     * Keyed by the osmdroid overlay so each drawn line maps back to the caller's PolylineInfo;
     * clearPolylines walks the values to drop every proxy.
     */
    private val polylines = HashMap<Polyline, PolylineInfo>()
    /**
     * Lets the click and drag callbacks, which only receive the osmdroid Marker, look up the
     * MarkerInfo they must report.
     */
    private val markers = HashMap<Marker, MarkerInfo>()
    /**
     * Created lazily on the first phone fix and moved on later fixes; goToMyLocation does nothing
     * while it is still null.
     */
    private var myLocationMarker: Marker? = null
    private var markerClickListener: DPMap.OnMarkerClickListener? = null
    private var markerDragListener: DPMap.OnMarkerDragListener? = null
    private val polygons = HashMap<Polygon, PolygonInfo>()
    /**
     * Circles are drawn as Polygon overlays that approximate a circle, so they are keyed by
     * Polygon like real polygons.
     */
    private val circles = HashMap<Polygon, CircleInfo>()
    /**
     * Handles the two actions in actionFilter; it is registered in onStart and unregistered in
     * onStop, so it only reacts while the fragment is started.
     */
    private val gpsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            val action = intent.action
            when (action) {
                "com.raltatix.services.android.lib.attribute.event.GPS_POSITION" -> {
                    val drone = drone
                    // The drone is read fresh on every broadcast; a disconnected drone leaves the
                    // camera untouched.
                    if (!drone.isConnected) return
                    val droneGps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
                    if (null != droneGps) {
                        val mavLinkPosition = droneGps.position
                        val droneState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                        // The map only follows the drone when a STATE attribute exists, it reports
                        // flying, and Global.isHelpMode is off; a grounded drone or a missing
                        // state never moves the camera.
                        if (null != droneState && droneState.isFlying) {
                            if (!Global.isHelpMode) {
                                centerOnPosition(mavLinkPosition)
                            }
                        }
                    }
                }

                "com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED" -> setupMap(
                    mapView!!)
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The drone getter reads this with !!, so drone access before attach throws.
        baseApp = BaseApp.getInstance()
    }

    override fun onDetach() {
        super.onDetach()
        // Relies on onCreateView having set mapView; detaching a fragment whose view was never
        // created throws here.
        mapView!!.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // A new option is built on every resume. With high accuracy and an interval of 2000 ms,
        // fixes arrive about every 2 seconds.
        mapView!!.onResume()
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.interval = 2000
        // locationClient is created in setupMap, reached from onCreateView, so it exists by the
        // time the fragment resumes.
        locationClient!!.setLocationOption(mLocationOption)
        locationClient!!.startLocation()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Uses the application context so the register and unregister calls in onStart and onStop
        // hit the same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(activity!!.applicationContext).registerReceiver(gpsReceiver, actionFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity!!.applicationContext).unregisterReceiver(gpsReceiver)
        // Location stops on stop, not on pause, so after a pause and resume without a stop,
        // startLocation is called again on a client that is already running.
        locationClient!!.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the client lets a later setupMap call build a new one instead of reusing a
        // destroyed instance.
        locationClient?.onDestroy()
        locationClient = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.google_tile_map, container, false)
        appPrefs = AppPrefs.getInstance()
        mapView = view.findViewById(R.id.map_osm)
        // Must follow the findViewById line, because initMapView returns without setup when
        // mapView is null.
        initMapView()
        val mapUrl = AppPrefs.getInstance().mapUrl
        val region = BaseApp.getInstance().region
        if (region != null && mapUrl == "https://mt%d.google.com/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile") {
            region == "CN"
        }
        return view
    }

    private fun addMapListeners(mapView: MapView) {
        mapView.addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent): Boolean {
                if (cameraChangeListener != null) {
                    // Only the map orientation is reported on scroll, not the new center; zoom
                    // events are not forwarded at all.
                    cameraChangeListener!!.onCameraChange(mapView.mapOrientation)
                }
                // Returning false leaves the event unconsumed, so other MapListeners still see it.
                return false
            }

            override fun onZoom(event: ZoomEvent): Boolean {
                return false
            }
        })
        // Tap and long-press points arrive in map-side coordinates and go through
        // MapUtils.baiduLatLngToCoord before reaching listeners, the same conversion used by drag
        // callbacks and fromScreenLocation.
        val eventsOverlay = MapEventsOverlay(object :
            MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                if (mapClickListener != null) {
                    val point = LatLng(p.latitude, p.longitude)
                    mapClickListener!!.onMapClick(MapUtils.baiduLatLngToCoord(point))
                }
                // Returning false lets overlays beneath this one, such as markers, still handle
                // the tap.
                return false
            }

            override fun longPressHelper(p: GeoPoint): Boolean {
                if (mapLongClickListener != null) {
                    mapLongClickListener!!.onMapLongClick(MapUtils.baiduLatLngToCoord(LatLng(p.latitude,
                        p.longitude)))
                }
                return false
            }
        })
        mapView.overlays.add(eventsOverlay)
    }

    private fun initMapView() {
        // Fetched before the mapView null check so updateMyLocation can use apiData even on this
        // path.
        apiData = APiData.getInstance()
        val mapView = mapView ?: return
        setupMap(mapView)
        addMapListeners(mapView)
    }

    private val drone: Drone
        get() {
            return baseApp!!.drone
        }

    /**
     * Creates the location client if there is none yet, sets the tile source, enables pinch zoom and rotation gestures,
     * and hides the +/- buttons. Runs on view creation and again on every rotation preference
     * update.
     */
    private fun setupMap(mapView: MapView) {
        // 定位服务的客户端
        if (locationClient == null) {
            // The null guard makes repeated setupMap calls (one per rotation preference broadcast)
            // reuse a single client and listener registration.
            locationClient = AMapLocationClient(activity)
            // 设置定位监听
            locationClient!!.setLocationListener(mGDLocListener)
        }

        //google卫星地图
        mapView.setTileSource(GoogleTileSourceFactory.GOOGLE_IMAGE_ROAD2)
        mapView.invalidate()

        // A fresh rotation overlay is built on each call. Removing every existing
        // RotationGestureOverlay first keeps exactly one on the map after repeated setups.
        val rotationGestureOverlay = RotationGestureOverlay(mapView)

        // Enable multi-touch controls
        mapView.setMultiTouchControls(true)

        // Disable zoom controls
        mapView.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)

        // Set up rotation gesture overlay
        rotationGestureOverlay.isEnabled = true

        // Add rotation gesture overlay to the map view
        mapView.overlays.removeAll { it is RotationGestureOverlay }
        mapView.overlays.add(rotationGestureOverlay)
    }

    private fun centerOnLocation(location: AMapLocation) {
        // The AMapLocation latitude and longitude go straight into a GeoPoint without the MapUtils
        // conversion used for app coordinates.
        val position = GeoPoint(location.latitude, location.longitude)
        if (mapView != null) {
            mapView!!.controller.animateTo(position)
        }
    }

    /**
     * Center the map screen on given location.
     */
    private fun centerOnPosition(ll: LatLong?) {
        if (mapView != null && ll !=null) {
            val basePoint = BasePoint()
            // Drone coordinates reach map coordinates through BasePoint.initPointer and
            // latLngForMap rather than MapUtils.
            basePoint.initPointer(ll.latitude, ll.longitude, 1)
            val latLng = basePoint.latLngForMap
            mapView!!.controller.animateTo(GeoPoint(latLng.latitude, latLng.longitude))
        }
    }

    private fun createMarker(
        markerInfo: MarkerInfo,
        isDraggable: Boolean = markerInfo.isDraggable,
    ): Marker? {
        // A MarkerInfo without a position produces no marker, so addMarker returns without drawing
        // or tracking it.
        val coord = markerInfo.position ?: return null
        val point = MapUtils.coordToBaiduLatLng(coord)
        val geoPoint = GeoPoint(point.latitude, point.longitude)
        val marker = Marker(mapView)
        marker.position = geoPoint //设置marker的位置
        marker.isDraggable = isDraggable //设置是否拖放
        marker.setAlpha(markerInfo.alpha)
        marker.setAnchor(markerInfo.anchorU, markerInfo.anchorV)
        marker.rotation = markerInfo.rotation
        marker.setTitle(markerInfo.title) //设置Marker的标题

        // true表示平贴地图,false表示正对屏幕
        marker.isFlat = markerInfo.isFlat

        // 设置是否可见
        marker.setVisible(markerInfo.isVisible)
        // With no info window, a tap shows no bubble and only the click listener reacts.
        marker.infoWindow = null
        val icon = markerInfo.getIcon(resources)
        // When the info gives no icon, the marker keeps osmdroid's default drawable.
        if (icon != null) {
            marker.icon = BitmapDrawable(resources, icon)
        }
        return marker
    }

    private fun createPolyline(polylineInfo: PolylineInfo): Polyline? {
        val points = MapUtils.coordToBaiduLatLng(polylineInfo.points)
        val geoLatlngs: MutableList<GeoPoint> = ArrayList()
        // Points are converted first; a path with zero or one point returns null and addPolyline
        // then adds nothing. For example, a single waypoint draws no line.
        if (points.size <= 1) {
            return null
        }
        for (latLng in points) {
            geoLatlngs.add(GeoPoint(latLng.latitude, latLng.longitude))
        }
        val polyline = Polyline()
        polyline.outlinePaint.color = polylineInfo.color
        polyline.setPoints(geoLatlngs)
        polyline.setVisible(polylineInfo.isVisible)
        polyline.outlinePaint.strokeWidth = polylineInfo.width
        return polyline
    }

    /**
     * Sets a listener to receive location updates
     */
    override fun setLocationListener(locationListener: LocationListener) {
        this.locationListener = locationListener
        if (mGDLocListener != null) {
            // With no listener set up (mGDLocListener null) or no last-known fix, the listener is
            // only stored and waits for the next update.
            val location = locationClient!!.lastKnownLocation ?: return
            // A cached fix centers the map and reaches the new listener at once instead of after
            // the next 2-second update.
            centerOnLocation(location)
            notifyLocationListener(location)
        }
    }

    private fun notifyLocationListener(location: AMapLocation) {
        if (locationListener != null) {
            val location1 = Location("BaiduMap") //"BaiduMap" 可随便取，参考 Location类 注释 说明了支持那些类型
            // Only longitude and latitude are copied; accuracy, time and altitude stay at their
            // Location defaults.
            location1.setLongitude(location.longitude)
            location1.setLatitude(location.latitude)
            locationListener!!.onLocationChanged(location1)
        }
    }

    /**
     * 更新当前手机的在地图上的位置
     */
    private fun updateMyLocation(location: AMapLocation) {
        // Every fix, including fallback fixes built from saved prefs, updates the shared APiData
        // position with altitude.
        apiData!!.setLatLong(LatLongAlt(location.latitude,
            location.longitude,
            location.altitude))
        // The first fix creates and configures the marker; later fixes only move it.
        if (myLocationMarker == null) {
            myLocationMarker = Marker(mapView)
            myLocationMarker!!.position = GeoPoint(location.latitude, location.longitude)
            myLocationMarker!!.isDraggable = false
            myLocationMarker!!.isFlat = true //设置marker平贴地图效果
            myLocationMarker!!.setVisible(true) //设置是否可见
            myLocationMarker!!.setAnchor(Marker.ANCHOR_CENTER,
                Marker.ANCHOR_CENTER) //定位标志，不偏移
            myLocationMarker!!.icon = ContextCompat.getDrawable(context!!,
                R.drawable.user_location)

            mapView!!.overlayManager.add(myLocationMarker)
            // Auto-centering in USER mode happens only on this first fix, not on later movement.
            if (autoPanMode.get() == AutoPanMode.USER) {
                centerOnLocation(location)
            }
            // Saved only on the first fix; this is the position MyBDLocationListener falls back to
            // when a fix reports an error.
            AppPrefs.getInstance().setPosition(LatLong(location.latitude, location.longitude))
        } else {
            myLocationMarker!!.position = GeoPoint(location.latitude, location.longitude)
        }
    }

    override fun addCameraFootprint(footprintToBeDraw: FootPrint) {}

    override fun addCircle(circleInfo: CircleInfo) {
        if (mapView != null) {
            val circle = Polygon()
            // The click handler returns false, so taps on a circle are not consumed and fall
            // through to other overlays.
            circle.setOnClickListener { polygon, mapView, eventPos -> false }
            circle.fillPaint.color = circleInfo.fillColor
            circle.outlinePaint.color = circleInfo.strokeColor
            circle.outlinePaint.strokeWidth = circleInfo.strokeWidth
            val bdlocation = MapUtils.coordToBaiduLatLng(circleInfo.center)
            val marker = GeoPoint(bdlocation.latitude, bdlocation.longitude)
            // pointsAsCircle builds the outline around the converted center using the radius as a
            // distance in meters.
            circle.points = Polygon.pointsAsCircle(marker, circleInfo.radius.toDouble())
            mapView!!.overlayManager.add(circle)
            // The proxy lets the CircleInfo restyle, resize or remove this Polygon later without
            // going through the fragment.
            circleInfo.setProxyPolygon(ProxyMapCircle(circle, mapView!!))
            circles[circle] = circleInfo
            mapView!!.invalidate()
        }
    }

    override fun addFlightPathPoint(coord: LatLongAlt) {}
    override fun addMarker(markerInfo: MarkerInfo) {
        // Skips infos already shown, so adding the same MarkerInfo twice does not stack overlays.
        if (markerInfo.isOnMap) return
        val marker = createMarker(markerInfo) ?: return
        val fragment = this
        // Clicks are resolved through onMarkerTapped, which looks the marker up in the markers
        // map.
        marker.setOnMarkerClickListener { marker, mapView ->
            onMarkerTapped(fragment, marker, mapView)
        }
        marker.setOnMarkerDragListener(object : Marker.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
                if (markerDragListener != null) {
                    val mMarkerInfo = markers[marker]
                    // Drag start and drag progress are reported only for markers whose info is not
                    // a HomeMarker.
                    if (mMarkerInfo !is HomeMarker) {
                        val point = marker.position
                        val latLng = LatLng(point.latitude, point.longitude)
                        // The dragged position is written back into the info in app coordinates
                        // before notifying, so the listener reads the current spot.
                        mMarkerInfo!!.position = MapUtils.baiduLatLngToCoord(latLng)
                        markerDragListener!!.onMarkerDragStart(mMarkerInfo)
                    }
                }
            }

            override fun onMarkerDrag(marker: Marker) {
                if (markerDragListener != null) {
                    val mMarkerInfo = markers[marker]
                    if (mMarkerInfo !is HomeMarker) {
                        val point = marker.position
                        val latLng = LatLng(point.latitude, point.longitude)
                        mMarkerInfo!!.position = MapUtils.baiduLatLngToCoord(latLng)
                        markerDragListener!!.onMarkerDrag(mMarkerInfo)
                    }
                }
            }

            // Unlike start and drag, drag end has no HomeMarker check, so every tracked marker
            // reports its final position.
            override fun onMarkerDragEnd(marker: Marker) {
                if (markerDragListener != null) {
                    val mMarkerInfo = markers[marker]
                    val point = marker.position
                    val latLng = LatLng(point.latitude, point.longitude)
                    mMarkerInfo!!.position = MapUtils.baiduLatLngToCoord(latLng)
                    markerDragListener!!.onMarkerDragEnd(mMarkerInfo)
                }
            }
        })
        // Overlay first, then proxy, then map entry; removeMarker later reads the proxy to find
        // the key to drop from markers.
        mapView!!.overlayManager.add(marker)
        markerInfo.proxyMarker = ProxyMapMarker(marker, context, mapView)
        markers[marker] = markerInfo
        mapView!!.invalidate()
    }

    override fun addMarkers(markerInfoList: List<MarkerInfo>) {}

    private fun onMarkerTapped(
        fragment: GoogleTileFragment,
        marker: Marker,
        mapView: MapView?,
    ): Boolean {
        // Returns the listener's answer when both the listener and the info exist.
        if (fragment.markerClickListener != null) {
            val markerInfo = fragment.markers[marker]
            if (markerInfo != null) {
                return fragment.markerClickListener!!.onMarkerClick(markerInfo)
            }
        }
        // Without a listener or a tracked info, the tap is still reported as handled.
        return true
    }

    override fun addMarkers(markerInfoList: List<MarkerInfo>, isDraggable: Boolean) {}
    override fun addPolygon(polygonInfo: PolygonInfo) {
        if (mapView != null) {
            val polygon = Polygon()
            polygon.fillPaint.color = polygonInfo.fillColor
            polygon.outlinePaint.color = polygonInfo.strokeColor
            polygon.outlinePaint.strokeWidth = polygonInfo.strokeWidth
            // Polygon vertices go through the same app-to-map conversion as markers and lines; no
            // minimum point count is enforced here.
            val points =
                MapUtils.coordToBaiduLatLng(polygonInfo.points)
            val geoLatlngs: MutableList<GeoPoint> = ArrayList()
            for (latLng in points) {
                val latitude: Double = latLng.latitude
                val longitude: Double = latLng.longitude
                val geoPoint = GeoPoint(latitude, longitude)
                geoLatlngs.add(geoPoint)
            }
            polygon.points = geoLatlngs
            mapView!!.overlayManager.add(polygon)
            polygonInfo.setProxyPolygon(ProxyMapPolygon(polygon, mapView!!))
            polygons[polygon] = polygonInfo
            mapView!!.invalidate()
        }
    }

    override fun addPolyline(polylineInfo: PolylineInfo) {
        // Already-shown lines are skipped so one PolylineInfo never owns two overlays.
        if (polylineInfo.isOnMap) return
        val polyline = createPolyline(polylineInfo) ?: return //创建一个polyline对象
        polyline.usePath(true)
        mapView!!.overlayManager.add(polyline)
        polylineInfo.setProxyPolyline(ProxyMapPolyline(polyline, mapView))
        polylines[polyline] = polylineInfo
        mapView!!.invalidate()
    }

    /**
     * Only markers and polylines are cleared; polygons and circles stay on the map.
     */
    override fun clearAll() {
        clearMarkers()
        clearPolylines()
        clearFlightPath()
        if (mapView != null) {
            mapView!!.invalidate()
        }
    }

    override fun clearFlightPath() {}

    override fun clearMarkers() {
        // Each proxy is dropped while iterating, and the map is cleared only afterwards, so the
        // iteration is not changed mid-loop.
        for (markerInfo in markers.values) {
            markerInfo.removeProxyMarker()
        }
        markers.clear()
    }

    override fun clearPolylines() {
        for (polylineInfo in polylines.values) {
            polylineInfo.removeProxy()
        }
        polylines.clear()
    }

    override fun downloadMapTiles(
        mapSource: MapDownloader,
        mapRegion: DPMap.VisibleMapArea,
        minimumZ: Int,
        maximumZ: Int,
    ) {
    }

    override fun fromScreenLocation(point: Point): LatLong {
        // Screen pixels become a map-side point, then baiduLatLngToCoord turns it into the app's
        // LatLong.
        val geoPoint: IGeoPoint = mapView!!.getProjection().fromPixels(point.x, point.y)
        val cameraLocation = geoPoint
        return MapUtils.baiduLatLngToCoord(LatLng(cameraLocation.latitude, cameraLocation.longitude))
    }

    override fun getCameraBear(): Float {
        // Always reports 0, whatever orientation updateCameraBearing or a rotation gesture has
        // set.
        return 0.toFloat()
    }

    override fun getMapCenter(): LatLong {
        // Returned without baiduLatLngToCoord, so the center is in map-side coordinates, unlike
        // fromScreenLocation.
        val mapCenter: IGeoPoint = mapView!!.getMapCenter()
        return LatLong(mapCenter.latitude, mapCenter.longitude)
    }

    override fun getMapZoomLevel(): Float {
        return mapView!!.zoomLevelDouble.toFloat()
    }

    override fun getMaxZoomLevel(): Float {
        return mapView!!.getMaxZoomLevel().toFloat()
    }

    override fun getMinZoomLevel(): Float {
        return mapView!!.getMinZoomLevel().toFloat()
    }

    override fun getProvider(): DPMapProvider {
        return DPMapProvider.OSM_MAP
    }

    override fun getVisibleMapArea(): DPMap.VisibleMapArea? {
        if (mapView == null) {
            return null
        }
        // The four corners are built from the north, south, east and west edges of the current
        // projection's bounding box, with no coordinate conversion.
        val baiduProjection: Projection = mapView!!.projection

        val viewPort: BoundingBox = baiduProjection.getBoundingBox()
        val topLeftLttd = viewPort.getLatNorth()
        val lowerLeftLttd = viewPort.getLatSouth()
        val lowerLeftLgtd = viewPort.getLonEast()
        val topLeftLgtd = viewPort.getLonWest()
        val topLeft = LatLong(topLeftLttd, topLeftLgtd)
        val topRight = LatLong(lowerLeftLttd, topLeftLgtd)
        val bottomRight = LatLong(lowerLeftLttd, lowerLeftLgtd)
        val bottomLeft = LatLong(topLeftLttd, lowerLeftLgtd)
        return DPMap.VisibleMapArea(topLeft, topRight, bottomRight, bottomLeft)
    }

    override fun goToDroneLocation() {
        val drone = drone
        if (!drone.isConnected) return
        // Returns without moving when the drone is disconnected or has no GPS attribute.
        val gps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS") ?: return
        val mavLinkPosition = gps.position
        if (mavLinkPosition != null) {
            val mapView = mapView
            val nowZoomLevel = mapView!!.zoomLevelDouble.toFloat()
            val basePoin = BasePoint()
            basePoin.initPointer(mavLinkPosition.latitude, mavLinkPosition.longitude, 1)
            val latLngForMap = basePoin.latLngForMap
            if (mapView != null) {
                // At zoom 10 or more the camera pans and the current zoom is applied again, e.g.
                // 15 stays 15; below 10, for example at 8, it only pans.
                if (nowZoomLevel >= 10F) {
                    mapView.controller.animateTo(GeoPoint(latLngForMap.latitude,
                        latLngForMap.longitude))
                    mapView.controller.setZoom(nowZoomLevel.toDouble())
                } else {
                    mapView.controller.animateTo(GeoPoint(latLngForMap.latitude,
                        latLngForMap.longitude))
                }
            }
        }
    }

    override fun goToMyLocation() {
        if (myLocationMarker != null) {
            val mapView = mapView
            val nowZoomLevel = mapView!!.zoomLevelDouble.toFloat()
            // The marker already holds map-side coordinates, so no conversion is needed before
            // animating.
            val p = myLocationMarker!!.position
            val latLngForMap = p
            if (mapView != null && latLngForMap != null) {
                if (nowZoomLevel >= 10F) {
                    mapView.controller.animateTo(latLngForMap)
                    mapView.controller.setZoom(nowZoomLevel.toDouble())
                } else {
                    mapView.controller.animateTo(latLngForMap)
                }
            }
        }
    }

    override fun loadCameraPosition() {}
    override fun projectPathIntoMap(pathPoints: List<LatLong>): List<LatLong>? {
        // Always returns null; no path projection is performed.
        return null
    }

    override fun removeMarker(markerInfo: MarkerInfo) {
        if (!markerInfo.isOnMap) return
        // The cast expects a proxy created by addMarker. It is read before removeProxyMarker so
        // the osmdroid Marker key is still reachable.
        val proxyMapMarker = markerInfo.proxyMarker as ProxyMapMarker
        markerInfo.removeProxyMarker()
        markers.remove(proxyMapMarker.marker)
    }

    override fun removeMarkers(markerInfoList: Collection<MarkerInfo>) {
        // An empty collection returns at once; otherwise each info goes through removeMarker and
        // its isOnMap guard.
        if (markerInfoList.isEmpty()) return
        for (markerInfo in markerInfoList) {
            removeMarker(markerInfo)
        }
    }

    override fun removePolyline(polylineInfo: PolylineInfo) {
        if (!polylineInfo.isOnMap) return
        // Read before removeProxy for the same reason as removeMarker: the proxy holds the key for
        // the polylines map.
        val proxyMapPolyline = polylineInfo.proxyPolyline as ProxyMapPolyline?
        polylineInfo.removeProxy()
        polylines.remove(proxyMapPolyline!!.polyline)
    }

    override fun saveCameraPosition() {}
    override fun selectAutoPanMode(target: AutoPanMode) {
        val current = autoPanMode.get()
        // Selecting the current mode again does nothing.
        if (current === target) {
            return
        }
        // compareAndSet swaps only if no other thread changed the mode since it was read; if one
        // did, this target is dropped.
        autoPanMode.compareAndSet(current, target)
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {}

    override fun setMapType(type: EMapType) {
        // The type is matched by its constant name; each branch sets the tile source and
        // invalidates so tiles redraw.
        if (type.name == "SAT") {
            mapView!!.setTileSource(GoogleTileSourceFactory.GOOGLE_IMAGE_ROAD2)
            mapView!!.invalidate()
        } else {
            mapView!!.setTileSource(GoogleTileSourceFactory.GOOGLE_IMAGE_ROAD2)
            mapView!!.invalidate()
        }
    }

    override fun setOnCameraChangeListener(listener: DPMap.OnCameraChangeListener) {
        this.cameraChangeListener = listener
    }

    override fun setOnMapClickListener(listener: DPMap.OnMapClickListener) {
        this.mapClickListener = listener
    }

    override fun setOnMapLongClickListener(listener: DPMap.OnMapLongClickListener) {
        this.mapLongClickListener = listener
    }

    override fun setOnMarkerClickListener(listener: DPMap.OnMarkerClickListener) {
        markerClickListener = listener
    }

    override fun setOnMarkerDragListener(listener: DPMap.OnMarkerDragListener) {
        markerDragListener = listener
    }

    override fun updateCamera(coord: LatLong, zoomLevel: Float) {
        if (mapView != null) {
            // The coordinate is converted to map-side before animating, then the zoom is applied
            // as a double.
            val point = MapUtils.coordToBaiduLatLng(coord)
            val geoPoint = GeoPoint(point.latitude, point.longitude)
            mapView!!.controller.animateTo(geoPoint)
            mapView!!.controller.setZoom(zoomLevel.toDouble())
        }
    }

    override fun updateCameraBearing(bearing: Float) {
        if (mapView != null) {
            // Rotates the view; the scroll listener later reports this value as the camera change.
            mapView!!.mapOrientation = bearing
        }
    }

    override fun updateDroneLeashPath(pathSource: DPMap.PathSource) {}
    override fun updateMissionPath(pathSource: DPMap.PathSource) {}
    override fun updatePolygonsPaths(paths: List<List<LatLong>>) {}
    override fun updateRealTimeFootprint(footprint: FootPrint) {}
    override fun zoomToFit(coords: List<LatLong>) {}
    override fun zoomToFitMyLocation(coords: List<LatLong>) {}

    /**
     * Forwards MarkerInfo proxy calls to one osmdroid Marker. Equality and hash delegate to that
     * marker, so two proxies over the same marker are equal.
     */
    private class ProxyMapMarker(val marker: Marker, private val context: Context?,
                                  private val mapView: MapView?)
        : MarkerInfo.ProxyMarker {
        override fun setPosition(coord: LatLong) {
            val latLng = MapUtils.coordToBaiduLatLng(coord)
            marker.position = GeoPoint(latLng.latitude, latLng.longitude)
            // Only position changes trigger a redraw here; other setters show on the next redraw.
            mapView!!.invalidate()
        }

        override fun setRotation(rotation: Float) {
            marker.rotation = rotation
        }

        override fun setEnable(enable: Boolean) {
        }

        override fun setAnchor(anchorU: Float, anchorV: Float) {
            marker.setAnchor(anchorU, anchorV)
        }

        override fun setFlat(isFlat: Boolean) {
            marker.isFlat = isFlat
        }

        override fun setzIndex(zIndex: Float) {
        }

        override fun setAlpha(alpha: Float) {
            marker.setAlpha(alpha)
        }

        override fun setIcon(icon: Bitmap) {
            // Needs the context captured in addMarker to still be non-null.
            val resources = context!!.resources
            marker.icon = BitmapDrawable(resources, icon)
        }

        override fun setInfoWindowAnchor(anchorU: Float, anchorV: Float) {
        }

        override fun setDraggable(draggable: Boolean) {
            marker.isDraggable = draggable
        }

        override fun setTitle(title: String?) {
            marker.setTitle(title)
        }

        override fun setSnippet(snippet: String?) {
        }

        override fun setObject(point: BasePoint?) {
        }

        override fun setVisible(visible: Boolean) {
            marker.setVisible(visible)
        }

        override fun hashCode(): Int {
            return marker.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return if (other !is ProxyMapMarker) false else marker == other.marker
        }

        override fun removeMarker() {
            // Detaches the marker from the view's overlays; the fragment's markers map is updated
            // separately by removeMarker or clearMarkers.
            marker.remove(mapView)
            mapView!!.invalidate()
        }
    }

    /**
     * Forwards PolylineInfo proxy calls to one osmdroid Polyline; clickable, geodesic, zIndex and
     * dotted style do nothing here.
     */
    private class ProxyMapPolyline(val polyline: Polyline, private val mapView: MapView?) :
        PolylineInfo.ProxyPolyline {
        override fun clickable(clickable: Boolean) {
        }

        override fun width(width: Float) {
            polyline.outlinePaint.strokeWidth = width
        }

        override fun geodesic(geodesic: Boolean) {}
        override fun color(color: Int) {
            polyline.outlinePaint.color = color
        }

        override fun zIndex(zIndex: Float) {}
        /**
         * Points are converted and replaced as a whole. Unlike createPolyline, any count,
         * including zero or one, is accepted.
         */
        override fun setPoints(points: List<LatLong>) {
            val geoLatlngs: MutableList<GeoPoint> = ArrayList()
            for (latLng in MapUtils.coordToBaiduLatLng(points)) {
                val geoPoint = GeoPoint(latLng.latitude, latLng.longitude)
                geoLatlngs.add(geoPoint)
            }
            polyline.setPoints(geoLatlngs)
            mapView!!.invalidate()
        }

        override fun visible(visible: Boolean) {
            polyline.setVisible(visible)
        }

        override fun remove() {
            // Removes the line from the overlay manager; the polylines map entry is dropped by the
            // fragment.
            mapView!!.overlayManager.remove(polyline)
            mapView!!.invalidate()
        }

        override fun setDotLine(isDOt: Boolean) {
        }
    }

    /**
     * Forwards PolygonInfo proxy calls to one osmdroid Polygon; style changes apply on the next
     * redraw, while point changes and removal invalidate at once.
     */
    private class ProxyMapPolygon(private val polygon: Polygon, private val mapView: MapView) :
        PolygonInfo.ProxyPolygon {
        override fun removePolygon() {
            mapView.overlayManager.remove(polygon)
            mapView.invalidate()
        }

        override fun strokeWidth(width: Float) {
            polygon.outlinePaint.strokeWidth = width
        }

        override fun strokeColor(stokeColor: Int) {
            polygon.outlinePaint.color = stokeColor
        }

        override fun fillColor(fillColor: Int) {
            polygon.fillPaint.color = fillColor
        }

        override fun zIndex(zIndex: Float) {}
        /**
         * Replaces all vertices after converting each one from app to map coordinates.
         */
        override fun setPoints(paths: List<LatLong>) {
            val geoLatlngs: MutableList<GeoPoint> = ArrayList()
            val points =
                MapUtils.coordToBaiduLatLng(paths)
            for (latLng in points) {
                val geoPoint = GeoPoint(latLng.latitude, latLng.longitude)
                geoLatlngs.add(geoPoint)
            }
            polygon.points = geoLatlngs
            mapView.invalidate()
        }
    }

    /**
     * 定位SDK监听函数
     */
    inner class MyBDLocationListener : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // As an inner class it reads the fragment's mapView and activity, and ignores fixes
            // after the view is gone or the fragment is detached.
            if (mapView == null || activity == null) return
            // A nonzero error code means the fix failed. The saved prefs position is substituted
            // for the marker, but the map is not invalidated and the LocationListener is not
            // notified; with nothing saved, the fix is dropped.
            if (aMapLocation.errorCode != 0) {
                //如果获取不到location，则设置为上次的
                val p = AppPrefs.getInstance().position
                if (p != null) {
                    aMapLocation.latitude = p.latitude
                    aMapLocation.longitude = p.longitude
                    updateMyLocation(aMapLocation)
                }
            } else {
                updateMyLocation(aMapLocation)
                mapView!!.invalidate()
                notifyLocationListener(aMapLocation)
            }
        }
    }

    /**
     * Approximates a circle with a Polygon. center only stores the point and redraws nothing;
     * radius rebuilds the outline from that stored point, so center must be called before radius.
     */
    class ProxyMapCircle(private val circle: Polygon, private val mapView: MapView) :
        CircleInfo.CircleProxy {
        private var latLong: LatLong? = null
        override fun center(latLong: LatLong) {
            this.latLong = latLong
        }

        override fun radius(radius: Float) {
            // Uses the center from the last center call together with the new radius, in meters,
            // to regenerate every outline point.
            val point = MapUtils.coordToBaiduLatLng(latLong)
            circle.points =
                Polygon.pointsAsCircle(GeoPoint(point.latitude, point.longitude),
                    radius.toDouble())
            mapView.invalidate()
        }

        override fun setDraggable(draggable: Boolean) {}
        override fun zIndex(zIndex: Float) {}
        override fun strokeColor(color: Int) {
            circle.outlinePaint.color = color
        }

        override fun fillColor(color: Int) {
            circle.fillPaint.color = color
        }

        override fun strokeWidth(width: Float) {
            circle.outlinePaint.strokeWidth = width
        }

        override fun removeCircle() {
            // Removes the overlay without invalidating, so the circle disappears on the next
            // redraw.
            mapView.overlayManager.remove(circle)
        }
    }

    companion object {
        /**
         * One shared filter for both broadcast actions, filled once in the companion's init block
         * before any fragment registers gpsReceiver.
         */
        private val actionFilter = IntentFilter()

        init {
            actionFilter.addAction("com.raltatix.services.android.lib.attribute.event.GPS_POSITION")
            actionFilter.addAction("com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED")
        }
    }
}
