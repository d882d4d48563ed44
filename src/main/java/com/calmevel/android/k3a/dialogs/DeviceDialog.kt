/*
 * Shows a single-choice list of connection types and, when OK is pressed, applies the checked one.
 * Each tap only records the row in selectedIndex. The positive button then stores the matching
 * entry of TelemetryConnectionTypesValues in AppPrefs and sets the DataApi flags. Depending on the
 * index, it either calls toggleDroneConnection on the host BaseActivity or opens a follow-up
 * bottom fragment. For indices 1, 6 and 3, the follow-up is chosen by type, which setConnectType
 * may set at any point before OK.
 */
package com.calmevel.android.k3a.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.ui.BottomDialogFragment
import com.calmevel.android.k3a.agriculture.main.ui.BottomSheetFragment
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp

import org.britevel.services.android.impl.utils.DataApi

class DeviceDialog : DialogFragment() {
    /**
     * Index of the checked row. It starts at 0 to match the item pre-checked in onCreateDialog, so
     * pressing OK without tapping applies the first entry.
     */
    private var selectedIndex = 0
    /**
     * A value of 1 picks the sheet fragments for indices 1, 6 and 3; any other value picks the
     * dialog fragments.
     */
    var type = 0

    private fun showBottomSheetBle() {
        val bottomSheetDialogFragment = BottomSheetBleFragment()
        activity?.let {
            bottomSheetDialogFragment.show(
                it.supportFragmentManager,
                "fragment"
            )
        }
    }

    /**
     * Both parameters are ignored; the result comes entirely from applyConnectionType.
     */
    private fun onPositiveClick(
        di: DialogInterface,
        i: Int
    ) = applyConnectionType()

    private fun showBottomDialogBle() {
        val bottomSheetDialogFragment = BottomDialogBleFragment()
        activity?.let {
            bottomSheetDialogFragment.show(
                it.supportFragmentManager,
                "fragment"
            )
        }
    }

    private fun showBottomDialog() {
        val bottomSheetDialogFragment = BottomDialogFragment()
        activity?.let {
            bottomSheetDialogFragment.show(
                it.supportFragmentManager,
                "fragment"
            )
        }
    }

    private fun applyConnectionType() {
        // This array is indexed by the row position, so it must list its values in the same order
        // as ConnTypes and have at least as many entries. For example, row 2 stores
        // typeValues[2].toInt().
        val typeValues = resources.getStringArray(R.array.TelemetryConnectionTypesValues)
        AppPrefs.getInstance()
            .connectionParameterType = typeValues[selectedIndex].toInt()
        when (selectedIndex) {
            0 -> {
                DataApi.BAUDRATE = 57600
                (activity as BaseActivity?)!!.toggleDroneConnection()
                DataApi.isGpsType = false
            }
            2 -> {
                DataApi.BAUDRATE = 115200
                DataApi.isGpsType = true
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
            // These indices do not toggle the connection here; they only open a follow-up fragment
            // and clear isGpsType.
            1, 6 -> {
                if (type == 1) {
                    showBottomSheet()
                } else {
                    showBottomDialog()
                }
                DataApi.isGpsType = false
            }
            // Same choice by type as above, using the Ble fragment variants, with isGpsType set to
            // true.
            3 -> {
                DataApi.isGpsType = true
                if (type == 1) {
                    showBottomSheetBle()
                } else {
                    showBottomDialogBle()
                }
            }
            // BAUDRATE is not assigned here, so whatever value was last set stays in effect.
            4, 5 -> {
                DataApi.isGpsType = false
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
        }
    }

    private fun showBottomSheet() {
        val bottomSheetDialogFragment = BottomSheetFragment()
        activity?.let {
            bottomSheetDialogFragment.show(
                it.supportFragmentManager,
                "fragment"
            )
        }
    }

    private fun onChoiceSelected(
        dialog: DialogInterface,
        which: Int
    ) {
        selectedIndex = which
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NORMAL, R.style.DlgFra_)
        // The list comes from ConnTypes with row 0 checked. A row tap only records its index;
        // nothing is applied until the positive button is pressed.
        val builder = AlertDialog.Builder(
            (activity!!)!!
        )
            .setSingleChoiceItems(
                resources.getStringArray(R.array.ConnTypes),
                 0
            ) { dialog, which ->
                onChoiceSelected(
                    dialog,
                    which
                )
            }
            .setPositiveButton(
                BaseApp.getResString(R.string.ok)
            ) { dialog, which ->
                onPositiveClick(
                    dialog,
                    which
                )
            }
        return builder.create()
    }

    fun setConnectType(type: Int) {
        this.type = type
    }
}
