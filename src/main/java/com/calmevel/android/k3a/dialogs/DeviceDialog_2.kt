/*
 * Works as the same connection-type picker as DeviceDialogMain, but it opens different bottom
 * sheet classes and takes the OK label from BaseApp.getResString. The chosen index in pos selects
 * the stored AppPrefs value, the DataApi baud rate and GPS flag, and whether
 * BaseActivity.toggleDroneConnection runs or a bottom sheet is shown.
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
import com.calmevel.android.k3a.base.BaseApp

import org.britevel.services.android.impl.utils.DataApi

class DeviceDialog_2 : DialogFragment() {

    /**
     * Defaults to 0 because item 0 is preselected; the click listener only updates it.
     */
    private var pos: Int = 0
    var type_arr = arrayOf("USB", "Bluetooth", "打点器", "蓝牙打点器", "UDP")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        builder.setSingleChoiceItems(type_arr, 0) { _, i ->
            pos = i
        }.setPositiveButton(BaseApp.getResString(R.string.ok)) { _, _ -> connectDevice() }
        val dialog = builder.create()
        ButterKnife.bind(this, dialog)
        return dialog
    }


    private fun connectDevice() {
        val stringArray = resources.getStringArray(R.array.TelemetryConnectionTypesValues)
        AppPrefs.getInstance().connectionParameterType = Integer.parseInt(stringArray[pos])
        when {
            // In this branch isGpsType is assigned after toggleDroneConnection is called, while
            // BAUDRATE is set before it.
            pos == 0 -> {
                DataApi.BAUDRATE = 57600
                (activity as BaseActivity?)!!.toggleDroneConnection()
                DataApi.isGpsType = false
            }
            pos == 1 -> {
                val fragment = BottomSheetFragment()
                // The sheet is shown only while the fragment has an activity; the GPS flag is set
                // either way.
                if (activity != null) fragment.show(activity!!.supportFragmentManager, "fragment")
                DataApi.isGpsType = false
            }
            pos == 2 -> {
                DataApi.BAUDRATE = 115200
                DataApi.isGpsType = true
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
            // Item 3 turns GPS mode on and leaves BAUDRATE at whatever an earlier choice set.
            pos == 3 -> {
                DataApi.isGpsType = true
                val fragment = BottomSheetBleFragment()
                if (activity != null) fragment.show(activity!!.supportFragmentManager, "fragment")
            }
            pos == 4 -> {
                DataApi.isGpsType = false
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
        }
    }
}
