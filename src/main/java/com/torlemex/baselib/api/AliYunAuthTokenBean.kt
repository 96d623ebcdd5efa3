package com.torlemex.baselib.api

/**
 * description 阿里云认证token
 */
data class AliYunAuthTokenBean(
    val requestId: String,
    val verifyToken: String,
    val ossUploadToken: Any,
    val bizId: String
)
