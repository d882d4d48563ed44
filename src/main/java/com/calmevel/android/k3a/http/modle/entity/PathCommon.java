/*
 * Represents a point with an integer flag and integer latitude and longitude. It also turns a JSON
 * array into a list of such points using Gson.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PathCommon {

    private int flg;
    private int lat;
    private int lng;

    /**
     * The TypeToken keeps the generic element type at runtime, so Gson builds PathCommon objects
     * rather than maps. JSON keys flg, lat and lng fill the fields of the same name, and absent
     * keys leave 0.
     */
    public static List<PathCommon> arrayPathCommonFromData(String json) {

        Type listType = new TypeToken<ArrayList<PathCommon>>() {
        }.getType();

        return new Gson().fromJson(json, listType);
    }

    public int getFlg() {
        return flg;
    }

    public void setFlg(int flg) {
        this.flg = flg;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLng() {
        return lng;
    }

    public void setLng(int lng) {
        this.lng = lng;
    }
}
