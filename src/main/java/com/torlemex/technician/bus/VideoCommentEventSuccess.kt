package com.torlemex.technician.bus

/** 视频评论成功通知 */
data class VideoCommentEventSuccess(val videoId: String)
