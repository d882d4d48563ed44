/*
 * Shows an H.264 stream in a GL texture view: configure starts a MediaCodec decoder, received
 * feeds it data and drains decoded Images, and each Image is turned into planar Y, U and V bytes
 * for the renderer together with its size. init must run before resetVideo, updateFrame or
 * received because they all use the renderer it creates. configure and received are synchronized
 * because they share the decoder and the running timestamp. onMeasure keeps the view at the
 * video's aspect ratio, and setAspectRatio posts the layout request to the main thread.
 */
package com.galbedex.fpvlibrary.widget;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class GLHttpVideoSurface extends GLTextureView {
    private GLHttpVideoRenderer renderer;
    /**
     * A ratio of 0 turns off fitting in onMeasure; setAspectRatio accepts 0 but rejects negatives.
     */
    private double aspectRatio = 16f / 9f;
    private MediaCodec decoder;
    /**
     * Presentation time given to the next queued input; configure resets it to 0 and each queued
     * buffer adds frameDurationUs.
     */
    private long frameTimeUs;
    private int frameDurationUs;

    public GLHttpVideoSurface(Context context) {
        this(context, null);
    }

    public GLHttpVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetVideo(Handler mainHandler) {
        aspectRatio = 16f / 9f;
        renderer.setPosition(0.0f, 0.0f);
        byte[] data = new byte[18];
        // The first 12 bytes stay zero as luma and the last six are set to 0x80, the neutral
        // chroma value, so the placeholder frame is black.
        Arrays.fill(data, 12, 18, (byte) -128);
        renderer.update(16, 9);
        renderer.update(data);
        // Posted so that startRendering runs on the given handler's thread rather than the
        // caller's.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startRendering();
            }
        });
    }

    public void updateFrame(byte[] data, int width, int height) {
        // The size is set before the data so the renderer reads the byte array with matching
        // dimensions; received calls this from the decoding thread.
        getRenderer().update(width, height);
        getRenderer().update(data);
    }

    public final GLHttpVideoRenderer getRenderer() {
        return this.renderer;
    }

    /**
     * Sets up an OpenGL ES 2.0 context and attaches the video renderer.
     */
    public void init() {
        this.setEGLContextClientVersion(2);
        renderer = new GLHttpVideoRenderer(this);
        setRenderer(this.renderer);
        this.setFocusable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Frames are drawn only when a redraw is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            // get the padding of the widget
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int padding_w = getPaddingLeft() + getPaddingRight();
            int padding_h = getPaddingTop() + getPaddingBottom();
            widthSize -= padding_w;
            heightSize -= padding_h;
            double origin_ratio = (double) widthSize / heightSize;
            // Differences of up to 1% are left alone; for example, a 1000x600 area with ratio 16/9
            // (1.778 against 1.667) shrinks the height to 562.
            if (Math.abs(aspectRatio / origin_ratio - 1) > 0.01) {
                if (aspectRatio > origin_ratio) {
                    heightSize = (int) (widthSize / aspectRatio);
                } else {
                    widthSize = (int) (heightSize * aspectRatio);
                }
                widthSize += padding_w;
                heightSize += padding_h;
                // widget will define its own width & height size.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                        MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(double aspectRatio, Handler mainHandler) {
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        if (this.aspectRatio == aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void setVideoSize(int width, int height, Handler mainHandler) {
        // For example, 1280x720 gives 1.777…; the float division avoids integer truncation to 1.
        setAspectRatio(width * 1f / height, mainHandler);
    }

    /**
     * Starts an H.264 decoder for the given size; extra holds the SPS and PPS units. A frame rate
     * of 0 is taken as 30.
     */
    public synchronized void configure(int width, int height, int frameRate, byte[] extra) {
        // Any earlier decoder is freed first, so calling configure again replaces the stream.
        releaseDecoder();
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            if (extra != null) {
                format.setByteBuffer("csd-0", ByteBuffer.wrap(extra));
            }
            // Flexible YUV420 output yields YUV_420_888 Images, which is the layout toI420 reads.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // With no output surface, decoded frames stay in buffers and are read back as Images.
            decoder.configure(format, null, null, 0);
            decoder.start();
            frameTimeUs = 0;
            // For example, 25 fps gives 40000 µs per frame, and 0 gives 33333 µs.
            frameDurationUs = 1000000 / (frameRate > 0 ? frameRate : 30);
            // A main-looper handler is created here because configure may run on any thread.
            setVideoSize(width, height, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the decoder is left null, so received drops input until configure
            // succeeds.
            releaseDecoder();
        }
    }

    /**
     * Decodes bytes[offset, size) (size counts from index 0) and shows every frame the decoder
     * gives back. Ignored until configure has run.
     */
    public synchronized void received(int offset, byte[] bytes, int size) {
        if (decoder == null || bytes == null || size <= offset) {
            return;
        }
        try {
            // Waits up to 10 ms for an input buffer; if none frees up, this chunk is dropped and
            // the timestamp does not advance.
            int in = decoder.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer input = decoder.getInputBuffer(in);
                input.clear();
                // Copies size minus offset bytes, so offset 4 and size 100 queue 96 bytes.
                input.put(bytes, offset, size - offset);
                decoder.queueInputBuffer(in, 0, size - offset, frameTimeUs, 0);
                frameTimeUs += frameDurationUs;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out;
            // Drains without waiting until the decoder has nothing more; negative status codes,
            // such as format changes, are skipped.
            while ((out = decoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (out < 0) {
                    continue;
                }
                Image image = decoder.getOutputImage(out);
                if (image != null) {
                    updateFrame(toI420(image), image.getWidth(), image.getHeight());
                    image.close();
                }
                // Released without rendering, since there is no surface; the Image was already
                // closed.
                decoder.releaseOutputBuffer(out, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseDecoder() {
        if (decoder != null) {
            try {
                // A failing stop is ignored so that release still runs.
                decoder.stop();
            } catch (Exception ignored) {
            }
            decoder.release();
            decoder = null;
        }
    }

    /**
     * Copies a YUV_420_888 image into Y, U and V planes, one byte per sample.
     */
    private static byte[] toI420(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // For example, 640x480 gives 460800 bytes: 307200 Y, then 76800 U and 76800 V.
        byte[] out = new byte[width * height * 3 / 2];
        int pos = 0;
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            // Planes 1 and 2 hold U and V at half width and half height.
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer buf = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            for (int row = 0; row < h; row++) {
                int base = row * rowStride;
                for (int col = 0; col < w; col++) {
                    // Absolute reads through rowStride and pixelStride handle padded rows and
                    // interleaved chroma with pixel stride 2, without moving the buffer position.
                    out[pos++] = buf.get(base + col * pixelStride);
                }
            }
        }
        return out;
    }
}
