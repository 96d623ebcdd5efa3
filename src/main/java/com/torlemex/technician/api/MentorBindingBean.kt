package com.torlemex.technician.api

/**
 * 导师关系
 */
data class MentorBindingBean(
    val auditState: Int?,
    val auditReason: String?,
    val state: Int,
    val tutorId: Int,
    val tutorName: String,
    val tutorPhone: String,
    val tutorRate: String
)
