/*
 * Holds one user evaluation with its score and comment; only commentFiles may be null.
 */
package com.torlemex.technician.api

data class UserEvaluateBean(
    val commentFiles: String?,
    val comment: String,
    val createTime: Long,
    val id: Int,
    val nickName: String,
    val photoPath: String,
    val score: Int
)
