/*
 * Runnable that MediaHelper.playFile runs on a new thread to play a path natively. Each pass picks
 * the FFJNI play entry for the decode mode and passes it the holder's surface, the path given at
 * construction, the player id, the TCP flag and the per-player probe size. A result of 1 repeats
 * the call. A result of -2 posts the unauthorized warning and ends the task, and any other result
 * ends it after one pass.
 */
package com.rallenor.medialibrary;

import android.view.Surface;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper.DECODE_MODE;

public final class FilePlayTask implements Runnable {
    public final MediaHelper mediaHelper;
    public final String filePath;

    public FilePlayTask(MediaHelper mediaHelper, String filePath) {
        this.mediaHelper = mediaHelper;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        int resCode = 0;
        do {
            // This is checked before every pass, so when stopPlayFile clears the flag, a native
            // call that returns 1 is not restarted.
            if (!this.mediaHelper.playing) {
                return;
            }
            // The four branches differ only in which native entry they call. A mode matching none
            // of them leaves resCode at 0, so the loop runs once and exits.
            if (this.mediaHelper.decodeMode == DECODE_MODE.FF_SWS_SURFACE_PATH) {
                Surface surface = this.mediaHelper.surfaceHolder.getSurface();
                String filePath = this.filePath;
                int playerId = this.mediaHelper.playerId;
                boolean rtspTcp = this.mediaHelper.rtspTcp;
                resCode = FFJNI.playFile(surface, filePath, playerId, rtspTcp, this.mediaHelper.getProbeSize(playerId));
            } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_GL_SURFACE_PATH) {
                Surface surface = this.mediaHelper.surfaceHolder.getSurface();
                String filePath = this.filePath;
                int playerId = this.mediaHelper.playerId;
                boolean rtspTcp = this.mediaHelper.rtspTcp;
                resCode = FFJNI.playFile2(surface, filePath, playerId, rtspTcp, this.mediaHelper.getProbeSize(playerId));
            } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_NDK_MEDIACODEC_SURFACE_PATH) {
                Surface surface = this.mediaHelper.surfaceHolder.getSurface();
                String filePath = this.filePath;
                int playerId = this.mediaHelper.playerId;
                boolean rtspTcp = this.mediaHelper.rtspTcp;
                resCode = FFJNI.playFile3(surface, filePath, playerId, rtspTcp, this.mediaHelper.getProbeSize(playerId));
            } else if (this.mediaHelper.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE_PATH) {
                Surface surface = this.mediaHelper.surfaceHolder.getSurface();
                String filePath = this.filePath;
                int playerId = this.mediaHelper.playerId;
                boolean rtspTcp = this.mediaHelper.rtspTcp;
                resCode = FFJNI.playFile4(surface, filePath, playerId, rtspTcp, this.mediaHelper.getProbeSize(playerId));
            }
            if (!MediaHelper.checkPlayResult(this.mediaHelper, resCode)) {
                return;
            }
        } while (resCode == 1);
    }
}
