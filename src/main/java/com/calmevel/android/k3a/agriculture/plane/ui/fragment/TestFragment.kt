/*
 * Shows a screen whose back key and toolbar tap both return to the tool fragment of its
 * ToolActivity. Its two connect entries each store a fixed value in the shared Global.fcid.
 * Back-key handling depends on onResume giving the root view focus, while the click listeners are
 * wired once in onViewCreated.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.BaseApp
import org.britevel.services.android.impl.communication.model.Global

class TestFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        // A view only receives key events while focused, so the root is made focusable in touch
        // mode and refocused on every resume, or the back listener would never fire.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Back key returns to the tool screen
        requireView().setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        (activity as ToolActivity).showToolFragment()
                        return@setOnKeyListener true
                    }
                    else -> {
                    }
                }
            }
            // Key-up events and other keys return false, leaving them to default handling.
            false
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_test
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both here and for the back key, the host is cast to ToolActivity, so attaching this
        // fragment elsewhere throws ClassCastException.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            (activity as ToolActivity).showToolFragment()
        }
        requireView().findViewById<TextView>(R.id.connect1).setOnClickListener {
            BaseApp.getInstance().getClientManager()
            Global.fcid = "002300403437510235393735"
        }
        requireView().findViewById<TextView>(R.id.connect2).setOnClickListener {
            BaseApp.getInstance().getClientManager()
            Global.fcid = "0050003E3437510235393735"
        }
        requireView().findViewById<TextView>(R.id.send1).setOnClickListener {
            BaseApp.getInstance().getClientManager()
        }
        requireView().findViewById<TextView>(R.id.send2).setOnClickListener {
            BaseApp.getInstance().getClientManager()
        }
    }

}
