/*
 * Shows the drone link state on the home screen, opens the connect, repair and work screens, and
 * checks firmware versions and P3 operator authorization. Drone events arrive over EventBus as
 * plain strings in onEvent, which updates the status views and starts the other flows. A normal
 * heartbeat asks for the FWVERSION and AVOID_ENABLE parameters. The "0x10" event then stores them
 * and may ask the presenter for version data, which loadSuccess checks before it shows
 * showVersionDialog. For P3 firmware on link type 9, a grounded user who is not in the saved P3
 * list gets a dialog. Confirming drops the data stream rate to 0 and waits for three changes on
 * one RC channel, or fails after ten seconds.
 */
package com.calmevel.android.k3a.agriculture.main.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.FlightActivity
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.SimpleActivity
import com.calmevel.android.k3a.WorkActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.CommonPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.FcVersion
import com.calmevel.android.k3a.http.util.JsonUtil
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.model.AbstractCommandListener

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_connect.*
import kotlinx.android.synthetic.main.fragment_connect.view.*

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.drone.variables.RC
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Also acts as the presenter's view, so version results come back through loadSuccess.
 */
class FragmentConnect : BaseFragment(), IUserView, View.OnClickListener {
    private var presenter: CommonPresenterImpl? = null

    private var p3Dialog: AlertDialog.Builder? = null
    private var p3AlertDialog: AlertDialog? = null
    /**
     * True from P3 confirmation until success or disconnect; while set, RC channel changes are
     * counted and the work screens won't open.
     */
    private var waitingP3Auth = false
    /**
     * Number of RC channel changes seen while waiting for P3 authorization; three or more means
     * success.
     */
    private var modeCount = 0
    /**
     * Last server version entry whose app version matched this app; showVersionDialog reads it and
     * clears it when OK is pressed.
     */
    private var versionBean: FcVersion.DataBean? = null

    private var mainType: String? = null
    /**
     * RC channel value from the previous status update; 0 means no sample yet, so the first sample
     * never counts as a change.
     */
    private var lastFk = 0
    /**
     * Set again on every disconnect, so the next normal heartbeat requests the firmware parameters
     * again; cleared only once FWVERSION has been read.
     */
    private var needReadParams = true

    /**
     * Flight controller version taken from the FWVERSION parameter, used both for the range check
     * and for the dialog text.
     */
    private var fcVersion = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_connect, container, false)

        // The presenter is created along with the view; the "0x10" handler dereferences it with
        // !!, so it must exist before parameter events arrive.
        presenter = CommonPresenterImpl(this, activity)

        return view
    }

    private fun onP3Confirm(userName: String, p3: String, dialogInterface: DialogInterface, i: Int) {
        // The flag makes later status updates count channel changes; rate 0 is sent so that its
        // success starts the ten-second failure timer.
        waitingP3Auth = true
        setDataStreamRate(userName, p3, 0)
    }

    private fun onP3Cancel(userName: String, p3: String, dialogInterface: DialogInterface, i: Int) {
        // Cancel reports failure and disconnects right away, and still sends rate 0 like confirm
        // does.
        onAuthFail()
        setDataStreamRate(userName, p3, 0)
    }

    /**
     * Spoken prompt, disconnect, then dialog teardown; also run by the timed runnable when
     * authorization takes too long.
     */
    private fun onAuthFail() {
        BDSpeaker.getInstance()?.push(getString(R.string.p3_auth_fail), 3)
        dpApp.disconnectFromDrone()
        dismissP3Dialog()
    }

    /**
     * Posted on the app handler ten seconds after rate 0 succeeds; removed on auth success and in
     * showDisconnected.
     */
    val runnable: Runnable = Runnable { onAuthFail() }

    private fun onAuthSuccess(p3: String, userName: String) {
        // The stored P3 value is a JSON string list; the user name is appended to it, or a new
        // one-item list is saved if nothing is stored yet. If parsing gives null, nothing is
        // saved.
        if (StringUtil.isNotTrimBlank(p3)) {
            @Suppress("UNCHECKED_CAST")
            val list = JsonUtil.json2Any(p3, object : TypeToken<List<String?>?>() {}.type) as MutableList<String>?
            if (list != null) {
                list.add(userName)
                val s2 = JsonUtil.toJson(list)
                BaseApp.getPrefs().savP3(s2)
            }
        } else {
            val tempList = ArrayList<String>()
            tempList.add(userName)
            val s2 = JsonUtil.toJson(tempList)
            BaseApp.getPrefs().savP3(s2)
        }
        BDSpeaker.getInstance()?.push(getString(R.string.p3_auth_success), 3)
        // Rate 1 puts the data stream back after it was set to 0 during authorization; the counter
        // reset prepares for a later round.
        setDataStreamRate(userName, p3, 1)
        modeCount = 0
    }

    /**
     * Sends the rate and on error or timeout sends the same request again, with no limit on
     * attempts. Only a successful rate 0 posts the ten-second failure runnable.
     */
    internal fun setDataStreamRate(userName: String, p3: String, rate: Int) {
        VehicleApi.getApi(drone)
                .updateVehicleDataStreamRate(rate,
                        object : AbstractCommandListener() {
                            override fun onError(executionError: Int) {
                                // 失败后再发一条
                                setDataStreamRate(userName, p3, rate)
                            }

                            override fun onTimeout() {
                                setDataStreamRate(userName, p3, rate)
                            }

                            override fun onSuccess() {
                                if (rate == 0)
                                    dpApp.handler.postDelayed(runnable, 10000)
                            }

                        })
    }

    private fun openRepairPage() {
        val intent = Intent(activity, UserPageActivity::class.java)
        // Repair upload page under the backup server base address, opened in the in-app page
        // activity.
        intent.putExtra("url", Global.serBackUp + "/ffh5/repair/upload")
        startActivity(intent)
    }


    private fun dismissP3Dialog() {
        // Both references are cleared together; the status handler builds a new P3 dialog only
        // while the builder is null, so this lets the prompt appear again.
        if (p3Dialog != null) {
            p3AlertDialog?.dismiss()
            p3AlertDialog = null
            p3Dialog = null
        }
    }

    override fun onResume() {
        super.onResume()
        // onStart may already have registered; the check avoids a second registration after
        // onPause unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The link dot is refreshed from the global device flag, because connection events sent
        // while paused were not received.
        initLinkDot()
        loadMainType()
    }

    private fun initLinkDot() {
        if (Global.isExtralDeviceOn)
            showConnected()
        else
            showDisconnected()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        // Events stop here, so status and parameter events are handled only while the fragment is
        // visible and resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Each start asks the app to request the serial number.
        BaseApp.getInstance().requestSn()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = AppPrefs.getInstance().factory
        // With a factory set, home logo and background load from that factory's folder on the
        // server, such as ".../static/departs/<factory>/home_logo.png".
        if (factory != null) {

            val serBackUp = Global.serBackUp
            view.findViewById<SimpleDraweeView>(R.id.mIvHomeLogo)
                    .setImageURI("$serBackUp/static/departs/$factory/home_logo.png")
            view.findViewById<SimpleDraweeView>(R.id.mIvHomeBg)
                    .setImageURI("$serBackUp/static/departs/$factory/home_bg.png")
        }

        setListener()
        loadMainType()
    }

    private fun loadMainType(){
        // Layout choice ("top", "left" or "right") that picks which activity the work buttons
        // open; reloaded on resume in case it changed.
        mainType = BaseApp.getInstance().mainType
    }


    private fun setListener() {
        tvBlock.setOnClickListener(this)
        btnConnect.setOnClickListener(this)
        tvTask.setOnClickListener(this)
        tvRepair.setOnClickListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventType: String?) {
        // Event names are compared as full strings; any other string is ignored.
        if (eventType == null) return
        when (eventType) {
            "com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED",
            "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED" -> {
                showConnected()
            }
            "com.raltatix.services.android.lib.attribute.event.DOT_DISCONNECTED",
            "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT",
            "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED" -> {
                showDisconnected()
                // Losing the link makes the next normal heartbeat read the firmware parameters
                // again.
                needReadParams = true
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING" -> {
                // Connecting looks like disconnected but with its own text, and it keeps any P3
                // authorization state.
                requireView().ivConnect.visibility = View.VISIBLE
                requireView().tvCircle.setImageLevel(0)
                requireView().tvState.text = BaseApp.getResString(R.string.state_connecting)
                requireView().tvState.setTextColor(ContextCompat.getColor(activity!!, R.color.gray_bottom))
            }
            "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                showConnected()
                val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                val ver = droneStatus.getFiremware()

                if (StringUtil.isNotTrimBlank(ver))
                    AppPrefs.getInstance().saveFirmWare(ver)
                // With the multi flag set, the firmware type comes from the shared API data
                // instead of the drone status.
                val firmwareVersion =  if (Global.isMulti) aPiData.firmType else droneStatus.firmwareVersion
                AppPrefs.getInstance().setFcType(firmwareVersion)

                // Starts the parameter read; the results come back as the "0x10" event below.
                if (needReadParams){
                    getSprayUnit()
                }
            }
            "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                val firemware = droneStatus.firmwareVersion
                val linkType = BaseApp.getPrefs().getConnectionParameterType()
                // The P3 check runs only when the firmware string contains "P3" and the saved
                // connection type is 9.
                if (firemware.contains("P3") && linkType == 9) {
                    val droneState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    val rcIn = drone.getAttribute<RC>("com.raltatix.services.android.lib.attribute.event.RC_IN")
                    if (droneState.isFlying) {
                        val loginInfo = BaseApp.getPrefs().getLoginInfo()
                        if (loginInfo != null) {
                            val userName = loginInfo.userName
                            val p3 = BaseApp.getPrefs().getP3()
                            // While flying, a user not found in the stored P3 JSON text is
                            // disconnected at once without a dialog.
                            if (!p3.contains(userName)) {
                                dpApp.disconnectFromDrone()
                            }
                        }
                    } else {
                        val loginInfo = BaseApp.getPrefs().getLoginInfo()
                        if (loginInfo != null) {
                            // RC input channel at index 4 is the switch watched for authorization.
                            val fk = rcIn.`in`[4]
                            val userName = loginInfo.userName
                            val p3 = BaseApp.getPrefs().getP3()
                            // 等待授权时，fk通道变化三次即授权成功
                            if (waitingP3Auth) {
                                // Example: lastFk goes 0 to 1000 (no count), then fk 2000 (1),
                                // 1000 (2), 2000 (3), and on reaching 3 authorization succeeds.
                                // Changes are counted only while waitingP3Auth is set, but lastFk
                                // is updated on every grounded sample.
                                if (lastFk != 0 && fk != lastFk) {
                                    modeCount++
                                }
                                if (modeCount >= 3) {
                                    onAuthSuccess(p3, userName)
                                    waitingP3Auth = false
                                    // Success cancels the pending ten-second failure runnable.
                                    dpApp.handler.removeCallbacks(runnable)
                                }
                            }
                            Timber.d("fk=%d", fk)
                            Timber.d("modeCount=%d", modeCount)
                            lastFk = fk
                            Timber.d("p3=%s", p3)
                            // 当前用户未在P3授权列表中时提示
                            if (!p3.contains(userName) && p3Dialog == null) {
                                BDSpeaker.getInstance()?.push(getString(R.string.p3_tip), 3)
                                p3Dialog = AlertDialog.Builder(context)
                                p3Dialog!!.setMessage(getString(R.string.p3_tip))
                                p3Dialog!!.setCancelable(false)
                                // Both buttons capture the user name and P3 text as they were when
                                // the dialog was built.
                                p3Dialog!!.setPositiveButton(R.string.ok) { dialogInterface, i ->
                                    onP3Confirm(userName, p3, dialogInterface, i)
                                }
                                p3Dialog!!.setNegativeButton(R.string.cancel) { dialogInterface, i ->
                                    onP3Cancel(userName, p3, dialogInterface, i)
                                }
                                p3AlertDialog = p3Dialog!!.show()
                            }
                        }
                    }
                }
            }
            "0x10" -> {
                // Handles the parameter read result; each parameter is applied only if it is
                // present.
                val parameters: Parameters? = ParamsUtil.getParameters(drone)
                if (parameters != null) {
                    val fwParam = parameters.getParameter("FWVERSION")
                    val avoidParam = parameters.getParameter("AVOID_ENABLE")
                    val rtkData = parameters.getParameter("NAV_RTK_MODE")
                    if (fwParam!=null){
                        // The version check with the presenter runs only when the app version code
                        // is below 27; needReadParams is cleared only here, so missing FWVERSION
                        // keeps the read repeating on each heartbeat.
                        fcVersion = fwParam.value.toInt()
                        aPiData.setFc_version(fcVersion)
                        if (OSUtil.getVersionCode()<27)
                            presenter!!.getVersionContent()
                        needReadParams = false
                    }
                    if (avoidParam != null) {
                        // Only the value 1.0 enables avoidance; any other value disables it in
                        // both the API data and the prefs.
                        if (avoidParam.value == 1.0) {
                            aPiData.setAvoid(true)
                            AppPrefs.getInstance().setAvoidEnable(true)
                        } else {
                            aPiData.setAvoid(false)
                            AppPrefs.getInstance().setAvoidEnable(false)
                        }
                    }
                    if (rtkData !=null){
                        val dataMode = rtkData.value
                        // The parameter value is a double, so it is turned into an Int and then
                        // cut to a byte.
                        aPiData.setRtk_data_mode(dataMode.toInt().toByte())
                    }

                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnConnect -> {
                // Connecting needs a verified code of 0 and a login with id status 1; with no
                // login saved, the tap does nothing.
                if (AppPrefs.getInstance().verfiedCode != 0){
                    BaseApp.toastShort(R.string.app_not_authorized)
                } else {
                    val userInfo = AppPrefs.getInstance().loginInfo
                    if (userInfo != null) {
                        if (userInfo.idStatus != 1) {
                            BaseApp.toastShort(R.string.certification_msg2)
                        } else {
                            val baseActivity: BaseActivity? = activity as BaseActivity?
                            baseActivity?.toggle(1)
                        }
                    }
                }
            }
            R.id.tvRepair -> {
                openRepairPage()
            }
            R.id.tvBlock -> { // 作业
                // Work buttons are blocked during P3 authorization; this button passes type 0, the
                // task button below passes type 1.
                if (!waitingP3Auth) {
                    var intent: Intent? = null
                    when (mainType) {
                        "top" -> {
                            intent = Intent(activity, FlightActivity::class.java)
                            Global.isUIMain = true
                        }
                        "left" -> {
                            intent = Intent(activity, WorkActivity::class.java)
                            Global.isUIMain = false
                        }
                        "right" -> {
                            intent = Intent(activity, SimpleActivity::class.java)
                            Global.isUIMain = true
                        }
                    }
                    intent?.putExtra("type", 0)
                    startActivity(intent)
                }
            }
            R.id.tvTask -> { // 作业
                if (!waitingP3Auth) {
                    var intent: Intent? = null
                    when (mainType) {
                        "top" -> {
                            intent = Intent(activity, FlightActivity::class.java)
                            Global.isUIMain = true
                        }
                        "left" -> {
                            intent = Intent(activity, WorkActivity::class.java)
                            Global.isUIMain = false
                        }
                        "right" -> {
                            intent = Intent(activity, SimpleActivity::class.java)
                            Global.isUIMain = true
                        }
                    }
                    intent?.putExtra("type", 1)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The connected look hides the connect icon and turns the status circle to image level 1, with
     * green success text.
     */
    private fun showConnected() {
        requireView().ivConnect.visibility = View.INVISIBLE
        requireView().tvCircle.setImageLevel(1)
        requireView().tvState.text = BaseApp.getResString(R.string.state_connect_success)
        requireView().tvState.setTextColor(ContextCompat.getColor(activity!!, R.color.main_color_green))
    }

    private fun showDisconnected() {
        requireView().ivConnect.visibility = View.VISIBLE
        requireView().tvCircle.setImageLevel(0)
        requireView().tvState.text = BaseApp.getResString(R.string.state_disconnect)
        requireView().tvState.setTextColor(ContextCompat.getColor(activity!!, R.color.gray_bottom))
        // Besides the views, a disconnect resets all P3 authorization state: counter, waiting
        // flag, timer and dialog.
        modeCount = 0
        waitingP3Auth = false
        dpApp.handler.removeCallbacks(runnable)
        dismissP3Dialog()
    }

    private val fwVersionParam = Parameter("FWVERSION")
    private val avoidEnableParam = Parameter("AVOID_ENABLE")
    /**
     * Asks the drone for the firmware version and avoidance flag. The "0x10" handler also looks up
     * NAV_RTK_MODE, which this request does not include.
     */
    fun getSprayUnit(){
        val parameters = ArrayList<Parameter>()
        parameters.add(fwVersionParam)
        parameters.add(avoidEnableParam)
        ParamsUtil.readP(parameters, drone)

    }

    private fun showVersionDialog() {
        val content: String

        // With no matching version entry, only the base text is shown. With an entry, an IoT
        // version of 0 picks the flight-controller-only text; otherwise both the IoT and FC ranges
        // are added.
        if (versionBean == null) {
            content = getString(R.string.confirm_connect_content)

        } else {
            val iotVersion = aPiData.getIot_version()
            if (iotVersion == 0) {
                val format =
                        getString(R.string.confirm_connect_content) +
                                java.lang.String.format(
                                        Locale.US,
                                        getString(R.string.confirm_connect_version_fc),
                                        fcVersion,
                                        versionBean!!.fc_version_min_name,
                                        versionBean!!.fc_version_max_name
                                )
                content = format
            } else {
                val format =
                        getString(R.string.confirm_connect_content) +
                                java.lang.String.format(
                                        Locale.US,
                                        getString(R.string.confirm_connect_version_iot),
                                        iotVersion,
                                        fcVersion,
                                        versionBean!!.iot_version_min_name,
                                        versionBean!!.iot_version_max_name,
                                        versionBean!!.fc_version_min_name,
                                        versionBean!!.fc_version_max_name
                                )
                content = format
            }
        }
        val dialog = AlertDialog.Builder(activity!!)
        dialog.setMessage(content)
        dialog.setCancelable(false)
        // OK clears the entry and resets the IoT version to 0, so the next check starts fresh.
        dialog.setPositiveButton(R.string.ok) { _, _ ->
            versionBean = null
            aPiData.setIot_version(0)
        }
        dialog.show()
    }

    override fun loadSuccess(`object`: Any) {
        // The presenter result is assumed to be an FcVersion; any other type makes the cast throw.
        `object` as FcVersion
        val iotVersionCode = aPiData.getIot_version()
        var isOk = false
        for (bean in `object`.data) {
            val appV = bean.app_version
            val fcMin = bean.fc_version_min_name
            val fcMax = bean.fc_version_max_name
            val iotMax = bean.iot_version_max_name
            val iotMin = bean.iot_version_min_name
            // Only entries for this exact app version code are checked. Example: IoT version 0
            // skips the IoT range, and FC 120 with range 100 to 130 passes and stops the loop.
            if(OSUtil.getVersionCode() == appV) {
                versionBean = bean
                // 有iot模块时，iot版本也须在范围内
                if (iotVersionCode == 0 || (iotMin <= iotVersionCode && iotVersionCode <= iotMax)) {
                     if (fcVersion >= fcMin && fcVersion <= fcMax) {
                        isOk = true
                        break
                    }
                }
            }
        }

        // The dialog shows whenever no entry passes, including when no entry matches the app
        // version at all.
        if (!isOk) {
            showVersionDialog()
        }
    }

    /**
     * Toast messages from the presenter are ignored.
     */
    override fun showToast(result: String) {
    }

    override fun addRxSubscription(subscription: Disposable) {
        // Presenter requests are added to the base fragment's subscriptions.
        addSubscription(subscription)
    }

}
