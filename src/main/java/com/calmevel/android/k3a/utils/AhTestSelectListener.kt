/*
 * Copies the string at the selected position of an AdapterView into one JYTestView each time the
 * selection changes.
 */
package com.calmevel.android.k3a.utils

import android.view.View
import android.widget.AdapterView
import com.calmevel.android.k3a.view.signal.JYTestView

class AhTestSelectListener(private val mList: ArrayList<String?>,
                           private val mView: JYTestView) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The position indexes mList directly, so the list must follow the adapter's order; a null
        // item is passed on as it is.
        val select = mList[position]
        mView.setTextContent(select)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }


}
