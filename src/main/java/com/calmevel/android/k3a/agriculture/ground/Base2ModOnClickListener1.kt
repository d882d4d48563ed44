/*
 * Listener for a command result: only success does anything, clearing Global.isAdjustAb, while
 * errors and timeouts are ignored.
 */
package com.calmevel.android.k3a.agriculture.ground

import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.Global

internal class Base2ModOnClickListener1:AbstractCommandListener() {
    override fun onError(executionError: Int) {

    }

    override fun onTimeout() {

    }


    override fun onSuccess() {
        Global.isAdjustAb=false
    }
}
