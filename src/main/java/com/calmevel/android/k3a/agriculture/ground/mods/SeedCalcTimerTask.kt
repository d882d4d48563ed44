/*
 * A timer task that advances the activity's seed calculation once each time it runs.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import java.util.TimerTask

class SeedCalcTimerTask(private val activity: BaseModActivity) : TimerTask() {
    override fun run() {
        activity.advanceSeedCalc()
    }
}
