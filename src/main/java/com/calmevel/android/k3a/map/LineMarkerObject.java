package com.calmevel.android.k3a.map;

/**
 * Plain mutable pair of indices held by LineMarker and read through getLineObject. There are no
 * range checks.
 */
public class LineMarkerObject {
    public int startLineIndex;
    public int startPointIndex;
}
