/*
 * Mutable holder for one record's fields. Text fields start as null and Int fields start at zero,
 * so a new instance is empty until each field is assigned.
 */
package com.calmevel.android.k3a.http.modle.entity

class AhData {
    var id: Long = 0

    var userid: String ? = null
    var plane_id: String ? = null
    var plane_type: String ? = null
    var idno_n: Int = 0
    var idno_f: Int = 0
    var skey: String ? = null
    var name: String ? = null
    var factory: String ? = null
    var tel: String ? = null
    var project: String ? = null
    var organize: String ? = null
    var is_default: Int = 0
}
