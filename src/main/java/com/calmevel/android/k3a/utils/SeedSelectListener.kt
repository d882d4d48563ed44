/*
 * Loads a stored seed preset into two SeekBars and three EditTexts when an item is chosen, but
 * only while mSpinner is at position 1.
 */
package com.calmevel.android.k3a.utils

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.SeekBar

import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.view.WhiteColorSpinner

class SeedSelectListener(private val mSpinner: WhiteColorSpinner,
                         private val mWheelSeek: SeekBar,
                         private val mStart: EditText,
                         private val mEnd: EditText,
                         private val mSpeedSeek: SeekBar,
                         private val mDose: EditText) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The check reads mSpinner's current selection rather than the event's position; at any
        // other mSpinner position the event is ignored.
        if (mSpinner.selectedItemPosition == 1) {
            // Each selection reloads all seed rows from the database and picks one by position, so
            // the adapter must list them in loadAll order; a position past the end throws.
            val seed = BuildApi.getDbAPI().seedEntityDao.loadAll()[position]
            // The stored dose is converted by UnitUtils with the true flag and rounded by
            // FloatFormat.f1 before it is shown.
            val dose = FloatFormat.f1(UnitUtils.convertKgToMu(seed.dose, true))
            val speed = seed.speed
            val wheelSpeed = seed.wheelSpeed
            val start = seed.start
            val end = seed.end
            // toInt truncates the numeric fields, so a stored 12.9 shows as 12.
            mWheelSeek.progress = wheelSpeed.toInt()
            mStart.setText(start.toInt().toString())
            mEnd.setText(end.toInt().toString())
            mSpeedSeek.progress = speed.toInt()
            mDose.setText(dose.toString())
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
