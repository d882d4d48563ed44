/*
 * Handles TextureVideoView player events: playback starts as soon as the player is prepared, and
 * the video is reopened after one specific error code. The other callbacks do nothing.
 */
package com.calmevel.android.k3a.utils

import com.calmevel.android.k3a.view.video.TextureVideoView
import com.calmevel.android.k3a.view.video.VideoListener
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer

class H16CtrVideoListener(val videoView:TextureVideoView) :VideoListener {

    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, percent: Int) {
    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
    }

    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        videoView.start()
    }

    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {
    }

    override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    /**
     * Only when what is -10000 and extra is 0 is the video reopened; an IOException from that is
     * just printed. Returns false in every case.
     */
    override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        if (what == -10000){
            if (extra == 0){
                try {
                    videoView.openVideo()
                } catch (e:IOException) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }
}
