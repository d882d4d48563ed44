/*
 * Shows the state of an IoT box reported in the drone's JRTK status, and reads and writes two
 * flight-controller parameters, KBOX_UPDATE_EN and SERIAL2_BAUD. onCreateView creates the
 * presenter and onViewCreated wires the click and switch listeners. readFromFc asks for the two
 * parameters; getParameters later copies their cached values into the switch and radio buttons;
 * saving runs collectParameterValues and writes the same Parameter objects back. getJrtk refreshes
 * the status views and starts network queries, at most one every 5 seconds; their results come
 * back through loadSuccess. lastId is shared by getJrtk, loadSuccess and onClick; nothing in this
 * class calls getJrtk or getParameters.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.IOTBean
import com.calmevel.android.k3a.http.modle.entity.IOTInfoBean
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.TimeUtil
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameter

import io.reactivex.disposables.Disposable

import java.text.ParseException

import org.britevel.services.android.impl.communication.model.Global

class IOTTabFragment : BaseFragment(), IUserView, View.OnClickListener {
    /**
     * Time in ms of the last query2gStatus request; starting at 0 means the first check in getJrtk
     * always passes.
     */
    private var lastFirmwareQueryTime: Long = 0L
    /**
     * Created in onCreateView, so it is null before the view exists; every call goes through ?. to
     * allow for that.
     */
    private var userPresenter: UserPresenterImpl? = null
    /**
     * Time in ms of the last queryIotStatus request made by getJrtk; starting at 0 lets the first
     * call through.
     */
    private var lastIotQueryTime: Long = 0L
    /**
     * The same Parameter instances sit in readParameters and are added to writeParameters, so
     * values set by collectParameterValues are held on the objects that are also read.
     */
    var parameterKBOX_UPDATE_EN: Parameter = Parameter("KBOX_UPDATE_EN")
    var parameterSERIAL2_BAUD: Parameter = Parameter("SERIAL2_BAUD")

    /**
     * The init block runs while this property is initialised, so it depends on the two Parameter
     * properties above being declared, and therefore assigned, first; declaring them below would
     * leave them unassigned when add runs.
     */
    private val readParameters: ArrayList<Parameter> = object : ArrayList<Parameter>(2) {
        init {
            add(parameterKBOX_UPDATE_EN)
            add(parameterSERIAL2_BAUD)
        }
    }

    /**
     * Refilled on each save: onClick clears it before collectParameterValues appends, so repeated
     * saves don't pile up duplicate entries.
     */
    private val writeParameters: MutableList<Parameter> = ArrayList()
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_tab_iot, container, false)
        // The presenter gets this fragment as its IUserView, so its results come back through
        // loadSuccess and showToast.
        userPresenter = UserPresenterImpl(this, context)
        return rootView
    }

    /**
     * Only the "right" uiType hides the update row, title and radio group; any other value leaves
     * all three visible.
     */
    private fun hideUnusedViews() {
        if (uiType == "right") {
            requireView().findViewById<RelativeLayout>(R.id.rec_update).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.rgb_action).visibility = View.GONE

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvIotId).setOnClickListener(this)
        // Set before the listener is attached, so this reset does not fire onUpdateSwitchChanged
        // and tv_update keeps its layout text until the switch changes.
        requireView().findViewById<SwitchCompat>(R.id.tbIotUpdate).isChecked = false
        requireView().findViewById<SwitchCompat>(R.id.tbIotUpdate).setOnCheckedChangeListener { compoundButton, isChecked ->
            onUpdateSwitchChanged(compoundButton, isChecked)
        }
        hideUnusedViews()

    }

    /**
     * Keeps the tv_update label in step with the switch; it also runs when getParameters sets
     * isChecked to a new value.
     */
    private fun onUpdateSwitchChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            requireView().findViewById<TextView>(R.id.tv_update).text = BaseApp.getResString(R.string.kbox_update_state)

        } else {
            requireView().findViewById<TextView>(R.id.tv_update).text = BaseApp.getResString(R.string.kbox_update_state_c)
        }
    }

    /**
     * Does nothing unless a single drone or a multi-connection is up. It shows the read/write row
     * and hides the first read button, leaving tv_read_again for later reads; values read here
     * reach the UI only through getParameters.
     */
    fun readFromFc() {
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            ParamsUtil.readP(readParameters, drone)
        }
    }

    /**
     * Maps the widgets to parameter values, the reverse of getParameters: switch on gives 1.0, off
     * gives 0.0. If no radio button is checked, SERIAL2_BAUD keeps whatever value it last held.
     * Both parameters are appended, so the caller must clear writeParameters first.
     */
    private fun collectParameterValues() {
        if (requireView().findViewById<SwitchCompat>(R.id.tbIotUpdate).isChecked) {
            parameterKBOX_UPDATE_EN.value = 1.0
        } else {
            parameterKBOX_UPDATE_EN.value = 0.0
        }
        if (requireView().findViewById<RadioButton>(R.id.rb_k_box).isChecked) {
            parameterSERIAL2_BAUD.value = 256.0
        } else if (requireView().findViewById<RadioButton>(R.id.rb_2g).isChecked) {
            parameterSERIAL2_BAUD.value = 57.0
        } else if (requireView().findViewById<RadioButton>(R.id.rb_4g).isChecked) {
            parameterSERIAL2_BAUD.value = 230.0
        }

        writeParameters.add(parameterKBOX_UPDATE_EN)
        writeParameters.add(parameterSERIAL2_BAUD)

    }

    /**
     * Makes BaseFragment's addSubscription callable from outside through IUserView, so Disposables
     * are registered with this fragment.
     */
    public override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * In multi mode the status comes from the client manager's map keyed by Global.fcid; otherwise
     * it is read from the drone's JRTK attribute. A null status leaves every view unchanged.
     */
    fun getJrtk() {
        var status: JrtkStatus?
        if (Global.isMulti) {
            status = dpApp.clientManager.mapRtk[Global.fcid]

        } else {
            status = drone.getAttribute("com.raltatix.services.android.lib.attribute.JRTK") as JrtkStatus?
        }
        if (status != null) {
            val connected_kbox = status.connected_kox
            val idBuf = status.sim_id
            val signalStrength = status.signal
            val internetStatus = status.internet
            val simStatus = status.sim_atived
            val version = status.version
            // Only 0 and 1 are handled; any other connected_kox value leaves tvIotState as it was
            // and skips everything below.
            if (connected_kbox == 0.toByte()) {
                requireView().findViewById<TextView>(R.id.tvIotState).text =
                        getString(R.string.disconnected)
                requireView().findViewById<TextView>(R.id.tvIotState).setTextColor(
                        ContextCompat.getColor(
                                requireActivity(),
                                R.color.red
                        )
                )
            } else if (connected_kbox == 1.toByte()) {
                requireView().findViewById<TextView>(R.id.tvIotState).text =
                        getString(R.string.connected)
                requireView().findViewById<TextView>(R.id.tvIotState).setTextColor(
                        ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorAccent
                        )
                )
                requireView().findViewById<TextView>(R.id.tvVersion).text = version.toString()
                // A version of 0 only triggers the firmware (2G) status query; the internet, SIM,
                // id and signal views are left untouched in that case.
                if (version == 0) {
                    if (System.currentTimeMillis() - lastFirmwareQueryTime > 5 * 1000L) {
                        if (null != userPresenter) {
                            val droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus
                            val firmware = droneStatus.firemware
                            // Current time in whole seconds, truncated to Int, passed along with
                            // the firmware value.
                            var time = (System.currentTimeMillis() / 1000).toInt()
                            userPresenter?.query2gStatus(firmware, time)
                        }

                        // Updated even when userPresenter is null, so the 5-second throttle
                        // applies either way.
                        lastFirmwareQueryTime = System.currentTimeMillis()
                    }
                } else {
                    // Internet and SIM flags are handled alike: 0 gives red text, 1 gives accent
                    // text, any other byte leaves the view as it was.
                    if (internetStatus == 0.toByte()) {
                        requireView().findViewById<TextView>(R.id.tvInternetState).text =
                                getString(R.string.box1)
                        requireView().findViewById<TextView>(R.id.tvInternetState)
                                .setTextColor(
                                    ContextCompat.getColor(
                                            requireActivity(),
                                            R.color.red
                                    )
                            )
                    } else if (internetStatus == 1.toByte()) {
                        requireView().findViewById<TextView>(R.id.tvInternetState).text =
                                getString(R.string.box2)
                        requireView().findViewById<TextView>(R.id.tvInternetState)
                                .setTextColor(
                                    ContextCompat.getColor(
                                            requireActivity(),
                                            R.color.colorAccent
                                    )
                            )
                    }

                    if (simStatus == 0.toByte()) {
                        requireView().findViewById<TextView>(R.id.tvActiveState).text =
                                getString(R.string.box3)
                        requireView().findViewById<TextView>(R.id.tvActiveState).setTextColor(
                                ContextCompat.getColor(
                                        requireActivity(),
                                        R.color.red
                                )
                        )
                    } else if (simStatus == 1.toByte()) {
                        requireView().findViewById<TextView>(R.id.tvActiveState).text =
                                getString(R.string.box4)
                        requireView().findViewById<TextView>(R.id.tvActiveState)
                                .setTextColor(
                                    ContextCompat.getColor(
                                            requireActivity(),
                                            R.color.colorAccent
                                    )
                            )
                    }

                    //id
                    val id = String(idBuf)
                    // The id view is rewritten only when the id changes; lastId is then kept for
                    // onClick and compared again by loadSuccess.
                    if (lastId != id) {
                        requireView().findViewById<TextView>(R.id.tvIotId).text = id
                    }
                    lastId = id
                    //signal
                    var sg = signalStrength
                    // Signal is clamped to 10..31 and then banded: 11–16 red, 17–23 yellow, 24–31
                    // accent. A reading of 5 clamps to 10, which falls in no band, so tvIotSignal
                    // keeps its old text; 40 clamps to 31 and shows the accent band.
                    if (sg < 10) {
                        sg = 10
                    } else if (sg > 31) {
                        sg = 31
                    }
                    if (sg >= 11 && sg < 17) {
                        requireView().findViewById<TextView>(R.id.tvIotSignal).text =
                                getString(R.string.v3)
                        requireView().findViewById<TextView>(R.id.tvIotSignal).setTextColor(
                                ContextCompat.getColor(
                                        requireActivity(),
                                        R.color.red
                                )
                        )
                    } else if (sg >= 17 && sg < 24) {
                        requireView().findViewById<TextView>(R.id.tvIotSignal).text =
                                getString(R.string.v6)
                        requireView().findViewById<TextView>(R.id.tvIotSignal).setTextColor(
                                ContextCompat.getColor(
                                        requireActivity(),
                                        R.color.yellow
                                )
                        )
                    } else if (sg >= 24 && sg < 32) {
                        requireView().findViewById<TextView>(R.id.tvIotSignal).text =
                                getString(R.string.v5)
                        requireView().findViewById<TextView>(R.id.tvIotSignal).setTextColor(
                                ContextCompat.getColor(
                                        requireActivity(),
                                        R.color.colorAccent
                                )
                        )
                    }
                    // Throttles queryIotStatus: with calls at 0, 2, 4 and 6 s (first call after
                    // start), queries go out at 0 and 6 s, since the gap must exceed 5000 ms.
                    if (System.currentTimeMillis() - lastIotQueryTime > 5 * 1000L) {
                        userPresenter?.queryIotStatus(id)
                        lastIotQueryTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     * Copies the drone's cached parameter values into the widgets. Only exact matches count:
     * KBOX_UPDATE_EN 1.0 or 0.0, SERIAL2_BAUD 256, 57 or 230; any other value, a missing parameter
     * or a null parameter set leaves the widgets unchanged.
     */
    fun getParameters() {
        drone?.let {
            val ps = ParamsUtil.getParameters(it)
            if (ps != null) {
                val kbox_update = ps.getParameter("KBOX_UPDATE_EN")
                val sb = ps.getParameter("SERIAL2_BAUD")
                if (kbox_update != null) {
                    val v = kbox_update!!.value
                    if (v == 1.0) {
                        // Setting isChecked to a new value also fires onUpdateSwitchChanged, which
                        // writes the same label as the next line.
                        requireView().findViewById<SwitchCompat>(R.id.tbIotUpdate).isChecked =
                                true
                        requireView().findViewById<TextView>(R.id.tv_update).text =
                                BaseApp.getResString(R.string.kbox_update_state)
                    } else if (v == 0.0) {
                        requireView().findViewById<SwitchCompat>(R.id.tbIotUpdate).isChecked =
                                false
                        requireView().findViewById<TextView>(R.id.tv_update).text =
                                BaseApp.getResString(R.string.kbox_update_state_c)
                    }
                }
                if (sb != null) {
                    val v = sb.value
                    // Checking one radio button inside the RadioGroup unchecks the others, so
                    // collectParameterValues later sees only this choice.
                    if (v == 256.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_k_box).isChecked =
                                true

                    } else if (v == 57.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_2g).isChecked =
                                true
                    } else if (v == 230.0) {
                        requireView().findViewById<RadioButton>(R.id.rb_4g).isChecked =
                                true
                    }

                }
            }
        }
    }

    /**
     * tvReadParams and tv_read_again do the same read; the title and id views open the payment
     * page for lastId.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tvReadParams) {
            readFromFc()
        } else if (view.id == R.id.tv_read_again) {
            readFromFc()
        } else if (view.id == R.id.tv_save_params) {
            // Saving needs the same connection check as readFromFc; without a connection nothing
            // is cleared or written.
            if (!drone.isConnected && !dpApp.isMultiConnected) {
                return
            }
            // Must come before collectParameterValues, which only appends.
            writeParameters.clear()
            collectParameterValues()
            ParamsUtil.writeP(writeParameters, drone)
        } else if (view.id == R.id.tvTitle || view.id == R.id.tvIotId) {
            // The payment page opens only once a non-blank box id has been stored in lastId.
            if (StringUtil.isNotTrimBlank(lastId)) {
                DataUtils.goPayWeb(requireActivity(), lastId!!,1)
            }
        }

    }

    /**
     * Handles two result types. For IOTBean the raw deadline is shown, then compared with now: a
     * deadline at or after the current time shows the "no" text, an earlier one shows the pay
     * text. A ParseException is swallowed, leaving tvKboxPay as it was.
     */
    override fun loadSuccess(data: Any) {
        if (data is IOTBean) {
            val deadline = data.Deadline
            requireView().findViewById<TextView>(R.id.tvKboxStatus).text = deadline.toString()
            if (StringUtil.isNotTrimBlank(deadline)) {
                try {
                    val da = TimeUtil.dateToStamp(deadline)
                    val deadlineCompareTime = da!!.toLong()
                    if (deadlineCompareTime >= System.currentTimeMillis()) {
                        requireView().findViewById<TextView>(R.id.tvKboxPay).text =
                            getString(R.string.no)
                    } else {
                        requireView().findViewById<TextView>(R.id.tvKboxPay).text =
                            getString(R.string.equipment_pay)
                    }
                } catch (e: ParseException) {
                }
            }
        }
        else if (data is IOTInfoBean) {
            // An IOTInfoBean's raw signals value replaces the band text set by getJrtk, and its
            // kboxid becomes lastId. The queryIotStatus call here is not throttled, unlike the one
            // in getJrtk.
            val iotInfoBean = data
            val kboxid = iotInfoBean.kboxid
            val signals = iotInfoBean.signals
            requireView().findViewById<TextView>(R.id.tvIotSignal).text = signals.toString()
            if (lastId != kboxid) {
                requireView().findViewById<TextView>(R.id.tvIotId).text = kboxid
            }
            lastId = kboxid
            userPresenter?.queryIotStatus(kboxid)
        }

    }

    override fun showToast(result: String) {

    }

    /**
     * Last box id seen; starts empty, written by getJrtk and loadSuccess, read by onClick.
     */
    var lastId: String? = ""

    companion object
}
