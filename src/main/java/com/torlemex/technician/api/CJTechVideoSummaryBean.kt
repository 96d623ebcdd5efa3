/*
 * Immutable technician summary with name, photo path, engagement counts, and nullable profile and
 * project names.
 */
package com.torlemex.technician.api

data class CJTechVideoSummaryBean(
    val commentNum: Int,
    val followNum: Int,
    val gender: Int,
    val likeNum: Int,
    val photoPath: String,
    val profile: String?,
    val projectNames: String?,
    val shareNum: Int,
    val techName: String,
    val videoNum: Int
)
