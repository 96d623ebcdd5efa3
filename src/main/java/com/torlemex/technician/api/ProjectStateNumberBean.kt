/*
 * Holds project counts for each state beside a total, with no checks linking them.
 */
package com.torlemex.technician.api

data class ProjectStateNumberBean(
    val downNum: Int,
    val passNum: Int,
    val preAuditNum: Int,
    val refuseNum: Int,
    val totalNum: Int,
    val upNum: Int
)
