/*
 * Wraps one BletoothConnection: setBleListener stores the listener and handler and fetches the
 * APiData and KitGpsPosData singletons, so it should run before openConnection, which hands them
 * to the connection. openConnection then opens the link, registers it with APiData and reports
 * onBleConnecting to the listener.
 */
package org.britevel.services.android.impl.communication.connection.ble

import android.content.Context
import android.os.Build
import android.os.Handler

import androidx.annotation.RequiresApi

import com.raltatix.services.android.lib.util.KitGpsPosData

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

class BleManager {

    private var bleConnection: BletoothConnection? = null
    private var dataListener: DataReceiverListener? = null
    private var gpsPosData: KitGpsPosData? = null
    private var apiData: APiData? = null
    private var handler: Handler? = null

    fun setBleListener(listener: DataReceiverListener?, handler: Handler?) {
        apiData = APiData.getInstance()
        gpsPosData = KitGpsPosData.getInstance()

        this.dataListener = listener
        this.handler = handler
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun openConnection(context: Context?, address: String?) {
        Global.isDotNet = true
        // The connection is built only on the first call and keeps the handler it was given then;
        // a null context or address throws here.
        if (bleConnection == null) bleConnection = BletoothConnection(context!!, handler)
        bleConnection?.setDataListener(dataListener, gpsPosData, apiData , address!!)
        bleConnection?.openConnection(null)
        apiData?.setMavlinkConnection(bleConnection)
        dataListener?.onBleConnecting()
    }

    fun closeConnection() {
        // Does nothing if no connection was opened or on API levels below 18, the level
        // openConnection requires.
        if (bleConnection != null && Build.VERSION.SDK_INT >= 18)
            bleConnection!!.closeConnection()
    }
}
