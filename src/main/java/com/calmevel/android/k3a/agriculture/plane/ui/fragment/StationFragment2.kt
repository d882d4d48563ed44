/*
 * Configures an RTK base station over Bluetooth LE and shows what it reports. Raw packets arrive
 * through the BaseApp station listener in onBleReceiver. That method rebuilds each AT reply in its
 * own buffer, parses the position, serial and version fields, and posts them as numbered messages
 * to MainHandler, which writes them into the views. Toolbar actions send a reference point to the
 * station as a chain of AT+ commands, save a named point in AppPrefs, or show and hide the manual
 * input rows. The listener is registered in onResume and removed in onPause, and the connection is
 * closed when the fragment is hidden.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.BoxUploadActivity2
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.dialogs.BottomDialogRadioFragment
import com.calmevel.android.k3a.http.modle.entity.GpsPoint

import java.lang.ref.WeakReference
import java.util.Locale

import org.britevel.services.android.impl.communication.connection.station.BleManager2
import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener
import org.britevel.services.android.impl.communication.model.Global

class StationFragment2 : BaseFragment(),BaseApp.StationListener,IBlueAddressListener {

    /**
     * lat, lon, alt and alt2 hold the current station coordinates. They are filled from a +JYPOS
     * reply (message 10), from the saved station point, or from the edit fields. The save dialog
     * and the +SETPOS echo check both read them.
     */
    var alt: Double =0.0

    var lat: Double = 0.0
    var lon: Double = 0.0
    var alt2:Double=0.0
    var type:Double=0.0

    /**
     * Set in initView from dpApp; every outgoing AT command goes through it, and the null-safe
     * calls make sends do nothing until it is set.
     */
    private var bleManager: BleManager2?=null


    private var handler: MainHandler? = null
    /**
     * Collects the station's +SETPOS reply after a reference point is sent; null means no reply is
     * being collected.
     */
    private var setPosBuffer: StringBuffer? = null
    //RTK协议缓存
    private var rtkBuffer: StringBuffer? = null
    /**
     * Like rtkBuffer, each of these is non-null only between seeing its reply header and reaching
     * its length threshold in onBleReceiver.
     */
    private var posBuffer:StringBuffer?=null
    private var versionBuffer:StringBuffer?=null
    /**
     * Millisecond time of the last query burst; it starts at zero, so the first received packet
     * triggers a query.
     */
    private var lastQueryTime: Long = 0L
    //RTK协议常量
    private val BLE_CMD_QUERY_POS = "AT+JYPOS?\r"
    private val BLE_CMD_QUERY_RTK = "AT+JYRTK?\r"
    private  val BLE_CMD_QUERY_VER = "AT+JYVER?\r"


    override fun getLayoutId(): Int {
        return R.layout.fragment_station2
    }

    override fun initView(view: View?) {
        super.initView(view)

        bleManager = dpApp.  getBleManager2()
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.inflateMenu(R.menu.menu_station_blue)
        toolbar
            .setOnMenuItemClickListener { item: MenuItem ->
                when (item.itemId) {
                   // The source of the point depends on whether row re_bp_4 is shown. When hidden,
                   // the saved point is resent; when visible, the edit fields are parsed, saved
                   // and sent. The work runs on a new thread.
                   R.id.toolbar_cali->{
                       val runnable=Runnable {
                           //根据控件改点位并久存
                           val visible=requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility
                           if(visible==View.INVISIBLE){
                               val stationPoint=AppPrefs.getInstance().stationPoint
                               if(stationPoint!=null){
                                   alt=stationPoint.alt
                                   lon=stationPoint.lon
                                   lat=stationPoint.lat
                                   alt2=stationPoint.alt2
                                   // Zero means "not set": a point is sent only when lat, lon and
                                   // alt are all non-zero, while alt2 may be zero.
                                   if(lat!=0.0&&lon!=0.0&&alt!=0.0){
                                       sendReferencePoint(lat ,lon,alt,alt2)
                                   }
                               }
                           }else{
                               // These locals shadow the coordinate properties, which is why the
                               // properties are reached below through this@StationFragment2.
                               var  lat=requireView().findViewById<EditText>(R.id.et_lat).text.toString().trim()
                               var lon=requireView().findViewById<EditText>(R.id.et_lon).text.toString().trim()
                               var alt=requireView().findViewById<EditText>(R.id.et_alt) .text .toString().trim()
                               var alt2=requireView().findViewById<EditText>(R.id.et_alt2).text.toString().trim()
                               val name=requireView().findViewById<TextView>(R.id.tvReference_point).text.toString().trim()
                               // All five fields must be non-empty and the four numeric ones must
                               // parse as Double. For example, lat "30.5", lon "114.2", alt "25"
                               // and alt2 "0" pass, while alt "abc" stops here with no message to
                               // the user.
                               if(lat.length>0&&lon.length>0&&alt.length>0&&name.length>0&&alt2.length>0&&lat.toDoubleOrNull()!=null&&lon.toDoubleOrNull()!=null&&alt.toDoubleOrNull()!=null&&alt2.toDoubleOrNull()!=null){
                                   this@StationFragment2.lat=lat.toDouble()
                                   this@StationFragment2.lon=lon.toDouble()
                                   this@StationFragment2.alt=alt.toDouble()
                                   this@StationFragment2.alt2=alt2.toDouble()
                                   if(this@StationFragment2.lat!=0.0&&this@StationFragment2.lon!=0.0&&this@StationFragment2.alt!=0.0){
                                       val stationPoint = GpsPoint()
                                       stationPoint.name=name
                                       stationPoint.lat=this@StationFragment2.lat
                                       stationPoint.lon=this@StationFragment2.lon
                                       stationPoint.alt=this@StationFragment2.alt
                                       stationPoint.alt2=this@StationFragment2.alt2
                                       // The point is saved before it is sent, so a later
                                       // calibrate with the rows hidden resends this same point.
                                       AppPrefs.getInstance().stationPoint=stationPoint
                                       sendReferencePoint(this@StationFragment2.lat ,this@StationFragment2.lon,this@StationFragment2.alt,this@StationFragment2.alt2)
                                       BaseApp.getInstance().writeStationLog(stationPoint .toString())
                                   }
                               }
                           }
                       }
                       Thread(runnable).start()
                   }
                    // Copies the saved point into the fields and reveals the input rows, which
                    // switches calibrate to reading the fields.
                    R.id.toolbar_show->{
                       val stationPoint= AppPrefs.getInstance().stationPoint
                        if(stationPoint!=null){
                            requireView().findViewById<TextView>(R.id.tvReference_point).text=stationPoint.name.toString()
                            requireView().findViewById<EditText>(R.id.et_lat).setText(stationPoint.lat.toString())
                            requireView().findViewById<EditText>(R.id.et_lon).setText(stationPoint.lon.toString())
                            requireView().findViewById<EditText>(R.id.et_alt).setText(stationPoint.alt.toString())
                            requireView().findViewById<EditText>(R.id.et_alt2).setText(stationPoint.alt2.toString())
                        }
                        showBlueViews()
                    }
                    R.id.toolbar_update->{
                        startActivity(Intent(activity, BoxUploadActivity2::class.java))
                    }
                   // Hides the rows, so a later calibrate uses the saved point, then asks for a
                   // name. On OK the current coordinates, possibly from the last +JYPOS reply, are
                   // saved under that name. With an empty name or any zero coordinate nothing is
                   // saved and the dialog closes with no message.
                   R.id.toolbar_add->{
                       hideBlueViews()
                       val builder = AlertDialog.Builder(context!!)
                       val editText= EditText(context!!)
                       editText.hint=getString(R.string.station_name_input)
                       builder.setView(editText)
                       builder .setPositiveButton(R.string.ok) { dialog, which ->
                      //以输入的名称保存当前基站点位
                           val key=editText.text.toString().trim()
                        if(key.length>0&&lat!=0.0&&lon!=0.0&&alt!=0.0){
                            val stationPoint = GpsPoint()
                            stationPoint.name=key
                            stationPoint.lat=lat
                            stationPoint.lon=lon
                            stationPoint.alt=alt
                            stationPoint.alt2=alt2
                            AppPrefs.getInstance().stationPoint=stationPoint
                            BaseApp.getInstance().writeStationLog(stationPoint .toString())
                        }
                                }
                       builder .show()
                   }
                }
                // Returning false reports the menu click as not consumed.
                false
            }

        handler= MainHandler(this)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that runs initView. A
     * WeakReference is used so pending messages do not keep the fragment alive; if the fragment is
     * gone, messages are dropped. Codes: 1 connecting, 2 disconnected, 3 data arriving, 5 timeout,
     * 6 connected, 8 version, 9 serial, 10 position.
     */
    class MainHandler(mainActivity: StationFragment2) :
        Handler() {
        private val fragmentRef: WeakReference<StationFragment2>
        override  fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val mFragment = fragmentRef.get()
val text:String?
            if (mFragment != null) {
                when (msg.what) {
                    1 -> {
                        //去更新界面
                       mFragment.requireView().findViewById<TextView>(R.id.tvConnectStatus). setText(mFragment.getString(R.string.state_connecting))
                        mFragment.requireView().findViewById<Button>(R.id.btnConnect). setText(mFragment.getString(R.string.state_connecting))
                    }
                    2 -> {
                        //去更新界面
                        mFragment.requireView().findViewById<TextView>(R.id.tvConnectStatus). setText(mFragment.getString(R.string.no_connected))
                        mFragment.requireView().findViewById<Button>(R.id.btnConnect). setText(mFragment.getString(R.string.no_connected))
                    }
                    // Sent for every received packet, so any incoming data clears
                    // rtkState.isReboot.
                    3 -> {
                        mFragment.dpApp.rtkState.isReboot=false
                        //去更新界面
                        mFragment.requireView().findViewById<TextView>(R.id.tvConnectStatus). setText(mFragment.getString(R.string.data_start))
                    }
                    5 -> {
                        //去更新界面
                        mFragment.requireView().findViewById<TextView>(R.id.tvConnectStatus). setText(mFragment.getString(R.string.data_stop))
                    }
                    6 -> {
                        //去更新界面
                        mFragment.requireView().findViewById<TextView>(R.id.tvConnectStatus).  setText(mFragment.getString(R.string.connnected))
                        mFragment.requireView().findViewById<Button>(R.id.btnConnect). setText(mFragment.getString(R.string.connnected))
                    }
                    8 -> {
                        text = msg.data.getString("version")
                        //去更新界面
                        mFragment.requireView().findViewById<TextView>(R.id.tvFix).  setText(mFragment.getString(R.string.update_version_name)+":"+text)
                    }
                    9 -> {
                        text = msg.data.getString("sn")
                        //去更新界面
                        mFragment.requireView().findViewById<TextView>(R.id.tvUtc). setText(mFragment.getString(R.string.station_sn)+":"+text)
                    }
                    10 -> {
                        val bundle=msg.data
                        val type =bundle.getString("type")
                        // A type of "2" sets the RtkA flag to true; any other value, or a missing
                        // one, sets it to false.
                        if(type=="2"){
                            AppPrefs.getInstance().setRtkA(true)
                        }else{
                            AppPrefs.getInstance().setRtkA(false)
                        }
                        val lat = bundle.getString("lat")
                        val lng = bundle.getString("lng")
                        val alt = bundle.getString("alt")
                        val alt2 = bundle.getString("alt2")
                        if (alt != null) {
                            mFragment.alt=alt.toDouble()
                        }
                        if (lat != null) {
                            mFragment.lat=lat.toDouble()
                        }
                        if (lng != null) {
                            mFragment.lon=lng.toDouble()
                        }
                        if (alt2 != null) {
                            mFragment.alt2=alt2.toDouble()
                        }
                        //去更新界面
                        mFragment.requireView().findViewById<TextView>(R.id.tvLon).  setText(mFragment.getString(R.string.lon)+":"+lng)
                        mFragment.requireView().findViewById<TextView>(R.id.tvLat). setText(mFragment.getString(R.string.lat)+":"+lat)
                        // Altitude is shown with Locale.US and five decimals of its float value,
                        // so 25.123456789 becomes "25.12346". The other values are shown as the
                        // raw reply strings.
                        mFragment.requireView().findViewById<TextView>(R.id.tvAlt). setText(String.format(Locale.US, "%s:%.5f", mFragment.getString(R.string.home_altitude), mFragment.alt.toFloat() ))
                        mFragment.requireView().findViewById<TextView>(R.id.tvAlt2). setText(mFragment.getString(R.string.height_anomaly)+":"+alt2)
                    }
                }
            }
        }

        init {
            fragmentRef = WeakReference(mainActivity)
        }
    }
    /**
     * Called for each packet from the station. Replies can span several packets, so each reply
     * type has a buffer that starts when a packet begins with its header. Packets are then
     * appended to every active buffer until its length passes a threshold, when it is parsed once
     * and reset. The start check runs before the append, so the header packet itself is included.
     */
    override fun onBleReceiver(bytes: ByteArray?) {
        if (bytes != null) {
            val data = String(bytes)
            val head="$BLE_CMD_QUERY_POS\r\n+JYPOS: "
            val head2="$BLE_CMD_QUERY_RTK\r\n+JYRTK: "
            val head3="$BLE_CMD_QUERY_VER\r\n+JYVER: "
            // Start detection uses only the integer part of lat; lat 30.5 matches "\r\n+SETPOS:
            // 30". Once past 60 characters, the full text is compared with the Double strings of
            // lat, lon and alt, such as "\r\n+SETPOS: 30.5,114.2,25.0". A match posts a success
            // toast; a mismatch is dropped without a message.
            if(data.startsWith("\r\n+SETPOS: ${lat.toInt()}")){
                setPosBuffer=StringBuffer()
            }
            if(setPosBuffer!=null){
                setPosBuffer!!.append(data)
                if(setPosBuffer!!.length>60){
                    if(setPosBuffer!!.startsWith("\r\n+SETPOS: $lat,$lon,$alt")){
                        // Posted through the handler so the toast runs on the handler's thread,
                        // not the Bluetooth callback thread.
                        handler!!.post(Runnable {
                            BaseApp.toastShort("设置成功")
                        })
                    }
                    setPosBuffer=null
                }
            }
            //“AT+JYRTK?\r\r\n+JYRTK: "
            if(data.startsWith(head2)){
                rtkBuffer=StringBuffer()
            }
            if(rtkBuffer!=null){
                rtkBuffer!!.append(data)
                // After 60 characters, the text between the first and second colon, up to its
                // first comma, becomes the serial. With "+JYRTK: X,…" that gives " X", leading
                // space included.
                if(rtkBuffer!!.length>60){
                    val str = rtkBuffer.toString()
                    val split = str.split(":")
                    if(split.size>=2){
                    val message = handler?.obtainMessage(9)
                    val bundle=Bundle()
                    bundle.putString("sn",split[1].split(",")[0])
                    message!!.data=bundle
                        handler?.sendMessage(message)
                    }
                    rtkBuffer=null
                }
            }
            //"AT+JYPOS?\r\r\n+JYPOS: "
            if(data.startsWith(head)){
                posBuffer=StringBuffer()
            }
            if(posBuffer!=null){
                posBuffer!!.append(data)
                // After the first colon, the text must split into exactly six comma fields: type,
                // status, lat, lng, alt and alt2. The last field is cut at "\r\n"; if that
                // terminator is missing, no message is sent. For example, "+JYPOS:
                // 2,1,30.5,114.2,25.0,-3.1\r\n" gives type "2" and alt2 "-3.1".
                if(posBuffer!!.length>60){
                    val str=posBuffer.toString()
                    val split = str.split(":")
                    if(split.size>=2){
                        val fields = split[1].split(",")
                        if(fields.size==6){
                        val message = handler?.obtainMessage(10)
                        val bundle=Bundle()
                        bundle.putString("type",fields[0].trim())
                        bundle.putString("status",fields[1])
                        bundle.putString("lat",fields[2])
                        bundle.putString("lng",fields[3])
                        bundle.putString("alt",fields[4])
                       val lastField = fields[5]
                        val index = lastField.indexOf("\r\n")
                        if(index>-1){
                            val alt2= lastField.substring(0, index)
                            bundle.putString("alt2",alt2)
                        message!!.data=bundle
                        handler?.sendMessage(message)
                        }

                    }
                    }
                    posBuffer=null
                }
            }

            //发送询版本，id
            //AT+JYVER?
            if(data.startsWith(head3)){
                versionBuffer=StringBuffer()
            }
            if(versionBuffer!=null){
                versionBuffer!!.append(data)
                // The threshold here is 30 characters, and the whole buffer must contain exactly
                // one colon. The version is the first seven characters after that colon, leading
                // space included.
                if(versionBuffer!!.length>30){
                    val str=versionBuffer.toString()
                    val split = str.split(":")
                    if(split.size==2){
                        val message = handler?.obtainMessage(8)
                        val bundle=Bundle()
                        val substring = split[1].substring(0, 7)
                        bundle.putString("version",substring)
                        message!!.data=bundle
                        handler?.sendMessage(message)
                    }
                    versionBuffer=null
                }
            }
            // Limits queries to one burst per 10 seconds. Because the check runs only here,
            // queries are sent only while the station keeps sending data.
            if (System.currentTimeMillis()-lastQueryTime>10000){
                startQueryThread()
               lastQueryTime=System.currentTimeMillis()
            }
            // Every packet reports the "data arriving" state and is written raw to the station
            // log.
            handler?.sendEmptyMessage(3)
            BaseApp.getInstance().writeStation2Log(data)
        }
    }

    /**
     * Sends the position, RTK and version queries 50 ms apart on a background thread so the sleeps
     * do not block the caller. The replies come back through onBleReceiver.
     */
    private fun startQueryThread(){
        Thread(Runnable {
            bleManager?.sendBlueData(BLE_CMD_QUERY_POS.toByteArray())
            SystemClock.sleep(50)
            bleManager?.sendBlueData(BLE_CMD_QUERY_RTK.toByteArray())
            SystemClock.sleep(50)
            bleManager?.sendBlueData(BLE_CMD_QUERY_VER.toByteArray())

        }).start()
    }

    /**
     * Sends AT+SETPOS=0, then P1 to P4 with lat, lon, alt and alt2 as Double strings (30.5 gives
     * "AT+P1=30.5\r"), then AT+SETPOS=1, with 100 ms between commands. It runs on its own thread.
     * The station's +SETPOS echo is checked by setPosBuffer in onBleReceiver.
     */
    private fun sendReferencePoint(lat:Double, lon:Double, alt:Double, alt2:Double){
    Thread(Runnable {
        var  cmd1="AT+P1="+lat+"\r"
        var  cmd2="AT+P2="+lon+"\r"
        var  cmd3="AT+P3="+alt+"\r"
        var  cmd4="AT+P4="+alt2+"\r"
        bleManager?.sendBlueData("AT+SETPOS=0\r".toByteArray())
        SystemClock.sleep(100)
        bleManager?.sendBlueData(cmd1.toByteArray())
        SystemClock.sleep(100)
        bleManager?.sendBlueData(cmd2.toByteArray())
        SystemClock.sleep(100)
        bleManager?.sendBlueData(cmd3.toByteArray())
        SystemClock.sleep(100)
        bleManager?.sendBlueData(cmd4.toByteArray())
        SystemClock.sleep(100)
        bleManager?.sendBlueData("AT+SETPOS=1\r".toByteArray())

    }).start()
    }

    /**
     * Both toolbar navigation and the Back key return to ToolActivity's tool fragment; the cast
     * requires the host activity to be ToolActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
// 设置返回按钮点击事件
        toolbar.setNavigationOnClickListener {
            //返回到工具界面
            (activity as ToolActivity) .  showToolFragment()
        }

        val btnConnect=requireView().findViewById<Button>(R.id.btnConnect)

        // The current connection is closed before an address is chosen; the new connection is
        // opened in onGetAddress.
        btnConnect.setOnClickListener {
            bleManager?.closeConnection()
            showBlueAddressDialog()
        }

    }


    fun closeTcp(){
        bleManager?.closeConnection()
    }

    /**
     * Called by the address dialog with the chosen device and opens it through dpApp's
     * BleManager2.
     */
    override fun onGetAddress(address: String?) {
        dpApp.getBleManager2().openConnection(context, address)
    }

    private fun showBlueAddressDialog() {
        val menuInteractDialog = BottomDialogRadioFragment()
        menuInteractDialog.setBlueAddressListener(this)
        menuInteractDialog.show(activity!!.supportFragmentManager, "fragment")
    }

    /**
     * Hiding the fragment closes the Bluetooth connection, while onPause only removes the
     * listener.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            closeTcp()
        }
    }


    /**
     * Paired with setStationListener in onResume, so packets and state changes are not delivered
     * here while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        dpApp.removeStationListener()
    }
    override fun onResume() {
        super.onResume()
        //重写返回按钮
        view!!.isFocusableInTouchMode=true
        view!!.requestFocus()
        view!!.setOnKeyListener{_,  keyCode,   event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                (activity as ToolActivity).showToolFragment()
                true
            } else {
                false
            }
        }
        // The coordinate fields are refilled from the saved point on every resume; the point name
        // is filled only by the show action.
        var obj= AppPrefs.getInstance().stationPoint
        if(obj!=null){
            //赋值
            requireView().findViewById<EditText>(R.id.et_lat).setText(obj.lat.toString())
            requireView().findViewById<EditText>(R.id.et_lon).setText(obj.lon.toString())
            requireView().findViewById<EditText>(R.id.et_alt).setText(obj.alt.toString())
            requireView().findViewById<EditText>(R.id.et_alt2).setText(obj.alt2.toString())
        }
        // When Global.isRadio is true, the button shows the connected label without waiting for a
        // connection callback.
        if(Global.isRadio){
            requireView().findViewById<Button>(R.id.btnConnect).setText(getString(R.string.connnected))
        }

        dpApp.setStationListener(this)
    }

    /**
     * Row re_bp_4's visibility is what the calibrate action checks to choose between the saved
     * point and the edit fields.
     */
    private fun showBlueViews(){
        requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility= View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_5).visibility= View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_6).visibility= View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_7).visibility= View.VISIBLE


    }
    private fun hideBlueViews(){
        requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility= View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_5).visibility= View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_6).visibility= View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_7).visibility= View.INVISIBLE
    }

    /**
     * The station callbacks map to handler codes (connecting 1, timeout 5, connected 6,
     * disconnected 2), so the views are updated on the handler's thread.
     */
    override fun onStationConnecting() {
        handler?.sendEmptyMessage(1)
    }

    override fun onStationTimeOut() {
        handler?.sendEmptyMessage(5)
    }

    override fun onStationConnected() {
        handler?.sendEmptyMessage(6)
    }

    override fun onStationDisConnected() {
        handler?.sendEmptyMessage(2)
    }
}
