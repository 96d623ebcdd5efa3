package com.torlemex.technician.bus

/** 视频删除成功通知 */
data class VideoDeleteEventSuccess(val videoId: String)
