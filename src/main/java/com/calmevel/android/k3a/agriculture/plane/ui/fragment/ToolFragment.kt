/*
 * Makes this fragment the click listener of each tool menu entry and routes each click by view id.
 * The back entry finishes the host activity, and every other entry calls the host's matching show
 * method.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.view.View

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity

/**
 * First screen of ToolActivity: one entry per tool screen. A tap asks the activity to show that
 * screen; the toolbar's back closes the activity.
 */
class ToolFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Every id here needs a branch in onClick, and an id left out of this array never gets a
        // listener.
        val ids = intArrayOf(
            R.id.tv_tool_back, R.id.tv_tool_drone, R.id.tv_tool_kml, R.id.tv_tool_log,
            R.id.tv_tool_ntrip, R.id.tv_tool_params, R.id.tv_tool_station, R.id.tv_tool_verify
        )
        for (id in ids) {
            view!!.findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // The host must be ToolActivity; the cast throws otherwise.
        val activity = activity as ToolActivity
        // Ids without a branch fall through and do nothing.
        when (v.id) {
            R.id.tv_tool_back -> activity.finish()
            R.id.tv_tool_drone -> activity.showDroneFragment()
            R.id.tv_tool_kml -> activity.showKmlFragment()
            R.id.tv_tool_log -> activity.showLogFragment()
            R.id.tv_tool_ntrip -> activity.showNtripFragment()
            R.id.tv_tool_params -> activity.showParamsFragment()
            R.id.tv_tool_station -> activity.showStationFragment()
            R.id.tv_tool_verify -> activity.showVerifyFragment()
        }
    }
}
