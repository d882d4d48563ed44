/*
 * Connects to a base station through a TcpClient built from the serial number and PIN typed by the
 * user, shows the position it reports, and sends text commands to it. TcpClient calls back through
 * IConnectionListener, and each callback becomes a numbered message for MainHandler, which updates
 * the status, time, coordinate and fix labels on the handler's thread. Decoded GGA positions are
 * kept in lat, lon and alt, which the toolbar's add action saves as the station point in AppPrefs.
 * Calibration, reset and auto-position commands are each sent on a new thread, then followed by a
 * reboot command that marks rtkState as rebooting until the next GGA arrives. Hiding the fragment
 * closes the connection, and onResume refills the fields from AppPrefs.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.GpsPoint
import com.calmevel.android.k3a.http.modle.entity.UserStation
import com.calmevel.android.k3a.rtk.listener.IConnectionListener
import com.calmevel.android.k3a.rtk.station.TcpClient
import com.calmevel.android.k3a.utils.DataUtils
import com.raltatix.services.android.lib.util.CommonUtils
import java.lang.ref.WeakReference
import java.util.Arrays

class StationFragment : BaseFragment(), IConnectionListener {

    /**
     * Null while disconnected; connectTcp creates a client only when this is null, and closeTcp
     * sets it back to null, so at most one client is held at a time.
     */
    private var tcpClient: TcpClient? = null
    /**
     * Created in initView; callbacks that arrive while it is null drop their updates.
     */
    private var handler: MainHandler? = null

    /**
     * Last known position, filled from each complete GGA message or from the typed fields after a
     * calibration send; 0.0 is the unset value, so the save checks treat any zero coordinate as
     * missing.
     */
    var lat = 0.0
    var lon = 0.0
    var alt = 0.0

    override fun getLayoutId(): Int = R.layout.fragment_station

    override fun initView(view: View?) {
        super.initView(view)

        rootView.findViewById<Toolbar>(R.id.toolbar).run {
            inflateMenu(R.menu.menu_station)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.toolbar_add -> {
                        // Hiding the base point rows also makes sendCalibrationPoint use the
                        // stored point rather than the typed fields.
                        hideBasePointViews()
                        AlertDialog.Builder(this@StationFragment.context!!).apply {
                            val name = EditText(this@StationFragment.context!!).apply {
                                hint = getString(R.string.station_name_input)
                            }
                            setView(name)
                            setPositiveButton(R.string.ok) { dialog, which ->
                                name.text.toString().trim().let {
                                    // A point is saved only with a non-blank name and three
                                    // non-zero coordinates; pressing OK before any GGA arrives
                                    // leaves lat at 0.0, so nothing is saved and the dialog just
                                    // closes.
                                    if (it.isNotEmpty() && lat != 0.0 && lon != 0.0 && alt != 0.0) {
                                        val stationPoint = GpsPoint()
                                        stationPoint.name = it
                                        stationPoint.lat = lat
                                        stationPoint.lon = lon
                                        stationPoint.alt = alt
                                        // Replaces the single stored station point, and the same
                                        // value is appended to the station log.
                                        AppPrefs.getInstance().stationPoint = stationPoint
                                        BaseApp.getInstance().writeStationLog(stationPoint.toString())
                                    }
                                }
                            }
                            show()
                        }
                    }
                    R.id.toolbar_cali -> {
                        Thread(Runnable {
                            sendCalibrationPoint()
                        }).start()
                        // The reboot is posted 2000 ms after the command thread starts, so it is
                        // queued behind the command only by that delay. The toast appears only
                        // when a point is handed to a client.
                        postRebootDelayed()
                    }
                    R.id.toolbar_reset -> {
                        Thread(Runnable {
                            sendResetCommand()
                        }).start()
                        postRebootDelayed()
                    }
                    R.id.toolbar_auto -> {
                        Thread(Runnable {
                            sendPosCommand()
                        }).start()
                        postRebootDelayed()
                    }
                    R.id.toolbar_show -> {
                        // Copies the saved point into the editable fields and shows the rows, so
                        // the next calibration send uses whatever is typed there; with no saved
                        // point the rows are still shown with their current text.
                        val stationPoint = AppPrefs.getInstance().stationPoint
                        stationPoint?.run {
                            requireView().findViewById<TextView>(R.id.tvReference_point).text =
                                name.toString()
                            requireView().findViewById<EditText>(R.id.et_lat).setText(lat.toString())
                            requireView().findViewById<EditText>(R.id.et_lon).setText(lon.toString())
                            requireView().findViewById<EditText>(R.id.et_alt).setText(alt.toString())
                        }
                        showBasePointViews()
                    }
                }

                // Every item, handled or not, is reported as not consumed.
                false
            }
        }

        // Handler() without a looper binds to the thread running initView, the main thread for
        // fragment lifecycle calls, so handleMessage may touch views.
        handler = MainHandler(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the toolbar returns to the tool list, the same as the back key handled in
        // onResume.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            (activity as ToolActivity).showToolFragment()
        }
        // Reconnect closes any current client first, so each press restarts the session with the
        // SN and PIN currently typed.
        requireView().findViewById<Button>(R.id.btnConnect).setOnClickListener {
            reconnect()
        }

        // Unlike the toolbar commands, this reboot does not set rtkState.isReboot.
        requireView().findViewById<Button>(R.id.btnReboot).setOnClickListener {
            Thread(Runnable {
                sendRebootCommand()
            }).start()
        }
    }


    /**
     * The delayed lambda runs on the handler's thread, and rebootDelayed moves the send onto a new
     * thread; if handler is null no reboot is scheduled.
     */
    private fun postRebootDelayed() {
        handler?.postDelayed({
            rebootDelayed()
        }, 2000)
    }

    private fun rebootDelayed() {
        Thread(Runnable {
            rebootAndMark()
        }).start()
    }


    /**
     * 重启位置板并标记正在重启
     */
    private fun rebootAndMark() {
        //然后重启
        tcpClient?.sendBuffer("\$JIYI,REBOOT".toByteArray())
        // Set after the send; message 3 in MainHandler clears it when the next GGA arrives.
        dpApp.rtkState.isReboot = true
    }

    /**
     * 发送重启指令
     */
    private fun sendRebootCommand() {
        // Each send does nothing when no client exists, so commands given before connecting are
        // dropped without notice.
        tcpClient?.sendBuffer("\$JIYI,REBOOT".toByteArray())
    }

    /**
     * 发送自动搜星指令
     */
    private fun sendPosCommand() {
        tcpClient?.sendBuffer("\$JIYI,POS".toByteArray())
    }

    /**
     * 发送恢复出厂设置指令
     */
    private fun sendResetCommand() {
        tcpClient?.sendBuffer("\$JIYI,RESET".toByteArray())
    }


    /**
     * Rows re_bp_4 to re_bp_6 always change together; sendCalibrationPoint checks only re_bp_4 to
     * choose its data source.
     */
    private fun showBasePointViews() {
        requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_5).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_6).visibility = View.VISIBLE
    }


    private fun hideBasePointViews() {
        requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_5).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_6).visibility = View.INVISIBLE
    }


    /**
     * 断开当前tcp，重新连接
     */
    private fun reconnect() {
        // Closing first leaves tcpClient null, which connectTcp requires before it builds a new
        // client.
        closeTcp()
        connectTcp()
    }

    private fun sendPointAndNotify(dataStr: String) {
        // Without a client nothing is sent and no toast is shown.
        val client = tcpClient ?: return
        client.sendBuffer(dataStr.toByteArray())
        // Posted because this runs on the command thread, while the toast must be shown from the
        // handler's thread.
        handler?.post { BaseApp.toastShort("校准点设置成功") }
    }

    private fun sendCalibrationPoint() {
        // INVISIBLE, as set by the add action, selects the saved point; any other visibility reads
        // the typed fields.
        if (requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility == View.INVISIBLE) {
            val stationPoint = AppPrefs.getInstance().stationPoint
            stationPoint?.run {
                val alt = alt
                val lon = lon
                val lat = lat
                // For example, saved lat 30.5, lon 114.25 and alt 20.0 produce
                // "$JIYI,30.5,114.25,20.0"; a zero in any coordinate sends nothing.
                if (lat != 0.0 && lon != 0.0 && alt != 0.0) {
                    val dataStr = "\$JIYI,$lat,$lon,$alt"
                    sendPointAndNotify(dataStr)
                }
            }
        } else {
            val lat = requireView().findViewById<EditText>(R.id.et_lat).text.toString().trim()
            val lon = requireView().findViewById<EditText>(R.id.et_lon).text.toString().trim()
            val alt = requireView().findViewById<EditText>(R.id.et_alt).text.toString().trim()
            val name = requireView().findViewById<TextView>(R.id.tvReference_point).text
                .toString().trim()
            // The name is read from the reference label, not from an input, so it must already
            // hold text, such as that set by the show action.
            if (lat.isNotEmpty() && lon.isNotEmpty() && alt.isNotEmpty() && name.isNotEmpty()) {
                // The typed text is sent exactly as typed. The parsed values are stored only when
                // all of them parse and none of them is zero.
                val dataStr = "\$JIYI,$lat,$lon,$alt"
                sendPointAndNotify(dataStr)
                val latValue = lat.toDoubleOrNull()
                val lonValue = lon.toDoubleOrNull()
                val altValue = alt.toDoubleOrNull()
                // For example, a typed lat of "30.5x" is still sent as typed, but parsing fails
                // and the method returns before the fields or the prefs change.
                if (latValue == null || lonValue == null || altValue == null) return
                // The fields are updated even when one value is zero, though then the point is not
                // saved.
                this@StationFragment.lat = latValue
                this@StationFragment.lon = lonValue
                this@StationFragment.alt = altValue
                if (this@StationFragment.lat != 0.0
                    && this@StationFragment.lon != 0.0
                    && this@StationFragment.alt != 0.0
                ) {
                    val stationPoint = GpsPoint()
                    stationPoint.name = name
                    stationPoint.lat = this@StationFragment.lat
                    stationPoint.lon = this@StationFragment.lon
                    stationPoint.alt = this@StationFragment.alt
                    AppPrefs.getInstance().stationPoint = stationPoint
                    BaseApp.getInstance().writeStationLog(stationPoint.toString())
                }
            }
        }
    }

    private fun connectTcp() {
        // An existing client is kept, so a new SN or PIN only takes effect after closeTcp; a blank
        // SN or PIN creates no client and stores nothing.
        if (tcpClient == null) {
            val mSn = requireView().findViewById<EditText>(R.id.et_sn).text.toString().trim()
            val mPin = requireView().findViewById<EditText>(R.id.et_pin).text.toString().trim()
            if (mSn.isNotEmpty() && mPin.isNotEmpty()) {
                val userStation = UserStation()
                userStation.sn = mSn
                userStation.pin = mPin
                // The credentials are saved before connecting, so onResume restores them even if
                // the connection later fails.
                AppPrefs.getInstance().station = userStation
                // The fragment passes itself as listener, so the callbacks below come from this
                // client and hand their results to the handler.
                tcpClient = TcpClient(this@StationFragment, mSn, mPin, dpApp.rtkState)
                tcpClient!!.start()
            }
        }
    }

    /**
     * 断开TCP
     */
    fun closeTcp() {
        tcpClient?.close()
        tcpClient = null

        // Also detaches the station handler from the shared rtkState once the client is closed.
        removeHandler()
    }

    /**
     * 移除
     */
    fun removeHandler() {
        dpApp.rtkState.removeStationHandler()
    }

    /**
     * 连接中
     */
    override fun onConnected() {
        handler?.sendEmptyMessage(1)
    }

    /**
     * 没有连接
     */
    override fun onDisConnected() {
        handler?.sendEmptyMessage(1)
    }

    /**
     * 显示/隐藏
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding ends the session; showing the fragment again does not reconnect until the connect
        // button is pressed.
        if (hidden) closeTcp()
    }

    override fun onReceivedGGA(str: String?) {
        str?.run {
            // If parseGGA returns null the sentence is dropped and no label changes.
            val splits = DataUtils.parseGGA(this)
            splits?.run {
                Log.d("hhh", Arrays.toString(this))
                val message = handler?.obtainMessage(3)
                val bundle = Bundle()
                // The parsed fields travel as a string array under the key "GGA" in message 3.
                bundle.putStringArray("GGA", this)
                message!!.data = bundle
                handler?.sendMessage(message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is taken so this listener receives the back key, which then returns to the tool
        // list instead of the normal back handling.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        requireView().setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    (activity as ToolActivity).showToolFragment()
                    return@setOnKeyListener true
                }
            }
            false
        }

        //恢复SN和PIN
        AppPrefs.getInstance().station?.run {
            requireView().findViewById<EditText>(R.id.et_sn).setText(sn.toString())
            requireView().findViewById<EditText>(R.id.et_pin).setText(pin.toString())
        }

        //恢复基站界面
        AppPrefs.getInstance().stationPoint?.run {
            // Only the coordinates are restored; the name label is filled by the show action.
            requireView().findViewById<EditText>(R.id.et_lat).setText(lat.toString())
            requireView().findViewById<EditText>(R.id.et_lon).setText(lon.toString())
            requireView().findViewById<EditText>(R.id.et_alt).setText(alt.toString())
        }
    }

    override fun onServerOk(type: Int) {
        // The server status code is carried under "status" in message 4, and MainHandler maps it
        // to a label.
        val message = handler?.obtainMessage(4)
        val bundle = Bundle()
        bundle.putInt("status", type)
        message!!.data = bundle
        handler?.sendMessage(message)
    }

    override fun onTimeOut() {
        // Reconnect is posted so it runs on the handler's thread and reads SN and PIN from the
        // fields there; message 5 then shows that data stopped.
        handler?.post { reconnect() }
        Log.d("hhh", "GGA重连")
        handler?.sendEmptyMessage(5)
    }

    /**
     * Holds only a weak reference, so pending messages do not keep the fragment alive; once it is
     * collected, messages are ignored.
     */
    class MainHandler(mainActivity: StationFragment) : Handler() {
        private val fragmentRef: WeakReference<StationFragment> = WeakReference(mainActivity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment: StationFragment? = fragmentRef.get()
            if (fragment != null) {
                when (msg.what) {
                    1 -> {//连接中
                        fragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            fragment.getString(R.string.state_connecting)
                    }
                    2 -> {//没有连接
                        fragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            fragment.getString(R.string.no_connected)
                    }
                    3 -> {//收到GGA数据
                        // A received GGA ends the rebooting state set by rebootAndMark.
                        fragment.dpApp.rtkState.isReboot = false
                        fragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            fragment.getString(R.string.data_start)
                        val array: Array<String>? = msg.data.getStringArray("GGA")
                        array?.run {
                            // Indices follow the GGA field order: 1 time, 2 and 3 latitude and
                            // hemisphere, 4 and 5 longitude and hemisphere, 6 fix quality, 7
                            // satellites in use, 9 altitude.
                            val latStr = array[2]
                            val utc = array[1]?.toDoubleOrNull()
                            utc?.let {
                                fragment.requireView().findViewById<TextView>(R.id.tvUtc).text =
                                    fragment.getString(R.string.utc) + ":" + it
                            }
                            // An empty latitude skips all position updates, but the time label
                            // above is still refreshed.
                            if (latStr.isNotEmpty()) {
                                val mLatitude: Double? = array[2]?.toDouble()
                                val mLongitude: Double? = array[4]?.toDouble()
                                var latDeg = 0.0
                                var lonDeg = 0.0
                                mLatitude?.run {
                                    // The value from CommonUtils.trans is negated for the southern
                                    // hemisphere, and below likewise for western longitude.
                                    latDeg = if (array[3] == "S") -CommonUtils.trans(this) else CommonUtils.trans(this)
                                }
                                mLongitude?.run {
                                    lonDeg = if (array[5] == "W") -CommonUtils.trans(this) else CommonUtils.trans(this)
                                }

                                val mFixOem: Double? = array[6]?.toDouble()
                                val mNum: Double? = array[7]?.toDouble()
                                val mElevation: Double? = array[9]?.toDouble()
                                // The fragment's position and labels change only when fix,
                                // satellite count and altitude are all present; the satellite
                                // count is checked but not shown.
                                mFixOem?.run {
                                    mNum?.run {
                                        mElevation?.let {
                                            fragment.alt = it
                                            fragment.lat = latDeg
                                            fragment.lon = lonDeg

                                            fragment.requireView().findViewById<TextView>(R.id.tvLon).text =
                                                fragment.getString(R.string.lon) + ":" + lonDeg
                                            fragment.requireView().findViewById<TextView>(R.id.tvLat).text =
                                                fragment.getString(R.string.lat) + ":" + latDeg
                                            fragment.requireView().findViewById<TextView>(R.id.tvAlt).text =
                                                fragment.getString(R.string.home_altitude) + ":" + mElevation

                                            // For example, fix 7.0 is shown as 4.0, while 1.0 or
                                            // 5.0 are shown unchanged.
                                            val type = if (mFixOem == 7.0) 4.0 else mFixOem
                                            fragment.requireView().findViewById<TextView>(R.id.tvFix).text =
                                                fragment.getString(R.string.fixtype) + ":" + type

                                        }
                                    }
                                }
                            }

                        }

                    }
                    4 -> {//服务器返回
                        val status: Int = msg.data.getInt("status")
                        // Status codes other than 0, 1 and 2 leave the label as it was.
                        when (status) {
                            0 -> {
                                fragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                                    fragment.getString(R.string.disconnected)
                            }
                            1 -> {
                                fragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                                    fragment.getString(R.string.connnected)
                            }
                            2 -> {
                                fragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                                    fragment.getString(R.string.station_manual_input)
                            }
                        }
                    }
                    5 -> {//接收GGA超时
                        fragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            fragment.getString(R.string.data_stop)
                    }
                }
            }
        }

    }
}
