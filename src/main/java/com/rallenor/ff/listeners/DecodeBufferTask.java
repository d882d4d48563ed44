/*
 * Runnable that, when run, asks the native library to decode the buffer at the stored index for
 * the player id held by the source's media helper.
 */
package com.rallenor.ff.listeners;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.PlayStarter;

/**
 * Runs buffer decoding for the given index.
 */
public final class DecodeBufferTask implements Runnable {

  public final PlayStarter source;
  public final int index;

  public DecodeBufferTask(PlayStarter source, int index) {
    this.source = source;
    this.index = index;
  }

  @Override
  public void run() {
    FFJNI.playBufferDecode(index, source.surfaceCallback.mediaHelper.playerId);
  }
}
