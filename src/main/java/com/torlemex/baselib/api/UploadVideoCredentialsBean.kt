package com.torlemex.baselib.api

/**
 * 上传视频凭证（阿里云点播 CreateUploadVideo）
 *
 * uploadAddress and uploadAuth are the Base64 strings the VOD upload SDK takes; videoId names
 * the video once uploaded.
 */
data class UploadVideoCredentialsBean(
    val videoId: String,
    val uploadAddress: String,
    val uploadAuth: String,
)
