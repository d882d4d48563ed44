/*
 * Describes a chargeable product with id, charge text, price and activation and due times.
 */
package com.calmevel.android.k3a.http.modle.entity

import com.calmevel.android.k3a.base.Entity

class Product : Entity() {
    var chargeid: Int = 0
    var charges: String? = null
    var price: Float = 0.toFloat()
    var actime: Long = 0
    var duetime: Long = 0
    /**
     * Unlike actime and duetime, this creation time is kept as text.
     */
    var ctime: String = ""//创建二维码时间
}
