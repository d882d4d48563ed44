/*
 * Mirrors a SeekBar's progress into a TextView as a percentage; for example, progress 40 shows
 * "40%".
 */
package com.calmevel.android.k3a.utils

import android.widget.SeekBar
import android.widget.TextView

/**
 * 进度条和进度显示框联动
 */
class ProgressPercentListener(private val mProgress: TextView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
        mProgress.text = "$progress%"
    }

    override fun onStartTrackingTouch(seek: SeekBar) {

    }

    /**
     * Writes the final progress again when touch ends, so the text matches where the bar stopped.
     */
    override fun onStopTrackingTouch(seek: SeekBar) {
        mProgress.text = "${seek.progress}%"
    }
}
