package com.calmevel.android.k3a.mode.bean.gdbean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows many points on an AMap as cluster markers: items closer together than clusterSize pixels
 * at the current zoom share one marker, whose image the ClusterRender gives for the item count.
 * The grouping is redone whenever the camera stops moving; tapping a marker hands its items to
 * the ClusterClickListener.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    private final AMap aMap;
    private final List<ClusterItem> clusterItems;
    private final int clusterSize;
    private final List<Cluster> clusters = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ClusterRender clusterRender;
    private ClusterClickListener clusterClickListener;

    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        this.aMap = amap;
        this.clusterItems = clusterItems == null ? new ArrayList<ClusterItem>() : new ArrayList<>(clusterItems);
        this.clusterSize = clusterSize;

        if (aMap != null) {
            mainHandler.post(() -> {
                aMap.setOnCameraChangeListener(this);
                aMap.setOnMarkerClickListener(this);
                assignClusters();
            });
        }
    }

    public void setClusterRenderer(ClusterRender render) {
        this.clusterRender = render;
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        this.clusterClickListener = listener;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        assignClusters();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (clusterClickListener == null) {
            return true;
        }
        for (Cluster cluster : clusters) {
            if (marker.equals(cluster.getMarker())) {
                clusterClickListener.onClick(marker, cluster.getClusterItems());
                return true;
            }
        }
        return false;
    }

    private void assignClusters() {
        for (Cluster cluster : clusters) {
            if (cluster.getMarker() != null) {
                cluster.getMarker().remove();
            }
        }
        clusters.clear();
        double clusterDistance = aMap.getScalePerPixel() * clusterSize;
        LatLngBounds visibleBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        for (ClusterItem item : clusterItems) {
            LatLng latLng = item.getPosition();
            if (visibleBounds != null && !visibleBounds.contains(latLng)) {
                continue;
            }
            Cluster cluster = findCluster(latLng, clusterDistance);
            if (cluster == null) {
                cluster = new Cluster(latLng);
                clusters.add(cluster);
            }
            cluster.addClusterItem(item);
        }
        for (Cluster cluster : clusters) {
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(cluster.getCenterLatLng());
            BitmapDescriptor icon = getIcon(cluster.getClusterCount());
            if (icon != null) {
                options.icon(icon);
            }
            cluster.setMarker(aMap.addMarker(options));
        }
    }

    private Cluster findCluster(LatLng latLng, double distance) {
        for (Cluster cluster : clusters) {
            if (AMapUtils.calculateLineDistance(latLng, cluster.getCenterLatLng()) < distance) {
                return cluster;
            }
        }
        return null;
    }

    private BitmapDescriptor getIcon(int count) {
        if (clusterRender == null) {
            return null;
        }
        Drawable drawable = clusterRender.getDrawAble(count);
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : clusterSize;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : clusterSize;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
