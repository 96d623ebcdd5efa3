/*
 * Holds a day with a period range; only isSelect and isBeforeNow are mutable, both defaulting
 * false.
 */
package com.torlemex.technician.api

data class TechServiceTimeBean(
    var isSelect: Boolean=false,
    var isBeforeNow: Boolean = false,
    val day: String,
    val orderNo: String?,
    val period: String,
    val toPeriod: String,
    val state: Int,
    val week: Int,
)
