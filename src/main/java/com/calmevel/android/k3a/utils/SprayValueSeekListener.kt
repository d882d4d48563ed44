/*
 * Keeps discView showing the spray value for a SeekBar's progress, formatted by DialogUtils for
 * the spray mode. The mode sits in a Ref holder, so a caller of the primary constructor can change
 * it later and the next update uses the new mode.
 */
package com.calmevel.android.k3a.utils

import android.widget.SeekBar
import android.widget.TextView
import kotlin.jvm.internal.Ref

class SprayValueSeekListener(private val discView: TextView,
                             private val sprayMode: Ref.IntRef) : SeekBar.OnSeekBarChangeListener {

    /** For a caller whose mode does not change while the listener lives. */
    constructor(discView: TextView, sprayMode: Int) : this(discView, Ref.IntRef().apply { element = sprayMode })

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        DialogUtils.showSprayValue(discView, progress, sprayMode.element)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }


    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Refreshes the text once more from the final progress when touch ends.
        DialogUtils.showSprayValue(discView, seekBar.progress, sprayMode.element)
    }
}
