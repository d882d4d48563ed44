package com.raltatix.services.android.lib.drone.property;

import android.os.Parcelable;

/**
 * A piece of vehicle state that the Drone hands out through getAttribute.
 */
public interface DroneAttribute extends Parcelable {
}
