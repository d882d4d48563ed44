package com.raltatix.services.android.lib.drone.property;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Ground area seen by the camera; the map views take it in their footprint callbacks.
 */
public class FootPrint {

    /** Corners of the seen area on the ground, in order. */
    private final List<LatLong> vertexInGlobalFrame = new ArrayList<>();

    public FootPrint(List<LatLong> vertexInGlobalFrame) {
        if (vertexInGlobalFrame != null) {
            this.vertexInGlobalFrame.addAll(vertexInGlobalFrame);
        }
    }

    public List<LatLong> getVertexInGlobalFrame() {
        return vertexInGlobalFrame;
    }
}
