/*
 * Ties a SurfaceView's lifecycle to a MediaHelper. On creation it marks the surface ready, stores
 * the holder's Surface, and starts the extractor if the native validity check passes; otherwise it
 * posts an unauthorized warning to the main handler. On destruction it clears readiness and
 * destroys the extractor, and size changes are only logged.
 */
package com.rallenor.ff.listeners;

import android.util.Log;
import android.view.SurfaceHolder;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper;

/**
 * Callback class of the SurfaceView
 */
public final class SurfaceHolderCallback implements SurfaceHolder.Callback {

  public final MediaHelper helper;

  public SurfaceHolderCallback(MediaHelper helper) {
    this.helper = helper;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.d("MediaHelper", "real surfaceCreated: width " + helper.surfaceView.getWidth() + " height " + helper.surfaceView.getHeight());
    helper.surfaceReady = true;
    // The Surface is stored before the extractor starts, so it is already set when extractor.init
    // runs.
    helper.surface = holder.getSurface();
    if (FFJNI.checkValidity()) {
      helper.extractor.init();
    } else {
      helper.mainHandler.post(new UnauthorizedWarningTask());
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Log.d("MediaHelper", "real surfaceChanged: width " + width + " height " + height);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d("MediaHelper", "real surfaceDestroyed");
    helper.surfaceReady = false;
    helper.extractor.destroy();
  }
}
