/*
 * SurfaceHolder callback that MediaHelper registers for its FF modes. On creation it marks the
 * surface ready and starts PlayStarter on a new thread, off the thread delivering the callback. On
 * destruction it clears the flag, calls the native stop that matches the mode, then destroys the
 * extractor.
 */
package com.rallenor.medialibrary;

import android.util.Log;
import android.view.SurfaceHolder;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper.DECODE_MODE;

public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final MediaHelper mediaHelper;

    public SurfaceCallback(MediaHelper mediaHelper) {
        this.mediaHelper = mediaHelper;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d("MediaHelper", "real surfaceCreated");
        this.mediaHelper.surfaceReady = true;
        Log.d("MediaHelper", "real surfaceCreated: width " + this.mediaHelper.surfaceView.getWidth() + " height " + this.mediaHelper.surfaceView.getHeight());
        // Every creation starts a new PlayStarter, so a recreated surface runs native init again
        // and, while playing stays set, file playback too.
        new Thread(new PlayStarter(this)).start();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size changes are only logged; VIDEO_WIDTH and VIDEO_HEIGHT are not updated here.
        Log.d("MediaHelper", "real surfaceChanged: width " + width + " height " + height);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("MediaHelper", "real surfaceDestroyed");
        // Cleared first so playFile refuses to start while native playback is being stopped.
        this.mediaHelper.surfaceReady = false;
        if (this.mediaHelper.decodeMode == DECODE_MODE.FF_GL_SURFACE) {
            FFJNI.stopRender(this.mediaHelper.playerId);
        } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE) {
            FFJNI.stop(this.mediaHelper.playerId);
        } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_SWS_SURFACE_PATH) {
            FFJNI.stopPlayFile(this.mediaHelper.playerId);
        } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_GL_SURFACE_PATH) {
            FFJNI.stopPlayFile2(this.mediaHelper.playerId);
        } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_NDK_MEDIACODEC_SURFACE_PATH) {
            FFJNI.stopPlayFile3(this.mediaHelper.playerId);
        } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE_PATH) {
            FFJNI.stopPlayFile4(this.mediaHelper.playerId);
        }
        // The extractor is destroyed in every mode, after the native stop.
        this.mediaHelper.extractor.destroy();
    }
}
