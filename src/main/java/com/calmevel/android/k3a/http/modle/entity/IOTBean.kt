/*
 * Holds one record's capitalized fields. Text fields start null and Int fields start at zero, so
 * an unset Int reads as 0 rather than null.
 */
package com.calmevel.android.k3a.http.modle.entity

class IOTBean {
    var Iccid: String ? = null
    var Imei: String ? = null
    var Msisdn: String ? = null
    var Imsi: String ? = null
    var Status: Int = 0
    var Operator: Int = 0
    var Ctime: String ? = null
    var Utime: String ? = null
    var Deadline: String ? = null
    var Kboxtype: Int = 0
}
