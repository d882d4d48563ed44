/*
 * Two public mutable int indices, with no checks or behaviour.
 */
package com.calmevel.android.k3a.map;

public class LinePointMarkerObject {
    public int startLineIndex;
    public int pointIndex;
}
