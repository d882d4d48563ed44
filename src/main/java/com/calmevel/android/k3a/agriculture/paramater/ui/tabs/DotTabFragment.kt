/*
 * Shows live RTK receiver status and sends channel, work-type and version commands to the receiver
 * over a MavLink connection. getRTKStasus copies the current values from the KitGpsPosData
 * singleton into the views, keeps the latest serial in lastRtk, and asks the presenter for that
 * serial's status at most once per TIME_DELAY. The presenter's reply comes back through
 * loadSuccess as an RtkBean, which fills in the expiry and activation views. Each command first
 * clears Global.isDotNet, and the accuracy spinner writes Global.isCancelFix. getRTKStasus,
 * setChannel and loadSuccess all call requireView, so they need the view to exist, and
 * getRTKStasus also needs the presenter that onViewCreated creates.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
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
import com.raltatix.services.android.lib.util.CommonUtils
import com.raltatix.services.android.lib.util.KitGpsPosData

import io.reactivex.disposables.Disposable

import java.util.Locale

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

class DotTabFragment: BaseFragment(), View.OnClickListener, IUserView {

    // the first selection callback comes from the initial setup and is ignored
    private var selectTypeFlag = true
    /**
     * Same skip-the-first-callback rule, applied to the channel spinner; the accuracy spinner has
     * no such flag, so its initial callback does write Global.isCancelFix.
     */
    private var selectFlag = true
    private var presenter:UserPresenterImpl? = null
    /**
     * Channel labels; the selected position p is sent as dot command p + 6, so "1" sends 6 and
     * "12" sends 17.
     */
    var arr = arrayOf("1", "2", "3", "4", "5", "6", "7","8", "9", "10", "11" ,"12")
    /**
     * Position 0 (high accuracy) is the only choice that sets Global.isCancelFix to true.
     */
    var arr_accuracy = arrayOf(BaseApp.getResString(R.string.dot_accuracy_high),BaseApp.getResString(R.string.dot_accuracy_low))
    private var instance: KitGpsPosData? = null

    private var mavLinkConnection:AndroidMavLinkConnection? = null
    private val handler = Handler()
    /**
     * Time in milliseconds of the last status query; starting at 0 means the first serial seen
     * triggers a query at once.
     */
    private var endQueryTime:Long = 0
    /**
     * Latest receiver serial. It starts empty, so activation and copy do nothing until
     * getRTKStasus has stored a serial.
     */
    var lastRtk: String? = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tab_dot, container, false)

        instance = KitGpsPosData.getInstance()
        val apiData: APiData = APiData.getInstance()
        // The connection can be null, so every send below goes through a safe call and is silently
        // dropped when it is absent.
        mavLinkConnection = apiData.getMavLinkConnection()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = UserPresenterImpl(this, context)
        requireView().findViewById<TextView>(R.id.tv_next_step).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_set_version).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_active).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSNValue).setOnClickListener(this)
        val spinner: SimpleColorSpinner = requireView().findViewById(R.id.simpleColorSpinner)
        spinner.addData(arr)
        val spinner_accuracy: SimpleColorSpinner = requireView().findViewById(R.id.spinner_accuracy)
        spinner_accuracy.addData(arr_accuracy)

        var types = resources.getStringArray(R.array.RtkTypes)
        var simpleColorSpinner:SimpleColorSpinner = requireView().findViewById(R.id.spWorkType)
        simpleColorSpinner.addData(types)

        // A dotVersion of -1 means no channel is known yet. Otherwise the label is 1-based, so a
        // dotVersion of 2 shows "Channel=3" and selects index 2. This runs before the listener is
        // attached, so it sends nothing.
        if (Global.dotVersion != -1){
            val tvChannelVersion: TextView = requireView().findViewById(R.id.tvChannelVersion)
            tvChannelVersion.text = "Channel=" + (Global.dotVersion + 1)
            val simpleColorSpinner: SimpleColorSpinner = requireView().findViewById(R.id.simpleColorSpinner)
            simpleColorSpinner.setSelection(Global.dotVersion)
        }


        spinner.setOnItemSelectedListener( object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Skips the setup callback. After that, picking position 0 sends command 6, and
                // Global.isDotNet is cleared before the send.
                if (!selectFlag && mavLinkConnection != null){
                    Global.isDotNet = false
                    mavLinkConnection?.sendDotCmd(position + 6)
                }
                selectFlag = false

            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        } )
        spinner_accuracy.setOnItemSelectedListener( object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Global.isCancelFix = position == 0
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        } )


        simpleColorSpinner.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                if (!selectTypeFlag){
                    // Drops any pending delayed task so that an earlier "restore isDotNet" cannot
                    // fire after a newer choice has been made.
                    handler.removeCallbacksAndMessages(null)
                    // Mapping: position 0 sends 3 and sets isDotNet back to true after 1000 ms,
                    // position 1 sends 2, and position 3 sends 4. Position 2 sends nothing, but it
                    // still cancels pending tasks.
                    if (position == 0){
                        Global.isDotNet = false
                        mavLinkConnection?.sendDotCmd(3)
                        handler.postDelayed(object: Runnable {
                            override fun run() {
                                Global.isDotNet = true
                            }
                        },1000)
                    }else if (position == 1){
                        Global.isDotNet = false
                        mavLinkConnection?.sendDotCmd(2)
                    }else if (position == 3){
                        Global.isDotNet = false
                        mavLinkConnection?.sendDotCmd(4)
                    }
                }

                selectTypeFlag = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })
    }
    override fun onClick(view: View) {

        when (view.id) {
            R.id.tv_active -> {
                // lastRtk is only ever assigned "" or a non-blank serial, so the !! holds.
                // Activation is requested only once a serial is known.
                if (lastRtk!!.length > 0){
                    presenter!!.activeRtk(lastRtk)
                }

            }
            // Copies the current serial to the clipboard and confirms with a toast, but only when
            // the serial is not blank.
            R.id.tvSNValue,R.id.tv_sn-> if (StringUtil.isNotTrimBlank(lastRtk)) {
                CommonUtils.copyToBorad(context, lastRtk!!)
                BaseApp.toastShort(R.string.copy_success)
            }

            R.id.tv_set_version -> {
                Global.isDotNet = false
                mavLinkConnection?.sendDotCmd(1)
            }


        }
    }

    /**
     * Reads every value from the singleton first, then updates the views. Latitude and longitude
     * use six decimals with Locale.US, so the decimal separator stays a dot on every device
     * locale.
     */
    fun getRTKStasus() {
        val alt: String = instance!!.getAlt()
        val satNum: Int = instance!!.getSatNum()
        val lat: Double = instance!!.getLat()
        val lon: Double = instance!!.getLon()
        val fixtype: Int = instance!!.getFixtype()
        instance!!.gethAcc()
        val diff: String = instance!!.getDiff()

        val utc_time: String = instance!!.getUtc_time()

        val sn: String = instance!!.getSn()
        val lat_text = requireView().findViewById<TextView>(R.id.tvLatValue)
        lat_text!!.text = String.format(Locale.US,"%.6f",lat)
        val lon_text = requireView().findViewById<TextView>(R.id.tvLonValue)
        lon_text!!.text = String.format(Locale.US,"%.6f",lon)
        val res_text = requireView().findViewById<TextView>(R.id.tvResValue)
        res_text!!.text = fixtype.toString()+""
        val sat_text = requireView().findViewById<TextView>(R.id.tvSatValue)
        sat_text!!.text = satNum.toString()+""
        // Blank strings leave the previous text in place rather than clearing the view.
        if (StringUtil.isNotTrimBlank(diff)){
            val dec_text = requireView().findViewById<TextView>(R.id.tvDecValue)
            dec_text!!.text = diff
        }

        if (StringUtil.isNotTrimBlank(alt)){
            val alt_text = requireView().findViewById<TextView>(R.id.tvAltValue)
            alt_text!!.text = alt+"m"
        }
        if (StringUtil.isNotTrimBlank(utc_time)){
            val time_text = requireView().findViewById<TextView>(R.id.tvTimeValue)
            time_text!!.text = utc_time
        }

        if (StringUtil.isNotTrimBlank(sn)){
            // Compares against the previous serial before lastRtk is overwritten, so the view is
            // rewritten only when the serial changes.
            if (lastRtk !=sn) {
                val sn_text = requireView().findViewById<TextView>(R.id.tvSNValue)
                sn_text!!.text = sn
            }

            lastRtk = sn

            // Throttle example: a last query at 10,000 ms and a current time of 14,000 ms gives a
            // gap of 4,000, which is not above 5,000, so the query is skipped. At 15,001 ms the
            // query runs and the timestamp resets.
            if(System.currentTimeMillis() - endQueryTime > TIME_DELAY){
                endQueryTime = System.currentTimeMillis()
                presenter!!.queryRtkStatus(sn)
            }
        }

    }

    fun setChannel(channel:Int){
        // Updates only after a channel has been reported (dotVersion is not -1), but it displays
        // the channel argument, so a channel of 4 shows "Channel=5".
        if (Global.dotVersion != -1){
            val tvChannelVersion: TextView = requireView().findViewById(R.id.tvChannelVersion)
            tvChannelVersion.text = "Channel=" + (channel + 1)
            val simpleColorSpinner: SimpleColorSpinner = requireView().findViewById(R.id.simpleColorSpinner)
            simpleColorSpinner.setSelection(channel)
        }
    }

    override fun showToast(result: String?) {

    }

    override fun addRxSubscription(subscription: Disposable?) {
        // Hands the subscription to the base fragment so that it is tracked there together with
        // the fragment's other subscriptions.
        addSubscription(subscription)
    }

    override fun loadSuccess(data: Any?) {
        when(data){
            is RtkBean -> {
                val expTime = data.exp_time
                val isActive = data.is_active

                if (StringUtil.isNotTrimBlank(expTime)){
                    // exp_time holds seconds and is multiplied by 1000 before formatting, so
                    // "3600" becomes 3,600,000 ms. A non-numeric value makes toLong throw.
                    requireView().findViewById<TextView>(R.id.tvRentValue).text = TimeUtil.formatDataTime(expTime!!.toLong()*1000)
                }
                // Only is_active == 1 counts as active, which hides the activation row and uses
                // the accent colour. Any other value shows the row and uses red.
                if (isActive == 1){
                    requireView().findViewById<TextView>(R.id.tvActiveValue).text = BaseApp.getResString(R.string.active)
                    requireView().findViewById<RelativeLayout>(R.id.recActive).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvActiveValue).setTextColor(ContextCompat.getColor(activity!!,R.color.colorAccent))

                }else{
                    requireView().findViewById<TextView>(R.id.tvActiveValue).text = BaseApp.getResString(R.string.not_active)
                    requireView().findViewById<RelativeLayout>(R.id.recActive).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvActiveValue).setTextColor(ContextCompat.getColor(activity!!,R.color.red))
                }
            }
        }
    }

    companion object{
        /**
         * Minimum gap in milliseconds between two RTK status queries for the same or a new serial.
         */
        private const val TIME_DELAY = 5000L
    }
}
