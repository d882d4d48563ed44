/*
 * Hosts eleven parameter pages as child fragments in one container and switches between them by
 * index, keeping each page alive and only hiding the others. showFragment first hides every
 * visible page through hideAllFragments, then adds or re-shows the requested page and, for most
 * pages, calls its readFromFc; currentIndex records the choice. Two EventBus subscribers drive it:
 * MessageEvent strings select a page, and plain String events report read or write results or live
 * data, which go to the currently selected page. Registration follows the view and the hidden
 * state, so events are not handled while this fragment is hidden.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.AdvanceCommonFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.FrameSetFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.GateSetFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.InstallSetFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.MotorFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.ParamsSetFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.RtkSetFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.VBaseParamsFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.VCommonSettingFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.VControlParamsFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.VSensitiveParamsFragment
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.utils.ParamsUtil

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdvanceFragment : BaseFragment() {

    /**
     * Each page is created once with this fragment and reused on every switch, so its state
     * survives tab changes. The declaration order matches indices 0 to 10 used by showFragment and
     * readCurrentParameters.
     */
    private val commonFragment = AdvanceCommonFragment()
    private val baseParamsFragment = VBaseParamsFragment()
    private val controlParamsFragment = VControlParamsFragment()
    private val sensitiveParamsFragment = VSensitiveParamsFragment()
    private val commonSettingFragment = VCommonSettingFragment()

    private val installSetFragment = InstallSetFragment()

    private val motorFragment = MotorFragment()

    private val gateSetFragment = GateSetFragment()

    private val rtkSetFragment = RtkSetFragment()
    private val frameSetFragment = FrameSetFragment()

    private val paramsSetFragment = ParamsSetFragment()

    /**
     * Index of the page last passed to showFragment, 0 to 10; -1 leaves it unchanged. It decides
     * which page readCurrentParameters refreshes and whether RC input reaches the gate page.
     */
    private var currentIndex = 0

    /**
     * Refreshes only the page at currentIndex. For most pages it calls the parameter getter
     * (Kotlin property syntax calls the Java getter), and the returned value is not kept, so only
     * the call itself matters; page 0 gets observseChildAction instead. An index outside 0 to 10
     * does nothing.
     */
    private fun readCurrentParameters() {
        when (currentIndex) {
            0 -> {
                commonFragment.observseChildAction()
            }
            1 -> {
                baseParamsFragment.parameters
            }
            2 -> {
                controlParamsFragment.getParameters()
            }
            3 -> {
                sensitiveParamsFragment.parameters
            }
            4 -> {
                commonSettingFragment.parameters
            }
            5 -> {
                installSetFragment.getParameters()
            }
            6 -> {
                motorFragment.getParameters()
            }
            7 -> {
                gateSetFragment.parameters
            }
            8 -> {
                rtkSetFragment.getParameters()
            }
            9 -> {
                frameSetFragment.getParameters()
            }
            10 -> {
                paramsSetFragment.parameters
            }
        }
    }

    /**
     * Maps a page-selection message to a page index. For example "0x20" opens page 8 and "0x02"
     * opens page 1. No message here selects page 0, and any other string, including the "0x01" and
     * "0x05" this fragment posts itself, falls through with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        val type = messageEvent.getMessage()
        if (type != null) {
            when (type) {
                "0x20" -> {
                    showFragment(8)
                }
                "0x02" -> {
                    showFragment(1)
                }
                "0x03" -> {
                    showFragment(2)
                }
                "0x04" -> {
                    showFragment(3)
                }
                "0x06" -> {
                    showFragment(4)
                }
                "0x17" -> {
                    showFragment(5)
                }
                "0x18" -> {
                    showFragment(6)
                }
                "0x19" -> {
                    showFragment(7)
                }
                "0x21" -> {
                    showFragment(9)
                }
                "0x23" -> {
                    showFragment(10)
                }
            }
        }
    }

    /**
     * 飞控改变订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        // Results are ignored while Global.isMain is set. Otherwise read success ("0x10") and
        // write success ("0x09") both refresh the current page before they are announced, and
        // timeout ("0x08") is only spoken.
        if (!Global.isMain) {
            if (msg != null) {
                when (msg) {
                    "0x10" -> {
                        // 读取参数成功
                        readCurrentParameters()
                        // Speech is skipped when BDSpeaker has no instance, but the toast below
                        // still shows.
                        BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_read_success), 3)
                        BaseApp.toastShort(R.string.params_read_success)
                    }
                    "0x09" -> {
                        // 写入参数成功
                        readCurrentParameters()
                        BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.params_write_success), 3)
                        BaseApp.toastShort(R.string.params_write_success)
                    }
                    "0x08" -> {
                        // 超时
                        BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.timeout), 3)
                    }
                    "com.raltatix.services.android.lib.attribute.event.DEBUG_DATA_UPDATE" -> {
                        // Debug and vibration updates always refresh page 0's data, whichever page
                        // is currently selected.
                        commonFragment.paramsData
                    }
                    "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_VIBRATION" -> {
                        commonFragment.paramsData
                    }
                    "com.raltatix.services.android.lib.attribute.event.RC_IN" -> {
                        // RC input is forwarded only while the gate page (index 7) is selected;
                        // otherwise it is dropped.
                        if (currentIndex == 7) {
                            gateSetFragment.getParamsRc
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_advance, container, false)
        // Page 0 is the default selection. Registering here pairs with the unregister in
        // onDestroyView; greenrobot EventBus throws if the same subscriber registers twice.
        showFragment(0)
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This can also run after onHiddenChanged has already unregistered; EventBus then only
        // logs that the subscriber was not registered.
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, it posts MessageEvent "0x05" and then unregisters; when shown again, it
        // posts "0x01" and re-registers. Both posts are skipped while page 0 is selected. The
        // fragment is still registered when "0x05" is posted, but its Event has no case for it.
        if (hidden) {
            if (currentIndex != 0){
                EventBus.getDefault().post(MessageEvent("0x05"))
            }
            EventBus.getDefault().unregister(this)
        } else {
            if (currentIndex != 0){
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            // The guard is needed because register throws for a subscriber that is already
            // registered.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        }
    }

    /**
     * Any index except -1 updates currentIndex. An index with no branch, such as -1, still hides
     * every page, so showFragment(-1) clears the container without changing the selection.
     * Reselecting the visible page, for example showFragment(3) while page 3 is shown, first hides
     * it, then shows it again and calls readFromFc once more.
     */
    fun showFragment(index: Int) {
        if (index != -1) currentIndex = index
        hideAllFragments()
        when (index) {
            0 -> {
                // The add branch runs only the first time a page is selected; later selections
                // find it added and hidden and take the show branch.
                if (!commonFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, commonFragment)
                            .commit()
                } else {
                    if (commonFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(commonFragment)
                                .commit()
                    }
                }
            }
            1 -> {
                if (!baseParamsFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, baseParamsFragment)
                            .commit()
                } else {
                    if (baseParamsFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(baseParamsFragment)
                                .commit()
                    }
                }
                // Pages 1 and 2 call readFromFc on every selection, including the first one, right
                // after the add transaction is committed.
                baseParamsFragment.readFromFc()
            }
            2 -> {
                if (!controlParamsFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, controlParamsFragment)
                            .commit()
                } else {
                    if (controlParamsFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(controlParamsFragment)
                                .commit()
                    }
                }
                controlParamsFragment.readFromFc()
            }
            3 -> {
                if (!sensitiveParamsFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, sensitiveParamsFragment)
                            .commit()
                } else {
                    if (sensitiveParamsFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(sensitiveParamsFragment)
                                .commit()
                        // Pages 3 to 10 call readFromFc only when they are re-shown from hidden;
                        // their first add does not trigger it here.
                        sensitiveParamsFragment.readFromFc()
                    }
                }
            }
            4 -> {
                if (!commonSettingFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, commonSettingFragment)
                            .commit()
                } else {
                    if (commonSettingFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(commonSettingFragment)
                                .commit()
                        commonSettingFragment.readFromFc()
                    }
                }
            }

            5 -> {
                if (!installSetFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, installSetFragment)
                            .commit()
                } else {
                    if (installSetFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(installSetFragment)
                                .commit()
                        installSetFragment.readFromFc()
                    }
                }
            }

            6 -> {
                if (!motorFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, motorFragment)
                            .commit()
                } else {
                    if (motorFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(motorFragment)
                                .commit()
                        motorFragment.readFromFc()
                    }
                }
            }

            7 -> {
                if (!gateSetFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, gateSetFragment)
                            .commit()
                } else {
                    if (gateSetFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(gateSetFragment)
                                .commit()
                        gateSetFragment.readFromFc()
                    }
                }
                // This runs after the gate page is shown and follows the updateStream(3) that
                // hideAllFragments sent at the start of this switch. Leaving page 7 sends only the
                // 3.
                ParamsUtil.updateStream(0)
            }

            8 -> {
                if (!rtkSetFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, rtkSetFragment)
                            .commit()
                } else {
                    if (rtkSetFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(rtkSetFragment)
                                .commit()
                        rtkSetFragment.readFromFc()
                    }
                }
            }
            9 -> {
                if (!frameSetFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, frameSetFragment)
                            .commit()
                } else {
                    if (frameSetFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(frameSetFragment)
                                .commit()
                        frameSetFragment.readFromFc()
                    }
                }
            }
            10 -> {
                if (!paramsSetFragment.isAdded) {
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.framelayout_advance, paramsSetFragment)
                            .commit()
                } else {
                    if (paramsSetFragment.isHidden) {
                        childFragmentManager
                                .beginTransaction()
                                .show(paramsSetFragment)
                                .commit()
                        paramsSetFragment.readFromFc()
                    }
                }
            }
        }

        childFragmentManager.beginTransaction().commitAllowingStateLoss()
    }

    private fun hideAllFragments() {
        // Every switch, including one to the same page, starts with updateStream(3).
        ParamsUtil.updateStream(3)
        // Each visible page is hidden in its own transaction, and commit only schedules it.
        if (commonFragment.isAdded && !commonFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(commonFragment).commit()
        }
        if (baseParamsFragment.isAdded && !baseParamsFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(baseParamsFragment).commit()
        }
        if (controlParamsFragment.isAdded && !controlParamsFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(controlParamsFragment).commit()
        }
        if (sensitiveParamsFragment.isAdded && !sensitiveParamsFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(sensitiveParamsFragment).commit()
        }
        if (commonSettingFragment.isAdded && !commonSettingFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(commonSettingFragment).commit()
        }

        if (installSetFragment.isAdded && !installSetFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(installSetFragment).commit()
        }

        if (motorFragment.isAdded && !motorFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(motorFragment).commit()
        }

        if (gateSetFragment.isAdded && !gateSetFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(gateSetFragment).commit()
        }

        if (rtkSetFragment.isAdded && !rtkSetFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(rtkSetFragment).commit()
        }

        if (frameSetFragment.isAdded && !frameSetFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(frameSetFragment).commit()
        }

        if (paramsSetFragment.isAdded && !paramsSetFragment.isHidden) {
            childFragmentManager.beginTransaction().hide(paramsSetFragment).commit()
        }
        // This executes the queued hides now, so the isHidden checks in showFragment already see
        // those pages as hidden.
        childFragmentManager.executePendingTransactions()
    }

}
