/*
 * Fragment backing a common settings tab: it fills spinners and switches from AppPrefs, writes
 * user choices back to AppPrefs, and reads or writes two flight-controller parameters, FLIGHT_TIME
 * and REG_ENABLE, through ParamsUtil. onCreateView builds the OtherPresentImpl presenter and
 * caches the language flag, then onViewCreated runs initListeners, readParams and initViews in
 * that order, so the spinners hold their data and handlers before initViews selects the stored
 * values. The ignore flags and allowUnlockPrompt are shared between this programmatic setup and
 * the change listeners, so setup-time callbacks do not overwrite prefs or open the unlock dialog.
 * Presenter results come back through the ITaskView callbacks, where type 0 opens a dialog with
 * the returned list.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.widget.SwitchCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.AboutFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.dialogs.ConfirmFccPwdDialog
import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.utils.DialogUtils
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.property.Parameter

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

/**
 * Common paramater fragment
 */
class AboutTabCommonFragment : BaseFragment(), ITaskView, View.OnClickListener {

    /**
     * Created in onCreateView with this fragment as its view, so its results arrive in loadSuccess
     * and the other ITaskView callbacks.
     */
    private var otherPresent:OtherPresentImpl? = null

    /**
     * Requests both entries of paramList only while a single or multi connection is up; otherwise
     * nothing is requested and the displayed values stay as they were.
     */
    private fun readParams() {
        if (drone.isConnected || dpApp.isMultiConnected()) {
            ParamsUtil.readP(paramList, drone)
        }
    }

    private val flightTimeParam = Parameter("FLIGHT_TIME")
    private val regEnableParam = Parameter("REG_ENABLE")
    /**
     * Parameters requested by readParams; the values shown on screen are looked up by name in
     * getParameters, not taken from these objects.
     */
    private val paramList = arrayListOf(flightTimeParam, regEnableParam)

    /**
     * Each flag skips the first onItemSelected of its spinner, which the platform raises for the
     * selection set in initViews, so opening the tab does not rewrite the stored preference; every
     * later selection is saved.
     */
    private var ignoreRemoteSelect = true
    private var ignoreMapSelect = true
    private var ignoreUiSelect = true
    private fun initListeners() {
        view!!.findViewById<ImageView>(R.id.otherSetIv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ttsSetIv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.aboutIv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.test1Iv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.test2Iv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.test3Iv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.testRemoteId).setOnClickListener(this)

        // Reset before the listener is attached, so this assignment does not call onUnlockChanged.
        view!!.findViewById<ToggleButton>(R.id.unlockTb).isChecked = false
        // Cleared so that the next switch to checked, such as getParameters reflecting REG_ENABLE
        // = 1.0, takes the silent branch of onUnlockChanged instead of opening the password
        // dialog.
        allowUnlockPrompt = false  //路过第一次
        view!!.findViewById<ToggleButton>(R.id.unlockTb).setOnCheckedChangeListener ({ button, isChecked ->
            onUnlockChanged(button, isChecked)
        })
        //map url白名单
        var mapUrls = resources.getStringArray(R.array.MapUrls)
        view!!.findViewById<SimpleColorSpinner>(R.id.spMapUrl).addData(mapUrls)
        var mTypeSpinner: Spinner? = view!!.findViewById<SimpleColorSpinner>(R.id.spMapUrl)
        // This spinner has no skip flag, so the callback for the initial selection writes that
        // position's template back to AppPrefs; templates are matched by index, so the order here
        // and the string matches in initViews have to agree.
        mTypeSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when(position) {
                    0 -> AppPrefs.getInstance().setMapUrl("https://mt%d.google.com/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile")
                    1 -> AppPrefs.getInstance().setMapUrl("http://maps.tiles-one.example/map%d/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile")
                    2 -> AppPrefs.getInstance().setMapUrl("http://maps.tiles-two.example/maps/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d")
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        var mapTypes = resources.getStringArray(R.array.FMapTypes)
        view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).addData(mapTypes)
        var mTypeSpinner2: Spinner? = view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
        mTypeSpinner2!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions 0 to 3 map to the four providers; initViews uses the same order when
                // selecting from the stored name.
                if (!ignoreMapSelect) {
                    when(position) {
                        0 -> AppPrefs.getInstance().setMapProviderName(DPMapProvider.AMAP_MAP.name)
                        1 -> AppPrefs.getInstance().setMapProviderName(DPMapProvider.TMAP_MAP.name)
                        2 -> AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name)
                        3 -> AppPrefs.getInstance().setMapProviderName(DPMapProvider.OSM_MAP.name)
                    }
                }
                ignoreMapSelect = false
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        var remoteTypes = resources.getStringArray(R.array.RemoteTypes)
        view!!.findViewById<SimpleColorSpinner>(R.id.spRemote).addData(remoteTypes)
        var mTypeSpinner3: Spinner? = view!!.findViewById<SimpleColorSpinner>(R.id.spRemote)
        mTypeSpinner3!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions 6 and 7 are swapped on save and swapped back in initViews, so spinner
                // position 7 stores type 6 and a stored 6 shows as position 7; every other
                // position is stored as its own index.
                if (!ignoreRemoteSelect) {
                    when(position) {
                        6 -> AppPrefs.getInstance().setRemoteType(7)  //6 7 切换
                        7 -> AppPrefs.getInstance().setRemoteType(6)
                        else ->AppPrefs.getInstance().setRemoteType(position)
                    }
                }
                ignoreRemoteSelect = false
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        var isOn = AppPrefs.getInstance().mapReactifySwitch
        // The switch shows the inverse of mapReactifySwitch and onGeoCheckChanged inverts again on
        // save, so a stored true appears unchecked and unchecking it stores true.
        view!!.findViewById<SwitchCompat>(R.id.tbGeoCheck).isChecked = !isOn
        view!!.findViewById<SwitchCompat>(R.id.tbGeoCheck).setOnCheckedChangeListener { button, isChecked -> onGeoCheckChanged(button, isChecked) }

        var uiTypes = resources.getStringArray(R.array.UITypes)
        view!!.findViewById<SimpleColorSpinner>(R.id.spUI).addData(uiTypes)
        var mTypeSpinner4: Spinner? = view!!.findViewById<SimpleColorSpinner>(R.id.spUI)
        mTypeSpinner4!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The stored strings "top", "left" and "right" are the keys initViews reads back
                // to select the position and to choose the warning text.
                if (!ignoreUiSelect) {
                    when(position) {
                        0 -> AppPrefs.getInstance().setMainType("top")  // 1、上下
                        1 -> AppPrefs.getInstance().setMainType("left") // 2、左右
                        2 -> AppPrefs.getInstance().setMainType("right") // 3、右左
                    }
                }
                ignoreUiSelect = false
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private var allowUnlockPrompt = true
    /**
     * Checked with the prompt allowed opens ConfirmFccPwdDialog with the toggle. Unchecked writes
     * REG_ENABLE = 0.0 to the drone and re-arms the prompt. Checked while the prompt is suppressed
     * only re-arms it, so one silent check is absorbed per suppression.
     */
    private fun onUnlockChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked && allowUnlockPrompt) {
            ConfirmFccPwdDialog.show(context, true, view!!.findViewById<ToggleButton>(R.id.unlockTb))
        } else if (!isChecked) {
            allowUnlockPrompt = true
            val unLockParaList = mutableListOf<Parameter>()
            // A fresh Parameter shadows the field of the same name, so only this write list
            // carries the 0.0 value and the field in paramList is left untouched.
            val regEnableParam = Parameter("REG_ENABLE")
            regEnableParam.value = 0.0
            unLockParaList.add(regEnableParam)
            ParamsUtil.writeP(unLockParaList, drone)
        } else {
            allowUnlockPrompt = true
        }
    }


    private fun onGeoCheckChanged(button: CompoundButton, isChecked: Boolean) {
        AppPrefs.getInstance().setMapReactifySwitch(!isChecked)
    }

    /**
     * Replaced in onCreateView from BaseApp before initViews reads it to decide whether the test
     * rows are shown.
     */
    private var isZh = true
    private fun initViews() {
        // Exact string comparison: a stored URL that matches none of the three templates leaves
        // the spinner at its default position.
        var url = AppPrefs.getInstance().getMapUrl()
        when (url) {
            "https://mt%d.google.com/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile" -> view!!.findViewById<SimpleColorSpinner>(R.id.spMapUrl).setSelection(0)
            "http://maps.tiles-one.example/map%d/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile" -> view!!.findViewById<SimpleColorSpinner>(R.id.spMapUrl).setSelection(1)
            "http://maps.tiles-two.example/maps/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d" -> view!!.findViewById<SimpleColorSpinner>(R.id.spMapUrl).setSelection(2)
        }
        var mapName = AppPrefs.getInstance().getMapProviderName()
        if (mapName == DPMapProvider.AMAP_MAP.name) {
            view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(0)
        } else if (mapName == DPMapProvider.TMAP_MAP.name) {
            view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(1)
        } else if (mapName == DPMapProvider.GOOGLE_MAP.name) {
            view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(2)
        } else if (mapName == DPMapProvider.OSM_MAP.name) {
            view!!.findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(3)
        }

        // Resets the offline flag every time the view is built, whatever its earlier value.
        AppPrefs.getInstance().setOfflineEnable(false)

        // Inverse of the 6/7 swap in the remote spinner listener; values other than 6 and 7 are
        // used directly as the position.
        var remoteType = AppPrefs.getInstance().getRemoteType()
        when (remoteType) {
            6 -> view!!.findViewById<SimpleColorSpinner>(R.id.spRemote).setSelection(7)
            7 -> view!!.findViewById<SimpleColorSpinner>(R.id.spRemote).setSelection(6)
            else -> view!!.findViewById<SimpleColorSpinner>(R.id.spRemote).setSelection(remoteType)
        }

        var remoteId = AppPrefs.getInstance().getMainType()
        // The warning text differs for "top" versus the other two layouts; any other stored value
        // leaves both the spinner and the text unchanged.
        when (remoteId) {
            "top" -> {
                view!!.findViewById<SimpleColorSpinner>(R.id.spUI).setSelection(0)
                view!!.findViewById<TextView>(R.id.tvWarn).text = getString(R.string.test_function)
            }
            "left" -> {
                view!!.findViewById<SimpleColorSpinner>(R.id.spUI).setSelection(1)
                view!!.findViewById<TextView>(R.id.tvWarn).text = getString(R.string.real_data)
            }
            "right" -> {
                view!!.findViewById<SimpleColorSpinner>(R.id.spUI).setSelection(2)
                view!!.findViewById<TextView>(R.id.tvWarn).text = getString(R.string.real_data)
            }
        }

        // The test rows, the unlock row and its divider are made visible only when the language
        // flag is set and the layout is "top"; this code never hides them again.
        if (isZh && remoteId.equals("top")) {
            view!!.findViewById<RelativeLayout>(R.id.rec_test2).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rec_test3).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.unlockVP).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.vwLock).visibility = View.VISIBLE
        }
    }

    override fun showToast(msg: String) {

    }

    override fun addRxSubscription(d: Disposable) {
        addSubscription(d)
    }

    override fun loadSuccess(data: Any?, type: Int) {
        when(type) {
            // Only type 0 is handled and other types are ignored; a null result opens the same
            // dialog with an empty list.
            0 -> if (data != null) {DialogUtils.showAhTest(activity!!,otherPresent!!,castToMutableList(data))}
                 else {DialogUtils.showAhTest(activity!!,otherPresent!!, arrayListOf())}
        }
    }

    // Element type is taken from the expected parameter type at the call site
    @Suppress("UNCHECKED_CAST")
    private fun <T> castToMutableList(data: Any): MutableList<T> = data as MutableList<T>

    override fun loadError(msg: String) {

    }

    override fun loadNoDaraSuccess(msg: String) {

    }

    fun getParameters() {
        // Returns early without touching the views when there is no drone or no parameter store,
        // so the screen keeps its previous values.
        if (drone == null) return
        var para = ParamsUtil.getParameters(drone)
        if (para == null) return
        val param = para.getParameter("FLIGHT_TIME")
        param?.let {
            val value = it.value
            // FLIGHT_TIME is truncated to a whole number and multiplied by 1000 before formatting,
            // so a value of 90.7 is passed as 90000.
            view!!.findViewById<TextView>(R.id.tvFlightTime).text = AppUtils.secondToTime(value.toLong() * 1000, context)
        }
        val regParam = para.getParameter("REG_ENABLE")
        regParam?.let {
            val value = it.value
            // Only exact 1.0 and 0.0 change the toggle; any other value leaves it as is. Checking
            // it here goes through onUnlockChanged, where a cleared allowUnlockPrompt keeps the
            // dialog from opening.
            if (value == 1.0) {
                view!!.findViewById<ToggleButton>(R.id.unlockTb).isChecked = true
            } else if(value == 0.0){
                view!!.findViewById<ToggleButton>(R.id.unlockTb).isChecked = false
                // Re-arms the prompt even when the toggle was already unchecked and no listener
                // call happened.
                allowUnlockPrompt = true
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-requests the parameters each time the tab becomes visible again.
        if (!hidden) {
            readParams()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.otherSetIv -> {
                DialogUtils.showOtherSet(context!!)
            }
            R.id.ttsSetIv -> {
                DialogUtils.showTtsSet(context!!)
            }
            R.id.aboutIv -> {
                // Asks the parent AboutFragment to show page 1 and posts MessageEvent "0x01"; a
                // missing parent gives null, so only the event is posted then.
                var fragment = parentFragment as AboutFragment?
                fragment?.showFragment(1)
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.test1Iv -> {
                DialogUtils.showTestTwoDialog(context!!)
            }
            R.id.test2Iv -> {
                DialogUtils.showIotDialog(context!!,otherPresent!!)
            }
            R.id.test3Iv -> {
                otherPresent?.getAhKeys()
            }
            R.id.testRemoteId -> {
                // Prefills the input with the stored id; the entry is handled in onRemoteIdConfirm
                // only when the positive button is pressed.
                var remoteId = AppPrefs.getInstance().getRemoteId()
                val inputServer = AlertDialog.Builder(context)
                val server = EditText(context)
                server.setHint("Please input operator id.")
                server.setText(remoteId)
                inputServer.setView(server)
                inputServer.setPositiveButton(
                    getString(R.string.ok),
                    { dialog, which -> onRemoteIdConfirm(server, dialog, which) })
                inputServer.show()
            }
        }
    }

    private fun onRemoteIdConfirm(
        et: EditText,
        di: DialogInterface,
        i: Int
    ) {
        // Trims the input and saves only a non-empty result, so a blank or whitespace-only entry
        // keeps the previous id.
        val remoteId = et.text.toString().trim()
        if (!TextUtils.isEmpty(remoteId)) {
            AppPrefs.getInstance().savRemoteId(remoteId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initListeners gives the spinners their data and skip-flag handlers, which
        // initViews needs before it selects the stored positions.
        initListeners()
        readParams()
        initViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter and language flag are set before the view exists, since onClick,
        // loadSuccess and initViews read them.
        otherPresent = OtherPresentImpl(this)
        isZh = BaseApp.getInstance().isZH()
        return inflater.inflate(R.layout.fragment_tab_common_about, container, false)
    }

}
