/*
 * Mirrors a SeekBar's raw integer progress into a TextView while it moves and again when touch
 * ends.
 */
package com.calmevel.android.k3a.utils

import android.widget.SeekBar
import android.widget.TextView

class ProgressTextListener(private val textView: TextView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
        // No scaling or unit is applied, so progress 7 shows "7".
        textView.text = progress.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seek: SeekBar) {
        textView.text = seek.progress.toString()
    }
}
