/*
 * Per-player controller that ties a view, a decode mode and the native FFJNI player together. The
 * constructor keeps the view for the mode, registers that view's surface, texture or GL callback,
 * then builds an H264Extractor that reports through a DecoderSyncListener. offerData routes
 * incoming bytes to the extractor or to the native buffer according to the mode. Path modes
 * instead play a file when SurfaceCallback sees a surface or when playFile is called, and the
 * callback and worker threads read flags such as surfaceReady, playing, filePath and rtspTcp.
 */
package com.rallenor.medialibrary;

import android.content.Context;
import android.media.MediaCodec;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallenor.ff.listeners.GlRendererCallback;
import com.rallenor.ff.listeners.SurfaceHolderCallback;
import com.rallenor.ff.listeners.SurfaceTextureCallback;
import com.rallenor.ff.listeners.UnauthorizedWarningTask;
import com.rallenor.fflibrary.FFJNI;

import java.util.HashMap;
import java.util.LinkedList;

public class MediaHelper {
    /**
     * Shared by every instance; init sets it and FormatChangedToast reads it.
     */
    public static Context appContext;
    /**
     * SurfaceCallback sets and clears this flag, and playFile refuses to start while it is false.
     */
    public boolean surfaceReady;
    public SurfaceHolder surfaceHolder;
    public Surface surface;
    public final DECODE_MODE decodeMode;
    public GLSurfaceView glSurfaceView;
    public SurfaceView surfaceView;
    public TextureView textureView = null;
    public H264Extractor extractor;
    public byte[] frameBuffer;
    public MediaCodec codec;
    public int frameCount;
    public int VIDEO_WIDTH;
    public int VIDEO_HEIGHT;
    public float YUV_SIZE;
    public Handler mainHandler;
    public int status = 1;
    public final int playerId;
    /**
     * Guards the file-play loops in FilePlayTask and PlayStarter: the constructor or playFile sets
     * it, and stopPlayFile clears it.
     */
    public boolean playing = false;
    public String filePath;
    public boolean rtspTcp = false;
    /**
     * Maps a player id to a Long probe size; the raw type is why getProbeSize casts, and an id
     * with no entry reads as 0.
     */
    public final HashMap probeSizes;
    public int FPS;
    public MediaListener listener;

    {
        probeSizes = new HashMap<>(5);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initExtractor hands it to the extractor.
     */
    public final DecoderSyncListener extractorListener = new DecoderSyncListener(this);

    /**
     * Defaults to 1920×1080 at 30 frames per second.
     */
    public MediaHelper(@NonNull MediaHelper.DECODE_MODE decodeMode, @Nullable TextureView textureView, @Nullable SurfaceView surfaceView, @Nullable GLSurfaceView glSurfaceView, @Nullable String filePath, @IntRange(from = 1, to = 5) int playerId) {
        this(decodeMode, textureView, surfaceView, glSurfaceView, filePath, playerId, 1920, 1080, 30);
    }

    public MediaHelper(@NonNull MediaHelper.DECODE_MODE decodeMode, @Nullable TextureView textureView, @Nullable SurfaceView surfaceView, @Nullable GLSurfaceView glSurfaceView, @Nullable String filePath, @IntRange(from = 1, to = 5) int playerId, int resX, int resY, int FPS) {
        new LinkedList<>();
        this.frameCount = 0;
        this.codec = null;
        this.decodeMode = decodeMode;
        this.playerId = playerId;
        this.VIDEO_WIDTH = resX;
        this.VIDEO_HEIGHT = resY;
        // Bytes in one 4:2:0 frame, width×height×1.5; 1920×1080 gives 3,110,400.
        this.YUV_SIZE = (float)(this.VIDEO_WIDTH * this.VIDEO_HEIGHT) * 3.0F / 2.0F;
        this.FPS = FPS;
        // Only the view belonging to the chosen mode is stored and set up, so that argument must
        // be non-null while the others may be null.
        switch(decodeMode) {
            case MEDIACODEC_TEXTURE:
                this.textureView = textureView;
                this.setupTextureView();
                break;
            case MEDIACODEC_SURFACE:
                this.surfaceView = surfaceView;
                this.setupSurfaceHolder();
                break;
            case MEDIACODEC_GL_SURFACE:
                this.glSurfaceView = glSurfaceView;
                this.setupGlSurface();
                break;
            case FF_DIRECT_SURFACE:
            case FF_GL_SURFACE:
                this.surfaceView = surfaceView;
                this.setupFfSurface();
                break;
            case FF_DIRECT_SURFACE_PATH:
            case FF_NDK_MEDIACODEC_SURFACE_PATH:
            case FF_GL_SURFACE_PATH:
            case FF_SWS_SURFACE_PATH:
                // A non-empty path marks the helper as playing, so PlayStarter plays the file once
                // the surface is created; with no path, playback waits for playFile.
                if (!TextUtils.isEmpty(filePath)) {
                    this.filePath = filePath;
                    this.playing = true;
                }

                this.surfaceView = surfaceView;
                this.setupFfSurface();
        }

        initExtractor();
    }

    public static void init(Context context) {
        appContext = context;
    }

    public final void initExtractor() {

        mainHandler = new Handler(Looper.getMainLooper());

        this.extractor = new H264Extractor(extractorListener);

    }

    public final void setupFfSurface() {
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(new SurfaceCallback(this));
    }

    public final void setupGlSurface() {
        // GLSurfaceView needs the client version set before setRenderer, so this order must stay.
        this.glSurfaceView.setEGLContextClientVersion(2);
        this.glSurfaceView.setRenderer(new GlRendererCallback(this));
    }

    public final void setupSurfaceHolder() {
        this.surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolderCallback(this));
    }

    public void destroy() {
        this.extractor.destroy();
    }

    public final void setupTextureView() {
        this.textureView.setSurfaceTextureListener(new SurfaceTextureCallback(this));
    }

    public DECODE_MODE getDecodeMode() {
        return this.decodeMode;
    }

    public long getProbeSize(@IntRange(from = 1, to = 5) int playerId) {
        Long probeSize = (Long)this.probeSizes.get(playerId);
        return probeSize == null ? 0L : probeSize;
    }

    public boolean isRtspTcp() {
        return this.rtspTcp;
    }

    public void offerData(byte[] data, int length) {
        if (this.decodeMode == null) {
            return;
        }

        // Path modes take no pushed data because they read from filePath, so bytes offered in
        // those modes are dropped.
        switch(this.decodeMode) {
            case MEDIACODEC_SURFACE:
            case MEDIACODEC_TEXTURE:
            case MEDIACODEC_GL_SURFACE:
                this.extractor.offerData(data, length);
                break;
            case FF_DIRECT_SURFACE:
            case FF_GL_SURFACE:
                FFJNI.refreshVideoBuffer(data, length, this.playerId);
        }

    }

    /**
     * Returns true once the play thread is started, not when playback succeeds. playing and
     * filePath are set before the thread starts so the task's first check passes.
     */
    public boolean playFile(String filePath) {
        if (!this.surfaceReady) {
            return false;
        } else if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            this.playing = true;
            this.filePath = filePath;
            (new Thread(new FilePlayTask(this, filePath))).start();
            return true;
        }
    }

    public void reset() {
        this.extractor.reset();
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    public void setProbeSize(@IntRange(from = 1, to = 5) int playerId, long probeSize) {
        this.probeSizes.put(playerId, probeSize);
    }

    public void setRtspTcp(boolean rtspTcp) {
        this.rtspTcp = rtspTcp;
    }

    public void stopPlayFile() {
        // The flag is cleared before the native stop so a returning play loop does not start
        // another pass. Modes without a path only have the flag cleared.
        this.playing = false;
        if (this.decodeMode == DECODE_MODE.FF_SWS_SURFACE_PATH) {
            FFJNI.stopPlayFile(this.playerId);
        }  else if (this.decodeMode == DECODE_MODE.FF_GL_SURFACE_PATH) {
            FFJNI.stopPlayFile2(this.playerId);
        }  else if (this.decodeMode == DECODE_MODE.FF_NDK_MEDIACODEC_SURFACE_PATH) {
            FFJNI.stopPlayFile3(this.playerId);
        }  else if (this.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE_PATH) {
            FFJNI.stopPlayFile4(this.playerId);
        }
    }

    public void updateVideoSize(int width, int height) {
        this.VIDEO_WIDTH = width;
        this.VIDEO_HEIGHT = height;
        // Keeps YUV_SIZE in step with the new size; 1280×720 gives 1,382,400.
        this.YUV_SIZE = (float)(width * height) * 3.0F / 2.0F;
    }

    public static boolean checkPlayResult(MediaHelper helper, int resCode) {
        // Only -2 returns false, after posting the warning on the main thread; -1, 0, 1 and every
        // other code return true.
        if (resCode == -2) {
            helper.mainHandler.post(new UnauthorizedWarningTask());
            return false;
        } else {
            return true;
        }
    }

    /**
     * MEDIACODEC modes feed the extractor, FF_GL_SURFACE and FF_DIRECT_SURFACE push bytes to
     * native buffers, and the _PATH modes play from filePath.
     */
    public static enum DECODE_MODE {
        MEDIACODEC_TEXTURE,
        MEDIACODEC_SURFACE,
        MEDIACODEC_GL_SURFACE,
        FF_GL_SURFACE,
        FF_DIRECT_SURFACE,
        FF_SWS_SURFACE_PATH,
        FF_GL_SURFACE_PATH,
        FF_NDK_MEDIACODEC_SURFACE_PATH,
        FF_DIRECT_SURFACE_PATH;

    }

}
