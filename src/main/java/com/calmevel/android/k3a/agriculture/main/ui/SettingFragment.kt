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
import com.calmevel.android.k3a.agriculture.paramater.ui.AboutFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.AdvanceFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.ExtralFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.agriculture.paramater.ui.utils.SwitchFragment
import com.calmevel.android.k3a.base.BaseFragment

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Settings panel of the flight screens: an icon strip on the side picks the page (remote,
 * parameters, extra devices, advance or about) shown in contain_settings; the close button hides
 * the panel and brings the flight views back. The back button shows while a page has one of its
 * sub-pages open (the pages post "0x01" then, "0x05" when it goes) and takes that page back to its
 * first view, the icon grid.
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
        view.findViewById<View>(R.id.iv_setting_back).setOnClickListener { backToGrid() }
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageEvent(event: MessageEvent) {
        when (event.message) {
            DataApi.VISIBLE_MESSAGE -> requireView().findViewById<View>(R.id.iv_setting_back).visibility = View.VISIBLE
            DataApi.GONE_MESSAGE -> requireView().findViewById<View>(R.id.iv_setting_back).visibility = View.GONE
        }
    }

    private fun backToGrid() {
        when (val page = switchFragment?.currentFragment) {
            is RemoteFragment -> page.showFragment(0)
            is ExtralFragment -> page.showFragment(0)
            is AdvanceFragment -> page.showFragment(0)
            is AboutFragment -> page.showFragment(0)
        }
        requireView().findViewById<View>(R.id.iv_setting_back).visibility = View.GONE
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
