/*
 * A click listener that closes the UniDialog passed to its constructor whenever the attached view
 * is tapped.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.view.View

import com.calmevel.android.k3a.view.dialog.UniDialog

class DismissUniDialogClickListener(private val dialog: UniDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
