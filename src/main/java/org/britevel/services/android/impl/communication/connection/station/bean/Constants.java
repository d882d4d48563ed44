/*
 * Shared constant holding the log tag string used by the station code.
 */
package org.britevel.services.android.impl.communication.connection.station.bean;

public interface Constants {
    final String LOG_TAG = "JIYIRTK";
}
