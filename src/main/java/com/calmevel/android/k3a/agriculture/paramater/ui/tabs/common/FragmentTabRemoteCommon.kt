/*
 * Edits a small set of flight-controller parameters and a remote-type setting for the connected
 * drone. When the view is created, it fills the spinners, shows or hides rows according to
 * developer mode and layout type, and wires the click handlers. It then asks ParamsUtil to read
 * FS_THR_ENABLE, plus RC_FS_CONTINUE and RC_TYPE in developer mode. Saving turns the spinner
 * positions and the switch into parameter values, collects them in paramsToWrite and passes them
 * to ParamsUtil.writeP. Picking a remote type sends fixed command strings straight away, apart
 * from saving, while the parameters getter maps values read back onto the UI.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.State

/**
 * 遥控器
 */
class FragmentTabRemoteCommon : BaseFragment(), View.OnClickListener {

  /**
   * The same three Parameter instances serve both reading and writing; collectParams sets their
   * values in place and adds these instances to paramsToWrite.
   */
  private val fsThrEnable = Parameter("FS_THR_ENABLE")
  private val rcFsContinue = Parameter("RC_FS_CONTINUE")
  private val rcType = Parameter("RC_TYPE")
  /**
   * Built once at construction: FS_THR_ENABLE is always included, and the other two only if
   * developer mode was on when the fragment was created, so later changes to that mode do not
   * alter this list.
   */
  private val readParams = object : ArrayList<Parameter>(2) {
    init {
      add(fsThrEnable)
      if (CommonUtil.isOpenDeveloper()) {
        add(rcFsContinue)
        add(rcType)
      }
    }
  }

  /**
   * Cleared before each save, so a parameter is never queued twice in one write.
   */
  private val paramsToWrite = ArrayList<Parameter>()
  // Skips the selection event fired when the spinner is first set up
  private var initialSpinnerEvent = true

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_tab_remote_common, container, false)
  }

  /**
   * Order matters: initViews must fill the spinners and attach the selection listener before
   * readFromFc starts a read.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initViews()
    bindClickListeners()
    readFromFc()

  }

  private fun bindClickListeners() {
    view!!.findViewById<ImageView>(R.id.img_remote_calibration).setOnClickListener(this)
    view!!.findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
    view!!.findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
    view!!.findViewById<ImageView>(R.id.img_remote_channel).setOnClickListener(this)
    view!!.findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
  }

  /**
   * Developer-mode visibility is applied first, and setupProtectSpinner may then hide re_control,
   * rec_subs and view_subs again for the "right" layout, so that layout takes precedence.
   */
  private fun initViews() {
    if (CommonUtil.isOpenDeveloper()) {
      view!!.findViewById<View>(R.id.view_control).visibility = View.VISIBLE
      view!!.findViewById<RelativeLayout>(R.id.re_control).visibility = View.VISIBLE
      view!!.findViewById<RelativeLayout>(R.id.rec_subs).visibility = View.VISIBLE
      view!!.findViewById<TextView>(R.id.view_subs).visibility = View.VISIBLE
    } else {
      view!!.findViewById<View>(R.id.view_control).visibility = View.GONE
      view!!.findViewById<RelativeLayout>(R.id.re_control).visibility = View.GONE
      view!!.findViewById<RelativeLayout>(R.id.rec_subs).visibility = View.GONE
      view!!.findViewById<TextView>(R.id.view_subs).visibility = View.GONE
    }
    setupProtectSpinner()
    val remoteTypes = resources.getStringArray(R.array.REMOTE_TYPES)
    val sp = view!!.findViewById<SimpleColorSpinner>(R.id.sp_remote)
    sp.addData(remoteTypes)
    // Each real selection sends its command strings immediately through VehicleApi and BaseApp;
    // nothing here goes through the save button or paramsToWrite.
    sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
        // The callback fired during spinner setup is ignored; every later one acts, because the
        // flag is cleared after any call, whatever position was chosen.
        if (!initialSpinnerEvent) {
          when (i) {
            // Positions 0 and 1 send identical commands and end with sendH12Data(false).
            0 -> {
              VehicleApi.getApi(drone)
                .swichRemoteMode("66656E6779696E676469616E7A693AA902010092")
              VehicleApi.getApi(drone)
                .swichRemoteMode("5566000400000017000b01004bc7")
              VehicleApi.getApi(drone)
                .swichRemoteMode("AA559908000001A1")
              BaseApp.getInstance().sendH12Data("66656E6779696E676469616E7A693AA902010092")
              BaseApp.getInstance().sendH12Data(false)
            }
            1 -> {
              VehicleApi.getApi(drone)
                .swichRemoteMode("66656E6779696E676469616E7A693AA902010092")
              VehicleApi.getApi(drone)
                .swichRemoteMode("5566000400000017000b01004bc7")
              VehicleApi.getApi(drone)
                .swichRemoteMode("AA559908000001A1")
              BaseApp.getInstance().sendH12Data("66656E6779696E676469616E7A693AA902010092")
              BaseApp.getInstance().sendH12Data(false)
            }
            // Position 2 sends a different set of three vehicle commands and ends with
            // sendH12Data(true).
            2 -> {
              VehicleApi.getApi(drone)
                .swichRemoteMode("66656E6779696E676469616E7A693AA902000192")
              VehicleApi.getApi(drone)
                .swichRemoteMode("5566000400000017000b00007AF4")
              VehicleApi.getApi(drone)
                .swichRemoteMode("AA559908000000A0")
              BaseApp.getInstance().sendH12Data("66656E6779696E676469616E7A693AA902000192")
              BaseApp.getInstance().sendH12Data(true)

            }
            // Positions 3 and 4 send the BaseApp string first, then only two vehicle commands,
            // with no boolean sendH12Data call.
            3 -> {
              BaseApp.getInstance().sendH12Data("66656E6779696E676469616E7A693AA902000093")
              VehicleApi.getApi(drone)
                .swichRemoteMode("66656E6779696E676469616E7A693AA902000093")
              VehicleApi.getApi(drone)
                .swichRemoteMode("5566000400000017000b02001892")

            }
            4 -> {
              BaseApp.getInstance().sendH12Data("66656E6779696E676469616E7A693AA902010193")
              VehicleApi.getApi(drone)
                .swichRemoteMode("66656E6779696E676469616E7A693AA902010193")
              VehicleApi.getApi(drone)
                .swichRemoteMode("5566000400000017000b02001892")
            }
            else -> {
            }
          }
        }
        initialSpinnerEvent = false
      }

      override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }

    val subsOut = resources.getStringArray(R.array.REMOTE_SUBS)
    val spSub = view!!.findViewById<SimpleColorSpinner>(R.id.sp_sbus)
    spSub.addData(subsOut)
  }

  /**
   * Fills the protect spinner; for the "right" layout type it also hides the gate, output, control
   * and divider rows.
   */
  private fun setupProtectSpinner() {
    val protects = resources.getStringArray(R.array.PROTECTS2)
    view!!.findViewById<SimpleColorSpinner>(R.id.sp_remote_p).addData(protects)
    if (uiType == "right") {
      view!!.findViewById<RelativeLayout>(R.id.remoteGate).visibility = View.GONE
      view!!.findViewById<RelativeLayout>(R.id.rec_subs).visibility = View.GONE
      view!!.findViewById<TextView>(R.id.view_subs).visibility = View.GONE
      view!!.findViewById<TextView>(R.id.remoteProtectTitle).visibility = View.GONE
      view!!.findViewById<RelativeLayout>(R.id.rgbOutControl).visibility = View.GONE
      view!!.findViewById<RelativeLayout>(R.id.re_control).visibility = View.GONE
      view!!.findViewById<View>(R.id.line1).visibility = View.GONE
      view!!.findViewById<View>(R.id.viewLine).visibility = View.GONE
    }
  }

  /**
   * Saving and calibration need either the drone connection or dpApp's multi-connection, while the
   * channel page always opens; with no parent fragment, the page calls do nothing.
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.tvReadParams -> readFromFc()
      R.id.tv_save_params -> {
        if (drone.isConnected || dpApp.isMultiConnected) {
          paramsToWrite.clear()
          collectParams()
          ParamsUtil.writeP(paramsToWrite, drone)
        }
      }
      R.id.tv_read_again -> readFromFc()
      R.id.img_remote_calibration ->
        if (drone.isConnected || dpApp.isMultiConnected) (parentFragment as RemoteFragment?)?.showFragment(1)
      R.id.img_remote_channel -> {
        (parentFragment as RemoteFragment?)?.showFragment(2)
      }
    }
  }

  /**
   * Maps the UI to parameter values, and paramsToWrite ends up ordered RC_FS_CONTINUE, then
   * RC_TYPE if disarmed, then FS_THR_ENABLE. For example, protect position 2 gives FS_THR_ENABLE =
   * 4.0, while a position outside 0..3 keeps the previous value but still writes it.
   */
  private fun collectParams() {
    when (view!!.findViewById<SimpleColorSpinner>(R.id.sp_remote_p).selectedItemPosition) {
      0 -> fsThrEnable.value = 1.0
      1 -> fsThrEnable.value = 3.0
      2 -> fsThrEnable.value = 4.0
      3 -> fsThrEnable.value = 5.0
    }

    if (CommonUtil.isOpenDeveloper()) {
      val tbc: SwitchCompat = view!!.findViewById(R.id.tbContinue)
      if (tbc.isChecked) {
        rcFsContinue.value = 1.0
      } else {
        rcFsContinue.value = 0.0
      }
      paramsToWrite.add(rcFsContinue)
      // The STATE attribute is cast to State to read the armed flag.
      val state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE") as State
      // The receiver type can only be changed while disarmed
      if (!state.isArmed) {
        // Position 0 sends one command and sets RC_TYPE to 3.0, and position 1 another with 4.0;
        // any other position keeps the old RC_TYPE value, which is still added.
        when (view!!.findViewById<SimpleColorSpinner>(R.id.sp_sbus).selectedItemPosition) {
          0 -> {
            VehicleApi.getApi(drone)
              .swichRemoteMode("5566010100000045006079")
            rcType.value = 3.0
          }
          1 -> {
            VehicleApi.getApi(drone)
              .swichRemoteMode("5566010100000045014169")
            rcType.value = 4.0
          }
          else -> {
          }
        }
        paramsToWrite.add(rcType)
      }
    }

    paramsToWrite.add(fsThrEnable)
  }

  /**
   * Reading this property applies the drone's cached parameter values to the UI and returns Unit.
   * It is the inverse of collectParams: for example, FS_THR_ENABLE 5.0 selects protect position 3.
   */
  val parameters: Unit
    get() {
      val drone = this.drone
      if (drone != null) {
        val parameters = ParamsUtil.getParameters(drone)
        if (parameters != null) {
          val currentFsThrEnable = parameters.getParameter("FS_THR_ENABLE")
          val currentRcFsContinue = parameters.getParameter("RC_FS_CONTINUE")
          val currentRcType = parameters.getParameter("RC_TYPE")

          // Comparisons are exact on doubles, and values other than 1, 3, 4 or 5 leave the current
          // selection unchanged.
          if (currentFsThrEnable != null) {
            val value = currentFsThrEnable.value
            if (value == 1.0) {
              view!!.findViewById<SimpleColorSpinner>(R.id.sp_remote_p).setSelection(0)
            } else if (value == 3.0) {
              view!!.findViewById<SimpleColorSpinner>(R.id.sp_remote_p).setSelection(1)
            } else if (value == 4.0) {
              view!!.findViewById<SimpleColorSpinner>(R.id.sp_remote_p).setSelection(2)
            } else if (value == 5.0) {
              view!!.findViewById<SimpleColorSpinner>(R.id.sp_remote_p).setSelection(3)
            }
          }

          if (currentRcFsContinue != null) {
            val value = currentRcFsContinue.value
            val tbc: SwitchCompat = view!!.findViewById(R.id.tbContinue)
            // Any nonzero value, such as 2.0, turns the switch on.
            tbc.isChecked = value != 0.0
          }

          // RC_TYPE 3.0 selects position 0 and 4.0 selects position 1; other values leave the
          // spinner as it is.
          if (currentRcType != null) {
            val value = currentRcType.value
            if (value == 3.0) {
              view!!.findViewById<SimpleColorSpinner>(R.id.sp_sbus).setSelection(0)
            } else if (value == 4.0) {
              view!!.findViewById<SimpleColorSpinner>(R.id.sp_sbus).setSelection(1)
            }
          }
        }
      }
    }

  /**
   * Does nothing unless connected; otherwise it reveals the read/write bar, hides the read button
   * and asks ParamsUtil to read readParams.
   */
  fun readFromFc() {
    if (drone.isConnected || dpApp.isMultiConnected) {
      // Visibility is checked before it is set, so repeated calls only touch views whose state
      // differs.
      if (view!!.findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE)
        view!!.findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
      if (view!!.findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE)
        view!!.findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
      ParamsUtil.readP(readParams, drone)
    }
  }
}
