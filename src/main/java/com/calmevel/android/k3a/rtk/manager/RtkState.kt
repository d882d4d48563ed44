/*
 * Keeps an RTCM state value and a watchdog task posted on an optional Handler; restartWatchdog
 * cancels and reposts it with a new delay, and removeHandler cancels it. The companion holds state
 * codes and millisecond delays.
 */
package com.calmevel.android.k3a.rtk.manager

import android.os.Handler
import com.calmevel.android.k3a.rtk.listener.IConnectionListener

class RtkState(private val handler: Handler?, listener: IConnectionListener?) {

    var listener: IConnectionListener? = listener
    @JvmField
    var rtcmState: Int = 0
    private val watchdogRunnable = Runnable { onWatchdogTimeout() }

    fun removeHandler() {
        // Needs a non-null handler, unlike restartWatchdog, which skips the null case.
        handler!!.removeCallbacks(watchdogRunnable)
    }

    /*
      启动/重置看门狗。
    */
    fun restartWatchdog(timeout: Long) {
        if (handler != null) {
            //首先，删除任何现有的
            handler.removeCallbacks(watchdogRunnable)

            //启动
            handler.postDelayed(watchdogRunnable, timeout)
        }
    }

    private fun onWatchdogTimeout(){

    }

    companion object {
        const val FIRST_RTCM = 0

        const val LOST_RTCM = 1

        const val NORMAL_RTCM = 2

        const val DELAY_TIME = 15000L
        const val SEC_DELAY_TIME = 5 * 1000L

        const val PING_TIME = 10 * 1000L
    }
}
