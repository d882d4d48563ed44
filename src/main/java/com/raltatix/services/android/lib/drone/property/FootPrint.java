package com.raltatix.services.android.lib.drone.property;

/**
 * Ground area seen by the camera; the map views take it in their footprint callbacks.
 */
public class FootPrint {
}
