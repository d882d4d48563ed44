/*
 * Receives waypoint transfer progress as begin, per-item and end events; the per-item event
 * carries an index and a count, and each event may throw RemoteException.
 */
package com.raltatix.services.android.lib.model;

import android.os.RemoteException;

/**
 * Progress of a waypoint upload or download.
 */
public interface IMissionStateListener {

    void onBeginWaypointEvent(MissionState missionState) throws RemoteException;

    void onWaypointEvent(MissionState missionState, int index, int count) throws RemoteException;

    void onEndWaypointEvent(MissionState missionState) throws RemoteException;
}
