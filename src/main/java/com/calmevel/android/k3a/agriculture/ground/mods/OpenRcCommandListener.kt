/*
 * Reports the result of an RC open command back to the activity. On error or timeout it hands the
 * command, extra and mode to onOpenRcFailed.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import com.raltatix.services.android.lib.model.AbstractCommandListener

class OpenRcCommandListener(private val mode: Int, private val activity: BaseModActivity,
                            private val command: String, private val extra: String) : AbstractCommandListener() {
    override fun onSuccess() {
        // Only mode 0 acts on success: it schedules the activity's runnable 10,000 ms (10 seconds)
        // later on the app handler.
        if (mode == 0) {
            activity.dpApp.handler.postDelayed(activity.runnable, 10000L)
        }
    }

    override fun onError(executionError: Int) {
        activity.onOpenRcFailed(command, extra, mode)
    }

    override fun onTimeout() {
        activity.onOpenRcFailed(command, extra, mode)
    }
}
