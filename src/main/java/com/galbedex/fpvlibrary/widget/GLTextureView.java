/*
 * Gives a TextureView a dedicated render thread. The surface-texture callbacks start GLThread when
 * the texture becomes available, and stop and join it when the texture is destroyed or the view is
 * detached. GLThread creates its own EGL display, context and window surface on the texture, calls
 * the Renderer in a loop, and tears all EGL objects down when it leaves. The UI thread reaches it
 * only through requestRender, onSizeChanged and requestExit, which set flags under the thread's
 * lock and wake it.
 */
package com.galbedex.fpvlibrary.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with its own GL thread, like GLSurfaceView. The thread runs while
 * the surface texture is available.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * All methods run on GLThread; onSurfaceChanged runs before the first onDrawFrame and again
     * after each size change.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /**
         * Returns true when the frame is to be shown (buffers swapped).
         */
        boolean onDrawFrame(GL10 gl);

        void onSurfaceDestroyed();
    }

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private Renderer renderer;
    /**
     * Read when a GLThread starts, so it must be set before the surface becomes available; a
     * running thread keeps the context it made.
     */
    private int clientVersion = 1;
    /**
     * Volatile because GLThread reads it in its wait loop while the UI thread sets it.
     */
    private volatile int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    private GLThread glThread;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        // Waking the thread lets a switch to RENDERMODE_CONTINUOUSLY take effect even while it
        // waits for a dirty frame.
        requestRender();
    }

    public void requestRender() {
        GLThread thread = glThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    /**
     * Starts the GL thread if the surface is there and none runs, then asks for a frame.
     */
    public synchronized void startRendering() {
        // Needs both a surface and a renderer; a renderer set after the texture became available
        // starts drawing only on a later startRendering call.
        if (glThread == null && surfaceTexture != null && renderer != null) {
            glThread = new GLThread(surfaceTexture, surfaceWidth, surfaceHeight);
            glThread.start();
        }
        requestRender();
    }

    /**
     * Clears glThread first, so requestRender and size changes no longer reach the exiting thread.
     * It then blocks until run has released EGL; an interrupt ends the wait early and restores the
     * flag.
     */
    private synchronized void stopRendering() {
        GLThread thread = glThread;
        glThread = null;
        if (thread != null) {
            thread.requestExit();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        startRendering();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLThread thread = glThread;
        if (thread != null) {
            thread.onSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopRendering();
        surfaceTexture = null;
        // True lets TextureView release the texture; stopRendering has already joined the thread
        // that drew into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRendering();
        super.onDetachedFromWindow();
    }

    private final class GLThread extends Thread {
        private final SurfaceTexture surface;
        private int width;
        private int height;
        /**
         * Starts true so onSurfaceChanged gets the initial size before the first frame; dirty
         * starts true so that frame is drawn.
         */
        private boolean sizeChanged = true;
        private boolean dirty = true;
        private boolean exit;

        GLThread(SurfaceTexture surface, int width, int height) {
            super("GLTextureView");
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        synchronized void requestRender() {
            dirty = true;
            notifyAll();
        }

        synchronized void onSizeChanged(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            dirty = true;
            notifyAll();
        }

        synchronized void requestExit() {
            exit = true;
            notifyAll();
        }

        @Override
        public void run() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] attribs = {
                    EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, clientVersion >= 2 ? EGL_OPENGL_ES2_BIT : 1,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Without a matching config the thread ends with no Renderer call at all, and the view
            // shows nothing.
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                egl.eglTerminate(display);
                return;
            }
            EGLConfig config = configs[0];
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
            EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surface, null);
            try {
                // If the window surface or makeCurrent fails, the finally block still frees EGL.
                // onSurfaceDestroyed is not called, since onSurfaceCreated never was.
                if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE
                        || !egl.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                    return;
                }
                GL10 gl = (GL10) context.getGL();
                renderer.onSurfaceCreated(gl, config);
                while (true) {
                    int w, h;
                    boolean changed;
                    synchronized (this) {
                        // Only RENDERMODE_WHEN_DIRTY waits; in continuous mode frames are drawn
                        // back to back. An interrupt is taken as an exit request.
                        while (!exit && !dirty && renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                exit = true;
                            }
                        }
                        if (exit) {
                            break;
                        }
                        // Flags and size are copied under the lock and the renderer runs outside
                        // it, so callers on other threads never wait for a frame. A request
                        // arriving during a frame sets dirty again and yields one more frame.
                        dirty = false;
                        changed = sizeChanged;
                        sizeChanged = false;
                        w = width;
                        h = height;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    // A false return skips eglSwapBuffers, so the previously swapped frame stays
                    // on screen.
                    if (renderer.onDrawFrame(gl)) {
                        egl.eglSwapBuffers(display, eglSurface);
                    }
                }
                renderer.onSurfaceDestroyed();
            } finally {
                // The context is unbound from this thread before the surface and the context are
                // destroyed.
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                    egl.eglDestroySurface(display, eglSurface);
                }
                egl.eglDestroyContext(display, context);
                egl.eglTerminate(display);
            }
        }
    }
}
