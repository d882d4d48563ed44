/*
 * Shows six child fragments as tabs in a ViewPager and passes string events from EventBus to
 * whichever tab is on screen. onCreateView registers the fragment on EventBus. onViewCreated
 * builds the adapter, asks the presenter for smart battery details and listens for page changes.
 * Each page selection starts a read for that tab, and battery results come back through
 * loadSuccess. Every handler finds its tab by a fixed page index, so those indices must match the
 * order of the fragments list.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.adapter.ParamsAdapter
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.AvoidTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.DotTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.IOTTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.JRTKTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.RadarTabFragment
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.http.modle.entity.SmartBattery
import com.calmevel.android.k3a.http.util.StringUtil
import com.calmevel.android.k3a.tts.BDSpeaker
import com.raltatix.services.android.lib.drone.property.SmartStatus

import io.reactivex.disposables.Disposable

import java.util.ArrayList

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

@Suppress("DEPRECATION")
@Deprecated("no use")
class ExtraDeviceFragment : BaseFragment(), ITaskView {

    private var taskPresenter: TaskPresenterImpl? = null

    /**
     * Position in this list is the page index: 0 battery, 1 radar, 2 JRTK, 3 avoid, 4 IOT, 5 dot.
     * The when blocks below assume this order.
     */
    private val fragments = ArrayList<Fragment>(5)
    var tabIOT = IOTTabFragment()
    var tabRadar = RadarTabFragment()
    var tabJrtk = JRTKTabFragment()
    var tabAvoid = AvoidTabFragment()
    var tabSmart = BatteryFragment()
    var dotTabFragment = DotTabFragment()
    /**
     * Changing the add order moves tabs to other indices, and every currentItem check in this
     * class would then drive the wrong tab.
     */
    init {
        fragments.add(tabSmart)
        fragments.add(tabRadar)
        fragments.add(tabJrtk)
        fragments.add(tabAvoid)
        fragments.add(tabIOT)
        fragments.add(dotTabFragment)
    }


    /**
     * Hands the presenter's subscriptions to BaseFragment through addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    // 重新读取当前标签页的参数
    private fun requestParamsForCurrentTab() {
        // Pages 0 and 5 have no branch here, so a write or read event does not refresh the battery
        // or dot tab.
        when (view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem) {
            1 -> tabRadar.getParameters()
            2 -> tabJrtk.parameters
            3 -> tabAvoid.getParameters()
            4 -> tabIOT.getParameters()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        // While Global.isMain is true, every event is dropped before any matching happens.
        if (Global.isMain) return
        if (msg == null) {
            return
        }
        // Events are matched by exact string, and a message that matches no branch is ignored. The
        // HEARTBEAT_TIMEOUT and SMART_STATUS_UPDATE branches match but do nothing.
        when (msg) {
            "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
            }
            "com.raltatix.services.android.lib.attribute.RADAR" -> {

                // 雷达标签页更新（Tab1）
                if(view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 1)
                    // A RADAR event refreshes only the tab on screen: page 1 calls getRadar and
                    // page 3 calls getAvoid. On any other page it has no effect.
                    tabRadar.getRadar()

                // 避障标签页更新（Tab3）
                if(view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 3)
                    tabAvoid.getAvoid()

            }
            "com.raltatix.services.android.lib.attribute.JRTK" -> {

                // JRTK标签页更新（Tab2）
                if(view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 2)
                    // A JRTK event goes to page 2 through the jrtk property, or to page 4 through
                    // getJrtk.
                    tabJrtk.jrtk

                // IOT标签页更新（Tab4）
                if(view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 4)
                    tabIOT.getJrtk()

            }

            "com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE" -> {
                when(view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem) {
                    0 -> {}
                }
            }
            "0x08" ->{
                // On a timeout the message is spoken every time, but parameters are re-read only
                // when the radar page (1) is showing.
                Timber.e("超时")
                BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.timeout), 3)
                if (view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 1)
                    tabRadar.getParameters()
            }
            "0x09" -> {
                Timber.e("写入成功")
                // The current tab is re-read before the success message is spoken and shown, so it
                // shows the values as written.
                requestParamsForCurrentTab()
                BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_write_success), 3)
                BaseApp.toastShort(R.string.params_write_success)
            }
            "0x10" ->{
                requestParamsForCurrentTab()
                BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_read_success), 3)
                BaseApp.toastShort(R.string.params_read_success)
            }
            "com.raltatix.services.android.lib.attribute.event.DOT_CHANNEL" -> {
                if (view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 5){
                    // Both dot events act only while page 5 is on screen. DOT_CHANNEL passes
                    // Global.dotVersion to setChannel.
                    dotTabFragment.setChannel(Global.dotVersion)
                }
            }
            "com.raltatix.services.android.lib.attribute.event.DOT_DATA" -> {
                if (view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 5){
                    dotTabFragment.getRTKStasus()
                }
            }
        }
    }

    override fun loadNoDaraSuccess(event: String) {

    }

    override fun loadSuccess(`object`: Any, type: Int) {
        // The type argument is not checked. A SmartBattery result is shown only when page 0 is
        // current, and is dropped otherwise.
        if (`object` is SmartBattery) {
            if (view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 0) {
                tabSmart.getSmartBattery(`object`)
            }
        }
    }

    override fun loadError(msg: String) {

    }


    fun showFragment(index: Int) {

    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_extral, container, false)
        // This registration pairs with the unregister in onDestroyView. The event handler calls
        // view!!, so events must stop arriving once the view is gone.
        EventBus.getDefault().register(this@ExtraDeviceFragment)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this@ExtraDeviceFragment)
    }


    override fun showToast(result: String) {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While the fragment is hidden it gets no events. The isRegistered check keeps a second
        // register from happening when it is shown again.
        if(hidden) EventBus.getDefault().unregister(this@ExtraDeviceFragment)
        else if (!EventBus.getDefault().isRegistered(this@ExtraDeviceFragment))
            EventBus.getDefault().register(this@ExtraDeviceFragment)

        // Only the battery tab is told about hidden changes, and only when it is the current page.
        if (view!!.findViewById<ViewPager>(R.id.mViewpager).currentItem == 0)
            tabSmart.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Titles come from the ExtraArray resource and are paired with fragments by position.
        val tabTitle = resources.getStringArray(R.array.ExtraArray).toList()
        val adapter = ParamsAdapter(childFragmentManager,tabTitle,fragments)

        this.taskPresenter = TaskPresenterImpl(this)

        // When a connection exists, the serial from the SMART_STATUS attribute is used. A blank
        // serial skips the presenter call, so loadSuccess gets no battery.
        if (drone.isConnected || dpApp.isMultiConnected) {
            val sbattery = ( drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS") as SmartStatus).sn
            if(StringUtil.isNotTrimBlank(sbattery)) taskPresenter!!.getSmartDetail(sbattery)
        }

        view.findViewById<ViewPager>(R.id.mViewpager).adapter = adapter
        // A limit of 5 keeps all six pages alive, because the farthest page from any other is five
        // away. The tab fields therefore stay attached.
        view.findViewById<ViewPager>(R.id.mViewpager).offscreenPageLimit = 5

        view.findViewById<TabLayout>(R.id.mTabLayout)
            .setupWithViewPager(view.findViewById(R.id.mViewpager))

        view.findViewById<ViewPager>(R.id.mViewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
            // Selecting page 0 asks for battery details again, pages 1 to 4 call readFromFc on
            // their tab, and page 5 starts no read.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    if (drone.isConnected || dpApp.isMultiConnected) {
                        val sbattery =
                            ( drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS") as SmartStatus).sn
                        if (StringUtil.isNotTrimBlank(sbattery))
                            taskPresenter!!.getSmartDetail(sbattery)
                    }
                }else if (position == 1) {
                    tabRadar.readFromFc()
                }else if (position == 2) {
                    tabJrtk.readFromFc()
                }else if (position == 3) {
                    tabAvoid.readFromFc()
                }else if (position == 4) {
                    tabIOT.readFromFc()
                }

                with(position) {
                    // The battery tab is told it is visible only on page 0, and hidden on any
                    // other page.
                    if (this == 0) {
                        tabSmart.onHiddenChanged(false)
                    }else {
                        tabSmart.onHiddenChanged(true)
                    }
                }
            }
        })
    }


}
