/*
 * Hosts the advanced-settings pages in a ViewPager with matching TabLayout tabs. The page list and
 * the title list are built under the same DataUtils.contains014() check, so the debug page and its
 * title are added together. Selecting a page asks the connected drone for a data stream rate: 3
 * for pages 0–4 and 4 for page 5. Pages 2–4 also call their readFromFc. Parent code calls
 * observseChildAction or reads paramsData to make the current page fetch its parameters, and both
 * need the view to exist.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.adapter.ParamsAdapter
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.DataUtils
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.model.AbstractCommandListener

/**
 *   高级设置的导航页面
 */
class AdvanceCommonFragment : Fragment() {

    //参数页面
    var advanceParamsFragment = AdvanceParamsFragment()

    //基础设置
    var baseSetFragment = AdvanceBaseFragment()

    //杂项
    var otherTabFragment = OtherTabFragment()

    //调试数据
    var debugDataFragment = DebugDataFragment()

    // 农机的数据
    var sprayAdvanceFragment = SprayAdvanceFragment()

    // 雷达
    var radarAdvanceFragment = RadarAdvanceFragment()

    /**
     * This order fixes each page's index, which onPageSelected, observseChildAction and paramsData
     * switch on, and R.array.AdvanceTitles must follow it. The debug page goes last, giving six
     * pages when contains014() is true and five otherwise.
     */
    private val pageFragments = object : ArrayList<Fragment>(5) {
        init {
            add(baseSetFragment)
            add(advanceParamsFragment)
            add(otherTabFragment)
            add(sprayAdvanceFragment)
            add(radarAdvanceFragment)

            if (DataUtils.contains014()) {
                add(debugDataFragment)
            }
        }
    }

    /**
     * Sends rate 3 only while the drone is connected or multi-connection is active. The callbacks
     * are empty, so success, error and timeout are all ignored and nothing is retried.
     */
    private fun updateStream() {
        val app = BaseApp.getInstance()
        val drone = app.drone

        if (drone.isConnected || app.isMultiConnected) {
            VehicleApi.getApi(drone)
                    .updateVehicleDataStreamRate(
                            3,
                            object : AbstractCommandListener() {

                                override fun onSuccess() {
                                }

                                override fun onError(executionError: Int) {
                                }

                                override fun onTimeout() {
                                }
                            })
        }
    }
    /**
     * Same as updateStream but with rate 4, reached only from the debug page at index 5.
     */
    private fun updateStream4() {
        val app = BaseApp.getInstance()
        val drone = app.drone

        if (drone.isConnected || app.isMultiConnected) {
            VehicleApi.getApi(drone)
                    .updateVehicleDataStreamRate(
                            4,
                            object : AbstractCommandListener() {

                                override fun onSuccess() {
                                }

                                override fun onError(executionError: Int) {
                                }

                                override fun onTimeout() {
                                }
                            })
        }
    }
    /**
     * 从调试数据界面
     */
    val paramsData: Unit
        get() {
            // Reading this property fetches parameters as a side effect, and only while page 5 is
            // showing. view!! throws if it is read before onViewCreated or after the view is
            // destroyed.
            if (view!!.findViewById<ViewPager>(R.id.mViewpager)!!.currentItem == 5) {
                debugDataFragment.getParameters()
            }
        }

    /**
     *  监听子界面事件
     */
    fun observseChildAction() {
        // Only indexes 2, 3 and 4 fetch parameters. The base, params and debug pages do nothing
        // here.
        when (view!!.findViewById<ViewPager>(R.id.mViewpager)!!.currentItem) {
            2 -> otherTabFragment.parameters
            3 -> sprayAdvanceFragment.getParameters()
            4 -> radarAdvanceFragment.parameters
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_advance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The titles are copied into a mutable list so the debug title can be appended under the
        // same check, which keeps the tab count equal to the page count.
        val advanceArray = resources.getStringArray(R.array.AdvanceTitles).asList().toMutableList()

        if (DataUtils.contains014()) {
            advanceArray.add(BaseApp.getResString(R.string.debug))
        }
        //加载
        val paramsAdapter = ParamsAdapter(childFragmentManager, advanceArray, pageFragments)
        this.view!!.findViewById<ViewPager>(R.id.mViewpager)!!.adapter = paramsAdapter
        this.view!!.findViewById<ViewPager>(R.id.mViewpager)!!.offscreenPageLimit = 3
        this.view!!.findViewById<TabLayout>(R.id.mTabLayout)!!.setupWithViewPager(this.view!!.findViewById<ViewPager>(R.id.mViewpager))

        this.view!!.findViewById<ViewPager>(R.id.mViewpager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Every page refreshes the stream rate when selected, and pages 2–4 re-read their
            // values each time they are shown.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> updateStream()
                    1 -> updateStream()
                    2 -> {
                        updateStream()
                        otherTabFragment.readFromFc()
                    }
                    3 -> {
                        updateStream()
                        sprayAdvanceFragment.readFromFc()
                    }
                    4 -> {
                        updateStream()
                        radarAdvanceFragment.readFromFc()
                    }
                    5->updateStream4()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


    }

}
