/*
 * Callbacks a client registers through MediaHelper.setListener for bitrate, start, format
 * configuration, each frame and release.
 */
package com.rallenor.medialibrary;

import android.media.MediaFormat;

public interface MediaListener {
    void onBitRate(float bitRate);

    void onStart();

    void onConfigure(MediaFormat format);

    void onFrameData(H264Extractor.SyncFrame frame);

    void onRelease();
}
