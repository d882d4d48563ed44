/*
 * Runnable that SurfaceCallback starts on a new thread when the surface is created. The two buffer
 * modes initialize native buffer playback with the frame rate, a surface (null for FF_GL_SURFACE,
 * the holder's for FF_DIRECT_SURFACE), the player id and the probe size. They then start a render
 * task and a decode task, and the decode task receives the init result. Path modes with a
 * non-empty filePath run the same retry loop as FilePlayTask but reread filePath from the helper
 * on each pass, and in any other case no native call is made.
 */
package com.rallenor.medialibrary;

import android.text.TextUtils;
import android.view.Surface;

import com.rallenor.ff.listeners.DecodeBufferTask;
import com.rallenor.ff.listeners.DecodeFrameTask;
import com.rallenor.ff.listeners.GlPlayBufferTask;
import com.rallenor.ff.listeners.GlPlayFrameTask;
import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper.DECODE_MODE;

public final class PlayStarter implements Runnable {
    public final SurfaceCallback surfaceCallback;

    public PlayStarter(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public final void run() {
        int playCode;
        if (this.surfaceCallback.mediaHelper.decodeMode == DECODE_MODE.FF_GL_SURFACE) {
            playCode = FFJNI.playBufferInit(this.surfaceCallback.mediaHelper.FPS, null, this.surfaceCallback.mediaHelper.playerId, this.surfaceCallback.mediaHelper.getProbeSize(this.surfaceCallback.mediaHelper.playerId));
            // -2 posts the unauthorized warning and ends the task without starting either thread.
            if (!MediaHelper.checkPlayResult(this.surfaceCallback.mediaHelper, playCode)) {
                return;
            }
            // -1 starts no threads; any other value goes on to the decode task as playCode.
            if (playCode != -1) {
                new Thread(new GlPlayFrameTask(this)).start();
                new Thread(new DecodeFrameTask(this, playCode)).start();
            }
        } else if (this.surfaceCallback.mediaHelper.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE) {
            playCode = FFJNI.playBufferInit(this.surfaceCallback.mediaHelper.FPS, this.surfaceCallback.mediaHelper.surfaceHolder.getSurface(), this.surfaceCallback.mediaHelper.playerId, this.surfaceCallback.mediaHelper.getProbeSize(this.surfaceCallback.mediaHelper.playerId));
            if (!MediaHelper.checkPlayResult(this.surfaceCallback.mediaHelper, playCode)) {
                return;
            }
            if (playCode != -1) {
                new Thread(new GlPlayBufferTask(this)).start();
                new Thread(new DecodeBufferTask(this, playCode)).start();
            }
        } else if (!TextUtils.isEmpty(this.surfaceCallback.mediaHelper.filePath)) {
            int resCode = 0;
            // playing is checked before each pass so stopPlayFile ends the loop. A native result
            // of 1 replays, -2 warns and stops, and anything else stops after the pass.
            do {
                if (!this.surfaceCallback.mediaHelper.playing) {
                    return;
                }
                // A mode matching none of the four branches leaves resCode at 0, ending the loop
                // after one pass.
                if (this.surfaceCallback.mediaHelper.decodeMode == DECODE_MODE.FF_SWS_SURFACE_PATH) {
                    Surface surface = this.surfaceCallback.mediaHelper.surfaceHolder.getSurface();
                    // The path is read on each pass, so a path stored later by playFile is used if
                    // the native call returns 1.
                    String filePath = this.surfaceCallback.mediaHelper.filePath;
                    int playerId = this.surfaceCallback.mediaHelper.playerId;
                    boolean rtspTcp = this.surfaceCallback.mediaHelper.rtspTcp;
                    resCode = FFJNI.playFile(surface, filePath, playerId, rtspTcp, this.surfaceCallback.mediaHelper.getProbeSize(playerId));
                } else if (this.surfaceCallback.mediaHelper.decodeMode == DECODE_MODE.FF_GL_SURFACE_PATH) {
                    Surface surface = this.surfaceCallback.mediaHelper.surfaceHolder.getSurface();
                    String filePath = this.surfaceCallback.mediaHelper.filePath;
                    int playerId = this.surfaceCallback.mediaHelper.playerId;
                    boolean rtspTcp = this.surfaceCallback.mediaHelper.rtspTcp;
                    resCode = FFJNI.playFile2(surface, filePath, playerId, rtspTcp, this.surfaceCallback.mediaHelper.getProbeSize(playerId));
                } else if (this.surfaceCallback.mediaHelper.decodeMode == DECODE_MODE.FF_NDK_MEDIACODEC_SURFACE_PATH) {
                    Surface surface = this.surfaceCallback.mediaHelper.surfaceHolder.getSurface();
                    String filePath = this.surfaceCallback.mediaHelper.filePath;
                    int playerId = this.surfaceCallback.mediaHelper.playerId;
                    boolean rtspTcp = this.surfaceCallback.mediaHelper.rtspTcp;
                    resCode = FFJNI.playFile3(surface, filePath, playerId, rtspTcp, this.surfaceCallback.mediaHelper.getProbeSize(playerId));
                } else if (this.surfaceCallback.mediaHelper.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE_PATH) {
                    Surface surface = this.surfaceCallback.mediaHelper.surfaceHolder.getSurface();
                    String filePath = this.surfaceCallback.mediaHelper.filePath;
                    int playerId = this.surfaceCallback.mediaHelper.playerId;
                    boolean rtspTcp = this.surfaceCallback.mediaHelper.rtspTcp;
                    resCode = FFJNI.playFile4(surface, filePath, playerId, rtspTcp, this.surfaceCallback.mediaHelper.getProbeSize(playerId));
                }
                if (!MediaHelper.checkPlayResult(this.surfaceCallback.mediaHelper, resCode)) {
                    return;
                }
            } while (resCode == 1);
        }
    }
}
