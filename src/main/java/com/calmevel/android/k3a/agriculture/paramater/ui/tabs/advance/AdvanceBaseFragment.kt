/*
 * Shows a grid of seven setting icons. Tapping one posts two MessageEvents on the default
 * EventBus: first a code that picks a settings screen, then "0x01". Whatever subscribers receive
 * these events carry out the actual screen change. Click listeners are attached in onViewCreated
 * through setListener.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.base.BaseFragment

import org.greenrobot.eventbus.EventBus

class AdvanceBaseFragment : BaseFragment(), View.OnClickListener {


  private fun setListener() {
    // Called from onViewCreated, where view is set; the view!! lookups throw if this runs before
    // the view exists or after it is destroyed. All seven icons share this fragment as their
    // listener.
    val imgInstallSetting:ImageView = view!!.findViewById(R.id.img_install_setting)
    imgInstallSetting.setOnClickListener(this)
    val imgMotorSetting:ImageView = view!!.findViewById(R.id.img_motor_setting)
    imgMotorSetting.setOnClickListener(this)
    val imgGateSetting:ImageView = view!!.findViewById(R.id.img_gate_setting)
    imgGateSetting.setOnClickListener(this)
    val imgRtkSetting:ImageView = view!!.findViewById(R.id.img_rtk_setting)
    imgRtkSetting.setOnClickListener(this)
    val imgFrameSetting:ImageView = view!!.findViewById(R.id.img_frame_setting)
    imgFrameSetting.setOnClickListener(this)
    val imgParamsSetting:ImageView = view!!.findViewById(R.id.img_params_setting)
    imgParamsSetting.setOnClickListener(this)
    val imgCommonSetting:ImageView = view!!.findViewById(R.id.img_common_setting)
    imgCommonSetting.setOnClickListener(this)
  }

  override fun onClick(v: View?) {
    // Each branch posts its screen code before "0x01", in that order. Clicks on any other view
    // post nothing.
    when (v!!.id) {
      R.id.img_common_setting -> {
        // 显示通用参数界面
        EventBus.getDefault().post(MessageEvent("0x06"))
        EventBus.getDefault().post(MessageEvent("0x01"))
      }
      R.id.img_frame_setting -> {
        // 显示机架设置界面
        EventBus.getDefault().post(MessageEvent("0x21"))
        EventBus.getDefault().post(MessageEvent("0x01"))
      }
      R.id.img_gate_setting -> {
        // 显示闸门设置界面
        EventBus.getDefault().post(MessageEvent("0x19"))
        EventBus.getDefault().post(MessageEvent("0x01"))
      }
      R.id.img_install_setting -> {
        // 显示安装设置界面
        EventBus.getDefault().post(MessageEvent("0x17"))
        EventBus.getDefault().post(MessageEvent("0x01"))
      }
      R.id.img_motor_setting -> {
        // 显示电机设置界面
        EventBus.getDefault().post(MessageEvent("0x18"))
        EventBus.getDefault().post(MessageEvent("0x01"))
      }
      R.id.img_params_setting -> {
        // 显示参数设置界面
        EventBus.getDefault().post(MessageEvent("0x23"))
        EventBus.getDefault().post(MessageEvent("0x01"))
      }
      R.id.img_rtk_setting -> {
        // 显示RTK设置界面
        EventBus.getDefault().post(MessageEvent("0x20"))
        EventBus.getDefault().post(MessageEvent("0x01"))
      }
      else -> {
      }
    }

  }


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflates the settings layout that holds the icons setListener looks up by id.
    return inflater.inflate(R.layout.fragment_base_settings, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Listeners are attached only here, once view is non-null.
    setListener()
  }

}
