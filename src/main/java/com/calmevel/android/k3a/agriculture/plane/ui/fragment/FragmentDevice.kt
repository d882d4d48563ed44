/*
 * Device management screen that wires seven cards and an account icon to onClick, which gates
 * navigation by login state and account group id. It also shows the no-fly unlock state on the
 * llPlaneRelease card. While the drone is connected, no-fly status is requested from a
 * CommonPresenterImpl on init, on return from NoFlyActivity and on being shown again. loadSuccess
 * turns the answer into a card title, and for status "0" it also writes a NOFLY_UNLOCK parameter.
 * String events from EventBus are handled only while Global.isMain is set; they are forwarded to
 * the top activity when it is a ToolActivity, or they redisplay the unlock time.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity
import com.calmevel.android.k3a.agriculture.plane.ui.activity.FcUpdateActivity
import com.calmevel.android.k3a.agriculture.plane.ui.activity.NoFlyActivity
import com.calmevel.android.k3a.agriculture.plane.ui.activity.PlaneAddActivity
import com.calmevel.android.k3a.agriculture.plane.ui.activity.PlaneListActivity
import com.calmevel.android.k3a.agriculture.plane.ui.activity.RadioActivity
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.AppManager
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.CommonPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.MsgData
import com.calmevel.android.k3a.http.modle.entity.NoFlyStatus
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.view.CardUserView
import com.calmevel.android.k3a.view.signal.BadgeView
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter

import io.reactivex.disposables.Disposable

import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class FragmentDevice : BaseFragment(), IUserView, View.OnClickListener {
    /**
     * Created in initView; it is attached to iv_account only when a MsgData count arrives in
     * loadSuccess.
     */
    private var badgeView: BadgeView? = null
    /**
     * Its callback returns true for every message, so messages posted by DownFileListener are
     * consumed here with no further action.
     */
    var mHandler =
        Handler { msg -> acceptMessage(msg) } //处理器。用于消息的发送和接收


    var curVersion = 0
    private var presenter: CommonPresenterImpl? = null
    /**
     * Reused buffer for ParamsUtil.writeP; it is cleared before each write, so it only ever holds
     * noFlyUnlockParam.
     */
    private val pendingParams: MutableList<Parameter> = ArrayList()
    /**
     * Single Parameter instance whose value is overwritten on each write from loadSuccess.
     */
    private val noFlyUnlockParam = Parameter("NOFLY_UNLOCK")
    /**
     * Shows the NOFLY_UNLOCK value as a time by reversing the encoding used in loadSuccess. The
     * stored value is rounded to a whole number, and its raw float bits, as a decimal int string,
     * go to AppUtils.getStrTime. For example, 1.0 gives "1", then 1.0f, then bits 1065353216, so
     * "1065353216" is passed on. It returns silently when the parameters or the entry are missing.
     */
    private fun showNoFlyUnlockTime() {
        val params = ParamsUtil.getParameters(drone) ?: return
        val unlock = params.getParameter("NOFLY_UNLOCK") ?: return
        // Locale.ROOT keeps ASCII digits, so the string parses back with toFloat.
        val s2 = String.format(Locale.ROOT, "%.0f", unlock.value)
        val x2 = java.lang.Float.floatToIntBits(s2.toFloat())
        val s3 = x2.toString()
        requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setWarnTitle(AppUtils.getStrTime(s3))
    }

    /**
     * Forwards a heartbeat to the top activity only if it is a ToolActivity; otherwise the event
     * is dropped.
     */
    private fun onConnected() {
        val activity = AppManager.getInstance().topActivity
        if (activity != null && activity is ToolActivity) {
            activity.onConnected()
        }
    }

    /**
     * Lets UpdateListener hand its Disposable to the inherited addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * 这里指定订阅者的线程为主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        // Events are ignored unless Global.isMain is true, which onHiddenChanged sets when this
        // fragment is shown. Unmatched strings fall through with no action.
        if (Global.isMain && msg != null) {
            when (msg) {
                "com.raltatix.services.android.lib.attribute.event.TASK_HEART" -> onConnected()
                "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> onConnected()
                "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED",
                "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                    val activity = AppManager.getInstance().topActivity
                    if (activity != null && activity is ToolActivity) {
                        activity.onDisConnected()
                    }
                }
                "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                    val activity = AppManager.getInstance().topActivity
                    if (activity != null && activity is ToolActivity) {
                        activity.refresh()
                    }
                }
                //写入飞控参数回调
                "0x08" -> {
                    Timber.e("超时")
                    val activity = AppManager.getInstance().topActivity
                    if (activity != null && activity is ToolActivity) {
                        activity.setContent(getString(R.string.timeout))
                    }
                }
                "0x09" -> {
                    Timber.e("写入成功")
                    // Both "0x09" and "0x10" refresh the card from the drone's current parameters,
                    // but only when a drone object is present.
                    if (drone != null) {
                        showNoFlyUnlockTime()
                    }
                }
                "0x10" -> {
                    if (drone != null) {
                        showNoFlyUnlockTime()
                    }
                }
                "0x14" -> {
                    // The speaker may be null; then only the toast and the ToolActivity text
                    // appear.
                    val play = BDSpeaker.getInstance()
                    play?.push(BaseApp.getResString(R.string.export_data_success), 3)
                    BaseApp.toastShort(R.string.export_data_success)
                    val activity = AppManager.getInstance().topActivity
                    if (activity != null && activity is ToolActivity) {
                        activity.setContent(getString(R.string.export_data_success))
                    }
                }
                "0x15" -> {
                    val play = BDSpeaker.getInstance()
                    play?.push(BaseApp.getResString(R.string.import_data_success), 3)
                    BaseApp.toastShort(R.string.import_data_success)
                    val activity = AppManager.getInstance().topActivity
                    if (activity != null && activity is ToolActivity) {
                        activity.setContent(getString(R.string.import_data_success))
                    }
                }
            }
        }
    }

    /**
     * Runs BaseFragment setup, creates the presenter, requests no-fly status when connected,
     * builds the badge and subscribes to EventBus. The registration is undone in onDestroyView.
     */
    override fun initView(view: View?) {
        super.initView(view)
        // The presenter must exist before any status or count request; onHiddenChanged
        // dereferences it with !!, so it relies on initView having run first.
        presenter = CommonPresenterImpl(this, context)
        // No-fly status is requested only when connected, using the firmware field of the drone
        // status attribute.
        if (drone.isConnected) {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            presenter!!.getNoFlyStatus(droneStatus.firemware)
        }
        badgeView = BadgeView(context)
        badgeView!!.setBadgeGravity(Gravity.RIGHT)
        badgeView!!.setBadgeMargin(0, 0, 2, 0)
        //采用EventBus接收提示信息
        EventBus.getDefault().register(this)
    }

    /**
     * IUserView callback: NoFlyStatus updates the llPlaneRelease title and MsgData sets the badge
     * count; other types are ignored.
     */
    override fun loadSuccess(data: Any) {
        if (data is NoFlyStatus) {
            val bean = data
            if (bean.noflystatus != null) {
                // A null noflystatus changes nothing. With code 1 the title is picked by status,
                // and any other code shows nofly_state_6. Status values other than "0", "1" and
                // "2" leave the title unchanged.
                if (bean.code == 1) {
                    when (bean.noflystatus) {
                        "0" -> {
                            requireView().findViewById<CardUserView>(R.id.llPlaneRelease)
                                .setWarnTitle(BaseApp.getResString(R.string.nofly_state_2))
                            if (drone.isConnected) {
                                pendingParams.clear()
                                // noflytime holds the decimal form of float bits, so "1065353216"
                                // becomes 1.0f and is written as NOFLY_UNLOCK = 1.0. A non-numeric
                                // noflytime throws NumberFormatException here.
                                val nofyStatus =
                                    Integer.valueOf(bean.noflytime)
                                val time =
                                    java.lang.Float.intBitsToFloat(nofyStatus)
                                noFlyUnlockParam.value = time.toDouble()
                                pendingParams.add(noFlyUnlockParam)
                                ParamsUtil.writeP(pendingParams, drone)
                            }
                        }
                        "1" -> requireView().findViewById<CardUserView>(R.id.llPlaneRelease)
                            .setWarnTitle(BaseApp.getResString(R.string.nofly_state_5))
                        "2" -> requireView().findViewById<CardUserView>(R.id.llPlaneRelease)
                            .setWarnTitle(BaseApp.getResString(R.string.nofly_state_4))
                    }
                } else {
                    requireView().findViewById<CardUserView>(R.id.llPlaneRelease)
                        .setWarnTitle(BaseApp.getResString(R.string.nofly_state_6))
                }
            }
        } else if (data is MsgData) {
            // The target is set again on each MsgData, using the current view's iv_account.
            badgeView?.setTargetView(requireView().findViewById<ImageView>(R.id.iv_account))
            badgeView?.setBadgeCount(data.totals)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2019 is the request code used when starting NoFlyActivity from the llPlaneRelease click.
        // Any result code triggers a refresh while connected.
        if (requestCode == 2019 && drone.isConnected) {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            presenter!!.getNoFlyStatus(droneStatus.firemware)
        }
    }

    /**
     * 事件监听
     */
    override fun onClick(view: View) {
        // No click does anything until isLogin is true.
        if (!isLogin) {
            return
        }
        // Account group id from the stored login info; it gates the list, add and release entries.
        val id = AppPrefs.getInstance().loginInfo.groupid
        when (view.id) {
            R.id.llParams -> startActivity(
                activity,
                ToolActivity::class.java
            )
            R.id.llRadio -> startActivity(
                activity,
                RadioActivity::class.java
            )
            R.id.llUpdate -> startActivity(
                activity,
                FcUpdateActivity::class.java
            )
            // Only group ids 1, 2 and 3 may open the plane list or add screens; other ids get
            // account_error.
            R.id.llPlaneList -> if (id == 1 || id == 2 || id == 3) {
                startActivity(activity, PlaneListActivity::class.java)
            } else {
                BaseApp.toastShort(R.string.account_error)
            }
            R.id.llPlaneAdd -> if (id == 1 || id == 2 || id == 3) {
                startActivity(activity, PlaneAddActivity::class.java)
            } else {
                BaseApp.toastShort(R.string.account_error)
            }
            // Release is refused for group ids 4 and 100; any other id also needs
            // requestPermission to return true.
            R.id.llPlaneRelease -> if (id == 4 || id == 100) {
                BaseApp.toastShort(R.string.account_error)
            } else {
                if (requestPermission()) {
                    startActivityForResult(Intent(activity, NoFlyActivity::class.java), 2019)
                }
            }
            R.id.llStation -> {
                // Builds the page URL from Global.serBackUp. For example, with userId 42 the extra
                // ends in "/ffh5/base?&userid=42".
                val userId = AppPrefs.getInstance().loginInfo.userId
                val intent = Intent(activity, UserPageActivity::class.java)
                intent.putExtra(
                    "url",
                    Global.serBackUp
                            + "/ffh5/base?&userid=" + userId
                )
                startActivity(intent)
            }
            R.id.iv_account -> {
                val account = Intent(activity, UserPageActivity::class.java)
                account.putExtra("url", Global.serBackUp + "/ffh5/notice")
                startActivity(account)
            }
        }
    }

    /**
     * Unregistering here pairs with the registration in initView, so event() stops receiving once
     * the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        //解注册
        EventBus.getDefault().unregister(this)
    }

    /**
     * When shown again, it sets Global.isMain so event() handles strings, then refreshes no-fly
     * status and message count if connected.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Global.isMain = true
            if (drone.isConnected) {
                val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                presenter!!.getNoFlyStatus(droneStatus.firemware)
                presenter?.queryMsgCount()
            }
        }
    }

    /**
     * The message count is refreshed on every resume, connected or not; the ?. call skips it while
     * the presenter is still null.
     */
    override fun onResume() {
        super.onResume()
        presenter?.queryMsgCount()
    }

    /**
     * Routes seven cards and the account icon to onClick, which dispatches on view id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CardUserView>(R.id.llPlaneList).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llPlaneAdd).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llParams).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_account).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llUpdate).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llStation).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llRadio).setOnClickListener(this)
    }

    /**
     * Toast requests from the presenter are ignored on this screen.
     */
    override fun showToast(result: String) {}

    // 消息一律视为已处理
    @Suppress("UNUSED_PARAMETER")
    private fun acceptMessage(msg: Message): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_manger
    }

    companion object
}
