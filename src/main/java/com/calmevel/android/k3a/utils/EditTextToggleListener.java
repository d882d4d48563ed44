/*
 * Forwards each checked-state change of a compound button to DialogUtils.applyNineTextsEnabled,
 * together with nine text fields fixed at construction. The listener keeps no state of its own, so
 * what happens to the fields for a given isChecked value is decided entirely by that utility
 * method.
 */
package com.calmevel.android.k3a.utils;

import android.widget.CompoundButton;
import android.widget.EditText;

public final class EditTextToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final EditText editText5;
    public final EditText editText6;
    public final EditText editText7;
    public final EditText editText8;
    public final EditText editText9;

    public EditTextToggleListener(EditText editText1, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, EditText editText7, EditText editText8, EditText editText9) {
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.editText6 = editText6;
        this.editText7 = editText7;
        this.editText8 = editText8;
        this.editText9 = editText9;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button that changed and its new checked state are passed through unaltered, after
        // the nine fields in constructor order.
        DialogUtils.applyNineTextsEnabled(
                editText1, editText2, editText3, editText4, editText5, editText6,
                editText7, editText8, editText9, 
                buttonView, isChecked
        );
    }
}
