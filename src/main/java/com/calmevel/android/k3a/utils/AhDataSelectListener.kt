/*
 * Fills five JYTestView fields from the AhData entry chosen in an AdapterView, using the selected
 * position as an index into the list given at construction.
 */
package com.calmevel.android.k3a.utils

import android.view.View
import android.widget.AdapterView
import com.calmevel.android.k3a.http.modle.entity.AhData
import com.calmevel.android.k3a.view.signal.JYTestView

class AhDataSelectListener(private val mList: List<AhData?>,
                           private val mName: JYTestView,
                           private val mTel: JYTestView,
                           private val mOrganize: JYTestView,
                           private val mProject: JYTestView,
                           private val mType: JYTestView) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The position indexes mList directly, so the list must follow the adapter's order and
        // size; a null entry leaves all five views unchanged.
        val data = mList[position]
        data?.let {
            mName.setTextContent(it.name)
            mTel.setTextContent(it.tel)
            mOrganize.setTextContent(it.organize)
            mProject.setTextContent(it.project)
            mType.setTextContent(it.plane_type)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
