/*
 * Base of every map marker: subclasses override the getters, and the proxyMarker field ties the
 * description to the provider's drawn marker. isOnMap is true from setProxyMarker until
 * removeProxyMarker. While no proxy is attached, updateMarker only asks DroneMap to add the
 * marker. Once a proxy is attached, updateMarker copies every value to it.
 */
package com.calmevel.android.k3a.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * A marker as the app describes it. Once a map has drawn it, the map's marker sits behind
 * proxyMarker; updateMarker pushes the current values to it, or draws the marker if it is not on
 * the map yet.
 */
public abstract class MarkerInfo {

    /** What a map provider does to its own marker. */
    public interface ProxyMarker {
        void removeMarker();

        void setAlpha(float alpha);

        void setAnchor(float anchorU, float anchorV);

        void setDraggable(boolean draggable);

        void setFlat(boolean flat);

        void setIcon(Bitmap icon);

        void setPosition(LatLong coord);

        void setRotation(float rotation);

        void setTitle(String title);

        void setVisible(boolean visible);

        void setzIndex(float zIndex);

        void setEnable(boolean enable);

        void setInfoWindowAnchor(float anchorU, float anchorV);

        void setObject(BasePoint point);

        void setSnippet(String snippet);
    }

    /**
     * Null while the marker is not on a map; the next updateMarker then adds it instead of
     * updating it.
     */
    private ProxyMarker proxyMarker;

    public float getAlpha() {
        return 1f;
    }

    public float getAnchorU() {
        return 0.5f;
    }

    /**
     * With U 0.5 and V 1 the bottom centre of the icon sits on the position.
     */
    public float getAnchorV() {
        return 1f;
    }

    public Bitmap getIcon(Resources res) {
        return null;
    }

    public float getInfoWindowAnchorU() {
        return 0.5f;
    }

    /**
     * With U 0.5 and V 0 the info window hangs from the top centre of the icon.
     */
    public float getInfoWindowAnchorV() {
        return 0f;
    }

    /**
     * A null position leaves the drawn marker where it is in updateMarker.
     */
    public LatLong getPosition() {
        return null;
    }

    /**
     * Ignored in the base class, so only subclasses that override it can be moved this way.
     */
    public void setPosition(LatLong coord) {
    }

    public String getSnippet() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public float getRotation() {
        return 0;
    }

    public boolean isDraggable() {
        return false;
    }

    public boolean isFlat() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean getEnable() {
        return true;
    }

    public float getzIndex() {
        return 0;
    }

    public BasePoint getObject() {
        return null;
    }

    public final boolean isOnMap() {
        return proxyMarker != null;
    }

    public final ProxyMarker getProxyMarker() {
        return proxyMarker;
    }

    public final void setProxyMarker(ProxyMarker proxyMarker) {
        this.proxyMarker = proxyMarker;
    }

    public final void removeProxyMarker() {
        if (proxyMarker != null) {
            proxyMarker.removeMarker();
            // Cleared after removal so a second call does nothing and the next updateMarker draws
            // the marker again.
            proxyMarker = null;
        }
    }

    /**
     * Draws the marker on the map when it is not there yet, otherwise copies the current values
     * to the drawn marker.
     */
    public final void updateMarker(DroneMap droneMap) {
        // In this branch no value is copied; DroneMap.addMarker itself does nothing while it has
        // no map fragment.
        if (proxyMarker == null) {
            if (droneMap != null) {
                droneMap.addMarker(this);
            }
            return;
        }
        LatLong position = getPosition();
        if (position != null) {
            proxyMarker.setPosition(position);
        }
        proxyMarker.setAlpha(getAlpha());
        proxyMarker.setAnchor(getAnchorU(), getAnchorV());
        proxyMarker.setInfoWindowAnchor(getInfoWindowAnchorU(), getInfoWindowAnchorV());
        proxyMarker.setDraggable(isDraggable());
        proxyMarker.setFlat(isFlat());
        proxyMarker.setRotation(getRotation());
        proxyMarker.setSnippet(getSnippet());
        proxyMarker.setTitle(getTitle());
        proxyMarker.setVisible(isVisible());
        proxyMarker.setzIndex(getzIndex());
        proxyMarker.setEnable(getEnable());
        proxyMarker.setObject(getObject());
        // getResources throws on a fragment that is not added, so the icon is skipped then; a null
        // icon keeps the icon already drawn.
        if (droneMap != null && droneMap.isAdded()) {
            Bitmap icon = getIcon(droneMap.getResources());
            if (icon != null) {
                proxyMarker.setIcon(icon);
            }
        }
    }
}
