/*
 * A TextureView that sizes itself to keep the video's aspect ratio within what its parent allows,
 * shrinking one dimension rather than stretching. adaptVideoSize and setRotation both trigger a
 * fresh layout, but only when their value changes. onMeasure reads the stored video size and the
 * current rotation. Until both video dimensions are positive, the default size from the measure
 * specs is used.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.view.TextureView;

public class NiceTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public NiceTextureView(Context context) {
        super(context);
    }

    public void adaptVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            // the video size changed, measure again
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // At exactly 90 or 270 degrees the view's own width lies vertically on screen, so it is
        // measured against the parent's height spec and vice versa.
        if (rotation == 90 || rotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }
        // Fallback for an unknown video size: the spec size under AT_MOST or EXACTLY, and the zero
        // video dimension under UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Aspect ratios are compared by cross-multiplying integers; for a 1080x1080 box
                // and a 1920x1080 video, 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 =
                // 607 (integer division truncates).
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // With a fixed width of 1080 and a 1920x1080 video, tempHeight is 607; if an
                // AT_MOST height is smaller, the width shrinks to fit that height instead.
                int tempHeight = width * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && tempHeight > height) {
                    width = height * videoWidth / videoHeight;
                } else {
                    height = tempHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // Mirror of the width case with the roles of the two axes swapped.
                int tempWidth = height * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && tempWidth > width) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = tempWidth;
                }
            } else {
                // With neither side fixed, the native video size is the start; it is scaled down
                // under the height bound first and then under the width bound, so the result fits
                // both.
                int defaultWidth = videoWidth;
                int defaultHeight = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && defaultHeight > height) {
                    defaultWidth = height * videoWidth / videoHeight;
                    defaultHeight = height;
                }

                if (widthSpecMode == MeasureSpec.AT_MOST && defaultWidth > width) {
                    defaultHeight = width * videoHeight / videoWidth;
                    defaultWidth = width;
                }

                width = defaultWidth;
                height = defaultHeight;
            }
        }

        // One axis may end up smaller than its spec; the parent decides where the view sits within
        // the space.
        setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // An unchanged angle is skipped; a changed one must remeasure because onMeasure swaps the
        // specs according to rotation.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
