/*
 * Process-wide singleton that creates one BLE connection and its RtkState on the first
 * openConnection, then reuses them for later opens, sends and closes. setBlueListener has to run
 * before that first open, because the connection and RtkState keep the handler and listener they
 * were built with.
 */
package org.britevel.services.android.impl.communication.connection.station

import android.content.Context
import android.os.Handler

import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener

enum class BleManager2 {
    INSTANCE;

    private var mListener: RadioReceiverListener? = null
    private var watchdog: Handler? = null
    private var bleCon: BleConnection? = null
    private var rtkState: RtkState? = null

    fun setBlueListener(listener: RadioReceiverListener?, handler: Handler?) {
        this.mListener = listener
        this.watchdog = handler
    }

    fun openConnection(context: Context?, address: String?) {
        if (bleCon == null) {
            bleCon = BleConnection(context!!, this.watchdog)
            rtkState = RtkState(watchdog, mListener, this)
        }
        // Each open rebinds the data listener and target address on the existing connection before
        // opening it.
        bleCon?.setDataListener(mListener, address!!, rtkState!!)
        bleCon?.openConnection()
        this.mListener?.onRadioConnecting()
    }

    fun closeConnection() {
        bleCon?.closeConnection()
    }

    fun sendBlueData(data: ByteArray) {
        bleCon?.sendBleGGA(data)
    }

    fun sendBlueDataInOneWrite(data: ByteArray) {
        bleCon?.sendBleGGAInOneWrite(data)
    }

}
