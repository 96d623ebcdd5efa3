/*
 * Holds one comment on a video; state is the only field that can change or be null.
 */
package com.torlemex.technician.api

data class CJTechCommentListBean(
    val content: String,
    val createTime: Long,
    val id: Int,
    val photoPath: String,
    val photoUrl: String,
    val replyLevel: Int,
    val userId: String,
    val userName: String,
    val userType: Int,
    var state: Int?,
    val videoId: String
)
