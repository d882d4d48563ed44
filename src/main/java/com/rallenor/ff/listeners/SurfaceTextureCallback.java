/*
 * Ties a TextureView's lifecycle to a MediaHelper. When a texture becomes available it marks the
 * surface ready, wraps the texture in a Surface, and starts the extractor if the native validity
 * check passes; otherwise it posts an unauthorized warning to the main handler. On destruction it
 * clears readiness and destroys the extractor.
 */
package com.rallenor.ff.listeners;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper;

/**
 * Callback class of the TextureView
 */
public final class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {

  public final MediaHelper helper;

  public SurfaceTextureCallback(MediaHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    Log.d("MediaHelper", "real onSurfaceTextureAvailable: width " + width + " height " + height);
    helper.surfaceReady = true;
    // A new Surface is built on each availability from the view's current texture rather than from
    // the callback argument.
    helper.surface = new Surface(helper.textureView.getSurfaceTexture());
    if (FFJNI.checkValidity()) {
      helper.extractor.init();
    } else {
      helper.mainHandler.post(new UnauthorizedWarningTask());
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    Log.d("MediaHelper", "real onSurfaceTextureSizeChanged: width " + width + " height " + height);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    Log.d("MediaHelper", "real onSurfaceTextureDestroyed");
    helper.surfaceReady = false;
    helper.extractor.destroy();
    // Returning false tells TextureView not to release the SurfaceTexture itself, which leaves the
    // release to the app.
    return false;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }
}
