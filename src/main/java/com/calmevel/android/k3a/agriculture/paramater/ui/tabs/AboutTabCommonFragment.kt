/*
 * Shows a settings tab whose spinners and geo-check toggle save their choices to AppPrefs, whose
 * unlock toggle is tied to the vehicle's REG_ENABLE parameter, and whose image buttons open
 * dialogs. When the view is created, listeners are wired first, then FLIGHT_TIME and REG_ENABLE
 * are requested from a connected vehicle, then saved selections are applied. The request is
 * repeated whenever the tab is shown again, and getParameters, when called, copies the drone's
 * cached values into the flight-time text and the unlock toggle. flag_into is shared by the toggle
 * listener and getParameters and decides whether a check opens the password dialog.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.calmevel.android.k3a.FlightActivity
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.AboutFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.dialogs.ConfirmFccPwdDialog
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.DialogUtils
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_tab_common_about.*
import org.greenrobot.eventbus.EventBus

class AboutTabCommonFragment : BaseFragment(), ITaskView, View.OnClickListener {

    /**
     * Created in onCreateView; onClick passes it to the IoT dialog with !!, so that click needs
     * onCreateView to have run.
     */
    private var presenter: TaskPresenterImpl? = null
    /**
     * Positions 0..2 must stay aligned with the provider names handled in initViews and
     * onItemSelected.
     */
    var mapProviderNames = arrayOf("高德地图", "谷歌中国", "Google Map")

    /**
     * A spinner position here is saved as remoteType, e.g. position 3 stores 3 for H16.
     */
    var remoteTypeNames = arrayOf("T12", "SIYI", "Other", "H16", "AK28HD", "AK28HD-MINI")

    private val paramFlightTime = Parameter("FLIGHT_TIME")
    private val paramRegEnable = Parameter("REG_ENABLE")
    /**
     * Reused by every getParams request; it holds exactly the two parameters this tab displays.
     */
    private val parameterList = object : ArrayList<Parameter>(2) {
        init {
            add(paramFlightTime)
            add(paramRegEnable)
        }
    }
    // the first selection callbacks fired while setting up the spinners are ignored
    private var selectRemoteFlag = true
    /**
     * Same skip-first-callback role as selectRemoteFlag, but for the map provider spinner.
     */
    private var selectFlag = true;
    // whether checking unlockTb should ask for the FCC password
    private var flag_into = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        presenter = TaskPresenterImpl(this)
        return inflater.inflate(R.layout.fragment_tab_common_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        // Only sends a read request if the drone is connected; a disconnected drone leaves the
        // fields unchanged.
        getParams()
        initViews()
    }

    private fun initViews() {

        when (AppPrefs.getInstance().mapProviderName) {
            "AMAP_MAP" -> {
                simpleColorSpinner!!.setSelection(0)
            }
            "TMAP_MAP" -> {
                simpleColorSpinner!!.setSelection(1)
            }
            "GOOGLE_MAP" -> {
                simpleColorSpinner!!.setSelection(2)
            }
        }
        // Offline mode is switched off each time this view is created.
        AppPrefs.getInstance().setOfflineEnable(false)
        val remoteType = AppPrefs.getInstance().remoteType
        // The saved index is used directly as the spinner position.
        spRemote!!.setSelection(remoteType)
        if (CommonUtil.isOpenDeveloper()) {
            rec_test1!!.visibility = View.VISIBLE
            rec_test2!!.visibility = View.VISIBLE
            view_test1!!.visibility = View.VISIBLE

        }

    }

    private fun initListener() {
        otherSetIv.setOnClickListener(this)
        ttsSetIv.setOnClickListener(this)
        aboutIv.setOnClickListener(this)
        altIv.setOnClickListener(this)
        test1Iv.setOnClickListener(this)
        test2Iv.setOnClickListener(this)
        // The unlock toggle is cleared before its listener is attached, so this call triggers no
        // write.
        unlockTb!!.setChecked(false)
        // While false, the next check falls into the else branch: no dialog opens and flag_into
        // becomes true.
        flag_into = false
        unlockTb!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && flag_into) {
                // The dialog receives unlockTb, so the toggle itself is handed over for the
                // password flow.
                ConfirmFccPwdDialog.show(context, true, unlockTb)
            } else if (!isChecked) {
                // Unchecking writes REG_ENABLE = 0 to the vehicle and rearms the password prompt.
                // This also happens when getParameters unchecks a checked toggle.
                flag_into = true
                val parametersList: MutableList<Parameter> = ArrayList<Parameter>()
                val regEnable = Parameter("REG_ENABLE")
                regEnable.value = 0.0
                parametersList.add(regEnable)
                val parameters = Parameters()
                parameters.setParametersList(parametersList)
                VehicleApi.getApi(drone).writeParameters(parameters)
            } else {
                flag_into = true
            }
        }

        // Data is added before the listener so the following selection callback is the one skipped
        // by selectFlag.
        simpleColorSpinner!!.addData(mapProviderNames)
        simpleColorSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                if (!selectFlag) {
                    // Positions 0..2 must match the order of mapProviderNames and the name-to-index
                    // mapping in initViews.
                    if (position == 0) {
                        AppPrefs.getInstance().mapProviderName = "AMAP_MAP"
                    } else if (position == 1) {
                        AppPrefs.getInstance().mapProviderName = "TMAP_MAP"
                    } else if (position == 2) {
                        AppPrefs.getInstance().mapProviderName = "GOOGLE_MAP"
                    }
                }
                // The first callback is only used to clear the flag; every later selection is
                // persisted.
                selectFlag = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        spRemote!!.addData(remoteTypeNames)
        spRemote!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                if (!selectRemoteFlag) {
                    // The index itself is persisted, so reordering remoteTypeNames changes the
                    // meaning of saved remoteType values.
                    AppPrefs.getInstance().remoteType = position
                }
                selectRemoteFlag = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val mapReactifySwitch = AppPrefs.getInstance().mapReactifySwitch
        // The toggle is inverted: checked means mapReactifySwitch is false.
        tbGeoCheck!!.isChecked  = !mapReactifySwitch
        tbGeoCheck!!.setOnCheckedChangeListener { buttonView, isChecked ->
            AppPrefs.getInstance().mapReactifySwitch = !isChecked
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Re-reads the vehicle parameters whenever the tab becomes visible again.
            getParams()

        }
    }

    private fun getParams() {
        if (drone.isConnected) {
            val parameters = Parameters()
            parameters.setParametersList(parameterList)
            VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Requires the host activity to be a FlightActivity; any other host fails the cast.
            R.id.otherSetIv -> DialogUtils.showOtherSet(drone, context!!, activity as FlightActivity)
            R.id.ttsSetIv -> DialogUtils.showTtsSet(context!!)
            R.id.aboutIv -> {
                // A null parent skips showFragment, but the event below is still posted.
                val aboutFragment = parentFragment as AboutFragment?
                aboutFragment?.showFragment(1)
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.altIv -> DialogUtils.showAltSetAttr(context!!)
            R.id.test1Iv -> DialogUtils.showTestTwoDialog(context!!)
            R.id.test2Iv -> DialogUtils.showIotDialog(context!!, presenter!!)
        }
    }

    fun getParameters() {
        if (drone != null) {
            // Reads the drone's cached parameter set; a null result leaves the views unchanged.
            val parameters = drone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")
            parameters?.let {
                var flightTime  =it.getParameter("FLIGHT_TIME")
                flightTime?.let {
                    var value = it.value
                    // FLIGHT_TIME is taken as seconds and converted to milliseconds, e.g. 90.0
                    // becomes 90000.
                    tvFlightTime!!.text= AppUtils.secondToTime(value.toLong()*1000,context);
                }
                var param = it.getParameter("REG_ENABLE")
                param?.let {
                    val value = it.value
                    // Only exactly 1.0 or 0.0 changes the toggle; any other value leaves it as it
                    // is.
                    if (value == 1.0) {
                        unlockTb!!.isChecked = true
                    }else  if (value == 0.0) {
                        unlockTb!!.isChecked = false
                        // Rearms the password prompt so the next user check asks for the FCC
                        // password.
                        flag_into = true
                    }

                }
            }
        }
    }


    /**
     * Subscriptions from the presenter are handed to the base fragment's addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * This tab ignores results from the presenter's load callbacks.
     */
    override fun loadSuccess(obj: Any, type: Int) {
    }

    override fun loadNoDaraSuccess(event: String) {
    }

    override fun loadError(msg: String) {
    }

    /**
     * Toast requests from the presenter are dropped here.
     */
    override fun showToast(result: String) {

    }
}
