/*
 * Holds one region record for a drone, with equality based only on id and deadline.
 */
package com.calmevel.android.k3a.http.modle.entity

class RegionBean {

    var droeid: String? = null
    var id: String? = null
    var country: String? = null
    var count: Int = 0
    var deadline: String? = null
    var time: Long = 0

    /**
     * Records that differ in droeid, country, count or time still compare equal, so a set keeps
     * only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as RegionBean

        if (id != other.id) return false
        if (deadline != other.deadline) return false

        return true
    }

    /**
     * Computes 31 × hash(id) + hash(deadline), with null counting as 0, matching the fields that
     * equals compares.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (deadline?.hashCode() ?: 0)
        return result
    }
}
