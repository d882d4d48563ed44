package com.galbedex.fpvlibrary.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Arrays;

public class GLHttpVideoSurface extends GLTextureView {
    private VideoRenderer renderer;
    private double aspectRatio = 16f / 9f;

    public GLHttpVideoSurface(Context context) {
        this(context, null);
    }

    public GLHttpVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires init() first, or renderer is null. Starts rendering again through mainHandler after
     * loading a 16x9 placeholder frame.
     */
    public void resetVideo(Handler mainHandler) {
        aspectRatio = 16f / 9f;
        renderer.setOffset(0.0f, 0.0f);
        byte[] data = new byte[18];
        Arrays.fill(data, 12, 17, (byte) -128);
        renderer.setFrameSize(16, 9);
        renderer.setFrameData(data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startRendering();
            }
        });
    }

    public void updateFrame(byte[] data, int width, int height) {
        getRenderer().setFrameSize(width, height);
        getRenderer().setFrameData(data);
    }

    public final VideoRenderer getRenderer() {
        return this.renderer;
    }

    /**
     * Sets up an OpenGL ES 2.0 context and attaches the video renderer.
     */
    public void init() {
        this.setEGLContextClientVersion(2);
        renderer = new VideoRenderer(this);
        setRenderer(this.renderer);
        this.setFocusable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Frames are drawn only when a render is requested, not continuously.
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
            // Acts only when the padded-out ratio differs from aspectRatio by more than 1%.
            // Example: 1920x1080 with no padding gives 1.777…, which matches 16/9, so the specs
            // pass unchanged. A height of zero gives an infinite ratio and enters this branch.
            if (Math.abs(aspectRatio / origin_ratio - 1) > 0.01) {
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
        // Unchanged values skip the layout pass.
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
        // 1280x720 gives 1.777…. A height of zero yields Infinity or NaN, and neither is rejected
        // by the negative check.
        setAspectRatio(width * 1f / height, mainHandler);
    }
}
