/*
 * Builds the app's settings and confirmation dialogs, then writes their results to AppPrefs or
 * hands them to callers. Each show method inflates a UniDialog or AlertDialog, fills its widgets
 * from stored preferences or from passed-in task state, often attaches listeners only after those
 * initial values are set, and wires cancel and confirm. Most confirm buttons call a private save
 * or submit helper that checks each field, persists the values and only then dismisses. The point
 * and task-setting dialogs sit in nullable fields that act as guards: while a field is non-null
 * its show method does nothing, and that dialog's confirm and cancel reset it to null. Two flags
 * are shared across calls: flagMulti follows hideMultiView, and seedListEmpty, set while the task
 * dialog loads seeds, decides whether the seed-mode row may appear.
 */
package com.calmevel.android.k3a.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.agriculture.task.mods.TaskMod
import com.calmevel.android.k3a.agriculture.task.ui.BarrierMarginComp
import com.calmevel.android.k3a.agriculture.task.ui.CorrectionGroundComp
import com.calmevel.android.k3a.agriculture.task.ui.MultiFrameView
import com.calmevel.android.k3a.agriculture.task.ui.RouteTypeComp
import com.calmevel.android.k3a.agriculture.task.ui.WorkMarginComp
import com.calmevel.android.k3a.agriculture.task.ui.ZoneMarginComp
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl
import com.calmevel.android.k3a.http.modle.entity.AhData
import com.calmevel.android.k3a.http.modle.entity.BData
import com.calmevel.android.k3a.http.modle.entity.IotData
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.k3a.http.modle.entity.TestData
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.view.WhiteColorSpinner
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.calmevel.android.k3a.view.signal.JISpinner
import com.calmevel.android.k3a.view.signal.JYTestView
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.TaskStatus
import java.util.Locale
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.json.JSONObject
import timber.log.Timber

@Suppress(
    "DEPRECATION",
    "UNUSED_VARIABLE",
    "RedundantLambdaArrow",
    "UNUSED_EXPRESSION",
    "UNUSED_ANONYMOUS_PARAMETER",
    "IfThenToElvis",
    "REDUNDANT_ELSE_IN_WHEN",
    "VARIABLE_NEVER_USED_AS_VARIABLE",
    "LoopToCallChain",
    "SENSELESS_COMPARISON"
)
/**
 * Because this is an object, the fields below are shared by every caller and keep their values
 * from one dialog to the next.
 */
object DialogUtils {
    /**
     * Dialog reused by showAhTest when already set. Only a successful submitAhInfo clears it; the
     * cancel and close buttons just dismiss it, so the next call refills the same instance.
     */
    private var ahTestDialog: UniDialog? = null
    /**
     * Guard for showPointView. It is non-null from creation until its confirm or cancel handler
     * runs, and a call made in that window builds and shows nothing.
     */
    private var pointDialog: UniDialog? = null
    /**
     * Same guard role for showPointView2.
     */
    private var pointDialog2: UniDialog? = null
    /**
     * Same guard role for showShadowPointView.
     */
    private var pointDialog3: UniDialog? = null
    /**
     * Guard for showAutoSetDialog. Confirm clears it before the delayed hand-over runs, so a new
     * dialog can be built while that callback is still pending.
     */
    private var taskSetDialog: UniDialog? = null
    /**
     * True while hideMultiView treats the multi view as open. It starts true, so the first
     * hideMultiView call closes the view.
     */
    var flagMulti: Boolean = true
    /**
     * Set to the current time each time the task-setting dialog is confirmed or cancelled.
     */
    private var lastClickTime: Long = 0L
    /**
     * Set only in the pump-type 7 branch of showAutoSetDialog, and true when the seed table gave
     * no names. showAreaValue and showPumpLayouts read it to hide the seed-mode row. It keeps its
     * last value until the next seed load.
     */
    private var seedListEmpty: Boolean = false
    /**
     * Spinner labels for the realtime voice interval. Positions 0 to 3 stand for 5, 10, 15 and 20
     * seconds in both showTtsSet and saveTtsSettings, so this order and those two mappings must
     * change together.
     */
    private val ttsTimeItems = arrayOf("5s", "10s", "15s", "20s")

    /**
     * Validates and stores the test and BD settings, then closes the dialog. Any failed check
     * toasts and returns with the dialog left open. Test info is stored before the BD fields are
     * checked, so an empty BD field returns after test info is saved but before the switch flags
     * are stored at the end.
     */
    private fun saveTestAndBdInfo(
        tvTest: androidx.appcompat.widget.SwitchCompat,
        tvBd: androidx.appcompat.widget.SwitchCompat,
        tvRemote: androidx.appcompat.widget.SwitchCompat,
        tvRealData: androidx.appcompat.widget.SwitchCompat,
        tvNoWarn: androidx.appcompat.widget.SwitchCompat,
        tvPower: androidx.appcompat.widget.SwitchCompat,
        etMinVol: EditText,
        etMaxVol: EditText,
        etSprayVol: EditText,
        bpUsername: EditText,
        bpPsw: EditText,
        bpTerminal: EditText,
        bpAddress: EditText,
        bpProvince: EditText,
        bpCity: EditText,
        bpCountry: EditText,
        bpTown: EditText,
        testDialog: UniDialog,
        view: View
    ) {
        // All six switch states are captured first. Only the test and BD switches gate validation.
        // The remote, real-data, no-warn and power flags are stored at the end with no checks of
        // their own, but only if no check before them returns.
        val isOpen = tvTest.isChecked
        val isBdOpen = tvBd.isChecked
        val isRemoteOpen = tvRemote.isChecked
        val isRealDataOpen = tvRealData.isChecked
        val isNoWarn = tvNoWarn.isChecked
        val isPower = tvPower.isChecked
        if (isOpen) {
            // The trim predicate drops every char up to and including space, so surrounding blanks
            // and control characters go. A field holding only spaces becomes empty and fails the
            // check below.
            val minV = etMinVol.text.toString().trim { it <= ' ' }
            val maxV = etMaxVol.text.toString().trim { it <= ' ' }
            val doseV = etSprayVol.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(minV)) {
                BaseApp.toast(R.string.input_min_v_empty)
                return
            }
            if (TextUtils.isEmpty(maxV)) {
                BaseApp.toast(R.string.input_max_v_empty)
                return
            }
            if (TextUtils.isEmpty(doseV)) {
                BaseApp.toast(R.string.input_dose_empty)
                return
            }
            // Parsing runs only after all three fields are non-empty, so each empty field gets its
            // own message before any number is read.
            val min = minV.toDouble()
            val max = maxV.toDouble()
            val dose = doseV.toDouble()
            // Each value must lie in 1..60 inclusive: 1 and 60 pass, while 0.9 or 60.5 fail. All
            // three values share one range message.
            if (min < 1 || min > 60) {
                BaseApp.toast(R.string.input_range_error)
                return
            }
            if (max < 1 || max > 60) {
                BaseApp.toast(R.string.input_range_error)
                return
            }
            if (dose < 1 || dose > 60) {
                BaseApp.toast(R.string.input_range_error)
                return
            }
            // The minimum must be strictly below the maximum, so min 20 with max 20 is rejected
            // just like min 30 with max 20.
            if (min >= max) {
                BaseApp.toast(R.string.input_min_max)
                return
            }
            // This is reached only after every check has passed, so while the switch is on the
            // stored test info always holds three in-range values with min below max.
            val testData = TestData()
            testData.min_voltage = min
            testData.max_voltage = max
            testData.dose_capacity = dose
            testData.isOpen = true
            AppPrefs.getInstance().setTestInfo(testData)
        } else {
            // With the switch off, a fresh TestData that carries only isOpen false replaces the
            // stored one, so earlier voltage and dose values are not kept. showTestTwoDialog reads
            // those values back only while isOpen is true.
            val testData = TestData()
            testData.isOpen = false
            AppPrefs.getInstance().setTestInfo(testData)
        }
        // BD details are overwritten only while the switch is on. Turning it off keeps the stored
        // details and only clears the enable flag through setBDEnable below.
        if (isBdOpen) {
            val bduser = bpUsername.text.toString().trim { it <= ' ' }
            val bdpsw = bpPsw.text.toString().trim { it <= ' ' }
            val terminal = bpTerminal.text.toString().trim { it <= ' ' }
            val address = bpAddress.text.toString().trim { it <= ' ' }
            val province = bpProvince.text.toString().trim { it <= ' ' }
            val city = bpCity.text.toString().trim { it <= ' ' }
            val country = bpCountry.text.toString().trim { it <= ' ' }
            val town = bpTown.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(bduser)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(bdpsw)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(terminal)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(address)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(province)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(city)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(country)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(town)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            val data = BData()
            data.bduser = bduser
            data.bdpsw = bdpsw
            data.terminal = terminal
            data.address = address
            data.province = province
            data.city = city
            data.country = country
            data.town = town
            AppPrefs.getInstance().setBDInfo(data)
        }
        // The enable flag always follows the switch, even when the BD details above were left
        // untouched because the switch is off.
        AppPrefs.getInstance().setBDEnable(isBdOpen)
        AppPrefs.getInstance().setRemote(isRemoteOpen)
        AppPrefs.getInstance().setNoWarn(isNoWarn)
        AppPrefs.getInstance().setRealData(isRealDataOpen)
        AppPrefs.getInstance().setPower(isPower)
        // Dismissal comes last, so every early return above leaves the dialog open with the user's
        // input still in place.
        testDialog.dismiss()
    }

    /**
     * Checks and stores the IOT registration fields when the switch is on, then saves the enable
     * flag, asks the presenter to insert machinery info and closes the dialog. Any empty field
     * shows a toast and returns before anything is written. With the switch off no field is
     * checked and the stored IOT info stays as it was; only the flag changes.
     */
    private fun saveIotInfo(
        iotbd: androidx.appcompat.widget.SwitchCompat,
        drivingNumber: EditText,
        factoryNumber: EditText,
        compCode: EditText,
        iotNumber: EditText,
        companyName: EditText,
        regionCode: EditText,
        idCard: EditText,
        phone: EditText,
        username: EditText,
        presenter: OtherPresentImpl,
        iotDialog: UniDialog,
        view: View
    ) {
        val isIotOpen = iotbd.isChecked
        if (isIotOpen) {
            val dNumber = drivingNumber.text.toString().trim { it <= ' ' }
            val fNumber = factoryNumber.text.toString().trim { it <= ' ' }
            val cCode = compCode.text.toString().trim { it <= ' ' }
            val iNumber = iotNumber.text.toString().trim { it <= ' ' }
            val cName = companyName.text.toString().trim { it <= ' ' }
            val rCode = regionCode.text.toString().trim { it <= ' ' }
            val iCard = idCard.text.toString().trim { it <= ' ' }
            val pNumber = phone.text.toString().trim { it <= ' ' }
            val uName = username.text.toString().trim { it <= ' ' }
            // The nine fields are checked in declaration order. The first empty one stops the
            // save, and every field uses the same message.
            if (TextUtils.isEmpty(dNumber)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(fNumber)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(cCode)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(iNumber)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(cName)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(rCode)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(iCard)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(pNumber)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            if (TextUtils.isEmpty(uName)) {
                BaseApp.toastShort(R.string.input_empty)
                return
            }
            // IotData is filled through setters and stored in one call, only after all nine values
            // have passed.
            val data = IotData()
            data.setDrivingNumber(dNumber)
            data.setFactoryNumber(fNumber)
            data.setCompCode(cCode)
            data.setIotNumber(iNumber)
            data.setCompanyName(cName)
            data.setRegionCode(rCode)
            data.setIdCard(iCard)
            data.setPhone(pNumber)
            data.setUsername(uName)
            AppPrefs.getInstance().setIOTInfo(data)
        }
        // The flag is written on both branches, so turning the switch off disables IOT without
        // erasing the saved details.
        AppPrefs.getInstance().setIOTEnable(isIotOpen)
        // The insert is requested whether the switch is on or off. Any exception is caught and
        // printed, so a failure here still lets the dialog close below.
        try {
            presenter.insertMachineryInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        iotDialog.dismiss()
    }

    /**
     * Persists the voice settings from the TTS dialog and closes it. Voice spinners are stored as
     * raw positions, while the interval spinner is mapped to seconds. Nothing is validated and
     * there is no early return.
     */
    private fun saveTtsSettings(
        ttsTimeSp: WhiteColorSpinner,
        realTtsTg: androidx.appcompat.widget.SwitchCompat,
        voiceTg: androidx.appcompat.widget.SwitchCompat,
        ttsOnlineSp: WhiteColorSpinner,
        ttsOfflineSp: WhiteColorSpinner,
        tbLocalTts: androidx.appcompat.widget.SwitchCompat,
        dialog: UniDialog,
        view: View
    ) {
        // Starts at 5, so a position outside 0..3, such as -1 when nothing is selected, stores 5
        // seconds. Position 2, for example, stores 15.
        var time = 5
        when (ttsTimeSp.selectedItemPosition) {
            0 -> time = 5
            1 -> time = 10
            2 -> time = 15
            3 -> time = 20
        }
        AppPrefs.getInstance().setRealVoiceTime(time)
        AppPrefs.getInstance().setRealVoice(realTtsTg.isChecked)
        AppPrefs.getInstance().setVoiceEnable(voiceTg.isChecked)
        // Voice choices are saved as spinner positions, not names. showTtsSet restores them with
        // setSelection on the same resource arrays, so reordering those arrays changes what a
        // saved index means.
        AppPrefs.getInstance().setOnlineVoice(ttsOnlineSp.selectedItemPosition)
        AppPrefs.getInstance().setOfflineVoice(ttsOfflineSp.selectedItemPosition)
        AppPrefs.getInstance().setLocalTts(tbLocalTts.isChecked)
        // Also copied into Global.isLocalTts, so code that reads that field sees the new choice
        // without going through AppPrefs.
        Global.isLocalTts = tbLocalTts.isChecked
        dialog.dismiss()
    }
    /**
     * Gives the multi view the map fragment, then installs a GotoDroneListener built from the same
     * fragment and the optional presenter as its plane-change listener.
     */
    fun gotoDrone(multiView: MultiFrameView, mapFragment: FlightMapFragment, recordPresenter: OtherPresentImpl?) {
        multiView.setMap(mapFragment)
        multiView.setOnPlaneChangeListener(GotoDroneListener(mapFragment, recordPresenter))
    }

    /**
     * Toggles the multi view. When flagMulti is true it closes the view and clears the flag;
     * otherwise it opens the view and sets the flag. The flag is updated right after the
     * VTransToggle call returns, and the close callback passed in is empty.
     */
    fun hideMultiView(multiView: MultiFrameView) {
        if (flagMulti) {
            VTransToggle.closeView(multiView, 4) { }
            flagMulti = false
        } else {
            VTransToggle.openView(multiView, 4, null)
            flagMulti = true
        }
    }

    /**
     * Writes the disc value label for the given pump type. Type 7 shows a speed figure: progress
     * 50 gives 900 * 0.5 * 1.22 = 549, truncated to an integer and followed by the rpm string, and
     * progress 100 gives 1098. Type 8 shows the raw progress as a percentage, such as 35%. Any
     * other type leaves the label unchanged.
     */
    fun showSprayValue(
        tvPwm: TextView,
        progress: Int,
        pumpType: Int
    ) {
        when (pumpType) {
            7 -> tvPwm.text = ("" + (900 * ((progress / 100f)) * 1.22f).toInt() + BaseApp.getResString(
                R.string.rpm
            ))
            8 -> tvPwm.text = "$progress%"
        }
    }
    /**
     * Switches the task dialog to per-area mode: the PWM, full and start rows are hidden and the
     * area row is shown. The seed-mode row appears only for pump type 7 with a non-empty seed
     * list. The stored amount goes through the kg converter for type 7 and the hectare converter
     * for other types. It is then printed with one decimal under Locale.US, so the separator is
     * always a point, as in 3.0 rather than 3,0.
     */
    fun showAreaValue(
        etAreaSpray: EditText, startSpray: Float, rePwm: RelativeLayout,
        reFullSpray: RelativeLayout,
        reStartSpray: RelativeLayout,
        reMu: RelativeLayout,
        reSeedMode: RelativeLayout,
        pumpType: Int
    ) {
        rePwm.visibility = View.GONE
        reFullSpray.visibility = View.GONE
        reStartSpray.visibility = View.GONE
        reMu.visibility = View.VISIBLE
        when (pumpType) {
            7 -> {
                if (seedListEmpty) {
                    reSeedMode.visibility = View.GONE
                } else {
                    reSeedMode.visibility = View.VISIBLE
                }
                etAreaSpray.setText(
                    String.format(Locale.US, "%.1f", UnitUtils.convertKgToMu(startSpray.toDouble(), true)))
            }
            else -> {
                reSeedMode.visibility = View.GONE
                etAreaSpray.setText(
                    String.format(Locale.US, "%.1f", UnitUtils.convertHecTareToMu(startSpray.toDouble(), true)))
            }
        }
    }

    /**
     * Switches the task dialog to linked mode: the start and full rows are shown, the PWM and area
     * rows hidden, and the seed-mode row follows the same rule as in showAreaValue. No field value
     * is changed here.
     */
    fun showPumpLayouts(
        reFullSpray: RelativeLayout,
        reStartSpray: RelativeLayout,
        rePwm: RelativeLayout,
        reMu: RelativeLayout,
        reSeedMode: RelativeLayout,
        pumpType: Int
    ) {
        reFullSpray.visibility = View.VISIBLE
        reStartSpray.visibility = View.VISIBLE
        rePwm.visibility = View.GONE
        reMu.visibility = View.GONE
        when (pumpType) {
            7 -> {
                if (seedListEmpty) {
                    reSeedMode.visibility = View.GONE
                } else {
                    reSeedMode.visibility = View.VISIBLE
                }
            }
            else -> {
                reSeedMode.visibility = View.GONE
            }
        }
    }

    /**
     * Switches the task dialog to PWM mode and shows the given PWM value. The seek bar takes it as
     * progress and the label shows it with a percent sign, so 40 gives progress 40 and 40%. Every
     * other mode row, seed mode included, is hidden.
     */
    fun setPwmView(
        pwmSeek: SeekBar,
        pwmValue: Byte,
        raulPwm: TextView,
        rePwm: RelativeLayout,
        reMu: RelativeLayout,
        reFullSpray: RelativeLayout,
        reStartSpray: RelativeLayout,
        reSeedMode: RelativeLayout
    ) {
        pwmSeek.progress = pwmValue.toInt()
        raulPwm.text = pwmValue.toString() + "%"
        rePwm.visibility = View.VISIBLE
        reMu.visibility = View.GONE
        reFullSpray.visibility = View.GONE
        reStartSpray.visibility = View.GONE
        reSeedMode.visibility = View.GONE
    }


    /**
     * Edits the two stored altitudes in a dialog that back and outside taps cannot close. Both
     * fields start with the stored values at one decimal. Confirm accepts only numbers in
     * -500..500 inclusive in both fields, and saves nothing unless both pass.
     */
    fun showAltSetAttr(context: Context) {
        val dialog = UniDialog(context, R.layout.view_set_alt)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val etDotAlt = dialog.findViewById<EditText>(R.id.et_dot_alt)
        val etHomeAlt = dialog.findViewById<EditText>(R.id.et_home_alt)
        var dotAlt = AppPrefs.getInstance().getDotAlt()
        // Locale.US keeps a point as the separator, so the text parses back with toFloatOrNull
        // whatever the device locale.
        etDotAlt.setText(String.format(Locale.US, "%.1f", dotAlt))
        var homeAlt = AppPrefs.getInstance().getHomeAlt()
        etHomeAlt.setText(String.format(Locale.US, "%.1f", homeAlt))

        dialog.findViewById<View>(R.id.dialog_tv_cancel)
            .setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            val dotAltString = etDotAlt.text.toString().trim { it <= ' ' }
            val homeAltString = etHomeAlt.text.toString().trim { it <= ' ' }
            // Blank fields and out-of-range values share one message.
            if (StringUtil.isTrimBlank(dotAltString)) {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            if (StringUtil.isTrimBlank(homeAltString)) {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            // Text such as 12a or a lone minus sign gives null and is rejected below with the
            // range message.
            val dotAltFloat = dotAltString.toFloatOrNull()
            val homeAltFloat = homeAltString.toFloatOrNull()
            // Bounds are inclusive: -500 and 500 pass, 500.1 fails.
            if (dotAltFloat == null || dotAltFloat < -500 || dotAltFloat > 500){
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            if (homeAltFloat == null || homeAltFloat < -500 || homeAltFloat > 500){
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            // Both values are saved together and only after both checks, so a bad home value also
            // keeps a valid dot value from being saved.
            AppPrefs.getInstance().saveDotAlt(dotAltFloat)
            AppPrefs.getInstance().saveHomeAlt(homeAltFloat)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows the IOT registration dialog. The text fields start editable only when the stored IOT
     * state is on and stored details exist. After that the switch enables or disables them, and
     * confirm hands everything to saveIotInfo. Back and outside taps do not close it.
     */
    fun showIotDialog(context: Context, presenter: OtherPresentImpl) {
        val iotDialog = UniDialog(context, R.layout.view_test_fuc2)
        iotDialog.setCanceledOnTouchOutside(false)
        iotDialog.setCancelable(false)
        val drivingNumber: EditText = iotDialog.findViewById(R.id.et_drive_number)
        val factoryNumber: EditText = iotDialog.findViewById(R.id.et_factory_number)
        val compCode: EditText = iotDialog.findViewById(R.id.et_comp_code)
        val iotNumber: EditText = iotDialog.findViewById(R.id.et_iot_number)
        val companyName: EditText = iotDialog.findViewById(R.id.et_comp_name)
        val regionCode: EditText = iotDialog.findViewById(R.id.et_area_code)
        val idCard: EditText = iotDialog.findViewById(R.id.et_idcard)
        val phone: EditText = iotDialog.findViewById(R.id.et_phone)
        val username: EditText = iotDialog.findViewById(R.id.et_username)
        val isOpen = AppPrefs.getInstance().getIOTState()
        if (isOpen) {
            drivingNumber.isEnabled = true
            factoryNumber.isEnabled = true
            compCode.isEnabled = true
            iotNumber.isEnabled = true
            companyName.isEnabled = true
            regionCode.isEnabled = true
            idCard.isEnabled = true
            phone.isEnabled = true
            username.isEnabled = true
            val iotData = AppPrefs.getInstance().getIOTInfo()
            // Stored details fill the fields, and their presence is what keeps the fields
            // editable.
            if (iotData != null) {
                drivingNumber.setText(iotData.drivingNumber)
                factoryNumber.setText(iotData.factoryNumber)
                compCode.setText(iotData.compCode)
                iotNumber.setText(iotData.iotNumber)
                companyName.setText(iotData.companyName)
                regionCode.setText(iotData.regionCode)
                idCard.setText(iotData.idCard)
                phone.setText(iotData.phone)
                username.setText(iotData.username)
            } else {
                // The state is on but nothing is stored, so the fields stay disabled while the
                // switch shows on, until the user turns it off and on again.
                drivingNumber.isEnabled = false
                factoryNumber.isEnabled = false
                compCode.isEnabled = false
                iotNumber.isEnabled = false
                companyName.isEnabled = false
                regionCode.isEnabled = false
                idCard.isEnabled = false
                phone.isEnabled = false
                username.isEnabled = false
            }
        } else {
            drivingNumber.isEnabled = false
            factoryNumber.isEnabled = false
            compCode.isEnabled = false
            iotNumber.isEnabled = false
            companyName.isEnabled = false
            regionCode.isEnabled = false
            idCard.isEnabled = false
            phone.isEnabled = false
            username.isEnabled = false

        }
        val iotbd: androidx.appcompat.widget.SwitchCompat =
            iotDialog.findViewById<SwitchCompat>(R.id.tb_beidou)
        // Set before the listener is attached, so restoring the stored state does not run the
        // enable logic a second time.
        iotbd.isChecked = isOpen
        // Only the enabled state changes. Typed text is kept and is written only on confirm.
        iotbd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                drivingNumber.isEnabled = true
                factoryNumber.isEnabled = true
                compCode.isEnabled = true
                iotNumber.isEnabled = true
                companyName.isEnabled = true
                regionCode.isEnabled = true
                idCard.isEnabled = true
                phone.isEnabled = true
                username.isEnabled = true
            } else {
                drivingNumber.isEnabled = false
                factoryNumber.isEnabled = false
                compCode.isEnabled = false
                iotNumber.isEnabled = false
                companyName.isEnabled = false
                regionCode.isEnabled = false
                idCard.isEnabled = false
                phone.isEnabled = false
                username.isEnabled = false
            }
        }
        // Cancel discards every change, including the switch position.
        iotDialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
            iotDialog.dismiss()
        }
        iotDialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            saveIotInfo(iotbd, drivingNumber, factoryNumber, compCode, iotNumber, companyName, regionCode, idCard, phone, username, presenter, iotDialog, it)
        }
        iotDialog.show()
    }

    /**
     * Shows the test and BD settings dialog. Rows 4 to 6 follow the test switch, and rows 1 to 3
     * and 7 to 11 follow the BD switch, both at load time and on toggle. Four more switches are
     * restored from prefs. Confirm goes through saveTestAndBdInfo, which may keep the dialog open
     * on bad input. Back and outside taps do nothing.
     */
    fun showTestTwoDialog(context: Context) {
        val testDialog =
            UniDialog(context, R.layout.view_test_fuc)
        testDialog.setCanceledOnTouchOutside(false)
        testDialog.setCancelable(false)

        val llContent = testDialog.findViewById<LinearLayout>(R.id.llContent)
        // The content block stays visible only when mainType is exactly "top". Only its visibility
        // changes here.
        if (BaseApp.getInstance().mainType != "top") {
            llContent.visibility = View.GONE
        }

        val reBp1 = testDialog.findViewById<RelativeLayout>(R.id.re_bp_1)
        val reBp2 = testDialog.findViewById<RelativeLayout>(R.id.re_bp_2)
        val reBp3 = testDialog.findViewById<RelativeLayout>(R.id.re_bp_3)
        val reBp4 = testDialog.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_bp_4)
        val reBp5 = testDialog.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_bp_5)
        val reBp6 = testDialog.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_bp_6)
        val reBp7 = testDialog.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_bp_7)
        val reBp8 = testDialog.findViewById<RelativeLayout>(R.id.re_bp_8)
        val reBp9 = testDialog.findViewById<RelativeLayout>(R.id.re_bp_9)
        val reBp10 = testDialog.findViewById<RelativeLayout>(R.id.re_bp_10)
        val reBp11 = testDialog.findViewById<RelativeLayout>(R.id.re_bp_11)

        val bpUsername: EditText = testDialog.findViewById(R.id.et_bp_username)
        val bpPsw: EditText = testDialog.findViewById(R.id.et_bp_psw)
        val bpTerminal: EditText = testDialog.findViewById(R.id.et_bp_terminal)
        val bpAddress: EditText = testDialog.findViewById(R.id.et_bp_address)
        val bpProvince: EditText = testDialog.findViewById(R.id.et_bp_province)
        val bpCity: EditText = testDialog.findViewById(R.id.et_bp_city)
        val bpCountry: EditText = testDialog.findViewById(R.id.et_bp_country)
        val bpTown: EditText = testDialog.findViewById(R.id.et_bp_town)
        val etMinVol: EditText = testDialog.findViewById(R.id.et_min_vol)
        val etMaxVol: EditText = testDialog.findViewById(R.id.et_max_vol)
        val etSprayVol: EditText = testDialog.findViewById(R.id.et_spray_vol)
        val tvTest: androidx.appcompat.widget.SwitchCompat =
            testDialog.findViewById(R.id.tb_data_show)
        // No stored test info is treated like stored info with isOpen false: rows hidden and
        // switch off.
        val test = AppPrefs.getInstance().getTestInfo()
        if (test != null) {
            val isTest = test.isOpen
            if (isTest) {
                reBp4.visibility = View.VISIBLE
                reBp5.visibility = View.VISIBLE
                reBp6.visibility = View.VISIBLE
                // The values come from Double.toString, so a stored 12 shows as 12.0.
                etMinVol.setText(test.min_voltage.toString())
                etMaxVol.setText(test.max_voltage.toString())
                etSprayVol.setText(test.dose_capacity.toString())
            } else {
                reBp4.visibility = View.GONE
                reBp5.visibility = View.GONE
                reBp6.visibility = View.GONE
            }
            tvTest.isChecked = isTest
        } else {
            reBp4.visibility = View.GONE
            reBp5.visibility = View.GONE
            reBp6.visibility = View.GONE
            tvTest.isChecked = false
        }
        // The BD rows open only when the flag is on and details exist. A set flag with no details
        // shows the switch on but keeps the rows hidden until the switch is toggled.
        val isBd = AppPrefs.getInstance().getBDState()
        if (isBd) {
            reBp1.visibility = View.VISIBLE
            reBp2.visibility = View.VISIBLE
            reBp3.visibility = View.VISIBLE
            reBp7.visibility = View.VISIBLE
            reBp8.visibility = View.VISIBLE
            reBp9.visibility = View.VISIBLE
            reBp10.visibility = View.VISIBLE
            reBp11.visibility = View.VISIBLE
            val data = AppPrefs.getInstance().getBDInfo()
            if (data != null) {
                bpUsername.setText(data.bduser)
                bpPsw.setText(data.bdpsw)
                bpTerminal.setText(data.terminal)
                bpAddress.setText(data.address)
                bpProvince.setText(data.province)
                bpCity.setText(data.city)
                bpCountry.setText(data.country)
                bpTown.setText(data.town)
            } else {
                reBp1.visibility = View.GONE
                reBp2.visibility = View.GONE
                reBp3.visibility = View.GONE
                reBp7.visibility = View.GONE
                reBp8.visibility = View.GONE
                reBp9.visibility = View.GONE
                reBp10.visibility = View.GONE
                reBp11.visibility = View.GONE
            }
        } else {
            reBp1.visibility = View.GONE
            reBp2.visibility = View.GONE
            reBp3.visibility = View.GONE
            reBp7.visibility = View.GONE
            reBp8.visibility = View.GONE
            reBp9.visibility = View.GONE
            reBp10.visibility = View.GONE
            reBp11.visibility = View.GONE
        }

        // The remaining flags are read now and applied to their switches after lookup.
        val isNowWarn = AppPrefs.getInstance().getNoWarn()
        val isRealData = AppPrefs.getInstance().getRealData()
        val isPower = AppPrefs.getInstance().getPower()
        val isRemote = AppPrefs.getInstance().getRemote()


        val tvBd: androidx.appcompat.widget.SwitchCompat =
            testDialog.findViewById(R.id.tb_beidou)
        val tRealData: androidx.appcompat.widget.SwitchCompat =
            testDialog.findViewById(R.id.tb_real_data)
        val tvNowWarn: androidx.appcompat.widget.SwitchCompat =
            testDialog.findViewById(R.id.tb_nofly_warn)
        val tvPower: androidx.appcompat.widget.SwitchCompat =
            testDialog.findViewById(R.id.tb_phone_power)
        val tvRemote: androidx.appcompat.widget.SwitchCompat =
            testDialog.findViewById(R.id.tb_remote)

        // All switches, including tvTest set above, get their stored state before any listener
        // is attached. This keeps the initial values from re-running the show/hide logic.
        tvBd.isChecked = isBd
        tRealData.isChecked = isRealData
        tvNowWarn.isChecked = isNowWarn
        tvPower.isChecked = isPower
        tvRemote.isChecked = isRemote
        // Only row visibility changes. Field contents stay and are validated on confirm.
        tvTest.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                reBp4.visibility = View.VISIBLE
                reBp5.visibility = View.VISIBLE
                reBp6.visibility = View.VISIBLE
            } else {
                reBp4.visibility = View.GONE
                reBp5.visibility = View.GONE
                reBp6.visibility = View.GONE
            }
        }
        // Mirrors the load-time visibility for the same eight rows.
        tvBd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                reBp1.visibility = View.VISIBLE
                reBp2.visibility = View.VISIBLE
                reBp3.visibility = View.VISIBLE
                reBp7.visibility = View.VISIBLE
                reBp8.visibility = View.VISIBLE
                reBp9.visibility = View.VISIBLE
                reBp10.visibility = View.VISIBLE
                reBp11.visibility = View.VISIBLE
            } else {
                reBp1.visibility = View.GONE
                reBp2.visibility = View.GONE
                reBp3.visibility = View.GONE
                reBp7.visibility = View.GONE
                reBp8.visibility = View.GONE
                reBp9.visibility = View.GONE
                reBp10.visibility = View.GONE
                reBp11.visibility = View.GONE
            }
        }
        // Cancel discards all edits, and nothing is written to prefs.
        testDialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
            testDialog.dismiss()
        }
        testDialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            saveTestAndBdInfo(
                tvTest,
                tvBd,
                tvRemote,
                tRealData,
                tvNowWarn,
                tvPower,
                etMinVol,
                etMaxVol,
                etSprayVol,
                bpUsername,
                bpPsw,
                bpTerminal,
                bpAddress,
                bpProvince,
                bpCity,
                bpCountry,
                bpTown,
                testDialog,
                it
            )
        }
        testDialog.show()
    }

    /**
     * Shows the video, units and multi switches restored from prefs, and saves all three together
     * on confirm. The clear icon acts at once instead: it sets the stored multi SN to an empty
     * string and sends a fixed command string through VehicleApi for the current drone. Cancel
     * does not undo it.
     */
    fun showOtherSet(context: Context) {
        val setDialog =
            UniDialog(context, R.layout.dialog_other_set)
        setDialog.setCanceledOnTouchOutside(false)
        setDialog.setCancelable(false)
        val tvVideo: androidx.appcompat.widget.SwitchCompat =
            setDialog.findViewById(R.id.tb_video_show)
        val swUnit: androidx.appcompat.widget.SwitchCompat =
            setDialog.findViewById(R.id.tb_units)
        val tbMulti: androidx.appcompat.widget.SwitchCompat =
            setDialog.findViewById(R.id.tb_multi)
        val clearAll = setDialog.findViewById<ImageView>(R.id.tv_clear)
        val isMulti = AppPrefs.getInstance().isMultiEnable()
        val isVideo = AppPrefs.getInstance().isVideoEnable()
        val us = AppPrefs.getInstance().getUsUnits()
        tbMulti.isChecked = isMulti
        tvVideo.isChecked = isVideo
        swUnit.isChecked = us
        clearAll.setOnClickListener {
            AppPrefs.getInstance().saveMultiSn("")
            VehicleApi.getApi(BaseApp.getInstance().getDrone()).swichRemoteMode("66656E6779696E676469616E7A693AAD025701C1")
        }
        setDialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
            setDialog.dismiss()
        }
        // The switches are read only here, so toggling them without confirming changes nothing.
        setDialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            AppPrefs.getInstance().setVideoEnable(tvVideo.isChecked)
            AppPrefs.getInstance().setUsUnits(swUnit.isChecked)
            AppPrefs.getInstance().setMultiEnable(tbMulti.isChecked)
            setDialog.dismiss()
        }
        setDialog.show()
    }


    /**
     * Shows the voice settings restored from prefs: three switches, the interval spinner and the
     * online and offline voice spinners. Confirm passes them to saveTtsSettings; cancel discards
     * them.
     */
    fun showTtsSet(context: Context) {
        val setDialog =
            UniDialog(context, R.layout.dialog_tts_set)
        setDialog.setCanceledOnTouchOutside(false)
        setDialog.setCancelable(false)
        val realTtsTg = setDialog.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.realTtsTg)
        val voiceTg = setDialog.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.voiceTg)
        val tbLocalTts = setDialog.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.tbLocalTts)
        val isVoice = AppPrefs.getInstance().isVoiceEnable()
        tbLocalTts.isChecked = AppPrefs.getInstance().isLocalTts()
        voiceTg.isChecked = isVoice
        realTtsTg.isChecked = AppPrefs.getInstance().getRealVoice()
        val ttsTimeSp = setDialog.findViewById<WhiteColorSpinner>(R.id.ttsTimeSp)
        ttsTimeSp.addData(ttsTimeItems)
        // Stored seconds map back to positions 0 to 3. Any other stored value leaves the spinner
        // at whatever it selected after addData.
        val time = AppPrefs.getInstance().getRealVoiceTime()
        when (time) {
            5 -> {
                ttsTimeSp.setSelection(0)
            }
            10 -> {
                ttsTimeSp.setSelection(1)
            }
            15 -> {
                ttsTimeSp.setSelection(2)
            }
            20 -> {
                ttsTimeSp.setSelection(3)
            }
        }

        val ttsOfflineSp = setDialog.findViewById<WhiteColorSpinner>(R.id.ttsOfflineSp)
        val ttsOnlineSp = setDialog.findViewById<WhiteColorSpinner>(R.id.ttsOnlineSp)
        // Both voice lists come from string arrays, and their positions are what saveTtsSettings
        // stores.
        val offlineVoice = context.resources.getStringArray(R.array.OfflineVoice)
        val onlineVoice = context.resources.getStringArray(R.array.OnlineVoice)

        // 添加数据
        ttsOfflineSp.addData(offlineVoice)
        ttsOnlineSp.addData(onlineVoice)

        val oVoice = AppPrefs.getInstance().getOnlineVoice()
        val offVoice = AppPrefs.getInstance().getOfflineVoice()

        // Stored indices are applied directly, so they match only while the arrays keep their
        // order.
        ttsOfflineSp.setSelection(offVoice)
        ttsOnlineSp.setSelection(oVoice)

        setDialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
            setDialog.dismiss()
        }
        setDialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            saveTtsSettings(ttsTimeSp, realTtsTg, voiceTg, ttsOnlineSp, ttsOfflineSp, tbLocalTts, setDialog, it)
        }
        setDialog.show()
    }

    /**
     * Shows the break-point dialog unless one is already open, in which case the call does
     * nothing. The byte i selects the texts: 4 uses the continue_ab_message wording and 6 the
     * continue_auto_message wording, while other values leave the layout's own title and text. One
     * radio group picks between break and shadow point, and another picks among three shadow
     * projects. Confirm sends the matching mission control and clears the guard.
     */
    fun showPointView(i: Byte, context: Context, attachActivity: BaseModActivity, llPartOne: LinearLayout) {
        if (pointDialog == null) {
            pointDialog = UniDialog(context, R.layout.view_set_point)
            pointDialog!!.setCanceledOnTouchOutside(false)
            pointDialog!!.setCancelable(false)
            val tvTitle = pointDialog!!.findViewById<TextView>(R.id.toolbar_title)
            when (i) {
                4.toByte() -> {
                    tvTitle.text = BaseApp.getResString(R.string.break_point_action)
                }
                6.toByte() -> {
                    tvTitle.text = BaseApp.getResString(R.string.break_point_action_auto)
                }
            }
            val rgPointProject =
                pointDialog!!.findViewById<RadioGroup>(R.id.rg_point_project)
            val rgPoint = pointDialog!!.findViewById<RadioGroup>(R.id.rg_point)
            val ivPoint = pointDialog!!.findViewById<ImageView>(R.id.iv_point)
            val tvText = pointDialog!!.findViewById<TextView>(R.id.tv_text)
            val rbBreak = pointDialog!!.findViewById<RadioButton>(R.id.rb_break)
            val rbShadow = pointDialog!!.findViewById<RadioButton>(R.id.rb_shadow)
            val rbProject1 = pointDialog!!.findViewById<RadioButton>(R.id.rb_project_1)
            val rbProject2 = pointDialog!!.findViewById<RadioButton>(R.id.rb_project_2)
            val rbProject3 = pointDialog!!.findViewById<RadioButton>(R.id.rb_project_3)
            // The initial image and text follow whichever radios the layout checks, since no radio
            // is set in code. Image level 0 is the break case, and levels 1 to 3 are the projects.
            when {
                rbBreak.isChecked -> {
                    ivPoint.setImageLevel(0)
                    when (i) {
                        4.toByte() -> {
                            tvText.text = BaseApp.getResString(R.string.continue_ab_message)
                        }
                        6.toByte() -> {
                            tvText.text = BaseApp.getResString(R.string.continue_auto_message)
                        }
                    }
                }
                rbShadow.isChecked -> {
                    when {
                        rbProject1.isChecked -> {
                            tvText.text = BaseApp.getResString(R.string.shadow_point_txt)
                            ivPoint.setImageLevel(1)
                        }
                        rbProject2.isChecked -> {
                            tvText.text = BaseApp.getResString(R.string.shadow_point_txt_2)
                            ivPoint.setImageLevel(2)
                        }
                        rbProject3.isChecked -> {
                            tvText.text = BaseApp.getResString(R.string.shadow_point_txt_3)
                            ivPoint.setImageLevel(3)
                        }
                    }
                }
            }
            // A project change only updates the image and text. The chosen project is read from
            // the radios again on confirm.
            rgPointProject.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_project_1 -> {
                        ivPoint.setImageLevel(1)
                        tvText.text = BaseApp.getResString(R.string.shadow_point_txt)
                    }
                    R.id.rb_project_2 -> {
                        ivPoint.setImageLevel(2)
                        tvText.text = BaseApp.getResString(R.string.shadow_point_txt_2)
                    }
                    R.id.rb_project_3 -> {
                        ivPoint.setImageLevel(3)
                        tvText.text = BaseApp.getResString(R.string.shadow_point_txt_3)
                    }
                }
            }
            // Choosing break hides the project group. Choosing shadow shows it and reapplies the
            // project already checked, so the image and text match the visible choice.
            rgPoint.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_break -> {
                        rgPointProject.visibility = View.GONE
                        ivPoint.setImageLevel(0)
                        when (i) {
                            4.toByte() -> {
                                tvText.text = BaseApp.getResString(R.string.continue_ab_message)
                            }
                            6.toByte() -> {
                                tvText.text = BaseApp.getResString(R.string.continue_auto_message)
                            }
                        }
                    }
                    R.id.rb_shadow -> {
                        rgPointProject.visibility = View.VISIBLE
                        when {
                            rbProject1.isChecked -> {
                                tvText.text = BaseApp.getResString(R.string.shadow_point_txt)
                                ivPoint.setImageLevel(1)
                            }
                            rbProject2.isChecked -> {
                                tvText.text = BaseApp.getResString(R.string.shadow_point_txt_2)
                                ivPoint.setImageLevel(2)
                            }
                            rbProject3.isChecked -> {
                                tvText.text = BaseApp.getResString(R.string.shadow_point_txt_3)
                                ivPoint.setImageLevel(3)
                            }
                        }
                    }
                }
            }
            // Break sends doMissionControl with 2f and project 0, and shadow sends 3f with the
            // project number. If neither radio is checked nothing is sent, but the dialog still
            // closes.
            pointDialog!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
                when {
                    rbBreak.isChecked -> {
                        ParamsUtil.doMissionControl(attachActivity, 2f, 0, 10f, llPartOne)
                    }
                    rbShadow.isChecked -> {
                        val isProject1 = rbProject1.isChecked
                        val isProject2 = rbProject2.isChecked
                        val isProject3 = rbProject3.isChecked
                        // The project is 1, 2 or 3 for the first checked radio, or 0 if none is
                        // checked. With the second radio checked, the byte sent is 2.
                        val project =
                            if (isProject1) 1 else if (isProject2) 2 else if(isProject3) 3 else 0
                        ParamsUtil.doMissionControl(attachActivity, 3f, project.toByte(), 10f, llPartOne)
                    }
                }
                // Clearing the field after dismiss lets the next showPointView build a fresh
                // dialog for the new i.
                pointDialog!!.dismiss()
                pointDialog = null
            }
            // Cancel clears the guard too, without sending anything.
            pointDialog!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
                pointDialog!!.dismiss()
                pointDialog = null
            }
            pointDialog!!.show()
        }
    }

    /**
     * A shorter break-point dialog with no choices. Here i is 0 for the continue_ab_message texts
     * and 1 for the auto texts, and other values leave the layout's texts. Confirm always sends
     * doMissionControl with 2f and project 0, and both buttons clear the guard.
     */
    fun showPointView2(i: Int, context: Context, attachActivity: BaseModActivity, llPartOne: LinearLayout) {
        if (pointDialog2 == null) {
            pointDialog2 = UniDialog(context, R.layout.view_set_point2)
            pointDialog2!!.setCanceledOnTouchOutside(false)
            pointDialog2!!.setCancelable(false)
            val tvTitle = pointDialog2!!.findViewById<TextView>(R.id.toolbar_title)
            when (i) {
                0 -> {
                    tvTitle.text = BaseApp.getResString(R.string.break_point_action)
                }
                1 -> {
                    tvTitle.text = BaseApp.getResString(R.string.break_point_action_auto)
                }
            }
            val tvP2Text = pointDialog2!!.findViewById<TextView>(R.id.tv_text)
            when (i) {
                0 -> {
                    tvP2Text.text = BaseApp.getResString(R.string.continue_ab_message)
                }
                1 -> {
                    tvP2Text.text = BaseApp.getResString(R.string.continue_auto_message)
                }
            }
            pointDialog2!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
                ParamsUtil.doMissionControl(attachActivity, 2f, 0, 10f, llPartOne)
                pointDialog2!!.dismiss()
                pointDialog2 = null
            }
            pointDialog2!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
                pointDialog2!!.dismiss()
                pointDialog2 = null
            }
            pointDialog2!!.show()
        }
    }

    /**
     * A shadow-point dialog with no choices. Confirm sends doMissionControl with 3f and project 1,
     * the same call showPointView makes for the first project. Both buttons clear pointDialog3, so
     * a later call builds a new dialog.
     */
    fun showShadowPointView(
        context: Context,
        attachActivity: BaseModActivity,
        llPartOne: LinearLayout
    ) {
        if (pointDialog3 == null) {
            pointDialog3 = UniDialog(context, R.layout.view_set_point3)
            pointDialog3!!.setCanceledOnTouchOutside(false)
            pointDialog3!!.setCancelable(false)
            pointDialog3!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
                ParamsUtil.doMissionControl(attachActivity, 3f, 1, 10f, llPartOne)
                pointDialog3!!.dismiss()
                pointDialog3 = null
            }
            pointDialog3!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
                pointDialog3!!.dismiss()
                pointDialog3 = null
            }
            pointDialog3!!.show()
        }
    }

    /**
     * Shows one adjustment panel and hides the others, chosen by index. For plan type 2 or 3 only
     * index 0 is handled, and it shows the work margin panel. For other types, index 0 to 4 shows
     * work margin, zone margin, barrier margin, route type and ground correction in that order. An
     * unmatched index leaves all five panels as they were.
     */
    fun hideAdjustView(
        type: Int,
        index: Int,
        correctionGroundComp: CorrectionGroundComp,
        zoneMarginComp: ZoneMarginComp,
        routeTypeComp: RouteTypeComp,
        barrierMarginComp: BarrierMarginComp,
        workMarginComp: WorkMarginComp
    ) {
        when (type) {
            2, 3 -> {
                when (index) {
                    0 -> {
                        correctionGroundComp.visibility = View.GONE
                        zoneMarginComp.visibility = View.GONE
                        routeTypeComp.visibility = View.GONE
                        barrierMarginComp.visibility = View.GONE
                        workMarginComp.visibility = View.VISIBLE
                    }
                }
            }
            else ->
                when (index) {
                    0 -> {
                        correctionGroundComp.visibility = View.GONE
                        zoneMarginComp.visibility = View.GONE
                        routeTypeComp.visibility = View.GONE
                        barrierMarginComp.visibility = View.GONE
                        workMarginComp.visibility = View.VISIBLE
                    }
                    1 -> {
                        correctionGroundComp.visibility = View.GONE
                        barrierMarginComp.visibility = View.GONE
                        workMarginComp.visibility = View.GONE
                        routeTypeComp.visibility = View.GONE
                        zoneMarginComp.visibility = View.VISIBLE
                    }
                    2 -> {
                        correctionGroundComp.visibility = View.GONE
                        zoneMarginComp.visibility = View.GONE
                        routeTypeComp.visibility = View.GONE
                        workMarginComp.visibility = View.GONE
                        barrierMarginComp.visibility = View.VISIBLE
                    }
                    3 -> {
                        correctionGroundComp.visibility = View.GONE
                        zoneMarginComp.visibility = View.GONE
                        workMarginComp.visibility = View.GONE
                        barrierMarginComp.visibility = View.GONE
                        routeTypeComp.visibility = View.VISIBLE
                    }
                    4 -> {
                        correctionGroundComp.visibility = View.VISIBLE
                        zoneMarginComp.visibility = View.GONE
                        barrierMarginComp.visibility = View.GONE
                        workMarginComp.visibility = View.GONE
                        routeTypeComp.visibility = View.GONE
                    }

                }
        }
    }

    /**
     * Asks for confirmation and, on OK, disconnects from the drone through the passed BaseApp,
     * which also serves as the dialog's context. Cancel or back closes it with no action.
     */
    fun showP3Dialog(title: Int, message: Int, dp: BaseApp) {
        val builder = AlertDialog.Builder(dp)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.ok) { dialog: DialogInterface?, which: Int ->
            dp.disconnectFromDrone()
        }
        builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int ->
        }
        builder.show()
    }

    /**
     * Same pattern as showP3Dialog, but OK ends the mission through ParamsUtil.doMissionEnd with
     * 0f, 0 and 10f for the given activity.
     */
    fun showEndDialog(
        title: Int,
        message: Int,
        context: Context,
        attachActivity: BaseModActivity
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            ParamsUtil.doMissionEnd(attachActivity, 0f, 0, 10f)
        }
        builder.setNegativeButton(R.string.cancel) { _, _ ->
        }
        builder.show()
    }

    /**
     * Builds the task-setting dialog once while taskSetDialog is null. Rows are laid out by plan
     * type and pump type. Values come from taskStatus only when it is a TaskData whose fcid equals
     * Global.fcid in multi mode, or a TaskStatus otherwise; in any other case every value stays
     * zero. Confirm saves the seed choice for pump type 7, closes the dialog and, one second
     * later, passes the widgets themselves to inputRight.onSuccess.
     */
    fun showAutoSetDialog(
        isSame: Boolean,
        mPlanType: Int,
        th: Boolean,
        context: Context,
        taskStatus: Any?,
        inputRight: TaskMod.InputDataRight
    ) {
        if (taskSetDialog == null) {
            taskSetDialog =
                UniDialog(context, R.layout.view_task_set)
            taskSetDialog!!.setCanceledOnTouchOutside(false)
            taskSetDialog!!.setCancelable(false)
            val simpleSpinner = taskSetDialog!!.findViewById<WhiteColorSpinner>(R.id.simple_spinner)
            val seekPumpPwm = taskSetDialog!!.findViewById<SeekBar>(R.id.seek_pump_pwm)
            val rePwm = taskSetDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_pwm)
            val etMuUnit = taskSetDialog!!.findViewById<EditText>(R.id.et_mu_unit)
            val reMu = taskSetDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_mu)
            val etStartSpray = taskSetDialog!!.findViewById<EditText>(R.id.et_start_spray)
            val reStartSpray = taskSetDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_start_spray)
            val etFullSpray = taskSetDialog!!.findViewById<EditText>(R.id.et_full_spray)
            val reFullSpray = taskSetDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_full_spary)
            val recradar = taskSetDialog!!.findViewById<RelativeLayout>(R.id.rec_radar)
            val recTog = taskSetDialog!!.findViewById<RelativeLayout>(R.id.recTog)
            val seekRadar = taskSetDialog!!.findViewById<SeekBar>(R.id.seek_radar_alt)
            val tbRadar =
                taskSetDialog!!.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.tb_radar_control)
            val tbTurn =
                taskSetDialog!!.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.tb_turn)
            val sbSpeed = taskSetDialog!!.findViewById<SeekBar>(R.id.sb_value)
            val llUcross = taskSetDialog!!.findViewById<RelativeLayout>(R.id.llUcross)
            val llAreaType = taskSetDialog!!.findViewById<RelativeLayout>(R.id.llAreaType)
            val areaType = taskSetDialog!!.findViewById<JISpinner>(R.id.area_type)
            val llCircle = taskSetDialog!!.findViewById<RelativeLayout>(R.id.llCircle)
            val llCircleCount = taskSetDialog!!.findViewById<RelativeLayout>(R.id.llCircleCount)
            val tbCircle =
                taskSetDialog!!.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.tb_circle)
            val skCircle = taskSetDialog!!.findViewById<SeekBar>(R.id.skCircle)
            val tvCircleCount = taskSetDialog!!.findViewById<TextView>(R.id.tv_circle_count)
            // The circle rows appear only for plan type 3 with isSame false. The saved
            // getSpolitPoint data restores the switch and count, and the count row is shown only
            // when it was saved as on; otherwise it keeps the layout's visibility.
            if (mPlanType == 3) {
                if (isSame) {
                    llCircle.visibility = View.GONE
                    llCircleCount.visibility = View.GONE
                } else {
                    llCircle.visibility = View.VISIBLE
                    val data = AppPrefs.getInstance().getSpolitPoint()
                    if (data != null) {
                        tbCircle.isChecked = data.isCircle
                        skCircle.progress = data.count
                        tvCircleCount.text = data.count.toString()
                        if (data.isCircle) {
                            llCircleCount.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                // For other plan types only the circle row is hidden, and the count row keeps the
                // layout's visibility.
                llCircle.visibility = View.GONE
            }
            val rePumpMode = taskSetDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.rePumpMode)
            val reDiscSpeed = taskSetDialog!!.findViewById<RelativeLayout>(R.id.reDiscSpeed)
            val reSeedMode = taskSetDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.reSeedMode)
            val linkSpinner = taskSetDialog!!.findViewById<WhiteColorSpinner>(R.id.link_spinner)
            val tvPwm = taskSetDialog!!.findViewById<TextView>(R.id.tv_pwm)
            val spDisc = taskSetDialog!!.findViewById<SeekBar>(R.id.sp_disc)
            val tvDiscV = taskSetDialog!!.findViewById<TextView>(R.id.tv_disc_v)

            // Plan types 2 and 3 hide the U-turn and terrain toggle rows and show the area type.
            // Pump type 7 hides the area type again in the pump-type branch below.
            if (mPlanType == 2 || mPlanType == 3) {
                llUcross.visibility = View.GONE
                recTog.visibility = View.GONE
                llAreaType.visibility = View.VISIBLE
            } else {
                llUcross.visibility = View.VISIBLE
                recTog.visibility = View.VISIBLE
                llAreaType.visibility = View.GONE
            }

            if (AppPrefs.getInstance().isFactory) {
                sbSpeed.max = 195
            } else {
                sbSpeed.max = 195
            }

            val tvSpeedChoose =
                taskSetDialog!!.findViewById<TextView>(R.id.tv_speed_notice)
            val tvRadarAlt =
                taskSetDialog!!.findViewById<TextView>(R.id.tv_radar_alt)
            val raulPwm =
                taskSetDialog!!.findViewById<TextView>(com.calmevel.android.k3aPlus.R.id.tv_pum_pwm)
            // These zeros are what the dialog shows when taskStatus is null, of another type, or
            // from another fcid.
            var pwmValue = 0.toByte()
            var sprayingUnit = 0f
            var spraying_mode = 0.toByte()
            var spraylink_min_pwm = 0.toByte()
            var spraylink_max_pwm = 0.toByte()
            var terrain_enable = 0.toByte()
            var u_enable = 0.toByte()
            var taskSpeed = 0
            var radarAlt = 0f
            var pumpType = 0
            var discSpeed = 0
            // Global.isMulti decides which taskStatus type is accepted, and the other type is
            // ignored.
            val isMulti = Global.isMulti
            if (isMulti) {
                if (taskStatus is TaskData) {
                    val taskData = taskStatus
                    // Data from a different fcid is ignored entirely rather than partly applied.
                    if (Global.fcid == taskData.fcid) {
                        spraying_mode = taskData.spraying_mode
                        sprayingUnit = taskData.spraying_unit
                        pwmValue = taskData.spraying_pwm
                        spraylink_min_pwm = taskData.spraylink_min_pwm
                        spraylink_max_pwm = taskData.spraylink_max_pwm
                        radarAlt = taskData.terrain_alt
                        terrain_enable = taskData.terrain_enable
                        u_enable = taskData.u_enable
                        pumpType = taskData.pumpType.toInt()
                        discSpeed = taskData.disc_speed.toInt()
                        // Converts task_speed to seek progress. For example, task_speed 600 gives
                        // 600 / 10 - 5 = 55, and the speed label below turns it back into (55 + 5) /
                        // 10 = 6.0. With a max of 195, progress 0 and 195 label 0.5 and 20.0.
                        taskSpeed = (taskData.task_speed / 10f - 5).toInt()
                    }
                }
            } else {
                // Same fields as the multi case; only the disc speed property name differs.
                if (taskStatus is TaskStatus) {
                    val taskData = taskStatus
                    spraying_mode = taskData.spraying_mode
                    sprayingUnit = taskData.spraying_unit
                    pwmValue = taskData.spraying_pwm
                    spraylink_min_pwm = taskData.spraylink_min_pwm
                    spraylink_max_pwm = taskData.spraylink_max_pwm
                    radarAlt = taskData.terrain_alt
                    terrain_enable = taskData.terrain_enable
                    u_enable = taskData.u_enable
                    taskSpeed = (taskData.task_speed / 10f - 5).toInt()
                    pumpType = taskData.pumpType.toInt()
                    discSpeed = taskData.discSpeed.toInt()
                }
            }

            // Attached after the initial isChecked above, so restoring the saved state does not
            // reload the count twice.
            tbCircle.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    llCircleCount.visibility = View.VISIBLE
                    val data = AppPrefs.getInstance().getSpolitPoint()
                    if (data != null) {
                        skCircle.progress = data.count
                        tvCircleCount.text = data.count.toString()
                    }
                } else {
                    llCircleCount.visibility = View.GONE
                }
            }

            // The count label follows the circle seek bar as it moves.
            skCircle.setOnSeekBarChangeListener(ProgressTextListener(tvCircleCount))
            // Pump type 7 is the seed branch. It hides the area type even for plan 2 or 3, fills
            // the seed spinner from the database, and uses the SeedTypes list with a kg hint for 0
            // to 30. Type 8 keeps the pump list and shows the disc row, but sets no area hint. Any
            // other type hides the disc and seed rows and uses an acre hint for 0.2 to 10.
            when (pumpType) {
                7 -> {
                    llAreaType.visibility = View.GONE
                    tvPwm.text = BaseApp.getResString(R.string.open_size)
                    reDiscSpeed.visibility = View.VISIBLE
                    reSeedMode.visibility = View.VISIBLE
                    val seeds =
                        BuildApi.getDbAPI().seedEntityDao.loadAll()
                    val nameList = java.util.ArrayList<String>()
                    // Names keep loadAll order. Confirm indexes a reloaded list with the spinner
                    // position, so both loads must return the same order.
                    for (i in seeds.indices) {
                        val name = seeds[i].name
                        nameList.add(name)
                    }
                    // reSeedMode was made visible above. The pump-mode step below hides it for
                    // mode 0 and applies seedListEmpty for modes 1 and 2.
                    if (nameList.size > 0) {
                        val names = nameList.toTypedArray()
                        linkSpinner.addData(names)
                        seedListEmpty = false
                    } else {
                        seedListEmpty = true
                    }
                    simpleSpinner.addData(context.resources.getStringArray(R.array.SeedTypes))
                    etMuUnit.hint = UnitUtils.convertMuToKgHint(0.0, 30.0)
                }
                8 -> {
                    tvPwm.text = BaseApp.getResString(R.string.pump_pwm)
                    reDiscSpeed.visibility = View.VISIBLE
                    reSeedMode.visibility = View.GONE
                    simpleSpinner.addData(context.resources.getStringArray(R.array.PumpTypes))
                }
                else -> {
                    tvPwm.text = BaseApp.getResString(R.string.pump_pwm)
                    reDiscSpeed.visibility = View.GONE
                    reSeedMode.visibility = View.GONE
                    simpleSpinner.addData(context.resources.getStringArray(R.array.PumpTypes))
                    etMuUnit.hint = UnitUtils.convertMuToAcreHint(0.2f.toDouble(), 10.0)
                }
            }
            // Attached before the terrain state is restored below, so that restore can run this
            // listener. Turning the switch on maps radarAlt to progress as radarAlt * 10 - 10: 3.0
            // gives 20 and 1.0 gives 0.
            tbRadar.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    recradar.visibility = View.VISIBLE
                    seekRadar.progress =
                        (radarAlt * 10 - 10).toInt()
                    tvRadarAlt.text = UnitUtils.convertMToFootWithUnit(radarAlt)
                } else {
                    recradar.visibility = View.GONE
                }
            }


            // Any non-zero u_enable counts as on.
            val isU = if (u_enable.toInt() == 0) false else true
            // Each seek bar gets a listener that keeps its label in step, and the disc listener
            // also receives pumpType.
            seekPumpPwm.setOnSeekBarChangeListener(ProgressPercentListener(raulPwm))

            spDisc.setOnSeekBarChangeListener(SprayValueSeekListener(tvDiscV, pumpType))

            seekRadar.setOnSeekBarChangeListener(FootValueSeekListener(tvRadarAlt))
            tbTurn.isChecked = isU
            // The label is set from progress before the listener exists, using the inverse of the
            // speed conversion.
            tvSpeedChoose.text =
                UnitUtils.convertMToMPHWithUnit(((taskSpeed + 5) / 10f).toDouble())
            sbSpeed.progress = taskSpeed
            sbSpeed.setOnSeekBarChangeListener(MphValueSeekListener(tvSpeedChoose))

            // Plan 3 hides the pump mode row and plan 2 shows it. Both pick the area type from
            // bits 6 and 7 of spraying_mode. For example, 0x41 (65) gives 65 shr 6 = 1 and 1 and 3
            // = 1, so position 1, while 0x01 gives 0, so position 0.
            if (mPlanType == 2 || mPlanType == 3) {
                if (mPlanType == 3) {
                    rePumpMode.visibility = View.GONE
                } else {
                    rePumpMode.visibility = View.VISIBLE
                }
                if ((spraying_mode.toInt() shr 6 and 3) == 0) {
                    areaType.setSelection(0)
                } else {
                    areaType.setSelection(1)
                }
            } else {
                rePumpMode.visibility = View.VISIBLE
            }

            // The low three bits select the pump mode: 0 is PWM, 1 is per area and 2 is linked, so
            // 0x42 gives 2. Values 3 to 7 match no branch, so the spinner and rows keep their
            // earlier state.
            val pumpMode: Int = spraying_mode.toInt() and 7
            when (pumpMode) {
                0 -> {
                    simpleSpinner.setSelection(0)
                    setPwmView(
                        seekPumpPwm,
                        pwmValue,
                        raulPwm,
                        rePwm,
                        reMu,
                        reFullSpray,
                        reStartSpray,
                        reSeedMode
                    )
                    // The disc row is filled only for pump types 7 and 8, the same types that make
                    // it visible in the pump-type branch above.
                    if (pumpType == 7 || pumpType == 8) {
                        spDisc.progress = discSpeed
                        showSprayValue(tvDiscV,discSpeed,pumpType)
                    }
                }
                1 -> {
                    simpleSpinner.setSelection(1)
                    // Per-area mode shows the stored spraying_unit, converted according to the
                    // pump type.
                    showAreaValue(
                        etMuUnit, sprayingUnit,
                        rePwm,
                        reFullSpray,
                        reStartSpray,
                        reMu,
                        reSeedMode,
                        pumpType
                    )
                    if (pumpType == 7 || pumpType == 8) {
                        spDisc.progress = discSpeed
                        showSprayValue(tvDiscV, discSpeed, pumpType)
                    }
                }
                2 -> {
                    simpleSpinner.setSelection(2)
                    // Linked mode shows the minimum and maximum PWM bytes as plain integers in the
                    // start and full fields.
                    etStartSpray.setText(spraylink_min_pwm.toString())
                    etFullSpray.setText(spraylink_max_pwm.toString())
                    if (pumpType == 7 || pumpType == 8) {
                        spDisc.progress = discSpeed
                        showSprayValue(tvDiscV, discSpeed, pumpType)
                    }
                    showPumpLayouts(
                        reFullSpray, reStartSpray, rePwm, reMu, reSeedMode,
                        pumpType
                    )
                }
            }
            // The mode listener receives the views together with the task's initial PWM value,
            // disc speed and spraying unit.
            simpleSpinner.setOnItemSelectedListener(
                PwmModeSelectListener(
                    seekPumpPwm,
                    pwmValue,
                    raulPwm,
                    rePwm,
                    reMu,
                    reFullSpray,
                    reStartSpray,
                    reSeedMode,
                    pumpType,
                    spDisc,
                    discSpeed,
                    tvDiscV,
                    etMuUnit,
                    sprayingUnit
                )
            )
            // The seed listener receives the mode spinner, the disc bar, the start and full
            // fields, the speed bar and the area field.
            linkSpinner.setOnItemSelectedListener(
                SeedSelectListener(
                    simpleSpinner,
                    spDisc,
                    etStartSpray,
                    etFullSpray,
                    sbSpeed,
                    etMuUnit
                )
            )
            // The saved seed is 1-based, with 0 meaning none saved, so a stored 3 selects position
            // 2.
            if (pumpType == 7) {
                val saveSeed = AppPrefs.getInstance().getSeed()
                if (saveSeed > 0) {
                    linkSpinner.setSelection(saveSeed - 1)
                }
            }
            // Terrain state is restored only for plan types 0 and 1. Other plan types, and any
            // terrain_enable other than 0 or 1, leave the switch and radar row as laid out.
            if (mPlanType == 0 || mPlanType == 1) {
                if (terrain_enable.toInt() == 0) {
                    recradar.visibility = View.GONE
                    tbRadar.isChecked = false
                } else if (terrain_enable.toInt() == 1) {
                    // If this flips the switch, the listener above also runs and writes the same
                    // visibility, progress and label.
                    recradar.visibility = View.VISIBLE
                    tbRadar.isChecked = true
                    seekRadar.progress =
                        (radarAlt * 10 - 10).toInt()
                    tvRadarAlt.text = UnitUtils.convertMToFootWithUnit(radarAlt)
                }
            }
            // The guard is cleared before the hand-over, so onSuccess receives the dismissed
            // dialog's widgets a second later, still holding the chosen values.
            taskSetDialog!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
                lastClickTime = System.currentTimeMillis()
                taskSetDialog!!.dismiss()
                taskSetDialog = null
                if (pumpType == 7) {
                    // Saves the position plus one, matching the 1-based read above.
                    AppPrefs.getInstance().saveSeed(linkSpinner.selectedItemPosition + 1)
                    val seeds =
                        BuildApi.getDbAPI().seedEntityDao.loadAll()
                    // The seed is applied only when the table is non-empty. The spinner position
                    // indexes the freshly loaded list.
                    if (seeds.size > 0) {
                        val seed = seeds[linkSpinner.selectedItemPosition]
                        Timber.d("播撒：name=%s,data=%s", seed.name, seed.data)
                        CommonUtil.setSeed(seed.data)
                    }
                }
                // Hand the settings over once the dialog has closed
                BaseApp.getInstance().handler.postDelayed({
                    // Runs 1000 ms after confirm on the app handler. It passes the widgets
                    // themselves, plus the circle switch state and count read at that moment.
                    inputRight.onSuccess(
                        simpleSpinner,
                        seekPumpPwm,
                        etMuUnit,
                        etStartSpray,
                        etFullSpray,
                        seekRadar,
                        tbRadar,
                        tbTurn,
                        sbSpeed,
                        spDisc,
                        pumpType,
                        areaType,
                        tbCircle.isChecked,
                        skCircle.progress
                    )
                }, 1000)

            }
            // Cancel closes without saving the seed or calling inputRight.
            taskSetDialog!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener {
                lastClickTime = System.currentTimeMillis()
                taskSetDialog!!.dismiss()
                taskSetDialog = null
            }
            taskSetDialog!!.show()
        }
    }


    /**
     * Shows the Ah test form, reusing ahTestDialog if one exists. The spinners list the distinct
     * factories and one number per entry of ahDatas. Stored Ah info refills every field and both
     * spinner positions; without it, the factory and plane id are prefilled. The cancel button
     * clears the stored Ah info, close only dismisses, and confirm goes to submitAhInfo.
     */
    fun showAhTest(
        context: Activity,
        presenter: OtherPresentImpl,
        ahDatas: List<AhData?>
    ) {
        if (ahTestDialog == null) {
            ahTestDialog =
                UniDialog(context, R.layout.view_test_ah)
            ahTestDialog!!.setCanceledOnTouchOutside(false)
            ahTestDialog!!.setCancelable(false)
        }
        val jyUsername =
            ahTestDialog!!.findViewById<JYTestView>(R.id.jy_username)
        val jyPhone = ahTestDialog!!.findViewById<JYTestView>(R.id.jy_phone)
        val jyOrgani = ahTestDialog!!.findViewById<JYTestView>(R.id.jy_organize)
        val jyProject =
            ahTestDialog!!.findViewById<JYTestView>(R.id.jy_project)
        val jyFactory = ahTestDialog!!.findViewById<JYTestView>(R.id.jy_factory)
        val inType = ahTestDialog!!.findViewById<JYTestView>(R.id.jy_plane_type)
        val jyPlaneId = ahTestDialog!!.findViewById<JYTestView>(R.id.jy_plane_id)
        val jySpAhTest = ahTestDialog!!.findViewById<JISpinner>(R.id.spAhTest)
        val ahNr = ahTestDialog!!.findViewById<JISpinner>(R.id.spAhNr)
        // Distinct factories in first-seen order, with null included once: factories A, B, A give
        // [A, B]. submitAhInfo rebuilds the same list with distinct() to map the spinner position
        // back to a factory.
        val factorys = java.util.ArrayList<String?>()
        for (i in ahDatas.indices) {
            val factory = ahDatas[i]?.factory
            if (!factorys.contains(factory)) {
                factorys.add(factory)
            }
        }
        // Each spinner gets data only when its list is non-empty.
        if (factorys.size > 0) {
            jySpAhTest.addWhiteData(factorys.toTypedArray<CharSequence?>())
        }
        // Adds one entry per item, null items included, so the number spinner's positions line up
        // with ahDatas indices as AhDataSelectListener reads them.
        val numbers = java.util.ArrayList<String>()
        for (i in ahDatas.indices) {
            val id = ahDatas[i]?.id
            numbers.add("编号：$id")
        }
        if (numbers.size > 0) {
            ahNr.addWhiteData(numbers.toTypedArray<CharSequence>())
        }

        // The factory spinner listener receives the factory list and the factory field.
        jySpAhTest.setOnItemSelectedListener(AhTestSelectListener(factorys, jyFactory))

        val prefs = AppPrefs.getInstance()
        ahTestDialog!!.findViewById<TextView>(R.id.dialog_tv_cancel).setOnClickListener {
            // This button clears the stored Ah info entirely, then shows a toast and dismisses.
            // ahTestDialog stays set for reuse.
            prefs.setAhInfo(null)
            BaseApp.toastShort("清除成功")
            ahTestDialog!!.dismiss()
        }
        ahTestDialog!!.findViewById<TextView>(R.id.dialog_tv_close).setOnClickListener {
            ahTestDialog!!.dismiss()
        }
        // The number spinner listener receives ahDatas and the five fields it may fill.
        ahNr.setOnItemSelectedListener(
            AhDataSelectListener(ahDatas,jyUsername,jyPhone,jyOrgani,jyProject,inType)
        )
        // aInfo is read once here and passed to submitAhInfo, where its presence decides between
        // mode 1 and mode 2.
        val aInfo = prefs.getAhInfo()
        if (aInfo != null) {
            jyUsername.setTextContent(aInfo.name)
            jyPhone.setTextContent(aInfo.tel)
            jyOrgani.setTextContent(aInfo.organize)
            jyProject.setTextContent(aInfo.project)
            jyFactory.setTextContent(aInfo.factory)
            inType.setTextContent(aInfo.plane_type)
            jyPlaneId.setTextContent(aInfo.plane_id)
            // Saved positions are applied only when they fall within the current list sizes; for
            // example, idno_n 4 needs at least five numbers.
            if (numbers.size > aInfo.idno_n) {
                ahNr.setSelection(aInfo.idno_n)
            }
            if (factorys.size > aInfo.idno_f) {
                jySpAhTest.setSelection(aInfo.idno_f)
            }
        } else {
            // Without stored info, the factory field takes the factory at the spinner's current
            // position, and the plane id comes from APiData when it has an fcId.
            val selectedItemPosition: Int = jySpAhTest.selectedItemPosition
            if (factorys.size > 0) {
                jyFactory.setTextContent(factorys[selectedItemPosition])
                val fcId = APiData.getInstance().fcId
                if (fcId != null) {
                    jyPlaneId.setTextContent(fcId)
                }
            }
        }

        val confirm = ahTestDialog!!.findViewById<TextView>(R.id.dialog_tv_confirm)
        confirm.setOnClickListener {
            submitAhInfo(
                jyUsername, jyPhone, jyOrgani, jyProject, jyFactory, inType, jyPlaneId,
                prefs, ahDatas, jySpAhTest, aInfo, ahNr, presenter, it
            )
        }
        ahTestDialog!!.show()
    }

    /**
     * Checks that all seven fields are non-blank, builds a JSON body from them and the logged-in
     * user id, and sends it through presenter.addAh with both spinner positions. Mode 2 is used
     * when Ah info was stored at the time the dialog opened, and it adds the id of the chosen
     * number entry; otherwise mode 1 is used. Only after addAh returns does the dialog close and
     * the field get cleared.
     */
    private fun submitAhInfo(
        jyUsername: JYTestView,
        jyPhone: JYTestView,
        jyOrgani: JYTestView,
        jyProject: JYTestView,
        jyFactory: JYTestView,
        inType: JYTestView,
        jyPlaneId: JYTestView,
        prefs: AppPrefs,
        listData: List<AhData?>,
        jySpAhTest: JISpinner,
        aInfo: AhData?,
        ahNr: JISpinner,
        presenter: OtherPresentImpl,
        view: View
    ) {
        val username = jyUsername.textContent
        val phone = jyPhone.textContent
        val organize = jyOrgani.textContent
        val project = jyProject.textContent
        val factory = jyFactory.textContent
        val pType = inType.textContent
        val pCode = jyPlaneId.textContent
        val userId = prefs.loginInfo.userId
        // The first blank field stops the submit with a shared message, and the dialog stays open.
        if (StringUtil.isTrimBlank(username)) {
            BaseApp.toastShort(R.string.input_empty)
            return
        }
        if (StringUtil.isTrimBlank(phone)) {
            BaseApp.toastShort(R.string.input_empty)
            return
        }
        if (StringUtil.isTrimBlank(organize)) {
            BaseApp.toastShort(R.string.input_empty)
            return
        }
        if (StringUtil.isTrimBlank(project)) {
            BaseApp.toastShort(R.string.input_empty)
            return
        }
        if (StringUtil.isTrimBlank(factory)) {
            BaseApp.toastShort(R.string.input_empty)
            return
        }
        if (StringUtil.isTrimBlank(pType)) {
            BaseApp.toastShort(R.string.input_empty)
            return
        }
        if (StringUtil.isTrimBlank(pCode)) {
            BaseApp.toastShort(R.string.input_empty)
            return
        }
        val json = JSONObject()
        // The user id is sent as a string. All other values are the field texts as entered.
        json.put("userid", userId.toString())
        json.put("plane_id", pCode)
        json.put("factory", factory)
        json.put("plane_type", pType)
        json.put("name", username)
        json.put("tel", phone)
        json.put("organize", organize)
        json.put("project", project)
        if (listData.size > 0) {
            // Rebuilds the distinct factory list the spinner shows and takes its selected entry,
            // so factories A, B, A with position 1 choose B.
            val chosenFactory = listData.map { it?.factory }.distinct()[jySpAhTest.selectedItemPosition]
            // The first item with that factory supplies the skey. org.json's put removes the name
            // when given null, so a null skey is simply left out.
            val ahData = listData.first { it?.factory == chosenFactory }
            json.put("skey", ahData?.skey)
        }
        if (aInfo != null) {
            // getOrNull gives null for a position outside the list, and put with a null value then
            // leaves no id in the body.
            val ahData = listData.getOrNull(ahNr.selectedItemPosition)
            json.put("id", ahData?.id)
            val saleId = json.toString()
            presenter.addAh(
                2,
                saleId,
                jySpAhTest.selectedItemPosition,
                ahNr.selectedItemPosition
            )
        } else {
            val saleId = json.toString()
            presenter.addAh(
                1,
                saleId,
                jySpAhTest.selectedItemPosition,
                ahNr.selectedItemPosition
            )
        }
        // Clearing the field means the next showAhTest inflates a new dialog instead of reusing
        // this one.
        ahTestDialog!!.dismiss()
        ahTestDialog = null
    }

}
