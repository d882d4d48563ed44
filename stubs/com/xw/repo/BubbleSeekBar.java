/*
 * Stand-in for BubbleSeekBar (com.xw.repo, not served by Maven Central): a plain SeekBar with the
 * three members the project calls. It shows no floating bubble, so there is no bubble offset to
 * correct while the container scrolls.
 */
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the progress, rounded to the bar's whole steps. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /** Nothing to move: this bar draws no bubble outside itself. */
    public void correctOffsetWhenContainerOnScrolling() {
    }
}
