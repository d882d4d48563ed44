package com.raltatix.services.android.lib.model;

/**
 * What the waypoint transfer is doing at the moment it reports.
 */
public class MissionState {

    public enum AllMissionState {
        WP_UPLOAD,
        WP_DOWNLOAD,
        WP_RETRY,
        WP_CONTINUE,
        WP_TIMED_OUT
    }

    public AllMissionState allMissionState;
}
