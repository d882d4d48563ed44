/*
 * Loads the airport no-fly areas from assets and draws them on an AMap. getAirArea reads the whole
 * asset into memory, decodes it as UTF-8 and parses it through JsonUtil.json2Any. The list
 * overload of showAirPortOnMap hands each area to the single-area one, which scales and converts
 * the four corners and posts the polygon to the main thread, so callers may run it off that
 * thread.
 */
package com.calmevel.android.k3a.http.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.mode.bean.AirportAreaStructure;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The airport no-fly areas: read from the app asset {@value #AIRPORT_ASSET} (a JSON list of
 * AirportAreaStructure) and drawn on an AMap as filled squares.
 */
public class NoFlyDataUtil {
    static final String AIRPORT_ASSET = "airport_area.json";
    /**
     * Corners are stored as integers in units of 1e-7 degree; for example, 399123456 divides to
     * 39.9123456.
     */
    private static final double SCALE = 10000000d;

    private NoFlyDataUtil() {
    }

    /**
     * @return a new, modifiable list of the areas; empty when the asset is missing or unreadable
     */
    public static List<AirportAreaStructure> getAirArea() {
        List<AirportAreaStructure> areas = null;
        try (InputStream in = BaseApp.context().getAssets().open(AIRPORT_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream, and each pass copies just the n bytes read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // json2Any gives null for blank or malformed text, which becomes the empty list below.
            areas = JsonUtil.json2Any(out.toString("UTF-8"), new TypeToken<List<AirportAreaStructure>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copying into a new ArrayList lets callers add or remove entries without touching the
        // parsed list.
        return areas == null ? new ArrayList<AirportAreaStructure>() : new ArrayList<>(areas);
    }

    public static void showAirPortOnMap(AMap map, Context context, List<AirportAreaStructure> areas) {
        if (areas == null) {
            return;
        }
        for (AirportAreaStructure area : areas) {
            showAirPortOnMap(map, context, area);
        }
    }

    /**
     * Draws the area's square, its GPS corners converted to the map's coordinates, on the main
     * thread.
     */
    public static void showAirPortOnMap(final AMap map, Context context, AirportAreaStructure area) {
        if (map == null || context == null || area == null) {
            return;
        }
        int[][] corners = {area.a1_lat_lng, area.a2_lat_lng, area.a3_lat_lng, area.a4_lat_lng};
        final PolygonOptions options = new PolygonOptions()
                .fillColor(Color.argb(60, 255, 0, 0))
                .strokeColor(Color.RED)
                .strokeWidth(2f);
        CoordinateConverter converter = new CoordinateConverter(context);
        for (int[] corner : corners) {
            // One missing or short corner abandons the whole area, so no partial polygon reaches
            // the map.
            if (corner == null || corner.length < 2) {
                return;
            }
            // The source type is set before each point, so every corner is converted from GPS.
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(corner[0] / SCALE, corner[1] / SCALE, false));
            options.add(converter.convert());
        }
        // options is complete before posting, and addPolygon then runs on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> map.addPolygon(options));
    }
}
