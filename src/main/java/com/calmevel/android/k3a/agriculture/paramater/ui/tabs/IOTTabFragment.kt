/*
 * Shows and edits the IoT box settings of a connected drone, and displays the box's link, SIM,
 * signal and subscription state. Two flight-controller parameters are held as long-lived Parameter
 * objects shared by the read list and the write path. readFromFc asks the drone for them, and
 * getParameters copies the drone's parameter attribute back into the toggle and radio buttons.
 * getJrtk renders the JRTK attribute and, at most once per TIME_DELAY, asks the presenter for
 * remote status. loadSuccess receives those presenter results and fills the subscription and ID
 * fields.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.IOTBean
import com.calmevel.android.k3a.http.modle.entity.IOTInfoBean
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.TimeUtil
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.util.CommonUtils

import io.reactivex.disposables.Disposable

import java.text.ParseException
import java.util.ArrayList

class IOTTabFragment : BaseFragment(), IUserView, View.OnClickListener {
    /**
     * Created in onCreateView, so it is null before the view exists; each query call checks it
     * first.
     */
    private var presenter: UserPresenterImpl? = null

    /**
     * The same instance sits in parameterList and is sent by the save button, so a value set by
     * writeToDrone is also what a later read request carries.
     */
    var parameterKBOX_UPDATE_EN = Parameter("KBOX_UPDATE_EN")
    var parameterSERIAL2_BAUD = Parameter("SERIAL2_BAUD")
    /**
     * Anonymous ArrayList subclass whose init block adds the two field objects. It is used only as
     * the request list for readParameters.
     */
    private val parameterList: ArrayList<Parameter> = object : ArrayList<Parameter>(2) {
        init {
            add(parameterKBOX_UPDATE_EN)
            add(parameterSERIAL2_BAUD)
        }
    }
    /**
     * Rebuilt on every save: onClick clears it before writeToDrone appends, so repeated saves
     * never send duplicates.
     */
    private val params_send = mutableListOf<Parameter>()

    /**
     * Wall-clock millis of the last 2G status query. Starting at 0 means the first check in
     * getJrtk always passes the TIME_DELAY test.
     */
    private var endQuery2GTIme: Long = 0
    private var endQueryKoboxTime: Long = 0

    /**
     * Last shown box or SIM id, used to skip redundant TextView updates and as the text copied by
     * the title and id clicks.
     */
    var lastId: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tab_iot, container, false)
        presenter = UserPresenterImpl(this, getContext())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvIotId).setOnClickListener(this)
        requireView().findViewById<ToggleButton>(R.id.tbIotUpdate).isChecked = false
        // Keeps the update label in step with the toggle, including when getParameters sets
        // isChecked in code.
        requireView().findViewById<ToggleButton>(R.id.tbIotUpdate).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<TextView>(R.id.tv_update).text = BaseApp.getResString(R.string.kbox_update_state)
            } else {
                requireView().findViewById<TextView>(R.id.tv_update).text = BaseApp.getResString(R.string.kbox_update_state_c)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvTitle,R.id.tvIotId ->{
                // Blank or null ids are not copied, so the toast appears only after an id has been
                // received.
                if (StringUtil.isNotTrimBlank(lastId)) {
                    CommonUtils.copyToBorad(getContext(), lastId!!);
                    BaseApp.toastShort(R.string.copy_success)
                }
            }
            R.id.tvReadParams -> {
                readFromFc()
            }
            R.id.tv_read_again -> readFromFc()
            R.id.tv_save_params -> {
                // Save does nothing while disconnected. The list is cleared, refilled from the
                // widgets, then written in one Parameters batch.
                if (drone.isConnected) {
                    params_send.clear()
                    writeToDrone()
                    val p: Parameters = Parameters()
                    p.parametersList = params_send
                    VehicleApi.getApi(drone).writeParameters(p)
                }
            }
        }
    }

    fun readFromFc() {
        if (drone.isConnected) {
            val linearLayout: View = requireView().findViewById(R.id.linearReadWrite)
            // Reveals the read-again and save row and hides the first read button, so after one
            // read the screen offers re-read and save instead.
            if (linearLayout.visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).setVisibility(View.VISIBLE)
            }
            val textView: View = requireView().findViewById(R.id.tvReadParams)
            if (textView.visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).setVisibility(View.GONE)
            }
            // Only issues the read request for the two parameters. The widgets change when
            // getParameters reads the drone's parameter attribute.
            val p: Parameters = Parameters()
            p.parametersList = parameterList
            VehicleApi.getApi(drone).readParameters(p);
        }
    }

    private fun writeToDrone() {
        // Maps the toggle to 1.0 or 0.0.
        if (requireView().findViewById<ToggleButton>(R.id.tbIotUpdate).isChecked) {
            parameterKBOX_UPDATE_EN.value = 1.0
        } else {
            parameterKBOX_UPDATE_EN.value = 0.0
        }
        // If neither radio button is checked, SERIAL2_BAUD keeps whatever value the shared object
        // already holds, and that value is still sent.
        if (requireView().findViewById<RadioButton>(R.id.rb_k_box).isChecked) {
            parameterSERIAL2_BAUD.value = 256.0
        } else if (requireView().findViewById<RadioButton>(R.id.rb_2g).isChecked) {
            parameterSERIAL2_BAUD.value = 57.0
        }
        params_send.add(parameterKBOX_UPDATE_EN)
        params_send.add(parameterSERIAL2_BAUD)
    }

    /**
     * Values are matched exactly. A KBOX_UPDATE_EN of, say, 2.0 or a SERIAL2_BAUD other than 256.0
     * or 57.0 leaves the matching widget as it was.
     */
    fun getParameters() {
        if (null != drone) {
            val parameters = drone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")
            if (parameters != null) {
                val update = parameters.getParameter("KBOX_UPDATE_EN")
                val kbox = parameters.getParameter("SERIAL2_BAUD")
                if (update != null) {
                    val value = update.value
                    if (value == 1.0) {
                        requireView().findViewById<ToggleButton>(R.id.tbIotUpdate).isChecked = true
                        requireView().findViewById<TextView>(R.id.tv_update).setText(
                            BaseApp.getResString(
                                R.string.kbox_update_state))
                    } else if (value == 0.0) {
                        requireView().findViewById<ToggleButton>(R.id.tbIotUpdate).isChecked = false
                        requireView().findViewById<TextView>(R.id.tv_update).setText(
                            BaseApp.getResString(
                                R.string.kbox_update_state_c))
                    }
                }
                if (kbox != null) {
                    val value = kbox.value
                    if (value == 256.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_k_box).isChecked = true
                    } else if (value == 57.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_2g).isChecked = true
                    }
                }
            }
        }
    }

    /**
     * Renders link state only for connected_kox 0 or 1. Other values change nothing. When
     * connected, a version of 0 takes the 2G query branch, and any other version shows internet,
     * SIM activation, id and signal.
     */
    fun getJrtk() {
        val jrtk = drone.getAttribute<JrtkStatus>("com.raltatix.services.android.lib.attribute.JRTK")
        val connected = jrtk.connected_kox.toInt()
        val simId = jrtk.sim_id
        val signal = jrtk.signal
        val internet = jrtk.internet
        val simAtived = jrtk.sim_atived
        val version = jrtk.version

        if (connected == 0) {
            requireView().findViewById<TextView>(R.id.tvIotState).text = getString(
                R.string.disconnected)
            requireView().findViewById<TextView>(R.id.tvIotState).setTextColor(
                ContextCompat.getColor(activity!!, R.color.red))
        } else if (connected == 1) {
            requireView().findViewById<TextView>(R.id.tvIotState).text = getString(R.string.connected)
            requireView().findViewById<TextView>(R.id.tvIotState).setTextColor(
                ContextCompat.getColor(activity!!, R.color.colorAccent))
            requireView().findViewById<TextView>(R.id.tvVersion).text = version.toString()
            if (version.toInt() == 0) {
                // Throttle: with TIME_DELAY of 5000 ms, a call 3 s after the last query is
                // skipped, and one 6 s after queries again. The timestamp is updated even when
                // presenter is null.
                if (System.currentTimeMillis() - endQuery2GTIme > TIME_DELAY) {
                    if (presenter != null) {
                        val stats = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                        val firemware: String = stats.firemware
                        // The second argument is the current time in whole seconds truncated to
                        // Int.
                        presenter!!.query2gStatus(firemware, (System.currentTimeMillis() / 1000).toInt())
                    }
                    endQuery2GTIme = System.currentTimeMillis()
                }
            } else {
                // Internet and activation flags set a label only for 0 or 1, and any other byte
                // leaves the previous text and colour.
                if (internet == 0.toByte()) {
                    requireView().findViewById<TextView>(R.id.tvInternetState).text = getString(
                        R.string.box1)
                    requireView().findViewById<TextView>(R.id.tvInternetState).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.red))
                } else if (internet == 1.toByte()) {
                    requireView().findViewById<TextView>(R.id.tvInternetState).text = getString(
                        R.string.box2)
                    requireView().findViewById<TextView>(R.id.tvInternetState).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.colorAccent))
                }

                if (simAtived == 0.toByte()) {
                    requireView().findViewById<TextView>(R.id.tvActiveState).text = getString(
                        R.string.box3)
                    requireView().findViewById<TextView>(R.id.tvActiveState).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.red))
                } else if (simAtived == 1.toByte()) {
                    requireView().findViewById<TextView>(R.id.tvActiveState).text = getString(
                        R.string.box4)
                    requireView().findViewById<TextView>(R.id.tvActiveState).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.colorAccent))
                }
                // The SIM id bytes are decoded with the platform default charset. The TextView is
                // rewritten only when the decoded id changes.
                val newId = String(simId)
                if (lastId != newId) {
                    requireView().findViewById<TextView>(R.id.tvIotId).text = newId
                }
                lastId = newId

                // Clamp the signal level to at most 31
                var newSignal = signal
                // Values from 10 upward are capped at 31, for example 40 becomes 31 and then shows
                // v5. Values below 10, including negative bytes, pass unchanged, and 10 itself
                // matches no band, so the label is not updated.
                if (signal >= 10) {
                    newSignal = if (signal > 31) {
                        31.toByte()
                    } else {
                        signal
                    }
                }
                // Bands: 11 to 16 show v3 in red, 17 to 23 show v6 in yellow, and 24 to 31 show v5
                // in the accent colour. For example, 20 shows v6.
                if (11 <= newSignal && 16 >= newSignal) {
                    requireView().findViewById<TextView>(R.id.tvIotSignal).text = getString(R.string.v3)
                    requireView().findViewById<TextView>(R.id.tvIotSignal).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.red))
                } else if (17 <= newSignal && 23 >= newSignal) {
                    requireView().findViewById<TextView>(R.id.tvIotSignal).text = getString(R.string.v6)
                    requireView().findViewById<TextView>(R.id.tvIotSignal).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.yellow))
                } else if (24 <= newSignal && 31 >= newSignal) {
                    requireView().findViewById<TextView>(R.id.tvIotSignal).text = getString(R.string.v5)
                    requireView().findViewById<TextView>(R.id.tvIotSignal).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.colorAccent))
                }
                // Same 5000 ms throttle as the 2G query, tracked separately so the two queries do
                // not delay each other.
                if (System.currentTimeMillis() - endQueryKoboxTime > TIME_DELAY) {
                    if (presenter != null) {
                        presenter?.queryIotStatus(newId)
                    }
                    endQueryKoboxTime = System.currentTimeMillis()
                }
            }

        }

    }

    /**
     * Presenter callback. It branches on the result type, and any other type is ignored.
     */
    override fun loadSuccess(data: Any) {
        if (data is IOTBean) {
            val deadline = data.deadline
            // The raw deadline is shown even when it is blank or unparseable. Only the paid-state
            // label depends on parsing succeeding.
            requireView().findViewById<TextView>(R.id.tvKboxStatus).text = deadline.toString()
            if (StringUtil.isNotTrimBlank(deadline)) {
                try {
                    val longTime = TimeUtil.dateToStamp(deadline).toLong()
                    // A deadline at or after the current time shows the no string, and a past
                    // deadline shows equipment_pay. On a ParseException the pay label keeps its
                    // previous text.
                    if (longTime >= System.currentTimeMillis()) {
                        requireView().findViewById<TextView>(R.id.tvKboxPay).text = getString(R.string.no)
                    } else {
                        requireView().findViewById<TextView>(R.id.tvKboxPay).text = getString(R.string.equipment_pay)
                    }
                } catch (e: ParseException) {
                }
            }
        } else if (data is IOTInfoBean) {
            val kboxid = data.kboxid
            val signals = data.signals
            requireView().findViewById<TextView>(R.id.tvIotSignal).text = signals.toString()
            // A changed box id is displayed and, if not blank, copied to the clipboard
            // automatically. lastId is then overwritten even with null.
            if (lastId != kboxid) {
                requireView().findViewById<TextView>(R.id.tvIotId).text = kboxid
                if (StringUtil.isNotTrimBlank(kboxid)) {
                    CommonUtils.copyToBorad(getContext(), kboxid!!);
                }
            }
            lastId = kboxid;
            if (presenter != null) {
                // Asks the presenter for status with the id just received, without the throttle
                // used in getJrtk.
                presenter!!.queryIotStatus(kboxid)
            }
        }
    }

    /**
     * Hands presenter subscriptions to the base fragment's addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    override fun showToast(result: String) {}

    companion object {
        /**
         * Minimum gap in milliseconds between repeated remote status queries in getJrtk.
         */
        private const val TIME_DELAY = 5000L
    }

}
