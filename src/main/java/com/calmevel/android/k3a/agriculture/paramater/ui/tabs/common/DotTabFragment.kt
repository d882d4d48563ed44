/*
 * Shows live GNSS position and receiver data from the shared KitGpsPosData singleton, and sends
 * dot commands over the shared MavLink connection. onCreateView captures gpsData and connection,
 * onViewCreated builds the presenter and wires the spinners, and only then can getRTKStasus safely
 * be called to refresh the text views. Each time getRTKStasus sees a serial number it may ask the
 * presenter for device status, at most once every 5 seconds. The presenter answers through
 * loadSuccess, which fills in the rent expiry and activation state. The spinners and clicks change
 * the process-wide Global flags isDotNet and isCancelFix, which other code shares.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.RtkBean
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.TimeUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.util.KitGpsPosData

import io.reactivex.disposables.Disposable

import java.util.Locale

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

class DotTabFragment : BaseFragment(), View.OnClickListener, IUserView {

    /**
     * Fetched once in onCreateView; every send is null-guarded, so without a connection, command
     * clicks do nothing.
     */
    private var connection: AndroidMavLinkConnection? = null
    /**
     * Wall-clock milliseconds of the last status query; starting at 0 makes the first serial
     * number seen trigger a query at once.
     */
    private var lastQueryTime: Long = 0

    private var presenter: UserPresenterImpl? = null
    /**
     * Dereferenced with !! in getRTKStasus, so that method must not run before onCreateView.
     */
    private var gpsData: KitGpsPosData? = null
    /**
     * Labels for the channel spinner: position p shows label p+1, which matches the "Channel=" +
     * (dotVersion + 1) text.
     */
    var arr = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")
    private var firstSelect = true
    private var firstWorkTypeSelect = true
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tab_dot, container, false)
        gpsData = KitGpsPosData.getInstance()
        connection = APiData.getInstance().mavLinkConnection
        return view
    }

    /**
     * tv_sn and tvSNValue lead to the same onClick branch, so either one opens the pay page.
     */
    private fun bindClickListeners() {
        val tvSetVersion = requireView().findViewById<TextView>(R.id.tv_set_version)
        tvSetVersion.setOnClickListener(this)
        val tvActive = requireView().findViewById<TextView>(R.id.tv_active)
        tvActive.setOnClickListener(this)
        val tvSn = requireView().findViewById<TextView>(R.id.tv_sn)
        tvSn.setOnClickListener(this)
        val tvSnValue = requireView().findViewById<TextView>(R.id.tvSNValue)
        tvSnValue.setOnClickListener(this)
    }

    /**
     * Global.delay is appended without any formatting, e.g. a delay of 120 gives "<rtcm
     * text>,delay=120".
     */
    private fun showRtcmStatus() {
        if (Global.isRTCM) {
            val tvTime = requireView().findViewById<TextView>(R.id.tv_time)
            tvTime.text = getString(R.string.rtcm_normal) + ",delay=" + Global.delay
        } else {
            val tvTime = requireView().findViewById<TextView>(R.id.tv_time)
            tvTime.text = getString(R.string.rtcm_stop) + ",delay=" + Global.delay
        }
    }

    /**
     * Only the exact value "right" hides the work type row; its spinner still gets a listener in
     * onViewCreated.
     */
    private fun hideWorkTypeIfRight() {
        if (uiType == "right") {
            val recWorkType = requireView().findViewById<RelativeLayout>(R.id.rec_work_type)
            recWorkType.visibility = View.GONE
        }
    }

    /**
     * Last non-blank serial number seen. It starts as "", so the SN and activate clicks do nothing
     * until one arrives. It is not cleared when the SN goes blank: the label shows "N/A" but
     * clicks still use the old value.
     */
    var lastRtk: String? = ""

    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    /**
     * Reads the current GPS snapshot and pushes it into the view. requireView() throws if the view
     * is not created yet.
     */
    fun getRTKStasus() {
        // 获取GPS数据
        val alt = gpsData!!.alt
        val satNum = gpsData!!.satNum
        val lat = gpsData!!.lat
        val lon = gpsData!!.lon
        val fixtype = gpsData!!.fixtype
        gpsData!!.gethAcc()
        val diff = gpsData!!.diff
        val time = gpsData!!.utc_time
        val sn = gpsData!!.sn

        val root = requireView()
        // 更新UI
        root.findViewById<TextView>(R.id.tvLatValue).text = String.format(Locale.US, "%.7f", lat)
        root.findViewById<TextView>(R.id.tvLonValue).text = String.format(Locale.US, "%.7f", lon)
        root.findViewById<TextView>(R.id.tvResValue).text = fixtype.toString()
        root.findViewById<TextView>(R.id.tvSatValue).text = satNum.toString()

        // 显示差分、高度、时间和SN信息
        if (StringUtil.isNotTrimBlank(diff))
            root.findViewById<TextView>(R.id.tvDecValue).text = diff
        if (StringUtil.isNotTrimBlank(alt))
            root.findViewById<TextView>(R.id.tvAltValue).text = alt + "m"
        if (StringUtil.isNotTrimBlank(time))
            root.findViewById<TextView>(R.id.tvTimeValue).text = time
        if (StringUtil.isNotTrimBlank(sn)) {
            // The label is rewritten only when the serial number changes.
            if (lastRtk != sn) {
                root.findViewById<TextView>(R.id.tvSNValue).text = sn
            }
            lastRtk = sn
            // Throttle: with lastQueryTime 10000 and now 14000 the gap is 4000, so no query. At
            // 15001 it queries and resets the timer. The presenter is null before onViewCreated,
            // so early calls are skipped.
            if ((System.currentTimeMillis() - lastQueryTime > 5000)) {
                lastQueryTime = System.currentTimeMillis()
                presenter?.queryDeviceStatus(sn, "1", 1)
            }
        } else {
            root.findViewById<TextView>(R.id.tvSNValue).text = "N/A"
        }
        // 显示RTCM状态
        showRtcmStatus()
    }

    /**
     * Presenter callback. Only RtkBean data is handled; anything else is ignored.
     */
    override fun loadSuccess(data: Any?) {
        if (data is RtkBean) {
            val exp_time = data.exp_time
            val active = data.is_active
            if (StringUtil.isNotTrimBlank(exp_time)) {
                requireView().findViewById<TextView>(R.id.tvRentValue).text =
                    TimeUtil.formatDataTime(exp_time!!.toLong() * 1000)
            }
            // Only is_active == 1 counts as active, which hides recActive and uses the accent
            // colour. Any other value shows the row and uses red.
            if (active == 1) {
                requireView().findViewById<TextView>(R.id.tvActiveValue).text =
                    BaseApp.getResString(R.string.active)
                requireView().findViewById<RelativeLayout>(R.id.recActive).visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tvActiveValue)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent))
            } else {
                requireView().findViewById<TextView>(R.id.tvActiveValue).text =
                    BaseApp.getResString(R.string.not_active)
                requireView().findViewById<RelativeLayout>(R.id.recActive).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvActiveValue)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
        }
    }

    /**
     * Messages from the presenter are dropped here.
     */
    override fun showToast(result: String?) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_set_version -> {
                // Every command path clears isDotNet before sending.
                Global.isDotNet = false
                connection?.sendDotCmd(1)
            }

            R.id.tvSNValue, R.id.tv_sn -> {
                if (StringUtil.isNotTrimBlank(lastRtk))
                    // Uses the last remembered serial number, not the label text, so "N/A" is
                    // never sent.
                    DataUtils.goPayWeb(requireActivity(), lastRtk!!, 0)
            }

            R.id.tv_active -> {
                if (lastRtk!!.isNotEmpty()) {
                    presenter!!.activeRtk(lastRtk)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created after onCreateView. Until now, status queries from getRTKStasus and the activate
        // click cannot reach the presenter.
        presenter = UserPresenterImpl(this, context)
        hideWorkTypeIfRight()
        bindClickListeners()
        val spinner = requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
        // Items must be added before the setSelection call below, which indexes into them.
        spinner.addData(arr)

        val accuracy = resources.getStringArray(R.array.rtkAccuracy)
        val spAccuracy = requireView().findViewById<SimpleColorSpinner>(R.id.spAccuracy)
        spAccuracy.addData(accuracy)

        val workTypes = resources.getStringArray(R.array.RtkTypes)
        val spWorkType = requireView().findViewById<SimpleColorSpinner>(R.id.spWorkType)
        spWorkType.addData(workTypes)

        val dotVersion: Int = Global.dotVersion
        // -1 means the version is unknown. Otherwise it is a zero-based index, e.g. 2 shows
        // "Channel=3" and selects the third item.
        if (dotVersion != -1) {
            val tvChannelVersion = requireView().findViewById<TextView>(R.id.tvChannelVersion)
            tvChannelVersion.text = "Channel=" + (dotVersion + 1)

            val spinner = requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
            spinner.setSelection(dotVersion)
        }

        val versionSpinner = requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
        // The listener is attached after the initial selection, and firstSelect swallows the first
        // callback so that loading the view sends no command.
        versionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (firstSelect) {
                    firstSelect = false //去除掉首次加载视图的第一次自动回调
                } else {
                    if (connection != null) {
                        Global.isDotNet = false
                        // Commands are offset by 6: position 0 sends 6 and position 11 sends 17.
                        connection!!.sendDotCmd(position + 6)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        val accuracySpinner = requireView().findViewById<SimpleColorSpinner>(R.id.spAccuracy)
        accuracySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // There is no first-call guard here, so the initial automatic callback also writes
                // the flag. Position 0 sets isCancelFix to true and every other position sets it
                // to false.
                Global.isCancelFix = position == 0
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        val spinner4 = requireView().findViewById<SimpleColorSpinner>(R.id.spWorkType)
        spinner4.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            private fun enableDotNet() {
                Global.isDotNet = true
            }

            // A single Runnable instance, so removeCallbacks cancels exactly the pending
            // re-enable.
            private val enableDotNetTask = Runnable { enableDotNet() }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (firstWorkTypeSelect) {
                    firstWorkTypeSelect = false //去除掉首次加载视图的第一次自动回调
                } else {
                    // Positions map to commands 0→3, 1→2 and 2→4. Any other position does nothing.
                    when (position) {
                        0 -> {
                            Global.isDotNet = false
                            connection?.sendDotCmd(3)
                            // After command 3, isDotNet stays false for 1000 ms and is then set
                            // true on dpApp.handler, whether or not this fragment is still shown,
                            // unless another work type is picked first.
                            dpApp.handler.removeCallbacks(enableDotNetTask)
                            dpApp.handler.postDelayed(enableDotNetTask, 1000)

                        }

                        1 -> {
                            // Cancels any pending re-enable from position 0, so isDotNet stays
                            // false after this command.
                            dpApp.handler.removeCallbacks(enableDotNetTask)
                            Global.isDotNet = false
                            connection?.sendDotCmd(2)
                        }

                        2 -> {
                            dpApp.handler.removeCallbacks(enableDotNetTask)
                            Global.isDotNet = false
                            connection?.sendDotCmd(4)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * The guard checks Global.dotVersion, not the argument, so nothing changes while the global
     * value is -1. If the selection changes after the first callback has passed, the channel
     * listener sends command dotVersion + 6.
     */
    fun setChannel(dotVersion: Int){
        if (Global.dotVersion != -1) {
            val tvChannelVersion = requireView().findViewById<TextView>(R.id.tvChannelVersion)
            tvChannelVersion.text = "Channel=" + (dotVersion + 1)

            val spinner = requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
            spinner.setSelection(dotVersion)
        }
    }

    companion object
}
