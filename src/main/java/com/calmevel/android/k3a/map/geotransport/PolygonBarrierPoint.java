/*
 * Barrier point that carries a polygon as a list of units alongside the BasePoint data, with the
 * list marked for Gson exposure.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PolygonBarrierPoint extends BasePoint implements Serializable {

    @Expose
    private List<PolygonBarrierPointUnit> poly = new ArrayList<PolygonBarrierPointUnit>();

    public List<PolygonBarrierPointUnit> getPoly() {
        return poly;
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public void setPoly(List<PolygonBarrierPointUnit> poly) {
        this.poly = poly;
    }
}
