/*
 * Turns a click into a single call to DialogUtils.applyIotConfirm. It forwards a switch, nine text
 * fields, a presenter and a dialog, all captured once at construction, followed by the clicked
 * view. Nothing changes after the constructor, so every click reads the current contents of the
 * same widgets, and all confirm behaviour lives in DialogUtils.
 */
package com.calmevel.android.k3a.utils;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl;
import com.calmevel.android.k3a.view.dialog.UniDialog;

public final class EditTextApplyClickListener implements View.OnClickListener {
    public final SwitchCompat switchCompat;
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final EditText editText5;
    public final EditText editText6;
    public final EditText editText7;
    public final EditText editText8;
    public final EditText editText9;
    public final OtherPresentImpl presenter;
    public final UniDialog dialog;

    public EditTextApplyClickListener(SwitchCompat switchCompat, EditText editText1, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, EditText editText7, EditText editText8, EditText editText9, OtherPresentImpl presenter, UniDialog dialog) {
        this.switchCompat = switchCompat;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.editText6 = editText6;
        this.editText7 = editText7;
        this.editText8 = editText8;
        this.editText9 = editText9;
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Argument order mirrors the constructor, with the clicked view last. Swapping two text
        // fields here silently changes which input applyIotConfirm treats as each slot.
        DialogUtils.applyIotConfirm(
                switchCompat, editText1, editText2, editText3, editText4, editText5, editText6,
                editText7, editText8, editText9, 
                presenter, dialog, v
        );
    }
}
