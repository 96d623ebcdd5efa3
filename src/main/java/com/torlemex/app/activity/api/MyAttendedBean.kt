/*
 * Carries one attended-activity record as immutable values, with generated equality, copy and
 * toString.
 */
package com.torlemex.app.activity.api

/**
 * Each property is nullable and defaults to -1, an empty string or 0f when a caller leaves it out.
 */
data class MyAttendedBean(
    val activityId: Int? = -1,
    val activityName: String? = "",
    val activityPrice: Int? = -1,
    val auditReason: String? = "",
    val auditState: Int? = -1,
    val commentScore: Float? = 0f,
    val exitReason: String? = "",
    val name: String? = "",
    val orderNum: Int? = -1,
    val particiState: Int? = -1,
    val photoPath: String? = "",
    val price: Int? = -1,
    val projectId: Int? = -1,
    val projectName: String? = "",
    val times: Int? = -1
)
