/*
 * Shows a SeekBar's position as a length in feet, reading the progress as metres in tenths
 * starting at one.
 */
package com.calmevel.android.k3a.utils

import android.widget.SeekBar
import android.widget.TextView

class FootValueSeekListener(private val textView: TextView) : SeekBar.OnSeekBarChangeListener {


    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 0 gives (0+10)/10 = 1.0 m and 25 gives 3.5 m; UnitUtils turns the metre value
        // into the shown text.
        val value = ((progress + 10) / 10f)
        textView.text = UnitUtils.convertMToFootWithUnit(value)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Writes the text again from the final progress when touch ends.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val value = ((seekBar.progress + 10) / 10f)
        textView.text = UnitUtils.convertMToFootWithUnit(value)
    }
}
