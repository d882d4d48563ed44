package com.rallenor.ff.listeners;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.PlayStarter;

/**
 * Starts GL playback of the buffered stream on the helper's surface.
 */
public final class GlPlayFrameTask implements Runnable {

  public final PlayStarter source;

  public GlPlayFrameTask(PlayStarter source) {
    this.source = source;
  }

  @Override
  public void run() {
    // Uses the SurfaceHolder's Surface, not helper.surface, with playerId read at run time.
    FFJNI.playBufferPlayGl(source.surfaceCallback.mediaHelper.surfaceHolder.getSurface(), source.surfaceCallback.mediaHelper.playerId);
  }
}
