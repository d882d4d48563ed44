/*
 * Wraps a deferred call to SuperAB.onSubmitTask in a Runnable so it can be posted or scheduled.
 * The widgets and the IntRef holder are captured at construction and handed over unchanged when
 * run executes, so the callee reads their state at that later moment.
 */
package com.calmevel.android.k3a.view.ab

import android.widget.EditText
import android.widget.SeekBar

import androidx.appcompat.widget.SwitchCompat

import com.calmevel.android.k3a.view.WhiteColorSpinner

import kotlin.jvm.internal.Ref

class ABSetupRunnable(
    val abView: SuperAB,
    val etYaw: EditText,
    val spinner: WhiteColorSpinner,
    val seek1: SeekBar,
    val etSpacing: EditText,
    val etABAngle: EditText,
    val etLen: EditText,
    val seek2: SeekBar,
    val sw: SwitchCompat,
    val swAutoGimbal: SwitchCompat,
    val seek3: SeekBar,
    val seek4: SeekBar,
    val currentValue: Ref.IntRef
) :
    Runnable {
    override fun run() {
        abView.onSubmitTask(
            etYaw, spinner, seek1, etSpacing, etABAngle, etLen, seek2, sw,
            swAutoGimbal, seek3, seek4, currentValue
        )
    }
}
