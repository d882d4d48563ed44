/*
 * Pairs a remote type code with a USB ConnectionManager that stays null until it is set.
 */
package com.calmevel.android.k3a.http.modle.entity

import com.selrevio.imagetransmission.connection.ConnectionManager

class RemoteData {
    var remoteType = 0
    var mUsbConnectionManager: ConnectionManager? = null
}
