/*
 * Relays every checked change of a radio group to DialogUtils.applyPointType. It adds an image
 * view, a byte code, a text view and three radio buttons, all captured at construction.
 */
package com.calmevel.android.k3a.utils;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public final class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup radioGroup;
    public final ImageView imageView;
    /**
     * Passed on unchanged with each callback; the listener itself never reads or alters it.
     */
    public final byte code;
    public final TextView textView;
    public final RadioButton radioButton1;
    public final RadioButton radioButton2;
    public final RadioButton radioButton3;

    public RadioGroupCheckListener(RadioGroup radioGroup, ImageView imageView, byte code, TextView textView, RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3) {
        this.radioGroup = radioGroup;
        this.imageView = imageView;
        this.code = code;
        this.textView = textView;
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Forwards both the group captured at construction and the group reported by the callback,
        // plus the checked id, which is -1 when the selection is cleared.
        DialogUtils.applyPointType(radioGroup, imageView, code, textView, radioButton1, radioButton2, radioButton3, group, checkedId);
    }
}
