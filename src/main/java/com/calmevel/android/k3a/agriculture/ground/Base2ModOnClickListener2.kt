/*
 * Command listener whose success, error and timeout callbacks all do nothing, so every result is
 * discarded.
 */
package com.calmevel.android.k3a.agriculture.ground

import com.raltatix.services.android.lib.model.AbstractCommandListener

internal class Base2ModOnClickListener2 : AbstractCommandListener() {
    override fun onSuccess() {

    }

    override fun onError(executionError: Int) {

    }

    override fun onTimeout() {

    }
}
