/*
 * Displays planar YUV video frames, each with a full-size Y plane and U and V planes a quarter of
 * its size, on a GLTextureView. update(width, height) sizes the three plane buffers and fits the
 * quad's vertices to the view's aspect ratio; update(byte[]) copies one frame into the buffers and
 * requests a render; onDrawFrame then uploads the buffers as textures and draws them. The buffers
 * are shared between the caller's thread and the render thread, so all access goes through
 * synchronized(this). update(width, height) must run before update(byte[]), since the buffers are
 * allocated there.
 */
package com.galbedex.fpvlibrary.widget;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLHttpVideoRenderer implements GLTextureView.Renderer {

    private GLProgram program = new GLProgram(0);
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;
    private int videoHeight;
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;

    private GLTextureView textureView;

    private int lastViewWidth;
    private int lastViewHeight;

    public GLHttpVideoRenderer(GLTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (!program.isProgramBuilt()) {
            program.buildProgram();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        program.frustumM(width, height);
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        synchronized (this){
            // Nothing is drawn until update(width, height) has allocated the buffers.
            if (yBuffer!=null) {
                // put() in update(byte[]) leaves each position at the end of the written data, so
                // each buffer is rewound before it is uploaded.
                yBuffer.position(0);
                uBuffer.position(0);
                vBuffer.position(0);
                program.buildTextures(yBuffer, uBuffer, vBuffer, videoWidth, videoHeight);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                program.drawFrame();
            }
        }
        return true;
    }

    @Override
    public void onSurfaceDestroyed() {

    }

    public void setPosition(float x, float y) {
        program.moveFactorX = x;
        program.moveFactorY = y;
    }

    public void setScale(float scale) {
        program.scaleFactor = scale;
    }

    public void update(int width, int height) {
        if (width > 0 && height > 0) {
            if (viewWidth > 0 && viewHeight > 0) {
                // The vertices are recomputed only when the view size differs from the size used
                // for the last fit.
                if (viewWidth != lastViewWidth || viewHeight != lastViewHeight) {
                    lastViewWidth = viewWidth;
                    lastViewHeight = viewHeight;
                    // Fit the video into the view while keeping its aspect ratio
                    float viewScale = viewHeight * 1.0f / viewWidth;
                    float videoScale = height * 1.0f / width;
                    if (viewScale == videoScale) {
                        program.setVertices(GLProgram.DEFAULT_VERTICES);
                    } else if (viewScale < videoScale) {
                        // Video is taller than the view, so the width shrinks: for a 1920x1080
                        // view (0.5625) and 640x480 video (0.75), s = 0.75 and x spans -0.75 to
                        // 0.75.
                        float s = viewScale / videoScale;
                        program.setVertices(new float[]{
                                -s, -1.0f,
                                s, -1.0f,
                                -s, 1.0f,
                                s, 1.0f
                        });
                    } else {
                        // View is taller than the video, so the height shrinks: for a 1080x1920
                        // view (1.78) and 1280x720 video (0.5625), s is about 0.316.
                        float s = videoScale / viewScale;
                        program.setVertices(new float[]{
                                -1.0f, -s,
                                1.0f, -s,
                                -1.0f, s,
                                1.0f, s
                        });
                    }
                }
            }

            if (width != videoWidth || height != videoHeight) {
                // For 1280x720, Y gets 921600 bytes and U and V get 230400 each.
                int bufferSize = width * height;
                int uvBufferSize = bufferSize / 4;
                synchronized (this){
                    this.videoWidth = width;
                    this.videoHeight = height;
                    yBuffer = ByteBuffer.allocate(bufferSize);
                    uBuffer = ByteBuffer.allocate(uvBufferSize);
                    vBuffer = ByteBuffer.allocate(uvBufferSize);
                }
            }
        }
    }

    // data holds the Y plane followed by the U and V planes, each a quarter of Y
    public void update(byte[] data) {
        synchronized (this){
            // For a 1280x720 frame of 1382400 bytes, length is 921600, U starts at 921600 and V at
            // 1152000, each 230400 bytes long.
            int length = data.length * 2 / 3;
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer.put(data, 0, length);
            uBuffer.put(data, length, length / 4);
            vBuffer.put(data, length * 5 / 4, length / 4);
        }
        textureView.requestRender();
    }

}
