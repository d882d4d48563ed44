/*
 * Holds an RTK record's code, serial, pin, model, activation flag, drone id and time strings as
 * plain mutable fields, with identity decided by code and sn alone.
 */
package com.calmevel.android.k3a.http.modle.entity

class RtkBean {
    var code: Int = 0

    var sn: String? = null

    var pin: String? = null

    var model: Int = 0

    // 是否激活
    var is_active = 0

    var droneid: String? = null

    /**
     * 激活时间
     */
    var act_time: String? = null

    /**
     * 出厂时间
     */
    var fct_time: String? = null

    var free_time: String? = null

    /**
     * 到期时间
     */
    var exp_time: String? = null

    var time: Long = 0

    /**
     * Two beans are equal when they are the same class and share code and sn, a null sn matching
     * only null; all other fields, the times included, are ignored, so a set or map keeps one bean
     * per code and sn pair.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val rtkBean = other as RtkBean

        if (code != rtkBean.code) return false
        return (if (sn != null) sn == rtkBean.sn else rtkBean.sn == null)
    }

    /**
     * Mixes code with the sn hash using factor 31, matching equals; e.g. code 1 with a null sn
     * hashes to 31.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (if (sn != null) sn!!.hashCode() else 0)
        return result
    }
}
