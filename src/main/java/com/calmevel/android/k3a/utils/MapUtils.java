/*
 * Copies latitude and longitude between the app's LatLong and the map SDKs' LatLng classes with no
 * coordinate shift, singly or for a whole list, and converts dp to pixels for map drawing.
 */
package com.calmevel.android.k3a.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import com.amap.api.maps.model.LatLng;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversion between app coordinates (already in the map's frame, see BasePoint.latLngForMap) and
 * the map SDKs' LatLng types.
 */
public class MapUtils {

    public static LatLng coordToBaiduLatLng(LatLong coord) {
        return new LatLng(coord.getLatitude(), coord.getLongitude());
    }

    public static List<LatLng> coordToBaiduLatLng(List<? extends LatLong> coords) {
        List<LatLng> latLngs = new ArrayList<>();
        // A null input list yields an empty list instead of null, so callers can iterate the
        // result directly.
        if (coords != null) {
            for (LatLong coord : coords) {
                latLngs.add(coordToBaiduLatLng(coord));
            }
        }
        return latLngs;
    }

    public static LatLong baiduLatLngToCoord(LatLng latLng) {
        return new LatLong(latLng.latitude, latLng.longitude);
    }

    public static LatLong latLngToCoord(com.google.android.gms.maps.model.LatLng latLng) {
        return new LatLong(latLng.latitude, latLng.longitude);
    }

    public static float scaleDpToPixels(double value, Resources res) {
        // applyDimension multiplies by the display density without rounding: 10 dp at density 3
        // gives 30.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value, res.getDisplayMetrics());
    }

}
