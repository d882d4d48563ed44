/*
 * Shows three image buttons for parameter categories. Each tap posts two MessageEvents on the
 * default EventBus: first a code for that button, then "0x01". Listeners are attached in
 * onViewCreated, once the inflated view exists.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3aPlus.R
import org.greenrobot.eventbus.EventBus

/**
 *   参数设置的fragment
 *
 */
class AdvanceParamsFragment : BaseFragment(),View.OnClickListener {

    /**
     * The two posts always go out in this order, so a subscriber receives the button's code before
     * "0x01". An id not listed here is ignored.
     */
    override fun onClick(view: View) {
        when(view.id){
            R.id.img_v_base->{
                EventBus.getDefault().post(MessageEvent("0x02"))
                EventBus.getDefault().post(MessageEvent("0x01"))

            }
            R.id.img_v_sensitive->{
                EventBus.getDefault().post(MessageEvent("0x04"))
                EventBus.getDefault().post(MessageEvent("0x01"))

            }
            R.id.img_v_control->{
                EventBus.getDefault().post(MessageEvent("0x03"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(com.calmevel.android.k3a.R.layout.fragment_tab_advance_params, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    /**
     * Must run after inflation, because view!! throws otherwise. All three buttons share this
     * fragment as their click handler.
     */
    fun setListener(){
        view!!.findViewById<ImageView>(com.calmevel.android.k3a.R.id.img_v_base).setOnClickListener (this)
        view!!.findViewById<ImageView>(com.calmevel.android.k3a.R.id.img_v_control).setOnClickListener(this)
        view!!.findViewById<ImageView>(com.calmevel.android.k3a.R.id.img_v_sensitive).setOnClickListener(this)
    }

}
