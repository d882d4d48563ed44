/*
 * Builds its own titleless Dialog instead of inflating a fragment view, and registers the fragment
 * as the slider's listener, so all of the confirm logic sits in two SeekBar callbacks.
 * Global.isMulti picks where the command goes: to the client manager, addressed by Global.fcid, or
 * to the single drone held by BaseApp.
 */
package com.calmevel.android.k3a.dialogs.cmds

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.view.SlideButton
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.VehicleMode
import org.britevel.services.android.impl.communication.model.Global

/**
 * Slide-to-confirm return home: a slide that reaches the end switches the flight controller to
 * RTL (mode 6 of the selected drone in multi mode) and closes the dialog; letting go earlier snaps
 * the slider back.
 */
class DialogReturn : DialogFragment(), SeekBar.OnSeekBarChangeListener {

    /**
     * Assigned only in onCreateDialog, so it is null before the dialog is built.
     */
    var seekBar: SlideButton? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached; the activity is the context for the dialog and
        // its drawables.
        val activity = this.activity!!
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_return)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window!!
        window.setWindowAnimations(R.style.dialogAnim)
        window.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd))
        seekBar = dialog.findViewById(R.id.seekBar)
        seekBar!!.setOnSeekBarChangeListener(this)
        seekBar!!.progressDrawable = ContextCompat.getDrawable(activity, R.drawable.seekbar_bg)
        return dialog
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Compares the bar's own progress and ignores fromUser, so setting progress to max from
        // code also sends the command.
        if (seekBar.progress == seekBar.max) {
            dialog!!.dismiss()
            if (Global.isMulti) {
                BaseApp.getInstance().clientManager.setMode(Global.fcid, 6, null)
            } else {
                VehicleApi.getApi(BaseApp.getInstance().drone).setVehicleMode(VehicleMode.ROTOR_RTL, null)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // For example, with a max of 100, letting go at 80 puts the slider back to 0. At 100 the
        // dialog was already dismissed in onProgressChanged.
        if (seekBar.progress != seekBar.max) {
            seekBar.progress = 0
        }
    }
}
