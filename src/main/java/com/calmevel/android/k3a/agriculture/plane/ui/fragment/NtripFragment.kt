/*
 * Edits the saved NTRIP correction-source settings kept in AppPrefs. onResume fills the text
 * fields and one of four radio buttons from the saved UserNtrip. It also installs a tab listener
 * that switches between two panels. The save button builds a new UserNtrip from the trimmed inputs
 * and the checked radio button, then stores it in place of the old one. The back key and the
 * toolbar navigation icon both return to the tool list through ToolActivity.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.UserNtrip
import com.calmevel.android.k3a.view.PowerfulEditText

class NtripFragment : BaseFragment() {
    /**
     * Holds the tab listener added on the last resume, so the next resume can remove it first.
     * Without this, every resume would stack another listener on the TabLayout.
     */
    private var tabListener: TabLayout.OnTabSelectedListener? = null

    private fun onSetNtripClick(view: View) {
        // The object starts fresh rather than from the saved settings. Any field left empty
        // therefore keeps the UserNtrip default instead of the previously saved value.
        val ntrip = UserNtrip()
        val host = requireView().findViewById<EditText>(R.id.et_host).text.toString().trim()
        val port = requireView().findViewById<EditText>(R.id.et_port).text.toString().trim()
        val account = requireView().findViewById<EditText>(R.id.et_account).text.toString().trim()
        val password = requireView().findViewById<PowerfulEditText>(R.id.et_password).text.toString().trim()
        val mount = requireView().findViewById<EditText>(R.id.et_mount).text.toString().trim()
        // A field that is empty after trimming is skipped, so it is not saved as an empty string.
        if (host.length > 0) {
            ntrip.host = host
        }
        if (port.length > 0) {
            // A port that is not an integer is refused with the range toast, and nothing is saved.
            ntrip.port = port.toIntOrNull() ?: run {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                return
            }
        }
        if (account.length > 0) {
            ntrip.account = account
        }
        if (password.length > 0) {
            ntrip.psw = password
        }
        if (mount.length > 0){
            ntrip.mount = mount
        }
        // The radio buttons are checked in order and the first checked one wins, giving typeBase 0
        // to 3. Only types 0 and 1 set isRequest. If none is checked, typeBase keeps its default.
        if (requireView().findViewById<RadioButton>(R.id.cbDefault).isChecked) {
            ntrip.typeBase = 0
            ntrip.isRequest = true
        } else if (requireView().findViewById<RadioButton>(R.id.cbCros).isChecked) {
            ntrip.typeBase = 1
            ntrip.isRequest = true
        } else if (requireView().findViewById<RadioButton>(R.id.cbRadio).isChecked) {
            ntrip.typeBase = 2
        } else if (requireView().findViewById<RadioButton>(R.id.cbNtrip).isChecked) {
            ntrip.typeBase = 3
        }
        // This replaces the whole saved object, and the toast confirms it only after the write
        // call returns.
        AppPrefs.getInstance().ntrip = ntrip
        BaseApp.toastShort(R.string.set_success)
    }

    private fun onBackKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            (activity as ToolActivity).showToolFragment()
            return true
        }
        return false
    }

    private fun onToolbarClick(view: View) {
        (activity as ToolActivity).showToolFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ntrip
    }

    /**
     * Only the base setup runs; all field loading happens in onResume.
     */
    override fun initView(view: View?) {
        super.initView(view)
    }

    override fun onResume() {
        super.onResume()
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        requireView().setOnKeyListener { v, keyCode, event -> onBackKey(v, keyCode, event) }
        // The saved values are reloaded on every resume, so text typed but not saved is
        // overwritten when the screen returns.
        val ntrip = AppPrefs.getInstance().ntrip
        if (ntrip != null) {
            // A typeBase outside 0 to 3 leaves every radio button in its current state.
            when (ntrip.typeBase) {
                0 -> requireView().findViewById<RadioButton>(R.id.cbDefault).isChecked = true
                1 -> requireView().findViewById<RadioButton>(R.id.cbCros).isChecked = true
                2 -> requireView().findViewById<RadioButton>(R.id.cbRadio).isChecked = true
                3 -> requireView().findViewById<RadioButton>(R.id.cbNtrip).isChecked = true
            }
            requireView().findViewById<EditText>(R.id.et_host).setText(ntrip.host.toString())
            // The integer port is shown as its decimal text, for example 2101 as "2101".
            requireView().findViewById<EditText>(R.id.et_port).setText(ntrip.port.toString())
            requireView().findViewById<EditText>(R.id.et_account).setText(ntrip.account.toString())
            requireView().findViewById<PowerfulEditText>(R.id.et_password).setText(ntrip.psw.toString())
            requireView().findViewById<EditText>(R.id.et_mount).setText(ntrip.mount.toString())
        }
        // Removes the listener added on the previous resume before a new one is registered.
        tabListener?.let { requireView().findViewById<TabLayout>(R.id.mTabLayout).removeOnTabSelectedListener(it) }
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab compares as not equal to 0. So a null tab or any tab other than the
                // first shows viewNtrip, and only position 0 shows viewSource.
                if (tab?.getPosition() != 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.viewNtrip).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.viewSource).visibility = View.GONE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.viewNtrip).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.viewSource).visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }
        tabListener = listener
        requireView().findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(listener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a click on the toolbar's navigation icon goes back, not a click anywhere on the
        // toolbar.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v: View -> onToolbarClick(v) }
        requireView().findViewById<Button>(R.id.btnSetNtrip).setOnClickListener { v: View -> onSetNtripClick(v) }
    }
}
