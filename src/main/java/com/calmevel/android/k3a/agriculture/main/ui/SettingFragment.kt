package com.calmevel.android.k3a.agriculture.main.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.agriculture.main.adapter.SettingAdapter
import com.calmevel.android.k3a.agriculture.paramater.ui.utils.SwitchFragment
import com.calmevel.android.k3a.base.BaseFragment

import org.britevel.services.android.impl.communication.model.Global

/**
 * Settings panel of the flight screens: an icon strip on the side picks the page (remote,
 * parameters, extra devices, advance or about) shown in contain_settings; the close button hides
 * the panel and brings the flight views back.
 */
class SettingFragment : BaseFragment() {

    private var switchFragment: SwitchFragment? = null

    /**
     * Whether an RTK module (F9P, 906B or 482) is fitted on the drone.
     */
    val isRtk: Boolean
        get() = Global.isF9p || Global.is906B || Global.is482

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val switcher = SwitchFragment(childFragmentManager, requireContext())
        switchFragment = switcher
        switcher.init()
        val adapter = SettingAdapter(requireContext())
        // The strip shows the advance icon only in developer mode, where its positions match
        // switchFragment's indexes; without it the fourth icon is About, which index 3 also opens.
        adapter.setOnItemClickListener { position, _ -> switcher.switchFragment(position) }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recy_setting)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        view.findViewById<View>(R.id.iv_setting_close).setOnClickListener { close() }
    }

    /**
     * Hides the panel and restores the flight screen's views.
     */
    private fun close() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
            .hide(this)
            .commitAllowingStateLoss()
        Global.isParams = false
        Global.isMain = true
        val activity = activity
        if (activity is BaseModActivity) {
            activity.showViews()
            activity.showBottom()
            activity.showCompass()
        }
    }
}
