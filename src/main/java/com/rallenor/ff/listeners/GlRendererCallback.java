/*
 * Renderer for a GLSurfaceView backed by a MediaHelper. On surface creation it marks the helper
 * ready and starts the extractor only if the native validity check passes; otherwise it posts a
 * warning to the main thread. It then sets up OpenGL ES for the helper's video size. Each size
 * change updates the layout, and each draw renders the helper's latest frame if one exists.
 */
package com.rallenor.ff.listeners;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper;
import com.rallenor.medialibrary.yuv.opengl.OpenGLES;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Callback class of the GLSurfaceView
 */
public final class GlRendererCallback implements GLSurfaceView.Renderer {

  public final MediaHelper helper;

  public GlRendererCallback(MediaHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    helper.surfaceReady = true;
    Log.d("MediaHelper", "real onSurfaceCreated: width " + helper.glSurfaceView.getWidth() + " height " + helper.glSurfaceView.getHeight());
    if (FFJNI.checkValidity()) {
      helper.extractor.init();
    } else {
      helper.mainHandler.post(new UnauthorizedWarningTask());
    }
    OpenGLES.init(helper.VIDEO_WIDTH, helper.VIDEO_HEIGHT);
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    Log.d("MediaHelper", "real onSurfaceChanged: width " + width + " height " + height);
    OpenGLES.changeLayout(width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    // The field is read once into a local so that the null check and the draw use the same array,
    // even if another thread replaces helper.frameBuffer in between.
    byte[] frameBuffer = helper.frameBuffer;
    if (frameBuffer != null) {
      OpenGLES.drawFrame(frameBuffer, (int) helper.YUV_SIZE);
    }
  }
}
