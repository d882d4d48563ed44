/*
 * Shows a radio station's connection status and lets the user start a connection. The connect
 * button opens a bottom dialog, and the address the dialog reports is passed to the app's
 * bleManager2 to open a connection. While the screen is resumed it is the app's station listener.
 * Each station or data callback posts a numbered message to MainHandler, which updates the status
 * text on the thread that created the handler in initView. onResume and onPause register and
 * remove the listener as a pair, so callbacks reach this screen only while it is in the
 * foreground.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.os.Build
import android.os.Handler
import android.os.Message
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.BottomDialogRadioFragment

import java.lang.ref.WeakReference

import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener
import org.britevel.services.android.impl.communication.model.Global

class RadioActivity : BaseActivity(), BaseApp.StationListener, IBlueAddressListener {

    /**
     * Created in initView. Callbacks use ?., so a message sent before then is dropped.
     */
    private var mainHandler: MainHandler? = null

    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.btnConnect).setOnClickListener {
            showRadioDialog()
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        mainHandler = MainHandler(this)


    }


    override fun onResume() {
        super.onResume()
        // Only the connected state is restored on resume. Otherwise the text keeps what the layout
        // or the last message set.
        if (Global.isRadio) {
            findViewById<TextView>(R.id.tvConnectStatus).text = getString(R.string.radio_connected)

        }
        dpApp.setStationListener(this)
    }

    override fun onPause() {
        super.onPause()
        dpApp.removeStationListener()
    }


    private fun showRadioDialog() {
        val dialog = BottomDialogRadioFragment()
        // The dialog reports the chosen address back through onGetAddress.
        dialog.setBlueAddressListener(this)
        dialog.show(supportFragmentManager, "fragment")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_radio
    }

    override fun onGetAddress(address: String?) {
        val manager = dpApp.bleManager2
        // openConnection runs only on API 18 (JELLY_BEAN_MR2) and above. On older versions the
        // address is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            manager.openConnection(context, address)

        }

    }

    /**
     * A nested class, so it holds no implicit reference to the activity. It keeps the activity
     * only weakly, so queued messages do not hold it alive, and if the activity is gone the
     * message is dropped. Codes map as follows: 1 connecting, 2 disconnected, 3 connected, 4
     * timeout, 5 data received.
     */
    class MainHandler(mainActivity: RadioActivity) : Handler() {
        private val activityRef: WeakReference<RadioActivity> = WeakReference(mainActivity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()
            activity?.apply {
                when (msg.what) {
                    1 -> findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.state_connecting)
                    2 -> findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.no_connected)
                    3 -> findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.state_connect_success)
                    4 -> findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.radio_connect_timeout)
                    5 -> findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.radio_normal)
                }
            }
        }
    }

    /**
     * Any received data, including null, sets the status to radio_normal.
     */
    override fun onBleReceiver(data: ByteArray?) {
        mainHandler?.sendEmptyMessage(5)
    }

    override fun onStationConnected() {

        mainHandler?.sendEmptyMessage(3)
    }

    override fun onStationConnecting() {
        mainHandler?.sendEmptyMessage(1)
    }

    override fun onStationDisConnected() {
        mainHandler?.sendEmptyMessage(2)
    }

    override fun onStationTimeOut() {
        mainHandler?.sendEmptyMessage(4)
    }


}
