/*
 * Tracks whether RTCM correction data is arriving, using a single timeout runnable on the watchdog
 * handler. restartWatchdog replaces any pending timeout with a new one. If the timeout fires while
 * the state is still FIRST_RTCM it only logs; otherwise it marks the state LOST_RTCM and re-arms
 * itself every SEC_DELAY_TIME.
 */
package org.britevel.services.android.impl.communication.connection.station

import android.os.Handler

import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener
import org.britevel.services.android.impl.communication.connection.station.utils.LogUtils

class RtkState(
    private val watchdogHandler: Handler?,
    var listener: RadioReceiverListener?,
    var bleManager: BleManager2
) {
    companion object {
        const val PING_TIME: Long = 10000L
        const val DELAY_TIME: Long = 15000L
        const val SEC_DELAY_TIME: Long = 5000L

        const val FIRST_RTCM: Int = 0
        const val LOST_RTCM: Int = 1
        const val NORMAL_RTCM: Int = 2
    }

    /**
     * Exposed as a plain field; within this class it only changes to LOST_RTCM, on a timeout.
     */
    @JvmField
    var rtcmState = FIRST_RTCM
    private val timeoutRunnable = Runnable { this.handleRtcmTimeout() }

    private fun handleRtcmTimeout() {
        if (rtcmState == FIRST_RTCM) {
            LogUtils.d("JIYIRTK", "FIRST RTCM_TIMEOUT")
        } else {
            rtcmState = LOST_RTCM
            restartWatchdog(SEC_DELAY_TIME)
            LogUtils.d("JIYIRTK", "LOST RTCM_TIMEOUT")
        }
    }

    fun removeHandler() {
        watchdogHandler!!.removeCallbacks(timeoutRunnable)
    }

    fun restartWatchdog(time: Long) {
        // With no handler, restarting does nothing.
        if (watchdogHandler != null) {
            watchdogHandler.removeCallbacks(timeoutRunnable)
            watchdogHandler.postDelayed(timeoutRunnable, time)
        }
    }
}
