/*
 * Declares one callback per player event, each given the IMediaPlayer that raised it; only onInfo
 * and onError return a boolean.
 */
package com.calmevel.android.k3a.view.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Player events a video view passes on to its owner.
 */
public interface VideoListener {
    void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent);

    void onCompletion(IMediaPlayer iMediaPlayer);

    void onPrepared(IMediaPlayer iMediaPlayer);

    void onSeekComplete(IMediaPlayer iMediaPlayer);

    void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen);

    boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra);

    boolean onError(IMediaPlayer iMediaPlayer, int what, int extra);
}
