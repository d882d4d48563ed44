/*
 * A view module built on Base2Mod that exposes the three standard view constructors. It also
 * declares a callback interface that hands a listener the whole set of task input widgets and
 * values in one call.
 */
package com.calmevel.android.k3a.agriculture.task.mods

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.SeekBar

import androidx.appcompat.widget.SwitchCompat

import com.calmevel.android.k3a.agriculture.ground.Base2Mod
import com.calmevel.android.k3a.view.WhiteColorSpinner
import com.calmevel.android.k3a.view.signal.JISpinner

@SuppressLint("ViewConstructor")
class TaskMod : Base2Mod {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDetach() {
    }

    /**
     * Implementers receive the live spinner, seek bar, text field and switch widgets rather than
     * values read from them, so they read each widget's state when the callback runs; only
     * pumpType, mTbCircle and mSkCircle arrive as plain values.
     */
    interface InputDataRight {
        fun onSuccess(
            spinner: WhiteColorSpinner,
            mSeekPwm: SeekBar,
            mEtMu: EditText,
            mEtStart: EditText,
            mEtFull: EditText,
            mSeekRadarAlt: SeekBar,
            mTbRadar: SwitchCompat,
            mTbTurn: SwitchCompat,
            mSeekBar: SeekBar,
            spDisc: SeekBar,
            pumpType: Int,
            areaTypeSp: JISpinner,
            mTbCircle: Boolean,
            mSkCircle: Int,
        )
    }
}
