/*
 * Tags a queued muxer packet as carrying video or audio samples.
 */
package com.rallenor.medialibrary;

public enum MuxerPacketType {
    VIDEO, AUDIO;
}
