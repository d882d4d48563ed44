/*
 * Mutable holder for five integer rate and status values, all starting at zero.
 */
package org.britevel.services.android.impl.core.MAVLink.connection.multi

class MultiRate {
    var rcRate: Int = 0
    var mainRate: Int = 0
    var extRate: Int = 0
    var taskRate: Int = 0
    var extStatus: Int = 0
}
