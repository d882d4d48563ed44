/*
 * A button callback for a NormalDialog that only closes the dialog it was constructed with.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import com.calmevel.android.k3a.view.dialog.NormalDialog
import com.calmevel.android.k3a.view.dialog.OnBtnClickL

class DismissNormalDialogListener(private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
    }
}
