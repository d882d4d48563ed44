/*
 * Forwards a click on the AB mode confirm control to SuperAB.onConfirmTask with the widgets it was
 * built with and the clicked view, so the host reads every input in a single call.
 */
package com.calmevel.android.k3a.view.ab

import android.view.View
import android.widget.EditText
import android.widget.SeekBar

import androidx.appcompat.widget.SwitchCompat

import com.calmevel.android.k3a.view.WhiteColorSpinner

import kotlin.jvm.internal.Ref

class ABModeClickListener(
    val currentValue: Ref.IntRef,
    val spinner: WhiteColorSpinner,
    val abView: SuperAB,
    val etAPoint: EditText,
    val etA2BMode: WhiteColorSpinner,
    val etSpeed: SeekBar,
    val etExpectAngle: EditText,
    val etABAngle: EditText,
    val etLen: EditText,
    val RBaseline: SeekBar,
    val swYawEffect: SwitchCompat,
    val swSpeedEffect: SwitchCompat,
    val seek3: SeekBar,
    val seekAltEffect: SeekBar
) : View.OnClickListener {
    /**
     * Reads nothing itself; widgets and the IntRef holder are passed by reference, so
     * onConfirmTask sees their state at click time.
     */
    override fun onClick(v: View?) {
        (abView as SuperAB).onConfirmTask(
            currentValue,
            spinner,
            etAPoint,
            etA2BMode,
            etSpeed,
            etExpectAngle,
            etABAngle,
            etLen,
            RBaseline,
            swYawEffect,
            swSpeedEffect,
            seek3,
            seekAltEffect,
            v
        )
    }
}
