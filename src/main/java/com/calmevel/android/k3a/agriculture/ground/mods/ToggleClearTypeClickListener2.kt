/*
 * Toggles one clear-type option row. The layout's tag records whether the row is selected, and
 * each tap flips the tag, the checkbox and the row background together, so the checkbox reflects
 * the choice.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.calmevel.android.k3a.R

class ToggleClearTypeClickListener2(private val layout: LinearLayout, private val landView: BaseAddLandView,
                                    private val checkBox: CheckBox) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any tag other than "select", including null, counts as unselected, so the first tap on
        // an untagged row selects it.
        if (layout.tag == "select") {
            layout.setBackgroundColor(ContextCompat.getColor(landView.context, R.color.white))
            checkBox.isChecked = false
            layout.tag = "unchecked"
        } else {
            layout.setBackgroundResource(R.drawable.bg_choose_clear_type)
            checkBox.isChecked = true
            layout.tag = "select"
        }
    }
}
