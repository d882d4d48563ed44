/*
 * Plain holder pairing an Int type, starting at zero, with a nullable sn string.
 */
package com.calmevel.android.k3a.http.modle.entity

class DeviceInfos {
    var type: Int = 0
    var sn: String? = null
}
