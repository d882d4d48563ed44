/*
 * Shows a smart battery's state in one tab. One getSmartBattery overload fills connection, serial,
 * cycle and status from the drone's SMART_STATUS attribute, and the other fills legality, brand
 * and time from a SmartBattery record. Both overloads are called from outside and only write
 * views, so the layout must already be inflated. Tapping the detail image asks the parent
 * BatteryFragment to show fragment 1 and posts a MessageEvent on the EventBus.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.BatteryFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.modle.entity.SmartBattery
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.services.android.lib.drone.property.SmartStatus

import kotlinx.android.synthetic.main.fragment_tab_smart.*

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus

/**
 * Smart电池
 */
class SmartVTabFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_tab_smart, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onClick dispatches on the view id, so only this image gets a reaction.
        img_battery_detail.setOnClickListener(this)
    }

    //当前Smart
    fun getSmartBattery(type: Int) {
        val smartStatus = drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        // Nothing is updated unless Global.isSmart is set. Type 0 means connected: serial, cycle
        // and status are shown and the state text turns colorAccent. Any other type shows N/A in
        // red and leaves the cycle and status text unchanged.
        if (Global.isSmart) {
            if (type == 0) {
                val sn = smartStatus.sn
                tvSmartConnect!!.text = getString(R.string.connected)
                tvSmartSn!!.text = sn
                tvSmartConnect!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))

                val cycle = smartStatus.cycle
                val batt_status = smartStatus.batt_status

                tv_cycle.text = cycle
                tv_status.text = batt_status

            } else {
                tvSmartConnect!!.text = getString(R.string.disconnected)
                tvSmartSn!!.text = "N/A"
                tvSmartConnect!!.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            }
        }
    }


    //    授权API返回
    fun getSmartBattery(smartBattery: SmartBattery) {
        val authnum = smartBattery.authnum
        // Only 1 and 0 change the legality text; any other authnum keeps whatever was shown
        // before.
        if (authnum == 1L) {
            tvSmartLegality!!.text = getString(R.string.legality)
        } else if (authnum == 0L) {
            tvSmartLegality!!.text = getString(R.string.illegal)
        }

        val departname = smartBattery.departname
        // Brand and time are written only when StringUtil.isNotTrimBlank accepts them; otherwise
        // the earlier text stays.
        if (StringUtil.isNotTrimBlank(departname)) {
            tvSmartBrand!!.text = departname
        }

        val ctime = smartBattery.ctime
        if (StringUtil.isNotTrimBlank(ctime)) {
            tvVotTime!!.text = ctime
        }
    }

    fun getParameters(): Unit? = Unit

    override fun onClick(v: View) {
        when {
            v.id == com.calmevel.android.k3aPlus.R.id.img_battery_detail -> {
                // If there is no parent fragment, no switch happens, but the event is still
                // posted.
                val gf = parentFragment as BatteryFragment?
                gf?.showFragment(1)
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
        }

    }
}
