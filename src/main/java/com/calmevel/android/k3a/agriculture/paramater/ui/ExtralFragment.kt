/*
 * Hosts eight child tab fragments in one container and routes drone and bus events to whichever
 * tab is showing. Tab switches arrive as MessageEvent codes on the EventBus and go through
 * showFragment, which hides every added tab, adds or shows the chosen one, and records it in
 * currentIndex. String events are skipped while Global.isMain is set. Those events and presenter
 * results reach a tab only if currentIndex names it, so a hidden tab gets no updates. Bus
 * registration follows the view and its visibility: it starts in onCreateView and on becoming
 * visible, and ends on destroy and on hiding.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.AvoidTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.DotTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.ExtralBaseFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.IOTTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.JRTKTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.RadarTabFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.SeedTabFragment
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.http.modle.entity.SmartBattery
import com.calmevel.android.k3a.http.util.StringUtil
import com.calmevel.android.k3a.tts.BDSpeaker
import com.raltatix.services.android.lib.drone.property.SmartStatus

import io.reactivex.disposables.Disposable

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExtralFragment : BaseFragment(), ITaskView {

    /**
     * The tab instances are created once with this fragment and reused. showFragment adds each on
     * first use and afterwards only hides and shows it, so their state survives tab switches.
     */
    private val baseFragment = ExtralBaseFragment()
    private var batteryFragment = BatteryFragment()
    private var radarFragment = RadarTabFragment()
    private var jrtkFragment = JRTKTabFragment()
    private var avoidFragment = AvoidTabFragment()
    private var iotFragment = IOTTabFragment()
    private var dotFragment = DotTabFragment()
    private var seedFragment = SeedTabFragment()

    // 0 基础页 ,1 电池需求, 2.雷达, 3.rtk, 4.避障 ,5.IOT, 6.定位伴飞, 7.播撒
    private var currentIndex = 0

    /**
     * Set in onViewCreated. requestSmartDetail dereferences it with !!, so that method must not
     * run before onViewCreated.
     */
    private var taskPresenter: TaskPresenterImpl? = null

    /**
     * This callback and the next two are empty, so presenter messages and errors produce no UI
     * here.
     */
    override fun showToast(result: String) {
    }

    override fun loadError(msg: String) {
    }

    override fun loadNoDaraSuccess(event: String) {
    }

    /**
     * Passes presenter Rx subscriptions on to addSubscription, inherited from BaseFragment.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * Maps each tab-switch code to a tab index; for example "0x26" shows tab 3. Any other message
     * is ignored, and no code here selects tab 0. It runs on the main thread, which fragment
     * transactions need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: MessageEvent) {
        when (event.message) {
            "0x24" -> {
                showFragment(1)
            }
            "0x25" -> {
                showFragment(2)
            }
            "0x26" -> {
                showFragment(3)
            }
            "0x27" -> {
                showFragment(4)
            }
            "0x28" -> {
                showFragment(5)
            }
            "0x29" -> {
                showFragment(6)
            }
            "0x31" -> {
                showFragment(7)
            }
        }
    }

    /**
     * Handles status strings only when Global.isMain is false; otherwise every message is dropped.
     * Each branch checks currentIndex so only the visible tab reloads. For example, a RADAR
     * message refreshes the radar tab at index 2 and the avoidance tab at index 4, and does
     * nothing on any other tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        if (!Global.isMain) {
            when (msg) {
                // 设置超时
                "0x08" -> {
                    // The timeout is announced on any tab, but only the radar tab rereads its
                    // parameters.
                    BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.timeout), 3)
                    if (currentIndex == 2) {
                        radarFragment.getParameters()
                    }
                }
                // 写入成功
                "0x09" -> {
                    // Write success and read success both use refreshParameters, which reloads the
                    // visible tab before the voice and toast confirmation.
                    refreshParameters()
                    BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_write_success), 3)
                    BaseApp.toastShort(R.string.params_write_success)
                }
                // 读取成功
                "0x10" -> {
                    refreshParameters()
                    BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_read_success), 3)
                    BaseApp.toastShort(R.string.params_read_success)
                }
                "com.raltatix.services.android.lib.attribute.event.SEED_STATUS_UPDATE_ACK" -> {
                    if (currentIndex == 7) {
                        seedFragment.ackData()
                    }
                }
                "com.raltatix.services.android.lib.attribute.JRTK" -> {
                    // The same JRTK event feeds two tabs, the IOT tab at index 5 and the RTK tab
                    // at index 3, whichever is visible.
                    if (currentIndex == 5) {
                        iotFragment.getJrtk()
                    } else if (currentIndex == 3) {
                        // The value read here is discarded; any effect comes from the property
                        // getter. jrtkFragment.parameters in refreshParameters works the same way.
                        jrtkFragment.jrtk
                    }
                }
                // 电池详情
                "com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE" -> {
                    if (currentIndex == 1) {
                        // getSmartBattery is called with 0 on a status update and with 1 on
                        // heartbeat timeout. setParamsData follows only the update.
                        batteryFragment.getSmartBattery(0)
                        batteryFragment.setParamsData()
                    }
                }
                // 状态超时
                "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                    if (currentIndex == 1) {
                        batteryFragment.getSmartBattery(1)
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.DOT_CHANNEL" -> {
                    if (currentIndex == 6) {
                        // Passes the current Global.dotVersion, not data carried by the event.
                        dotFragment.setChannel(Global.dotVersion)
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.DOT_DATA" -> {
                    // Dot data events only refresh the locating tab at index 6.
                    if (currentIndex == 6) {
                        dotFragment.getRTKStasus()
                    }
                }
                "com.raltatix.services.android.lib.attribute.RADAR" -> {
                    if (currentIndex == 2) {
                        radarFragment.getRadar()
                    } else if (currentIndex == 4) {
                        avoidFragment.getAvoid()
                    }
                }
            }
        }
    }

    /**
     * Presenter results are matched by runtime type and type is ignored. A SmartBattery that
     * arrives after the user has left tab 1 is dropped.
     */
    override fun loadSuccess(data: Any?, type: Int) {
        if (data is SmartBattery) {
            if (currentIndex == 1) {
                batteryFragment.getSmartBattery(data)
            }
        }
    }

    /**
     * Pairs with the register in onCreateView; a recreated view registers again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_extral_container, container, false)
        // Shows the base tab before the view is returned. commit() only schedules the add, so it
        // runs once the inflated layout holding R.id.fl_extral is attached.
        showFragment(0)
        // Registering here rather than in onCreate ties bus delivery to the view's lifetime,
        // matching the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskPresenter = TaskPresenterImpl(this)
    }

    /**
     * On hiding, a non-base tab causes a "0x05" MessageEvent and the fragment leaves the bus. On
     * showing, a non-base tab causes "0x01" to be posted before re-registering, so this fragment
     * does not receive its own post. The isRegistered guard is needed because EventBus throws when
     * an object is registered twice.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (currentIndex != 0) {
                EventBus.getDefault().post(MessageEvent("0x05"))
            }
            EventBus.getDefault().unregister(this)
        } else {
            if (currentIndex != 0) {
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    /**
     * Reloads parameters of the visible tab only. Indices 0, 1 and 6 have no parameter reload and
     * do nothing here.
     */
    private fun refreshParameters() {
        when (currentIndex) {
            2 -> {
                radarFragment.getParameters()
            }
            3 -> {
                jrtkFragment.parameters
            }
            4 -> {
                avoidFragment.getParameters()
            }
            5 -> {
                iotFragment.getParameters()
            }
            7 -> {
                seedFragment.parameters
            }
        }
    }

    /**
     * Index -1 leaves currentIndex unchanged and only hides every tab, since no when branch
     * matches it.
     */
    fun showFragment(index: Int) {
        if (index != -1) {
            currentIndex = index
        }
        hideAllFragments()
        // commit() only schedules the hide transactions, and running them now makes isHidden
        // current. This lets reselecting the visible tab work: with radar shown, showFragment(2)
        // hides it, the flush marks it hidden, and the show branch below brings it back.
        childFragmentManager.executePendingTransactions()
        when (index) {
            0 -> {
                if (!baseFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, baseFragment).commit()
                } else if (baseFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(baseFragment).commit()
                }
            }

            1 -> {
                if (!batteryFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, batteryFragment).commit()
                } else if (batteryFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(batteryFragment).commit()
                    // The battery detail request runs only when an already added tab is shown
                    // again, not on its first add.
                    requestSmartDetail()
                }
            }

            2 -> {
                if (!radarFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, radarFragment).commit()
                } else if (radarFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(radarFragment).commit()
                }
                // Radar calls readFromFc on every selection, including its first add and a
                // reselect while it is shown. The jrtk, avoid and iot tabs call it only when shown
                // again.
                radarFragment.readFromFc()

            }

            3 -> {
                if (!jrtkFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, jrtkFragment).commit()
                } else if (jrtkFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(jrtkFragment).commit()
                    jrtkFragment.readFromFc()
                }
            }

            4 -> {
                if (!avoidFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, avoidFragment).commit()
                } else if (avoidFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(avoidFragment).commit()
                    avoidFragment.readFromFc()
                }
            }

            5 -> {
                if (!iotFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, iotFragment).commit()
                } else if (iotFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(iotFragment).commit()
                    iotFragment.readFromFc()
                }
            }

            6 -> {
                if (!dotFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, dotFragment).commit()
                } else if (dotFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(dotFragment).commit()
                }
            }

            7 -> {
                if (!seedFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_extral, seedFragment).commit()
                } else if (seedFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .show(seedFragment).commit()
                }
            }
        }
        childFragmentManager.beginTransaction().commitAllowingStateLoss()
    }


    /**
     * Issues one hide transaction for each added, visible tab. Tabs never added are skipped, so
     * the first calls hide little or nothing.
     */
    private fun hideAllFragments() {
        if (baseFragment.isAdded) {
            if (!baseFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(baseFragment).commit()
            }
        }
        if (batteryFragment.isAdded) {
            if (!batteryFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(batteryFragment).commit()
            }
        }
        if (radarFragment.isAdded) {
            if (!radarFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(radarFragment).commit()
            }
        }
        if (jrtkFragment.isAdded) {
            if (!jrtkFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(jrtkFragment).commit()
            }
        }
        if (avoidFragment.isAdded) {
            if (!avoidFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(avoidFragment).commit()
            }
        }
        if (iotFragment.isAdded) {
            if (!iotFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(iotFragment).commit()
            }

        }
        if (dotFragment.isAdded) {
            if (!dotFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(dotFragment).commit()
            }
        }
        if (seedFragment.isAdded) {
            if (!seedFragment.isHidden) {
                childFragmentManager.beginTransaction()
                    .hide(seedFragment).commit()
            }
        }
    }

    /**
     * Needs a connection through drone or through dpApp's multi-connection. The serial number
     * comes from the SMART_STATUS attribute, and a blank or whitespace-only value skips the
     * request. loadSuccess forwards any SmartBattery the presenter delivers to the battery tab.
     */
    private fun requestSmartDetail() {
        if (drone.isConnected || dpApp.isMultiConnected) {
            val smartStatus = drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS")
            val sn = smartStatus.sn
            if (StringUtil.isNotTrimBlank(sn)) {
                taskPresenter!!.getSmartDetail(sn)
            }
        }
    }
}
