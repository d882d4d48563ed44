/*
 * Hosts three remote-control parameter tabs (common, calibration and channels) as child fragments
 * of R.id.framelayout_remote and switches between them. showFragment records the tab index, then
 * asks for a data stream through updateStream, except on the first common visit; the tab only
 * changes in that request's success callback. The shared transaction field must be begun before
 * hideAllTabs runs, because that method hides tabs on whatever transaction is current. String
 * EventBus messages arrive only while registered and are ignored when Global.isMain is set; they
 * reload the current tab's values and give spoken and toast feedback.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentTransaction

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.FragmentRemoteChannels
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.FragmentTabRemoteCalibration
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.FragmentTabRemoteCommon
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.tts.BDSpeaker
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class RemoteFragment : BaseFragment() {

  /**
   * The three tabs are created once with this fragment and reused. Each is added only while not
   * yet added, on first selection, and after that it is only shown or hidden.
   */
  private val commonTab = FragmentTabRemoteCommon()
  private val calibrationTab = FragmentTabRemoteCalibration()
  private val channelsTab = FragmentRemoteChannels()
  private var lastIndex: Int = 0
  /**
   * Current tab: 0 common, 1 calibration, 2 channels. showFragment sets it for any index except
   * -1, and the event handlers and getCurrentIndex read it.
   */
  private var tabIndex: Int = 0

  /**
   * Shared by showFragment, both success callbacks and hideAllTabs; each caller begins a fresh
   * transaction here before hideAllTabs adds hide operations to it.
   */
  private var transaction: FragmentTransaction? = null

  /**
   * For tab 0 this only reads the commonTab.parameters property and discards the value, so any
   * loading happens in that getter. Indexes outside 0..2 do nothing.
   */
  private fun requestParameters() {
    if (tabIndex == 1)
      calibrationTab.getParameters()
    else if (tabIndex == 0)
      commonTab.parameters
    else if (tabIndex == 2) {
      channelsTab.getParameters()
    }
  }

  /**
   * 请求某些数据流
   * @param i 数据流速率
   */
  private fun updateStream(i: Int) {
    // In multi mode the request sends a fixed 0 and Global.fcid, and i only picks the tab in the
    // callback. Otherwise i is sent to the vehicle API as the stream rate.
    if (Global.isMulti) {
      dpApp.clientManager.updateStream(0,
        Global.fcid,
        object : AbstractCommandListener() {
          override fun onSuccess() {
            // Stream codes map to tabs: 0 opens calibration, 1 opens common, 5 opens channels.
            // Only calibration and channels post MessageEvent("0x01") first. The tab switches only
            // on success; error and timeout leave the current view as it is. showFragment has
            // committed its transaction by now, so the switch gets its own.
            transaction = childFragmentManager.beginTransaction()
            if (i == 0) {
              EventBus.getDefault().post(MessageEvent("0x01"))
              hideAllTabs()
              if (!calibrationTab.isAdded) {
                transaction!!.add(R.id.framelayout_remote, calibrationTab)
              } else {

                transaction!!.show(calibrationTab)
              }

            } else if (i == 1) {

              hideAllTabs()
              transaction!!.show(commonTab)


            } else if (i == 5) {
              EventBus.getDefault().post(MessageEvent("0x01"))
              hideAllTabs()
              if (!channelsTab.isAdded) {
                transaction!!.add(R.id.framelayout_remote, channelsTab)
              } else {
                transaction!!.show(channelsTab)
              }

            }
            transaction!!.commitAllowingStateLoss()
          }

          override fun onError(executionError: Int) {

          }

          override fun onTimeout() {

          }
        }
      )
    } else {
      // Same switching as the multi branch: for example, i = 5 posts "0x01", hides every added
      // tab, then adds channelsTab on first use or shows it later.
      VehicleApi.getApi(drone).updateVehicleDataStreamRate(
        i,
        object : AbstractCommandListener() {
          override fun onSuccess() {
            transaction = childFragmentManager.beginTransaction()
            if (i == 0) {
              EventBus.getDefault().post(MessageEvent("0x01"))
              hideAllTabs()
              if (!calibrationTab.isAdded) {
                transaction!!.add(R.id.framelayout_remote, calibrationTab)
              } else {
                transaction!!.show(calibrationTab)
              }
            } else if (i == 1) {
              hideAllTabs()
              transaction!!.show(commonTab)
            } else if (i == 5) {
              EventBus.getDefault().post(MessageEvent("0x01"))
              hideAllTabs()
              if (!channelsTab.isAdded) {
                transaction!!.add(R.id.framelayout_remote, channelsTab)
              } else {
                transaction!!.show(channelsTab)
              }
            }
            transaction!!.commitAllowingStateLoss()
          }

          override fun onError(executionError: Int) {

          }

          override fun onTimeout() {

          }
        }
      )
    }
  }

  /**
   * Precondition: transaction has been begun, since a null one throws. Only tabs that are already
   * added get hidden, so a tab added in this same transaction stays visible.
   */
  fun hideAllTabs() {
    if (commonTab.isAdded) transaction!!.hide(commonTab)
    if (calibrationTab.isAdded) transaction!!.hide(calibrationTab)
    if (channelsTab.isAdded) transaction!!.hide(channelsTab)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun event(msg: String?) {
    if (Global.isMain) {
      return
    }
    when (msg) {
      "com.raltatix.services.android.lib.attribute.event.RC_IN" -> {
        // RC input refreshes only the calibration tab (1) and the channels tab (2); the common tab
        // ignores it.
        if (tabIndex == 1) {
          calibrationTab.getParamsRc()
        } else if (tabIndex == 2) {
          channelsTab.getParamsRc()
        }
      }

      "0x10" -> {
        requestParameters()
        BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_read_success), 3)
        BaseApp.toastShort(R.string.params_read_success)
      }

      "0x08" -> {
        Timber.e("超时")
        BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.timeout), 3)
      }

      "0x09" -> {
        Timber.e("写入成功")
        requestParameters()
        BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_write_success), 3)
        BaseApp.toastShort(R.string.params_write_success)
      }
    }
  }


  fun getCurrentIndex():Int{
    return tabIndex
  }


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val v = inflater.inflate(R.layout.fragment_remote, container, false)
    // Registered before showFragment(0), so events for the first tab are already delivered.
    // onDestroyView and onHiddenChanged undo this.
    EventBus.getDefault().register(this)
    showFragment(0)
    return v
  }

  override fun onDestroyView() {
    super.onDestroyView()
    EventBus.getDefault().unregister(this)
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // Hiding closes the serial link, posts "0x05" if calibration or channels was open, and stops
    // event delivery. Showing reopens the connection, but it re-registers and refreshes only when
    // a single or multi connection is up, so without one no events arrive until the next show.
    if (hidden) {
      BaseApp.instance.closeSerial()
      if (tabIndex == 1 || tabIndex == 2) {
        EventBus.getDefault().post(MessageEvent("0x05"))
      }
      EventBus.getDefault().unregister(this)
    } else {
      BaseApp.instance.openConnect()
      if (drone.isConnected || dpApp.isMultiConnected) {
        if (tabIndex == 1) EventBus.getDefault().post(MessageEvent("0x01"))
        EventBus.getDefault().register(this)
        if (tabIndex == 0) commonTab.readFromFc()
        if (tabIndex == 2) EventBus.getDefault().post(MessageEvent("0x01"))
      }
    }
  }

  fun showFragment(index: Int) {
    // For -1, tabIndex is kept, no branch runs and the commit below carries nothing, but lastIndex
    // still becomes -1.
    if (index != -1) {
      tabIndex = index
    }
    transaction = childFragmentManager.beginTransaction()
    when (index) {
      0 -> {
        BaseApp.instance.openConnect()
        // The first visit adds the common tab directly. Later visits request stream rate 1 and
        // show the tab when that succeeds; until then the current tab stays shown.
        if (!commonTab.isAdded) {
          hideAllTabs()
          transaction!!.add(R.id.framelayout_remote, commonTab)
        } else {
          updateStream(1)
        }
      }
      // Tab 1 asks for stream 0 and tab 2 for stream 5. This method adds nothing to its own
      // transaction for them; the switch happens in updateStream's success callback.
      1 -> updateStream(0)
      2 -> updateStream(5)

    }
    transaction!!.commitAllowingStateLoss()
    lastIndex = index
  }


}
