/*
 * Presents seven image buttons that each publish a pair of MessageEvents on the default EventBus.
 * onViewCreated routes every button to one onClick. There, the button's own hex code is posted
 * first and "0x01" second. No state is kept between clicks.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.base.BaseFragment

import org.greenrobot.eventbus.EventBus

class ExtralBaseFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_extrals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    /**
     * All seven images share this fragment as their click handler, so onClick picks the branch by
     * view id.
     */
    private fun setListener() {
        val imgSmartSetting = requireView().findViewById<ImageView>(R.id.img_smart_setting)
        imgSmartSetting.setOnClickListener(this)
        val imgRadarSetting = requireView().findViewById<ImageView>(R.id.img_radar_setting)
        imgRadarSetting.setOnClickListener(this)
        val imgRtkSetting = requireView().findViewById<ImageView>(R.id.img_rtk_setting)
        imgRtkSetting.setOnClickListener(this)
        val imgAvoidSetting = requireView().findViewById<ImageView>(R.id.img_avoid_setting)
        imgAvoidSetting.setOnClickListener(this)
        val imgKBox = requireView().findViewById<ImageView>(R.id.img_kbox_setting)
        imgKBox.setOnClickListener(this)
        val imgDot = requireView().findViewById<ImageView>(R.id.img_dot_setting)
        imgDot.setOnClickListener(this)
        val imgSeed = requireView().findViewById<ImageView>(R.id.img_seed_setting)
        imgSeed.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The listeners set in setListener always pass the clicked view, so v is not null on this
        // path.
        when (v!!.id) {
            R.id.img_smart_setting -> {
                val position = 0x24
                // toString(16) gives lowercase hex without padding, so 0x24 becomes "24" and the
                // message reads "0x24".
                EventBus.getDefault().post(MessageEvent("0x" + position.toString(16)))
                // Posted after the button code in every branch, so a receiver handling both sees
                // the code first, then "0x01".
                EventBus.getDefault().post(MessageEvent("0x01"))
            }

            R.id.img_radar_setting -> {
                val position = 0x25
                EventBus.getDefault().post(MessageEvent("0x" + position.toString(16)))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }

            R.id.img_rtk_setting -> {
                val position = 0x26
                EventBus.getDefault().post(MessageEvent("0x" + position.toString(16)))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }

            R.id.img_avoid_setting -> {
                val position = 0x27
                EventBus.getDefault().post(MessageEvent("0x" + position.toString(16)))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }

            R.id.img_kbox_setting -> {
                val position = 0x28
                EventBus.getDefault().post(MessageEvent("0x" + position.toString(16)))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }

            R.id.img_dot_setting -> {
                // Gives "0x29". Codes run one per button from 0x24 upward.
                val position = 0x29
                EventBus.getDefault().post(MessageEvent("0x" + position.toString(16)))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }

            R.id.img_seed_setting -> {
                // 0x31 converts to "31", so the message is "0x31".
                val position = 0x31
                EventBus.getDefault().post(MessageEvent("0x" + position.toString(16)))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
        }
    }
}
