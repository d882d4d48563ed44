/*
 * Fragment tab that reads and writes two flight-controller parameters for RTK behaviour and shows
 * the RTK link state, account state, serial number and activation status. Clicks are routed
 * through onClick: reading sends a request built from parameterList to VehicleApi, and saving
 * fills params_send from the radio buttons and spinner and writes it. getParameters and getJrtk
 * copy drone attributes into the views, and callers must invoke them only while the view exists,
 * since every view access uses view!!. getJrtk stores the serial in lastRtk, which the copy and
 * activate buttons use, and throttles presenter.queryRtkStatus, whose result comes back through
 * loadSuccess.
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

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.RtkBean
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.TimeUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.util.CommonUtils

import io.reactivex.disposables.Disposable

import java.io.UnsupportedEncodingException

import org.britevel.services.android.impl.communication.model.Global

/**
 * Implements IUserView so the presenter can call back into addRxSubscription, loadSuccess and
 * showToast.
 */
class JRTKTabFragment : BaseFragment(), IUserView, View.OnClickListener {

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: UserPresenterImpl
    /**
     * Time in ms of the last queryRtkStatus call; it starts at 0, so the first non-blank serial is
     * queried at once.
     */
    private var endQueryTime: Long = 0

    /**
     * These Parameter objects are shared by the read request and the write request, and
     * writeToDrone changes their values in place.
     */
    private val paramFS_RTK_ENABLE = Parameter("FS_RTK_ENABLE")
    private val paramNAV_RTK_MODE = Parameter("NAV_RTK_MODE")
    /**
     * Starts with FS_RTK_ENABLE only; readFromFc appends NAV_RTK_MODE once the firmware check
     * passes, and nothing here removes it again.
     */
    private val parameterList: MutableList<Parameter> = object : ArrayList<Parameter>(1) {
        init {
            add(paramFS_RTK_ENABLE)
        }
    }
    /**
     * Cleared and refilled on every save, so each write carries only this save's entries.
     */
    private val params_send: MutableList<Parameter> = ArrayList()
    /**
     * Spinner labels, whose index (0 to 2) is the NAV_RTK_MODE value that is written and read
     * back.
     */
    val rtkData = arrayOf(BaseApp.getResString(R.string.rb_low_text),
            BaseApp.getResString(R.string.rb_middle_text),
            BaseApp.getResString(R.string.rb_high_text))

    /**
     * Last non-blank serial seen by getJrtk; while it is empty, the copy and activate buttons do
     * nothing.
     */
    var lastRtk: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tab_rtk, container, false)
        presenter = UserPresenterImpl(this, context)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getView() is non-null here because onViewCreated runs after onCreateView has returned
        // the inflated view.
        getView()!!.findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tvRtkSnCopy).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tvRtkActive).setOnClickListener(this)
        getView()!!.findViewById<SimpleColorSpinner>(R.id.sp_rtk).addData(rtkData)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvReadParams, R.id.tv_read_again -> readFromFc()
            R.id.tv_save_params -> {
                // Saving happens only while connected; otherwise the click is silently ignored.
                if (drone.isConnected) {
                    // Clearing first keeps entries from an earlier save from being sent twice.
                    params_send.clear()
                    writeToDrone()
                    val parameters = Parameters()
                    parameters.parametersList = params_send
                    VehicleApi.getApi(drone).writeParameters(parameters)
                }
            }
            R.id.tvRtkSnCopy -> {
                if (StringUtil.isNotTrimBlank(lastRtk)) {
                    CommonUtils.copyToBorad(context, lastRtk)
                    BaseApp.toastShort(R.string.copy_success)
                }
            }
            R.id.tvRtkActive -> {
                if (lastRtk.isNotEmpty()) {
                    presenter.activeRtk(lastRtk)
                }
            }
        }
    }

    /**
     * Sends only the read request; the views are filled later by getParameters from the PARAMETERS
     * attribute. The first read also reveals the read/write panel and hides tvReadParams, so later
     * reads go through tv_read_again.
     */
    fun readFromFc() {
        if (drone.isConnected) {
            val linearReadWrite = view!!.findViewById<LinearLayout>(R.id.linearReadWrite)
            if (linearReadWrite.visibility != View.VISIBLE) {
                view!!.findViewById<LinearLayout>(R.id.linearReadWrite).visibility =
                        View.VISIBLE
            }
            val tvReadParams = view!!.findViewById<TextView>(R.id.tvReadParams)
            if (tvReadParams.visibility != View.GONE) {
                view!!.findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            val droneStatus: DroneStatus? = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus?
            val version: String? = droneStatus?.firmwareVersion
            val fc_version: Int = aPiData.fc_version
            // NAV_RTK_MODE is requested only when the firmware string contains "K++" and
            // fc_version is at least 190806; with fc_version 190805, only FS_RTK_ENABLE is read.
            if (version != null && version.contains("K++") && fc_version >= 190806) {
                // The contains check keeps repeated reads from adding NAV_RTK_MODE twice.
                if (!parameterList.contains(paramNAV_RTK_MODE)) {
                    parameterList.add(paramNAV_RTK_MODE)
                }
            }
            val parameters = Parameters()
            parameters.parametersList = parameterList
            VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    private fun writeToDrone() {
        val droneStatus: DroneStatus? = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus?
        val version: String? = droneStatus?.firmwareVersion
        val fc_version: Int = aPiData.fc_version
        // Uses the same firmware gate as readFromFc; the spinner position is sent as a double, so
        // choosing the third label writes 2.0.
        if (version != null && version.contains("K++") && fc_version >= 190806) {
            paramNAV_RTK_MODE.value =
                    view!!.findViewById<SimpleColorSpinner>(R.id.sp_rtk).selectedItemPosition.toDouble()
            params_send.add(paramNAV_RTK_MODE)
        }
        // Maps the radio buttons to FS_RTK_ENABLE values: continue 0, land 1, hang 2, back 3. If
        // none is checked, the parameter keeps its previous value and is still added below.
        val rbContinue = view!!.findViewById<RadioButton>(R.id.rbContinue)
        if (rbContinue.isChecked) {
            paramFS_RTK_ENABLE.value = 0.0
        } else {
            val rbLand = view!!.findViewById<RadioButton>(R.id.rbLand)
            if (rbLand.isChecked) {
                paramFS_RTK_ENABLE.value = 1.0
            } else {
                val rbHang = view!!.findViewById<RadioButton>(R.id.rbHang)
                if (rbHang.isChecked) {
                    paramFS_RTK_ENABLE.value = 2.0
                } else {
                    val rbBack = view!!.findViewById<RadioButton>(R.id.rbBack)
                    if (rbBack.isChecked) {
                        paramFS_RTK_ENABLE.value = 3.0
                    }
                }
            }
        }
        params_send.add(paramFS_RTK_ENABLE)
    }

    /**
     * Reverses the mapping used in writeToDrone; an FS_RTK_ENABLE value outside 0 to 3 leaves the
     * radio buttons as they were.
     */
    fun getParameters() {
        if (drone != null) {
            val parameters: Parameters? = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS") as Parameters?
            if (null != parameters) {
                val para_arp_enable = parameters.getParameter("FS_RTK_ENABLE")
                val para_rtk_mode = parameters.getParameter("NAV_RTK_MODE")
                if (null != para_arp_enable) {
                    val value = para_arp_enable.value
                    if (value == 0.0) {
                        val rbContinue = view!!.findViewById<RadioButton>(R.id.rbContinue)
                        rbContinue.isChecked = true
                    } else if (value == 1.0) {
                        view!!.findViewById<RadioButton>(R.id.rbLand).isChecked = true
                    } else if (value == 2.0) {
                        view!!.findViewById<RadioButton>(R.id.rbHang).isChecked = true
                    } else if (value == 3.0) {
                        view!!.findViewById<RadioButton>(R.id.rbBack).isChecked = true
                    }
                }
                if (null != para_rtk_mode) {
                    val value = para_rtk_mode.value
                    // Only values from 0 to 2 move the spinner; toInt truncates, so 1.0 selects
                    // index 1 and 2.5 selects index 2.
                    if (value >= 0 && value <= 2) {
                        view!!.findViewById<SimpleColorSpinner>(R.id.sp_rtk).setSelection(value.toInt())
                    }
                }
            }
        }
    }

    /**
     * The JRTK attribute is cast to a non-null type, so a missing attribute throws here, while a
     * missing SMART_STATUS only skips the serial section.
     */
    fun getJrtk() {
        val smartStatus: SmartStatus? = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS") as SmartStatus?
        val jrtkStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.JRTK") as JrtkStatus
        val connect = jrtkStatus.connected
        val account_set = jrtkStatus.account_set
        val account_status = jrtkStatus.account_status
        // connected 0 paints the state red as disconnected, and 1 shows connected plus the account
        // state; any other value changes no view. The serial is read only in the connected branch.
        if (connect == 0.toByte()) {
            view!!.findViewById<TextView>(R.id.tvConnectState).text =
                    getString(R.string.disconnected)
            view!!.findViewById<TextView>(R.id.tvConnectState).setTextColor(
                    ContextCompat.getColor(
                            activity!!,
                            R.color.red
                    )
            )
        } else if (connect == 1.toByte()) {
            view!!.findViewById<TextView>(R.id.tvConnectState).text =
                    getString(R.string.connected)
            view!!.findViewById<TextView>(R.id.tvConnectState).setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
            // account_set 0 or 1 picks the fix text and colour; other values leave tv_loc_state
            // unchanged.
            if (account_set == 0.toByte()) {
                //基站链接账号未设置
                view!!.findViewById<TextView>(R.id.tv_loc_state).text =
                        getString(R.string.rtk_not_fix)
                view!!.findViewById<TextView>(R.id.tv_loc_state).setTextColor(
                        ContextCompat.getColor(
                                activity!!,
                                R.color.red
                        )
                )
            } else if (account_set == 1.toByte()) {
                //设置了基站连接账号
                view!!.findViewById<TextView>(R.id.tv_loc_state).text =
                        getString(R.string.rtk_fix)
                view!!.findViewById<TextView>(R.id.tv_loc_state).setTextColor(
                        ContextCompat.getColor(
                                activity!!,
                                R.color.colorAccent
                        )
                )
            }
            //根据返回值设置账号链接状态
            view!!.findViewById<TextView>(R.id.tv_gps_state).text =
                    account_status.toString()
            //获取rtk SN码
            var sn = ""
            if (smartStatus != null) {
                val rtkSn: ByteArray = smartStatus.rtk_sn
                // How the serial is decoded depends on the Global flags: hex via
                // byteArraytoHex(rtkSn, 5) for isF9p, otherwise byteToStr.
                if (Global.isF9p) {
                    sn = CommonUtils.byteArraytoHex(rtkSn, 5)
                    // The serial view is redrawn only when the serial differs from lastRtk, which
                    // is updated after this check, so the first call always draws. tv_time is
                    // refreshed on every call.
                    if (lastRtk != sn) {
                        view!!.findViewById<TextView>(R.id.tv_rtk_sn).text = sn
                        view!!.findViewById<TextView>(R.id.tv_rtk_sn).setTextColor(
                                ContextCompat.getColor(
                                        activity!!,
                                        R.color.colorAccent
                                )
                        )
                    }
                    view!!.findViewById<TextView>(R.id.tv_time).text =
                            aPiData.time.toString()
                } else {
                    // This branch differs from the else branch only by catching
                    // UnsupportedEncodingException; if byteToStr throws, sn stays empty, so
                    // lastRtk is kept and no query is sent.
                    if (!Global.is906B && !Global.is482) {
                        try {
                            sn = CommonUtils.byteToStr(rtkSn)
                            if (lastRtk != sn) {
                                view!!.findViewById<TextView>(R.id.tv_rtk_sn).text =
                                        CommonUtils.byteToStr(rtkSn)
                                view!!.findViewById<TextView>(R.id.tv_rtk_sn).setTextColor(
                                        ContextCompat.getColor(
                                                activity!!,
                                                R.color.colorAccent
                                        )
                                )
                            }
                            view!!.findViewById<TextView>(R.id.tv_time).text =
                                    aPiData.time.toString()
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    } else {
                        sn = CommonUtils.byteToStr(rtkSn)
                        if (lastRtk != sn) {
                            view!!.findViewById<TextView>(R.id.tv_rtk_sn).text = sn
                            view!!.findViewById<TextView>(R.id.tv_rtk_sn).setTextColor(
                                    ContextCompat.getColor(
                                            activity!!,
                                            R.color.colorAccent
                                    )
                            )
                        }
                        view!!.findViewById<TextView>(R.id.tv_time).text =
                                aPiData.time.toString()
                    }
                }
                // Only non-blank serials are stored and queried. The query is throttled by
                // TIME_DELAY: with endQueryTime 8000, a call at 12000 (gap 4000) is skipped, and
                // one at 13001 (gap 5001) queries and resets endQueryTime.
                if (StringUtil.isNotTrimBlank(sn)) {
                    lastRtk = sn
                    if (System.currentTimeMillis() - endQueryTime > TIME_DELAY) {
                        endQueryTime = System.currentTimeMillis()
                        presenter.queryRtkStatus(sn)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Minimum gap in ms between two queryRtkStatus calls.
         */
        private const val TIME_DELAY = 5000L
    }

    /**
     * Hands the presenter's disposables to BaseFragment's subscription tracking.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * Only RtkBean results are handled; any other data is ignored.
     */
    override fun loadSuccess(data: Any?) {
        if (data is RtkBean) {
            val bean = data
            val exp_time = bean.exp_time
            val is_active = bean.is_active
            if (StringUtil.isNotTrimBlank(exp_time)) {
                // exp_time is treated as seconds and scaled to ms before formatting, so "60"
                // becomes 60000; a non-numeric string throws NumberFormatException from toLong.
                view!!.findViewById<TextView>(R.id.tv_rent_time).text =
                        TimeUtil.formatDataTime(exp_time!!.toLong() * 1000)
            }
            // is_active 1 hides the activate button; any other value marks the RTK as not active
            // and shows the button again.
            if (is_active == 1) {
                view!!.findViewById<TextView>(R.id.tv_active_state).text =
                        BaseApp.getResString(R.string.active)
                view!!.findViewById<TextView>(R.id.tvRtkActive).visibility =
                        View.GONE
                view!!.findViewById<TextView>(R.id.tv_active_state).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.colorAccent)
                )
            } else {
                view!!.findViewById<TextView>(R.id.tv_active_state).text =
                        BaseApp.getResString(R.string.not_active)
                view!!.findViewById<TextView>(R.id.tvRtkActive).visibility =
                        View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_active_state).setTextColor(
                        ContextCompat.getColor(activity!!, R.color.red)
                )
            }
        }
    }

    /**
     * Messages the presenter passes here are not shown.
     */
    override fun showToast(result: String?) {
    }

}
