/*
 * Switches between three control modes picked in an AdapterView and leaves layout visibility and
 * value display to DialogUtils. Positions 0, 1 and 2 lead to the PWM view, the area-value view and
 * the pump layouts. The current values sit in Ref holders, so a caller of the primary constructor
 * can change them after construction and the next selection reads the new values. The secondary
 * constructor wraps fixed values in new holders that the caller never receives, so those values
 * stay fixed.
 */
package com.calmevel.android.k3a.utils

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * All five RelativeLayouts go to every DialogUtils call. muSeek and discView are used only for
 * position 0, and muEdit and muValue only for position 1.
 */
class PwmModeSelectListener(private val pwmSeek: SeekBar,
                            private val pwmValue: Ref.ByteRef,
                            private val pwmText: TextView,
                            private val pwmLayout: RelativeLayout,
                            private val muLayout: RelativeLayout,
                            private val fullLayout: RelativeLayout,
                            private val startLayout: RelativeLayout,
                            private val seedModeLayout: RelativeLayout,
                            private val sprayMode: Ref.IntRef,
                            private val muSeek: SeekBar,
                            private val sprayValue: Ref.IntRef,
                            private val discView: TextView,
                            private val muEdit: EditText,
                            private val muValue: Ref.FloatRef) : AdapterView.OnItemSelectedListener {

    /** For a caller that passes the values as they are when the listener is built. */
    constructor(pwmSeek: SeekBar, pwmValue: Byte, pwmText: TextView, pwmLayout: RelativeLayout,
                muLayout: RelativeLayout, fullLayout: RelativeLayout, startLayout: RelativeLayout,
                seedModeLayout: RelativeLayout, sprayMode: Int, muSeek: SeekBar, sprayValue: Int,
                discView: TextView, muEdit: EditText, muValue: Float) : this(
        pwmSeek, Ref.ByteRef().apply { element = pwmValue }, pwmText, pwmLayout, muLayout, fullLayout,
        startLayout, seedModeLayout, Ref.IntRef().apply { element = sprayMode }, muSeek,
        Ref.IntRef().apply { element = sprayValue }, discView, muEdit, Ref.FloatRef().apply { element = muValue })

    /**
     * Each branch reads the holders at the moment of selection, not at construction.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        when (position) {
            0 -> {
                DialogUtils.setPwmView(pwmSeek, pwmValue.element, pwmText, pwmLayout, muLayout, fullLayout, startLayout, seedModeLayout)
                // Only spray modes 7 and 8 also set muSeek to the stored spray value and refresh
                // discView; for any other mode these two steps are skipped.
                if (sprayMode.element == 7 || sprayMode.element == 8) {
                    muSeek.progress = sprayValue.element
                    DialogUtils.showSprayValue(discView, sprayValue.element, sprayMode.element)
                }
            }
            // Shows muValue in muEdit, and the current spray mode goes along with the layouts.
            1 -> {
                DialogUtils.showAreaValue(muEdit, muValue.element, pwmLayout, fullLayout, startLayout, muLayout, seedModeLayout, sprayMode.element)
            }
            // Any position other than 0, 1 or 2 matches no branch, so nothing changes.
            2 -> {
                DialogUtils.showPumpLayouts(fullLayout, startLayout, pwmLayout, muLayout, seedModeLayout, sprayMode.element)

            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
