/*
 * Hands a click to DialogUtils.applyTestConfirm with six switches, eleven text inputs and a dialog
 * captured at construction, plus the clicked view. The listener holds only final references, so
 * each press reads the widgets' current state. The confirm logic itself sits in DialogUtils.
 */
package com.calmevel.android.k3a.utils;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.calmevel.android.k3a.view.dialog.UniDialog;

public final class SwitchDialogClickListener implements View.OnClickListener {
    /**
     * The six switches are forwarded in declaration order, and applyTestConfirm matches them to
     * its parameters by position, not by name.
     */
    public final SwitchCompat primarySwitch;
    public final SwitchCompat secondarySwitch;
    public final SwitchCompat tertiarySwitch;
    public final SwitchCompat quaternarySwitch;
    public final SwitchCompat fifthSwitch;
    public final SwitchCompat sixthSwitch;
    /**
     * The eleven inputs are also positional: firstInput fills the first text slot and
     * eleventhInput the last.
     */
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;
    public final EditText fifthInput;
    public final EditText sixthInput;
    public final EditText seventhInput;
    public final EditText eighthInput;
    public final EditText ninthInput;
    public final EditText tenthInput;
    public final EditText eleventhInput;
    public final UniDialog dialog;

    /**
     * Stores the references without any checks, so the caller must supply every widget that
     * applyTestConfirm is expected to use.
     */
    public SwitchDialogClickListener(SwitchCompat primarySwitch, SwitchCompat secondarySwitch, SwitchCompat tertiarySwitch, SwitchCompat quaternarySwitch, SwitchCompat fifthSwitch, SwitchCompat sixthSwitch, EditText firstInput, EditText secondInput, EditText thirdInput, EditText fourthInput, EditText fifthInput, EditText sixthInput, EditText seventhInput, EditText eighthInput, EditText ninthInput, EditText tenthInput, EditText eleventhInput, UniDialog dialog) {
        this.primarySwitch = primarySwitch;
        this.secondarySwitch = secondarySwitch;
        this.tertiarySwitch = tertiarySwitch;
        this.quaternarySwitch = quaternarySwitch;
        this.fifthSwitch = fifthSwitch;
        this.sixthSwitch = sixthSwitch;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.fifthInput = fifthInput;
        this.sixthInput = sixthInput;
        this.seventhInput = seventhInput;
        this.eighthInput = eighthInput;
        this.ninthInput = ninthInput;
        this.tenthInput = tenthInput;
        this.eleventhInput = eleventhInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Switches come first, then inputs, then the dialog and the clicked view. This order must
        // match the applyTestConfirm signature exactly, because the compiler cannot tell the
        // eleven EditText arguments apart.
        DialogUtils.applyTestConfirm(
                primarySwitch, secondarySwitch, tertiarySwitch, quaternarySwitch, fifthSwitch, sixthSwitch,
                firstInput, secondInput, thirdInput, fourthInput, fifthInput, sixthInput,
                seventhInput, eighthInput, ninthInput, tenthInput, eleventhInput,
                dialog, v
        );
    }
}
