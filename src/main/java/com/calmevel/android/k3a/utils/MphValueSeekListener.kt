/*
 * Shows a SeekBar's position as a speed through UnitUtils, reading the progress as metres per
 * second in tenths starting at one half.
 */
package com.calmevel.android.k3a.utils

import android.widget.SeekBar
import android.widget.TextView

class MphValueSeekListener(private val textView: TextView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 0 gives (0+5)/10 = 0.5 and 15 gives 2.0; the value is widened to Double for the
        // conversion.
        val value = ((progress + 5) / 10F)
        textView.text = UnitUtils.convertMToMPHWithUnit(value.toDouble())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
