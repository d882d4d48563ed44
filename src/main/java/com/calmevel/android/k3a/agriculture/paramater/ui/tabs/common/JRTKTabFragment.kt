/*
 * Shows the RTK module state for the connected flight controller and lets the user read and write
 * two RTK parameters, FS_RTK_ENABLE and NAV_RTK_MODE. Read and save clicks go through readFromFc
 * and collectWriteParams, which share the fsRtkEnable and navRtkMode Parameter objects with the
 * readParams and writeParams lists passed to ParamsUtil. The parameters getter then maps the
 * values read back onto the radio buttons and spinner. The jrtk getter reads JrtkStatus and
 * SmartStatus, fills the status views, remembers the serial in lastRtk and throttles device status
 * queries through the presenter, whose RtkBean result loadSuccess renders. RTCM listener callbacks
 * pack base position and satellite data into Messages for MainHandler, which updates the views on
 * the main thread, where it was created in onCreateView.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.RtkBean
import com.calmevel.android.k3a.rtk.listener.IRtcmListener
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.TimeUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.rtcm.bean.GpsData
import com.raltatix.services.android.lib.util.CommonUtils
import com.raltatix.services.android.lib.util.MathUtils

import io.reactivex.disposables.Disposable

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi

/**
 * Acts as the presenter's view (IUserView), as the click listener for its own buttons, and as the
 * RTCM listener while resumed.
 */
class JRTKTabFragment : BaseFragment(), IUserView, View.OnClickListener, IRtcmListener {
    /**
     * The first onItemSelected call, which the spinner makes for its initial selection, only sets
     * this flag. Every later selection of position 0 or 2 shows the warning, including one made by
     * setSelection in the parameters getter.
     */
    private var spinnerReady = false
    /**
     * Time in milliseconds of the last queryDeviceStatus call. Starting at 0 lets the first
     * non-blank serial be queried at once.
     */
    private var lastQueryTime = 0L
    private var presenter: UserPresenterImpl? = null
    private var handler: MainHandler? = null
    /**
     * The same Parameter instances are reused across reads and saves, so their value fields carry
     * over between calls.
     */
    private val fsRtkEnable = Parameter("FS_RTK_ENABLE")
    private val navRtkMode = Parameter("NAV_RTK_MODE")

    /**
     * Starts with only FS_RTK_ENABLE. readFromFc appends navRtkMode at most once, and nothing
     * removes it, so every later read includes it.
     */
    private val readParams = object : ArrayList<Parameter>(1) {
        init {
            add(fsRtkEnable)
        }
    }

    /**
     * Rebuilt on each save click by clearing it and calling collectWriteParams.
     */
    private val writeParams: MutableList<Parameter> = ArrayList()
    /**
     * Holds the last non-blank RTK serial seen by jrtk. It stays empty until then and is the
     * serial used by the copy, activate and calibrate buttons.
     */
    var lastRtk: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tab_rtk, container, false)
        // The presenter reports results back through loadSuccess and showToast on this fragment.
        presenter = UserPresenterImpl(this, context)
        // Created here on the main thread, so messages posted from listener callbacks are handled
        // there.
        handler = MainHandler(this)
        return view
    }

    override fun onPause() {
        super.onPause()
        // Stops RTCM callbacks while the fragment is not visible; onResume registers it again.
        dpApp.rtkState.removeRtcmListener()
    }

    override fun onResume() {
        super.onResume()
        dpApp.rtkState.setiRtcmListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRtkSnCopy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRtkActive).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRtkCalibrate).setOnClickListener(this)
        // The spinner's item index is the value later written to NAV_RTK_MODE, and the index read
        // from it is selected back.
        val rtks = resources.getStringArray(R.array.RTK_LEVELS)
        requireView().findViewById<SimpleColorSpinner>(R.id.sp_rtk).addData(rtks)
        requireView().findViewById<SimpleColorSpinner>(R.id.sp_rtk).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    // For example, after the initial callback, picking item 2 shows the dialog,
                    // while picking item 1 does not.
                    if (spinnerReady && (position == 0 || position == 2)) {
                        showRtkWarning()
                    }
                    if (!spinnerReady) {
                        spinnerReady = true
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Must run after the views exist, because it looks them up through requireView.
        applyUiType()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvReadParams -> readFromFc()
            R.id.tv_save_params -> {
                // Saving does nothing unless a single drone or the multi-connection is connected.
                if (!drone.isConnected && !dpApp.isMultiConnected) return
                // Clearing first keeps a second save from sending the same Parameter objects
                // twice.
                writeParams.clear()
                collectWriteParams()
                ParamsUtil.writeP(writeParams, drone)
            }

            R.id.tv_read_again -> readFromFc()
            R.id.tvRtkSnCopy -> {
                // Only runs when the serial has non-whitespace text, and passes lastRtk with the
                // flag 0.
                if (StringUtil.isNotTrimBlank(lastRtk)) DataUtils.goPayWeb(
                    activity!!,
                    lastRtk,
                    0
                )
            }

            R.id.tvRtkActive -> {
                // Unlike the copy button, this checks only for an empty string, not a blank one.
                if (lastRtk.isNotEmpty()) {
                    presenter!!.activeRtk(lastRtk)
                }
            }

            R.id.tvRtkCalibrate -> {
                // Sends lastRtk as it stands, which may still be empty, together with the app
                // region.
                val region = dpApp.region
                if (presenter != null) {
                    presenter!!.rtkCorrect(lastRtk, region)
                }
            }

            else -> {}
        }
    }

    private fun collectWriteParams() {
        // In multi mode the firmware type comes from aPiData, and otherwise from the drone's
        // DRONESTATUS attribute. The same rule is used in readFromFc.
        val type: String = if (Global.isMulti) aPiData.firmType else drone.getAttribute<DroneStatus>(
            "com.raltatix.services.android.lib.attribute.DRONESTATUS"
        ).firmwareVersion

        val version = aPiData.fc_version
        // The same condition gates reading NAV_RTK_MODE. For example, a type containing "K++" with
        // fc_version 190806 writes it, while version 190805 or any other type skips it.
        if (type.contains("K++") && version >= 190806) {
            // The spinner position becomes the parameter value, so item 1 is written as 1.0.
            navRtkMode.value =
                requireView().findViewById<SimpleColorSpinner>(R.id.sp_rtk).selectedItemPosition.toDouble()
            writeParams.add(navRtkMode)
        }

        // The four radio buttons map to 0.0 to 3.0. If none is checked, fsRtkEnable keeps whatever
        // value it already held and is still added below.
        if (requireView().findViewById<RadioButton>(R.id.rbContinue).isChecked) {
            fsRtkEnable.value = 0.0
        } else if (requireView().findViewById<RadioButton>(R.id.rbLand)
                .isChecked
        ) {
            fsRtkEnable.value = 1.0
        } else if (requireView().findViewById<RadioButton>(R.id.rbHang)
                .isChecked
        ) {
            fsRtkEnable.value = 2.0
        } else if (requireView().findViewById<RadioButton>(R.id.rbBack)
                .isChecked
        ) {
            fsRtkEnable.value = 3.0
        }
        writeParams.add(fsRtkEnable)
    }

    private fun applyUiType() {
        // In the "right" layout the title, the RTK row, the notice, the failsafe radio group and
        // the related labels are hidden.
        if ((uiType == "right")) {
            requireView().findViewById<TextView>(R.id.tv_rtk_title).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.recy_rtk).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.rtk_notice).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.rgbControl).visibility = View.GONE
            requireView().findViewById<View>(R.id.tv_rtk).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
        }
    }

    private fun showRtkWarning() {
        // Not cancelable, so the user must press OK to close it.
        val builder = AlertDialog.Builder(context!!)
        builder.setCancelable(false)
        builder.setTitle(R.string.rtk_warn)
        builder.setPositiveButton(
            R.string.ok
        ) { dialog: DialogInterface?, which: Int ->
            builder.create().dismiss()
        }
        builder.show()
    }

    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * Any result that is not an RtkBean is ignored.
     */
    override fun loadSuccess(data: Any?) {
        if (data is RtkBean) {
            val bean = data
            val exp_time = bean.exp_time
            val is_active = bean.is_active
            val free_time = bean.free_time
            // exp_time and free_time are strings of seconds, multiplied by 1000 for
            // formatDataTime. For example, "60" becomes 60000 ms. A blank value leaves the old
            // text in place.
            if (StringUtil.isNotTrimBlank(exp_time)) {
                requireView().findViewById<TextView>(R.id.tv_rent_time)
                    .setText(TimeUtil.formatDataTime(exp_time!!.toLong() * 1000))
            }

            if (StringUtil.isNotTrimBlank(free_time)) {
                requireView().findViewById<TextView>(R.id.tv_free_time)
                    .setText(TimeUtil.formatDataTime(free_time!!.toLong() * 1000))
            }

            // Only is_active == 1 counts as active, and then the activate button is hidden. Any
            // other value shows "not active" in red and shows the button again.
            if (is_active == 1) {
                requireView().findViewById<TextView>(R.id.tv_active_state)
                    .setText(BaseApp.getResString(R.string.active))
                requireView().findViewById<TextView>(R.id.tvRtkActive).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_active_state)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
            } else {
                requireView().findViewById<TextView>(R.id.tv_active_state)
                    .setText(BaseApp.getResString(R.string.not_active))
                requireView().findViewById<TextView>(R.id.tvRtkActive).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_active_state)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            }
        }
    }

    /**
     * Reading this property performs a full refresh of the RTK status views; its value is Unit.
     */
    val jrtk: Unit
        get() {
            val rtk: JrtkStatus?
            val smart: SmartStatus?
            if (Global.isMulti) {
                val manager = dpApp.clientManager
                rtk = manager.mapRtk[Global.fcid]
                smart = manager.mapSmart[Global.fcid]
            } else {
                smart = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
                rtk = drone.getAttribute("com.raltatix.services.android.lib.attribute.JRTK")
            }
            if (rtk != null) {
                val connected = rtk.connected
                val account_set = rtk.account_set
                val account_status = rtk.account_status
                // Only 0 and 1 are handled. Any other value leaves the connection text unchanged
                // and skips everything below, as does 0.
                if (connected.toInt() == 0) {
                    requireView().findViewById<TextView>(R.id.tvConnectState)
                        .setText(getString(R.string.disconnected))
                    requireView().findViewById<TextView>(R.id.tvConnectState)
                        .setTextColor(ContextCompat.getColor(activity!!, R.color.red))

                } else if (connected.toInt() == 1) {
                    requireView().findViewById<TextView>(R.id.tvConnectState)
                        .setText(getString(R.string.connected))
                    requireView().findViewById<TextView>(R.id.tvConnectState)
                        .setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))

                    // 0 shows not-fixed in red and 1 shows fixed. Other values leave tv_loc_state
                    // unchanged.
                    if (account_set.toInt() == 0) {
                        requireView().findViewById<TextView>(R.id.tv_loc_state)
                            .setText(getString(R.string.rtk_not_fix))
                        requireView().findViewById<TextView>(R.id.tv_loc_state)
                            .setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    } else if (account_set.toInt() == 1) {
                        requireView().findViewById<TextView>(R.id.tv_loc_state)
                            .setText(getString(R.string.rtk_fix))
                        requireView().findViewById<TextView>(R.id.tv_loc_state)
                            .setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                    }
                    // account_status is shown as its raw number.
                    requireView().findViewById<TextView>(R.id.tv_gps_state).text =
                        account_status.toString()

                    if (smart != null) {
                        val rtkSN = smart.getRtk_sn()
                        var rtkSnNew = ""
                        // The serial is decoded per module flag. F9P is converted to hex, and
                        // 906B, 482 and the others go through byteToStr. The tv_rtk_sn text is
                        // only rewritten when the decoded serial differs from lastRtk.
                        if (Global.isF9p) {
                            // F9P modules report the serial number as hex
                            rtkSnNew = CommonUtils.byteArraytoHex(rtkSN, 0x05)
                            if (lastRtk != rtkSnNew) {
                                requireView().findViewById<TextView>(R.id.tv_rtk_sn).text = rtkSnNew
                                requireView().findViewById<TextView>(R.id.tv_rtk_sn)
                                    .setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                            }
                            updateRtkStatus(smart)
                        } else if (Global.is906B || Global.is482) {
                            rtkSnNew = CommonUtils.byteToStr(rtkSN)
                            if (lastRtk != rtkSnNew) {
                                requireView().findViewById<TextView>(R.id.tv_rtk_sn).text =
                                    CommonUtils.byteToStr(rtkSN)
                                requireView().findViewById<TextView>(R.id.tv_rtk_sn)
                                    .setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                            }
                            updateRtkStatus(smart)
                        } else {
                            // If byteToStr throws UnsupportedEncodingException, rtkSnNew stays
                            // empty, updateRtkStatus is skipped for this refresh, and lastRtk is
                            // not updated.
                            try {
                                rtkSnNew = CommonUtils.byteToStr(rtkSN)
                                if (lastRtk != rtkSnNew) {
                                    requireView().findViewById<TextView>(R.id.tv_rtk_sn).text =
                                        CommonUtils.byteToStr(rtkSN)
                                    requireView().findViewById<TextView>(R.id.tv_rtk_sn)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                activity!!,
                                                R.color.colorAccent
                                            )
                                        )
                                }
                                updateRtkStatus(smart)
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                        // Only a non-blank serial updates lastRtk and can trigger a query.
                        if (StringUtil.isNotTrimBlank(rtkSnNew)) {
                            lastRtk = rtkSnNew
                            // Limits queries to one per 5000 ms. With the last query at t=0, a
                            // refresh at t=4000 sends none, and one at t=5001 sends the next and
                            // resets the timer.
                            if (System.currentTimeMillis() - lastQueryTime > 5000) {
                                lastQueryTime = System.currentTimeMillis()
                                presenter?.queryDeviceStatus(rtkSnNew, "1", 1)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Called only from jrtk once a SmartStatus is known, so the !! below relies on that caller.
     */
    private fun updateRtkStatus(smart: SmartStatus?) {
        // The text names RTCM as running or stopped, followed by ",delay=" and the raw
        // Global.delay value.
        if (Global.isRTCM) {
            requireView().findViewById<TextView>(R.id.tv_time).text =
                getString(R.string.rtcm_normal) + ",delay=" + Global.delay
        } else {
            requireView().findViewById<TextView>(R.id.tv_time).text =
                getString(R.string.rtcm_stop) + ",delay=" + Global.delay
        }
        val rtkstatus = aPiData.rtkStatus
        // Only rtkStatus 2 shows the correction row with the country message. Every other value
        // hides it.
        if (rtkstatus == 2) {
            requireView().findViewById<RelativeLayout>(R.id.recyRtkCorrect).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.lineCorrect).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_result)
                .setText(getString(R.string.rtk_country))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.recyRtkCorrect).visibility = View.GONE
            requireView().findViewById<View>(R.id.lineCorrect).visibility = View.GONE
        }
        // Position fields are integers scaled by 1E7. For example, 301234567 becomes 30.1234567.
        val lat = smart!!.getLat() / 1E7
        val lon = smart.getLon() / 1E7
        val satellite = smart.getRtk_sat()
        val status = smart.getStatus()
        // Latitude 0, longitude 0 and 0 satellites together are shown as an antenna fault in red.
        // Otherwise the text reads "lat,lon,satellites,status".
        if (lat == 0.0 && lon == 0.0 && satellite.toInt() == 0) {
            requireView().findViewById<TextView>(R.id.tv_pos)
                .setText(BaseApp.getResString(R.string.rtk_ant_fault))
            requireView().findViewById<TextView>(R.id.tv_pos)
                .setTextColor(ContextCompat.getColor(activity!!, R.color.red))
        } else {
            requireView().findViewById<TextView>(R.id.tv_pos)
                .setText("$lat,$lon,$satellite,$status")
            requireView().findViewById<TextView>(R.id.tv_pos)
                .setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
        }
    }

    /**
     * Reading this property copies the drone's current parameter values into the controls; its
     * value is Unit.
     */
    val parameters: Unit
        get() {
            if (drone != null) {
                val parameters = ParamsUtil.getParameters(drone)
                if (parameters != null) {
                    val FS_RTK_ENABLE = parameters.getParameter("FS_RTK_ENABLE")

                    val NAV_RTK_MODE = parameters.getParameter("NAV_RTK_MODE")
                    if (FS_RTK_ENABLE != null) {
                        val valueFS_RTK_ENABLE = FS_RTK_ENABLE.value
                        // These are exact double comparisons, so a value outside 0.0 to 3.0, or a
                        // fractional one, leaves the radio group as it was.
                        if (valueFS_RTK_ENABLE == 0.0) {
                            requireView().findViewById<RadioButton>(R.id.rbContinue).isChecked = true
                        } else if (valueFS_RTK_ENABLE == 1.0) {
                            requireView().findViewById<RadioButton>(R.id.rbLand).isChecked = true
                        } else if (valueFS_RTK_ENABLE == 2.0) {
                            requireView().findViewById<RadioButton>(R.id.rbHang).isChecked = true
                        } else if (valueFS_RTK_ENABLE == 3.0) {
                            requireView().findViewById<RadioButton>(R.id.rbBack).isChecked = true
                        }
                    }
                    if (NAV_RTK_MODE != null) {
                        val value = NAV_RTK_MODE.value
                        // Values from 0 to 2 are truncated to an index; for example, 1.7 selects
                        // item 1. Values outside that range leave the spinner unchanged.
                        if (value >= 0 && value <= 2) {
                            requireView().findViewById<SimpleColorSpinner>(R.id.sp_rtk)
                                .setSelection(value.toInt())
                        }
                    }
                }
            }
        }

    /**
     * Moves the base position off the listener's calling thread into a what=0 message. The
     * altitude is packed but the handler does not read it.
     */
    override fun updatePos(lat: Double, lon: Double, alt: Double) {
        var msg: Message? = null
        if (handler != null) {
            msg = handler!!.obtainMessage(0)
        }
        val data = Bundle()
        data.putDouble("baselat", lat)
        data.putDouble("baselon", lon)
        data.putDouble("basealt", alt)
        msg!!.data = data
        if (handler != null) {
            handler!!.sendMessage(msg)
        }
    }

    /**
     * Builds one "name=count|" entry per system whose name is non-null. For example, GPS with 12
     * and BDS with 20 gives "GPS=12|BDS=20|", trailing separator included. An all-null input sends
     * an empty string.
     */
    override fun updateSystem(gpsData: GpsData) {
        val builder = StringBuilder()
        val gps = gpsData.getSys()
        val glonass = gpsData.getSys2()
        val beidou = gpsData.getSys3()
        val galileo = gpsData.getSys4()
        val gps_num = gpsData.getSatelliteCount()
        val glonass_num = gpsData.getSatelliteCount2()
        val beidou_num = gpsData.getSatelliteCount3()
        val galileo_num = gpsData.getSatelliteCount4()
        if (gps != null) {
            builder.append(gps).append("=").append(gps_num).append("|")
        }
        if (glonass != null) {
            builder.append(glonass).append("=").append(glonass_num).append("|")
        }
        if (beidou != null) {
            builder.append(beidou).append("=").append(beidou_num).append("|")
        }
        if (galileo != null) {
            builder.append(galileo).append("=").append(galileo_num).append("|")
        }
        var msg: Message? = null
        if (handler != null) {
            msg = handler!!.obtainMessage(1)
        }
        val data = Bundle()
        data.putString("sys", builder.toString())
        // Sent as a what=1 message so the text view is updated on the handler's thread.
        msg!!.data = data
        if (handler != null) {
            handler!!.sendMessage(msg)
        }
    }

    /**
     * Messages the presenter sends here are not shown.
     */
    override fun showToast(result: String?) {}

    /**
     * Uses the same source choice as jrtk: the multi-mode map keyed by Global.fcid, or else the
     * drone attribute. May return null.
     */
    private fun currentSmart(): SmartStatus? {
        if (Global.isMulti) {
            return dpApp.clientManager.mapSmart[Global.fcid]
        }
        return drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS")
    }

    /**
     * Does nothing unless connected. On the first read it shows the read/write bar and hides the
     * tvReadParams button.
     */
    fun readFromFc() {
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite)
                    .setVisibility(View.VISIBLE)
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).setVisibility(View.GONE)
            }
            //加固件判断
            val type: String
            if (Global.isMulti) {
                type = aPiData.firmType
            } else {
                type = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                    .firmwareVersion
            }
            val version = aPiData.fc_version
            // The contains check keeps navRtkMode from being added more than once across repeated
            // reads.
            if ((type.contains("K++") && version >= 190806)
                && !readParams.contains(navRtkMode)
            ) {
                readParams.add(navRtkMode)
            }
            // Sends FS_RTK_ENABLE, and NAV_RTK_MODE when it was added above, to ParamsUtil.readP.
            // The parameters getter maps the results onto the controls.
            ParamsUtil.readP(readParams, drone)
        }
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive. Messages that
     * arrive after it has been collected are dropped.
     */
    class MainHandler(mainActivity: JRTKTabFragment) : Handler() {
        private val fragmentRef: WeakReference<JRTKTabFragment>

        init {
            fragmentRef = WeakReference<JRTKTabFragment>(mainActivity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = fragmentRef.get()
            if (fragment != null) {
                when (msg.what) {
                    // Both message kinds are ignored while DataApi.isGpsType is set.
                    0 -> if (!DataApi.isGpsType) {
                        val data = msg.getData()
                        val lat = data.getDouble("baselat")
                        val lon = data.getDouble("baselon")
                        val base = LatLong(lat, lon)
                        // Without a SmartStatus there is no drone position to measure from, so the
                        // message is dropped.
                        val smart = fragment.currentSmart() ?: return
                        val latLong =
                            LatLong(smart.getLat() / 1E7, smart.getLon() / 1E7)
                        // The result is treated as metres. Up to 1000 it shows metres, such as
                        // "850.0m". Above that it shows kilometres, so 2345 gives "2.3km". Above
                        // 15 km it shows the out-of-range text in red, so 16000 gives 16 and the
                        // red message.
                        val distance2D = MathUtils.getDistance2D(base, latLong)
                        if (distance2D > 1000) {
                            val dis = distance2D / 1000.0f
                            if (dis > 15) {
                                fragment.requireView().findViewById<TextView>(R.id.tv_base_dis)
                                    .setText(BaseApp.getResString(R.string.basestation_outline))
                                fragment.requireView().findViewById<TextView>(R.id.tv_base_dis)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            fragment.context!!,
                                            R.color.red
                                        )
                                    )
                            } else {
                                fragment.requireView().findViewById<TextView>(R.id.tv_base_dis)
                                    .setText(String.format(Locale.US, "%.1f%s", dis, "km"))
                                fragment.requireView().findViewById<TextView>(R.id.tv_base_dis)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            fragment.context!!,
                                            R.color.colorAccent
                                        )
                                    )
                            }
                        } else {
                            fragment.requireView().findViewById<TextView>(R.id.tv_base_dis)
                                .setText(
                                    String.format(
                                        Locale.US,
                                        "%.1f%s",
                                        distance2D,
                                        "m"
                                    )
                                )
                            fragment.requireView().findViewById<TextView>(R.id.tv_base_dis)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        fragment.context!!,
                                        R.color.colorAccent
                                    )
                                )
                        }
                    }

                    1 -> if (!DataApi.isGpsType) {
                        // Shows the "name=count|" string built in updateSystem as is.
                        val data = msg.getData().getString("sys")
                        fragment.requireView().findViewById<TextView>(R.id.tv_base_pos).setText(data)
                    }
                }
            }
        }
    }

    companion object
}
