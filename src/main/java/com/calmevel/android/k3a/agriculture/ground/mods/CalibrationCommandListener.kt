/*
 * A command listener whose success, error and timeout callbacks all do nothing, so the command's
 * outcome is ignored.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import com.raltatix.services.android.lib.model.AbstractCommandListener

class CalibrationCommandListener : AbstractCommandListener() {
    override fun onSuccess() {
    }

    override fun onError(executionError: Int) {
    }

    override fun onTimeout() {
    }
}
