/*
 * Hosts a set of tool screens in one container and shows one at a time. Each show method first
 * hides every fragment created so far. It then adds a new instance to fragment_container on first
 * use, or shows the instance it already holds, so each screen is built once and keeps its state
 * while hidden. The nullable fields act as that cache, and null means the screen was never opened.
 * Connection and refresh events are passed to a screen only when it exists and is visible.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.view.WindowManager
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.DroneFragment
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.KmlFragment
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.LogFragment
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.NtripFragment
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.ParamPortFragment
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.StationFragment2
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.ToolFragment
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.VerifyFragment
import com.calmevel.android.k3a.base.BaseActivity
import com.raltatix.android.client.utils.FileUtils

class ToolActivity : BaseActivity() {
    var logFragment: LogFragment? = null
    var droneFragment: DroneFragment? = null
    var toolFragment: ToolFragment? = null
    var verifyFragment: VerifyFragment? = null
    var paramFragment: ParamPortFragment? = null
    var kmlFragment: KmlFragment? = null
    var stationFragment: StationFragment2? = null
    var ntripFragment: NtripFragment? = null
    /**
     * Commits one separate hide transaction for each fragment that is not null and skips screens
     * never opened, so calling it before anything is added does nothing.
     */
    fun hideFragments() {
        if (toolFragment != null) {
            supportFragmentManager.beginTransaction().hide(toolFragment!!).commit()
        }
        if (paramFragment != null) {
            supportFragmentManager.beginTransaction().hide(paramFragment!!).commit()
        }
        if (kmlFragment != null) {
            supportFragmentManager.beginTransaction().hide(kmlFragment!!).commit()
        }
        if (logFragment != null) {
            supportFragmentManager.beginTransaction().hide(logFragment!!).commit()
        }
        if (droneFragment != null) {
            supportFragmentManager.beginTransaction().hide(droneFragment!!).commit()
        }
        if (stationFragment != null) {
            supportFragmentManager.beginTransaction().hide(stationFragment!!).commit()
        }
        if (ntripFragment != null) {
            supportFragmentManager.beginTransaction().hide(ntripFragment!!).commit()
        }
        if (verifyFragment != null) {
            supportFragmentManager.beginTransaction().hide(verifyFragment!!).commit()
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_tools

    /**
     * Creates the data file and keeps the screen on while this window is visible, then opens the
     * tool screen. All fields are still null here, so showToolFragment adds a new ToolFragment.
     */
    override fun initView() {
        super.initView()
        FileUtils.createDataFile()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        showToolFragment()
    }

    /**
     * Runs the default back handling first, then closes the station screen's TCP connection if
     * that screen was ever opened, whether it is visible or hidden.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (stationFragment != null) {
            stationFragment!!.closeTcp()
        }
    }

    /**
     * Forwarded only when the drone screen exists and is not hidden; while another screen is
     * showing, the event is dropped, not queued.
     */
    fun onConnected() {
        if (droneFragment != null && !droneFragment!!.isHidden()) {
            droneFragment!!.onConnected()
        }
    }

    fun onDisConnected() {
        if (droneFragment != null && !droneFragment!!.isHidden()) {
            droneFragment!!.onDisConnected()
        }
    }

    /**
     * Refreshes the verification UI only while that screen is the one showing.
     */
    fun refresh() {
        if (verifyFragment != null && !verifyFragment!!.isHidden()) {
            verifyFragment!!.refreshUI()
        }
    }

    /**
     * Unlike the other forwarders, this reads paramFragment with no null check, so it needs
     * showParamsFragment to have run at least once. Text that arrives while that screen is hidden
     * is discarded.
     */
    fun setContent(str: String) {
        if (!paramFragment!!.isHidden()) {
            paramFragment!!.setContent(str)
        }
    }

    /**
     * For example, the first call creates and adds a DroneFragment. After the user switches to the
     * KML screen and back, the field is non-null, so the same instance is only shown again.
     */
    fun showDroneFragment() {
        hideFragments()
        if (droneFragment == null) {
            droneFragment = DroneFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, droneFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(droneFragment!!).commit()
        }
    }

    fun showKmlFragment() {
        hideFragments()
        if (kmlFragment == null) {
            kmlFragment = KmlFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, kmlFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(kmlFragment!!).commit()
        }
    }

    fun showLogFragment() {
        hideFragments()
        if (logFragment == null) {
            logFragment = LogFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, logFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(logFragment!!).commit()
        }
    }

    fun showNtripFragment() {
        hideFragments()
        if (ntripFragment == null) {
            ntripFragment = NtripFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, ntripFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(ntripFragment!!).commit()
        }
    }

    fun showParamsFragment() {
        hideFragments()
        if (paramFragment == null) {
            paramFragment = ParamPortFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, paramFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(paramFragment!!).commit()
        }
    }

    fun showStationFragment() {
        hideFragments()
        if (stationFragment == null) {
            stationFragment = StationFragment2()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, stationFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(stationFragment!!).commit()
        }
    }

    /**
     * Also the start screen, opened from initView. Any later show call therefore always has this
     * fragment to hide.
     */
    fun showToolFragment() {
        hideFragments()
        if (toolFragment == null) {
            toolFragment = ToolFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, toolFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(toolFragment!!).commit()
        }
    }

    fun showVerifyFragment() {
        hideFragments()
        if (verifyFragment == null) {
            verifyFragment = VerifyFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, verifyFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(verifyFragment!!).commit()
        }
    }

    /**
     * A null drone counts as not connected, so connectToDrone is called. Only a drone that is
     * present and connected leads to disconnectFromDrone.
     */
    override fun toggleDroneConnection() {
        val drone = dpApp.drone
        val isConnected = drone != null && drone.isConnected
        if (isConnected) {
            dpApp.disconnectFromDrone()
        } else {
            dpApp.connectToDrone()
        }
    }
}
