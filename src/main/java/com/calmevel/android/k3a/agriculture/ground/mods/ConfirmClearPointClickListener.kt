/*
 * Applies the choices from a clear-points dialog. For each checked box it wipes one kind of point
 * from the map and from the land's stored item, then adds a voice announcement. The three checks
 * are independent, so any combination can be cleared in one click, including none. Afterwards it
 * always hides the clear button and dismisses the dialog.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.view.dialog.UniDialog

class ConfirmClearPointClickListener(private val polygonCheck: CheckBox, private val landView: BaseAddLandView,
                                     private val circleCheck: CheckBox, private val borderCheck: CheckBox,
                                     private val dialog: UniDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (polygonCheck.isChecked) {
            // mapFragment, curPolygonBarrierPoint, attachActivity and voicePromptView must be
            // non-null here, because the !! operator throws otherwise.
            landView.mapFragment!!.clearPolygonBarrierPoints()
            landView.mGroundItem.polygonBarrierPoints.clear()
            // It also empties the polygon currently being drawn. It then resets the barrier
            // controls: the radio button is shown again with its default label, and the
            // add-barrier panel is hidden.
            landView.curPolygonBarrierPoint!!.poly.clear()
            landView.hideBarrierComfirmBtn()
            landView.findViewById<RadioButton>(R.id.barrierPointRB)!!.visibility = View.VISIBLE
            landView.findViewById<LinearLayout>(R.id.mLlAddBarrier)!!.visibility = View.GONE
            landView.findViewById<RadioButton>(R.id.barrierPointRB)!!.text = landView.resources.getString(R.string.barrier_point_btn)
            landView.attachActivity!!.voicePromptView!!
                .addItemData(landView.resources.getString(R.string.clear_all_polygon_barrier_point), 3)
        }
        if (circleCheck.isChecked) {
            landView.mapFragment!!.clearBarrierPoints()
            landView.mGroundItem.barrierPoints.clear()
            landView.attachActivity!!.voicePromptView!!
                .addItemData(landView.resources.getString(R.string.clear_all_circle_barrier_point), 3)
        }
        if (borderCheck.isChecked) {
            landView.mapFragment!!.clearBorderPoints()
            landView.mGroundItem.borderPoints.clear()
            landView.attachActivity!!.voicePromptView!!
                .addItemData(landView.resources.getString(R.string.clear_all_border_point), 3)
        }
        // This runs even when no box is checked, so confirming with nothing selected still closes
        // the dialog.
        landView.hideClearPointBtn()
        dialog.dismiss()
    }
}
