/*
 * Contract between the map screens and the provider-specific map fragments. DroneMap reuses a
 * fragment it finds only when that fragment's getProvider matches the provider named in the
 * settings; otherwise it creates a new one. It then forwards overlays and camera moves to it. The
 * Info classes reach the add methods through DroneMap while they have no proxy yet. The listener
 * interfaces carry clicks, long clicks, marker drags and camera changes back to the screens.
 */
package com.calmevel.android.k3a.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationListener;

import com.calmevel.android.k3a.map.EMapType;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;
import com.calmevel.android.k3a.utils.AutoPanMode;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.property.FootPrint;

import java.util.Collection;
import java.util.List;

/**
 * What every map provider fragment offers to the map screens: overlays from the *Info classes,
 * camera control and the click / drag / camera callbacks. Positions are in app coordinates.
 */
public interface DPMap {

    /**
     * Key of a boolean argument that DroneMap sets, from showFlightPath(), on each map fragment it
     * creates; a reused fragment keeps the arguments it already had.
     */
    String EXTRA_SHOW_FLIGHT_PATH = "extra_show_flight_path";

    /** Translucent fill for camera footprints. */
    int FOOTPRINT_FILL_COLOR = Color.argb(80, 0, 0, 200);

    /** Four corners of the visible region. */
    class VisibleMapArea {
        /**
         * The corners are in app coordinates, like every position this interface passes.
         */
        public final LatLong farLeft;
        public final LatLong nearLeft;
        public final LatLong nearRight;
        public final LatLong farRight;

        public VisibleMapArea(LatLong farLeft, LatLong nearLeft, LatLong nearRight, LatLong farRight) {
            this.farLeft = farLeft;
            this.nearLeft = nearLeft;
            this.nearRight = nearRight;
            this.farRight = farRight;
        }
    }

    /**
     * Lets a path be read when the map draws it, rather than handed over as a fixed list.
     */
    interface PathSource {
        List<LatLong> getPathPoints();
    }

    interface OnMapClickListener {
        void onMapClick(LatLong coord);
    }

    interface OnMapLongClickListener {
        void onMapLongClick(LatLong coord);
    }

    interface OnMarkerClickListener {
        boolean onMarkerClick(MarkerInfo markerInfo);
    }

    interface OnMarkerDragListener {
        void onMarkerDrag(MarkerInfo markerInfo);

        void onMarkerDragEnd(MarkerInfo markerInfo);

        void onMarkerDragStart(MarkerInfo markerInfo);
    }

    interface OnCameraChangeListener {
        void onCameraChange(float value);
    }

    void addCameraFootprint(FootPrint footprintToBeDraw);

    /**
     * Called through DroneMap.addCircle when CircleInfo.updateCircle finds no proxy; DroneMap
     * drops null circles before they get here.
     */
    void addCircle(CircleInfo circleInfo);

    void addFlightPathPoint(LatLongAlt coord);

    /**
     * Reached through DroneMap.addMarker, which MarkerInfo.updateMarker calls while the marker has
     * no proxy; DroneMap drops null markers first.
     */
    void addMarker(MarkerInfo markerInfo);

    void addMarkers(List<MarkerInfo> markerInfoList);

    void addMarkers(List<MarkerInfo> markerInfoList, boolean isDraggable);

    void addPolygon(PolygonInfo polygonInfo);

    void addPolyline(PolylineInfo polylineInfo);

    void clearAll();

    /**
     * DroneMap.clearFlyPath calls this and then empties its own red track separately, so this need
     * not touch that track.
     */
    void clearFlightPath();

    void clearMarkers();

    void clearPolylines();

    /**
     * minimumZ and maximumZ bound the zoom levels whose tiles the downloader fetches for the
     * region.
     */
    void downloadMapTiles(MapDownloader mapDownloader, VisibleMapArea mapRegion, int minimumZ, int maximumZ);

    LatLong fromScreenLocation(Point point);

    float getCameraBear();

    LatLong getMapCenter();

    float getMapZoomLevel();

    float getMaxZoomLevel();

    float getMinZoomLevel();

    /**
     * DroneMap compares this by identity with DPMapProvider.getMapProvider of the settings name to
     * decide whether an existing fragment can be reused.
     */
    DPMapProvider getProvider();

    VisibleMapArea getVisibleMapArea();

    void goToDroneLocation();

    void goToMyLocation();

    void loadCameraPosition();

    List<LatLong> projectPathIntoMap(List<LatLong> pathPoints);

    void removeMarker(MarkerInfo markerInfo);

    void removeMarkers(Collection<MarkerInfo> markerInfoList);

    void removePolyline(PolylineInfo polylineInfo);

    /**
     * DroneMap calls this from onPause, but only while the fragment is added.
     */
    void saveCameraPosition();

    /**
     * DroneMap stores the mode in AppPrefs before calling this.
     */
    void selectAutoPanMode(AutoPanMode target);

    void setLocationListener(LocationListener listener);

    void setMapPadding(int left, int top, int right, int bottom);

    void setMapType(EMapType mapType);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    void setOnMapLongClickListener(OnMapLongClickListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnMarkerDragListener(OnMarkerDragListener listener);

    /**
     * DroneMap never passes a null coord here.
     */
    void updateCamera(LatLong coord, float zoomLevel);

    void updateCameraBearing(float bearing);

    void updateDroneLeashPath(PathSource pathSource);

    void updateMissionPath(PathSource pathSource);

    void updatePolygonsPaths(List<List<LatLong>> paths);

    void updateRealTimeFootprint(FootPrint footprint);

    void zoomToFit(List<LatLong> coords);

    void zoomToFitMyLocation(List<LatLong> coords);
}
