/*
 * Nullable-field model of a video play token response, including the playAuth string and video
 * metadata.
 */
package com.torlemex.technician.api

data class VideoPlayTokenBean(
    val playAuth: String?,
    val requestId: String?,
    val videoMeta: VideoMeta?,
) {
    data class VideoMeta(
        val coverURL: String?,
        val duration: Double?,
        val status: String?,
        val title: String?,
        val videoId: String?,
    )
}
