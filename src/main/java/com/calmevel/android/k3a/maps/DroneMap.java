package com.calmevel.android.k3a.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import android.widget.ImageView;
import android.widget.RadioButton;

import com.data.data.kit.algorithm.geometry.Point;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.calmevel.android.k3a.http.modle.entity.MainData;
import com.calmevel.android.k3a.map.GpsMarker;
import com.calmevel.android.k3a.map.GraphicDrone;
import com.calmevel.android.k3a.map.HomeMarker;
import com.calmevel.android.k3a.map.NoFlyPolygon;
import com.calmevel.android.k3a.map.PathPolyline;
import com.calmevel.android.k3a.map.geotransport.HomePoint;
import com.calmevel.android.k3a.map.geotransport.MercatorProjection;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.utils.AutoPanMode;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the map screens: hosts the map fragment of the provider the settings name and forwards
 * overlays and camera moves to it. It draws the drone (each drone in multi mode) where it reports
 * to be, with the track it has flown.
 */
public abstract class DroneMap extends BaseFragment {

    protected DPMap mapFragment;
    protected AppPrefs mAppPrefs;

    /** The drone's marker; in multi mode the one of the drone Global.fcid names. */
    protected GraphicDrone graphicDrone;
    /** Drone markers of the multi-drone screen, by flight controller id. */
    protected ConcurrentHashMap<String, GraphicDrone> flightMaps = new ConcurrentHashMap<>();
    /** The return (home) point the flight controller reported. */
    protected HomeMarker home;
    /** Home markers of the multi-drone screen, by flight controller id. */
    protected ConcurrentHashMap<String, HomeMarker> homeMaps = new ConcurrentHashMap<>();
    /** Whether the position of the external GPS is shown. */
    private boolean isShowExternalGps;
    private GpsMarker externalGpsMarker;
    private NoFlyPolygon noFlyZonePolygon;
    /** The track the drone has flown; in multi mode each drone's MainData holds its own. */
    private PathPolyline flownPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drone_map, container, false);
        drone = getDrone();
        mAppPrefs = AppPrefs.getInstance();
        FragmentManager fm = getChildFragmentManager();
        Fragment existing = fm.findFragmentById(R.id.map_fragment_container);
        DPMapProvider provider = DPMapProvider.getMapProvider(mAppPrefs.getMapProviderName());
        if (existing instanceof DPMap && ((DPMap) existing).getProvider() == provider) {
            mapFragment = (DPMap) existing;
        } else {
            mapFragment = provider.getMapFragment();
            Bundle args = new Bundle();
            args.putBoolean(DPMap.EXTRA_SHOW_FLIGHT_PATH, showFlightPath());
            ((Fragment) mapFragment).setArguments(args);
            fm.beginTransaction().replace(R.id.map_fragment_container, (Fragment) mapFragment).commit();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // where the drone is now; later positions come as events
        onDroneEvent("com.raltatix.services.android.lib.attribute.event.GPS_POSITION");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Moves the drone's marker to each position it reports, or in multi mode each drone's marker
     * with its status, and adds the position to the drone's track.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDroneEvent(String event) {
        if (!Global.isMulti && "com.raltatix.services.android.lib.attribute.event.GPS_POSITION".equals(event)) {
            if (graphicDrone == null) {
                graphicDrone = new GraphicDrone(drone);
            }
            flownPath = track(flownPath, graphicDrone);
        } else if (Global.isMulti && "com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED".equals(event)) {
            for (Map.Entry<String, MainData> entry : dpApp.getClientManager().getMapData().entrySet()) {
                GraphicDrone marker = flightMaps.get(entry.getKey());
                if (marker == null) {
                    marker = new GraphicDrone(drone);
                    marker.setData(entry.getValue());
                    flightMaps.put(entry.getKey(), marker);
                }
                entry.getValue().setPathLineRed(track(entry.getValue().getPathLineRed(), marker));
            }
        }
    }

    /**
     * Moves the drone's marker to its position and adds that to its track (a new red one at first),
     * unless it reads 0,0 (no position yet).
     */
    private PathPolyline track(PathPolyline path, GraphicDrone marker) {
        if (path == null) {
            path = new PathPolyline();
            path.setColor(Color.RED);
            path.setPoints(new ArrayList<>());
        }
        LatLong position = marker.getPosition();
        if (position.getLatitude() != 0 || position.getLongitude() != 0) {
            marker.updateMarker(this);
            path.getPoints().add(position);
            path.updatePolyline(this);
        }
        return path;
    }

    private void clearTrack(PathPolyline path) {
        if (path != null) {
            path.getPoints().clear();
            path.updatePolyline(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapFragment != null && ((Fragment) mapFragment).isAdded()) {
            mapFragment.saveCameraPosition();
        }
    }

    /** Whether the map draws the flight path. */
    protected boolean showFlightPath() {
        return false;
    }

    protected abstract boolean isMissionDraggable();

    public boolean setAutoPanMode(AutoPanMode target) {
        if (mAppPrefs != null) {
            mAppPrefs.setAutoPanMode(target);
        }
        if (mapFragment != null) {
            mapFragment.selectAutoPanMode(target);
        }
        return true;
    }

    public void goToMyLocation() {
        if (mapFragment != null) {
            mapFragment.goToMyLocation();
        }
    }

    public void goToDroneLocation() {
        if (mapFragment != null) {
            mapFragment.goToDroneLocation();
        }
    }

    public void addMarker(MarkerInfo markerInfo) {
        if (mapFragment != null && markerInfo != null) {
            mapFragment.addMarker(markerInfo);
        }
    }

    public void addPolyline(PolylineInfo polylineInfo) {
        if (mapFragment != null && polylineInfo != null) {
            mapFragment.addPolyline(polylineInfo);
        }
    }

    public void addPolygon(PolygonInfo polygonInfo) {
        if (mapFragment != null && polygonInfo != null) {
            mapFragment.addPolygon(polygonInfo);
        }
    }

    public void addCircle(CircleInfo circleInfo) {
        if (mapFragment != null && circleInfo != null) {
            mapFragment.addCircle(circleInfo);
        }
    }

    public void updateCamera(LatLong coord, float zoomLevel) {
        if (mapFragment != null && coord != null) {
            mapFragment.updateCamera(coord, zoomLevel);
        }
    }

    public LatLong getHomeMarker() {
        return home == null ? null : home.getPosition();
    }

    public LatLong getMultiHomeMarker(String fcid) {
        HomeMarker marker = fcid == null ? null : homeMaps.get(fcid);
        return marker == null ? null : marker.getPosition();
    }

    /**
     * Shows the return point the flight controller reported; lat and lng are degrees times 1E7.
     * A point of 0,0 means none is set and removes the marker.
     */
    public void drawHomePoint(byte flightMode, int lat, int lng) {
        home = placeHome(home, lat, lng);
    }

    /** drawHomePoint for one drone of the multi-drone screen. */
    public void drawMultHomePoint(byte flightMode, int lat, int lng, String fcId) {
        HomeMarker marker = placeHome(homeMaps.get(fcId), lat, lng);
        if (marker == null) {
            homeMaps.remove(fcId);
        } else {
            homeMaps.put(fcId, marker);
        }
    }

    private HomeMarker placeHome(HomeMarker marker, int lat, int lng) {
        if (lat == 0 && lng == 0) {
            if (marker != null) {
                marker.removeProxyMarker();
            }
            return null;
        }
        HomePoint point = HomePoint.buildFromEdit(lat / 1E7, lng / 1E7);
        if (marker == null) {
            marker = new HomeMarker();
            marker.setObject(point);
            marker.setPosition(point.getLatLngForMap());
            addMarker(marker);
        } else {
            marker.setObject(point);
            marker.setPosition(point.getLatLngForMap());
            marker.updateMarker(this);
        }
        return marker;
    }

    /** Removes the flown path from the map. */
    public void clearFlyPath() {
        if (mapFragment != null) {
            mapFragment.clearFlightPath();
        }
        clearTrack(flownPath);
    }

    /** Removes the flown path of one drone of the multi-drone screen. */
    public void clearMultiPath(String fcid) {
        MainData data = fcid == null ? null : dpApp.getClientManager().getMapData().get(fcid);
        if (data != null) {
            clearTrack(data.getPathLineRed());
        }
    }

    public boolean isShowExternalGps() {
        return isShowExternalGps;
    }

    public void setShowExternalGps(boolean showExternalGps) {
        isShowExternalGps = showExternalGps;
    }

    /** Moves the external GPS marker to the point, while the external GPS is shown. */
    public void showExternalGps(BasePoint point) {
        if (!isShowExternalGps || point == null || getContext() == null) {
            return;
        }
        LatLong latLong = point.getLatLngForMap();
        if (externalGpsMarker == null) {
            externalGpsMarker = new GpsMarker();
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.aalm_iv_location);
            externalGpsMarker.setIcon(icon);
            externalGpsMarker.setPosition(latLong);
            addMarker(externalGpsMarker);
        } else {
            externalGpsMarker.setPosition(latLong);
            externalGpsMarker.updateMarker(this);
        }
    }

    public void hideExternalGps() {
        if (externalGpsMarker != null) {
            externalGpsMarker.removeProxyMarker();
            externalGpsMarker = null;
        }
    }

    /** Draws the user's no-fly zone, given as Mercator map points. */
    public void drawNoflyZone(List<Point> mercatorPoints) {
        List<LatLong> latLongs = new ArrayList<>();
        for (Point p : mercatorPoints) {
            latLongs.add(new LatLong(MercatorProjection.yToLatitude(p.y), MercatorProjection.xToLongitude(p.x)));
        }
        if (noFlyZonePolygon == null) {
            noFlyZonePolygon = new NoFlyPolygon(getContext());
            noFlyZonePolygon.setFillColor(R.color.color_unplan_polygon);
            noFlyZonePolygon.setStrokeColor(R.color.red);
            noFlyZonePolygon.setPoints(latLongs);
            addPolygon(noFlyZonePolygon);
        } else {
            noFlyZonePolygon.setPoints(latLongs);
            noFlyZonePolygon.updatePolygon(this);
        }
    }

    /** Deletes the stored no-fly zone and its drawing; the button offers to set one again. */
    public void clearNoFlyZone(RadioButton noflyPointRB) {
        AppPrefs.getInstance().setNoFlyZone("no");
        if (noFlyZonePolygon != null) {
            noFlyZonePolygon.removeProxyMarker();
            noFlyZonePolygon = null;
        }
        noflyPointRB.setText(BaseApp.getResString(R.string.nofly_point_btn));
    }
}
