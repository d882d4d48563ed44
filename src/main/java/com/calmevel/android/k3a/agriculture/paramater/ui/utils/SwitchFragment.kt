/*
 * Switches a settings screen among five fragments, each created once and kept for the life of this
 * object. Each fragment is added to R.id.contain_settings the first time it is shown, and after
 * that it is only hidden or shown. Callers run init once to place the remote fragment, then call
 * switchFragment with a tab index. switchFragment passes a per-tab value to
 * ParamsUtil.updateStream and then goes through showFragment, which records the visible fragment
 * in currentFragment. Index 3 may first ask for a password.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.utils

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.paramater.ui.AboutFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.AdvanceFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.ExtralFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.ParamsFragment
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil

/**
 * 各个Fragment切换的类
 */
class SwitchFragment constructor(
    private val fragmentManager: FragmentManager,
    val context: Context
) {

    /**
     * Holds the fragment last passed to showFragment or set by init, and stays null until one of
     * them runs. Only this class can change it.
     */
    var currentFragment : Fragment? = null
        private set

    private val remoteFragment : RemoteFragment
    private val paramsFragment : Fragment = ParamsFragment()
    private val extralFragment : Fragment = ExtralFragment()
    private val advanceFragment : Fragment = AdvanceFragment()
    private val aboutFragment : Fragment = AboutFragment()

    init {
        remoteFragment = RemoteFragment()
    }

    private fun switchToRemote() {
        showFragment(remoteFragment)
    }

    private fun switchToParams() {
        showFragment(paramsFragment)
    }

    private fun switchToExtral() {
        showFragment(extralFragment)
    }

    private fun switchToAdvance() {
        showFragment(advanceFragment)
    }

    private fun switchToAbout() {
        showFragment(aboutFragment)
    }

    /**
     * 显示某一个特定的Fragment
     *
     * @param which 即将显示的Fragment
     */
    private fun showFragment(which: Fragment) {
        // Uses an identity check, so choosing the tab that is already showing starts no
        // transaction. The updateStream call in switchFragment has still run by then.
        if (currentFragment === which) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        // Hides every added fragment, the target included, in the same transaction. The add or
        // show below then makes the target the only visible one.
        hideAllFragments(transaction)

        // The first display adds the fragment and later ones only show it, so each instance and
        // its view state is reused.
        if (!which.isAdded) {
            transaction.add(R.id.contain_settings, which)
        } else {
            transaction.show(which)
        }

        currentFragment = which
        transaction.commitAllowingStateLoss()
    }

    private fun hideAllFragments(transaction: FragmentTransaction) {
        if (remoteFragment.isAdded) {
            transaction.hide(remoteFragment)
        }
        if (paramsFragment.isAdded) {
            transaction.hide(paramsFragment)
        }
        if (extralFragment.isAdded) {
            transaction.hide(extralFragment)
        }
        if (advanceFragment.isAdded) {
            transaction.hide(advanceFragment)
        }
        if (aboutFragment.isAdded) {
            transaction.hide(aboutFragment)
        }
    }

    /**
     * Fragment的显示index
     *
     * @param index 0 Remote
     * 1 Params
     * 2 Extral
     * 3 Advance (password protected in developer mode), otherwise About
     * 4 About
     */
    fun switchFragment(index: Int) {
        when (index) {
            0 -> {
                // The stream value follows the remote fragment's current index: 0 sends 3, 1 sends
                // 0, and any other index leaves the stream unchanged.
                when (remoteFragment.getCurrentIndex()) {
                    0 -> ParamsUtil.updateStream(3)
                    1 -> ParamsUtil.updateStream(0)
                    else -> {
                    }
                }
                switchToRemote()
            }

            1 -> {
                ParamsUtil.updateStream(3)
                switchToParams()
            }

            2 -> {
                ParamsUtil.updateStream(2)
                switchToExtral()
            }

            3 -> {
                // With developer mode on and mainType other than "right", the dialog opens and
                // nothing is switched until a password is accepted. Otherwise index 3 does the
                // same as index 4.
                if (CommonUtil.isOpenDeveloper() && BaseApp.getInstance().mainType != "right") {

                    showPasswordDialog()
                } else {
                    ParamsUtil.updateStream(3)
                    switchToAbout()
                }

            }

            4 -> {
                ParamsUtil.updateStream(3)
                switchToAbout()
            }
        }
    }

    private fun showPasswordDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.confirm_psw)
        val etView = EditText(BaseApp.context()).apply {
            hint = BaseApp.getResString(R.string.please_input_password)
        }
        builder.setView(etView)
        // Back press and outside touches cannot close the dialog, so it ends only through OK or
        // Cancel.
        builder.setCancelable(false)

        builder.setPositiveButton(R.string.ok) { dialog, which ->
            run {
                val password = etView.text.toString()
                // A blank or non-matching entry still closes the dialog, but it leaves the stream
                // and currentFragment unchanged.
                if (StringUtil.isNotTrimBlank(password) && password == "8888") {
                    ParamsUtil.updateStream(3)
                    switchToAdvance()
                }
            }

        }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> }

        builder.show()
    }

    fun init() {
        // The isAdded guard keeps a second call from adding the remote fragment twice. Setting
        // currentFragment here makes a later switchFragment(0) skip its transaction.
        if (!remoteFragment.isAdded) {
            // 避免重复调用
            fragmentManager
                .beginTransaction()
                .add(R.id.contain_settings, remoteFragment)
                .commitAllowingStateLoss()

            currentFragment = remoteFragment
        }
    }
}
