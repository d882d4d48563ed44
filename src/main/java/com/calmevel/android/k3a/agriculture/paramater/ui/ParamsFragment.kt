/*
 * Shows the drone parameter pages in a tabbed ViewPager and routes EventBus string events to
 * whichever page is on screen. The page list and the companion titles are both built from
 * BaseApp.instance.mainType, and ParamsAdapter pairs them by position. Page index is the shared
 * key: 0 is sensor, 1 is battery, 2 is spray and 3 is params. Selecting a page makes it read from
 * the flight controller. Events then refresh or announce results for the visible page. EventBus
 * registration follows the view's lifecycle and its hidden state.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.adapter.ParamsAdapter
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.BatteryTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.ParamsTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.SensorTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.SprayTabFragment
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.tts.BDSpeaker
import com.raltatix.services.android.lib.drone.property.DroneStatus

import kotlinx.android.synthetic.main.fragment_params_settings.*

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ParamsFragment : BaseFragment() {

    private var tabSensor = SensorTabFragment()
    private var tabBat = BatteryTabFragment()
    private var tabSpray = SprayTabFragment()
    private var tabParams = ParamsTabFragment()

    /**
     * Order must match titles and the index branches below. When mainType is "right" there are
     * only three pages, so index 3 never occurs and the params tab is never added.
     */
    private val tabs = arrayListOf<Fragment>().apply {
        if (BaseApp.instance.mainType != "right"){
            add(tabSensor)
            add(tabBat)
            add(tabSpray)
            add(tabParams)

        }else{
            add(tabSensor)
            add(tabBat)
            add(tabSpray)
        }
    }
    /**
     * Picks the tab whose parameters to fetch from the current page index. The sensor page (0) and
     * any other index fall into the empty branch and do nothing.
     */
    private fun fetchCurrentTabParams() {
        when((mViewpager as ViewPager).currentItem) {
            1 -> tabBat.parameters
            2 -> tabSpray.parameters
            3 -> tabParams.getParameters()
            else -> {}
        }
    }
    /**
     * Delivered on the main thread because handlers touch tab views. Nothing is done when
     * Global.isMain is true or msg is null. Each branch acts only if its page is the current item,
     * so hidden pages are not updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        if (!Global.isMain && msg!=null) {
            when (msg) {
                "com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED" -> {
                    if ((mViewpager as ViewPager).currentItem == 0) {
                        tabSensor.updateText()
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.MULTI_CALIBRATION_IMU" -> {
                    if ((mViewpager as ViewPager).currentItem == 0) {
                        tabSensor.updateMessage()
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_RESTORED" -> {
                    if ((mViewpager as ViewPager).currentItem == 1) {
                        tabBat.readFromFc()
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                    val tabIndex = (mViewpager as ViewPager).currentItem
                    if (tabIndex == 1) {
                        tabBat.showBatt()
                    } else if (tabIndex == 2) {
                        // The status attribute is fetched only when the spray page is showing, and
                        // the result is handed straight to that tab.
                        val status = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                        tabSpray.deliverStatus(status)
                    }
                }
                "0x10" -> {
                    fetchCurrentTabParams()
                    // For "0x10", the read-success text goes to the app's ttsServer when
                    // Global.isLocalTts is set and to BDSpeaker otherwise. A toast follows in both
                    // cases.
                    if (Global.isLocalTts) {
                        BaseApp.instance.ttsServer.speak(BaseApp.getResString(R.string.params_read_success))
                    } else {
                        BDSpeaker.getInstance()
                                ?.push(BaseApp.getResString(R.string.params_read_success), 3)
                    }
                    BaseApp.toastShort(R.string.params_read_success)
                }
                "0x09" -> {
                    // Unlike "0x10", this branch always uses BDSpeaker, whatever Global.isLocalTts
                    // says.
                    fetchCurrentTabParams()
                    //				并播放参数设置成功的语音
                    BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_write_success), 3)
                    BaseApp.toastShort(R.string.params_write_success)
                }
                "0x08" -> BDSpeaker.getInstance()
                        ?.push(BaseApp.getResString(R.string.timeout), 3)
                else -> {
                }
            }
        }
    }

    fun getTabBat(): BatteryTabFragment {
        return tabBat
    }

    fun getTabParams(): ParamsTabFragment {
        return tabParams
    }

    fun getTabSensor(): SensorTabFragment {
        return tabSensor
    }

    fun getTabSpray(): SprayTabFragment {
        return tabSpray
    }

    /**
     * Setters replace the fields that event routing and the page listener call into.
     */
    fun setTabBat(tabBat: BatteryTabFragment) {
        this.tabBat = tabBat
    }

    fun setTabParams(tabParams: ParamsTabFragment) {
        this.tabParams = tabParams
    }

    fun setTabSensor(tabSensor: SensorTabFragment) {
        this.tabSensor = tabSensor
    }

    fun setTabSpray(tabSpray: SprayTabFragment) {
        this.tabSpray = tabSpray
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Only inflation happens here. The pager and tabs are wired in onViewCreated, once the
        // synthetic mViewpager can resolve.
        val view = inflater.inflate(R.layout.fragment_params_settings, container, false)
        // Registering with the view and unregistering in onDestroyView keeps events from reaching
        // handlers that dereference mViewpager after the view is gone.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // The index is captured before the state change. The sensor tab's receiver is toggled only
        // when the sensor page is current, so with another page showing it is left as it was.
        val index = (mViewpager as ViewPager).currentItem
        super.onHiddenChanged(hidden)
        if (hidden) {
            EventBus.getDefault().unregister(this)
            if (index == 0) {
                tabSensor.unRegisterReceiver()
            }
        } else {
            EventBus.getDefault().register(this)
            if (index == 0) {
                tabSensor.registerReceiver()
            }
        }
    }
    /**
     * Built once, on first access to the companion, so mainType must already be set by then. It
     * must list the same pages in the same order as tabs.
     */
    companion object{
        var titles: List<String> = arrayListOf<String>().apply {
        if (BaseApp.instance.mainType != "right") {
            add(BaseApp.getResString(R.string.sensor))
            add(BaseApp.getResString(R.string.battery_set))
            add(BaseApp.getResString(R.string.spray_set))
            add(BaseApp.getResString(R.string.params_set))
        }else{
            add(BaseApp.getResString(R.string.sensor))
            add(BaseApp.getResString(R.string.battery_set))
            add(BaseApp.getResString(R.string.spray_set))
        }}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val paramsAdapter = ParamsAdapter(childFragmentManager, titles, tabs)
        mViewpager.adapter = paramsAdapter
        // With at most four pages, a limit of 3 keeps every created page attached. The tab
        // instances therefore keep their views while events are routed to them.
        mViewpager.offscreenPageLimit = 3
        mTabLayout.setupWithViewPager(mViewpager)
        mViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Entering the battery page re-initialises its views before reading. Spray and params
            // pages only read. Page 0 triggers nothing here.
            override fun onPageSelected(index: Int) {
                when(index){
                    1 -> {
                        tabBat.initViews()
                        tabBat.readFromFc()
                    }
                    2 -> {
                        tabSpray.readFromFc()
                    }
                    3 -> {
                        tabParams.readFromFc()
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }
}
