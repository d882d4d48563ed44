/*
 * Offers five connection types in a single-choice dialog. On OK, it stores the chosen type's value
 * in AppPrefs and sets DataApi's baud rate and GPS flag. It then either toggles the drone
 * connection through the hosting BaseActivity or opens a further bottom dialog.
 */
package com.calmevel.android.k3a.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import butterknife.ButterKnife

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity

import org.britevel.services.android.impl.utils.DataApi

class DeviceDialogMain : DialogFragment() {

    /**
     * Starts at 0 to match the preselected first item, so pressing OK without a tap picks USB.
     */
    private var pos: Int = 0
    /**
     * pos indexes both this list and TelemetryConnectionTypesValues, so the two must keep the same
     * order and length.
     */
    var type_arr = arrayOf("USB", "Bluetooth", "打点器", "蓝牙打点器", "UDP")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        builder.setSingleChoiceItems(type_arr, 0) { dialogInterface, i ->
            pos = i
        }.setPositiveButton(R.string.ok) { _, _ -> connectDevice() }
        val dialog = builder.create()
        ButterKnife.bind(this,dialog)
        return dialog
    }

    private fun connectDevice() {
        val stringArray = resources.getStringArray(R.array.TelemetryConnectionTypesValues)
        // parseInt throws NumberFormatException if the chosen entry is not an integer.
        AppPrefs.getInstance().connectionParameterType = Integer.parseInt(stringArray[pos])
        when {
            // Items 0, 2 and 4 connect at once, while 1 and 3 hand off to a bottom dialog. For
            // example, item 2 sets 115200 baud and GPS mode before toggling.
            pos == 0 -> {
                DataApi.isGpsType = false
                DataApi.BAUDRATE = 57600
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
            pos == 1 -> {
                DataApi.isGpsType = false
                val fragment = BottomDialogFragment()
                if (activity != null) fragment.show(activity!!.supportFragmentManager, "fragment")
            }
            pos == 2 -> {
                DataApi.BAUDRATE = 115200
                DataApi.isGpsType = true
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
            pos == 3 -> {
                DataApi.isGpsType = true
                val fragment = BottomDialogBleFragment()
                if (activity != null) fragment.show(activity!!.supportFragmentManager, "fragment")
            }
            pos == 4 -> {
                DataApi.isGpsType = false
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
        }
    }

}
