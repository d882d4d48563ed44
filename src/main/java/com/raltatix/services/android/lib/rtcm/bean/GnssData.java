package com.raltatix.services.android.lib.rtcm.bean;

/**
 * Observation data of one MSM message.
 */
public class GnssData {
}
