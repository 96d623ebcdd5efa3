/*
 * Play addresses for one video, one PlayInfo per entry in playInfoList, plus the video's base
 * data; playInfoList and format are the only non-null fields.
 */
package com.torlemex.technician.api

/**
 * 视频播放信息（阿里云点播 GetPlayInfo 的结构）：各清晰度/格式的播放地址及视频基本信息
 */
data class VideoPlayInfoBean(
    val playInfoList: List<PlayInfo>,
    val videoBase: VideoBase?,
) {
    data class PlayInfo(
        val definition: String?,
        val duration: String?,
        val format: String,
        val height: Int?,
        val width: Int?,
        val playURL: String?,
    )

    data class VideoBase(
        val coverURL: String?,
        val duration: String?,
        val status: String?,
        val title: String?,
        val videoId: String?,
    )
}
